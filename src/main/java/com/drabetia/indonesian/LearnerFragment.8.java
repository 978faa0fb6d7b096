package com.drabetia.indonesian;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Random;

public class LearnerFragment extends FragmentClass {
    public RecyclerView list_view;
    TermListAdapter term_adapter;
    TermCardAdapter term_card_adapter;
    Menu menu;
    String scenario_title;
    int category;
    int scenario_id;
    SearchView search_view;
    String scenario;
    public boolean isRecording;
    public MediaRecorder recorder;
    public String learn_lang, preferred_lang;
    public MediaPlayer record_player;
    private boolean show_menu;
    private boolean card_mode;
    private ViewGroup container;
    private boolean suggest;
    private boolean changed_voice;
    private boolean show_dialog;
    boolean edit;
    boolean unlock;
    boolean create;
    int searched;
    boolean search;
    String searchKeywords;
    boolean fav;
    boolean open;
    boolean start;
    Term opened_term;
    public Handler readyHandler2;
    public boolean clicked_term;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        SharedClass.appendLog("LF onPrepareOptionsMenu "+fav);
        boolean gottaBreak = false;
        if (!(show_menu)) {

            return;
        }
        if (menu==null) {
            return;
        }
        SharedClass.appendLog("LF onPrepareOptionsMenu  2 "+fav);
        if (search_view!=null&&learn_lang!=null&&preferred_lang!=null&&getActivity()!=null) {
            String learn_name = getString(SharedClass.getResource(getActivity(), learn_lang.toLowerCase() + "_name", "string"));
            if (learn_lang.startsWith("zh")) {
                learn_name = getString(R.string.zh_name);
            }
            if (learn_lang.startsWith("en")) {
                learn_name = getString(R.string.en_name);
            }
            if (learn_lang.startsWith("es")) {
                learn_name = getString(R.string.es_name);
            }
            String preferred_name = getString(SharedClass.getResource(getActivity(), preferred_lang.toLowerCase() + "_name", "string"));
            if (preferred_lang.startsWith("zh")) {
                preferred_name = getString(R.string.zh_name);
            }
            if (preferred_lang.startsWith("en")) {
                preferred_name = getString(R.string.en_name);
            }
            if (preferred_lang.startsWith("es")) {
                preferred_name = getString(R.string.es_name);
            }
            if (!preferred_name.equals(learn_name)) {
                search_view.setQueryHint(getString(R.string.search_hint).replace("1", learn_name).replace("2", preferred_name));
            } else {
                search_view.setQueryHint(getString(R.string.search_hint2));
            }
        }

        SharedClass.appendLog("update action bar "+search);
        try {
            if (search) {
                menu.findItem(R.id.search_option2).setVisible(true);
                menu.findItem(R.id.edit_option).setVisible(false);
                menu.findItem(R.id.del_all_option).setVisible(false);
                menu.findItem(R.id.convert_option).setVisible(false);
                for (int j=1;j<menu.size();j++) {
                    if (menu.getItem(j).getItemId()!=R.id.voice_option)
                        MenuItemCompat.setShowAsAction(menu.getItem(j), MenuItemCompat.SHOW_AS_ACTION_NEVER);
                }
                if (search_view!=null) {
                    if (search_view.getQuery().toString().trim().length()==0)
                        search_view.findViewById(R.id.search_close_btn).setVisibility(View.GONE);
                    else
                        search_view.findViewById(R.id.search_close_btn).setVisibility(View.VISIBLE);
                }
            } else {
                if (suggest) {
                    gottaBreak = true;
                }
                if (!gottaBreak) {
                    menu.findItem(R.id.search_option2).setVisible(false);
                    menu.findItem(R.id.convert_option).setVisible(true);
                    if (fav) {
                        if (open) {
                            menu.findItem(R.id.edit_option).setVisible(true);
                            menu.findItem(R.id.search_option2).setVisible(false);
                            menu.findItem(R.id.edit_option).setTitle(R.string.edit);
                            menu.findItem(R.id.edit_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.edit));
                            menu.findItem(R.id.del_all_option).setVisible(false);
                            menu.findItem(R.id.play_option).setVisible(true);
                            menu.findItem(R.id.convert_option).setVisible(true);
                            if (edit) {
                                menu.findItem(R.id.edit_option).setTitle(R.string.done);
                                menu.findItem(R.id.edit_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.done));
                                menu.findItem(R.id.del_all_option).setVisible(true);
                                menu.findItem(R.id.play_option).setVisible(false);
                                menu.findItem(R.id.convert_option).setVisible(false);
                            }
                            if (card_mode) {
                                menu.findItem(R.id.edit_option).setVisible(false);
                                menu.findItem(R.id.del_all_option).setVisible(false);
                            }
                            if (term_adapter!=null) {
                                if (term_adapter.getItemCount2() <= 1) {
                                    menu.findItem(R.id.play_option).setVisible(false);
                                    menu.findItem(R.id.convert_option).setVisible(false);
                                    menu.findItem(R.id.del_all_option).setVisible(false);
                                    menu.findItem(R.id.edit_option).setVisible(false);
                                }
                            } else if (term_card_adapter!=null) {
                                if (term_card_adapter.getCount2() < 1) {
                                    menu.findItem(R.id.play_option).setVisible(false);
                                    menu.findItem(R.id.convert_option).setVisible(false);
                                    menu.findItem(R.id.del_all_option).setVisible(false);
                                    menu.findItem(R.id.edit_option).setVisible(false);
                                }
                            }
                        } else {
                            menu.findItem(R.id.play_option).setVisible(false);
                            menu.findItem(R.id.convert_option).setVisible(false);
                            menu.findItem(R.id.del_all_option).setVisible(false);
                            menu.findItem(R.id.edit_option).setVisible(false);
                        }
                    } else {
                        menu.findItem(R.id.edit_option).setVisible(false);
                        menu.findItem(R.id.del_all_option).setVisible(false);
                        if (open) {
                            menu.findItem(R.id.play_option).setVisible(true);
                        } else {
                            menu.findItem(R.id.play_option).setVisible(false);
                        }
                    }
                }
            }
            if (!suggest) {
                if (menu.findItem(R.id.convert_option).isVisible()) {
                    if (card_mode) {
                        menu.findItem(R.id.convert_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.phrases));
                        menu.findItem(R.id.convert_option).setTitle(R.string.phrases);
                    } else {
                        menu.findItem(R.id.convert_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.flashcards));
                        menu.findItem(R.id.convert_option).setTitle(R.string.flashcards);

                    }
                }
            }

            if (!suggest) {
                menu.findItem(R.id.play_option).setVisible(false);
            }
            menu.findItem(R.id.voice_option).setVisible(false);
            if (SharedClass.hasGenderVoice(learn_lang)) {
                if (edit) {
                    menu.findItem(R.id.voice_option).setVisible(false);
                } else {
                    if (fav && SharedClass.helper.checkFavNum(learn_lang) == 0) {
                        menu.findItem(R.id.voice_option).setVisible(false);
                    } else {
                        menu.findItem(R.id.voice_option).setVisible(true);
                        if (SharedClass.voice_type.equals("m")) {
                            menu.findItem(R.id.voice_option).setTitle(R.string.male);
                            menu.findItem(R.id.voice_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.man2));
                        } else {
                            menu.findItem(R.id.voice_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.woman2));
                            menu.findItem(R.id.voice_option).setTitle(R.string.female);
                        }
                    }
                }
            }
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                String title = item.getTitle().toString();
                Spannable spanText = new SpannableString(title);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle(spanText);
            }
        } catch (Exception e) {
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        SharedClass.appendLog("LF onOptionsItemSelected "+fav);
        if (!(show_menu)) {




            return super.onOptionsItemSelected(item);
        }
        if (getActivity()==null) {
            return super.onOptionsItemSelected(item);
        }
        if (menu==null) {
            return super.onOptionsItemSelected(item);
        }
        if (card_mode) {
            if (!isSuggest()) {
                hideCardSelector();
            }
        }
        SharedClass.appendLog("LF onOptionsItemSelected "+item.getItemId()+fav);
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.convert_option:
                if (container==null) {
                    return true;
                }
                if (opened_term!=null) {
                    SharedClass.appendLog("convert_option open "+opened_term.getId());
                }

                stopPlayAll();
                if (card_mode) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        LearnerFragment learnerFragment = new LearnerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", scenario_title);
                        bundle.putInt("id", scenario_id);
                        bundle.putInt("category", category);
                    bundle.putString("filename", scenario);
                        bundle.putBoolean("search", search);
                        bundle.putBoolean("favourite", fav);
                        bundle.putBoolean("unlock", unlock);
                        bundle.putBoolean("card", false);
                        bundle.putBoolean("open", open);
                        bundle.putBoolean("first", false);
                        bundle.putBoolean("show_dialog", show_dialog);
                    if (opened_term!=null&&open)
                        bundle.putString("opened", opened_term.getId());
                        learnerFragment.setArguments(bundle);
                    if (!fav) {
                            ft.addToBackStack("learn");
                            ft.add(container.getId(), learnerFragment, "learn");
                            SharedClass.setShowCard(getActivity(), false);
                        } else {
                            ft.add(container.getId(), learnerFragment, "fav");
                        }
                    ft.commit();
                    show_menu = false;
                    learnerFragment.setShowMenu(true);

                    if (!fav) {
                            FragmentTransaction ft2 = fragmentManager.beginTransaction();
                            ft2.remove(this);
                            ft2.commit();
                        }
                }
                else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    LearnerFragment learnerFragment = new LearnerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", scenario_title);
                    bundle.putInt("id", scenario_id);
                    bundle.putInt("category", category);
                    bundle.putString("filename", scenario);
                    bundle.putBoolean("search", search);
                    bundle.putBoolean("favourite", fav);
                    bundle.putBoolean("unlock", unlock);
                    bundle.putBoolean("card", true);
                    bundle.putBoolean("first", false);
                    bundle.putBoolean("open", open);
                    bundle.putBoolean("show_dialog", show_dialog);
                    if (opened_term!=null) {
                        bundle.putString("opened", opened_term.getId());
                    }
                    learnerFragment.setArguments(bundle);
                    if (!fav) {
                        ft.addToBackStack("learn");
                        ft.add(container.getId(), learnerFragment, "learn");
                        SharedClass.setShowCard(getActivity(), true);
                    } else {
                        ft.add(container.getId(), learnerFragment, "fav");
                    }
                    try {
                        ft.commit();
                    } catch (Exception ex) {

                    }
                    show_menu = false;
                    learnerFragment.setShowMenu(true);

                    if (!fav) {
                        FragmentTransaction ft2 = fragmentManager.beginTransaction();
                        ft2.remove(this);
                        ft2.commit();
                    }
                }
                return true;
            case R.id.del_all_option:
                try {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SharedClass.helper!=null) {
                                SharedClass.helper.deleteAllFav(learn_lang);
                                try {
                                    if (term_adapter != null) {
                                        edit = false;
                                        term_adapter.hideEdit();
                                        term_adapter.clearList();
                                        term_adapter.notifyDataSetChanged();
                                    }
                                    menu.findItem(R.id.play_option).setVisible(false);
                                    menu.findItem(R.id.convert_option).setVisible(false);
                                    menu.findItem(R.id.del_all_option).setVisible(false);
                                    menu.findItem(R.id.edit_option).setVisible(false);
                                    menu.findItem(R.id.voice_option).setVisible(false);
                                    parent_view.findViewById(R.id.no_fav_img).setVisibility(View.VISIBLE);
                                    parent_view.findViewById(R.id.no_fav_msg).setVisibility(View.VISIBLE);
                                    parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                                    parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
                                    SharedClass.setTint(getActivity(), (ImageView) parent_view.findViewById(R.id.no_fav_img), R.drawable.favorite2, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                                    list_view.setVisibility(View.INVISIBLE);
                                    hideFAB();
                                } catch (Exception ex) {

                                }
                            }
                            sendTrackerEvent("Button action", "Tap clear all favorites", "Clear all favorites");
                            dialog.cancel();
                        }
                    };
                    DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendTrackerEvent("Button action", "Tap clear all favorites", "Cancel action");
                            dialog.cancel();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.del_all_his_confirm));
                    builder.setPositiveButton(getActivity().getResources().getString(R.string.yes), dialogClickListener);
                    builder.setNegativeButton(getActivity().getResources().getString(R.string.no), dialogClickListener2);
                    builder.create().show();

                } catch (Exception ex) {
                }
                return true;
            case R.id.edit_option:
                stopPlayAll();
                if (term_adapter==null)
                    return true;
                if (term_adapter!=null) {
                    if (term_adapter.getEditable()) {
                        String title = getString(R.string.edit);
                        Spannable spanText = new SpannableString(title);
                        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.setTitle(spanText);
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.edit));
                        term_adapter.hideEdit();
                        try {
                            menu.findItem(R.id.del_all_option).setVisible(false);
                            menu.findItem(R.id.convert_option).setVisible(true);
                            menu.findItem(R.id.voice_option).setVisible(false);
                            if (SharedClass.hasGenderVoice(learn_lang)) {
                                menu.findItem(R.id.voice_option).setVisible(true);
                            }
                        }
                        catch (Exception ex) {

                        }
                        try {
                            showFAB();
                        }
                        catch (Exception ex) {

                        }
                        updateFav();
                        edit = false;
                    } else {
                        if (term_adapter.getItemCount2()-1<=0) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(R.string.no_favourite);
                                builder.setMessage(R.string.no_favourite_msg);
                                builder.setNeutralButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } catch (Exception ex) {
                            }
                        }
                        else {

                            String title = getString(R.string.done);
                            Spannable spanText = new SpannableString(title);
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            item.setTitle(spanText);
                            item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.done));
                            term_adapter.showEdit();
                            try {
                                menu.findItem(R.id.del_all_option).setVisible(true);
                                menu.findItem(R.id.play_option).setVisible(false);
                                menu.findItem(R.id.convert_option).setVisible(false);
                                menu.findItem(R.id.voice_option).setVisible(false);
                            }
                            catch (Exception ex) {

                            }
                            try {
                                hideFAB();
                            }
                            catch (Exception ex) {

                            }
                            edit = true;
                        }
                    }
                    term_adapter.notifyDataSetChanged();
                }

                return true;
            case R.id.play_option:
                startPlayAll();
                return true;
            case R.id.random_option:
                Random random = new Random();
                if (SharedClass.suggestionList!=null) {
                    if (opened_term!=null) {
                        if (term_card_adapter != null) {
                            term_card_adapter.leaveCard(opened_term);
                        }
                        if (opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).stop();
                            }
                        }
                        if (opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).stop();
                            }
                        }
                        opened_term.releasePlayers(getActivity());
                    }
                    if (recorder!=null) {
                        if (isRecording)
                            recorder.stop();
                        recorder.release();
                        recorder=null;
                    }
                    isRecording = false;
                    if (record_player!=null) {
                        record_player.release();
                        record_player=null;
                    }

                    opened_term = SharedClass.retrivalTerm(SharedClass.suggestionList.get(random.nextInt(SharedClass.suggestionList.size())), learn_lang, preferred_lang, 0, getActivity());
                    if (isLarge)
                        SharedClass.suggest_term = opened_term;
                    if (term_card_adapter!=null) {
                        term_card_adapter.updateSuggest(opened_term);
                        term_card_adapter.notifyDataSetChanged();
                    }
                }
                return true;
            case R.id.voice_option:
                changed_voice = true;
                clicked_term = true;
                stopPlayAll();

                if (SharedClass.voice_type.equals("f")) {
                    menu.findItem(R.id.voice_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.man2));
                    SharedClass.setVoiceType(getActivity(), "m");
                    menu.findItem(R.id.voice_option).setTitle(R.string.male);
                } else {
                    SharedClass.setVoiceType(getActivity(), "f");
                    menu.findItem(R.id.voice_option).setTitle(R.string.female);
                    menu.findItem(R.id.voice_option).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.woman2));
                }
                String title = menu.findItem(R.id.voice_option).getTitle().toString();
                Spannable spanText = new SpannableString(title);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.findItem(R.id.voice_option).setTitle(spanText);
                if (search) {
                    if (term_adapter!=null) {
                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
                        // Reloads the audio of the current search results with the new voice
                        class searchRunnable implements Runnable {
                            String word;
                            int id;

                            public searchRunnable(int id, String word) {
                                this.word = word;
                                this.id = id;
                            }

                            @Override
                            public void run() {
                                if (id!=searched) {
                                    return;
                                }
                                if (getActivity()==null) {
                                    return;
                                }
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                if (isRemoving()) {
                                    return;
                                }
                                try {
                                    ArrayList<Term> list = new ArrayList<>();
                                    if (term_adapter!=null) {
                                        list = term_adapter.getTerms();
                                    } else {
                                    return;
                                }
                                if (list != null) {
                                    for (Term result_item : list) {
                                        if (result_item != null) {
                                            if (!result_item.getId().equals("title") && !result_item.getId().equals("more")) {
                                                result_item.release2(getActivity());
                                                result_item.updateTerm();
                                                result_item.initMP(getActivity(), SharedClass.sound_speed);
                                            }
                                        }
                                    }
                                }
                                Message message2 = new Message();
                                readyHandler2.sendMessage(message2);
                                } catch (Exception ex) {
                                    SharedClass.appendLog(ex);
                                }
                            }
                        }
                        Thread t = new Thread(new searchRunnable(searched, searchKeywords));
                        t.start();
                    } else {
                        startSearch(searchKeywords);
                    }
                }
                else {
                    updateList();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);

    }


}
