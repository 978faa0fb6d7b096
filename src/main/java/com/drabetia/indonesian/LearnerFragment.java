/*
 * Shows one scenario's terms, the favourites, search results or one suggested term, either as a
 * RecyclerView list (term_adapter) or as a vertical card pager (term_card_adapter), with play-all,
 * recording, copying, ads and an ad-based unlock flow. updateList and startSearch build adapters
 * on worker threads and post them to addTermHandler or addFavTermHandler, which install them and
 * signal readyHandler so isReadyNow can reveal the view and restore its position. Mode flags such
 * as fav, search, suggest, card_mode, open, isCache and load_ads are shared by handlers, threads,
 * timers and lifecycle methods, so onCreate must set them before onCreateView and
 * onActivityCreated read them. Interstitial unlocks run through adsHandler, loadInterstitial, a
 * timeout and openScenario.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Deprecation warnings are suppressed for the whole class, which relies on the argument-less
 * Handler constructor, AsyncTask, ProgressDialog, android.preference.PreferenceManager and
 * MenuItemCompat.
 */
@SuppressWarnings("deprecation")
public class LearnerFragment extends FragmentClass {

    /**
     * Parent ViewGroup received in onCreateView. onDestroy checks its id (page1_fragment) to
     * decide whether to hand the screen back to the menu fragment, and convert_option adds the
     * replacement fragment into it. onDestroy sets it to null.
     */
    private ViewGroup container;
    /**
     * open means the current terms may be used now, either because they are unlocked or because an
     * ad unlocked them for this session; onCreate forces it true whenever unlock is true.
     * isSelectorTouch stays true while a finger is on the card seek bar, so the five-second hide
     * timer leaves the bar visible.
     */
    boolean open, isSelectorTouch = false;
    /**
     * show_menu gates the options menu, the FAB, native ads and every openScenario step. It
     * becomes true in onActivityCreated for search or when the host is Learner, and otherwise only
     * through setShowMenu, so a fragment without it stays passive.
     */
    private boolean show_menu = false;
    /**
     * card_mode is fixed for the life of the fragment. Switching between list and cards through
     * convert_option creates a new LearnerFragment with the other value rather than changing this
     * one.
     */
    private boolean card_mode = false;
    /**
     * first comes from the arguments and is always saved as false in onSaveInstanceState, so a
     * recreated fragment never reopens the first-visit purchase dialog from CheckPriceTask.
     * changed_voice is set by the voice menu item and tells releaseAudioFocus to drop the opened
     * term's players, so the next playback uses the new voice.
     */
    private boolean first = true, changed_voice=false;
    SeekBar card_page_selector;
    ViewGroup card_page_selector_container;
    /**
     * f is set to this in onCreate and handed to every adapter as the owning fragment; the ad
     * callbacks read f.opened_term through it. onDestroy sets it to null.
     */
    LearnerFragment f;
    AudioManager audioManager;
    LayoutInflater inflater;
    /**
     * learn_lang and preferred_lang are loaded in onActivityCreated from the SharedClass settings.
     * The loaders, the search matching and the menu hint all read them, so they are null until
     * then.
     */
    public String learn_lang;
    public String preferred_lang;
    /**
     * Package of the external dictionary app opened from the no-results view. An empty string
     * makes the dictionary button return without doing anything.
     */
    public String dictionary_package;
    /**
     * The single progress dialog shared by the ad, unlock and close flows. Each site dismisses any
     * dialog still showing before creating a new one, so at most one is on screen.
     */
    public ProgressDialog progressDialog;
    public RecyclerView list_view;
    public LinearLayoutManager mLayoutManager;
    //searchview
    public int init_search = 0;
    /**
     * record_start counts recordings started in startRecorder; UploadTask compares it with
     * SharedClass.record_send_threshold, and last_record_start takes its value when an upload task
     * reports true.
     */
    public int record_start = 0;
    public int last_record_start = 0;
    /**
     * scenario is the scenario file name and also the identity the loader thread checks to notice
     * that updateView switched scenarios during a load. last_term_id is the local id of the term
     * to reopen, or empty when there is none.
     */
    String scenario="", scenario_title ="", last_term_id="";
    /**
     * category and scenario_id index the category and scenario arrays of SharedClass.phrasebean;
     * -1 means none, as in search or favourites.
     */
    int category;
    int scenario_id;
    private long time_start;
    /**
     * keep is set true when a load thread finishes. edit is the favourites reorder-and-delete
     * mode. unlock is the scenario's paid-or-free state. create is true from onCreate until the
     * end of the first onActivityCreated, so entry tracking and the first-visit ad logic run once.
     */
    boolean keep=true, edit=false, unlock=true, create=false;
    /**
     * start stays true until the end of the first onStart, which then waits for the first layout
     * before loading.
     */
    boolean search=false, fav =false, start=false;
    /**
     * searched is a generation counter raised on every accepted query change. Each search thread
     * captures it and stops, or discards its list, once the value has moved on, and addTermHandler
     * installs a search adapter only when msg.what equals it. Example: typing two letters quickly
     * starts threads with ids 1 and 2, and only the second result is shown.
     */
    int searched=0;
    /**
     * Current query text, restored from the arguments or the saved state and replayed by
     * searchReadyHandler.
     */
    String searchKeywords="";

    /**
     * Runs on the main thread to hide the parrot. A Timer posts to it one second after the show
     * animation ends (see onActivityCreated).
     */
    public Handler animateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (parrot != null)
                parrot.startAnimation(animate_hide);
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the parrot. A Phrasebook host runs the animation itself; any other host animates this
     * fragment's parrot view.
     */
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

    /**
     * clicked_term becomes true once a term was reopened or restored, or the voice changed.
     * handleClose and handleClose2 start from it when deciding on a closing interstitial.
     */
    public boolean clicked_term=false;

    final int total_ads = 2;
    /**
     * Holds the loaded interstitial. Both fields are dropped before a new load and on the failure
     * paths.
     */
    private InterstitialAd interstitial_adview;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitial_adview_admob;

    /**
     * fbNativeAd and admobAd hold the current native ad of each provider. generateAds(String)
     * destroys both before every new request.
     */
    private  com.facebook.ads.NativeAdBase fbNativeAd;
    private com.google.android.gms.ads.nativead.NativeAd admobAd;


    private AdView adView;
    /**
     * adLoader is built once in getAdmobNativeAds and reused. generateAds(String) sets it back to
     * null, so the next request builds it again.
     */
    private AdLoader adLoader;

    /**
     * Main-thread receiver for adapters built by updateList, startSearch and the suggest branch of
     * onStart. msg.obj is the adapter, the "scenario" string in its data names the scenario it was
     * built for, and msg.what carries the search id for search results.
     */
    Handler addTermHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving()) return;

                String s = msg.getData().getString("scenario");

                boolean newadapter=false;

                // Decides whether the adapter is still wanted. A scenario-tagged message counts
                // only when it matches the current scenario outside favourites, or in large-screen
                // search. An untagged one counts only in favourites, for the current search id, or
                // in suggest mode. Example: the user opens scenario A and then B before A finishes
                // loading; A's message carries "A" while scenario is "B", so the visible list is
                // not replaced.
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
                        // The old adapter is detached from the field before it is cleared, so code
                        // reading term_card_adapter never sees an adapter whose terms are being
                        // released.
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

                    // readyHandler is signalled even when the adapter was rejected, so isReadyNow
                    // always runs and the progress view is taken down.
                    readyHandler.sendMessage(new Message());

                }
                else{
                    // The old list adapter is cleared only for a non-search load or for the first
                    // search page. When later pages are appended, startSearch builds the new list
                    // from the old adapter's Term objects, so clearing them here would release
                    // terms that are still in use.
                    if (term_adapter != null && (!search || (search && init_search==0))) {
                        TermListAdapter temp=term_adapter;
                        term_adapter = null;
                        temp.clearTerm();
                        temp.clearAll();
                    }

                    term_adapter = (TermListAdapter) msg.obj;
                    if (term_adapter != null && newadapter) {
                        // The saved showAds flag is passed on only when a term is open, since ads
                        // are attached to the opened term's row.
                        if (opened_term!=null)
                            term_adapter.setShowAds(showAds);

                        list_view.setAdapter(term_adapter);

                        if (search)
                            term_adapter.notifyDataSetChanged();

                        // Touching the list while searching hides the soft keyboard. Returning
                        // false leaves scrolling and clicks to the RecyclerView.
                        list_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (!search)
                                    return false;
                                hideKeyboard();
                                return false;
                            }
                        });


                        // A fresh list starts at the top and stays invisible until isReadyNow
                        // fades it in, so a half-positioned list is never seen.
                        if (!search || (search && init_search==0)) {
                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            list_view.setVisibility(View.INVISIBLE);
                        }
                    }



                    // With items present, readiness is signalled from a worker thread after
                    // layout; an empty adapter signals at once.
                    if (term_adapter.size > 0){

                        Runnable runnable = new Runnable() {
                            public void run() {
                                if (mLayoutManager==null) return;
                                if (parent_view == null) return;
                                if (getActivity() == null) return;

                                try {
                                    // With no saved scroll (-1), the thread spins until the layout
                                    // manager reports more than one row between the first and last
                                    // visible positions, meaning the RecyclerView has laid out
                                    // children. Only then can isReadyNow measure visible_terms and
                                    // center the opened term. The loop returns as soon as the
                                    // fragment loses its view, activity or layout manager, and any
                                    // exception ends the wait.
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

    /**
     * Releases the current adapter and, in list mode, detaches the RecyclerView. updateView posts
     * it before loading another scenario.
     */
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

    /**
     * Favourites counterpart of addTermHandler. It installs the adapter or shows the empty state;
     * its messages always carry what -1.
     */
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

                    // Card favourites are empty when getCount2() is below 1. The list check below
                    // uses <= 1 because the list version carries a placeholder header at position
                    // 0 (see updateList), so a count of 1 means no favourites.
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

                            // Remembers the first visible row, then attaches an ItemTouchHelper
                            // driven by ItemTouchHelperCallback so rows can be dragged. The
                            // adapter keeps the helper to start drags, and updateFav later writes
                            // the new order.
                            scroll = mLayoutManager.findFirstVisibleItemPosition();
                            ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(term_adapter);
                            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                            mItemTouchHelper.attachToRecyclerView(list_view);

                            term_adapter.setItemTouchHelper(mItemTouchHelper);


                            list_view.setAdapter(term_adapter);

                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                            list_view.setVisibility(View.INVISIBLE);
                            // Edit mode survives a reload, so the new adapter reopens its edit
                            // controls.
                            if (edit)
                                term_adapter.showEdit();
                        }
                    }

                    Runnable runnable = new Runnable() {
                        public void run() {

                            // Waiting for layout is needed only when an opened term must be
                            // centered and no scroll position was saved.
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

    /**
     * Lets worker threads run isReadyNow on the main thread, where views may be touched.
     */
    public Handler readyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            isReadyNow();
            super.handleMessage(msg);
        }

    };

    /**
     * Refresh path that keeps the current adapter. Empty-keyword paging in startSearch sends an
     * extended term list in msg.obj, while the voice change sends no list; either way the adapter
     * is redrawn and isReadyNow runs.
     */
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

    /**
     * Expects a "duration" above 0 in the data and a CircleView in msg.obj. It takes audio focus
     * and sweeps the circle's arc, starting at 270 degrees, over that many milliseconds.
     */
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

    /**
     * Touch listener for term rows, whose tag must be the Integer adapter position. It always
     * returns false, so clicks still reach the row. It only hides the keyboard and stops play-all,
     * either when the touched row is the open term or when a finger lifts on another row, and it
     * ignores rows in favourites edit mode.
     */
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

    MenuItem search_item;
    Menu menu;
    /**
     * hide_selector_timer is the pending auto-hide of the card seek bar. startSelectorTimer
     * schedules it with a literal 5000 ms, the same value as selector_stay_time.
     */
    Timer hide_selector_timer;
    final int selector_stay_time = 5000;

    /**
     * Dismisses the progress dialog and sends a back press to leave the screen. It is posted when
     * a closing interstitial finishes or fails, and from onResume while closing.
     */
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

    /**
     * closing becomes true once leaving the screen has been tied to an interstitial; the ad
     * callbacks then close the screen instead of unlocking terms. It is saved and restored with
     * the instance state.
     */
    public boolean closing=false;

    CheckPriceTask price_task=null;

    /**
     * Waits on a worker thread for the billing controller to become ready and returns its price,
     * or "" if cancelled or on error. The loop has no delay and exits only on readiness or
     * cancel(), which onActivityCreated and onDestroy call.
     */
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


        /**
         * Once the price is known, the purchase dialog opens under iap_type 0, but only on the
         * first visit to a locked, unopened scenario outside search and while not paused.
         * Exceptions are ignored.
         */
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


    /**
     * timer_task is the running interstitial timeout. load_ads is a one-shot latch shared with
     * both interstitial load callbacks. interstital_open_time records when the interstitial was
     * shown.
     */
    AdsTimerTask timer_task;
    private boolean load_ads;
    long interstital_open_time = 0;

    /**
     * Timeout for an interstitial load, scheduled for SharedClass.interstitial_adview_time ms in
     * adsHandler. Whichever of this task and the two load callbacks first finds load_ads false
     * sets it and acts; the others return, so exactly one outcome is handled. On timeout,
     * interstitial_fail_handler continues the flow on the main thread.
     */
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

    /**
     * First visible row to restore after a reload. -1 means none, in which case the opened term is
     * scrolled into place instead.
     */
    int scroll;

    /**
     * isReady is false while a load or adapter swap is in progress. The card page and seek bar
     * listeners ignore events until it is true again, so setup changes are not taken for user
     * moves.
     */
    boolean isReady;

    /**
     * playing_all stays true while play-all steps through the terms via playAllHandler.
     */
    public boolean playing_all = false;

    /**
     * Entry point of the interstitial unlock flow. It is passed to SharedClass.openInAppDialog and
     * posted by onActivityCreated in preload mode. msg.obj may be a scenario id (String) to
     * remember as unlocked in search, or Boolean true to mark the screen as closing.
     */
    public Handler adsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            if (getActivity()==null) return;
            if (parent_view == null) return;

            // If SharedClass.dialog_show_count shows another dialog is up, the screen is closed
            // instead.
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


            // isCache is the preload mode set in onActivityCreated (online, not pro, iap_type 1).
            // When the preloaded ad has already answered (load_ads true), it is shown now. With no
            // ad held and a connection, the preload turns into a closing ad. Offline while
            // closing, the screen just goes back.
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
                    // Preload is still pending while an ad object is held, so only a loading
                    // dialog is shown and the running flow finishes the job.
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

            // Outside preload, a loading dialog covers the wait for a fresh interstitial.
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


            // Old ad objects are dropped so that isOpen and the callbacks only see the new
            // request.
            if (interstitial_adview != null)
                interstitial_adview = null;

            if (interstitial_adview_admob != null)
                interstitial_adview_admob = null;

            if (interstitial_adview_reward != null)
                interstitial_adview_reward = null;





            // Reopens the latch for the new request; the timer and the callbacks armed below
            // compete to close it.
            load_ads=false;



                // A locked screen outside preload may show the waiting dialog again in
                // onActivityCreated.
                if (!open && !isCache)
                    show_dialog = true;



            if (getActivity()!=null) {

                // Removes any stale "rewarded" flag so that onActivityCreated and onStart do not
                // consume it for this new ad.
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

                // Arms the timeout. If neither load callback answers in time, AdsTimerTask posts
                // interstitial_fail_handler.
                timer_task = new AdsTimerTask();
                Timer t=new Timer();
                t.schedule(timer_task,SharedClass.interstitial_adview_time);

            }


            super.handleMessage(msg);
        }

    };

    /**
     * Reopens the purchase dialog. openScenarioFail posts it 500 ms after a failed unlock; it is
     * skipped while paused.
     */
    public Handler adsHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getActivity() != null && !pause) {
                SharedClass.openInAppDialog(getActivity(), adsHandler);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Second half of openScenarioLoading. Two seconds after the waiting message appears, it
     * dismisses the dialog and unlocks the terms via openScenario.
     */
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

    /**
     * Drives play-all. With playing_all false the message is a stop request: the opened term's
     * player is paused and its buttons reset, unless the "check_id" in the data names a different
     * term, which means the selection changed after the stop was sent. With playing_all true,
     * "next_pos" is the next row or card to play.
     */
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

                            // Reaching getItemCount2() means the list is done, so play-all ends
                            // and the screen may sleep again.
                            if (nextpos == term_adapter.getItemCount2()) {
                                playing_all = false;
                                updatePlayAllItem();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                return;
                            }


                            // Header rows (view type other than 0) are skipped. Example: with rows
                            // [header, t1, t2, header, t4], next_pos 3 is a header, so t4 at 4 is
                            // clicked; next_pos 5 then ends play-all.
                            if (term_adapter.getItemViewType(nextpos) != 0)
                                nextpos = nextpos + 1;



                            Term term = term_adapter.getItem(nextpos);


                            // Play-all also stops at a term that is not open, so locked content is
                            // never played.
                            if (nextpos == term_adapter.getItemCount2() || (term!=null && !term.isOpen())) {//skip, end
                                playing_all = false;
                                updatePlayAllItem();
                                return;
                            }

                            // Clicking the row view starts that term's playback through the
                            // adapter's own click handling.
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

                            // In card mode, moving the seek bar moves the pager (see
                            // onProgressChanged) before the card's right button is clicked to play
                            // it.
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

    /**
     * onAudioFocus is the focus listener passed to AudioManager. It is created in
     * onActivityCreated on API 8 and above, and set to null in onDestroy.
     */
    OnAudioFocus onAudioFocus;

    boolean finish_click;

    Handler interstitial_fail_handler;

    Dialog share_dialog;

    /**
     * visible_terms is the number of visible rows measured after layout; getCenterPosition halves
     * it.
     */
    int visible_terms;

    private AdView adView_admob;
    private SearchAdView adView_search;
    public int ads_count;
    /**
     * ads_width is the width left for a banner: screen_w, reduced in landscape on tablets by the
     * side pane (see onActivityCreated).
     */
    public float ads_width;
    private Animation animate_hide;
    private Animation animate_hide2;
    private Animation animate_show;
    private Animation animate_show2;
    private FloatingActionButton fab;
    private RewardedAd interstitial_adview_reward;
    private Timer native_timer;
    /**
     * Scenario ids unlocked during this search session under iap_type 0. The list is saved and
     * restored with the instance state, and its last entry is removed when the ad or reward for it
     * fails.
     */
    ArrayList<String> openScenarios;
    /**
     * opened_term is the selected term; playback, recording, copying and ad placement all act on
     * it.
     */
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
    /**
     * suggest shows one suggested term as a single card; onCreate forces card_mode on for it.
     */
    private boolean suggest = false;
    //native ad
    private boolean ads_click = false;
    /**
     * show_dialog lets onActivityCreated show the waiting dialog once. isCache marks preload mode
     * (see adsHandler).
     */
    private boolean show_dialog = true, isCache = false;
    /**
     * get_native_ads is a latch for native ad requests. generateAds(String) sets it false when
     * requesting, and the first of the load callback, the failure callback or the timeout sets it
     * true; the others then return.
     */
    private boolean get_native_ads = false;
    /**
     * Provider name of the request in flight ("Admob", "Facebook", "Banner" or another name from
     * NativeAdsController). Callbacks for any other provider return without acting.
     */
    private String current_provider = "";

    /**
     * Main-thread follow-up of the native timeout. After checking that the fragment is still
     * attached and its menu is active, it asks NativeAdsController for the provider after the
     * current one and requests from it.
     */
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

    /**
     * Requests a new native ad after the user returns from a clicked ad; the refresh timers in the
     * ad listeners post it.
     */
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

    /**
     * Clears the search results when the query changes, and hides ads since no term stays
     * selected.
     */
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

   /**
    * Posted at the end of onCreateOptionsMenu, so it runs after the menu exists. It expands the
    * search action view. On the first pass (searched 0) with saved keywords, it puts them back
    * without submitting, which fires onQueryTextChange and reruns the search; otherwise it starts
    * an empty-keyword browse.
    */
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

    /**
     * Hides the card selector on the main thread when the auto-hide timer fires; suggest mode has
     * no selector.
     */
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


            // Receives checkImgRunnable's result. what 2 carries a wide bitmap to use as the
            // background; 1 and 3 mean no usable image, so the ad is built without one. Messages
            // are ignored once the matching ad object is gone.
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
    public boolean isRecording;

    /**
     * Empty constructor needed for the framework to recreate the fragment; all setup happens in
     * onCreate from the arguments.
     */
    public LearnerFragment() {
    }

	/**
	 * Switches this fragment to another scenario in place. It cancels recording and play-all,
	 * saves the favourites order, posts the adapter clear, resets per-scenario state (search,
	 * edit, scroll -1, opened term), sets the new identifiers and reloads with updateList. cache
	 * becomes both unlock and open, and a locked scenario opens the purchase dialog.
	 */
	public void updateView(int category,int id,String filename,String name,boolean fav,boolean cache){
		if(search_item!=null)
			MenuItemCompat.collapseActionView(search_item);
		if(recordTask!=null){
			if(!recordTask.isCancelled()){
				recordTask.cancel(true);
			}
		}
		recordTask=null;
		stopPlayAll();
		updateFav();
		// Posted rather than run directly, so the clear is queued on the main thread ahead of the
		// adapter that the new load posts later.
		clearTermHandler.sendMessage(new Message());
		SharedClass.appendLog("updateView "+filename);
		search=false;
		edit=false;
		ads_count=0;
		isReady=false;
		this.fav=fav;
		this.scenario=filename;
		this.scenario_title=name;
		this.unlock=cache;
		this.open=cache;
		this.category=category;
		this.scenario_id=id;
		searchKeywords="";
		searched=0;
		scroll=-1;
		visible_terms=0;
		hideKeyboard();
		opened_term = null;

		// Favourites never show ads; other scenarios request native ads unless the user is pro.
		if (fav)
			hideAds();
		else {
			if (!SharedClass.pro)
				generateAds();
			else
				hideAds();
		}

		if(getActivity()!=null)
			getActivity().invalidateOptionsMenu();
		updateList();
		if(!cache)
			SharedClass.openInAppDialog(getActivity(),adsHandler);
	}

	/**
	 * Stops every ad path. Both latches are set true so late callbacks ignore their results, the
	 * interstitial timeout is cancelled, the banner container is hidden and the opened term's ad
	 * row removed. It reads parent_view directly, so the view must exist.
	 */
	private void hideAds(){

		load_ads=true;
		get_native_ads=true;
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		if(timer_task!=null)
			timer_task.cancel();
		if(adView_search!=null)adView_search.pause();
		parent_view.findViewById(R.id.adView).setVisibility(View.GONE);
		if(term_adapter!=null && opened_term!=null) {
			term_adapter.hideAdView(opened_term);
		}
	}

	public boolean isFavourite(){
		return fav;
	}

	public boolean isSearch(){
		return search;
	}

	/**
	 * Fills state from the creation arguments on a fresh start, or from the saved bundle on
	 * recreation; the two use different key names for some values ("filename"/"name" versus
	 * "scenario"/"title"). Afterwards unlock implies open, favourites are always unlocked, open
	 * and out of card edit mode, and suggest forces card mode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		start=true;
		last_term_id="";
		scenario_id=-1;
		category=-1;
		edit=false;
		f=this;
		finish_click=true;

		create=true;
		scroll=0;
		isReady=true;
		playing_all=false;
		visible_terms=0;
		changed_voice =false;
		show_dialog=true;
		load_ads=false;
		ads_count=0;
		showAds=false;
		ads_click=false;
		clicked_term=false;
		// On a fresh start, values come from the arguments bundle built by convert_option or by
		// the host.
		if (savedInstanceState == null) {
			if(getArguments()!=null){
				scenario=getArguments().getString("filename");
				scenario_id=getArguments().getInt("id",-1);
				category=getArguments().getInt("category",-1);
				scenario_title=getArguments().getString("name");
				search=getArguments().getBoolean("search",false);
				fav=getArguments().getBoolean("favourite",false);
				unlock=getArguments().getBoolean("unlock", true);
				card_mode=getArguments().getBoolean("card", false);
				suggest=getArguments().getBoolean("suggest", false);
				open=getArguments().getBoolean("open", false);
				// "opened" holds the local id of the term to reopen; having one counts as a
				// clicked term for the closing-ad decision.
				if(getArguments().getString("opened")!=null) {
					last_term_id = getArguments().getString("opened");
					clicked_term=true;
				}
				first=getArguments().getBoolean("first",true);
				show_dialog=getArguments().getBoolean("show_dialog",true);
				// Scroll defaults to -1, so the opened term is centered instead.
				scroll=getArguments().getInt("scroll", -1);
				SharedClass.appendLog("From Learner: NULL State "+scenario_title);
				searchKeywords=getArguments().getString("keyword");

			}
			if(searchKeywords==null)
				searchKeywords="";
			if(unlock) {
				open=true;
			}
		}else{
			// On recreation the saved bundle wins; openScenarios is restored only for search
			// outside favourites.
			SharedClass.appendLog("From Learner: NOT NULL State");
			search=savedInstanceState.getBoolean("search",false);
			fav=savedInstanceState.getBoolean("favourite",false);
			edit=savedInstanceState.getBoolean("edit",false);
			unlock=savedInstanceState.getBoolean("unlock", true);
			open=savedInstanceState.getBoolean("open", true);
			searchKeywords=savedInstanceState.getString("keyword");

			scenario=savedInstanceState.getString("scenario");
			scenario_id=savedInstanceState.getInt("id",-1);
			category=savedInstanceState.getInt("category",-1);
			scenario_title=savedInstanceState.getString("title");
			scroll=savedInstanceState.getInt("scroll", -1);
			showAds=savedInstanceState.getBoolean("showAds",false);

			card_mode=savedInstanceState.getBoolean("card", false);
			suggest=savedInstanceState.getBoolean("suggest", false);
			first=savedInstanceState.getBoolean("first",true);
			show_dialog=savedInstanceState.getBoolean("show_dialog",true);
			closing=savedInstanceState.getBoolean("closing",false);
			if(searchKeywords==null)
				searchKeywords="";
			last_term_id = savedInstanceState.getString("opened");
			if(last_term_id==null)
				last_term_id = "";
			if(!fav) {
				if(search) {
					if(savedInstanceState.getStringArrayList("openScenarios")!=null) {
						openScenarios=savedInstanceState.getStringArrayList("openScenarios");
						SharedClass.appendLog("GET openScenarios "+openScenarios.size());
					}
				}
			}
			if(unlock) {
				open=true;
			}
			SharedClass.appendLog("From Learner: load Bundle "+searchKeywords);
			// A recreated screen always counts as having had a term clicked.
			clicked_term=true;
		}
		term_adapter=null;
		keep=false;

		if(fav){
			unlock=true;
			open=true;
			if(card_mode)
				edit=false;
		}
		if(suggest){
			card_mode=true;
		}
		searched=0;
		// Main-thread end of an interstitial timeout. The dialog and ad objects are dropped.
		// Outside preload, either the screen closes (restoring free rotation on tablets from API
		// 18) or the terms are unlocked anyway through openScenarioLoading.
		interstitial_fail_handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(getActivity()==null)
					return;
				InterstitialAd ad = interstitial_adview;
				try {
					if(progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog=null;
					}
				}catch (Exception e){}

				interstitial_adview=null;
				interstitial_adview_admob=null;
				interstitial_adview_reward=null;

				if(!isCache ) {
					if(closing){
						if(isLarge && Build.VERSION.SDK_INT>=18)
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						try {
							if (progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();
							progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.processing), true);
						} catch (Exception e) {
							SharedClass.appendLog(e);
						}
						if(closeHandler!=null)
							closeHandler.sendMessage(new Message());
					}else {
						openScenarioLoading();
					}
				}
			}
		};
	}

	/**
	 * Stops everything that must not run in the background: the keep-screen flag, ad views, the
	 * dialog, play-all, the native timeout, the recorder, the record player and task, both players
	 * of the opened term and the card selector timer. It then releases audio focus and saves the
	 * favourites order.
	 */
	@Override
	public void onPause(){
		if(getActivity()!=null)
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(adView!=null)
			adView.pause();
		if(interstitial_adview_reward!=null){
			getActivity();
		}
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		if(adView_admob!=null)
			adView_admob.pause();
		if(adView_search!=null)
			adView_search.pause();
		playing_all=false;
		updatePlayAllItem();
		try {
			if (native_timer != null) {
				native_timer.cancel();
			}
			native_timer = null;
		}catch (Exception e){

		}
		try {
			if (recorder != null) {
				// MediaRecorder.stop is called only while recording, because stopping a recorder
				// that never started throws.
				if(isRecording)
					recorder.stop();
				recorder.release();
				recorder=null;
			}
		}catch (Exception e){

		}
		isRecording=false;

		try {
			if (record_player != null) {
				record_player.release();
				record_player=null;
			}
		}catch (Exception e){

		}
		try {
			if(recordTask!=null && !recordTask.isCancelled())
				recordTask.cancel(true);
			recordTask=null;
		}catch (Exception e){

		}
		if(opened_term!=null){
			try {
				if(opened_term.getMP(false)!=null && opened_term.getMP(false).isPlaying())
					opened_term.getMP(false).pause();
			}catch(Exception e){}
			try {
				if(opened_term.getMP(true)!=null && opened_term.getMP(true).isPlaying())
					opened_term.getMP(true).pause();
			}catch(Exception e){}
			try {
				if(!card_mode){
					TermListAdapter.resetAllButtons(opened_term);
				}else{
					TermCardAdapter.resetAllButtons(opened_term,getActivity());
					if(hide_selector_timer!=null)
						hide_selector_timer.cancel();
					hide_selector_timer=null;
					card_page_selector_container.setVisibility(View.GONE);
				}
			}catch (Exception e){

			}
		}

		releaseAudioFocus();
		updateFav();
		SharedClass.appendLog("Learner Pause " + scenario+" "+searchKeywords);
		super.onPause();
	}

	/**
	 * On phones, when this fragment sat in page1_fragment outside search, it first hands the
	 * screen back to the "menu" MenuScenarioFragment: it shows that fragment's menu, passes the
	 * suggested term back in suggest mode and restarts its ads. It then cancels tasks, releases
	 * players and adapters, destroys ad objects and sets handlers and views to null, so timers and
	 * threads still running find null and stop.
	 */
	@Override
	public void onDestroy(){
		SharedClass.appendLog("onDestory !!!!");
		if (getActivity() != null && container!=null && container.getId()== R.id.page1_fragment && !isLarge && !search) {
			try {
				SharedClass.appendLog("onDestory "+card_mode);
				Fragment fm = getActivity().getSupportFragmentManager().findFragmentByTag("menu");
				if (getActivity() != null && getActivity() instanceof Phrasebook) {
					((Phrasebook) getActivity()).updateTabTitle("");
					((Phrasebook) getActivity()).hideFAB();
				}
				if (fm != null && fm instanceof MenuScenarioFragment) {
					((MenuScenarioFragment) fm).setShowMenu(true);
					if(suggest){
						((MenuScenarioFragment) fm).setSuggestTerm(opened_term);

						((MenuScenarioFragment) fm).showSuggestion(true);
					}
					getActivity().invalidateOptionsMenu();
					((MenuScenarioFragment) fm).generateAds();
				}
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
        }
		try {
			if(price_task!=null && !price_task.isCancelled())
				price_task.cancel(true);
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		price_task=null;
		fab=null;
		if(opened_term!=null){
			try {
				if(opened_term.getMP(false)!=null && opened_term.getMP(false).isPlaying())
					opened_term.getMP(false).stop();
			}catch(Exception e){
				SharedClass.appendLog(e);
			}
			try {
				if(opened_term.getMP(true)!=null && opened_term.getMP(true).isPlaying())
					opened_term.getMP(true).stop();
			}catch(Exception e){
				SharedClass.appendLog(e);
			}
			opened_term.releasePlayers(getActivity());
		}
		if(search)
			search=false;
		container=null;

		card_page_selector=null;
		card_page_selector_container=null;
		openScenarios=null;
		opened_term=null;
		try {
			if (term_adapter != null) {
				term_adapter.clearTerm();
				term_adapter.clearAll();
			}
			term_adapter=null;
		}catch (Exception e){SharedClass.appendLog(e);}
		try {
			if (term_card_adapter != null) {
				term_card_adapter.clearTerm();
				term_card_adapter.clearAll();
			}
			term_card_adapter=null;
		}catch (Exception e){SharedClass.appendLog(e);}
		try {
			if(viewPager!=null)
				viewPager.removeAllViews();
		}catch (Exception e){
			SharedClass.appendLog(e);
		}
		viewPager=null;

		native_image_handler=null;
		parrot=null;

		share_dialog=null;
		f=null;
		list_view=null;
		mLayoutManager=null;
		search_item=null;
		play_all_item=null;
		menu=null;

		interstitial_adview=null;
		interstitial_adview_admob=null;
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}

		// Ad views are removed from the banner container before they are destroyed.
		if(parent_view!=null && (ViewGroup)parent_view.findViewById(R.id.adView)!=null)
			((ViewGroup)parent_view.findViewById(R.id.adView)).removeAllViews();


		if(adView!=null)
			adView.destroy();
		adView=null;
		if(admobAd!=null)
			admobAd.destroy();
		admobAd=null;
		if(adView_admob!=null)
			adView_admob.destroy();
		adView_admob=null;
		if(adView_search!=null)
			adView_search.destroy();
		adView_search=null;
		if(interstitial_adview_reward!=null){
			getActivity();
		}
		interstitial_adview_reward=null;
		adLoader=null;
		if(fbNativeAd!=null){
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
		}
		fbNativeAd=null;
		clearsearchTermHandler=null;
		addTermHandler=null;
		addFavTermHandler=null;
		clearTermHandler=null;
		animateHandler2=null;
		timer_task=null;
		interstitial_fail_handler=null;
		audioManager=null;
		onAudioFocus=null;


		if(animate_show!=null)
			try{animate_show.cancel();}catch (Exception e){}
		animate_show=null;
		if(animate_hide!=null)
			try{animate_hide.cancel();}catch (Exception e){}
		animate_hide=null;
		if(animate_show2!=null)
			try{animate_show2.cancel();}catch (Exception e){}
		animate_show2=null;
		if(animate_hide2!=null)
			try{animate_hide2.cancel();}catch (Exception e){}
		animate_hide2=null;
		adsHandler2=null;
		if(native_timer!=null)
			native_timer.cancel();
		native_timer=null;
		native_timeouthandler=null;

		try {
			if (task != null && !task.isCancelled())
				task.cancel(true);
		}catch (Exception e){

		}
		task=null;

		closeHandler=null;
		super.onDestroy();

		System.gc();
		Runtime.getRuntime().gc();
		SharedClass.appendLog("Learner Destroy "+scenario);
	}
	
	/**
	 * Chooses between refreshing the current display and loading from scratch. Suggest mode
	 * reloads the suggested term for gender languages and refreshes the card. Otherwise gender
	 * languages (SharedClass.hasGender) always reload, keeping the scroll. Card mode with an
	 * adapter and an opened term only refreshes that term's status. A list adapter outside
	 * favourites is reattached to redraw its rows at the same scroll. Every remaining case shows
	 * the progress view and starts loadRunnable.
	 */
	public void updateList() {
		
		if (suggest) {
			
			if (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(preferred_lang)) {
					opened_term = SharedClass.retrivalTerm(last_term_id, learn_lang, preferred_lang, 0, getActivity());

					if (isLarge) SharedClass.suggest_term = opened_term;
					if (term_card_adapter != null) term_card_adapter.updateSuggest(opened_term);
			}
			
			if (term_card_adapter != null) term_card_adapter.notifyDataSetChanged();
			viewPager.setVisibility(View.VISIBLE);
			isReady = true;
			
		} else {
		
		if (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(preferred_lang)) {
			if (mLayoutManager!=null) scroll = mLayoutManager.findFirstVisibleItemPosition();
		} else if (card_mode) {
			if (term_card_adapter == null) {
				viewPager.setVisibility(View.INVISIBLE);
				card_page_selector_container.setVisibility(View.INVISIBLE);
			} else if (term_card_adapter != null && opened_term != null) {
				
				viewPager.setVisibility(View.VISIBLE);
				
				// Shows the selector only when there is more than one card, then hides it anyway;
				// showCardSelector reveals it on the next page change.
				if (term_card_adapter.getCount2() <= 1) {
					card_page_selector_container.setVisibility(View.GONE);
				} else {
					card_page_selector_container.setVisibility(View.VISIBLE);
				}
				
				card_page_selector_container.setVisibility(View.GONE);
				term_card_adapter.updateStatus(opened_term);
				
				isReady = true;
				return;
			} 
		// to check if defer load already done
		} else if (term_adapter == null || fav) {
		} else {
		
			// Reattaching the same adapter forces every row to rebind; the saved first row, or the
			// opened term, is restored afterwards.
			if (mLayoutManager!=null) scroll = mLayoutManager.findFirstVisibleItemPosition();
			else scroll = -1;
			list_view.setAdapter(null);
			list_view.setAdapter(term_adapter);
			if (mLayoutManager!=null) visible_terms = mLayoutManager.findLastVisibleItemPosition()-mLayoutManager.findFirstVisibleItemPosition()+1;
			
			if (scroll!=-1) mLayoutManager.scrollToPositionWithOffset(scroll, 0);
			else if (opened_term != null) setCenterPosition(opened_term);
		
			return;
		
		}
		
		parent_view.findViewById(R.id.no_fav_img).setVisibility(View.GONE);
		parent_view.findViewById(R.id.no_fav_msg).setVisibility(View.GONE);
		parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
		parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
		
		// Worker that builds the adapter. It captures the scenario name at the start and compares
		// scenario with it between steps, so a load overtaken by updateView returns or clears its
		// list instead of posting stale terms.
		class loadRunnable implements Runnable {

			String cur_scenario;

			public loadRunnable(String params) {
				cur_scenario = params;
			}

			@Override
			public void run() {
				
				if (getActivity() == null || getActivity().isFinishing()	|| isRemoving()) return;
				SharedClass.appendLog("before clearTerm");
				
				SharedClass.appendLog("after clearTerm "+cur_scenario+" "+open);
				if (fav) {
					try {
						ArrayList<Term> fav_list = new ArrayList<Term>();
						
						// The list needs a placeholder Term at position 0 ahead of the favourites,
						// which is why every list-mode favourites check in this class treats a
						// count of 1 as empty.
						if (!card_mode) {
							Term favTerm = new Term();
							favTerm.setPosition(0);
							fav_list.add(favTerm);
						}
						
						SharedClass.helper.retrivalFavourite(getActivity(), fav_list, learn_lang, preferred_lang);
						
						SharedClass.appendLog("fav count "+fav_list.size());						
						
						if (!card_mode) {
							TermListAdapter fav_term_adapter = new TermListAdapter(
									getActivity(), R.layout.term_list_item,
									fav_list, inflater, list_view, fav, f, true);
							if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
								Message msg = new Message();
								msg.obj = fav_term_adapter;
								msg.what = -1;
								addFavTermHandler.sendMessage(msg);
							}
						} else {
							TermCardAdapter fav_term_adapter = new TermCardAdapter(getActivity(), fav_list, inflater, fav, f, true);
							if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
								Message msg = new Message();
								msg.obj = fav_term_adapter;
								msg.what = -1;
								addFavTermHandler.sendMessage(msg);
							}
						}
						
					} catch (Exception e) {
						SharedClass.appendLog("fav part");
						e.printStackTrace();
					}
				} else {

					try {
						
						if (!scenario.equals(cur_scenario)) return;
						
						// Terms come from SharedClass.phrasebean through category and scenario_id,
						// which must both be valid indexes. Otherwise the exception is logged and
						// nothing is posted.
						SubScenarioBean subscenarios[] = SharedClass.phrasebean
								.getCategoryBeanArray()[category]
								.getScenarioBeanArray()[scenario_id]
								.getSubScenarioBeanArray();
						
						ArrayList<Term> list = new ArrayList<Term>();
						if (subscenarios == null) return;

						for (int i = 0; i < subscenarios.length; i++) {

							if (!scenario.equals(cur_scenario)) return;
							String subscenario_title = subscenarios[i]
									.getTitle(preferred_lang);
							
							// In list mode each subscenario gets a header Term. Calling
							// setPosition(list.size()) before each add keeps a term's stored
							// position equal to its adapter row.
							if (subscenarios.length>0 && !card_mode) {
								Term headerTerm = new Term(subscenario_title);
								headerTerm.setPosition(list.size());
								list.add(headerTerm);
							}

							for (int j = 0; j < subscenarios[i].getTermBeanArray().length; j++) {
								TermBean term = subscenarios[i].getTermBeanArray()[j];
								
								if (SharedClass.isExceptional(getActivity(), term, learn_lang, preferred_lang)) continue;
								// With parent control on, only terms whose parent flag is "T" are
								// listed.
								if (SharedClass.parent_control && term.getParent().equalsIgnoreCase("T") 
										|| !SharedClass.parent_control)
								{
									Term aTerm = new Term(term, preferred_lang, learn_lang, getActivity());
									
									aTerm.setScenario(cur_scenario);
									
									// The lock state comes from the scenario bean, so every term
									// of a scenario shares it.
									aTerm.setUnlock(SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[scenario_id].getUnlock());
									aTerm.setOpen(SharedClass.phrasebean.getCategoryBeanArray()[category].getScenarioBeanArray()[scenario_id].getUnlock());
								
									
									aTerm.setPosition(list.size());
									list.add(aTerm);
								}
							}
							
							if (!scenario.equals(cur_scenario)) {
								list.clear();
								break;
							}
						}
						
						if (!scenario.equals(cur_scenario)) list.clear();
						else {
							
							if (!card_mode) {
							
							TermListAdapter term_adapter = new TermListAdapter(
									getActivity(), R.layout.term_list_item,
									list, inflater, list_view, false,
									f, unlock);
							
							// The adapter is unlocked as a whole if the scenario is open, or if
							// iap_type is 1 and the device is online. In the second case open is
							// also set, so the menu and FAB logic treat the scenario as unlocked.
							if (open || ( checkConnection() && SharedClass.iap_type == 1)) {
								term_adapter.openUnlock();
								if (SharedClass.iap_type == 1) open = true;
							}
							
							SharedClass.appendLog("scroll "+scroll);
							
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("scenario", cur_scenario);
							msg.obj = term_adapter;
							msg.setData(bundle);
							addTermHandler.sendMessage(msg);
							
							} else {
								
	                           TermCardAdapter term_card_adapter = new TermCardAdapter(getActivity(), list, inflater, false, f, unlock);
							
								if (open || ( checkConnection() && SharedClass.iap_type == 1)) {
									term_card_adapter.openUnlock();
									if (SharedClass.iap_type == 1) open = true;
								}
							
								if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("scenario", cur_scenario);
									msg.obj = term_card_adapter;
									msg.setData(bundle);
									addTermHandler.sendMessage(msg);
								}
								
							}
						}
					} catch (Exception e) {
						SharedClass.appendLog(e);
					}
				}
				keep = true;
			}
		}
		

		Thread myThread = new Thread(new loadRunnable(scenario));
		myThread.start();
	} }
	
	/**
	 * Runs a search on a worker thread. A non-empty keyword lists, per scenario under a title row,
	 * every term whose accent-stripped title or reading contains the lowercase key, up to
	 * SharedClass.max_search_no terms in total. An empty keyword browses scenarios page by page,
	 * ending each page with a "more" row. The first page shows a progress view; later pages
	 * remember the scroll position.
	 */
	public void startSearch(final String keywords) {
		
		boolean isLarge = this.isLarge;
		
		if (init_search == 0) {
			parent_view.findViewById(R.id.dict_search_view).setVisibility(View.GONE);
			parent_view.findViewById(R.id.no_fav_img).setVisibility(View.GONE);
			parent_view.findViewById(R.id.no_fav_msg).setVisibility(View.GONE);
			parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
			parent_view.findViewById(R.id.no_fav_view).setVisibility(View.VISIBLE);
		} else {
			if (mLayoutManager != null) scroll = mLayoutManager.findFirstVisibleItemPosition();
			else scroll = -1;
		}
				

		class searchRunnable implements Runnable {

			int id;
			String word;

			public searchRunnable(int id_, String word_) {
				word = word_;
				id = id_;
			}

			@Override
			public void run() {
				
				// Results of an overtaken query are never built (see searched).
				if (id!=searched) return;
				if (getActivity() == null || getActivity().isFinishing()	|| isRemoving()) return;
				
				try {
				
				// remove accent and tone
				String key = Term.removeAccents(word.toLowerCase());
				
				SharedClass.appendLog("start search "+searchKeywords+" "+searched);
				
				ArrayList<Term> list = new ArrayList<Term>();
				int start_idx = 0;
				
				// When appending a page, the old list is copied and its last two entries are
				// dropped before new scenarios are added from index init_search.
				if (init_search > 0 && term_adapter != null) {
					ArrayList<Term> old_list = term_adapter.getTerms();
					start_idx = init_search;
					for (Term t: old_list) list.add(t);
					list.remove(list.size()-1);
					list.remove(list.size()-1);
				}

				int total_term_cnt=0;
				// set once the partial list has been handed to readyHandler2
				boolean limit_break=false;
				for (int i = 0; i < SharedClass.phrasebean.getCategoryBeanArray().length; i++) {
					ScenarioBean[] scenarios = SharedClass.phrasebean.getCategoryBeanArray()[i].getScenarioBeanArray();
					for (int j = start_idx; j < scenarios.length; j++) {
						
						// In an empty-keyword browse, once past init_search scenarios a "more" row
						// ends the page and init_search grows. From the second page on, a null
						// entry is added and the list goes to readyHandler2 instead of a new
						// adapter.
						if (word.trim().length()==0 && j>init_search) {
							if (id==searched) {
								Term moreTerm = new Term(getString(R.string.more), 1);
								moreTerm.setPosition(list.size());
								list.add(moreTerm);
								init_search++;
								if (init_search > 1) {
									list.add(null);
									Message msg = new Message();
									msg.obj = list;
									readyHandler2.sendMessage(msg);
									limit_break = true;
								}
							}
							break;
						}
						
						ScenarioBean scenario = scenarios[j];
						Term aTerm = new Term(scenario.getTitle(preferred_lang));
						aTerm.setPosition(list.size());
						list.add(aTerm);
						SubScenarioBean[] subscenarios = scenario.getSubScenarioBeanArray();
						
						int term_cnt = 0;
						for (int k = 0; k < subscenarios.length; k++) {
							TermBean[] terms = subscenarios[k].getTermBeanArray();
							for (int n = 0; n < terms.length; n++) {
								TermBean aTermBean = terms[n];
								if (SharedClass.isExceptional(getActivity(), aTermBean, learn_lang, preferred_lang)) continue;
								if (SharedClass.parent_control && !aTermBean.getParent().equalsIgnoreCase("T")) continue;
								
								boolean canShow = false;
								// Matching tries the preferred-language title first, then the
								// learn-language title, then the learn-language reading.
								if (aTermBean.getRemovedTitle(preferred_lang).indexOf(key) > -1) {
									canShow = true;
								}
								// The learn-language title is searched only when the two languages
								// differ and are not both Chinese variants.
								if (!canShow && !preferred_lang.equals(learn_lang)
										&& !(preferred_lang.startsWith("zh") && learn_lang.startsWith("zh"))
										&& aTermBean.getRemovedTitle(learn_lang).indexOf(key) > -1) {
									canShow = true;
								}

								if (!canShow) {
									// The reading matches only when the reading is not equal to
									// the learn_lang string itself.
									if (aTermBean.getRemovedReading(learn_lang).indexOf(key) > -1
											&& !aTermBean.getReading(learn_lang).equals(learn_lang)) {
										canShow = true;
									}
								}
								
								if (canShow) {
									Term bTerm = new Term(aTermBean, preferred_lang, learn_lang, getActivity());
									bTerm.setScenario(scenario.getSid());
									// The local id is the scenario sid, "_" and the term id; for
									// example, sid "s1" and id "5" give "s1_5", so the same term
									// under two scenarios stays distinct.
									bTerm.setLocalId(scenario.getSid()+"_"+bTerm.getId());
									
									
									// Without the online model (iap_type 0, or iap_type 1
									// offline), terms take the scenario's lock state, and terms of
									// scenarios already unlocked by ads in this session
									// (openScenarios) are opened one by one.
									if (SharedClass.iap_type == 0 || (SharedClass.iap_type == 1 && !checkConnection())) {
										bTerm.setUnlock(scenario.getUnlock());
										bTerm.setOpen(scenario.getUnlock());
										
										if (openScenarios!=null && openScenarios.contains(scenario.getSid())) {
											bTerm.open();
										}
										
									} else {
										bTerm.setUnlock(scenario.getUnlock());
										bTerm.setOpen(scenario.getUnlock());
									}
									
									total_term_cnt++;
									term_cnt++;
									bTerm.setPosition(list.size());
									list.add(bTerm);
								}
								// Reaching max_search_no breaks out of the term, subscenario,
								// scenario and category loops in turn.
								if (total_term_cnt>=SharedClass.max_search_no) break;
							}
							if (total_term_cnt>=SharedClass.max_search_no) break;
						}
						
						// A scenario title with no matching term is removed again.
						if (term_cnt==0) {
							list.remove(list.size()-1);
						}
		
						// A newer query clears the list and stops the scan.
						if (id==searched) {
							if (total_term_cnt>=SharedClass.max_search_no || limit_break) break;
						} else {
							list.clear();
							break;	
						}
					}
					if (total_term_cnt>=SharedClass.max_search_no || limit_break) break;
				}
				if (!limit_break) {
				if (id!=searched) list.clear();
				else {
					
				TermListAdapter term_adapter_ = new TermListAdapter(
						getActivity(), R.layout.term_list_item,
						list, inflater, list_view, false, f, false);
				
				// Under iap_type 1 the whole list unlocks when open or online. Under iap_type 0,
				// open is set but each term keeps the lock state given above.
				if (SharedClass.iap_type == 1) {
					if (open || checkConnection()) {
						term_adapter_.openUnlock();
						open = true;
					}
				} else if (SharedClass.iap_type == 0){
					// free all
					open = true;
				}
				
				Message msg = new Message();
				msg.obj = term_adapter_;
				// msg.what carries the id, so addTermHandler shows this adapter only if no newer
				// query has started.
				msg.what = id;
				addTermHandler.sendMessage(msg);
				
				SharedClass.appendLog("searched "+searchKeywords+" "+searched);
				
				}
		
				} }catch (Exception e) {
					SharedClass.appendLog(e);
				}
			}
		}

		Thread myThread = new Thread(new searchRunnable(searched, keywords));
		myThread.start();
	}

    /**
     * Finishes a load on the main thread. Card mode reveals the pager, sets the selector range,
     * moves to the opened card (or opens the first), requests native ads and picks the FAB state.
     * List mode restores the scroll or centers the opened term, shows the favourites empty state
     * or the search no-results view, fades in the list and picks the FAB state. isReady is set
     * true at the end, even after an exception.
     */
    public void isReadyNow() {
        try {
            SharedClass.appendLog("isReady " + scroll + " " + search);
            if (card_mode) {

                if (term_card_adapter != null) {
                    if (fav)
                        sendTrackerEvent("Favorite Count", "In favorite view", "" + term_card_adapter.getCount2());


                    // Unless these are empty favourites, the cover view fades out and the pager
                    // appears; suggest mode shows the pager at once.
                    if (!fav || term_card_adapter.getCount2() >= 1) {
                        if (!suggest) {
                            if (Build.VERSION.SDK_INT >= 11) {
                                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                        R.anim.anim_tran_out);
                                anim.setDuration(300);
                                anim.setFillBefore(true);
                                anim.setAnimationListener(new Animation.AnimationListener() {

                                    public void onAnimationEnd(Animation animation) {
                                        try {
                                            parent_view.findViewById(R.id.no_fav_view).setVisibility(
                                                    View.GONE);
                                            viewPager.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                        }
                                    }

                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                parent_view.findViewById(R.id.no_fav_view).startAnimation(anim);
                            } else {
                                parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                        }

                        // The voice item is visible only for languages with gendered voices.
                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    false);
                        if (SharedClass.hasGenderVoice(learn_lang)) {
                            if (menu != null)
                                menu.findItem(R.id.voice_option).setVisible(
                                        true);
                        }

                        if (term_card_adapter.getCount2() <= 1) {
                            card_page_selector_container.setVisibility(View.GONE);

                        } else {
                            card_page_selector_container.setVisibility(View.VISIBLE);

                        }
                        card_page_selector_container.setVisibility(View.GONE);


                        SharedClass.appendLog("isReady " + term_card_adapter.getCount2() + " "
                                + getCardStartIndex());
                        // Progress runs from 0 to count-1, one step per card.
                        card_page_selector.setMax(term_card_adapter.getCount2() - 1);

                        if (opened_term != null) {
                            SharedClass.appendLog("opened_term " + opened_term.getId() + " "
                                    + opened_term.getPosition());
                            // Pager items are offset by getCardStartIndex(): with several cards,
                            // item 0 is an extra page, so the term at position 2 of 5 cards is
                            // item 3. Out-of-range positions leave the pager where it is.
                            if (opened_term.getPosition() > -1
                                    && opened_term.getPosition() < term_card_adapter.getCount2()) {
                                card_page_selector.setProgress(opened_term.getPosition());
                                viewPager.setCurrentItem(getCardStartIndex()
                                                + opened_term.getPosition(),
                                        false);
                            }

                        } else {
                            viewPager.setCurrentItem(getCardStartIndex(), false);
                            card_page_selector.setProgress(0);
                            // With no opened term, the first card becomes the opened term, so ads
                            // and menus have a target.
                            opened_term = term_card_adapter.getItem(0);

                        }

                        if (!suggest) {
                            term_card_adapter.initHandler();
                            showAds = SharedClass.showNativeAds();
                            if (showAds && !SharedClass.pro && !suggest) {

                                generateAds();
                            }
                        }
                        // The FAB shows when the menu is active and the terms are open outside
                        // suggest mode, or in favourites outside edit mode; otherwise it is
                        // hidden.
                        if (!suggest && show_menu && open) {
                            showFAB();
                        } else if (fav && !edit && open) {
                            showFAB();

                        } else {
                            hideFAB();
                        }

                    } else {
                        // Empty card favourites: the pager and selector are hidden, the
                        // empty-state image and message shown, and the progress view faded out.
                        viewPager.setVisibility(View.INVISIBLE);
                        card_page_selector_container.setVisibility(View.GONE);
                        parent_view.findViewById(R.id.no_fav_img).setVisibility(
                                View.VISIBLE);
                        parent_view.findViewById(R.id.no_fav_msg).setVisibility(
                                View.VISIBLE);

                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    false);

                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        parent_view.findViewById(R.id.progress_wrapper)
                                                .setVisibility(View.GONE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });
                            parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                        }

                        hideFAB();

                    }
                }
            } else {

                // Scroll restore is skipped for empty-keyword pages after the first (init_search
                // above 1), so appending a page does not make the list jump.
                if (!search || searchKeywords.trim().length() != 0 || init_search <= 1) {
                    if (mLayoutManager != null)
                        visible_terms = mLayoutManager.findLastVisibleItemPosition()
                                - mLayoutManager.findFirstVisibleItemPosition() + 1;
                    if (scroll != -1) {
                        (mLayoutManager).scrollToPositionWithOffset(scroll, 0);
                    } else if (opened_term != null) {
                        setCenterPosition(opened_term);
                    }
                }

                // Favourites with only the header row show the empty state.
                if (fav && term_adapter.getItemCount2() <= 1) {
                    hideFAB();
                    parent_view.findViewById(R.id.no_fav_img).setVisibility(
                            View.VISIBLE);
                    parent_view.findViewById(R.id.no_fav_msg).setVisibility(
                            View.VISIBLE);

                    if (menu != null)
                        menu.findItem(R.id.voice_option).setVisible(
                                false);
                    if (Build.VERSION.SDK_INT >= 11) {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.anim_tran_out);
                        anim.setDuration(300);
                        anim.setFillBefore(true);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    parent_view.findViewById(R.id.progress_wrapper).setVisibility(
                                            View.GONE);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                        });

                        parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                    } else {
                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                    }
                } else {
                    if (menu != null)
                        menu.findItem(R.id.voice_option).setVisible(
                                false);
                    if (SharedClass.hasGenderVoice(learn_lang)) {
                        if (menu != null)
                            menu.findItem(R.id.voice_option).setVisible(
                                    true);
                    }

                    if (fav) {

                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    try {
                                        parent_view.findViewById(R.id.no_fav_view).setVisibility(
                                                View.GONE);
                                        list_view.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });

                            parent_view.findViewById(R.id.no_fav_view).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);
                            list_view.setVisibility(View.VISIBLE);

                        }

                    } else if (search) {

                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                        // With no results (at most one row), the dictionary panel is shown and its
                        // search button is tagged with the keywords, which its click handler
                        // passes to the dictionary app.
                        if (term_adapter.getItemCount() <= 1) {

                            // no results
                            parent_view.findViewById(R.id.dict_search_view)
                                    .findViewById(R.id.btn_search).setTag(searchKeywords);
                            parent_view.findViewById(R.id.dict_search_view).setVisibility(
                                    View.VISIBLE);

                        } else {
                            list_view.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 11) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.anim_tran_out);
                            anim.setDuration(300);
                            anim.setFillBefore(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    try {
                                        parent_view.findViewById(R.id.progress_wrapper)
                                                .setVisibility(View.GONE);
                                        list_view.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                            });
                            parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
                        } else {
                            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                            list_view.setVisibility(View.VISIBLE);

                        }
                    }

                    // The first matching rule wins. The FAB is hidden in edit mode and while the
                    // no-results panel shows, and shown when the menu is active and open, in
                    // favourites, or for open search results.
                    if (fav && edit) {
                        hideFAB();

                    } else if (search
                            && parent_view.findViewById(R.id.dict_search_view).getVisibility()
                            == View.VISIBLE) {
                        hideFAB();

                    } else if (show_menu && open) {
                        showFAB();
                    } else if (fav && !edit && open) {
                        showFAB();

                    } else if (search
                            && parent_view.findViewById(R.id.dict_search_view).getVisibility() != View.VISIBLE
                            && open) {
                        showFAB();
                    } else {
                        hideFAB();
                    }
                }

                // The header row is left out of the reported count.
                if (fav && term_adapter != null)
                    sendTrackerEvent("Favorite Count", "In favorite view", ""
                            + (term_adapter.getItemCount2() - 1));
            }
            if (!search)
                hideKeyboard();

            if (fav && getActivity() != null)
                getActivity().invalidateOptionsMenu();
            // Pro users never see ads; for others only the waiting dialog is dismissed.
            if (SharedClass.pro)
                hideAds();
            else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        isReady = true;
    }

    /**
     * Reuses the existing parent_view when there is one, detaching it from its old parent, so
     * adapters and listeners survive view recreation. Otherwise it inflates the card or list
     * layout and wires the selector, pager, list and dictionary button once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        if (parent_view != null) {
            if (parent_view.getParent() != null)
                ((ViewGroup) parent_view.getParent()).removeView(parent_view);
            return parent_view;
        }
        if (card_mode) {
            parent_view = inflater.inflate(R.layout.card_page, container, false);
        } else {
            parent_view = inflater.inflate(R.layout.main_interface, container, false);
        }
        parrot = parent_view.findViewById(R.id.parrot);

        if (card_mode) {
            card_page_selector = (SeekBar) parent_view.findViewById(R.id.cardpage_bar);
            card_page_selector_container = (ViewGroup) parent_view
                    .findViewById(R.id.cardpage_bar_container);
            viewPager = (VerticalViewPager) parent_view.findViewById(R.id.card_viewpager);

            // Touching the selector stops play-all. While the finger is down the auto-hide timer
            // is held off, and lifting the finger restarts it.
            card_page_selector.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopPlayAll();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startSelectorTimer();
                        isSelectorTouch = false;
                    } else {

                        isSelectorTouch = true;
                    }
                    return false;
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopPlayAll();
                    return false;
                }
            });

            card_page_selector_container.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            card_page_selector.setMax(Integer.MAX_VALUE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card_page_selector_container
                    .getLayoutParams();

            lp.topMargin = (int) (getResources().getDimension(R.dimen.content_margin) + getResources()
                    .getDimension(R.dimen.content_margin));
            lp.bottomMargin = (int) (getResources().getDimension(R.dimen.fab_size) + getResources()
                    .getDimension(R.dimen.content_margin));
            card_page_selector_container.setLayoutParams(lp);

            // A negative page margin equal to the FAB size plus two content margins draws
            // neighbouring cards closer together by that amount.
            viewPager.setPageMargin((int) (getResources().getDimension(R.dimen.fab_size) + getResources()
                    .getDimension(R.dimen.content_margin)
                    + getResources().getDimension(R.dimen.content_margin)) * -1);

            registerForContextMenu(viewPager);

            viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                // Keeps the seek bar in step with swipes. With more than one card, item 0 maps to
                // the last card, any item past getCount2() maps to the first, and any other item
                // maps to item minus getCardStartIndex(). Example with 4 cards: item 0 gives
                // progress 3, item 5 gives 0 and item 2 gives 1. Ignored while loading; the
                // selector reappears unless play-all runs or the bar is being touched.
                @Override
                public void onPageSelected(int arg0) {
                    if (!isReady)
                        return;

                    if (card_page_selector != null && term_card_adapter != null) {
                        if (term_card_adapter.getCount2() != 1) {
                            SharedClass.appendLog("onPageSelected " + arg0 + " "
                                    + getCardStartIndex());
                            if (arg0 == 0) {
                                card_page_selector.setProgress(card_page_selector.getMax());
                            } else if (arg0 > term_card_adapter.getCount2()) {
                                card_page_selector.setProgress(0);
                            } else if (card_page_selector.getProgress() != arg0
                                    - getCardStartIndex()) {

                                card_page_selector.setProgress(arg0 - getCardStartIndex());
                            }
                        }

                        term_card_adapter.notifyDataSetChanged();
                    }

                    if (!playing_all && !isSelectorTouch)
                        showCardSelector();

                }
            });
            card_page_selector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Moves the pager to the chosen card (animated only during play-all), tells the
                // adapter the previous card was left, and makes the new card the opened term.
                // Ignored while loading, without an adapter or pager, or with a single card.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    SharedClass.appendLog("!!onProgressChanged " + progress + " "
                            + isReady);
                    if (!isReady)
                        return;

                    if (term_card_adapter == null || viewPager == null) {
                        return;
                    }

                    SharedClass.appendLog("onProgressChanged " + progress + " "
                            + viewPager.getCurrentItem());
                    if (term_card_adapter.getCount2() == 1)
                        return;
                    if (progress < term_card_adapter.getCount2()) {
                        if (opened_term != null && opened_term.getPosition() != progress) {
                            term_card_adapter.leaveCard(opened_term);
                        }
                        if ((getCardStartIndex() + progress) != viewPager.getCurrentItem()) {

                            viewPager.setCurrentItem(getCardStartIndex() + progress, playing_all);
                        }
                        opened_term = term_card_adapter.getItem(progress);

                    }

                }
            });

        } else {
            // Opening search from a scenario or from favourites brings up the keyboard.
            if (search && (scenario_id != -1 || fav)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(search_view, InputMethodManager.SHOW_IMPLICIT);
            }
            list_view = (RecyclerView) (parent_view.findViewById(R.id.fav_list));
            mLayoutManager = new LinearLayoutManager(getActivity());
            list_view.setHasFixedSize(false);

            list_view.setItemAnimator(new DefaultItemAnimator());
            // set layout manager
            list_view.setLayoutManager(mLayoutManager);
            registerForContextMenu(list_view);

            list_view.setFadingEdgeLength(0);

            Drawable mProgress2 = ((ProgressBar) parent_view.findViewById(R.id.loading))
                    .getIndeterminateDrawable();
            // mutate() gives this progress bar its own copy of the indeterminate drawable, so
            // changes to it do not reach other views sharing the same constant state.
            if (mProgress2 != null) {
                final Drawable progressDrawable2 = mProgress2.getConstantState().newDrawable().mutate();
                ((ProgressBar) (parent_view.findViewById(R.id.loading)))
                        .setIndeterminateDrawable(progressDrawable2);
            }
            // On phones, touching the results hides the keyboard.
            if ((!SharedClass.isLargeScreen(getActivity())) && search) {
                list_view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {
                        try {
                            if (!search)
                                return false;

                            hideKeyboard();
                        } catch (Exception e) {
                        }

                        return false;
                    }
                });
            }

        }

        if (suggest)
            parent_view.findViewById(R.id.no_fav_view).setVisibility(View.GONE);

        if (search) {
            // If SharedClass.isUpdate accepts the installed dictionary app, opens it on the
            // searched text, passing the dictionary and the query (the button's tag) as extras in
            // a new, cleared task. Otherwise it offers a dialog to get the app. Any exception
            // opens SharedClass.homePage in a browser instead.
            parent_view.findViewById(R.id.dict_search_view).findViewById(R.id.btn_search)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (dictionary_package.length() == 0)
                                return;

                            try {

                                if (SharedClass.isUpdate(dictionary_package,
                                        SharedClass.check_migrate_version, getActivity())) {

                                    SharedClass.appendLog("LINK "
                                            + SharedClass.getDictionaryPackageLink(learn_lang,
                                            preferred_lang, getActivity())
                                            + "?q=" + view.getTag().toString());
                                    Intent LaunchIntent = getActivity().getPackageManager()
                                            .getLaunchIntentForPackage(dictionary_package);
                                    LaunchIntent.putExtra("dict", SharedClass.getDictionaryPackage(
                                            learn_lang, preferred_lang, getActivity()));
                                    LaunchIntent.putExtra("query", view.getTag().toString());

                                    if (LaunchIntent != null) {
                                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(LaunchIntent);
                                    }

                                } else {
                                    if (getActivity() == null)
                                        return;

                                    SharedClass.sendTrackerEvent(getActivity(),
                                            "App Corner action", "Go to App Store", ""
                                                    + android.os.Build.VERSION.RELEASE, 1L);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            getActivity());

                                    DialogInterface.OnClickListener goAction = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            arg0.cancel();

                                            SharedClass.openNewApp(getActivity(), dictionary_package);
                                        }
                                    };
                                    DialogInterface.OnClickListener later_action = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            arg0.cancel();
                                        }
                                    };

                                    builder.setMessage(R.string.dict_msg);

                                    builder.setPositiveButton(
                                            getActivity().getString(R.string.dict_option_ok),
                                            goAction);
                                    builder.setNeutralButton(
                                            getActivity().getString(R.string.dict_option_later),
                                            later_action);

                                    AlertDialog dic_dialog = builder.create();
                                    dic_dialog.setCancelable(true);

                                    dic_dialog.show();
                                }

                            } catch (Exception e) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(SharedClass.homePage));
                                getActivity().startActivity(browserIntent);

                            }

                        }
                    });
        }

        if (parent_view.findViewById(R.id.dict_search_view) != null)
            parent_view.findViewById(R.id.dict_search_view).setVisibility(View.GONE);
        return parent_view;
    }

	/**
	 * Runs once the host activity exists. It chooses preload mode, consumes a pending "rewarded"
	 * result, starts price checking for locked scenarios, loads the language settings, tracks the
	 * screen once, shows the waiting dialog where an unlock is pending, computes the banner width,
	 * prepares the parrot animation and sets up the FAB.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if(!fav)
		{
			// Preload (isCache) applies under iap_type 1 when online and not pro, and any saved
			// unlock list is dropped because the ad will decide. Otherwise a search needs a list
			// of unlocked scenarios.
			if(checkConnection()&&!SharedClass.pro&&SharedClass.iap_type==1)
			{
				openScenarios=null;
				show_dialog=false;
				isCache=true;
			}
			else
			{
				if(search)
				{
					if(openScenarios==null)
					openScenarios=new ArrayList<>();

				}
			}
		}

		// Search and Learner hosts enable the menu; other hosts wait for setShowMenu.
		if(search)
		{

			SharedClass.setTint(getActivity(), (ImageView)parent_view.findViewById(R.id.dict_search_view).findViewById(R.id.icon), R.drawable.dictionary2, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
			show_menu=true;
		}
		else if(getActivity() instanceof Learner)
		{
			show_menu=true;
		}
		setHasOptionsMenu(true);

		get_reward=false;

		SharedClass.appendLog("onActivityCreated pause "+pause);

		// Consume the reward flag left behind by a rewarded ad
		boolean has_reward=false;
		// A "rewarded" preference left by a rewarded ad is read once and removed, and only while
		// not paused. In search, iap_type 1 lets the reward decide open, while under iap_type 0 a
		// missing reward drops the scenario awaiting it from openScenarios. Outside search and
		// favourites the reward decides open.
		SharedPreferences pref;
		if(!pause&&(pref= PreferenceManager.getDefaultSharedPreferences(getActivity())).contains("rewarded")&&!fav)
		{
			boolean already_reward=pref.getBoolean("rewarded", false);
			has_reward=true;

			SharedClass.appendLog(search+" already_reward "+already_reward);


			if(search)
			{
				if(SharedClass.iap_type==1)
				open=already_reward;
				else if(!already_reward&&openScenarios.size()>0)openScenarios.remove(openScenarios.size()-1);
			}
			else if(!fav)
				open=already_reward;

			get_reward=already_reward;

			SharedPreferences.Editor editor=pref.edit();
			editor.remove("rewarded");
			editor.commit();
		}


		try
		{
			boolean isready=true;

			if(!unlock)
			{
				// An empty price means billing is not ready: CheckPriceTask waits and opens the
				// purchase dialog later. With a price already known, the dialog opens here under
				// iap_type 0 on a first, locked, non-search visit.
				if(SharedClass.biller!=null&&SharedClass.biller.getPrice().equals(""))
				{
					isready=false;
					if(price_task!=null&&!price_task.isCancelled())
						price_task.cancel(true);

					price_task=new CheckPriceTask();
					price_task.execute(SharedClass.biller);


				}

				if(SharedClass.iap_type==0)
				if(isready&&!search&&first&&!unlock&&!open)
				{
					SharedClass.openInAppDialog(getActivity(), adsHandler);
				}

			}
		}
		catch(Exception ex)
		{

		}



		checkScreenWidth();
		audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		if(Build.VERSION.SDK_INT>=8)
		{
			onAudioFocus=new OnAudioFocus(this);
		}


		preferred_lang=SharedClass.getPreferredLanguageSetting(getActivity());
		learn_lang=SharedClass.getLearnLanguageSetting(getActivity());

		if(!search)
		{

			if(fav)
			{
				{
					if(card_mode)
					{
						sendScreenView("FavoriteCardFragment");
					}
					else sendScreenView("FavoriteFragment");
				}
			}
			else if(suggest)
			{
				sendScreenView("SuggestCardFragment");
			}
			else if(card_mode)
			{
				sendScreenView("ScenarioCardFragment");
			}
			else sendScreenView("ScenarioFragment");
		}

		dictionary_package= SharedClass.getOpenDictionaryPackage(learn_lang, preferred_lang, getActivity());

		// The entry event and the dialogs below run only on the first onActivityCreated after
		// onCreate.
		if (create)
		{
			if(SharedClass.iap_type==1)
			{
				if(search)
				{
					SharedClass.sendTrackerEvent(getActivity(), "New model", "Search page", "Enter");
				}
				else if(!fav)
					SharedClass.sendTrackerEvent(getActivity(), "New model", "Scenario page", "Enter");
			}
			else
			{
				if(search)
				{
					SharedClass.sendTrackerEvent(getActivity(), "Current model", "Search page", "Enter");
				}
				else if(!fav)
					SharedClass.sendTrackerEvent(getActivity(), "Current model", "Scenario page", "Enter");
			}
			SharedClass.appendLog(""+SharedClass.iap_type+"isCache "+isCache+" search "+search+" dialog_show_count "+SharedClass.dialog_show_count
			);

			// On phones, when SharedClass.dialog_show_count shows no other dialog, preload starts
			// at once through adsHandler; tablets turn preload off.
			if(isCache)
			{
				if(SharedClass.dialog_show_count<=0)
				{
					if(!isLarge)
					{
						Message message=new Message();
						adsHandler.sendMessage(message);
					}
					else isCache=false;

				}
			}
			else if(!fav&&show_dialog)
			{
				SharedClass.appendLog("has_reward "+has_reward+" get_reward "+get_reward+" open "+open);

				// A reward has just arrived, so the waiting message shows and the flags are
				// consumed so it is not shown twice.
				if(get_reward)
				{
					try
					{
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();

						progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
					}
					catch(Exception ex)
					{
						SharedClass.appendLog(ex);
					}

					get_reward=false;
					show_dialog=false;
				}

				// On phones without a reward, the waiting message is shown for a locked but opened
				// scenario under iap_type 0, for search with unlocked scenarios under iap_type 0,
				// and for open search results under iap_type 1 when not pro.
				if(!has_reward&&!isLarge)
				{

					if(SharedClass.iap_type==0)
					{
						if(!unlock&&open&&!search)
						{
							SharedClass.appendLog("start show dialog");

							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}
						else if(search&&openScenarios.size()>0)
						{
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}
					}


					else
					{
						if(search&&open&&!SharedClass.pro)
						{
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();

								progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.ads_msg2), true);
							}
							catch(Exception ex)
							{
								SharedClass.appendLog(ex);
							}

							show_dialog=false;
						}


					}


				}
			}
		}
		create=false;
		inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);



		SharedClass.appendLog("LearnF Act Created ");


		if(getActivity()!=null)
		getActivity().invalidateOptionsMenu();

		// Landscape tablets subtract the side pane: 315 dp for isLarge2, 250 dp for isLarge.
		// Example: screen_w 1280 with density 2.0 and isLarge2 gives 1280 - 630 = 650.
		ads_width=screen_w;
		DisplayMetrics metrics=new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    if(SharedClass.isLandscape(getActivity()))
	    {
		    if(isLarge2)
		    	ads_width-=315*metrics.density;
		    else if(isLarge) ads_width-=250*metrics.density;
	    }



		animate_show= AnimationUtils.loadAnimation(getActivity(),R.anim.parrot_show);
		animate_hide= AnimationUtils.loadAnimation(getActivity(), R.anim.parrot_hide);


		// After the parrot's show animation, a Timer waits one second and posts animateHandler,
		// which plays the hide animation on the main thread.
		animate_show.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

				Timer timer=new Timer();
				timer.schedule(new TimerTask()
				{

					@Override
					public void run() {
							if(animateHandler!=null)
							{
								Message msg=new Message();
								animateHandler.sendMessage(msg);
							}


					}

				}, 1000);
			}

		});



		// The FAB shows when the menu is active and the terms are open. In search it also shows
		// when the online model has unlocked the results, when offline under iap_type 1, or under
		// iap_type 0. In favourites it shows outside edit mode.
		if(!suggest&&show_menu&&open)
		{
			showFAB();
		}
		else if(search)
		{
			if(checkConnection()&&open&&SharedClass.iap_type==1)
			{
				showFAB();
			}
			else if(!checkConnection()&&SharedClass.iap_type==1||SharedClass.iap_type==0)
			{
				showFAB();
			}

		}
		else if(fav&&!edit)
		{
			showFAB();
		}

		if(show_menu&&fab!=null)
		{

			SharedClass.appendLog("LearnerF onAct set FAB "+scenario+" "+open+" "+show_menu);

			fab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startPlayAll();
				}

			});

		}
		updatePlayAllItem();


		// For cards in landscape on tablets, the container takes 60% of screen_w, except when
		// screen_w is exactly 320.
		if(isLarge&&SharedClass.isLandscape(getActivity())&&card_mode)
		{
			CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)parent_view.findViewById(R.id.container).getLayoutParams();

			if(screen_w!=320)
			{
				layoutParams.width=(int)(screen_w*0.6f);
				parent_view.findViewById(R.id.container).
						setLayoutParams(layoutParams);

			}

		}
	}


	/**
	 * On the first start, restores the opened term (search mode 1 when keywords were saved). It
	 * then consumes a "rewarded" flag left for search or for iap_type 0, unlocks everything for
	 * pro users, and decides whether to reload the list. It also builds the single card in suggest
	 * mode and resumes a pending unlock after a reward.
	 */
	@Override
	public void onStart() {
		super.onStart();
		create=false;
		isRecording=false;

		SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll);
		
		if(start&&!last_term_id.equals(""))
		{
			SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll+" "+last_term_id);

			opened_term=SharedClass.retrivalTerm(last_term_id, learn_lang, preferred_lang,
					(search&&!searchKeywords.equals(""))? 1 : 0, getActivity());

			if(opened_term!=null)
			{
				opened_term.setLocalId(last_term_id);
				
				if(isLarge&&suggest)
				{
					SharedClass.suggest_term=opened_term;
					
				}
				
			}
		}
		
		
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(pref.contains("rewarded")&&(search||(!fav&&!search&&SharedClass.iap_type==0)))
		{
			boolean already_reward=pref.getBoolean("rewarded", false);

			SharedClass.appendLog(search+" already_reward "+2+" "+already_reward);
			if(SharedClass.iap_type==0&&search&&!already_reward&&openScenarios.size()>0)
				openScenarios.remove(openScenarios.size()-1);

			get_reward=already_reward;

			SharedPreferences.Editor editor=pref.edit();
			editor.remove("rewarded");
			editor.commit();
		}
		
		if(SharedClass.pro)
		{
			unlock=true;
			open=true;
		}

		if(scenario_id!=-1||fav)
		{
			boolean show_loading=false;

			// The list reloads on the first start or when open, but not when returning with a
			// reward after the first start, nor after tapping an ad.
			if(start||open)
				show_loading=true;

			if(!start&&get_reward)show_loading=false;
			
			if(ads_click)show_loading=false;

			if(show_loading)
			{
				isReady=false;

				if(card_mode)
				{
					viewPager.setVisibility(View.INVISIBLE);
					card_page_selector_container.setVisibility(View.INVISIBLE);
				}

				if(start)
				{
					// The first load waits for the first global layout, so the RecyclerView or
					// pager has a size. The listener removes itself first, so it fires only once:
					// removeOnGlobalLayoutListener from API 16, the older name below that or when
					// the method is missing.
					parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{



						@Override
						public void onGlobalLayout()
						{
							{
								if(parent_view==null)return;

								if(parent_view.getViewTreeObserver()==null)return;

								try
								{
									if (Build.VERSION.SDK_INT >= 16) {
										parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
									else
										parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
								catch(NoSuchMethodError er)
								{
									parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
								catch(Exception ex)
								{
									parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}

								if(getActivity()==null||getActivity().isFinishing()||isRemoving())return;

								updateList();
							}
						}
					});
				}
				else
				{
					updateList();
				}
			}

			else
			{
				if(viewPager!=null)viewPager.setVisibility(View.VISIBLE);

				if(!fav)
				{
					SharedClass.appendLog("LearnerF Resume "+scenario+" "+scenario_id+" "+scroll+" "+get_reward+" "+click_reward_ad);

					// When both get_reward and click_reward_ad are set, the pending unlock
					// resumes.
					if(get_reward&&click_reward_ad)
					{
						openScenarioLoading();
					}
				}

			}

		}

		if(suggest)
		{
			if(start)
			{
				// Suggest mode on the first start: once laid out, a one-card adapter is built
				// around opened_term, which must already be restored, and posted like any other
				// adapter.
				parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{



					@Override
					public void onGlobalLayout()
					{
						try
						{
							if (Build.VERSION.SDK_INT >= 16) {
								parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							else
								parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						catch(NoSuchMethodError er)
						{
							parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						catch(Exception ex)
						{
							parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

						{
							if(getActivity()==null)return;

							ArrayList<Term> term_list=new ArrayList<>();
							opened_term.setPosition(0);
							term_list.add(opened_term);

							TermCardAdapter adapter=new TermCardAdapter(
									getActivity(),
									term_list,
									inflater,
									fav,
									f, true);

							if(getActivity()!=null&&!getActivity().isFinishing()&&!isRemoving())
							{
								Message message=new Message();
								message.obj=adapter;
								message.what=-1;
								addTermHandler.sendMessage(message);
							}
						}
					}
				});
			}
			else
			{
				if(term_card_adapter!=null&&opened_term!=null)
				{
					term_card_adapter.updateStatus(opened_term);
				}

			}
		}

		if(search)
		{

			SharedClass.appendLog("Search "+searchKeywords);

			if(term_adapter!=null)
			{
				if(get_reward&&click_reward_ad)
				{
					openScenarioLoading();
				}
			}
		}

		start=false;
	}

	/**
	 * Resumes the ad views and, if the screen was already closing, shows the loading dialog and
	 * closes it; pause is cleared last.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if(adView!=null) adView.resume();
		if(adView_admob!=null)adView_admob.resume();

		if(adView_search!=null)adView_search.resume();

		if(interstitial_adview_reward!=null)
		getActivity();

		if(closing)
		{
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.dismiss();

				progressDialog= ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
			}
			catch(Exception ex)
			{
				SharedClass.appendLog(ex);
			}

			if(closeHandler!=null)
				closeHandler.sendMessage(new Message());
		}

		pause=false;
	}

	
	
	
	/**
	 * Saves the values onCreate reads back. "first" is always false, so a restored screen skips
	 * the first-visit dialog. On a tablet with keywords, search is saved as true. With an opened
	 * term, its local id is saved, on tablets the saved scroll is replaced by the offset that
	 * centers it, and the term is handed to startUpload.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("scenario", scenario);
		savedInstanceState.putInt("id", scenario_id);
		savedInstanceState.putInt("category", category);
		savedInstanceState.putString("title", scenario_title);
		savedInstanceState.putString("keyword", searchKeywords);


		if(searchKeywords.trim().length()>0&&isLarge)search=true;

		if(search)
		{
			if(openScenarios!=null)
			{
				SharedClass.appendLog("onSaveInstanceState !!!! "+openScenarios.size());
			savedInstanceState.putStringArrayList("openScenarios", openScenarios);
			}
		}

		savedInstanceState.putBoolean("unlock", unlock);
		savedInstanceState.putBoolean("open", open);
		savedInstanceState.putBoolean("edit", edit);
		savedInstanceState.putBoolean("card", card_mode);
		savedInstanceState.putBoolean("first", false);
		savedInstanceState.putBoolean("suggest", suggest);

		
		savedInstanceState.putBoolean("show_dialog", show_dialog);


		if(term_adapter!=null)
			showAds=term_adapter.getShowAds();

		savedInstanceState.putBoolean("showAds", showAds);

		if(mLayoutManager!=null)
		{
			scroll=mLayoutManager.findFirstVisibleItemPosition();
			savedInstanceState.putInt("scroll", mLayoutManager.findFirstVisibleItemPosition());
		}

		if(opened_term!=null)
		{
			if(isLarge) savedInstanceState.putInt("scroll", getOpenedTermPosition());
			savedInstanceState.putString("opened", opened_term.getLocalId());
			startUpload(opened_term);
		}


		savedInstanceState.putBoolean("search", search);
		savedInstanceState.putBoolean("favourite", fav);

		SharedClass.appendLog("From Learner: onSaveInstanceState "+scenario+" "+search+" "+scroll+" "+searchKeywords);

	}
	


	/**
	 * Copy menu for the opened term. Item 0 copies the term, 1 the translation, and 2 the reading,
	 * added only when the reading is not empty, is not the language code and phonetics are shown;
	 * -1 cancels. The "%" in R.string.copy is replaced by the text, and "|" characters are
	 * removed.
	 */
	@Override
	public void onCreateContextMenu(final android.view.ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if(getActivity()==null)return;

		if(getActivity().isFinishing())return;

		if(isRemoving())return;

		if(opened_term==null)return;

		menu.setHeaderTitle(getString(R.string.copy_title));

		menu.add(0, 0, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTerm().replace("|", "")));
		menu.add(0, 1, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTranslate().replace("|", "")));

		if(!opened_term.getTranslatePinYin().equals(learn_lang)&&!opened_term.getTranslatePinYin().equals("")&& SharedClass.show_phonetic)
			menu.add(0, 2, 0, getActivity().getResources().getString(R.string.copy).replace("%", opened_term.getTranslatePinYin().replace("|", "")));

		menu.add(0, -1, 0, getActivity().getResources().getString(R.string.cancel));

	}

    public String getScenario(){
        return scenario;
    }

    public String getScenarioTitle(){
        return scenario_title;
    }

    public int getScenarioId(){
        return scenario_id;
    }

    public int getCategory(){
        return category;
    }

    /**
     * Copies the chosen text and tracks the action. Other ids, a missing opened term or an
     * inactive menu fall through to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if((opened_term == null) || !show_menu){
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
            case 0:
                copyClipboard(opened_term.getTerm().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy source language");


                break;
            case 1:
                copyClipboard(opened_term.getTranslate().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy target language");
                break;
            case 2:
                copyClipboard(opened_term.getTranslatePinYin().replace("|", ""));
                sendTrackerEvent("Button action", "Tap copy", "Copy target language reading");
                break;

            default:
                sendTrackerEvent("Button action", "Tap copy", "Cancel copy action");
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Uses the old text clipboard below API 11 and a plain-text ClipData from API 11 on, then
     * confirms in a snackbar.
     */
    private void copyClipboard(String copy_text){


        if(getActivity() == null){
            return;
        }

        if(getActivity().isFinishing()){
            return;
        }
        if(isRemoving()){
            return;
        }

        if(Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copy_text);
        }else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText(copy_text, copy_text);
            clipboard.setPrimaryClip(clip);
        }
        outputToSnackbar(getString(R.string.clipboard).replace("%",copy_text));

    }

    /**
     * Shows the message on the host's top view; hosts other than Phrasebook, Learner and
     * SearchLearner show nothing.
     */
    public void outputToSnackbar(String msg){

        if(msg.equals(getString(R.string.all_language_add)) || msg.equals(getString(R.string.all_language_remove))){
        }

        if(getActivity() instanceof Phrasebook){
            Snackbar.make(((Phrasebook)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }else if(getActivity() instanceof Learner){
            Snackbar.make(((Learner)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }else if(getActivity() instanceof SearchLearner){
            Snackbar.make(((SearchLearner)getActivity()).getTopView(), msg,
                    Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks the term up by local id (search mode 1 when a keyword search is saved) and keeps that
     * id on the result. An empty id leaves opened_term unchanged.
     */
    public void setOpenedTerm(String note_id){

        if(!note_id.equals("")){

            boolean has_saved_search = false;
            if(search && !searchKeywords.equals("")){
                has_saved_search = true;
            }
            opened_term =  SharedClass.retrivalTerm(note_id, learn_lang, preferred_lang, (has_saved_search?1:0), getActivity());
            if(opened_term != null) {
                opened_term.setLocalId(note_id);
            }
        }
    }

    public void setOpenedTerm(Term term){
        opened_term = term;
    }

    public Term getOpenedTerm(){
        return opened_term;
    }

    /**
     * Returns the scroll offset that puts the opened term near the middle: its position minus
     * getCenterPosition() plus 1. Example: with rows 10 to 18 visible, visible_terms is 8 and the
     * center 4, so a term at 20 yields 17. A term above the center, or no opened term, returns the
     * first visible row.
     */
    public int getOpenedTermPosition(){

        int temp_position = 0;

        if(mLayoutManager != null) {
            temp_position = mLayoutManager.findFirstVisibleItemPosition();
        }

        if(opened_term != null){

            int position = opened_term.getPosition();
            if(position == -1){
                if(term_adapter != null){
                    position = term_adapter.getItemPosition(opened_term);
                }
            }
            if(mLayoutManager != null) {
                visible_terms = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition();
            }

            if(position >= getCenterPosition()) {
                return position - getCenterPosition() + 1;
            }
        }
        return temp_position;
    }

    public boolean getReady() {

        SharedClass.appendLog("isReady "+isReady);
        return isReady;
    }

    /**
     * Redraws the favourites list after a change to it.
     */
    public void refreshFavList(int position){


            if (term_adapter.getItemCount2() > 1) {
                if (term_adapter != null) {
                    term_adapter.notifyDataSetChanged();
                }
            } else {
                try {
                    if (term_adapter != null) {
                        term_adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * SHOW_FORCED opens the keyboard for the search view.
     */
    private void showKeyboard() {

        if(search_view == null){
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(search_view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard for both the inner text field and the search view, then disables and
     * unfocuses the view so it does not grab focus again; on phones its click listener enables it
     * again. Errors are ignored.
     */
    public void hideKeyboard(){

        if(search_view == null){
            return;
        }

        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).getWindowToken(), 0);

            ((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).clearFocus();
            inputManager.hideSoftInputFromWindow(search_view.getWindowToken(), 0);

            search_view.setEnabled(false);
            search_view.setFocusable(false);
            search_view.clearFocus();
        }catch (Exception e){}
    }       public void hideKeyboardOutside(boolean force){

        // Same steps as hideKeyboard, but exceptions reach the caller.
        if(search_view == null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).getWindowToken(), 0);

        ((AutoCompleteTextView) search_view.findViewById(R.id.search_src_text)).clearFocus();
        inputManager.hideSoftInputFromWindow(search_view.getWindowToken(), 0);

        search_view.setEnabled(false);
        search_view.setFocusable(false);
        search_view.clearFocus();
    }


    /**
     * Builds the menu only when show_menu is set. Suggest mode gets its own menu. In search mode
     * the SearchView is styled and given expand, collapse, focus and query listeners, and
     * searchReadyHandler is posted last to expand it and restore the query.
     */
    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater inflater) {

        SharedClass.appendLog("LF onCreateOptionsMenu "+fav);

        if(!show_menu){
            return;
        }

        if(getActivity() == null) return;


        menu = m;
        SharedClass.appendLog("LF onCreateOptionsMenu 2 "+fav);

        if(suggest){
            inflater.inflate(R.menu.suggest_options, menu);
        }else{
            inflater.inflate(R.menu.content_options, menu);
        }

        if(!suggest) {

            search_item = menu.findItem(R.id.search_option2);
            play_all_item = menu.findItem(R.id.play_option);

            if ((search == true)) {
                if(android.os.Build.VERSION.SDK_INT >= 8) {

                    search_view = (SearchView) MenuItemCompat.getActionView(search_item);
                    if (!SharedClass.isLargeScreen(getActivity())) {
                        // On phones onClose returns true, which tells SearchView the close was
                        // handled, so the close button does not collapse it.
                        search_view.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                return true;
                            }
                        });
                    }


                    AutoCompleteTextView searchTextView = (AutoCompleteTextView) search_view.findViewById(R.id.search_src_text);
                    searchTextView.setHintTextColor(getResources().getColor(R.color.searchhint_fontcolor));
                    searchTextView.setTextColor(getResources().getColor(R.color.search_fontcolor));
                    searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    if(SharedClass.isLargeScreen(getActivity())){
                        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }

                       ((ImageView)search_view.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.search);
                        search_view.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.abc_textfield_search_default_mtrl_alpha);

                    if (!SharedClass.isLargeScreen(getActivity())) {
                        search_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                search_view.setEnabled(true);
                            }

                        });
                    }
                    menu.findItem(R.id.search_option2).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            SharedClass.appendLog("search view onMenuItemActionExpand ");
                            search_view.setVisibility(View.VISIBLE);
                            showKeyboard();

                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {

                            SharedClass.appendLog("search view onMenuItemActionCollapse ");
                            // When handleClose has opened the closing-ad dialog, the collapse is
                            // refused (false) and the view stays; otherwise the view hides and the
                            // screen goes back.
                            if(handleClose()){
                                return false;
                            }

                                search_view.setVisibility(View.GONE);
                                getActivity().onBackPressed();
                            return true;
                        }

                    });
                    search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                               @Override
                               public void onFocusChange(View v, boolean hasFocus) {
                                   SharedClass.appendLog("search view focus change "+hasFocus);
                                   if(hasFocus){
                                       if(SharedClass.isLargeScreen(getActivity())) {
                                           try {
                                               AutoCompleteTextView searchTextView = (AutoCompleteTextView) search_view.findViewById(R.id.search_src_text);
                                               searchTextView.setHintTextColor(getResources().getColor(R.color.searchhint_fontcolor));
                                               searchTextView.setTextColor(getResources().getColor(R.color.search_fontcolor));
                                           } catch (Exception e) {
                                           }
                                       }
                                   }
                               }
                           }

                    );
                    search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {

                                    if (query.trim().length() > 0) {
                                        hideKeyboard();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {


                                    // An empty change before any search is ignored; it arrives
                                    // when the view is expanded or restored.
                                    if((searched==0 && newText.trim().length() == 0)){
                                        return true;
                                    }else{

                                        updateFav();
                                        stopPlayAll();

                                        // Raising searched makes every running search thread
                                        // stale.
                                        searched++;

                                        search = true;
                                        visible_terms = 0;



                                        if(newText.trim().length() > 0) {
                                            init_search = 0;
                                        }

                                        // A different query forgets the opened term and the
                                        // scroll, and clears the list at once.
                                        if (!newText.toString().equals(searchKeywords)) {
                                            opened_term = null;
                                            scroll = -1;

                                            SharedClass.appendLog("From Learner: search different " + searchKeywords + "||| " + newText.toString());
                                            Message msg = new Message();
                                            msg.what = -1;
                                            clearsearchTermHandler.sendMessage(msg);
                                        }

                                        searchKeywords = newText;

                                        if (newText.trim().length() >= 0) {

                                            SharedClass.appendLog("From Learner: search " + newText + " " + searched + " " + searchKeywords);

                                            if (search_view != null) {
                                                search_view.findViewById(R.id.search_close_btn).setVisibility(View.VISIBLE);
                                            }

                                            if (newText.trim().length() == -1) {
                                                Message msg = new Message();
                                                msg.what = -1;
                                                clearsearchTermHandler.sendMessage(msg);
                                            }else if (newText.equals(getString(R.string.pro_key)) && !SharedClass.pro) {

                                                {
                                                    // Typing the pro key unlocks every upgrade scenario
                                                    boolean update_db = false;
                                                    // Typing the text of R.string.pro_key when not pro
                                                    // unlocks every scenario of type "upgrade". Each is
                                                    // marked unlocked and not pending, and a "paid"
                                                    // message with its sid goes to
                                                    // SharedClass.updateDB_timeHandler. pro is then set.
                                                    if (SharedClass.phrasebean != null) {
                                                        CategoryBean[] catBeans = SharedClass.phrasebean.getCategoryBeanArray();
                                                        for (int i = 0; i < catBeans.length; i++) {
                                                            ScenarioBean[] ScenarioBeans = catBeans[i].getScenarioBeanArray();
                                                            for (int j = 0; j < ScenarioBeans.length; j++) {
                                                                ScenarioBean bean = ScenarioBeans[j];
                                                                if (bean.getType().equals("upgrade")) {
                                                                    Bundle bundle = new Bundle();
                                                                    Message msg = new Message();
                                                                    bean.setUnlock(true);
                                                                    bean.setPending(false);
                                                                    bundle.putString("action", "paid");
                                                                    bundle.putString("id", bean.getSid());

                                                                    msg.setData(bundle);

                                                                    if (SharedClass.updateDB_timeHandler != null) {
                                                                        SharedClass.updateDB_timeHandler.sendMessage(msg);
                                                                    }
                                                                    update_db = true;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    SharedClass.pro = true;

                                                    // Collects the sids of all unlocked scenarios joined
                                                    // by "|" (for example "a|b|c"), then shows the
                                                    // success dialog; on phones its OK button also goes
                                                    // back.
                                                    if (update_db) {

                                                        CategoryBean[] catBeans = SharedClass.phrasebean.getCategoryBeanArray();
                                                        String prev_unlock_ids = "";
                                                        for (int i = 0; i < catBeans.length; i++) {
                                                            ScenarioBean[] ScenarioBeans = catBeans[i].getScenarioBeanArray();
                                                            for (int j = 0; j < ScenarioBeans.length; j++) {
                                                                if (ScenarioBeans[j].getUnlock()) {
                                                                    if (prev_unlock_ids.length() > 0) {
                                                                        prev_unlock_ids += "|";
                                                                    }
                                                                    prev_unlock_ids += ScenarioBeans[j].getSid();
                                                                }
                                                            }
                                                        }


                                                        try {

                                                            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                                            final AlertDialog.Builder alert_builder = new AlertDialog.Builder(getActivity());
                                                            alert_builder.setTitle(R.string.rate_result);
                                                            alert_builder.setMessage(R.string.purchase_result_success);
                                                            alert_builder.setNeutralButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                            dialog.dismiss();


                                                                            if (!SharedClass.isLargeScreen(getActivity())) {
                                                                                getActivity().onBackPressed();
                                                                            }

                                                                        }
                                                                    }
                                                            );
                                                            alert_builder.create().show();


                                                        } catch (Exception e) {
                                                        }


                                                    }

                                                }

                                            } else {
                                                startSearch(newText);
                                            }


                                            // On tablets a search leaves the scenario, so the
                                            // scenario fields and the favourites state are
                                            // cleared.
                                            if (SharedClass.isLargeScreen(getActivity())) {
                                                edit = false;
                                                fav = false;
                                                scenario_id = -1;
                                                category = -1;
                                                scenario = "";
                                                scenario_title = "";
                                            }
                                        } else {

                                            search_view.findViewById(R.id.search_close_btn).setVisibility(View.GONE);
                                            Message message = new Message();
                                            message.what = 0;
                                            clearsearchTermHandler.sendMessage(message);
                                        }

                                        return true;
                                    }
                                }

                            }

                    );
                    searchReadyHandler.sendMessage(new Message());
                }
            }
        }

        if(android.os.Build.VERSION.SDK_INT < 11) {
            onPrepareOptionsMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Sets the search hint from the language names and shows or hides each item by mode. Names
     * come from the "<code>_name" string resource, with all zh, en and es variants folded into one
     * name each. "1" and "2" in R.string.search_hint are replaced by the learn and preferred
     * names, and search_hint2 is used when the two names match.
     */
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
                // In search, every item after the first except the voice item goes to the
                // overflow.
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
                    // In favourites, edit mode swaps the edit icon for done, shows delete-all and
                    // hides play and convert. Empty favourites (only the header, or no cards) hide
                    // all of these, and so do locked favourites.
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

            // Outside suggest mode the play item is then hidden, leaving play-all to the FAB.
            if (!suggest) {
                menu.findItem(R.id.play_option).setVisible(false);
            }
            menu.findItem(R.id.voice_option).setVisible(false);
            // The voice item appears for gendered-voice languages outside edit mode and unless the
            // favourites are empty, with the current voice ("m" or "f") as its title and icon.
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
            // Every item title is recoloured with theme_color3 through a span.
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

    /**
     * Handles menu actions once the menu is active; in card mode the selector is hidden first.
     */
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
            // Swaps between list and card view by adding a new LearnerFragment with the same
            // arguments and the opposite card flag. Outside favourites it is pushed under the
            // "learn" back-stack entry, the choice is stored through SharedClass.setShowCard, and
            // this fragment is removed in a second transaction. In favourites it is added with tag
            // "fav" and this one stays. Only the new fragment keeps an active menu.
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
                    // Going from cards to the list passes the opened term only when open; going
                    // from the list to cards always passes it.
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
            // After confirmation, deletes every favourite of learn_lang, leaves edit mode, empties
            // the adapter, hides the favourites items and shows the empty state.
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
            // Toggles favourites edit mode. Entering needs at least one favourite besides the
            // header (getItemCount2() - 1 > 0); otherwise a dialog explains there are none.
            // Leaving saves the new order through updateFav.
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
            // Shows another random suggestion. It stops and releases the current term's players,
            // the recorder and the record player, then loads a random id from
            // SharedClass.suggestionList, which must not be empty because Random.nextInt needs a
            // positive bound.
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
            // Flips the voice between "f" and "m". In search with results, a worker releases and
            // re-initialises the players of every real result (ids other than "title" and "more"),
            // then refreshes through readyHandler2. In search without results the search reruns;
            // elsewhere the list reloads.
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
                                // The rebuild stops if a newer query started or the screen is
                                // going away.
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
	
	/**
	 * Writes the favourites order on a worker thread. Row i, counting from 1 because row 0 is the
	 * header, is stored with position i and the Term's own position is updated, so after a drag
	 * the rows read 1, 2, 3 in their new order. Errors end the loop silently.
	 */
	public void updateFav()
	{
		if(fav && term_adapter!=null){
			//save the favourite positions in the background, starting from position 1
			Runnable runnable = new Runnable() {
				public void run() {
					if(term_adapter==null) return;
					int i = 1;
					Term last = null;
					try{
						for(; i<term_adapter.getItemCount2(); i++){
							SharedClass.appendLog("update fav " + i + " " + term_adapter.getItem(i).getId() + " " + term_adapter.getItemViewType(i));
							if(last!=null)
								SharedClass.appendLog("update fav " + i + " last " + last.getId());
							SharedClass.helper.updateFav(term_adapter.getItem(i), learn_lang, i);
							last = term_adapter.getItem(i);
							last.setPosition(i);
							if(term_adapter.getItemViewType(i)!=0)
								last = null;
						}
					}catch(Exception e){
					}
				}
			};
			new Thread(runnable).start();
		}
	}
	
	/**
	 * Starts a fresh native ad. Pro users get hideAds, an inactive menu does nothing; otherwise
	 * the opened term's ad slot is cleared and the provider chosen by NativeAdsController is
	 * requested.
	 */
	public void generateAds()
	{
		if(SharedClass.pro){
			hideAds();
			return;
		}
		if(!show_menu) return;
		
		current_provider = "";
		get_native_ads = true;

		if(!isCard()){
			if(term_adapter!=null)
				if(opened_term!=null)
					term_adapter.hideAdView(opened_term);;			
		}else{
			if(term_card_adapter!=null)
				if(opened_term!=null)
					term_card_adapter.hideAdView(opened_term);
		}
		
		//get native ad provider
		current_provider = NativeAdsController.getNativeAdsProvider();
		generateAds(current_provider);		
	}
	
	/**
	 * Requests a native ad from one provider, with get_native_ads as the guard. It destroys the
	 * old ad objects. For a non-empty provider it bumps the "ads_count" preference (starting at 1)
	 * for tracking and arms a timeout of SharedClass.native_timeout ms. It then dispatches:
	 * "Facebook" and "Admob" load native ads and "Banner" a banner; an unknown name moves on to
	 * the next provider at once, and an empty name falls back to the banner.
	 */
	public void generateAds(String provider)
	{
		if(SharedClass.pro){
			hideAds();
			return;
		}
		if(!get_native_ads) return;
		if(!show_menu) return;

        if(fbNativeAd!=null){
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }
        fbNativeAd = null;

        if(admobAd!=null)
            admobAd.destroy();
        admobAd = null;
        adLoader = null;
		
		current_provider = provider;
		ads_click = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());;
		int ads_count = preferences.getInt("ads_count", 1);
		if(current_provider.length()>0){
	   		if(SharedClass.isFullTracker)
    			sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ads_count", ads_count + 1);
			editor.commit();
			
	        //send analytic log if fail to load ads view
	       	try{
		        // If no callback has answered, the timeout opens the latch, destroys a pending
		        // "Facebook" ad and posts native_timeouthandler to try the next provider.
		        TimerTask timeoutTask = new TimerTask() {
		        	public void run() {
		        		if(!get_native_ads){
		        			get_native_ads = true;
            		   		if(SharedClass.isFullTracker){
		        				SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider  + " native Ad", "Timeout", Build.VERSION.SDK_INT);
		        			}
	        	        	if(current_provider.equals("Flurry")){
		        	        }else if(current_provider.equals("Facebook")){
	        	        		if(fbNativeAd!=null){
	        	        			fbNativeAd.unregisterView();
	        	        			fbNativeAd.destroy();
	        	        		}
								fbNativeAd = null;
	        	        	}else if(current_provider.equals("Admob")){
	        	        		
	        	        	}
		        			if(native_timeouthandler!=null){
		        		    	Message message = new Message();
		        		    	native_timeouthandler.sendMessage(message);
		        			}		        			
		        		}
		        	}
		         };
	        	 if(native_timer!=null)
	        		 native_timer.cancel();			         			 
	        	 native_timer = new Timer();
		         native_timer.schedule(timeoutTask, SharedClass.native_timeout);    	       	
        	}catch(Exception e){
        	}
		}
        
		// Closes the latch right before dispatch; the first callback to answer reopens it.
		get_native_ads = false;
		if(current_provider.equals("Facebook")){
			getFBNativeAds();				
		}else if(current_provider.equals("Admob")){	
			getAdmobNativeAds();
        }else if(current_provider.equals("Banner")){
			generateAdmobAds();
		}else if(provider.length()>0){
			if(native_timer!=null) native_timer.cancel();
			get_native_ads = true;
			generateAds(NativeAdsController.getNativeAdsProvider(provider));
		}else{
			generateAdmobAds();
		}
	}
	
	/**
	 * Requests a native ad through AdLoader. The ad unit id and options depend on the mode: lists
	 * ask for landscape media and image URLs, cards for muted video. The loader is created once,
	 * and its callbacks act only while "Admob" is current and the latch is closed; a failure moves
	 * on to the next provider.
	 */
	private void getAdmobNativeAds(){
		if(getActivity()==null)
			return;
		if(SharedClass.pro) return;//no native ads for pro
		if(!SharedClass.checkConnection(getActivity()))
			return;

		String native_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_phrase));
		if(card_mode) native_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_flashcard), true);

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true)
															.setRequestMultipleImages(false)
															.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
																.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
															.build();

		if(card_mode)
			adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
																  .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
							.build();

		if (adLoader == null) {
			adLoader = new AdLoader.Builder(getActivity(), native_id)
					.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd ad) {
							if (!current_provider.equals("Admob"))
								return;
							if (get_native_ads) return;
							if (native_timer != null)
								native_timer.cancel();
							native_timer = null;
							admobAd = ad;
							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd.getHeadline().toString(), 1);
								long time_end = System.currentTimeMillis();
								long diff = time_end - time_start;
								sendTrackerEvent("Native Ad behavior", "Callback (Admob)", "" + (diff / 1000), time_end - time_start);
							}
							if (getActivity() != null)
								showAdmobAds();
						}
					}).withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(LoadAdError error) {
							if (!current_provider.equals("Admob"))
								return;
							if (get_native_ads) return;
							if (native_timer != null)
								native_timer.cancel();
							native_timer = null;
							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", error.toString(), 1);
							}
							if (getActivity() != null)
								generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
						}

						@Override
						public void onAdOpened() {
							ads_click = true;
						}
						
						@Override
						public void onAdClosed() {
							SharedClass.appendLog("ADmob onAdClosed " + current_provider);
							SharedClass.appendLog("ADmob onClicked " + current_provider);
					        //refresh the current Admob ad once the fragment is resumed
							try{
								// Half a second after the ad closes, this task waits out any pause
								// (counting up to Integer.MAX_VALUE at most) and then asks for a
								// new ad if "Admob" is still current.
								TimerTask refreshTask = new TimerTask() {
									public void run() {
										if (!current_provider.equals("Admob"))
											return;
										SharedClass.appendLog("admob native_refreshhandler ");
										//wait while the fragment is paused
										for (int i = 0; i < Integer.MAX_VALUE && pause; i++) {}
										SharedClass.appendLog("admob native_refreshhandler 2");
										if (!current_provider.equals("Admob"))
											return;
						    	       	if(native_refreshhandler!=null){
											SharedClass.appendLog("admob native_refreshhandler ");
											Message message = new Message();
											native_refreshhandler.sendMessage(message);
										}else
											SharedClass.appendLog("admob native_refreshhandler null");
									}
						         };
								
								 new Timer().schedule(refreshTask, 500); 
							 }catch(Exception e){
								 SharedClass.appendLog(e);
							 }							
						}
					})
					.withNativeAdOptions(adOptions)
					.build();
		}

		// loadAd runs on a separate thread; errors, including NoClassDefFoundError, are swallowed.
		Thread thread = new Thread() {
			public void run() {
				super.run();
			   	try{
					adLoader.loadAd(new AdRequest.Builder().build());
				}catch(Exception e){
					SharedClass.appendLog(e);
				}catch (NoClassDefFoundError er){
			   		
				}
			}
		};
		thread.start();
	}
	
	private void showAdmobAds(){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;

		if(card_mode){
			showAdmobAds(null);
		}else{
			showAdmobAds(null);
		}					
	}
	
	/**
	 * Wraps the loaded ad in a NativeAdView built by NativeAdsController (generateAdmobAd3 with
	 * the optional background for cards, generateAdmobAd2 for rows) and attaches it to the opened
	 * term. A null layout tries the next provider.
	 */
	private void showAdmobAds(Bitmap bg){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
        
		if(card_mode){
			try{
				NativeAdView admobAdView = new NativeAdView(getActivity());
				ViewGroup layout = NativeAdsController.generateAdmobAd3(getActivity(),admobAd,admobAdView, bg);
				if(layout!=null){
					if(term_card_adapter==null||f.opened_term==null) return;
					admobAdView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					term_card_adapter.addAdView(admobAdView,opened_term);
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}else{
			try{
				NativeAdView admobAdView = new NativeAdView(getActivity());
				ViewGroup layout = NativeAdsController.generateAdmobAd2(getActivity(),admobAd,admobAdView);
				if(layout!=null){
					if(term_adapter==null||f.opened_term==null) return;

					admobAdView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
					term_adapter.addAdView(admobAdView, getString(R.string.ads),opened_term);												
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}		
	}
	
	/**
	 * The "Facebook" provider is used only when SharedClass.from_google is set; otherwise the next
	 * provider is asked at once. Lists use NativeAdFbBanner and cards use NativeAdFb, created only
	 * if none is held.
	 */
	private void getFBNativeAds(){
		if (getActivity() == null) return;
		if(SharedClass.pro) return;//no native ads for pro
		if(!SharedClass.checkConnection(getActivity()))
        							return;
					
		if(!SharedClass.from_google){
			generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			return;
		}
		
		String native_id = NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_phrase));
		if(card_mode)
			native_id = NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_flashcard), true);
    			   
    	if(fbNativeAd==null){
			if(!card_mode)
        		fbNativeAd = new NativeAdFbBanner(getActivity(),native_id);
    		else
    			fbNativeAd = new NativeAdFb(getActivity(),native_id);
        }

		Thread thread = new Thread() {
			public void run() {
				super.run();
				if (fbNativeAd == null)
					return;
		    	NativeAdBase.NativeLoadAdConfig config = fbNativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
					@Override
					public void onError(Ad ad, final AdError adError) {
						// Callbacks act only for the current "Facebook" request and its own ad
						// object, and only while the latch is closed; a failure destroys the ad
						// and tries the next provider.
						if (!current_provider.equals("Facebook"))
							return;
						if (fbNativeAd != ad) return;
						if(get_native_ads) return;//ads loaded
						if(native_timer!=null)
							native_timer.cancel();			         			 
						native_timer = null;
						get_native_ads = true;
						
						if(fbNativeAd!=null){
							fbNativeAd.unregisterView();
							fbNativeAd.destroy();
						}
						fbNativeAd = null;
						if(SharedClass.isFullTracker)
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);
						if(getActivity()!=null)
							generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
					}
			
					@Override
					public void onAdLoaded(Ad ad) {
						if (!current_provider.equals("Facebook"))
							return;
						if (fbNativeAd != ad) return;
						if(get_native_ads) return;//ads loaded
						if (ad.isAdInvalidated())
							return;

						if(native_timer!=null)
							native_timer.cancel();			         			 
						native_timer = null;
						get_native_ads = true;
						
						if(SharedClass.isFullTracker)
							SharedClass.sendTrackerEvent(getActivity(),"Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(), 1);

						if (getActivity() != null)
							showFBNative();
					}
					
			    	@Override
			    	public void onLoggingImpression(Ad ad) {}
			    	
			    	@Override
			    	public void onMediaDownloaded(Ad ad) {}
			    	
			    	// One second after an ad is clicked, the refresh task waits out any pause and
			    	// then requests a new ad if "Facebook" is still current.
			    	@Override
			    	public void onAdClicked(Ad ad) {
			    		ads_click = true;
			    		//refresh the current Facebook ad once the fragment is resumed
						try{
							TimerTask refreshTask = new TimerTask() {
								public void run() {
									if (!current_provider.equals("Facebook"))
										return;
									//wait while the fragment is paused
									for (int i = 0; i < Integer.MAX_VALUE && pause; i++) {}
									if (!current_provider.equals("Facebook"))
										return;
						    	    if(native_refreshhandler!=null){
										Message message = new Message();
										native_refreshhandler.sendMessage(message);
									}
								}
								
					         };
							
							 new Timer().schedule(refreshTask, 1000); 
						 }catch(Exception e){
							 SharedClass.appendLog(e);
						 }							
			    		
			    	}
				}).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();

                try {
					SharedClass.appendLog(getClass().getSimpleName() + " fbNativeAd.loadAd() " + fbNativeAd.isAdLoaded());
					fbNativeAd.loadAd(config);
				} catch (Exception e) {
					SharedClass.appendLog(e);
				}catch (NoClassDefFoundError er){
				}
			}
		};
		thread.start();
	}
	
	private void showFBNative(){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
		if(card_mode){
			showFBNative(null);
		}else{
			showFBNative(null);
		}
	}

	/**
	 * Builds the "Facebook" layout through NativeAdsController and attaches it to the opened term.
	 * In lists, the layout's tag, when non-empty, becomes the ad label.
	 */
	private void showFBNative(Bitmap bg){
		if(SharedClass.pro) return;		
		if(getActivity()==null) return;
		if(!isAdded()) return;
		if(parent_view==null) return;
		if(getActivity().isFinishing()) return;		
		if(!show_menu) return;
        
		if(card_mode){
			try{
				NativeAdLayout nativeAdLayout = new NativeAdLayout(getActivity());
				ViewGroup layout = NativeAdsController.generateFBNativeAd3(getActivity(), nativeAdLayout, (NativeAdFb)fbNativeAd, bg);
				if(layout!=null){
					if(term_card_adapter==null||f.opened_term==null) return;
					nativeAdLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
					term_card_adapter.addAdView(nativeAdLayout,opened_term);
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}else{
			try{
				NativeAdLayout nativeAdLayout = new NativeAdLayout(getActivity());
				ViewGroup layout = NativeAdsController.generateFBNativeAd2(getActivity(), nativeAdLayout, (NativeAdFbBanner) fbNativeAd);
				if(layout!=null){
					if(term_adapter==null||f.opened_term==null) return;

					nativeAdLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
					if(layout.getTag()!=null){
						if(layout.getTag().toString().length()>0)
							term_adapter.addAdView(nativeAdLayout, layout.getTag().toString(),opened_term);
						else
							term_adapter.addAdView(nativeAdLayout, "",opened_term);
					}else{
						term_adapter.addAdView(nativeAdLayout, "",opened_term);
					}	
				}
				else generateAds(NativeAdsController.getNativeAdsProvider(current_provider));
			}catch(Exception e){
				SharedClass.appendLog(e);
			}		
		}		
	}

	/**
	 * Destroys the previous banner and builds a new one through generateAdmobAds2.
	 */
	private void generateAdmobAds(){
		if(getActivity()==null) return;
		if(SharedClass.pro) return;//no ads for pro
		if(!SharedClass.checkConnection(getActivity()))
        							return;
		
        try{
			if(adView!=null) adView.destroy();
		}catch(Exception e){
        	
        }
        adView = null;

		generateAdmobAds2();
	}

	public int getFirstPosition()
	{
        if(mLayoutManager!=null) {
            return mLayoutManager.findFirstVisibleItemPosition();
        }

        return 0;
	}

    /**
     * Scrolls the selected term to the top of the list (offset 0). A stored position of -1 is
     * first resolved through the adapter, and visible_terms is refreshed.
     */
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

    /**
     * Half of visible_terms, rounded down; 9 visible rows give 4.
     */
    public int getCenterPosition()
    {
        int center=visible_terms/2;
        return center;
    }

    /**
     * Builds the banner that stands in for a native ad. Cards need at least 320 dp of width
     * (ads_width / screenDensity), so 600 px at density 2.0, which is 300 dp, falls back to native
     * ads. On load, the banner goes into the opened term's ad slot if the provider is "Banner" or
     * empty and the latch is closed. On failure the next provider is tried, or, with no provider,
     * the slot is hidden.
     */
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
            // After a click, waits one second and any pause, then requests a new ad if the banner
            // is still the provider.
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

    /**
     * Shows the banner container for a locked scenario outside search and outside play-all.
     */
    public void showSearchBanner(String term)
    {
        if(unlock||search)
            return;
        if(playing_all)
            return;

        final View adViewContainer = parent_view.findViewById(R.id.adView);
        adViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles play-all. It needs an adapter and view, an active menu and no favourites edit mode.
     * Starting keeps the screen on, scrolls the row before the opened term to the top, and sends
     * the opened term's position as the first "next_pos". With no opened term, a list starts at
     * row 1 after the header, or stops at once if only the header exists.
     */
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

    /**
     * Ends play-all. It clears the keep-screen flag and releases focus. If play-all was running,
     * it sends a stop message tagged with the opened term's id, so only that term is paused.
     */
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

    /**
     * Ends play-all when a term other than the opened one is selected; selecting the opened term
     * keeps it running.
     */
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

	/**
	 * Loads an interstitial using SharedClass.admob_interstitial_id when set, and the resource id
	 * otherwise. Nothing happens once load_ads is closed. If an ad is already held, the latch
	 * closes and the unlock proceeds at once.
	 */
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
                    // The first to answer wins the load_ads latch, so a load arriving after the
                    // timeout is ignored.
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

                        // On dismissal while closing, tablets get free rotation back from API 18.
                        // Otherwise the unlock succeeds only if the ad stayed up for at least
                        // SharedClass.interstital_wait_time ms after it was shown; for example,
                        // with 5000 ms, closing after 3000 ms goes to openScenarioFail.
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
                    // Loading counts as opening the scenario, except for search under iap_type 0,
                    // where openScenarios tracks the unlocks.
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
                        // The ad is shown now unless preloading; a preloaded ad waits for
                        // adsHandler unless the screen is closing.
                        if(!isCache||closing) {
                            interstitial_adview.show(getActivity());
                        }
                    }
                }

                // On failure, while closing, the screen closes anyway; outside preload, the terms
                // are unlocked anyway.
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

    public boolean isCard(){
        return card_mode;
    }

    public boolean isSuggest(){
        return suggest;
    }

    /**
     * Reports whether the terms are usable. The adapter's state wins. When the adapter says locked
     * but an interstitial has answered (load_ads closed with an ad object held), a rewarded ad
     * counts only if the reward arrived, and any other ad uses open. With no adapter it returns
     * true.
     */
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

    /**
     * With more than one card the pager starts at item 1, so item 0 is an extra page before the
     * first card.
     */
    public int getCardStartIndex(){
        if(term_card_adapter != null && term_card_adapter.getCount2() > 1){
            return 1;
        }
        return 0;
    }

    /**
     * Sets the pause or play icon; hiding and showing the FAB redraws it with the new image.
     */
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

    /**
     * Shows the card seek bar. If it is already visible and idle, there is nothing to do. If it is
     * hidden but still animating, a fade-out is running, so the animation is cancelled and the bar
     * shown. Otherwise it fades in over 500 ms (API 11 and above), and the auto-hide timer
     * restarts.
     */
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

    /**
     * Restarts the five-second auto-hide and refreshes the native ad for the new card, or removes
     * the card's ad slot when native ads are off. Does nothing in suggest mode.
     */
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

    /**
     * Fades the selector out over 500 ms and cancels the pending auto-hide.
     */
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

    /**
     * Starts recording for the opened term, which needs a view, and in lists a record button.
     * SharedClass.playSound receives the handler below, which sets up the recorder.
     */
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
                	
                    // MediaRecorder must be configured in order: source and output format first,
                    // then encoder settings, output file and encoder, before prepare and start. It
                    // records the microphone as MPEG-4 AAC at 128 kbps, 48 kHz and two channels
                    // into the term's record file under the app's files directory.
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
                        // The ring is sized to the icon's box including the icon's margins, minus
                        // the ring's own margins. Example: an icon 48 wide with margins 8 and 8
                        // and ring margins 4 and 4 gives 48 + 16 - 8 = 56.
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

                    // Only one RecordTask runs at a time: the previous one is cancelled before a
                    // new one drives the progress ring.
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

    /**
     * Turns this fragment's menu role on or off. Turning it on binds the FAB to play-all and sets
     * the action bar's up button, which stays off for favourites; for a locked scenario the FAB
     * shows only in search. Turning it off leaves favourites edit mode and runs onPause to stop
     * playback, recording and ads.
     */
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

    /**
     * Decides, when leaving, whether to open the closing-ad dialog. It does so only when online,
     * outside suggest, pro, favourites and iap_type 0, unless an interstitial has already answered
     * outside preload, and only when a term was clicked and the terms are open. Returns true when
     * the dialog opened, which makes the search view refuse to collapse.
     */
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

    /**
     * Rolls back an unlock when the interstitial was closed too soon: open is cleared, or, in
     * search under iap_type 0, the last scenario added to openScenarios is removed. A toast
     * explains this, and 500 ms later adsHandler2 reopens the purchase dialog unless paused.
     */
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

    /**
     * Shows the waiting message, consumes the reward state, and posts adsHandler3 two seconds
     * later to finish with openScenario.
     */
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

    /**
     * Unlocks the terms (only those in openScenarios when that list exists, otherwise all) and
     * redraws them. Lists are reattached at the same scroll; cards are reattached at the same
     * item, with isReady cleared so the listeners ignore the swap. Outside search, or under
     * iap_type 1, the FAB and play-all become available and open is set.
     */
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
    
    /**
     * The FAB belongs to the host activity; it is fetched again on every call, and the host hides
     * it.
     */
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

    /**
     * Shows the host's FAB and binds it again to play-all; it stays hidden in suggest mode and
     * while the menu is inactive.
     */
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
    
    /**
     * Requests transient focus on the music stream, from API 8 on.
     */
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

    /**
     * Gives up audio focus. After a voice change it also releases the opened term's players and
     * resets its buttons, so the next playback loads the new voice.
     */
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

    /**
     * Background task tied to a recorded term, run from startUpload. doInBackground checks that
     * record_start exceeds SharedClass.record_send_threshold, that the threshold is not -1, and
     * that the fragment is attached and online; onPostExecute remembers record_start when the
     * result is true.
     */
    public class UploadTask extends AsyncTask<Void, Integer, Boolean> {
        Term term;

        String          lineEnd 		= 	"\r\n";
        String          twoHyphens 		= 	"--";
        String          boundary 		= 	"*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize 		= 	1024 * 1024;
        File sourceFile;

        public UploadTask(Term term){
            this.term = term;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(Void... params) {

            try {

                if (record_start > SharedClass.record_send_threshold) {

                    if (SharedClass.record_send_threshold == -1) return  false;

                    if (getActivity() == null) return false;

                    if (checkConnection() == false) return false;


                } else {
                    return  false;
                }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
            }

            return false;
        }

        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {
                last_record_start = record_start;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the image of a native ad on a worker thread, from an http or https URL or from a
     * content URI. It reports what 2 with the bitmap when width/height is at least 1.72, 3 when
     * narrower, and 1 on failure, an empty source or, for content URIs, out of memory. Example:
     * 1200x628 gives about 1.91, so 2; 600x600 gives 1.0, so 3. The result is posted only if the
     * provider pv is still current.
     */
    private class checkImgRunnable implements  Runnable{
        String img_source;
        String pv;
        Context context;
        public checkImgRunnable(Context context, String pv, String img_source){
            this.context = context;
            this.pv = pv;
            this.img_source = img_source;
        }
        public void run(){
            if (!LearnerFragment.this.isAdded()) return;
            if (LearnerFragment.this.parent_view == null) return;
            if (LearnerFragment.this.getActivity() == null) return;
            if (LearnerFragment.this.getActivity().isFinishing()) return;

            Message msg = new Message();

            if (img_source.length() > 0) {
                try {
                    if (img_source.startsWith("http") == true) {



                        Bitmap myBitmap;
                        InputStream in;
                        try {

                        URL url = new URL(img_source);



                            HttpURLConnection connection =
                                    (HttpURLConnection) url.openConnection();

                        connection.connect();

                            in = connection.getInputStream();

                            myBitmap = BitmapFactory.decodeStream(in);

                            SharedClass.appendLog(img_source+ " bitmap w h "+myBitmap.getWidth()+" "+myBitmap.getHeight());

                            // wide images (aspect ratio at least 1.72) are passed on with the message
                            float ratio = myBitmap.getWidth() * 1.0f / myBitmap.getHeight();
                            if (ratio >= 1.72f) {
                                msg.what = 2;
                                msg.obj = myBitmap;

                            }else{
                                msg.what = 3;
                            }


                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        }


                    } else {

                        Bitmap myBitmap;
                        InputStream in;
                        try {
                            in = context.getContentResolver().openInputStream(Uri.parse(img_source));
                            myBitmap = BitmapFactory.decodeStream(in);
                            SharedClass.appendLog(img_source+" bitmap w h "+myBitmap.getWidth()+" "+myBitmap.getHeight());
                            float ratio = myBitmap.getWidth() * 1.0f / myBitmap.getHeight();
                            if (ratio >= 1.72f) {
                                msg.what = 2;
                                msg.obj = myBitmap;

                            }else{
                                msg.what = 3;
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        } catch (OutOfMemoryError e) {
                            msg.what = 1;
                        }
                    }

                } catch (Exception e) {
                    msg.what = 1;
                    SharedClass.appendLog(e);
                }
            }else{
                msg.what = 1;
            }

            SharedClass.appendLog(img_source+" bitmap w h "+pv+" "+current_provider);

            if (pv.equals(current_provider)) {
                if (native_image_handler != null) native_image_handler.sendMessage(msg);
            }

        }
    }

    /**
     * Audio focus listener. Every kind of loss (permanent, transient, duck) releases the recorder
     * and record player, pauses both players of the opened term and resets its buttons; regaining
     * focus does nothing.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener{
        LearnerFragment lf;
        public OnAudioFocus(LearnerFragment lf){
            this.lf = lf;
        }
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Handle loosing audio focus here
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    break;

                case AudioManager.AUDIOFOCUS_LOSS:

                    // Lost focus for an unbounded amount of time:
                    // Stop playback and clean up resources

                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                         lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }


                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback.

                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                        lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level


                    if (lf.recorder != null) {
                         lf.recorder.release();
                         lf.recorder = null;
                    }

                    lf.isRecording = false;

                    if (lf.record_player != null) {
                        lf.record_player.release();
                         lf.record_player = null;
                    }

                    if (lf.opened_term !=null) {

                        if (lf.opened_term.getMP(true) != null) {
                            if (opened_term.getMP(true).isPlaying()) {
                                opened_term.getMP(true).pause();
                            }
                        }
                        if (lf.opened_term.getMP(false) != null) {
                            if (opened_term.getMP(false).isPlaying()) {
                                opened_term.getMP(false).pause();
                            }
                        }

                        if (card_mode){
                            TermCardAdapter.resetAllButtons(lf.opened_term, getActivity());
                        }else{
                            TermListAdapter.resetAllButtons(lf.opened_term);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Tracks a recording in the background. doInBackground loops while isRecording, returning
     * false when cancelled and true when the recorder is gone or recording ends. onPreExecute
     * starts a 5000 ms arc animation on the list record button or on the card's left button.
     * Progress values are fractions turned into degrees, so 0.5 gives 180 and 1 or more a full
     * 360, drawn only from API 23.
     */
    class RecordTask extends AsyncTask<Void, Double, Boolean> {
        Term t;

        long last_calibrate_time;

        public RecordTask(Term t){
            this.t =  t;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                while (isRecording){
                    if (isCancelled()){
                        return false;
                    }

                    if (recorder == null) return true;

                    long milliSeconds= System.currentTimeMillis();

                    if (isCancelled()){
                        return false;
                    }

                }
            }catch (Exception e){
                SharedClass.appendLog(e);
                return false;
            }


            return true;
        }

        @Override
        protected void onPreExecute() {
            last_calibrate_time = 0;

            if (t.getChildView() != null) {
                View panel = t.getChildView().findViewById(R.id.icon_panel);
                View btn_play = panel.findViewById(R.id.btn_play);
                btn_play.setVisibility(View.GONE);

                View btn_record = panel.findViewById(R.id.btn_record);
                btn_record.findViewById(R.id.circle).setVisibility(View.VISIBLE);
                CircleView view = btn_record.findViewById(R.id.circle2);
                view.animateArc2(270.0f, 5000);
            }else if (t.getView() != null && card_mode) {
                View rec_row = t.getView().findViewById(R.id.recorder_row);
                View ovals = rec_row.findViewById(R.id.left_btn);
                CircleView view = ovals.findViewById(R.id.circle2);
                view.animateArc2(270.0f, 5000);
            }
        }



        @Override
        protected void onProgressUpdate(Double... values){
            if (isCancelled()){
                return;
            }

            if (t.getChildView() != null) {
                CircleView cv = t.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_record).findViewById(R.id.circle2);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (values[0] < 1.0f) {
                        cv.animateArc((int)((double)values[0] * 360), 25);
                    } else {
                        cv.animateArc(360f, 25);
                    }
                }
            }else if (t.getView() != null && card_mode) {
                CircleView cv = t.getView().findViewById(R.id.recorder_row).findViewById(R.id.left_btn).findViewById(R.id.circle2);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (values[0] < 1.0f) {
                        cv.animateArc((int)((double)values[0] * 360), 25);
                    } else {
                        cv.animateArc(360f, 25);
                    }
                }
            }
            super.onProgressUpdate(values);
        }

        /**
         * When the task ends, the audio focus and the keep-screen flag taken in startRecorder are
         * released.
         */
        @Override
        protected void onPostExecute(Boolean result) {
                SharedClass.appendLog("onPostExecute ");
                if (result == false){

                }else{

                }

                releaseAudioFocus();
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            super.onPostExecute(result);
        }

    }

    /**
     * Drag callback for favourites. Moves between different view types (term and header) are
     * refused, moved is reset when a drag starts, and after a drag that moved rows the list is
     * redrawn.
     */
    class  ItemTouchHelperCallback extends SimpleItemTouchHelperCallback {
        boolean moved;

        public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            super(adapter);
            moved = false;
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            moved = true;

            SharedClass.appendLog("onMove");
            return super.onMove(recyclerView, source, target);

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                moved = false;
            }

            SharedClass.appendLog("onSelectedChanged "+actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            SharedClass.appendLog("clearView");

            if (term_adapter != null && fav) {
                try {
                    if (moved) {
                        term_adapter.notifyDataSetChanged();
                    }
                }catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        }
    }

    /**
     * Same checks as handleClose, but it only answers whether a closing ad would be wanted and
     * opens no dialog.
     */
    public boolean handleClose2(){
        if (closing) return false;
        if (checkConnection() == false) return false;
        if (suggest) return false;
        if (SharedClass.pro) return false;
        if (fav) return false;
        if (SharedClass.iap_type == 0) return false;
        if (load_ads){
            if (!isCache) return false;
        }

        if (getActivity() != null) {


            boolean ret  = clicked_term;

            if (fav) {
                if (!open) {
                    ret = true;
                } else {
                    ret = false;
                }
            }else{
                if (search){
                    if (!open){
                        ret = false;
                    }
                }else {
                    if (!open) {
                        ret = false;
                    }
                }
            }

            if (ret) {

                return true;
            }
        }

        return false;
    }

    /**
     * Cancels a running upload before starting one for the given term; errors are ignored.
     */
    public void startUpload(Term term){
        try {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
            task = new UploadTask(term);
            task.execute();
        } catch (Exception e) {
        }
    }

    public ViewGroup getBanner(){
        return null;
    }


    public void showBanner(){
    }

    private void loadRewardInterstitial(){

    }

    private void loadAdmobInterstitial(){

    }
}
