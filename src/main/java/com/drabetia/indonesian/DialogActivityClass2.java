/*
 * Base activity that chooses between a full-screen phone layout and, on large screens held in
 * landscape, a centred floating dialog-sized window, then sets up the theme, analytics and ads.
 * onCreate works out the size and mode before the platform onCreate runs, and onAttachedToWindow
 * later applies that size to the window. Ads start through initializeMobileAdsSdk, which either
 * onCreate or checkGDPR can reach; an AtomicBoolean lets only the first call per instance go
 * through. Subclasses share the protected state (isLarge, isDialog, screen_w, screen_h, fab,
 * slide) along with helpers for titles, toolbars, transitions, tracking and showing or hiding the
 * FAB through a Handler.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogActivityClass2 extends AppCompatActivity {


    protected boolean isLarge,isLarge2;

    protected boolean pause;
    protected float screenDensity;
    protected boolean isDialog;
    protected float screen_w,screen_h;
    protected FloatingActionButton fab;
    protected boolean slide =true;
    protected boolean has_shadow=true;
    ConsentInformation consentInformation;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Only in dialog mode does the decor window get resized to the screen_w by screen_h box
        // worked out in onCreate, centred, with everything behind it dimmed by half; assigning
        // flags replaces all window flags with FLAG_DIM_BEHIND.
        if(isDialog)
        {
            View parentView=getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)parentView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight =dm.heightPixels ;
            int screenWidth= dm.widthPixels;
            layoutParams.height=(int) screen_h;
            layoutParams.width=(int) screen_w;
            layoutParams.gravity=Gravity.CENTER;
            layoutParams.dimAmount=0.5f;
            layoutParams.alpha=1.0f;
            layoutParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getWindowManager().updateViewLayout(parentView, layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The device locale is captured into SharedClass once per process, before any language
        // setting is loaded further down.
        if(!SharedClass.get_default_lang)
        {
            SharedClass.default_lang= Locale.getDefault().toString();
            SharedClass.default_country=Locale.getDefault().getCountry();
            SharedClass.get_default_lang=true;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        isLarge=false;
        isLarge2=false;
        isDialog=false;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int orientation=getResources().getConfiguration().orientation;



        // A large screen is detected by inflating R.layout.large: if the layout resolves, the
        // screen counts as large and the user may rotate freely; if it comes back null or
        // inflation throws, the activity is locked to portrait.
        try {

            LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.large, null);

            if(v!=null) {

                isLarge=true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                // Only a large screen in landscape turns into a floating dialog, and
                // FLAG_DIM_BEHIND is set here before the window is created.
                if (isLandscape()) {
                    isDialog = true;
                    SharedClass.appendLog("DialogActivityClass onCreate isDialog");
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    int screen_h2=0,screen_w2=0;

                    if(isLarge)
                    {
                        // On a 1920x1200 landscape display this gives a height of 1200*0.9=1080
                        // and a width of 1920*0.75=1440; the width is then raised to at least 320
                        // pixels.
                        if (isLandscape()) {
                            screen_h2 = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9);
                            screen_w2 = (int) (Math.max(dm.widthPixels, dm.heightPixels) * 0.75);
                        } else {
                            screen_h2 = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85);
                            screen_w2 = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.75);
                        }
                        if (screen_w2 < 320) {
                            screen_w2 = 320;
                        }
                    }

                    screen_w=screen_w2;
                    screen_h=screen_h2;
                }else{
                    screen_w = dm.widthPixels*1.0f;
                    screen_h=dm.heightPixels*1.0f;
                }
            }else{
                // SCREEN_ORIENTATION_SENSOR_PORTRAIT only exists from API 9, so older platforms
                // fall back to plain portrait.
                if(android.os.Build.VERSION.SDK_INT < 9){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }catch(Exception e){
            if(android.os.Build.VERSION.SDK_INT < 9){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        // Window features have to be requested before any content is set, which is why this runs
        // ahead of super.onCreate.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);

        screenDensity = dm.density;

        // Phones, and any screen where the large check failed, use the full display size and stay
        // in portrait.
        if(!isLarge) {
            screen_w = dm.widthPixels*1.0f;
            screen_h = dm.heightPixels*1.0f;

            if(android.os.Build.VERSION.SDK_INT < 9){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }


        // isLarge2 is set the same way as isLarge, through a second layout resource, and a failed
        // inflation just leaves it false.
        try {

            LayoutInflater inflater =getLayoutInflater();
            View v = inflater.inflate(R.layout.large2, null);

            if(v!=null) {

                isLarge2=true;

            }

        }catch(Exception e){
        }


        SharedClass.loadLangSetting(this);

        // From API 21 the window draws its own status bar background, so the translucent flag is
        // cleared and the theme colour applied.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
        }


        // This has to run after the large-screen check, because sendScreenView adds a tablet
        // suffix based on isLarge.
        sendScreenView();

        SharedClass.setContext(this);

        // With GDPR enabled, onCreate only reads the consent state it already has and starts ads
        // if that state allows requests; checkGDPR is what refreshes consent and shows the form.
        if(SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder().setTagForUnderAgeOfConsent(false).build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);

            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }else {
            initializeMobileAdsSdk();
        }


    }


    /**
     * Asks for a consent update and, once it arrives, loads and shows the consent form if one is
     * required, starting ads after the form completes if requests are allowed. Because the update
     * is asynchronous, the check just after it also starts ads straight away when consent already
     * stored allows it. Errors from the consent request are ignored.
     */
    public void checkGDPR(){

        if(SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder().setTagForUnderAgeOfConsent(false).build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);

            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        // The consent information state was updated; show the form if one is required.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    if (consentInformation != null && consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                }
                        );
                    },
                    requestConsentError -> {
                    });


            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }else{
            initializeMobileAdsSdk();
        }

    }

    /**
     * getAndSet flips the flag and returns its old value in one step, so only the first call on
     * this instance initialises the SDK, even though onCreate, the consent callback and the direct
     * check can all reach here.
     */
    protected void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        try {
            // The completion callback only writes each adapter's description and latency to the
            // log.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        SharedClass.appendLog(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass,
                                status.getDescription(),
                                status.getLatency()
                        ));
                    }

                }
            });

            // With parental control on, the current request configuration is rebuilt so that every
            // later ad request is tagged as child-directed (value 1).
            if(SharedClass.parent_control) {
                MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration().toBuilder()
                                .setTagForChildDirectedTreatment(1).build());
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
    }


    /**
     * This is an instance field, so the once-only guard holds per activity and not across
     * activities.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Runs on the looper of the thread that built the activity, so showFAB and hideFAB can be
     * called from any thread. what == -1 hides the button and any other value shows it; nothing
     * happens if the activity is finishing or destroyed or has no fab.
     */
    protected Handler fab_handler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            if(isFinishing())
                return;

            if(fab==null)
                return;
            // Activity.isDestroyed only exists from API 17.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }
            if (message.what == -1) {
                if (fab.getVisibility() == View.VISIBLE)
                    fab.hide();
            } else {
                if (fab.getVisibility() != View.VISIBLE)
                    fab.show();
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedClass.setContext(this);

        // app_opening stays true while this activity is in the foreground and is cleared again in
        // onPause.
        SharedClass.app_opening=true;
    }

    @Override
    protected void onPause() {

        SharedClass.app_opening=false;

        super.onPause();

        pause=true;

    }
    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {

        // Drawables are detached from the whole view tree before the platform tears the activity
        // down.
        SharedClass.unbindDrawables(getWindow().getDecorView());
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();


    }

    public void onFragmentInteraction(Uri uri) {
    }


    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SharedClass.appendLog("code "+ requestCode);
        // When the rating screen returns, a dialog with a single OK button is shown; any failure
        // to show it is ignored.
        if(requestCode==SharedClass.RATE_NOW){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.rate_result);
                builder.setMessage(getString(R.string.rate_result_msg));
                builder.setNeutralButton(getResources().getString(R.string.ok)
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }catch (Exception e){
            }
        }
    }
    /**
     * Action 4 is MotionEvent.ACTION_OUTSIDE. In dialog mode, a touch outside the floating window
     * closes the activity with RESULT_OK.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(isDialog){
            if(4==event.getAction())
            {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    protected void sendScreenView()
    {
        sendScreenView(getClass().getSimpleName());
    }

    /**
     * Logs a VIEW_ITEM event with category "screen"; on a large screen the name gets "_Tablet"
     * added, so MainActivity is logged as MainActivity_Tablet. Any failure is ignored.
     */
    protected void sendScreenView(String screenName)
    {
        try {
            if(isLarge)
                screenName+="_Tablet";

            Bundle bundle = new Bundle();

            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");

            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);

            FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            SharedClass.appendLog(screenName+"sent tracker ");
        }catch (Exception e){
        }
    }

    /**
     * Logs a custom event called "event" that carries the three strings as parameters. Exceptions
     * are ignored, so a tracking failure never reaches the caller.
     */
    protected void sendTrackerEvent(String category,String action,String label)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);

            FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("event", params);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker "+category+"|"+action+"|"+label);

        }catch (Exception e)
        {

        }
    }

    protected void sendTrackerEvent(String category,String action,String label,long value)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            params.putLong("value", value);

            FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("event", params);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker "+category+"|"+action+"|"+label+"|"+value);

        }catch (Exception e)
        {

        }
    }

    /**
     * If the configured market link ends in "=", the app's package name is added to the end;
     * otherwise the resource is returned as it is.
     */
    protected String getShareLink() {
        String link=getString(R.string.market_link2);
        if(link.endsWith("="))
            link += getPackageName();
        else
            link=getString(R.string.market_link2);
        return link;
    }

    protected boolean isLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void slideInTransition()
    {
        // A floating dialog window gets no slide animation.
        if (isDialog){

        }

        else {
            SharedClass.slideInTransition(this);
        }
    }
    protected void slideOutTransition()
    {
        SharedClass.slideOutTransition(this);
    }
    public void onBackPressed()
    {
        // Exceptions thrown by the platform back handling are ignored, so the slide-out still runs
        // whenever slide is true.
        try {
            super.onBackPressed();
        }catch(Exception e){
        }
        if(slide)
            slideOutTransition();
    }



    /**
     * Copies the action bar's current title into setTitle(String), so the collapsing toolbar shows
     * it as well.
     */
    protected void setTitle(){
        ActionBar ab=getSupportActionBar();
        if(ab!=null)
        {
            setTitle(ab.getTitle().toString());
        }
    }

    protected void setTitle(String title){
        super.setTitle(title);
        // The collapsing toolbar is optional; layouts that lack it only get the activity title.
        if(findViewById(R.id.collapsing_toolbar)!=null) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(title);
        }
    }

    /**
     * Layouts without R.id.toolbar leave the action bar as it is.
     */
    protected void setActionBar(){

        if(findViewById(R.id.toolbar)==null)
            return;

        setActionBar((Toolbar) findViewById(R.id.toolbar));

    }

    protected void setActionBar(Toolbar toolbar)
    {
        // The toolbar has to be installed as the support action bar before setTitle() reads the
        // title back from it.
        setSupportActionBar(toolbar);
        setTitle();
    }


    /**
     * Returns true as soon as any network reports itself connected; an empty list gives false.
     */
    protected boolean checkInternetConnection(){

        ConnectivityManager connec = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo[] info=connec.getAllNetworkInfo();
        boolean connected = false;

        for (NetworkInfo nfo : info)
        {
            if (nfo.isConnected())
            {
                connected = true;
                break;
            }
        }
        return connected;
    }

    public FloatingActionButton getFab()
    {
        return fab;
    }

    /**
     * A new Message has what 0, which the handler reads as show.
     */
    public void showFAB(){
        fab_handler.sendMessage(new Message());
    }
    public void hideFAB(){
        Message message= new Message();
        message.what=-1;
        fab_handler.sendMessage(message);
    }


}
