package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Language (LanguageSetting), from the home menu's Language item. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** Pick German, Done: it is saved first in the list and the restarted home names the scenarios in German and shows
     *  the phrase of the day. */
    @Test
    public void doneSavesLanguageAndHomeShowsScenariosInIt() {
        // Each name must be on screen before a row can be found by its text; the check ignores any
        // other languages listed.
        LanguageSetting language = open();
        assertTrue(AppStart.texts(language.findViewById(R.id.container)).containsAll(List.of("English (US)", "Français", "Deutsch")));
        AppStart.row(language.findViewById(R.id.container), "Deutsch").performClick();
        language.findViewById(R.id.stick_btn).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(language);
        // Done writes the preference; a tap on the row alone leaves "en_US" in place, as
        // closeLeavesLanguageUnchanged shows.
        assertEquals("de", prefs.getString("preferred_lang", ""));
        // The new choice goes first, then the previous one, each followed by "|": picking German
        // from English gives "de|en_US|...".
        assertTrue(prefs.getString("preferred_lang_list", "").startsWith("de|en_US|"));
        // Done starts a new home instead of returning. It is built from that started intent so it
        // reads the saved language.
        Phrasebook home = Robolectric.buildActivity(Phrasebook.class, shadowOf(language).getNextStartedActivity()).setup().get();
        // The scenario names are checked only once the splash is gone.
        AppStart.waitFor(() -> home.findViewById(R.id.splash).getVisibility() == View.GONE);
        Term today = ((MenuScenarioFragment) home.getSupportFragmentManager().findFragmentByTag("menu")).getSuggestTerm();
        assertTrue(AppStart.texts(home.findViewById(R.id.page1_fragment)).containsAll(
                List.of(today.getTerm(), today.getTranslate(), "Grundlagen", "Zahlen", "Hotel", "Notfall")));
    }

    /** A language tapped and then left with ✕ is not saved. */
    @Test
    public void closeLeavesLanguageUnchanged() {
        LanguageSetting language = open();
        AppStart.row(language.findViewById(R.id.container), "Deutsch").performClick();
        // android.R.id.home is the toolbar's ✕ item.
        shadowOf(language).clickMenuItem(android.R.id.home);

        assertTrue(language.isFinishing());
        assertEquals("en_US", PreferenceManager.getDefaultSharedPreferences(language).getString("preferred_lang", ""));
    }

    /** Home -> toolbar Language -> the LanguageSetting it starts, its list laid out. */
    private static LanguageSetting open() {
        Phrasebook home = AppStart.home();
        AppStart.menu(home, R.id.lang_option);
        LanguageSetting language = Robolectric.buildActivity(LanguageSetting.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Lets the list lay out before rows are looked up by their text.
        AppStart.idle(100);
        return language;
    }
}
