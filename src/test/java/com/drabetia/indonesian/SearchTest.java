/*
 * Opens SearchLearner from the home's Search item and checks its results: the first listing of
 * Basics with More to load the next scenario, matches grouped under scenario headers for
 * Indonesian and English queries regardless of case and accents, and the dictionary offer when
 * nothing matches. Queries arrive through the toolbar's SearchView or a new ACTION_SEARCH intent,
 * and each wait ends once the progress wrapper is no longer visible. The tall screen keeps every
 * result row laid out, so rows() reads the whole list.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search (SearchLearner), from the home menu's Search item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // tall enough for every row of a result to be laid out
public class SearchTest {

    /** Browse with More, matches in Indonesian and in English (accents ignored) grouped by scenario, no match offers the dictionary. */
    @Test
    public void searchFromHomeMenu() {
        // The empty first query lists Basics with its seven phrases and ends with More.
        SearchLearner search = open().get();
        assertEquals(List.of("Basics", "Good morning", "Good evening", "Goodbye", "See you later", "Thank you",
                "You're welcome", "Excuse me", "More"), rows(search));
        RecyclerView list = search.findViewById(R.id.fav_list);
        list.getChildAt(list.getChildCount() - 2).performClick(); // More (the last child is the footer)
        AppStart.waitFor(() -> rows(search).contains("Conversation"));
        // The next scenario is appended after the first eight rows, so positions 8 to 15 hold
        // Conversation, its six phrases and a new More.
        assertEquals(List.of("Conversation", "What is your name?", "My name is ...", "Nice to meet you", "How are you?",
                "I'm fine", "I love you", "More"), rows(search).subList(8, 16));

        // selamat matches the Indonesian text of three Basics phrases, listed under the Basics
        // header.
        query(search, "selamat");
        assertEquals(List.of("Basics", "Good morning", "Good evening", "Goodbye"), rows(search));
        // WHÉRE, in upper case and with an accent, still matches English phrases with where, and
        // the matches from two scenarios each come under their own header.
        query(search, "WHÉRE");
        assertEquals(List.of("Directions", "Where is the toilet?", "Where is the station?", "Emergency",
                "Where is the hospital?"), rows(search));

        query(search, "xyzzy");
        // With no match the only row offers the dictionary; here, with no dictionary installed,
        // confirming its dialog opens the store page named by R.string.ec_dict.
        assertEquals(List.of("Open dictionary"), rows(search));
        search.findViewById(R.id.btn_search).performClick();
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + search.getString(R.string.ec_dict),
                shadowOf(search).getNextStartedActivity().getDataString());
    }

    /** The system SEARCH intent reaching the open screen lists that query's result; none opens the installed dictionary with it. */
    @Test
    public void systemSearchIntentOpensInstalledDictionaryWithItsQuery() {
        ActivityController<SearchLearner> controller = open();
        SearchLearner search = controller.get();
        String dict = search.getString(R.string.ec_dict);
        // Registers the dictionary package at check_migrate_version with a launcher activity, so
        // it is found installed and can be started.
        PackageInfo info = new PackageInfo();
        info.packageName = dict;
        info.versionCode = SharedClass.check_migrate_version;
        shadowOf(search.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(dict, dict + ".Main");
        shadowOf(search.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(search.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // newIntent delivers ACTION_SEARCH to the open activity, which lists the result for the
        // query in its extra.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "kiri"));
        AppStart.waitFor(() -> search.findViewById(R.id.progress_wrapper).getVisibility() != View.VISIBLE);
        assertEquals(List.of("Directions", "Turn left"), rows(search));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xyzzy"));
        AppStart.waitFor(() -> search.findViewById(R.id.progress_wrapper).getVisibility() != View.VISIBLE);
        // With the dictionary installed, the button starts its launcher activity directly, with no
        // dialog, passing the query as the query extra.
        search.findViewById(R.id.btn_search).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertEquals("xyzzy", opened.getStringExtra("query"));
    }

    /** Home -> toolbar Search -> the SearchLearner it starts, once its first (empty) query has listed. */
    private static ActivityController<SearchLearner> open() {
        Phrasebook home = AppStart.home();
        AppStart.menu(home, R.id.search_option);
        ActivityController<SearchLearner> controller = Robolectric.buildActivity(SearchLearner.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // More appearing is the sign that the first listing is complete.
        AppStart.waitFor(() -> rows(controller.get()).contains("More"));
        return controller;
    }

    /** Types the query into the toolbar's search field and waits for its result. */
    private static void query(SearchLearner search, String text) {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_option2).getActionView()).setQuery(text, false);
        AppStart.waitFor(() -> search.findViewById(R.id.progress_wrapper).getVisibility() != View.VISIBLE);
    }

    private static List<String> rows(SearchLearner search) {
        // The texts of the result list in display order, headers included.
        return AppStart.texts(search.findViewById(R.id.main_fragment));
    }
}
