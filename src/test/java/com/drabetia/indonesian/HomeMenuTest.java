/*
 * Starts the app with AppStart.home() and checks the home menu's tiles and phrase card, the
 * screens opened from the toolbar menu, the "?" tile's rating and feedback dialogs, and the
 * phrase-of-the-day card with its random option. Helpers find the fragment on the first page and
 * check that an expected screen was started for a given request code. They also launch that screen
 * from its intent, and collect the nameless "?" tiles by walking the view tree.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home menu (tiles, phrase-of-the-day card, the "?" tile's dialogs, toolbar menu) and the phrase of the day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeMenuTest {

    @Test
    public void homeShowsTilesAndCardAndItsMenuStartsEachScreen() {
        Phrasebook home = AppStart.home();
        ViewGroup menu = home.findViewById(R.id.menu_container);
        // The suggested term is not fixed here, so the expected texts are built from it.
        Term today = ((MenuScenarioFragment) page1(home)).getSuggestTerm();
        // Layout order: the card's label, phrase and translation, then the 15 scenario tiles; the
        // "?" tiles add no text because their name is hidden.
        assertEquals(List.of("Suggestion", today.getTerm(), today.getTranslate(), "Basics", "Conversation", "Numbers", "Time",
                "Directions", "Eating", "Shopping", "Hotel", "Emergency", "Transport", "Weather", "Family", "Money", "Colours",
                "Sightseeing"), AppStart.texts(menu));
        // Exactly two tiles have their name text GONE.
        assertEquals(2, questionTiles(menu).size());
        // The card's title must be at least partly on screen, not scrolled away.
        assertTrue(menu.getChildAt(0).findViewById(R.id.item_title).getGlobalVisibleRect(new Rect()));

        // Each menu action must be handled, then assertStarts checks the screen and its request
        // code.
        assertTrue(AppStart.menu(home, R.id.setting_option));
        assertStarts(home, Setting.class, 700);
        assertTrue(AppStart.menu(home, R.id.lang_option));
        assertStarts(home, LanguageSetting.class, 900);
        assertTrue(AppStart.menu(home, R.id.search_option));
        assertTrue(assertStarts(home, SearchLearner.class, 600).getBooleanExtra("search", false));

        // the dictionary app is not installed: a dialog offers it in the store
        assertTrue(AppStart.menu(home, R.id.dict_option));
        // The positive answer opens the store page for the app id held in ec_dict.
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getString(R.string.ec_dict), store.getDataString());
    }

    @Test
    public void questionTileLikedGoesToTheStoreThenOffersToFollowUs() {
        Phrasebook home = AppStart.home();
        View question = questionTiles(home.findViewById(R.id.menu_container)).get(0);
        question.performClick();
        // Not sure (neutral) leaves like_app at 0; the texts are the title, then the three
        // buttons.
        assertEquals(List.of("Do you like the app?", "Not sure", "No", "Yes"), AppStart.answer(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(0, SharedClass.like_app);

        question.performClick();
        // Yes leads to a second dialog asking for a rating; Rate now starts the store for a result
        // and stores rated.
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Thank you", "Glad you like it! Would you rate us?", "Later", "Rate now"),
                AppStart.answer(DialogInterface.BUTTON_POSITIVE));
        IntentForResult store = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.drabetia.indonesian", store.intent.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("rated", false));

        // Once rated, the tile shows the follow dialog instead.
        question.performClick();
        List<String> follow = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(follow.containsAll(List.of("Follow us", "Follow us on Instagram", "Follow us on Twitter", "Like us on Facebook", "OK")));
    }

    @Test
    public void questionTileDislikedSendsFeedbackMail() {
        Phrasebook home = AppStart.home();
        questionTiles(home.findViewById(R.id.menu_container)).get(0).performClick();
        // No stores like_app as -1 and offers feedback, whose positive button composes the mail.
        AppStart.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(home).getInt("like_app", 0));
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail goes to SharedClass.feedback_email, and its body names the learning language
        // id.
        assertEquals(SharedClass.feedback_email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Learning language: id"));
    }

    @Test
    public void phraseOfTheDayOpensOneCardAndRandomPicksAnother() {
        Phrasebook home = AppStart.home();
        ViewGroup menu = home.findViewById(R.id.menu_container);
        Term today = ((MenuScenarioFragment) page1(home)).getSuggestTerm();
        menu.getChildAt(0).performClick();
        menu.getChildAt(0).performClick();  // a second tap while it opens is ignored
        AppStart.idle(1000);
        // A single back-stack entry shows the second tap added nothing.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        LearnerFragment card = (LearnerFragment) page1(home);
        assertEquals(List.of(today.getTerm()), AppStart.texts(card.getView()));
        // While the card is open the first tab reads Suggestion; after back it reads Phrases
        // again.
        assertEquals("Suggestion", ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(0).getText().toString());

        String other = today.getTerm();
        // Random can repeat the same term, so it is tried up to five times until it differs; the
        // assertion below fails if all five match.
        for (int i = 0; i < 5 && other.equals(today.getTerm()); i++) {
            assertTrue(AppStart.menu(home, R.id.random_option));
            AppStart.idle(500);
            other = card.opened_term.getTerm();
        }
        assertFalse(other.equals(today.getTerm()));
        assertEquals(List.of(other), AppStart.texts(card.getView()));

        // Back pops the card, and the menu's card then shows the last random term, at index 1
        // after the Suggestion label.
        home.onBackPressed();
        AppStart.idle(1000);
        assertTrue(page1(home) instanceof MenuScenarioFragment);
        assertEquals(other, AppStart.texts(menu).get(1));
        assertEquals("Phrases", ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(0).getText().toString());
    }

    private static Fragment page1(Phrasebook home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.page1_fragment);
    }

    /** The started activity is the one expected, for the request code expected, and it starts from that intent. */
    private static Intent assertStarts(Phrasebook home, Class<? extends android.app.Activity> screen, int requestCode) {
        // Takes the next started-for-result intent, so each check uses one up and the next call
        // sees the following start.
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Also launches that screen from the intent, so a screen that throws while starting fails
        // the test.
        Robolectric.buildActivity(screen, started.intent).setup();
        return started.intent;
    }

    /** The "?" filler tiles: tiles without a name. */
    private static List<View> questionTiles(View view) {
        List<View> tiles = new ArrayList<>();
        // A tile is matched by its id and a GONE name text; the search does not go down into a
        // matched tile.
        if (view.getId() == R.id.item_withicon && view.findViewById(R.id.item_text).getVisibility() == View.GONE) {
            tiles.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles.addAll(questionTiles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return tiles;
    }
}
