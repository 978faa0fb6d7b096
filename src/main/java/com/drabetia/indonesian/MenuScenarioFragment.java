package com.drabetia.indonesian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;

public class MenuScenarioFragment extends FragmentClass {
    String learn_lang, preferred_lang, dictionary_package;
    private AdLoader adLoader, adLoader2;
    private AdView adView, adView_admob, adView_admob2, adView2;
    private NativeAd admobAd, admobAd2;
    private NativeAdFbBanner fbNativeAd,fbNativeAd2;
    private Timer native_timer,native_timer2;
    private ViewGroup adView_wrapper, adView_wrapper2;
    private float ads_width=0F;
    private boolean show_menu=false;
    private boolean finish_init=false;
    private boolean finish_click=true;
    private boolean get_native_ads=false;
    private boolean get_native_ads2=false;
    private boolean ads_add1=false;
    private boolean ads_add2=false;
    Handler animateHandler;
    private int recommend_index=-1, recommend_index2=-1;
    private String current_provider="", current_provider2="";
    View suggestionView;
    Term suggestTerm;
    Intent intent;
    Dialog promote_dialog;
    String selected_scenario;
    private Handler native_timeouthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;
            if (parent_view==null)
                return;
            if (getActivity()==null)
                return;
            if (getActivity().isFinishing())
                return;
            if (!show_menu)
                return;

            if(msg.what==1) {
                get_native_ads=true;
                if(current_provider.length()>0)
                    generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
            }
            else{
                get_native_ads2=true;
                if(current_provider2.length()>0)
                    generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
            }

            super.handleMessage(msg);
        }
    };
    private Handler native_refreshhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;
            if (parent_view==null)
                return;
            if (getActivity()==null)
                return;
            if (getActivity().isFinishing())
                return;
            generateAds();
            super.handleMessage(msg);
        }
    };
    private long time_start;
    VerticalViewPager viewPager;
    MenuAdapter menuAdapter;
    Handler create_menu_Handler;
    int menu_page=0;
    boolean can_show_dialog=false;
    LinearLayout share_panel;
    View selected_view, bottom_bg, left_bg, right_bg;
    boolean first_start;

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
        if(adView_admob!=null)
            adView_admob.resume();

        if(SharedClass.pro){
            hideAds();
        }

        if(pause && isLarge)
            finish_click=true;
        SharedClass.appendLog("MenuScenario Resume");
        pause=false;
    }
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        if(adView_admob!=null)
            adView_admob.pause();
        if(native_timer!=null)
            native_timer.cancel();
        native_timer=null;
        if(native_timer2!=null)
            native_timer2.cancel();
        native_timer2=null;
        get_native_ads2=true;
        get_native_ads=true;
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        preferred_lang= SharedClass.getPreferredLanguageSetting(getActivity());
        learn_lang= SharedClass.getLearnLanguageSetting(getActivity());
        dictionary_package= SharedClass.getOpenDictionaryPackage(learn_lang, preferred_lang, getActivity());

        checkScreenWidth2();

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            String language_name = getString(SharedClass.getResource(getActivity(),learn_lang.substring(0,2).toLowerCase()+"_name", "string"));
            String title= learn_lang.startsWith("zh")? getString(R.string.zh_name): language_name;
            setTitle(title);
        }

        sendScreenView();

        if(getActivity() instanceof Phrasebook){
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (parent_view != null) {
            // Do not inflate the layout again; detach it from its old parent and reuse it.
            if (parent_view.getParent() != null) {
                ((ViewGroup) parent_view.getParent()).removeView(parent_view);
            }
            return parent_view;
        }
        SharedClass.appendLog("Menu CreateView");
        can_show_dialog=false;
        try {
            parent_view = inflater.inflate(R.layout.menu_scenario, container, false);
            if(parent_view.findViewById(R.id.container)!=null)
                parent_view.findViewById(R.id.container).setVisibility(View.INVISIBLE);

            if (!SharedClass.isLargeScreen(getActivity())) {
                parent_view.findViewById(R.id.menu_container).setVisibility(View.INVISIBLE);
            } else if(SharedClass.isLargeScreen(getActivity())){
                viewPager=(VerticalViewPager) parent_view.findViewById(R.id.menu_pager);
            }

            return parent_view;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            return null;
        }
    }
    View.OnTouchListener ScenarioTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(selected_view!=null && selected_view==v)
                return false;

            v.setPressed(false);
            try {
                LearnerFragment fragment = (LearnerFragment) getFragmentManager()
                        .findFragmentById(R.id.main_fragment);
                if(fragment!=null) {
                    fragment.hideKeyboardOutside(true);
                    if(fragment.getReady()){
                        if(event.getAction()==MotionEvent.ACTION_UP)
                            v.performClick();
                    }
                }
            } catch (ClassCastException e) {
            }
            return true;
        }
    };
}
