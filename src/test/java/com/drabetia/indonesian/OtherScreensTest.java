/*
 * Starts screens directly by intent, as the system would, and checks each one's behaviour: Info's
 * web page with its back, forward and reload items, MenuScenario's tiles and back navigation,
 * TabActivity's update dialog, InAppDialog's returned action, and the language and text size wheel
 * dialogs writing to default shared preferences. Every test goes through start, which builds, sets
 * up and idles the activity before anything is asserted.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;

/** The screens the manifest declares but no code starts, started by an intent as the system would. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Sets the intent's component to the given class, so callers can pass a bare Intent carrying
     * only extras; the 500 ms idle gives posted work time to run before the activity is returned.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(ApplicationProvider.getApplicationContext(), screen)).setup().get();
        AppStart.idle(500);
        return activity;
    }

    @Test
    public void infoShowsItsPagesWithBackForwardAndReload() {
        Info info = start(Info.class, new Intent());
        WebView web = info.findViewById(R.id.web_content);
        ShadowWebView page = shadowOf(web);
        Menu menu = ((Toolbar) info.findViewById(R.id.toolbar)).getMenu();
        // With no target extra, Info loads the link resource, and with nothing in its history yet
        // going back is disabled.
        assertEquals(info.getString(R.string.bravolol_link), page.getLastLoadedUrl());
        assertFalse(menu.findItem(R.id.goback).isEnabled());

        // Robolectric's WebView follows no links: the pages the user opened go into its history by hand
        page.pushEntryToHistory("https://www.example.com/a");
        // Two entries make b current with a behind it, so back becomes possible while forward does
        // not.
        page.pushEntryToHistory("https://www.example.com/b");
        // The menu's enabled states are checked only after invalidating it and idling, so each
        // history change is followed by both steps.
        info.invalidateOptionsMenu();
        AppStart.idle(100);
        assertTrue(menu.findItem(R.id.goback).isEnabled());
        assertFalse(menu.findItem(R.id.goforward).isEnabled());
        // Going back makes a current and leaves b ahead, which is why forward is then enabled.
        menu.performIdentifierAction(R.id.goback, 0);
        info.invalidateOptionsMenu();
        AppStart.idle(100);
        assertEquals("https://www.example.com/a", web.getUrl());
        assertTrue(menu.findItem(R.id.goforward).isEnabled());
        menu.performIdentifierAction(R.id.reload, 0);
        // Reload acts on the WebView once, as counted by its shadow.
        assertEquals(1, page.getReloadInvocations());

        AppStart.home();
        // The target extra set to twitter changes both the loaded link and the screen title.
        Info twitter = start(Info.class, new Intent().putExtra("target", "twitter"));
        assertEquals(twitter.getString(R.string.twit_link), shadowOf((WebView) twitter.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertEquals("Twitter", twitter.getTitle().toString());
    }

    @Test
    public void menuScenarioShowsTheScenarioTilesAndOpensTheirPhrases() {
        MenuScenario menu = start(MenuScenario.class, new Intent());
        List<String> tiles = AppStart.texts(menu.findViewById(R.id.main_fragment));
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Basics", "Conversation", "Hotel", "Emergency")));

        // Opening Numbers lists its header and first phrases; back then removes the fragment
        // tagged learn and Basics is again among the tiles in page1_fragment.
        assertTrue(AppStart.texts(AppStart.scenario(menu, "Numbers")).containsAll(List.of("One to three", "One", "Two")));
        menu.onBackPressed();
        AppStart.idle(500);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("learn"));
        assertTrue(AppStart.texts(menu.findViewById(R.id.page1_fragment)).contains("Basics"));
    }

    @Test
    public void tabActivityOpensAndOffersTheUpdateItIsGiven() {
        // The update map goes in as a HashMap extra; with these values TabActivity shows the
        // update dialog, and its positive answer starts an activity whose data is the app link.
        HashMap<String, String> update = new HashMap<>();
        update.put("minOS", "1");
        update.put("appUpdate", "1");
        update.put("version", "3.0");
        TabActivity tab = start(TabActivity.class, new Intent().putExtra("update_map", update));
        assertEquals("Indonesian", ((Toolbar) tab.findViewById(R.id.toolbar)).getTitle().toString());
        // The result of answering the dialog positively must contain the update title.
        assertTrue(AppStart.answer(DialogInterface.BUTTON_POSITIVE).contains(tab.getString(R.string.update_title)));
        assertEquals(SharedClass.getAppLink(tab), shadowOf(tab).getNextStartedActivity().getDataString());
    }

    @Test
    public void inAppDialogReturnsTheChosenAction() {
        // With scenario, lang and price extras the dialog offers unlocking by an ad as well as
        // upgrading all; btn2 returns action 3 and hands the scenario back.
        InAppDialog single = start(InAppDialog.class, new Intent().putExtra("scenario", "bas").putExtra("lang", "id").putExtra("price", "$2.99"));
        assertTrue(AppStart.texts(single.findViewById(R.id.popup_view)).containsAll(List.of("Unlock all phrases", "Watch an ad to unlock", "Upgrade all $2.99")));
        single.findViewById(R.id.btn2).performClick();
        assertEquals(3, shadowOf(single).getResultIntent().getIntExtra("action", -1));
        assertEquals("bas", shadowOf(single).getResultIntent().getStringExtra("scenario"));

        // Without extras btn2 is hidden, and btn3 returns action 2 and finishes the dialog.
        InAppDialog all = start(InAppDialog.class, new Intent());
        assertEquals(View.GONE, all.findViewById(R.id.btn2).getVisibility());
        all.findViewById(R.id.btn3).performClick();
        assertEquals(2, shadowOf(all).getResultIntent().getIntExtra("action", -1));
        assertTrue(all.isFinishing());
    }

    @Test
    public void wheelDialogsSaveTheLanguageAndTextSizePicked() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WheelDialog wheel = start(WheelDialog.class, new Intent());
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.choice_container);
        // The position clicked is the index of fr in the activity's own preferred_lang_list, so
        // the test does not depend on the list's order.
        languages.performItemClick(null, wheel.preferred_lang_list.indexOf("fr"), 0);
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("fr", prefs.getString("preferred_lang", ""));
        // Saving puts the picked language first, followed by the rest of the list, which then
        // starts with en_US.
        assertTrue(prefs.getString("preferred_lang_list", "").startsWith("fr|en_US|"));
        assertTrue(wheel.isFinishing());

        FontSizeWheelDialog sizes = start(FontSizeWheelDialog.class, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        AppStart.idle(100);
        assertEquals(3, prefs.getInt("font_size", -1));
        assertTrue(sizes.isFinishing());
    }
}
