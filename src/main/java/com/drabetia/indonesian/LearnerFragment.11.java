package com.drabetia.indonesian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass{
    private InterstitialAd interstitial_adview;
    private boolean showAds;
    private boolean isCache;

    private InterstitialAd interstitial_adview_admob;
    private RewardedAd interstitial_adview_reward;
    private boolean get_reward;

    AudioManager audioManager;
    public RecyclerView list_view;
    public LinearLayoutManager mLayoutManager;
    public MediaRecorder recorder;
    public int record_start;
    public boolean isRecording;
    public boolean playing_all;
    public RecordTask recordTask;
    OnAudioFocus onAudioFocus;
    LearnerFragment f;
    private boolean suggest;
    int visible_terms;
    int scroll;
    TermListAdapter term_adapter;
    TermCardAdapter term_card_adapter;
    VerticalViewPager viewPager;
    ViewGroup card_page_selector_container;
    private boolean card_mode;
    private boolean changed_voice;
    public boolean closing;
    public boolean clicked_term;

    Handler cardSelectHandler;
    Timer hide_selector_timer;
    boolean isSelectorTouch;

    boolean isReady;
    public Handler adsHandler2;
    public Handler adsHandler3;
    private boolean show_dialog;

    private FloatingActionButton fab;
    private boolean load_ads;
    boolean open;
    ArrayList<String> openScenarios;
    Term opened_term;
    public ProgressDialog progressDialog;
    private boolean show_menu;
    String scenario;
    String scenario_title;
    boolean edit;
    boolean search;
    boolean fav;
    boolean start;

    public boolean isCard(){
        return card_mode;
    }

    public boolean isSuggest(){
        return suggest;
    }

    public boolean isOpen(){
        if(term_adapter != null) {
            boolean open = term_adapter.getOpen();
            if(!open && (interstitial_adview != null || interstitial_adview_admob != null || interstitial_adview_reward != null) && (load_ads)){
                if(interstitial_adview_reward != null) open = get_reward;
                else open = this.open;
            }
            return open;
        }
        if(term_card_adapter != null) {
            boolean open = term_card_adapter.getOpen();
            if(!open && (interstitial_adview != null || interstitial_adview_admob != null || interstitial_adview_reward != null) && (load_ads)){
                if(interstitial_adview_reward != null) open = get_reward;
                else open = this.open;
            }
            return open;
        }
        return true;
    }

    public int getCardStartIndex(){
        if(term_card_adapter != null && term_card_adapter.getCount2() > 1){
            return 1;
        }
        return 0;
    }

    public void updatePlayAllItem(){
        if(getActivity() == null) return;
        if(fab == null) return;

        if (playing_all) {
            fab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pause));
            fab.hide();
            fab.show();
        } else {
            fab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_all));
            fab.hide();
            fab.show();
        }
    }

    public void showCardSelector(){
        if(suggest) return;
        if(playing_all) return;

        if(card_page_selector_container != null) {
            if(card_page_selector_container.getVisibility() == View.VISIBLE && card_page_selector_container.getAnimation() == null) return;
            if(card_page_selector_container.getVisibility() == View.GONE && card_page_selector_container.getAnimation() != null) {
                card_page_selector_container.clearAnimation();
                card_page_selector_container.setVisibility(View.VISIBLE);
                return;
            }

            if(android.os.Build.VERSION.SDK_INT >= 11){
                card_page_selector_container.clearAnimation();
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
                myFadeInAnimation.setDuration(500);
                myFadeInAnimation.setFillBefore(true);

                myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        try{
                            card_page_selector_container.clearAnimation();
                        }catch(Exception e){
                        }
                        try{
                            card_page_selector_container.setVisibility(View.VISIBLE);
                        }catch(Exception e){
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });

                card_page_selector_container.startAnimation(myFadeInAnimation);
            }
            else {
                card_page_selector_container.setVisibility(View.VISIBLE);
            }
            startSelectorTimer();
        }
    }
    public void startSelectorTimer(){
        if(suggest) return;

        if(hide_selector_timer != null)
            hide_selector_timer.cancel();

        if ((showAds = SharedClass.showNativeAds()) && !SharedClass.pro && !suggest) {
            generateAds();
        } else {
            if(term_card_adapter != null && opened_term != null) term_card_adapter.hideAdView(opened_term);
        }

        // Hide the selector after 5 seconds unless it is being touched
        TimerTask hide_selector = new TimerTask() {
            @Override
            public void run() {
                if(isSelectorTouch) return;
                cardSelectHandler.sendMessage(new Message());
            }
        };

        hide_selector_timer = new Timer();
        hide_selector_timer.schedule(hide_selector, 5000);
    }

    public void hideCardSelector(){
        if(suggest) return;

        if(hide_selector_timer != null)
            hide_selector_timer.cancel();
        isSelectorTouch = false;
        if(card_page_selector_container != null){
            if(card_page_selector_container.getVisibility() == View.GONE) return;
            if(android.os.Build.VERSION.SDK_INT >= 11){
                card_page_selector_container.clearAnimation();
                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                myFadeOutAnimation.setDuration(500);
                myFadeOutAnimation.setFillBefore(true);

                myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        try{
                            card_page_selector_container.clearAnimation();
                        }catch(Exception e){
                        }
                        try{
                            card_page_selector_container.setVisibility(View.GONE);
                        }catch(Exception e){
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });

                card_page_selector_container.startAnimation(myFadeOutAnimation);
            }
            else {
                card_page_selector_container.setVisibility(View.GONE);
            }
        }
    }

    public void startRecorder() {
        if(opened_term == null) return;
        if(opened_term.getView() == null) return;
        if(!card_mode){
            if(opened_term.getChildView() == null) return;
            if(opened_term.getChildView().findViewById(R.id.btn_record) == null) return;
        }

        // Recording starts once the start sound has been played
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if(parent_view == null) return;

                try {
                	getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                	
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncodingBitRate(128000);
                    recorder.setAudioSamplingRate(48000);
                    recorder.setAudioChannels(2);
                    File path_file = new File(getActivity().getFilesDir() + File.separator);
                    if(!path_file.exists()) {
                    	path_file.mkdir();
                    }
                    
                    recorder.setOutputFile(opened_term.getRecordFilePath());
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                    SharedClass.appendLog("record " + opened_term.getRecordFilePath());
                    requestAudioFocus();
                    recorder.prepare();
                    recorder.start();

                    record_start++;
                    isRecording = true;

                    if(opened_term.getChildView() != null){
                        View recorder = opened_term.getChildView().findViewById(R.id.icon_panel);
                        recorder.findViewById(R.id.btn_play).setVisibility(View.GONE);

                        CircleView circle = (CircleView) recorder.findViewById(R.id.btn_record).findViewById(R.id.circle);
                        View icon_view = recorder.findViewById(R.id.btn_record).findViewById(R.id.icon);
                        RelativeLayout.LayoutParams recorder_circle_params = (RelativeLayout.LayoutParams) icon_view.getLayoutParams();

                        RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();
                        int width = recorder_circle_params.width + recorder_circle_params.rightMargin + recorder_circle_params.leftMargin
                                - circle_params.rightMargin - circle_params.leftMargin;
                        int height = recorder_circle_params.height + recorder_circle_params.topMargin + recorder_circle_params.bottomMargin
                                - circle_params.topMargin - circle_params.bottomMargin;
                        circle_params.width = width;
                        circle_params.height = height;
                        circle.setLayoutParams(circle_params);
                        circle.init(width, height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 0);
                        circle.setBackgroundResource(R.drawable.bg_term_selected);

                        circle = (CircleView) recorder.findViewById(R.id.btn_record).findViewById(R.id.circle2);

                        circle_params = (RelativeLayout.LayoutParams) circle.getLayoutParams();
                        circle_params.width = width;
                        circle_params.height= height;
                        circle.setSquare(false);
                        circle.setFill(true);
                        circle.setFill2(false);
                        circle.setLayoutParams(circle_params);
                        circle.init(width, height, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 0);
                    }
                    else{
                        if(opened_term.getView() != null && card_mode){
	                        CircleView circle = (CircleView) opened_term.getView().findViewById(R.id.recorder_row).findViewById(R.id.left_btn).findViewById(R.id.circle);
	                        circle.setSquare(true);
	                        circle.invalidate();
	                        ImageView icon_view = (ImageView) opened_term.getView().findViewById(R.id.recorder_row).findViewById(R.id.left_btn).findViewById(R.id.icon);
	                        icon_view.setVisibility(View.INVISIBLE);
                        }
                    }

                    if(recordTask != null && !recordTask.isCancelled()) recordTask.cancel(true);
                    recordTask = new RecordTask(opened_term);
                    recordTask.execute();
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                super.handleMessage(msg);
            }
        };

        SharedClass.playSound(getActivity(), R.raw.record_start, handler);
    }

    public void setShowMenu(boolean show){
    	this.show_menu = show;
    	if(show){
            if(fab != null && !suggest){
                SharedClass.appendLog("LearnerF setSHOW set FAB " + scenario + " " + open + " " + show_menu);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPlayAll();
                    }
                });
                updatePlayAllItem();
            }

            if(fav){
                ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setHomeButtonEnabled(false);
                }
            }
            else {
                try {
                    ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setHomeButtonEnabled(true);
                    }
                    SharedClass.appendLog("show " + scenario_title + " " + open);
                    if(!open) {
                        if (search) showFAB();
                        else hideFAB();
                    }
                } catch (Exception e) {
                }
            }
    	}
    	else{
	        if (fav && this.edit) {
	            this.edit = false;
	        }
            onPause();
    	}
    }

    public boolean handleClose(){
        if(closing) return false;
        if(!checkConnection()) return false;
        if(suggest) return false;
        if(SharedClass.pro) return false;
        if(fav) return false;
        if(SharedClass.iap_type == 0) return false;
        if(load_ads && !isCache) return false;
        if(getActivity() == null) return false;

        boolean show_interstitial = clicked_term;

        if(fav){
            if(!open) show_interstitial = true;
            else show_interstitial = false;
        }
        else if(search) {
            if (!open) show_interstitial = false;
        }
        else {
            if(!open) show_interstitial = false;
        }

        if(show_interstitial){
            return SharedClass.openInAppDialog(getActivity());
        }

        return false;
    }

    private void openScenarioFail() {
        if(!show_menu) return;
        if(isCache) return;

        Activity activity= getActivity();
        if(activity == null) return;

        if(!search) open = false;
        else if(SharedClass.iap_type == 0) {
            if (openScenarios != null && openScenarios.size() > 0) {
                openScenarios.remove(openScenarios.size() - 1);
            }
        }
        else{
            open = false;
        }

        Toast.makeText(activity, getString(R.string.ads_msg), Toast.LENGTH_SHORT).show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(adsHandler2 != null && !pause)
                    adsHandler2.sendMessage(new Message());
            }
        }, 500);
    }

    private void openScenarioLoading() {
        if(!show_menu) return;
        if(isCache) return;

        Activity activity= getActivity();
        if(activity == null) return;

        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.ads_msg2), true);
        }
        catch (Exception e){
            SharedClass.appendLog(e);
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.remove("rewarded");
        editor.commit();
        get_reward = false;
        show_dialog = false;

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (adsHandler3 != null){
                    adsHandler3.sendMessage(new Message());
                }
            }
        }, 2000);
    }

    private void openScenario() {
        if(!show_menu) return;
        if(isCache) return;

        Activity activity= getActivity();
        if(activity == null) return;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.remove("rewarded");
        editor.commit();

        if(term_adapter != null) {

            if (openScenarios != null) term_adapter.openUnlock(openScenarios);
            else term_adapter.openUnlock();

            // Reattach the adapter so unlocked terms are redrawn, keeping the scroll position
            if (mLayoutManager != null)
                scroll = mLayoutManager.findFirstVisibleItemPosition();
            else scroll = -1;
            list_view.setAdapter(null);
            list_view.setAdapter(term_adapter);
            if (mLayoutManager != null)
                visible_terms = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1;
            if (scroll != -1) {
                mLayoutManager.scrollToPositionWithOffset(scroll, 0);
            } else {
                if(opened_term != null) setCenterPosition(opened_term);
            }
        }
        else{
            if (term_card_adapter != null) {
                if (openScenarios != null) term_card_adapter.openUnlock(openScenarios);
                else term_card_adapter.openUnlock();

                if(term_card_adapter != null && viewPager != null) {
                	isReady = false;
                    int cur_item = viewPager.getCurrentItem();
                    viewPager.setAdapter(null);
                    viewPager.setAdapter(term_card_adapter);
                    viewPager.setCurrentItem(cur_item);

                    if (card_page_selector_container != null) card_page_selector_container.setVisibility(View.GONE);

                    isReady = true;
                }
            }
        }

        if(!search || (search && SharedClass.iap_type == 1)){
            showFAB();
            open = true;

            if(fab != null){
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPlayAll();
                    }
                });
            }
            updatePlayAllItem();
        }

        showBanner();

        if(getActivity() != null && !search) getActivity().invalidateOptionsMenu();
    }
    
    public void hideFAB(){
        if(getActivity() == null) return;
    	if(!show_menu) return;

        if(getActivity() instanceof Phrasebook){
            fab = ((Phrasebook)getActivity()).getFab();
            ((Phrasebook)getActivity()).hideFAB();
        }
        else if(getActivity() instanceof Learner){
            fab = ((Learner)getActivity()).getFab();
            ((Learner)getActivity()).hideFAB();
        }
        else if(getActivity() instanceof SearchLearner){
            fab = ((SearchLearner)getActivity()).getFab();
            ((SearchLearner)getActivity()).hideFAB();
        }
    }
    public void showFAB(){
        if(getActivity() == null) return;
    	if(suggest) return;
    	if(!show_menu) return;

        if(getActivity() instanceof Phrasebook){
            fab = ((Phrasebook)getActivity()).getFab();
            ((Phrasebook)getActivity()).showFAB();
        }
        else if(getActivity() instanceof Learner){
            fab = ((Learner)getActivity()).getFab();
            ((Learner)getActivity()).showFAB();
        }
        else if(getActivity() instanceof SearchLearner){
            fab = ((SearchLearner)getActivity()).getFab();
            ((SearchLearner)getActivity()).showFAB();
        }

        if(fab != null){
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlayAll();
                }
            });
            updatePlayAllItem();
        }
    }
    
    public void requestAudioFocus(){
        if (Build.VERSION.SDK_INT >= 8) {
            if (audioManager != null && onAudioFocus != null) {
                audioManager.requestAudioFocus(f.onAudioFocus,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    public void releaseAudioFocus(){
        if (Build.VERSION.SDK_INT >= 8) {
            if (audioManager != null && onAudioFocus != null) {
                audioManager.abandonAudioFocus(onAudioFocus);
            }
        }
        if(changed_voice && opened_term != null){
            opened_term.releasePlayers(getActivity());
            if(card_mode) TermCardAdapter.resetAllButtons(opened_term, getActivity());
            else TermListAdapter.resetAllButtons(opened_term);
        }
        changed_voice = false;
    }
    public void setOpen(boolean value){
        open = value;
    }
    public void setClickTerm(boolean value){
        clicked_term = value;
    }
}
