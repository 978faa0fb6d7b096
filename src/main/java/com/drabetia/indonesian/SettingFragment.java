/*
 * Builds and runs the settings screen. onCreateView inflates the shared setting_list_item layout
 * once per row and fills the voice, general, others and extra groups with switches, a speed slider
 * and tappable rows; each control writes its change straight to SharedClass preferences.
 * onActivityCreated reads the learning and preferred languages, sets up the action bar and audio
 * manager and appends the version row, so it must run after onCreateView. onStart then syncs the
 * switches and row visibility from SharedClass, and onResume refreshes the font-size label. The
 * slider plays a sample asset through one MediaPlayer field that the audio-focus listener shares,
 * and the feedback and about rows open context menus whose item ids lead to feedback mail, social
 * pages or a star-rating dialog.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses parent_view, pause, setTitle, setActionBar and sendTrackerEvent from FragmentClass. Row
 * views are kept in fields so that later lifecycle callbacks can update what onCreateView built.
 */
public class SettingFragment extends FragmentClass {

    /* Views */
    private ViewGroup setting_voice, setting_general, setting_others;
    private View parent_control_view;

    private View long_press_view, show_phonetic_view, auto_play_view, font_size_view;
    private ViewGroup setting_extra;
    /**
     * Switches inside the toggle rows. Their checked-change listeners write to SharedClass, so
     * whenever onStart calls setChecked with a different state, that value is written back through
     * the same listener.
     */
    private SwitchCompat auto_play_value, parent_control_value, long_press_value, show_phonetic_value;
    /**
     * Shows the label for SharedClass.font_size_index, where 0 to 3 run from small to extra large.
     * It is refreshed in onResume and after each choice in the font dialog.
     */
    private TextView font_size_value;

    private TextView version_value;
    private View setting_sound;

    /* Speed slider */
    private SeekBar speed_setting;
    /**
     * Shows the formatted total size of the recorded files. It is reset to the zero-size string
     * after the recordings are cleared.
     */
    private TextView recording_value;

    Dialog share_dialog;
    /**
     * Dismissed and set to null both by configHandler and by onDestroy. Each place checks it for
     * null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Both are read in onActivityCreated. learn_lang picks the sample asset for the slider and
     * decides whether the phonetic row is shown in onStart, so it must be set before either of
     * those runs.
     */
    private String preferred_lang, learn_lang;
    private View restore_view, restore_spacer;
    /**
     * Base name of the sample clip under the assets sound folder, without ".mp3". It is rebuilt on
     * every slider release.
     */
    private String sound_file_name = "";

    /**
     * Obtained from the layout inflater system service in onActivityCreated. It inflates dividers,
     * the version row and the rating dialog, while onCreateView uses its own parameter.
     */
    private LayoutInflater inflater;

    /* Audio Manager */
    AudioManager audioManager;
    /**
     * Created only on API levels from FROYO up, so every use below checks for null together with
     * that version check.
     */
    OnAudioFocus onAudioFocus;

    /**
     * Built on the first tap of the font-size row and then reused for later taps.
     */
    private Dialog font_dialog;
    /* MediaPlayer  */
    public MediaPlayer player;

    /**
     * True from onCreate until the end of onActivityCreated. It limits registration of the global
     * layout listener to the first activity creation of this fragment instance.
     */
    boolean create = false;

    // Handles the result of a configuration lookup
    private Handler configHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the result if the activity is finishing, before any dialog is touched.
            if (getActivity().isFinishing()) return;

            // The progress dialog is closed on both the success path and the failure path.
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = null;

            // Success with a null obj does nothing beyond closing the progress dialog.
            if (msg.what >= 0) {
                if (msg.obj != null) {
                    HashMap config_map = (HashMap) msg.obj;
                    SharedClass.checkUpdateInformation(getActivity(), config_map, true);
                    // The map is emptied once checkUpdateInformation returns, so anything still
                    // holding it afterwards sees it empty.
                    config_map.clear();
                }
            } else {
                // Building a dialog on a fragment whose activity is going away can throw. The
                // exception is logged instead of crashing.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.notice);
                    DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    builder.setMessage(R.string.no_config);
                    builder.setNeutralButton(getResources().getString(R.string.ok), ok_listener);
                    builder.create().show();
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        }
    };

    // Inflate the view for the fragment based on layout setting.xml
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the framework attaches the returned view itself.
        parent_view = inflater.inflate(R.layout.setting, container, false);
        // onCreateContextMenu returns right after super for any view without a tag, so the parent
        // view yields no items unless its layout gives it a tag.
        registerForContextMenu(parent_view);

        // The shading view is only made visible on API levels below 21.
        if (Build.VERSION.SDK_INT < 21) parent_view.findViewById(R.id.shading).setVisibility(View.VISIBLE);

        setting_voice = (ViewGroup) parent_view.findViewById(R.id.setting_voice);
        ViewGroup voice_item = (ViewGroup) parent_view.findViewById(R.id.container_voice);

        // Each row is a fresh inflation of setting_list_item. A row picks its form by showing
        // either setting_type_normal or setting_type_slide and hiding the other.
        setting_sound = inflater.inflate(R.layout.setting_list_item, null);
        speed_setting = (SeekBar) setting_sound.findViewById(R.id.slide_bar);
        // The maximum is length minus one so progress covers every 0-based index. For example,
        // five speed values give progress 0 to 4.
        speed_setting.setMax(SharedClass.sound_speed_values.length - 1);
        speed_setting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Runs only when the finger lifts, so dragging plays one sample, not one per step. The
            // progress and start-tracking callbacks are left empty.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Transient focus is requested before playback and abandoned in onCompletion.
                    // The null checks cover devices where onAudioFocus was never created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && audioManager != null && onAudioFocus != null) {
                        audioManager.requestAudioFocus(onAudioFocus,
                                // Use the music stream.
                                AudioManager.STREAM_MUSIC,
                                // Request transient focus.
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    // The chosen index is stored before the player is set up. The playback speed
                    // below is read from SharedClass.sound_speed.
                    SharedClass.setSoundSpeedPreference(getActivity(), seekBar.getProgress());
                    // The previous player is stopped and released first so a new sample never
                    // overlaps an old one.
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                    }

                    // Maps the learning language to the asset prefix. zh_Hans and zh_Hant become
                    // zh_CN, en_GB and en_UK become en_UK, en and en_US become en_US, and any
                    // other code is used as is. For example, zh_Hant gives "zh_CN_male_bas_gre_1"
                    // by default.
                    String current_lang = learn_lang;
                    if (learn_lang.equals("zh_Hans") || learn_lang.equals("zh_Hant")) {
                        current_lang = "zh_CN";
                    }

                    if (learn_lang.equals("en_GB") || learn_lang.equals("en_UK")) {
                        current_lang = "en_UK";
                    }

                    if (learn_lang.equals("en") || learn_lang.equals("en_US")) {
                        current_lang = "en_US";
                    }

                    sound_file_name = current_lang + "_male_bas_gre_1";
                    // For languages with gendered voices, the name matching voice_type is tried
                    // first. Opening the asset only checks that it exists, and if that throws, the
                    // other gender's file is tried.
                    if (SharedClass.hasGenderVoice(learn_lang)) {
                        if (SharedClass.voice_type.equals("f")) {
                            sound_file_name = current_lang + "_female_bas_gre_1";
                        }

                        try {
                            getActivity().getAssets().open("sound/" + sound_file_name + ".mp3");
                        } catch (Exception e) {
                            try {
                                if (SharedClass.voice_type.equals("f")) {
                                    sound_file_name = current_lang + "_male_bas_gre_1";
                                } else {
                                    sound_file_name = current_lang + "_female_bas_gre_1";
                                }

                                getActivity().getAssets().open("sound/" + sound_file_name + ".mp3");
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        try {
                            getActivity().getAssets().open("sound/" + sound_file_name + ".mp3");
                        } catch (Exception e) {
                            try {
                                sound_file_name = current_lang + "_female_bas_gre_1";

                                getActivity().getAssets().open("sound/" + sound_file_name + ".mp3");
                            } catch (Exception e1) {
                            }
                        }
                    }

                    player = new MediaPlayer();

                    // openFd returns a descriptor into the packaged file. The start offset and
                    // declared length must both be passed so the player reads only this clip's
                    // region.
                    AssetFileDescriptor afd = getActivity().getAssets().openFd("sound/" + sound_file_name + ".mp3");
                    player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getDeclaredLength());

                    // Speed is 1 + (sound_speed + offset) / 100, with offset +60 for Japanese
                    // male, -40 for Chinese male and 0 otherwise. At sound_speed 0 that gives 1.6,
                    // 0.6 and 1.0; at -20 it gives 1.4, 0.4 and 0.8. Nothing is set below API 23,
                    // where onActivityCreated hides this row.
                    if (learn_lang.startsWith("ja") && SharedClass.voice_type.equals("m")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(1 + (SharedClass.sound_speed + 60) / 100.0f));
                            SharedClass.appendLog("use new speed");
                        }
                    } else if (learn_lang.startsWith("zh") && SharedClass.voice_type.equals("m")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(1 + (SharedClass.sound_speed - 40) / 100.0f));
                            SharedClass.appendLog("use new speed");
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            player.setPlaybackParams(player.getPlaybackParams().setSpeed(1 + (SharedClass.sound_speed) / 100.0f));
                            SharedClass.appendLog("use new speed");
                        }
                    }

                    // Trigger the playback.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            player.stop();
                            player.release();
                            player = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && audioManager != null && onAudioFocus != null) {
                                audioManager.abandonAudioFocus(onAudioFocus);
                            }
                        }
                    });

                    // Preparation runs asynchronously, and playback starts in the prepared
                    // callback instead of right here.
                    player.prepareAsync();

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            try {
                                mp.start();
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        });
        // The slider row uses the slide sub-layout and is added first, so it sits at index 0.
        // onActivityCreated later inserts a divider at index 1.
        setting_sound.findViewById(R.id.setting_type_normal).setVisibility(View.GONE);
        setting_sound.findViewById(R.id.setting_type_slide).setVisibility(View.VISIBLE);
        voice_item.addView(setting_sound);

        auto_play_view = inflater.inflate(R.layout.setting_list_item, null);
        auto_play_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        auto_play_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) auto_play_view.findViewById(R.id.name)).setText(getActivity().getString(R.string.auto_play));

        // The row tap flips the switch based on SharedClass.auto_play, not on the switch's own
        // state. The switch listener then persists the change.
        auto_play_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedClass.auto_play) {
                    auto_play_value.setChecked(true);
                } else {
                    auto_play_value.setChecked(false);
                }
            }
        });

        auto_play_value = (SwitchCompat) auto_play_view.findViewById(R.id.toogle);
        auto_play_value.setVisibility(View.VISIBLE);
        auto_play_value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning auto-play off is refused while SharedClass.hide_row is true: the switch
                // is set checked again. That fires this listener once more with true, which stores
                // true.
                if (isChecked) {
                    SharedClass.setAutoPlay(getActivity(), true);
                } else {
                    if (!SharedClass.hide_row) {
                        SharedClass.setAutoPlay(getActivity(), false);
                    } else {
                        // Set true
                        auto_play_value.setChecked(true);
                    }
                }
            }
        });

        voice_item.addView(auto_play_view);

        setting_general = (ViewGroup) parent_view.findViewById(R.id.setting_general);
        ViewGroup general_item = (ViewGroup) parent_view.findViewById(R.id.container_general);

        show_phonetic_view = inflater.inflate(R.layout.setting_list_item, null);
        show_phonetic_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        show_phonetic_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) show_phonetic_view.findViewById(R.id.name)).setText(R.string.show_phonetic_option);

        // Same pattern as auto-play: the tap sets the switch opposite to
        // SharedClass.show_phonetic, and the switch listener stores the value.
        show_phonetic_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedClass.show_phonetic) {
                    show_phonetic_value.setChecked(true);
                } else {
                    show_phonetic_value.setChecked(false);
                }
            }
        });

        show_phonetic_value = (SwitchCompat) show_phonetic_view.findViewById(R.id.toogle);
        show_phonetic_value.setVisibility(View.VISIBLE);
        show_phonetic_value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedClass.setShowPhonetic(getActivity(), true);
                } else {
                    SharedClass.setShowPhonetic(getActivity(), false);
                }
            }
        });
        general_item.addView(show_phonetic_view);

        // Dividers are separate inflated views added between rows, so a row's position in its
        // container counts the dividers too.
        View divider = inflater.inflate(R.layout.divider, null);
        general_item.addView(divider);

        parent_control_view = inflater.inflate(R.layout.setting_list_item, null);
        parent_control_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        parent_control_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) parent_control_view.findViewById(R.id.name)).setText(R.string.parent_control);

        // The tap sets the switch opposite to SharedClass.parent_control, and the listener below
        // stores the new state.
        parent_control_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedClass.parent_control) {
                    parent_control_value.setChecked(true);
                } else {
                    parent_control_value.setChecked(false);
                }
            }
        });

        parent_control_value = (SwitchCompat) parent_control_view.findViewById(R.id.toogle);
        parent_control_value.setVisibility(View.VISIBLE);
        parent_control_value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedClass.setParentControl(getActivity(), true);
                } else {
                    SharedClass.setParentControl(getActivity(), false);
                }
            }
        });
        general_item.addView(parent_control_view);
        general_item.addView(inflater.inflate(R.layout.divider, null));

        font_size_view = inflater.inflate(R.layout.setting_list_item, null);
        font_size_view.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        font_size_view.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) font_size_view.findViewById(R.id.name)).setText(R.string.font_size);

        font_size_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built only once. The list order small, normal, large, extra large
                // matches the index "which" passed to the click handler, from 0 to 3.
                if (font_dialog == null) {
                    ArrayList<String> size_list = new ArrayList<String>();

                    size_list.add(getString(R.string.font_size_small));
                    size_list.add(getString(R.string.font_size_normal));
                    size_list.add(getString(R.string.font_size_large));
                    size_list.add(getString(R.string.font_size_extra_large));

                    try {
                        AlertDialog.Builder font_builder = new AlertDialog.Builder(getActivity());
                        font_builder.setCancelable(true);

                        // The adapter draws each entry at its own text size and checks the entry
                        // for the current index.
                        final ArrayAdapter<String> lang_adapter = new FontSizeAdapter(getActivity(), size_list);
                        font_builder.setTitle(R.string.font_size);
                        font_builder.setAdapter(lang_adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The choice is stored only while still attached. The label is
                                // then set from SharedClass.font_size_index after the call, so it
                                // shows the index the preference ended up with. For example,
                                // tapping the third entry (which = 2) shows the large label when
                                // the index is 2.
                                if (getActivity() != null)
                                    SharedClass.setFontSizePreference(getActivity(), which);

                                if (font_size_value != null) {
                                    switch (SharedClass.font_size_index) {
                                        case 3:
                                            font_size_value.setText(R.string.font_size_extra_large);
                                            break;
                                        case 2:
                                            font_size_value.setText(R.string.font_size_large);
                                            break;
                                        case 1:
                                            font_size_value.setText(R.string.font_size_normal);
                                            break;
                                        case 0:
                                            font_size_value.setText(R.string.font_size_small);
                                            break;
                                    }
                                }
                            }
                        });

                        font_builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        // If building throws, font_dialog stays null and nothing is shown. The
                        // next tap tries to build it again.
                        font_dialog = font_builder.create();
                        font_dialog.setCanceledOnTouchOutside(true);
                    } catch (Exception e) {
                    }
                }

                if (font_dialog != null) font_dialog.show();
            }
        });

        font_size_value = (TextView) font_size_view.findViewById(R.id.value);
        font_size_value.setVisibility(View.VISIBLE);
        font_size_view.setBackgroundResource(R.drawable.button);
        general_item.addView(font_size_view);

        setting_others = (ViewGroup) parent_view.findViewById(R.id.setting_others);
        ViewGroup others_item = (ViewGroup) parent_view.findViewById(R.id.container_others);

        View setting_share = inflater.inflate(R.layout.setting_list_item, null);
        setting_share.setBackgroundResource(R.drawable.button);
        setting_share.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        setting_share.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) setting_share.findViewById(R.id.name)).setText(getActivity().getString(R.string.sharing));

        // The shared text is shareword_word1 followed by ". " and shareword_word3, under the
        // shareword_title subject.
        setting_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedClass.shareItem(getActivity(), getString(R.string.shareword_title), getString(R.string.shareword_word1) + ". " + getString(R.string.shareword_word3));
            }
        });

        others_item.addView(setting_share);
        others_item.addView(inflater.inflate(R.layout.divider, null));

        View feedback_item = inflater.inflate(R.layout.setting_list_item, null);
        feedback_item.findViewById(R.id.setting_type_normal).setVisibility(View.VISIBLE);
        feedback_item.findViewById(R.id.setting_type_slide).setVisibility(View.GONE);
        ((TextView) feedback_item.findViewById(R.id.name)).setText(getActivity().getString(R.string.feedback_support));
        // The tag picks the menu contents in onCreateContextMenu.
        feedback_item.setTag("feedback");
        feedback_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is registered, the menu opened and the view unregistered again, so a
                // plain tap opens the menu and registration lasts only for this call.
                registerForContextMenu(v);
                getActivity().openContextMenu(v);
                unregisterForContextMenu(v);
            }
        });

        feedback_item.setBackgroundResource(R.drawable.button);

        others_item.addView(feedback_item);
        others_item.addView(inflater.inflate(R.layout.divider, null));

        View setting_about = inflater.inflate(R.layout.setting_list_item, null);
        // The "about" tag selects the about menu in onCreateContextMenu.
        setting_about.setTag("about");
        ((TextView) setting_about.findViewById(R.id.name)).setText(getString(R.string.about_bravolol));

        setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerForContextMenu(v);
                getActivity().openContextMenu(v);
                unregisterForContextMenu(v);
            }
        });

        setting_about.setBackgroundResource(R.drawable.button);
        others_item.addView(setting_about);

        setting_extra = (ViewGroup) parent_view.findViewById(R.id.setting_extra);
        ViewGroup extra_item = (ViewGroup) parent_view.findViewById(R.id.container_extra);

        View setting_recording = inflater.inflate(R.layout.setting_list_item, null);
        recording_value = (TextView) setting_recording.findViewById(R.id.value);
        recording_value.setVisibility(View.VISIBLE);
        // The size is measured once at creation and updated only after a clear.
        recording_value.setText(getRecordFileSize());

        ((TextView) setting_recording.findViewById(R.id.name)).setText(R.string.del_all_recording);

        setting_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener cancel_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                DialogInterface.OnClickListener confirm_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The byte count is measured before deletion so the event reports what was
                        // removed. After clearing, the label is set to the zero-size string
                        // without measuring again.
                        sendTrackerEvent("App Information", "Cached Items Size",
                                "All Cleared Recordings", getRecordFileSize2());
                        clearAllRecordFiles();
                        recording_value.setText(AvailableSpaceHandler.getFileString(0));
                        dialog.cancel();
                    }
                };

                builder.setMessage(getString(R.string.del_all_recording_confirm));
                builder.setPositiveButton(getActivity().getResources().getString(R.string.yes), confirm_listener);
                builder.setNegativeButton(getActivity().getResources().getString(R.string.no), cancel_listener);

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        setting_recording.setBackgroundResource(R.drawable.button);
        extra_item.addView(setting_recording);
        extra_item.addView(inflater.inflate(R.layout.divider, null));

        restore_view = inflater.inflate(R.layout.setting_list_item, null);
        ((TextView) restore_view.findViewById(R.id.name)).setText(R.string.purchase_restore);

        restore_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when SharedClass.biller is null.
                if (SharedClass.biller != null) SharedClass.biller.startRestore();
            }
        });

        restore_view.setBackgroundResource(R.drawable.button);

        extra_item.addView(restore_view);

        restore_spacer = inflater.inflate(R.layout.divider, null);
        extra_item.addView(restore_spacer);

        View privacy_policy = inflater.inflate(R.layout.setting_list_item, null);
        ((TextView) privacy_policy.findViewById(R.id.name)).setText(getString(R.string.privacy_policy));

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens SharedClass.policyLink through ACTION_VIEW. Any failure, such as no
                    // app to handle the link, is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.policyLink));
                    startActivity(browserIntent);
                } catch (Exception e) {

                }
            }
        });

        privacy_policy.setBackgroundResource(R.drawable.button);
        extra_item.addView(privacy_policy);

        return parent_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu lets onOptionsItemSelected receive the action bar home item.
        create = true;
        setHasOptionsMenu(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept in a field because onContextItemSelected inflates the rating dialog after
        // onCreateView has returned.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Up navigation is enabled here, and the home item it produces is handled in
        // onOptionsItemSelected by going back.
        setActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.settings));

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            onAudioFocus = new OnAudioFocus(this);
        }
        if (create) {
            // A one-shot layout listener that only removes itself on the first layout pass. It
            // uses the API 16 method name where available, the older name otherwise, and the older
            // name again if the newer one is missing or throws.
            parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    try {
                        ViewTreeObserver obs = parent_view.getViewTreeObserver();
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= 16)
                                parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            else
                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (NoSuchMethodError | Exception ex) {
                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // The languages are read here, and onStart and the slider depend on them, which sets the
        // required order: onCreateView, then onActivityCreated, then onStart.
        preferred_lang = SharedClass.getPreferredLanguageSetting(getActivity());
        learn_lang = SharedClass.getLearnLanguageSetting(getActivity());
        create = false;

        // Below API 23 the slider row is hidden, since the speed is applied with
        // setPlaybackParams. From 23 up, a divider goes in at index 1 between the slider and
        // auto-play rows, and the slow and fast icons are tinted.
        if (Build.VERSION.SDK_INT < 23) {
            setting_sound.setVisibility(View.GONE);
        } else {

            // Add divider
            ((ViewGroup) parent_view.findViewById(R.id.container_voice)).addView(inflater.inflate(R.layout.divider, null), 1);
            // If available add tint to icon
            SharedClass.setTint(getActivity(), (ImageView) setting_sound.findViewById(R.id.left_img), R.drawable.slow, R.color.setting_word_color, R.color.setting_word_color, R.color.setting_word_color, false);
            SharedClass.setTint(getActivity(), (ImageView) setting_sound.findViewById(R.id.right_img), R.drawable.fast, R.color.setting_word_color, R.color.setting_word_color, R.color.setting_word_color, false);
        }

        // The version row is appended to settings_container inside a try. A failure such as
        // getPackageInfo throwing leaves the row missing or only partly configured.
        try {
            View setting_version = inflater.inflate(R.layout.setting_list_item, null);
            // Top padding is halved and bottom padding multiplied by four. For example, 16px
            // becomes 8px on top and 64px on the bottom.
            setting_version.setPadding(setting_version.getPaddingLeft(), setting_version.getPaddingTop() / 2, setting_version.getPaddingRight(), setting_version.getPaddingBottom() * 4);
            ((ImageView) setting_version.findViewById(R.id.icon)).setVisibility(View.GONE);
            setting_version.findViewById(R.id.name).setVisibility(View.GONE);
            setting_version.findViewById(R.id.name2).setVisibility(View.VISIBLE);
            ((TextView) setting_version.findViewById(R.id.name2)).setText(getString(R.string.build_version) + "  " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);

            // The size of the hidden name text is read only as a reference. Unit 0 means pixels,
            // so a 40px name size gives a 36px version label.
            float name_size = ((TextView) setting_version.findViewById(R.id.name)).getTextSize();
            ((TextView) setting_version.findViewById(R.id.name2)).setTextSize(0, 0.9f * name_size);
            ((TextView) setting_version.findViewById(R.id.name2)).setTextColor(getResources().getColor(R.color.setting_word_color));

            setting_version.findViewById(R.id.value).setVisibility(View.GONE);
            ((ViewGroup) parent_view.findViewById(R.id.settings_container)).addView(setting_version);

            // The three nested containers are switched to WRAP_CONTENT height so the row shrinks
            // to its one line of text. The casts require LinearLayout parents in the layout.
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ((ViewGroup) setting_version.findViewById(R.id.setting_type_normal)).getLayoutParams();
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            setting_version.findViewById(R.id.setting_type_normal).setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ((TextView) setting_version.findViewById(R.id.name2)).getLayoutParams();
            lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            setting_version.findViewById(R.id.name2).setLayoutParams(lp2);

            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) setting_version.findViewById(R.id.setting_first).getLayoutParams();
            lp3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            setting_version.findViewById(R.id.setting_first).setLayoutParams(lp3);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        SharedClass.appendLog("MenuScenario Destroy ");

        super.onDestroy();

        // View references are dropped after super.onDestroy so the detached view tree isn't kept
        // alive by this fragment.
        setting_voice = null;
        setting_sound = null;
        setting_general = null;
        setting_others = null;
        setting_extra = null;
        parent_control_view = long_press_view = show_phonetic_view = auto_play_view = null;
        auto_play_value = parent_control_value = long_press_value = show_phonetic_value = null;
        font_size_view = null;
        font_size_value = null;
        version_value = null;
        restore_spacer = null;
        share_dialog = null;
        speed_setting = null;
        recording_value = null;
        font_dialog = null;

        // Deletes the three sound files that SharedClass names inside the app's files directory,
        // then the processed sound files under extra_path.
        File sound_file = new File(getActivity().getFilesDir() + File.separator + SharedClass.sound_filename);
        if (sound_file.exists())
            sound_file.delete();

        sound_file = new File(getActivity().getFilesDir() + File.separator + SharedClass.sound_filename2);
        if (sound_file.exists())
            sound_file.delete();

        sound_file = new File(getActivity().getFilesDir() + File.separator + SharedClass.sound_filename3);
        if (sound_file.exists())
            sound_file.delete();

        clearAllProcessedSoundFiles();

        // Gives up any focus still held from a sample. onAudioFocus exists only when this same
        // version check passed in onActivityCreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioManager.abandonAudioFocus(onAudioFocus);
        }
        audioManager = null;
        onAudioFocus = null;

        // release the media player
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        player = null;

        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;

        // Asks the runtime for garbage collection twice after freeing the player and views.
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Brings controls in line with SharedClass each time the fragment becomes visible. It uses
     * fields from both onCreateView and onActivityCreated.
     */
    public void onStart() {
        create = false;

        // setChecked fires the switch listener only when the state changes, and then writes the
        // same value back to SharedClass.
        if (SharedClass.auto_play) {
            auto_play_value.setChecked(true);
        } else {
            auto_play_value.setChecked(false);
        }

        // The phonetic row is shown only when the learning language has readings and differs from
        // the preferred language. Otherwise it is hidden whatever show_phonetic says.
        if (SharedClass.hasReading(learn_lang) && !learn_lang.equals(preferred_lang)) {
            if (SharedClass.show_phonetic) {
                show_phonetic_value.setChecked(true);
            } else {
                show_phonetic_value.setChecked(false);
            }

            show_phonetic_view.setVisibility(View.VISIBLE);
        } else {
            show_phonetic_view.setVisibility(View.GONE);
        }

        boolean show_data = false;
        if (SharedClass.pro)
            show_data = true;

        // The slider is set to the stored index without firing playback, since playback runs only
        // on touch release.
        speed_setting.setProgress(SharedClass.sound_speed_index);

        // For pro users the restore row and its divider are hidden together, so no stray divider
        // is left.
        if(SharedClass.pro) {
            restore_view.setVisibility(View.GONE);
            restore_spacer.setVisibility(View.GONE);
        }
        else {
            restore_view.setVisibility(View.VISIBLE);
            restore_spacer.setVisibility(View.VISIBLE);
        }

        if (SharedClass.parent_control) {
            parent_control_value.setChecked(true);
        } else {
            parent_control_value.setChecked(false);

        }

        super.onStart();
    }

    public void onResume() {
        super.onResume();

        // Any index outside 0 to 3 leaves the label as it was.
        switch (SharedClass.font_size_index) {
            case 3:
                font_size_value.setText(R.string.font_size_extra_large);
                break;

            case 2:
                font_size_value.setText(R.string.font_size_large);
                break;

            case 1:
                font_size_value.setText(R.string.font_size_normal);
                break;

            case 0:
                font_size_value.setText(R.string.font_size_small);
                break;
        }

        // Clears the pause flag held in FragmentClass.
        pause = false;
    }

    public void onPause() {
        // Only pauses, so the player can still be released by onCompletion or onDestroy later.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        super.onPause();
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // No menu is built when the activity is gone, finishing or the fragment is being removed.
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (isRemoving()) return;

        SharedClass.appendLog("onCreateContextMenu ");
        // Views without a tag return here before even the cancel item is added.
        if (v.getTag() == null) return;

        SharedClass.appendLog("onCreateContextMenu " + v.getTag());
        if (((String) v.getTag()).equals("feedback")) {
            menu.setHeaderTitle(getResources().getString(R.string.feedback_support));
            // Item ids are what onContextItemSelected switches on. Feedback offers 7 for a
            // suggestion, 6 for a problem report and 10 for rating.
            menu.add(0, 7, 0, getResources().getString(R.string.make_suggest));
            menu.add(0, 6, 0, getResources().getString(R.string.report_problem));
            menu.add(0, 10, 0, getResources().getString(R.string.rate_experience));
        } else if (((String) v.getTag()).equals("about")) {
            menu.setHeaderTitle(getResources().getString(R.string.about_bravolol));
            // The about menu offers 3 for the home page, 9 for Instagram, 4 for Twitter and 5 for
            // Facebook.
            menu.add(0, 3, 0, getResources().getString(R.string.about_us));

            menu.add(0, 9, 0, getResources().getString(R.string.follow_instagram));
            menu.add(0, 4, 0, getResources().getString(R.string.follow_twitter));
            menu.add(0, 5, 0, getResources().getString(R.string.like_fb));
        }

        // Cancel uses id -1, which has no case and is passed to super in the default branch.
        menu.add(0, -1, 0, getResources().getString(R.string.cancel));
    }


    public boolean onContextItemSelected(MenuItem item) {
        // Returning true marks the item as handled even when nothing is done because the fragment
        // is going away.
        if (getActivity() == null) return true;
        if (getActivity().isFinishing()) return true;
        if (isRemoving()) return true;
        switch (item.getItemId()) {
            case 3:
                try {
                    Intent name_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.homePage));
                    startActivity(name_intent);
                } catch (Exception e) {
                }
                break;
            case 4:
                // Each social action reports SharedClass.tap_count as the event label.
                sendTrackerEvent("Track social", "Follow us on Twitter", "" + SharedClass.tap_count);

                try {
                    String media_name = getString(R.string.twit_name);
                    // When isExist reports the name, the app page is tried first. If that launch
                    // throws, it is logged and the web page below opens instead.
                    if (isExist(media_name)) {
                        try {
                            Intent facebookIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.twitAppPage));
                            facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(facebookIntent);
                            return true;
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }

                    SharedClass.appendLog(SharedClass.twitPage);
                    Intent twit_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.twitPage));
                    getActivity().startActivity(twit_intent);

                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                break;
            case 5:
                sendTrackerEvent("Track social", "Fan us on Facebook", "" + SharedClass.tap_count);

                try {
                    String media_name = getString(R.string.fb_package);

                    // The app launch shares the outer try, so if it throws, the web page is
                    // skipped and nothing opens.
                    if (isExist(media_name)) {
                        Intent facebookIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.fbAppPage));
                        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(facebookIntent);
                        return true;
                    }

                    Intent twit_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.fbPage));
                    getActivity().startActivity(twit_intent);

                } catch (Exception e) {
                }
                break;
            case 6:
                // The feedback template has "$2" replaced by app_name2 plus the id_name in
                // parentheses, then "$1" replaced by the category string, here problem.
                SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2) + " (" + getString(R.string.id_name) + ")").replace("$1", getString(R.string.problem)));

                sendTrackerEvent("Track rating", "Send problem via Settings", "" + SharedClass.tap_count, 1);
                break;
            case 7:
                // Same template as the problem report, with the suggestion string in place of
                // "$1".
                SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2) + " (" + getString(R.string.id_name) + ")").replace("$1", getString(R.string.suggestion)));

                sendTrackerEvent("Track rating", "Send suggestion via Settings", "" + SharedClass.tap_count, 1);
                break;
            case 8:
                // Same template with the feedback string. The menus above add no item with id 8.
                SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2) + " (" + getString(R.string.id_name) + ")").replace("$1", getString(R.string.feedback)));

                sendTrackerEvent("Track rating", "Send feedback via Settings", "" + SharedClass.tap_count, 1);
                break;
            case 9:
                sendTrackerEvent("Track social", "Follow us on Instagram", "" + SharedClass.tap_count);
                String media_name = "";
                try {
                    media_name = getString(R.string.instagram_name);

                    if (isExist(media_name)) {
                        Intent instagramIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page.replace("www.instagram.com/", "www.instagram.com/_u/")));
                        instagramIntent.setPackage(getString(R.string.instagram_name));
                        instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(instagramIntent);
                        return true;
                    }

                    // Reached when isExist reports the name absent. The unchanged page URL opens
                    // with whatever app handles it.
                    Intent twit_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SharedClass.instagram_page));
                    getActivity().startActivity(twit_intent);

                } catch (Exception e) {
                }
                break;
            case 10:
                // The custom layout's own title, spacer and message are hidden, so the builder's
                // title and message show instead. A five-star RatingBar is centred in
                // wrapper_content.
                View custom_view = inflater.inflate(R.layout.center_dialog, null);
                AlertDialog.Builder rating_dialog = new AlertDialog.Builder(getActivity());

                rating_dialog.setView(custom_view);
                rating_dialog.setTitle(R.string.experience_title);
                rating_dialog.setMessage(R.string.experience_msg);

                custom_view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
                custom_view.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
                custom_view.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
                custom_view.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin));

                final ViewGroup content_view = (ViewGroup) custom_view.findViewById(R.id.wrapper_content);

                rating_dialog.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // The dialog is created before the rating bar so the bar's listener can cancel it.
                final AlertDialog alertDialog = rating_dialog.create();

                RatingBar star_rating = new RatingBar(getActivity());
                star_rating.setNumStars(5);

                star_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Any change of rating closes the dialog at once and reports the star
                        // count.
                        alertDialog.cancel();
                        sendTrackerEvent("Track rating", "Rate stars for user experience",
                                ratingBar.getRating() + "", 1);

                        // Three stars or fewer, or compareStarRating returning true, leads to the
                        // feedback prompt. Otherwise the store prompt appears: 2 stars gives
                        // feedback, and 4 stars with compareStarRating false gives the store
                        // prompt.
                        if (ratingBar.getRating() <= 3 || SharedClass.compareStarRating(getActivity())) {
                            DialogInterface.OnClickListener cancel3_listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            DialogInterface.OnClickListener confirm_listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the same mail template as the menu items, with the
                                    // comments string in place of "$1".
                                    SharedClass.sendFeedback(getActivity(), getString(R.string.feedback_email).replace("$2", getString(R.string.app_name2) + " (" + getString(R.string.id_name) + ")").replace("$1", getString(R.string.comments)));
                                    sendTrackerEvent("Track rating", "Send comments via Settings", "" + SharedClass.tap_count, 1);
                                    dialog.cancel();
                                }
                            };

                            builder.setMessage(getString(R.string.feedback_msg));
                            builder.setTitle(getString(R.string.feedback_received));

                            builder.setPositiveButton(getActivity().getResources().getString(R.string.send_feedback), confirm_listener);
                            builder.setNegativeButton(getActivity().getResources().getString(R.string.no_thanks), cancel3_listener);
                            AlertDialog alert = builder.create();
                            // Not cancelable, so it closes only through one of its two buttons.
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            DialogInterface.OnClickListener cancel2_listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendTrackerEvent("Track rating", "Tap later via Settings", "" + SharedClass.tap_count);
                                    dialog.cancel();
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            DialogInterface.OnClickListener confirm_listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedClass.routeToAppStore(getActivity());
                                    sendTrackerEvent("Track rating", "Go app store via Settings", "" + SharedClass.tap_count);
                                    dialog.cancel();
                                }
                            };

                            builder.setMessage(getString(R.string.rate_msg));
                            builder.setTitle(getString(R.string.rate_result));

                            builder.setPositiveButton(getActivity().getResources().getString(R.string.rate_now), confirm_listener);
                            builder.setNegativeButton(getActivity().getResources().getString(R.string.later), cancel2_listener);
                            AlertDialog alert = builder.create();
                            alert.setCancelable(false);

                            alert.show();
                        }
                    }
                });

                ((LinearLayout) content_view).setGravity(Gravity.CENTER);
                content_view.addView(star_rating, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // The rating dialog can't be dismissed by back or outside taps. Not now or
                // choosing a rating closes it.
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
            default:
                // Unknown ids, including cancel (-1), go to the default handling.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar Up button acts as the back button.
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                getActivity().onBackPressed();
                return true;

        }
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the fragment so it can reach its current player. It pauses on permanent or transient
     * focus loss, ignores every other focus change and never resumes on regain.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        SettingFragment fragment;

        public OnAudioFocus(SettingFragment frag) {
            fragment = frag;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time; pause playback
                    if (fragment.player != null && fragment.player.isPlaying()) fragment.player.pause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time; pause playback
                    if (fragment.player != null && fragment.player.isPlaying()) fragment.player.pause();
                    break;
            }
        }
    }

    /**
     * The super constructor gets no list, so getCount and getView read size_list directly and the
     * adapter's own item storage stays empty.
     */
    private class FontSizeAdapter extends ArrayAdapter<String> {
        ArrayList<String> size_list;

        Context context;

        public FontSizeAdapter(Context activity, ArrayList<String> l) {
            super(activity, R.layout.font_size_layout);
            size_list = l;
            context = activity;
        }

        @Override
        public int getCount() {
            return size_list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItem = convertView;

            // A recycled row is reused and only inflated when none is given.
            if (listItem == null)
                listItem = ((Activity) context).getLayoutInflater().inflate(R.layout.font_size_layout, null, false);

            // Full dialog padding at the sides and half of it at the top and bottom of each entry.
            listItem.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material),
                    getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2,
                    getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material),
                    getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2);

            CheckedTextView country_view = (CheckedTextView) listItem.findViewById(R.id.country_name);

            country_view.setText(size_list.get(position));

            // Each entry is drawn at its own size: font_size_values at that position times 24sp on
            // large screens, or times 22sp otherwise. A value of 1.2 gives 28.8sp or 26.4sp.
            if (SharedClass.isLargeScreen(getActivity()))
                country_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 24);
            else
                country_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedClass.font_size_values[position] * 22);

            country_view.setChecked(false);
            // Mark the currently selected size
            if (position == SharedClass.font_size_index) {
                country_view.setChecked(true);
            } else {
                country_view.setChecked(false);
            }
            return listItem;
        }

        @Override
        public void clear() {
            // Empties the shared list and drops the list and context references.
            if (size_list != null) size_list.clear();

            size_list = null;
            context = null;
        }
    }

    /**
     * Deletes files directly in extra_path plus record_folder whose names end in "_" plus
     * record_filename or record_filename2. Other files and subfolders are left alone, and any
     * exception, including a null listing, is logged.
     */
    private void clearAllRecordFiles() {
        File file = new File(SharedClass.extra_path + SharedClass.record_folder);

        try {
            if (file.exists() && file.isDirectory()) {

                File[] files = file.listFiles();
                for (File each : files) {

                    if (each.isFile() && each.exists()) {

                        if (each.getName().endsWith("_" + SharedClass.record_filename)) {
                            each.delete();
                            continue;
                        }

                        if (each.getName().endsWith("_" + SharedClass.record_filename2)) {
                            each.delete();
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Processed sound files are removed by SharedClass under extra_path, unlike the three files
     * that onDestroy deletes from the files directory.
     */
    private void clearAllProcessedSoundFiles() {
        SharedClass.clearAllSoundFiles(SharedClass.extra_path);
    }

    /**
     * Sums the sizes of the files that clearAllRecordFiles would delete, using the same name
     * suffixes, and formats the total with getFileString. For example, matches of 1000 and 2500
     * bytes are passed as 3500.
     */
    private String getRecordFileSize() {
        File file = new File(SharedClass.extra_path + SharedClass.record_folder);

        long record_size = 0;
        try {
            SharedClass.appendLog(" getRecordFileSize  ");
            if (file.exists() && file.isDirectory()) {

                File[] files = file.listFiles();
                for (File each : files) {

                    if (each.isFile()) {
                        SharedClass.appendLog(record_size + "   " + each.getName());

                        if (each.getName().endsWith("_" + SharedClass.record_filename)) {
                            record_size += each.length();
                        } else if (each.getName().endsWith("_" + SharedClass.record_filename2)) {
                            record_size += each.length();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        // Returns the formatted zero total when the folder is missing or listing fails.
        return AvailableSpaceHandler.getFileString(record_size);
    }


    /**
     * Same total as getRecordFileSize but returned as raw bytes. It is the value sent with the
     * tracker event before recordings are cleared.
     */
    private long getRecordFileSize2() {
        File file = new File(SharedClass.extra_path + SharedClass.record_folder);

        long record_size = 0;
        try {
            SharedClass.appendLog(" getRecordFileSize  ");
            if (file.exists() && file.isDirectory()) {

                File[] files = file.listFiles();
                for (File each : files) {

                    if (each.isFile()) {
                        SharedClass.appendLog(record_size + "   " + each.getName());

                        if (each.getName().endsWith("_" + SharedClass.record_filename)) {

                            record_size += each.length();
                        } else if (each.getName().endsWith("_" + SharedClass.record_filename2)) {
                            record_size += each.length();

                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return record_size;
    }

}
