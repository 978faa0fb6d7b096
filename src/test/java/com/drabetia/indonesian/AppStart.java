package com.drabetia.indonesian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app the way the launcher does, under Robolectric, and helps the tests read its screens. */
final class AppStart {

    private AppStart() {
    }

    /** Launcher intent -> Phrasebook bounces to LanguageSetting -> back to Phrasebook; waits until the splash is gone. */
    static Phrasebook home() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Each screen is built from the intent the previous one recorded. getNextStartedActivity
        // also removes that intent, so these three builds must stay in this order.
        Activity first = Robolectric.buildActivity(Phrasebook.class, launch).setup().get();
        Activity language = Robolectric.buildActivity(LanguageSetting.class, shadowOf(first).getNextStartedActivity()).setup().get();
        Phrasebook home = Robolectric.buildActivity(Phrasebook.class, shadowOf(language).getNextStartedActivity()).setup().get();
        waitFor(() -> home.findViewById(R.id.splash).getVisibility() == View.GONE);
        return home;
    }

    /** Runs the main looper (and lets background tasks run) until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idle() only moves the looper's own clock. So
        // 20000 ms is real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is still false, so a condition that is already true
            // never fails here.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms. The short real sleep gives background
            // threads time to post their results to the main looper.
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting, still bounded by the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Advances the main looper's clock by the given milliseconds, running what falls due. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews too, so dialog button labels are listed. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first TextView under a view (depth first) showing exactly the text, or null. */
    static View findText(View view, String text) {
        // Unlike texts(), this also matches hidden views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest view that listens for clicks around the TextView showing the text (a tile, a row...). */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        // The text must exist under root and some ancestor must listen for clicks. A null from
        // findText fails here.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Forgets what an earlier test's start left in the app's statics (phrase data, database, billing, the pro flag) and
     *  the products and purchases given to the billing stand-in, so that home() starts as a fresh install does. */
    static void freshInstall() {
        SharedClass.phrasebean = null;
        SharedClass.helper = null;
        SharedClass.biller = null;
        SharedClass.pro = true;
        BillingClient.resetForTest();
    }

    /** Selects the toolbar's menu item as the toolbar does; true if the screen handled it. */
    static boolean menu(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Taps a button of the dialog on screen; returns the texts that dialog showed. */
    static List<String> answer(int button) {
        // The texts are read before the tap, so the caller gets this dialog's words even if the
        // tap dismisses it or opens another dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        dialog.getButton(button).performClick();
        // Lets the work posted by the click run.
        idle(100);
        return texts;
    }

    /** Taps the scenario's tile on the home menu (Phrasebook's or MenuScenario's) and returns its phrase list once it has loaded and laid out rows. */
    static RecyclerView scenario(ActivityClass home, String name) {
        clickText(home.findViewById(R.id.page1_fragment), name);
        // The fragment can be attached before its view exists, so both must be there.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("learn") != null
                && home.getSupportFragmentManager().findFragmentByTag("learn").getView() != null);
        LearnerFragment learn = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
        RecyclerView list = learn.getView().findViewById(R.id.fav_list);
        // Waits for at least three laid-out children, so callers can reach the first rows by
        // index.
        waitFor(() -> learn.getReady() && list.isShown() && list.getChildCount() > 2);
        return list;
    }

    /** The row (a child of the list) holding the TextView that shows the text. */
    static View row(ViewGroup list, String text) {
        View view = findText(list, text);
        // Climbs to the list's direct child. The text must be inside the list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Robolectric's MediaPlayer knows no media: every source then lasts the given time. Frames run on the looper's
     *  clock, so that animations (a sound button's progress circle, the recording spinner) end or let the looper idle. */
    static void sounds(int millis) {
        ShadowChoreographer.setPaused(true);
        // MediaInfo takes the duration, then a preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Robolectric's MediaPlayer keeps no playback speed (getPlaybackParams gives null): this shadow keeps the one set.
     *  Use with @Config(shadows = AppStart.SpeedMediaPlayer.class). */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Speed starts at 1, so a read before any set returns params rather than null.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }
}
