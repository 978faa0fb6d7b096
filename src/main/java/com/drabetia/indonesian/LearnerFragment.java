package com.drabetia.indonesian;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LearnerFragment extends FragmentClass {

    private ViewGroup container;
    boolean isSelectorTouch;
    private boolean show_menu;
    private boolean card_mode;
    private boolean first;
    private boolean changed_voice;
    SeekBar card_page_selector;
    ViewGroup card_page_selector_container;
    LearnerFragment f;
    AudioManager audioManager;
    LayoutInflater inflater;
    public String learn_lang;
    public String preferred_lang;
    public String dictionary_package;
    public ProgressDialog progressDialog;
    public RecyclerView list_view;
    public LinearLayoutManager mLayoutManager;
    boolean open;
    public int init_search;
    public int record_start;
    public int last_record_start;
    String scenario;
    int category;
    int scenario_id;
    private long time_start;
    boolean keep;
    boolean fav;
    boolean start;
    boolean unlock;
    boolean search;
    int searched;
    String searchKeywords;
    public Handler animateHandler;
    public Handler animateHandler2;
    public boolean clicked_term;

    final int total_ads;
    private InterstitialAd interstitial_adview;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitial_adview_admob;

    private  com.facebook.ads.NativeAdBase fbNativeAd;
    private com.google.android.gms.ads.nativead.NativeAd admobAd;


    private AdView adView;
    private AdLoader adLoader;

    Handler addTermHandler,clearTermHandler, addFavTermHandler;
    public Handler readyHandler, readyHandler2;

    Handler progressHandler;
    View.OnTouchListener TermTouchListener;

    MenuItem search_item;
    Menu menu;
    Timer hide_selector_timer;
    final int selector_stay_time;
    public Handler closeHandler;
    public boolean closing;

    CheckPriceTask price_task;

    class CheckPriceTask extends AsyncTask<BillingController, String, String> {

        @Override
        protected String doInBackground(BillingController... bpc) {

            try {

                while (!isCancelled()) {

                    if (bpc[0].isReady()) {

                        return bpc[0].getPrice();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return "";

        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                if(first) {
                    if(!unlock && !open && !search && !pause) {
                    if (SharedClass.iap_type == 0)
                        SharedClass.openInAppDialog(getActivity(), adsHandler);
                }
            }
            } catch (Exception e) {

            }

            super.onPostExecute(result);
        }
    }


    AdsTimerTask timer_task;
    private boolean load_ads;
    long interstital_open_time;

    class AdsTimerTask extends TimerTask {
        public void run() {

            if(!load_ads) {

                load_ads = true;

                if(interstitial_fail_handler != null) {

                    interstitial_fail_handler.sendMessage(new Message());
                }
            }
        }
    }

    int scroll;

    boolean isReady;

    public boolean playing_all;

    public Handler adsHandler;

    public Handler adsHandler2;

    public Handler adsHandler3;

    public Handler playAllHandler;

    OnAudioFocus onAudioFocus;

    boolean finish_click;

    Handler interstitial_fail_handler;

    Dialog share_dialog;

    int visible_terms;

    private AdView adView_admob;
    private SearchAdView adView_search;
    public int ads_count;
    public float ads_width;
    private Animation animate_hide;
    private Animation animate_hide2;
    private Animation animate_show;
    private Animation animate_show2;
    private FloatingActionButton fab;
    private RewardedAd interstitial_adview_reward;
    private Timer native_timer;
    ArrayList<String> openScenarios;
    Term opened_term;
    public View parrot;
    MenuItem play_all_item;
    public RecordTask recordTask;
    public MediaPlayer record_player;
    public MediaRecorder recorder;
    SearchView search_view;
    private boolean showAds;
    public UploadTask task;
    TermListAdapter term_adapter;
    TermCardAdapter term_card_adapter;
    VerticalViewPager viewPager;
    private boolean suggest;
    private boolean ads_click;
    private boolean show_dialog;
    private boolean isCache;
    private boolean get_native_ads;
    private String current_provider;
    private Handler native_timeouthandler;
    private Handler native_refreshhandler;
    private boolean get_reward;
    private boolean click_reward_ad;
    String scenario_title;
    String last_term_id;
    boolean edit;
    boolean create;
    Handler clearsearchTermHandler;
    Handler searchReadyHandler;
    Handler cardSelectHandler;
    private Handler native_image_handler;
}
