package com.drabetia.indonesian;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass {
    private String current_provider;
	public RecyclerView list_view;

    long interstital_open_time;
    int visible_terms=0;
    public LinearLayoutManager mLayoutManager;
	private ViewGroup container;
	public int getFirstPosition()
	{
        if(mLayoutManager!=null) {
            return mLayoutManager.findFirstVisibleItemPosition();
        }

        return 0;
	}
    public void setCenterPosition(Term select_info)
    {
        int position = select_info.getPosition();
        if(position==-1)
        {
            position = term_adapter.getItemPosition(select_info);
        }
        if(mLayoutManager!=null)
        {
            visible_terms=mLayoutManager.findLastVisibleItemPosition()-mLayoutManager.findFirstVisibleItemPosition();
        }

        SharedClass.appendLog("setCenterPosition "+position+" "+getCenterPosition());
        if(select_info!=null)
        {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
    public int getCenterPosition()
    {
        int center=visible_terms/2;
        return center;
    }
    TermCardAdapter term_card_adapter;
	TermListAdapter term_adapter;
    String scenario;
    boolean open;
	LearnerFragment f;
	public Handler playAllHandler;
	VerticalViewPager viewPager;
	Term opened_term;

    boolean unlock,edit;
    boolean search;
    boolean fav;

    public boolean playing_all=false;

    public ProgressDialog progressDialog;

    private boolean show_menu;

    public float ads_width;
    private boolean card_mode;

    private boolean ads_click;


    private Handler native_refreshhandler;
    private boolean isCache;
    private InterstitialAd interstitial_adview;
    private boolean load_ads;
    ArrayList<String> openScenarios;
    private AdView adView_admob;
    private Timer native_timer;
    private boolean get_native_ads;
    private void generateAdmobAds2()
    {

        if(getActivity()==null)
            return;
        if(SharedClass.pro)
            return;
        if(!SharedClass.checkConnection(getActivity()))
            return;

        try {
            if (adView_admob != null) {
                adView_admob.destroy();
            }
        }catch (Exception e){};
        adView_admob=null;
        if(card_mode) {
            // Narrow screens fall back to native ads
            if(ads_width/screenDensity<320) {
                generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
                return;
            }
            adView_admob =AdsController.generateAds5(getActivity(),(ViewGroup)parent_view.findViewById(R.id.container),"");

        }
        else
        {
            adView_admob =AdsController.generateAds3(getActivity(), (ViewGroup) parent_view, "", false, ads_width);
        }
        if(adView_admob ==null)
            return;
        adView_admob.setAdListener(new AdListener() {
            public void onAdOpened() {
                ads_click=true;
                try {
                    TimerTask refresh_task = new TimerTask() {
                        public void run() {
                            if (current_provider.length() > 0&&!current_provider.equals("Banner")) {
                                return;
                            }
                            // Busy-wait while the fragment is paused
                            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                                if (!pause) {
                                    break;
                                }
                            }
                            if (current_provider.length() > 0&&!current_provider.equals("Banner")) {
                                return;
                            }

                            if (native_refreshhandler != null) {
                                Message message = new Message();
                                native_refreshhandler.sendMessage(message);
                            }
                        }
                    };
                    Timer refresh_timer = new Timer();
                    refresh_timer.schedule(refresh_task, 1000);
                }catch (Exception e){}
            }

            public void onAdLoaded() {
                SharedClass.appendLog("admob rect loaded "+current_provider+" "+show_menu+" "+get_native_ads);
                // Code to be executed when an ad finishes loading.
                if(adView_admob ==null)
                {
                    return;
                }
                if(parent_view==null)
                {
                    return;
                }
                if(!show_menu)
                    return;
                if(SharedClass.pro)
                    return;
                if(current_provider.length()>0&&!current_provider.equals("Banner"))
                {
                    return;
                }

                if(get_native_ads)
                    return;
                if(native_timer!=null) {
                    native_timer.cancel();
                }
                native_timer=null;
                get_native_ads=true;
                if(adView_admob.getParent()!=null)
                {
                    ((ViewGroup)adView_admob.getParent()).removeView(adView_admob);
                }
                if(card_mode) {
                    if(term_card_adapter!=null&&f.opened_term!=null) {
                        SharedClass.appendLog("dfp rect loaded add");
                        term_card_adapter.addAdView(adView_admob, opened_term);
                    }
                }else {
                    if(term_adapter!=null&&f.opened_term!=null) {
                        term_adapter.addAdView(adView_admob, "",opened_term);
                    }
                }
                if(adView_admob !=null)
                {
                    adView_admob.setVisibility(View.VISIBLE);
                }
            }
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                SharedClass.appendLog("admob rect failed");

                if(current_provider.length()>0) {
                    if(!current_provider.equals("Banner"))
                        return;
                    if(get_native_ads)
                        return;
                    if(native_timer!=null) {
                        native_timer.cancel();
                    }
                    native_timer=null;
                    get_native_ads=true;
                    if(SharedClass.isFullTracker)
                        sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), (long) 1);
                    if(getActivity()!=null)
                        generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
                    return;
                }
                if(get_native_ads)
                    return;
                if(native_timer!=null) {
                    native_timer.cancel();
                }
                native_timer=null;
                get_native_ads=true;
                if(adView_admob !=null)
                    adView_admob.setVisibility(View.GONE);
                if(card_mode) {
                    if(term_card_adapter!=null&&f.opened_term!=null) {
                        term_card_adapter.hideAdView(opened_term);
                    }
                }else {
                    if(term_adapter!=null&&f.opened_term!=null) {
                        term_adapter.hideAdView(opened_term);
                    }
                }

            }
        });
    }

    public void showBanner2()
    {
        if(fav||search)
            return;
        if(SharedClass.pro)
            return;
        if(isLarge)
            return;
        if(parent_view==null)
            return;


    }
    public void showSearchBanner(String term)
    {
        if(unlock||search)
            return;
        if(playing_all)
            return;

        final View adViewContainer = parent_view.findViewById(R.id.adView);
        adViewContainer.setVisibility(View.VISIBLE);
    }

    public void startPlayAll()
    {
        if(!card_mode&&(list_view==null||term_adapter==null))
            return;
        if(card_mode&&(viewPager==null||term_card_adapter==null))
            return;
        if(fav&&edit)
            return;
        if(!show_menu)
            return;
        SharedClass.appendLog("startPlayAll "+open);
        if(!playing_all)
        {
            if(fav)
                sendTrackerEvent("Button action", "Play all sounds", "favorites");
            else if(search)
                sendTrackerEvent("Button action", "Play all sounds", "search");
            else
                sendTrackerEvent("Button action", "Play all sounds", scenario);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(mLayoutManager!=null&&!card_mode) {
                visible_terms=mLayoutManager.findLastVisibleItemPosition()-mLayoutManager.findFirstVisibleItemPosition();
            }
            playing_all=true;
            updatePlayAllItem();
            if(opened_term!=null)
            {

                if(mLayoutManager!=null&&!card_mode) {

                    if(opened_term.getPosition()>0)
                    {
                        mLayoutManager.scrollToPositionWithOffset(opened_term.getPosition()-1, 0);
                    }
                    else
                    {
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                    }

                }
                if (playAllHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("next_pos", (opened_term.getPosition()));
                    message.setData(bundle);
                    playAllHandler.sendMessage(message);
                }
            }
            else if(!card_mode)
            {
                if(term_adapter.getItemCount2()>1) {

                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    if (playAllHandler != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("next_pos", (1));
                        message.setData(bundle);
                        playAllHandler.sendMessage(message);
                    }
                }
                else
                {
                    playing_all=false;
                    updatePlayAllItem();
                }
            }
        }
        else
        {
            stopPlayAll();
        }

    }
    public void stopPlayAll()
    {
        if(opened_term!=null) {
            SharedClass.appendLog("stopPlayAll call " + opened_term.getLocalId());
        }
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            releaseAudioFocus();
            if(playing_all)
            {
                playing_all=false;
                if (playAllHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    if(opened_term!=null) {
                        bundle.putString("check_id", opened_term.getLocalId());
                    }
                    message.setData(bundle);
                    playAllHandler.sendMessage(message);
                }
            }
        }
        catch (Exception e)
        {
            SharedClass.appendLog(e);
        }

        playing_all=false;
        updatePlayAllItem();
    }
    public void stopPlayAll(Term select_info)
    {
        if(opened_term!=null) {
            SharedClass.appendLog("playAllHandler2 call " + opened_term.getLocalId());
        }
        if(!playing_all)
            return;
        try {
            if(opened_term.getLocalId().equals(select_info.getLocalId()))
            {
                return;
            }
            releaseAudioFocus();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playing_all=false;
            updatePlayAllItem();
            if(playing_all)
            {
                playing_all=false;
                if (playAllHandler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    if(opened_term!=null) {
                        bundle.putString("check_id", opened_term.getLocalId());
                    }
                    message.setData(bundle);
                    playAllHandler.sendMessage(message);
                }
            }
        }
        catch (Exception e)
        {
            SharedClass.appendLog(e);
        }

        playing_all=false;
    }
	private void loadInterstitial()
    {
        if(load_ads)
            return;
        if(getActivity()==null)
            return;
        String admob_interstitial_id2=getString(R.string.admob_id_interstitial_new2);
        if(SharedClass.admob_interstitial_id.length()>0)
        {
            admob_interstitial_id2= SharedClass.admob_interstitial_id;
        }

        SharedClass.appendLog("loadInterstitial "+admob_interstitial_id2);
        if(interstitial_adview ==null)
        {

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(),admob_interstitial_id2, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd mInterstitialAd) {
                    SharedClass.appendLog("dfp interstitial loaded");
                    if(getActivity()==null)
                        return;
                    if(load_ads)
                    {
                        return;
                    }
                    load_ads=true;
                    if(timer_task!=null)
                    {
                        timer_task.cancel();
                    }
                    interstitial_adview = mInterstitialAd;
                    interstitial_adview.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // Called when fullscreen content failed to show.

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            if(getActivity()==null)
                                return;
                            InterstitialAd temp_ad= interstitial_adview;
                            if(closing)
                            {
                                if(isLarge&& Build.VERSION.SDK_INT >= 18)
                                {
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                }
                            }
                            else
                            {
                                if(System.currentTimeMillis()-interstital_open_time>=SharedClass.interstital_wait_time)
                                    openScenarioLoading();
                                else
                                    openScenarioFail();
                            }
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            if(getActivity()==null)
                                return;
                            if(progressDialog!=null&&progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                                progressDialog=null;
                            }
                            if(SharedClass.iap_type==1)
                            {
                                if(search)
                                {
                                    sendTrackerEvent("New model", "Search page", "Show ads");
                                }
                                else if(!fav)
                                {
                                    sendTrackerEvent("New model", "Scenario page", "Show ads");
                                }
                            }
                            else
                            {
                                if(search)
                                {
                                    sendTrackerEvent("Current model", "Search page", "Show ads");
                                }
                                else if(!fav)
                                {
                                    sendTrackerEvent("Current model", "Scenario page", "Show ads");
                                }
                            }
                        }
                    });
                    if(search&&SharedClass.iap_type==0)
                    {

                    }
                    else
                        open=true;
                    if(openScenarios!=null&&search&&SharedClass.iap_type==0)
                    {
                        if(openScenarios.size()>0)
                            sendTrackerEvent("Unlock scenario", "Load Ads successfully", openScenarios.get(openScenarios.size()-1));
                    }
                    else
                    {
                        sendTrackerEvent("Unlock scenario", "Load Ads successfully", scenario);
                    }
                    if(interstitial_adview !=null&&show_menu) {

                        interstital_open_time=System.currentTimeMillis();
                        if(!isCache||closing) {
                            interstitial_adview.show(getActivity());
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    SharedClass.appendLog("dfp interstitial failed");
                    SharedClass.appendLog("admob interstitial failed");
                    if(getActivity()==null)
                        return;
                    if(load_ads)
                    {
                        return;
                    }
                    load_ads=true;
                    if(timer_task!=null)
                    {
                        timer_task.cancel();
                    }
                    InterstitialAd temp_ad= interstitial_adview;
                    if(openScenarios!=null&&search&&SharedClass.iap_type==0)
                    {
                        if(openScenarios.size()>0)
                            sendTrackerEvent("Unlock scenario", "Fail to load Ads", openScenarios.get(openScenarios.size()-1));
                    }
                    else
                    {
                        sendTrackerEvent("Unlock scenario", "Fail to load Ads", scenario);
                    }
                    if(closing)
                    {
                        if(isLarge&& Build.VERSION.SDK_INT >= 18)
                        {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.processing), true);
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                        if(closeHandler!=null)
                            closeHandler.sendMessage(new Message());
                    }
                    else if(!isCache) {
                        openScenarioLoading();
                    }
                }
            });


        }
        else
        {

            load_ads=true;
            if(timer_task!=null)
            {
                timer_task.cancel();
            }
            if(progressDialog!=null&&progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog=null;
            }
            openScenarioLoading();
        }

    }
    // Stops waiting for the interstitial and reports it as failed
    class AdsTimerTask extends TimerTask
    {
        public void run() {
            if(load_ads)
                return;

            load_ads=true;
            if(interstitial_fail_handler!=null)
                interstitial_fail_handler.sendMessage(new Message());
        }
    }
    AdsTimerTask timer_task;
    public boolean closing;
    public Handler closeHandler;
}
