package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Settings, opened from the home menu; each setting is stored and read by the screens that use it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.SpeedMediaPlayer.class)
public class SettingsTest {

    @Test
    public void settingsAreStoredAndTheListFollowsThem() throws Exception {
        AppStart.sounds(500);
        Phrasebook home = AppStart.home();
        Setting setting = openSettings(home);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
        // The version row reads "Version", two spaces, then the package's versionName.
        assertTrue(AppStart.texts(setting.findViewById(R.id.settings_container)).contains("Version  " + version));
        // The phonetic option row is in the layout but must stay hidden.
        assertEquals(View.GONE, row(setting, R.string.show_phonetic_option).getVisibility());

        SeekBar speed = setting.findViewById(R.id.slide_bar);
        // setProgress alone never calls onStopTrackingTouch, so the test fires it as releasing the
        // thumb would.
        speed.setProgress(4);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        AppStart.idle(100);
        MediaPlayer sample = ((SettingFragment) setting.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).player;
        assertTrue(sample.isPlaying());
        // Slider progress 4 must map to a playback speed of 1.2.
        assertEquals(1.2f, sample.getPlaybackParams().getSpeed(), 0.001f);

        // Each click flips a switch row: auto_play goes from on to off, parent control from off to
        // on.
        row(setting, R.string.auto_play).performClick();
        row(setting, R.string.parent_control).performClick();
        row(setting, R.string.font_size).performClick();
        ListView sizes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // List position 2 is stored as font_size 2 and shown as Large.
        sizes.performItemClick(null, 2, 2);
        assertEquals("Large", ((TextView) row(setting, R.string.font_size).findViewById(R.id.value)).getText().toString());
        // Each getter's default is -1 or the opposite of the expected value, so a setting that was
        // never written fails the check.
        assertEquals(4, prefs.getInt("speed", -1));
        assertFalse(prefs.getBoolean("auto_play", true));
        assertTrue(prefs.getBoolean("parent_control", false));
        assertEquals(2, prefs.getInt("font_size", -1));

        setting.onBackPressed();
        // Robolectric does not return a finished activity's result, so home is handed
        // RESULT_CANCELED for its request intent, as the system would do.
        shadowOf(home).receiveResult(setting.getIntent(), Activity.RESULT_CANCELED, null);
        AppStart.scenario(home, "Conversation");
        List<String> list = AppStart.texts(home.findViewById(R.id.page1_fragment));
        assertTrue(list.containsAll(List.of("What is your name?", "Nice to meet you")));
        // With parent control on, this phrase must be dropped while the others stay.
        assertFalse(list.contains("I love you"));
        TextView plain = (TextView) home.getLayoutInflater().inflate(R.layout.term_list_item, null).findViewById(R.id.term_english);
        // Large scales phrase text to 1.1 times a freshly inflated term_english view; for example,
        // 20 px becomes 22 px.
        assertEquals(plain.getTextSize() * 1.1f, ((TextView) AppStart.findText(home.findViewById(R.id.page1_fragment), "How are you?")).getTextSize(), 0.01f);
    }

    @Test
    public void othersStartShareMailLinksAndRestoreFindsNoPurchase() {
        Setting setting = openSettings(AppStart.home());
        row(setting, R.string.sharing).performClick();
        // Sharing starts a chooser, and the ACTION_SEND intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am learning Indonesian with Indonesian Phrasebook. "));

        // Feedback menu items by index: 0 is the suggestion mail, 1 the problem mail, 2 the rating
        // dialog used by rate.
        Intent suggestion = contextItem(setting, R.string.feedback_support, 0);
        assertEquals("mailto:", suggestion.getDataString());
        assertEquals("Suggestion - " + setting.getString(R.string.app_name2) + " (" + setting.getString(R.string.id_name) + ")", suggestion.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(contextItem(setting, R.string.feedback_support, 1).getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Problem - "));
        assertEquals(setting.getString(R.string.bravolol_link), contextItem(setting, R.string.about_bravolol, 0).getDataString());
        assertEquals(setting.getString(R.string.instagram_link), contextItem(setting, R.string.about_bravolol, 1).getDataString());
        row(setting, R.string.privacy_policy).performClick();
        assertEquals(setting.getString(R.string.policy_link), shadowOf(setting).getNextStartedActivity().getDataString());

        row(setting, R.string.purchase_restore).performClick();
        // Billing replies are posted to the main looper; idling lets them arrive before the dialog
        // is read.
        AppStart.idle(100);
        // Nothing in this test records a purchase, so restore must report none and leave pro off.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No purchase to restore."));
        assertFalse(SharedClass.pro);
    }

    @Test
    public void rateYourExperienceLowStarsAskFeedbackHighStarsTheStore() {
        Setting setting = openSettings(AppStart.home());
        rate(setting, 2);
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(setting).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Comments - "));
        rate(setting, 5);
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        // A high rating opens the store link, started for result.
        assertEquals(SharedClass.getAppLink(setting), shadowOf(setting).getNextStartedActivityForResult().intent.getDataString());
        // A second high rating no longer opens the store and falls back to a plain mail.
        rate(setting, 5);
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("mailto:", shadowOf(setting).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteAllRecordingsShowsTheirSizeAndRemovesOnlyThem() throws Exception {
        Phrasebook home = AppStart.home();
        File folder = new File(SharedClass.extra_path + SharedClass.record_folder);
        folder.mkdirs();
        // Two recordings and one other file, 1000 bytes each: the row must count 2000 bytes and
        // skip other.txt, which the delete must also keep.
        File[] files = {new File(folder, "a_record.3gp"), new File(folder, "b_record.mp4"), new File(folder, "other.txt")};
        for (File file : files) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1000]);
            }
        }
        // Opened only after the files exist, so the size shown on opening includes them.
        Setting setting = openSettings(home);
        TextView size = row(setting, R.string.del_all_recording).findViewById(R.id.value);
        assertEquals(AvailableSpaceHandler.getFileString(2000), size.getText().toString());
        row(setting, R.string.del_all_recording).performClick();
        AppStart.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists());
        // The row's value is refreshed in place, without reopening the screen.
        assertEquals(AvailableSpaceHandler.getFileString(0), size.getText().toString());
    }

    private static Setting openSettings(Phrasebook home) {
        AppStart.menu(home, R.id.setting_option);
        // Built from the intent home started for result, so the result can later be handed back to
        // home.
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        AppStart.idle(100);
        return setting;
    }

    /** Long menu rows (feedback, about) open a context menu: picks the item at the index and returns the started intent. */
    private static Intent contextItem(Setting setting, int name, int index) {
        row(setting, name).performClick();
        // Unlike the font-size list, this menu is a framework AlertDialog, not the androidx one.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        return shadowOf(setting).getNextStartedActivity();
    }

    private static void rate(Setting setting, int stars) {
        contextItem(setting, R.string.feedback_support, 2);
        // The rating bar is the last child of the dialog's wrapper_content.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.wrapper_content);
        ((RatingBar) content.getChildAt(content.getChildCount() - 1)).setRating(stars);
    }

    /** The settings row (a setting_list_item) whose name is the given string. */
    private static View row(Setting setting, int name) {
        View label = AppStart.findText(setting.findViewById(R.id.settings_container), setting.getString(name));
        // The label sits two levels below the row; any change to that nesting breaks every row
        // lookup here.
        return (View) label.getParent().getParent();
    }
}
