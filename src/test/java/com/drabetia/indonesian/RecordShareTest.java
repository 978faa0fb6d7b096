/*
 * Exercises the buttons in an expanded Basics row's icon panel: recording with the microphone
 * permission granted, denied and then granted, playing back and deleting a recording, copying each
 * text to the clipboard, and sharing text plus a logo through a file provider. setUp shortens
 * sounds, records every MediaPlayer shadow created, mounts external storage and opens Basics on
 * the home, keeping the learn fragment whose recorder and flags the tests check. Popup and dialog
 * menus are driven by label through pick.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recording, copy and share on an expanded row of the Basics phrase list. */
@RunWith(RobolectricTestRunner.class)
public class RecordShareTest {

    /**
     * A copy-on-write list lets played() stream over it while new players are still being added by
     * the create listener.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private Phrasebook home;
    private RecyclerView list;
    private LearnerFragment learner;

    @Before
    public void setUp() {
        AppStart.sounds(300);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        home = AppStart.home();
        list = AppStart.scenario(home, "Basics");
        learner = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
    }

    @Test
    public void recordStopPlayBackAndDelete() throws Exception {
        // Granting before the tap lets recording start at once without a permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Term term = expand("Good morning");
        View record = button(term, R.id.btn_record);
        record.performClick();
        AppStart.waitFor(() -> learner.isRecording);
        String path = shadowOf(learner.recorder).getOutputPath();
        // The output name is the phrase's sound name with _record and an mp4 extension, under the
        // record folder of the extra path: id_male_bas_gre_1 becomes id_male_bas_gre_1_record.mp4.
        assertEquals(SharedClass.extra_path + "record/id_male_bas_gre_1_record.mp4", path);
        // the sound folder a first start makes (external storage, no folder yet) is the one later starts find
        assertEquals(SharedClass.setSoundPath2(home, "id"), SharedClass.getExtraSoundFilePath(home, "id"));
        // A start sound from a raw resource plays when recording begins.
        assertTrue(played(R.raw.record_start));
        // ShadowMediaRecorder writes nothing: put the file where the real recorder would have written it.
        assertTrue(new File(path).createNewFile());

        // The second tap stops recording and plays the new recording back; the record_end sound
        // follows, and the play button is visible now that the file exists.
        record.performClick();
        assertFalse(learner.isRecording);
        assertTrue(learner.record_player.isPlaying());
        AppStart.waitFor(() -> played(R.raw.record_end));
        assertEquals(View.VISIBLE, button(term, R.id.btn_play).getVisibility());

        button(term, R.id.btn_overflow).performClick();
        // Delete asks first; the positive answer removes the file and hides the play button.
        pick(popup(), "Delete recording");
        assertTrue(AppStart.answer(Dialog.BUTTON_POSITIVE).contains("Delete this recording?"));
        assertFalse(new File(path).exists());
        assertEquals(View.GONE, button(term, R.id.btn_play).getVisibility());
    }

    @Test
    public void micWithoutPermissionAsksAndSaysWhenDenied() {
        Term term = expand("Good evening");
        button(term, R.id.btn_record).performClick();
        // Without a grant the tap requests the permission with PERMISSION_RECORDER as the request
        // code, and after the denial no recorder has been made.
        assertEquals(SharedClass.PERMISSION_RECORDER, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // The result is handed to the home activity by hand, with the permissions it actually
        // asked for.
        home.onRequestPermissionsResult(SharedClass.PERMISSION_RECORDER, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AppStart.waitFor(() -> shown().contains("Recording needs the microphone permission."));
        assertNull(learner.recorder);

        button(term, R.id.btn_record).performClick();
        // A second tap, this time granted, starts recording to the term's own record path.
        home.onRequestPermissionsResult(SharedClass.PERMISSION_RECORDER, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        AppStart.waitFor(() -> learner.isRecording);
        assertEquals(term.getRecordFilePath(), shadowOf(learner.recorder).getOutputPath());
        button(term, R.id.btn_record).performClick(); // stops the recording (its AsyncTask holds the serial executor)
        assertFalse(learner.isRecording);
    }

    @Test
    public void copyTextsAndShareTextWithLogo() throws Exception {
        Term term = expand("Thank you");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The Copy menu offers both the English and the Indonesian text; each pick puts exactly
        // that text on the clipboard and shows a Copied message.
        for (String text : new String[]{"Thank you", "Terima kasih"}) {
            button(term, R.id.btn_overflow).performClick();
            pick(popup(), "Copy");
            // The copy choices come in a framework AlertDialog, so its list view is reached
            // through android.app.AlertDialog.
            pick(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Copy: " + text);
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            AppStart.waitFor(() -> shown().contains("Copied: " + text));
        }

        button(term, R.id.btn_overflow).performClick();
        pick(popup(), "Share");
        // Share starts a chooser wrapping an ACTION_SEND whose text begins with a fixed line and
        // the two texts, with the logo attached as a stream.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "I am learning Indonesian with Indonesian Phrasebook\nThank you\nTerima kasih\n"));
        Uri logo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The first 47 characters are the content scheme and the provider authority with its
        // slash; the rest of the URI is not checked.
        assertEquals("content://com.drabetia.indonesian.fileProvider/", logo.toString().substring(0, 47));
        try (Cursor file = home.getContentResolver().query(logo, null, null, null, null);
             InputStream asset = home.getAssets().open("logo.png")) {
            // The provider reports the shared file as logo.png with a size equal to the asset's
            // byte length.
            assertTrue(file.moveToFirst());
            assertEquals("logo.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.readAllBytes().length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Taps the row showing the text and waits until it is expanded. */
    private Term expand(String text) {
        AppStart.row(list, text).performClick();
        // Waits until the fragment's opened_term is this row and its child view exists, since the
        // buttons live in that view.
        AppStart.waitFor(() -> learner.opened_term != null && text.equals(learner.opened_term.getTerm())
                && learner.opened_term.getChildView() != null);
        return learner.opened_term;
    }

    private static View button(Term term, int id) {
        // Buttons are looked up inside the icon panel of the expanded row's child view.
        return term.getChildView().findViewById(R.id.icon_panel).findViewById(id);
    }

    private boolean played(int raw) {
        // True once any player created so far used that raw resource as its source.
        return players.stream().anyMatch(player -> player.getSourceResId() == raw);
    }

    private List<String> shown() {
        // Texts of the whole window, so messages shown over the list are found too.
        return AppStart.texts(home.getWindow().getDecorView());
    }

    private ListView popup() {
        // The latest popup window the application shadow saw; its content view is the overflow
        // menu's list.
        return (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the item of a popup or dialog list whose label is the title. */
    private static void pick(ListView list, String title) {
        // Labels are compared with each adapter item's string form; the first match is clicked
        // with its adapter id, and a label that is not found fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppStart.idle(100);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }
}
