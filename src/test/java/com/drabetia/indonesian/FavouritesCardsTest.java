/*
 * Drives favourites and flash cards through the real screens: AppStart.home() opens the app,
 * AppStart.scenario opens Basics, and clicks, menu actions and synthetic touches act on the views.
 * Results are checked on screen with AppStart.texts and in the app's SQLite file through
 * favourites, which reads the favourite table in saved order. gesture feeds touch events while
 * advancing the main looper in step. drag, swipeUp and slide work out a start point and a distance
 * from view geometry before calling it. card and visibility pick out the current card page and the
 * state of its three button rows.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Favourites and flash cards, from the launcher as a user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouritesCardsTest {

    @Before
    public void freshInstall() {
        // Clears the app's statics before each test so home() rebuilds them.
        AppStart.freshInstall();
    }

    @Test
    public void starredPhrasesAreListedReorderedDeletedAndCleared() throws InterruptedException {
        Phrasebook home = AppStart.home();
        RecyclerView list = AppStart.scenario(home, "Basics");
        // Row 0 is not a phrase; rows 1 to 3 are bas_gre_1 to bas_gre_3.
        for (int row = 1; row <= 3; row++) {
            list.getChildAt(row).findViewById(R.id.btn_addfavourite).performClick();
            Thread.sleep(1000); // the saved order is newest first, by a date kept in seconds
        }
        // Tapping row 4 twice stars and then unstars it, so it must not appear among the
        // favourites.
        list.getChildAt(4).findViewById(R.id.btn_addfavourite).performClick();
        list.getChildAt(4).findViewById(R.id.btn_addfavourite).performClick();
        // The query sorts by position, then update_date descending, so the last phrase starred
        // comes first.
        assertEquals(List.of("bas_gre_3", "bas_gre_2", "bas_gre_1"), favourites(home));

        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        LearnerFragment fav = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("fav");
        RecyclerView favList = fav.getView().findViewById(R.id.fav_list);
        AppStart.waitFor(() -> favList.getVisibility() == View.VISIBLE && favList.getChildCount() > 3);
        // The header row comes first, then newest first: Goodbye is bas_gre_3 and Good morning is
        // bas_gre_1.
        assertEquals(List.of("Favourites (3)", "Goodbye", "Good evening", "Good morning"), AppStart.texts(favList));

        // In edit mode the rows show the delete button, and drag uses the star button as the
        // handle.
        AppStart.menu(home, R.id.edit_option);
        AppStart.idle(500);
        // Moves row 3 (Good morning) up to row 1, giving Good morning, Goodbye, Good evening;
        // deleting row 2 then removes Goodbye.
        drag(favList, 3, 1);
        favList.getChildAt(2).findViewById(R.id.del).performClick();
        confirm();
        // Edit is toggled off, then the test polls the database for the new order instead of
        // reading it at once.
        AppStart.menu(home, R.id.edit_option);
        AppStart.waitFor(() -> favourites(home).equals(List.of("bas_gre_1", "bas_gre_2")));
        AppStart.idle(500);
        assertEquals(List.of("Favourites (2)", "Good morning", "Good evening"), AppStart.texts(favList));

        AppStart.menu(home, R.id.edit_option);
        // Edit mode is switched on again before delete-all, whose dialog is then confirmed.
        AppStart.menu(home, R.id.del_all_option);
        confirm();
        assertEquals(List.of(), favourites(home));
        assertEquals(View.VISIBLE, fav.getView().findViewById(R.id.no_fav_msg).getVisibility());
    }

    @Test
    public void emptyFavouritesShowTheirMessage() {
        Phrasebook home = AppStart.home();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        View fav = home.getSupportFragmentManager().findFragmentByTag("fav").getView();
        AppStart.waitFor(() -> fav.findViewById(R.id.no_fav_msg).getVisibility() == View.VISIBLE);
        // The list is INVISIBLE, not GONE, while the message shows.
        assertEquals(View.INVISIBLE, fav.findViewById(R.id.fav_list).getVisibility());
        // Edit is hidden from the toolbar when there is nothing to edit.
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit_option).isVisible());
    }

    @Test
    public void flashCardsSwipeJumpExpandTheirButtonsAndBackToList() {
        Phrasebook home = AppStart.home();
        AppStart.scenario(home, "Basics");
        // convert_option turns the open phrase list into flash cards; show_card is checked below
        // as true now and false after converting back.
        AppStart.menu(home, R.id.convert_option);
        AppStart.idle(500);
        LearnerFragment cards = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
        VerticalViewPager pager = cards.getView().findViewById(R.id.card_viewpager);
        AppStart.waitFor(() -> pager.getVisibility() == View.VISIBLE);
        AppStart.idle(500);
        // Pager item 0 holds no card: card 0 sits at item 1, as the card helper assumes.
        assertEquals(List.of("Good morning"), AppStart.texts(card(pager, 0)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("show_card", false));

        // One swipe moves from item 1 to item 2, that is card 1, so the seek bar shows progress 1.
        swipeUp(pager);
        assertEquals(2, pager.getCurrentItem());
        SeekBar bar = cards.getView().findViewById(R.id.cardpage_bar);
        assertEquals(View.VISIBLE, cards.getView().findViewById(R.id.cardpage_bar_container).getVisibility());
        assertEquals(1, bar.getProgress());
        // Progress 4 jumps to card 4, Thank you, which the favourite check below shows to be
        // bas_pol_1.
        slide(bar, 4);
        View card = card(pager, 4);
        assertEquals(List.of("Thank you"), AppStart.texts(card));

        // Tapping the card adds the translation under the phrase.
        card.findViewById(R.id.card_holder).performClick();
        AppStart.idle(1000);
        assertEquals(List.of("Thank you", "Terima kasih"), AppStart.texts(card));
        View main = card.findViewById(R.id.main_row), speaker = card.findViewById(R.id.speaker_row), recorder = card.findViewById(R.id.recorder_row);
        // The main row's right button brings up the speaker row; only one of main, speaker and
        // recorder is visible at a time.
        main.findViewById(R.id.right_btn).performClick();
        AppStart.idle(1000);
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), visibility(main, speaker, recorder));
        speaker.findViewById(R.id.right_btn).performClick();
        AppStart.idle(500);
        assertEquals(View.INVISIBLE, speaker.findViewById(R.id.right_btn).findViewById(R.id.icon).getVisibility()); // its progress circle plays
        // The speaker's left button returns to the main row, whose left button then opens the
        // recorder; the recorder's right button goes back to main.
        speaker.findViewById(R.id.left_btn).performClick();
        AppStart.idle(1000);
        main.findViewById(R.id.left_btn).performClick();
        AppStart.idle(1000);
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), visibility(main, speaker, recorder));
        recorder.findViewById(R.id.right_btn).performClick();
        AppStart.idle(1000);
        assertEquals(List.of(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), visibility(main, speaker, recorder));
        // The middle button toggles the favourite: one tap stores bas_pol_1 and a second removes
        // it.
        main.findViewById(R.id.mid_btn).performClick();
        assertEquals(List.of("bas_pol_1"), favourites(home));
        main.findViewById(R.id.mid_btn).performClick();
        assertEquals(List.of(), favourites(home));

        AppStart.menu(home, R.id.convert_option);
        AppStart.idle(1000);
        // Fetched again by tag because the fragment shown after converting back may be a new one.
        LearnerFragment list = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
        assertFalse(list.isCard());
        AppStart.waitFor(() -> AppStart.texts(list.getView()).contains("Terima kasih"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("show_card", true));
    }

    /** The favourites stored for Indonesian, in their saved order. */
    private static List<String> favourites(Phrasebook home) {
        // Opens the app's database file directly, read-write (flags 0); try-with-resources closes
        // the cursor, then the database.
        List<String> tids = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("learnindonesian.db").getPath(), null, 0);
             Cursor cursor = db.rawQuery("select tid from favourite where language='id' order by position, update_date desc", null)) {
            while (cursor.moveToNext()) {
                tids.add(cursor.getString(0));
            }
        }
        return tids;
    }

    private static void confirm() {
        // Idles first so the dialog from the click is up, then confirms and gives the deletion
        // time to finish.
        AppStart.idle(100);
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        AppStart.idle(400);
    }

    /** Presses a row's drag handle and moves it just past the target row, then lets go. */
    private static void drag(RecyclerView list, int from, int to) {
        // The handle's centre in the list's coordinates, found from the difference of the two
        // screen locations.
        View handle = list.getChildAt(from).findViewById(R.id.btn_addfavourite);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationOnScreen(origin);
        handle.getLocationOnScreen(at);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // One pixel short of the target's top: moving row 3 to row 1 with rows 100 px tall gives
        // -200 - 1 = -201.
        float dy = list.getChildAt(to).getTop() - list.getChildAt(from).getTop() - 1;
        gesture(list, x, y, 0, dy);
    }

    private static void swipeUp(View pager) {
        // Starts at 80% of the height and moves up 60%, so a 1000 px pager goes from y 800 to 200.
        gesture(pager, pager.getWidth() / 2f, pager.getHeight() * 0.8f, 0, -pager.getHeight() * 0.6f);
    }

    /** Slides the seek bar's thumb to the given progress. */
    private static void slide(SeekBar bar, int progress) {
        // Progress maps linearly over the track between the paddings: with a 400 px track, left
        // padding 20 and max 10, progress 1 sits at 60 and progress 4 at 180, so dx is 120.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax();
        gesture(bar, from, bar.getHeight() / 2f, bar.getPaddingLeft() + width * progress / bar.getMax() - from, 0);
    }

    private static void gesture(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, while each event's time and position advance
        // together.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE events, 20 ms apart, with the looper advanced 20 ms after each, so the view
        // sees a drag at a steady speed; UP follows at 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            AppStart.idle(20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of idle lets flings, settling and drops finish before the caller asserts.
        AppStart.idle(1000);
    }

    /** The pager's page showing the card of the given term position. */
    private static View card(VerticalViewPager pager, int position) {
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page tag holds the term position; a page counts only if the current item is that
            // position plus one, so a neighbouring page is never taken.
            if (Integer.valueOf(position).equals(page.getTag()) && pager.getCurrentItem() == position + 1) {
                current = page;
            }
        }
        // Null when the requested card is not the current one.
        return current;
    }

    private static List<Integer> visibility(View... views) {
        List<Integer> visibility = new ArrayList<>();
        for (View view : views) {
            visibility.add(view.getVisibility());
        }
        return visibility;
    }
}
