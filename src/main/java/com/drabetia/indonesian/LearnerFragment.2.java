package com.drabetia.indonesian;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class LearnerFragment extends FragmentClass {

    public RecyclerView list_view;
    public LinearLayoutManager mLayoutManager;
    TermListAdapter term_adapter;

    public View parrot;
    private Animation animate_show, animate_hide;

    final int selector_stay_time = 5000;


    boolean open, isSelectorTouch = false;
    long interstital_open_time = 0;


    private boolean show_menu = false;
    MenuItem search_item;
    SearchView search_view;

    private boolean card_mode = false;
    VerticalViewPager viewPager;
    TermCardAdapter term_card_adapter;
    SeekBar card_page_selector;
    private boolean suggest = false;


    int scroll;
    ArrayList<String> openScenarios;
    Term opened_term;


    private boolean first = true, changed_voice=false;


    //interstitial ads
    private InterstitialAd interstitial_adview;
    private InterstitialAd interstitial_adview_admob;
    private RewardedAd interstitial_adview_reward;
    public ProgressDialog progressDialog;
    private boolean load_ads;
    private boolean show_dialog = true, isCache = false;
    AdsTimerTask timer_task;

    //native ad
    private boolean ads_click = false;
    private NativeAd admobAd;
    private NativeAdBase fbNativeAd;
    private boolean showAds;

    final int total_ads = 2;
    //searchview
    public int init_search = 0;

    public int record_start = 0;
    public int last_record_start = 0;

    private boolean get_native_ads = false;
    private String current_provider = "";

    private Handler native_timeouthandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) return;
            if (parent_view == null) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;

            if (!show_menu) return;

            get_native_ads=true;
            if (current_provider.length()>0)
                generateAds(NativeAdsController.getNativeAdsProvider(current_provider));

            super.handleMessage(msg);
        }

    };


    private Handler native_refreshhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) return;
            if (parent_view == null) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;

            generateAds();
            super.handleMessage(msg);
        }

    };



    private boolean get_reward=false, click_reward_ad=false;

    String scenario="", scenario_title ="", last_term_id="";

    boolean keep=true, edit=false, unlock=true, create=false;
    int searched=0;
    boolean search=false, fav =false, start=false;
    String searchKeywords="";

    public LearnerFragment() {
    }




    public Handler animateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (parrot != null)
                parrot.startAnimation(animate_hide);
            super.handleMessage(msg);
        }
    };


    public Handler animateHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null)
                if (getActivity() instanceof Phrasebook){
                    ((Phrasebook)getActivity()).showParrotAnimation();
                }
                else if (parrot != null) {
                    parrot.startAnimation(animate_show);
                    parrot.setVisibility(View.VISIBLE);
                }
            super.handleMessage(msg);
        }
    };

    Handler addTermHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving()) return;

                String s = msg.getData().getString("scenario");

                boolean newadapter=false;

                if (s != null){
                    if (!fav && s.equals(scenario))
                        newadapter=true;
                    else if (SharedClass.isLargeScreen(getActivity()) && search && s.equals(scenario))
                        newadapter=true;
                }
                else if (fav || (search && msg.what==searched) || suggest)
                    newadapter=true;

                SharedClass.appendLog(s + " " + scenario + " " + suggest);

                if (card_mode){
                    //card mode
                    if (term_card_adapter != null) {
                        TermCardAdapter temp=term_card_adapter;
                        term_card_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }


                    term_card_adapter = (TermCardAdapter) msg.obj;
                    if (term_card_adapter != null && newadapter){
                        viewPager.setAdapter(term_card_adapter);
                        term_card_adapter.notifyDataSetChanged();
                    }

                    readyHandler.sendMessage(new Message());

                }
                else{
                    if (term_adapter != null && (!search || (search && init_search==0))) {
                        TermListAdapter temp=term_adapter;
                        term_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }

                    term_adapter = (TermListAdapter) msg.obj;
                    if (term_adapter != null && newadapter) {
                        if (opened_term!=null)
                            term_adapter.setShowAds(showAds);

                        list_view.setAdapter(term_adapter);

                        if (search)
                            term_adapter.notifyDataSetChanged();

                        list_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (!search)
                                    return false;
                                hideKeyboard();
                                return false;
                            }
                        });


                        if (!search || (search && init_search==0)) {
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            list_view.setVisibility(View.INVISIBLE);
                        }
                    }



                    if (term_adapter.size > 0){

                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (mLayoutManager==null) return;
                                if (parent_view == null) return;
                                if (getActivity() == null) return;

                                try {
                                    if (scroll==-1 && mLayoutManager!=null)
                                        while ((mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition()) == 0) {
                                            if (mLayoutManager==null) return;
                                            if (parent_view == null) return;
                                            if (getActivity() == null) return;
                                        }
                                }
                                catch (Exception e){}

                                SharedClass.appendLog("see pos=" + getCenterPosition());

                                if (readyHandler != null)
                                    readyHandler.sendMessage(new Message());
                            }
                        };
                        Thread thread=new Thread(runnable);
                        thread.start();

                    }
                    else
                        if (readyHandler != null)
                            readyHandler.sendMessage(new Message());
                }

            }
            catch (Exception e){
                SharedClass.appendLog(e);
            }

            super.handleMessage(msg);
        }

    };

    Handler addFavTermHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving()) return;
                SharedClass.appendLog("fav handler");

                if (card_mode){
                    //card mode

                    if (term_card_adapter != null) {
                        TermCardAdapter temp=term_card_adapter;
                        term_card_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }

                    term_card_adapter = (TermCardAdapter) msg.obj;

                    if (term_card_adapter != null)
                        if (term_card_adapter.getCount2()<1) {
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) parent_view.findViewById(R.id.no_fav_img);
                            SharedClass.setTint(getActivity(), imageView, R.drawable.favorite2, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

                            viewPager.setVisibility(View.INVISIBLE);
                        } else{
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);

                            viewPager.setAdapter(term_card_adapter);
                            term_card_adapter.notifyDataSetChanged();
                        }

                    readyHandler.sendMessage(new Message());

                }
                else{
                    if (term_adapter != null) {
                        TermListAdapter temp=term_adapter;
                        term_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }

                    term_adapter = (TermListAdapter) msg.obj;

                    if (fav && term_adapter != null) {
                        SharedClass.appendLog("set fav adapter " + term_adapter.getItemCount2());
                        if (term_adapter.getItemCount2()<=1) {
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) parent_view.findViewById(R.id.no_fav_img);
                            SharedClass.setTint(getActivity(), imageView, R.drawable.favorite2, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

                            list_view.setVisibility(View.INVISIBLE);
                        }
                        else {
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);

                            scroll = mLayoutManager.findFirstVisibleItemPosition();
                            ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(term_adapter);
                            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                            mItemTouchHelper.attachToRecyclerView(list_view);

                            term_adapter.setItemTouchHelper(mItemTouchHelper);


                            list_view.setAdapter(term_adapter);

                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            list_view.setVisibility(View.INVISIBLE);
                            if (edit)
                                term_adapter.showEdit();
                        }
                    }

                    Runnable runnable = new Runnable() {
                        public void run() {

                            if (scroll==-1 && opened_term!=null && mLayoutManager!=null)
                                try {
                                    while ((mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition()) == 0) {
                                        if (mLayoutManager==null) return;
                                        if (parent_view == null) return;
                                        if (getActivity() == null) return;
                                    }
                                } catch (Exception e) {}

                            SharedClass.appendLog("see pos=" + getCenterPosition());

                            readyHandler.sendMessage(new Message());

                        }
                    };
                    Thread thread=new Thread(runnable);
                    thread.start();

                }

            }
            catch (Exception e){
                SharedClass.appendLog(e);
            }

            super.handleMessage(msg);
        }

    };

    Handler clearTermHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving()) return;

                if (card_mode){
                    //card mode
                    if (term_card_adapter != null) {
                        TermCardAdapter temp=term_card_adapter;
                        term_card_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }
                }
                else{
                    if (term_adapter != null) {
                        TermListAdapter temp=term_adapter;
                        term_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }

                    list_view.setAdapter(null);
                }
            }
            catch (Exception e){
                SharedClass.appendLog(e);
            }

            super.handleMessage(msg);
        }

    };

    Handler clearsearchTermHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving()) return;
                hideAds();

                if (term_adapter != null) {
                    TermListAdapter temp=term_adapter;
                    term_adapter = null;
                    temp.clearTerm();
                    temp.clearAll();
                }

                list_view.setAdapter(null);
            }
            catch (Exception e){
                SharedClass.appendLog(e);
            }

            super.handleMessage(msg);
        }

    };

    public Handler readyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            isReadyNow();
            super.handleMessage(msg);
        }

    };

    public Handler readyHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try{
                if (term_adapter!=null){
                    if (msg.obj!=null) {
                        ArrayList<Term> temp2=(ArrayList<Term>)msg.obj;
                        term_adapter.updateTerms(temp2);
                    }

                    term_adapter.notifyDataSetChanged();
                }
            }
            catch (Exception e){
                SharedClass.appendLog(e);
            }

            isReadyNow();
            super.handleMessage(msg);
        }

    };

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg!=null && msg.getData()!=null) {
                Bundle b = msg.getData();
                if (b.getInt("duration", 0) > 0 && msg.obj != null) {
                    requestAudioFocus();
                    int duration = b.getInt("duration");
                    CircleView circle_view = (CircleView) msg.obj;
                    circle_view.animateArc(270f, 270f, duration);
                }
            }
        }
    };

    View.OnTouchListener TermTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (term_adapter==null) return false;

            hideKeyboard();

            int pos = (Integer) v.getTag();
            Term term = term_adapter.getItem(pos);

            if (opened_term!=null && opened_term.getView() != null && opened_term.getLocalId().equals(term.getLocalId())) {
                stopPlayAll();
                SharedClass.appendLog("on touch " + opened_term.getLocalId());
                return false;
            }

            if (fav && term_adapter!=null && term_adapter.getEditable()) return false;


            if (event.getAction() == MotionEvent.ACTION_UP)//from down to up
                stopPlayAll();

            return false;
        }
    };




   Handler searchReadyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            if (search_item!=null)
                MenuItemCompat.expandActionView(search_item);


            if (search_view!=null && search){

                if (isLarge)
                    search_view.setMaxWidth((int)screen_w);


                if (searchKeywords.trim().length()>0 && searched==0) {
                    search_view.setQuery(searchKeywords, false);
                }
                else
                    startSearch("");


            }

            super.handleMessage(msg);
        }

    };





    public Handler adsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            if (getActivity()==null) return;
            if (parent_view == null) return;

            if (SharedClass.dialog_show_count>0){
                closing=true;
                getActivity().onBackPressed();
                return;
            }



            if (msg.obj!=null){
                if (msg.obj instanceof String){
                    if (openScenarios!=null){
                        if (!openScenarios.contains((String)msg.obj))
                            openScenarios.add((String)msg.obj);
                    }
                }
                else if (msg.obj instanceof Boolean){
                    if ((Boolean)msg.obj){
                        closing=true;
                    }
                }
            }



            SharedClass.appendLog("adsHandler " + isCache + " " + load_ads);


            if (isCache) {
                if (load_ads) {
                    if (interstitial_adview != null) {
                        interstitial_adview.show(getActivity());
                        isCache = false;
                        return;
                    } else if (interstitial_adview_admob != null) {
                        interstital_open_time = System.currentTimeMillis();
                        interstitial_adview_admob.show(getActivity());
                        isCache = false;
                        return;
                    } else {
                        if (checkConnection()) {
                            closing=true;
                            isCache=false;
                        }
                        else if (closing)
                            getActivity().onBackPressed();
                    }


                } else {
                    try {
                        if (interstitial_adview != null || interstitial_adview_admob != null) {
                            if (progressDialog == null || !progressDialog.isShowing()) {
                                progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                            }
                            return;
                        }
                    }
                    catch (Exception e){
                        SharedClass.appendLog(e);
                    }
                }
            }

            if (!isCache){
                try {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                    }
                }
                catch (Exception e){
                    SharedClass.appendLog(e);
                }
            }


            if (interstitial_adview != null)
                interstitial_adview = null;

            if (interstitial_adview_admob != null)
                interstitial_adview_admob = null;

            if (interstitial_adview_reward != null)
                interstitial_adview_reward = null;





            load_ads=false;



                if (!open && !isCache)
                    show_dialog = true;



            if (getActivity()!=null) {

                SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                preference.remove("rewarded");
                preference.commit();

                if (SharedClass.iap_type == 1) {
                    if (!closing && !isCache)
                        loadInterstitial();
                    else {
                        loadInterstitial();
                    }
                }
                else
                    loadInterstitial();

                timer_task = new AdsTimerTask();
                Timer t=new Timer();
                t.schedule(timer_task,SharedClass.interstitial_adview_time);

            }


            super.handleMessage(msg);
        }

    };


    public Handler adsHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() != null && !pause) {
                SharedClass.openInAppDialog(getActivity(), adsHandler);
            }

            super.handleMessage(msg);
        }

    };


    public Handler adsHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() != null) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                catch (Exception e){
                    SharedClass.appendLog(e);
                }


                openScenario();
            }

            super.handleMessage(msg);
        }

    };


    class AdsTimerTask extends TimerTask {
        public void run() {

            if (!load_ads) {
                load_ads = true;

                if (interstitial_fail_handler != null)
                    interstitial_fail_handler.sendMessage(new Message());
            }
        }
    }



    public boolean playing_all = false;

    public Handler playAllHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!playing_all) {
                updatePlayAllItem();


                if (opened_term!=null) {

                    SharedClass.appendLog(msg.what + " playAllHandler false " + opened_term.getLocalId());

                    boolean passed=true;
                    if (msg.getData()!=null && msg.getData().getString("check_id")!=null &&!msg.getData().getString("check_id").equals(opened_term.getLocalId()))
                        passed=false;



                    if (passed) {
                        if (opened_term.getMP(false) != null && opened_term.getMP(false).isPlaying())
                            opened_term.getMP(false).pause();

                        if (opened_term.getChildView() != null) {
                            if (opened_term.getChildView().findViewById(R.id.icon_panel) != null) {
                                TermListAdapter.resetAllButtons(opened_term);
                            }
                        }
                        else if (opened_term.getView() != null) {
                            TermCardAdapter.resetAllButtons(opened_term, getActivity());
                        }
                    }
                }
            } else {
                Bundle b = msg.getData();
                if (b != null) {
                    int nextpos = b.getInt("next_pos", -1);
                    if (nextpos >= 0) {

                        if (term_adapter != null) {

                            if (nextpos == term_adapter.getItemCount2()) {
                                playing_all = false;
                                updatePlayAllItem();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                return;
                            }


                            if (term_adapter.getItemViewType(nextpos) != 0)
                                nextpos = nextpos + 1;



                            Term term = term_adapter.getItem(nextpos);


                            if (nextpos == term_adapter.getItemCount2() || (term!=null && !term.isOpen())) {//skip, end
                                playing_all = false;
                                updatePlayAllItem();
                                return;
                            }

                            if (term!=null && term.getView()!=null) {
                                term.getView().performClick();
                            }


                        } else if (term_card_adapter != null) {
                            if (nextpos == term_card_adapter.getCount2()) {
                                playing_all = false;
                                updatePlayAllItem();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                return;
                            }

                            if (card_page_selector != null)
                                card_page_selector.setProgress(nextpos);

                            Term term = term_card_adapter.getItem(nextpos);
                            if (term != null && term.getView() != null) {
                                View main_btn = term.getView().findViewById(R.id.main_row);
                                View btn = main_btn.findViewById(R.id.right_btn);
                                btn.performClick();
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }

    };



    CheckPriceTask price_task=null;


    public boolean clicked_term=false;
    public boolean closing=false;


    public Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }


            if (getActivity()!=null) {
                try {
                    getActivity().onBackPressed();
                }
                catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }

            super.handleMessage(msg);
        }

    };


    Handler cardSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity()==null) return;
            if (getActivity().isFinishing()) return;
            if (suggest) return;

            hideCardSelector();
        }

    };



    //native ads

    private Handler native_image_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!isAdded()) return;
            if (parent_view == null) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;


            if (current_provider.equals("Admob")) {
                if (admobAd==null) return;
                if (msg.what==1)
                    showAdmobAds(null);
                else if (msg.what==2 && msg.obj!=null)
                    showAdmobAds((Bitmap)msg.obj);
                else
                    showAdmobAds(null);

            }
            else if (current_provider.equals("Facebook")) {
                if (fbNativeAd==null) return;
                if (msg.what==1)
                    showFBNative(null);
                else if (msg.what==2 && msg.obj!=null)
                    showFBNative((Bitmap)msg.obj);
                else
                    showFBNative(null);
            }
            else if (current_provider.equals("Flurry")) {
            }
            super.handleMessage(msg);
        }
    };


}
