/*
 * Drives the Basics phrase list on a phone-size screen: its rows under section headers, expanding
 * one row at a time, the normal and slow sound of a row, the auto_play setting, and Play all
 * started and stopped from the home's fab. Sounds are given a fixed length and their data sources
 * are keyed by asset offset, so a MediaPlayer's source can be compared with the asset file named
 * in the test; AppStart.SpeedMediaPlayer is the player shadow. Playback is followed by polling
 * with AppStart.waitFor until the expected player is playing.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** A scenario's phrase list, the phrase sounds, and Play all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.SpeedMediaPlayer.class)
public class PhraseListTest {

    /** Every sound lasts one second; a source is known by its offset in the package. */
    @Before
    public void sounds() {
        AppStart.sounds(1000);
        // The key is built from the offset alone, so the player's source and the one sound()
        // builds from a separate opening of the same asset compare equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    @Test
    public void tileShowsPhrasesUnderHeadersAndOneRowOpensAtATime() {
        Phrasebook home = AppStart.home();
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        RecyclerView list = AppStart.scenario(home, "Basics");
        assertEquals("Basics", tabs.getTabAt(0).getText().toString());
        // The headers Greetings and Politeness each lead their phrases in display order.
        assertEquals(List.of("Greetings", "Good morning", "Good evening", "Goodbye", "See you later",
                "Politeness", "Thank you", "You're welcome", "Excuse me"), AppStart.texts(list));

        tap(list, "Good morning");
        // An open row shows the Indonesian text and a visible slow button besides the English.
        assertEquals(List.of("Good morning", "Selamat pagi"), AppStart.texts(AppStart.row(list, "Good morning")));
        assertTrue(AppStart.row(list, "Good morning").findViewById(R.id.btn_slow).isShown());
        // Good evening is tapped twice: as the assertions show, a second tap on an already open
        // row leaves it open, and opening it closed Good morning, which now shows only its
        // English.
        tap(list, "Good evening");
        tap(list, "Good evening");
        assertEquals(List.of("Good morning"), AppStart.texts(AppStart.row(list, "Good morning")));
        assertEquals(List.of("Good evening", "Selamat malam"), AppStart.texts(AppStart.row(list, "Good evening")));

        home.onBackPressed();
        AppStart.idle(500);
        // Leaving the scenario with back turns the first tab's label from the scenario name back
        // to Phrases and removes the learn fragment.
        assertEquals("Phrases", tabs.getTabAt(0).getText().toString());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("learn"));
        assertTrue(AppStart.texts(home.findViewById(R.id.page1_fragment)).contains("Basics"));
    }

    @Test
    public void openingARowPlaysItsSoundAndSpeakerAndTurtlePlayIt() throws Exception {
        RecyclerView list = AppStart.scenario(AppStart.home(), "Basics");
        Term term = tap(list, "Good morning");
        // With auto_play at its default, opening a row plays the normal-speed player; going by the
        // speeds asserted, getMP(false) is the normal player and getMP(true) the slow one.
        AppStart.waitFor(() -> playing(term.getMP(false)));
        assertSound("id_male_bas_gre_1.mp3", 1f, term.getMP(false));

        term.getChildView().findViewById(R.id.btn_sound).performClick();
        // The speaker on a row that is already playing stops it rather than starting it again.
        assertFalse(term.getMP(false).isPlaying());
        term.getChildView().findViewById(R.id.btn_slow).performClick();
        AppStart.waitFor(() -> playing(term.getMP(true)));
        // The turtle plays the same file at speed 0.8 and leaves the normal player stopped.
        assertSound("id_male_bas_gre_1.mp3", 0.8f, term.getMP(true));
        assertFalse(term.getMP(false).isPlaying());
    }

    @Test
    public void withAutoPlayOffARowOpensSilentlyUntilTheSpeaker() throws Exception {
        // commit writes the setting synchronously, so it is in place before the home is started
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("auto_play", false).commit();
        RecyclerView list = AppStart.scenario(AppStart.home(), "Basics");
        Term term = tap(list, "Thank you");
        AppStart.idle(2000);
        // Two seconds on, no normal player exists at all, so the row opened without creating one.
        assertNull(term.getMP(false));

        term.getChildView().findViewById(R.id.btn_sound).performClick();
        AppStart.waitFor(() -> playing(term.getMP(false)));
        assertSound("id_male_bas_pol_1.mp3", 1f, term.getMP(false));
    }

    @Test
    @Config(qualifiers = "+h400dp")
    public void playAllReadsEachPhraseInTurnAndASecondTapStops() {
        Phrasebook home = AppStart.home();
        RecyclerView list = AppStart.scenario(home, "Basics");
        LearnerFragment learn = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
        List<String> played = new ArrayList<>();
        // A one-element array, so the lambda below can update it.
        int[] scrolled = {0};
        home.getFab().performClick();
        AppStart.waitFor(() -> {
            Term term = learn.getOpenedTerm();
            // Each term is recorded once, when it is first seen playing, so played gives the order
            // Play all reached the phrases; the wait ends when playing_all is cleared.
            if (term != null && playing(term.getMP(false)) && !played.contains(term.getTerm())) {
                played.add(term.getTerm());
                scrolled[0] = Math.max(scrolled[0], learn.mLayoutManager.findFirstVisibleItemPosition());
            }
            return !learn.playing_all;
        });
        assertEquals(List.of("Good morning", "Good evening", "Goodbye", "See you later",
                "Thank you", "You're welcome", "Excuse me"), played);
        assertTrue(scrolled[0] > 0);
        // Once Play all has ended by itself, the keep-screen-on flag is cleared again.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starting Play all with You're welcome open plays that row, and the keep-screen-on flag
        // is set while it runs.
        Term term = tap(list, "You're welcome");
        home.getFab().performClick();
        AppStart.waitFor(() -> learn.playing_all && playing(term.getMP(false)));
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A second tap stops Play all and leaves the row that was playing open and silent.
        home.getFab().performClick();
        AppStart.idle(3000);
        assertFalse(learn.playing_all);
        assertEquals(term, learn.getOpenedTerm());
        assertFalse(term.getMP(false).isPlaying());
    }

    private static boolean playing(MediaPlayer player) {
        // The player is null when the row never created one, as with auto_play off.
        return player != null && player.isPlaying();
    }

    private static void assertSound(String name, float speed, MediaPlayer player) throws Exception {
        // Under the offset transform, equal data sources mean the same asset; the speed is
        // compared within a small tolerance.
        assertEquals(sound(name), shadowOf(player).getDataSource());
        assertEquals(speed, player.getPlaybackParams().getSpeed(), 0.001f);
    }

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    private static DataSource sound(String name) throws Exception {
        AssetFileDescriptor afd = context().getAssets().openFd("sound/" + name);
        // Assets open as descriptors into the package, so the start offset and declared length
        // pick out the one sound file.
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
    }

    /** Taps the phrase row showing the text and returns the row's term once it has opened. */
    private static Term tap(RecyclerView list, String text) {
        AppStart.row(list, text).performClick();
        AppStart.idle(500);
        // The row's tag is read as its adapter position to fetch the term from the
        // TermListAdapter.
        return ((TermListAdapter) list.getAdapter()).getItem((Integer) AppStart.row(list, text).getTag());
    }
}
