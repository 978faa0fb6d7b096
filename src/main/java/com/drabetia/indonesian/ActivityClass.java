/*
 * Base activity that records device and locale facts into SharedClass, picks and locks a screen
 * orientation, starts the mobile ads SDK and offers analytics, title and floating-button helpers.
 * onCreate runs the setup in a fixed order: it captures the default locale once, applies the
 * theme, requests window features, calls super, detects large screens by whether tablet-only
 * layouts inflate, then starts ads directly or behind a consent check. The lifecycle callbacks
 * keep SharedClass's context and app_opening flag in step with the foreground activity.
 * Floating-button visibility changes go through fab_handler messages, and any number of callers
 * can reach initializeMobileAdsSdk while it runs only once.
 */
package com.drabetia.indonesian;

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
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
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


public class ActivityClass extends AppCompatActivity implements
        FragmentClass.OnFragmentInteractionListener
{

    /**
     * True when R.layout.large inflates for the current configuration; a missing resource throws,
     * the exception is caught and the flag stays false.
     */
    protected boolean isLarge;
    protected boolean isLarge2;
    /**
     * Cleared in onCreate and set true in onPause; onResume leaves it unchanged.
     */
    protected boolean pause;

    protected float screen_w=0;
   protected  float screen_h=0;
    protected float screenDensity;

    /**
     * When true, onBackPressed plays the slide-out transition after going back.
     */
    protected boolean slide = true;
    /**
     * Read in onCreate before super.onCreate, so a subclass must set it false before that call for
     * the no-shadow theme to apply.
     */
    protected boolean has_shadow = true;

    protected FloatingActionButton fab;

    ConsentInformation consentInformation;

    /**
     * Message what == -1 hides the button and any other value shows it, so showFAB and hideFAB
     * decide the result only through this field. The handler is built with the looper of the
     * thread that constructs the activity.
     */
    protected Handler fab_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            // Messages that arrive after finishing or destruction are dropped; onDestroy nulls
            // fab, so late messages also stop at the null check.
            if(isFinishing())return;
            if(fab==null)return;
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) return;

            if (msg.what == -1) {
                if (fab.getVisibility() == View.VISIBLE) fab.hide();
            } else {
                if (fab.getVisibility() != View.VISIBLE) fab.show();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * getAndSet lets the first caller through and makes every later call a no-op, even when
     * onCreate and the consent callbacks both reach it.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Captures the system locale only the first time any activity is created;
        // onConfigurationChanged refreshes it afterwards.
        if(!SharedClass.get_default_lang) {
            SharedClass.default_lang = Locale.getDefault().toString();
            SharedClass.default_country= Locale.getDefault().getCountry();
            SharedClass.get_default_lang = true;
        }

        // setTheme must come before super.onCreate for the theme to take effect on this window.
        if(!has_shadow)setTheme(R.style.ThemeNoShadow);

        if(Build.VERSION.SDK_INT>=21){
            // Window features must be requested before content is set, so this runs ahead of
            // super.onCreate.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        isLarge=false;
        isLarge2=false;
        pause=false;

        int orientation = getResources().getConfiguration().orientation;
        // On tablets, lock the orientation to the side the device is currently held in
        try {
            LayoutInflater l = getLayoutInflater();
            View v = l.inflate(R.layout.large, null);
            if(v!=null){
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // In landscape, rotation 0 or 90 requests sensor landscape and other rotations
                // request reverse landscape. For one manufacturer string the mapping is swapped,
                // so rotation 0 gives reverse landscape. Below API 9 plain landscape is always
                // used.
                if(orientation== Configuration.ORIENTATION_LANDSCAPE){
                    if(rotation==Surface.ROTATION_0 ||
                            rotation==Surface.ROTATION_90 ||
                            Build.VERSION.SDK_INT<9 ) {
                        if(Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT>=9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                        else if(Build.VERSION.SDK_INT<9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    }
                    else{
                        if(Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT>=9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        else if(Build.VERSION.SDK_INT<9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                }
                else{
                    // In portrait, rotation 0 or 270 gives sensor portrait and 180 gives reverse
                    // portrait. Below API 9 plain portrait is always used.
                    if(rotation==Surface.ROTATION_0 ||
                            rotation==Surface.ROTATION_270 ||
                            Build.VERSION.SDK_INT<9) {
                        if(Build.VERSION.SDK_INT<9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }
                    else{
                        if(Build.VERSION.SDK_INT<9) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    }
                }

                isLarge=true;

            }
        }
        catch (Exception xx){}


        // Non-large devices get portrait in every case, which overrides nothing because the tablet
        // branch did not run.
        if(!isLarge){
            if(Build.VERSION.SDK_INT<9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        // Same resource probe as above with a second layout, giving a second size tier independent
        // of isLarge.
        try {
            LayoutInflater l = getLayoutInflater();
            View v = l.inflate(R.layout.large2, null);
            if(v!=null){
                isLarge2=true;
            }
        }
        catch (Exception xx){}

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Raw pixel sizes of the default display, stored as floats for later ratio math; density
        // converts between dp and pixels.
        screen_w=metrics.widthPixels*1.0f;
        screen_h=metrics.heightPixels*1.0f;
        screenDensity=metrics.density;

        SharedClass.appendLog("super on create");
        SharedClass.loadLangSetting(this);

        if(Build.VERSION.SDK_INT>=21){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Only on API 21+, where the window draws the system bar background itself, can the
            // status bar be tinted.
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
        }

        // The no-argument overload is an empty hook that a subclass can override to report its
        // screen.
        sendScreenView();

        // Phrasebook instances skip ad startup here. Other activities start ads immediately when
        // consent is not asked. When it is asked, they start ads only if consent stored from an
        // earlier session already allows requests, because no consent update is requested in this
        // method.
        if(!(this instanceof Phrasebook)){

            if(SharedClass.isAskGDPR) {


                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
                consentInformation = UserMessagingPlatform.getConsentInformation(this);

                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk();
                }

            }else {
                initializeMobileAdsSdk();
            }
        }

        SharedClass.setContext(this);
    }

    /**
     * Asks the consent service for fresh status, then shows the consent form if one is required
     * and starts ads once requests are allowed. Update errors are ignored. The synchronous
     * canRequestAds check afterwards lets ads start at once when consent already allows it,
     * without waiting for the callback.
     */
    public void checkGDPR(){
        if(SharedClass.isAskGDPR){
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(this, params, () -> {UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {if (consentInformation != null && consentInformation.canRequestAds()) {initializeMobileAdsSdk();}});}, requestConsentError -> {});
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }else{
            initializeMobileAdsSdk();
        }
    }


    /**
     * The completion listener only logs each adapter's description and latency. When
     * parent_control is set, the global request configuration is rebuilt with the child-directed
     * tag so later ad requests carry it. Exceptions are logged rather than thrown.
     */
    protected void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        try {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap =
                        initializationStatus.getAdapterStatusMap();
                SharedClass.appendLog("MobileAds.initialize "+statusMap.size());
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    SharedClass.appendLog(String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass,
                            status.getDescription(),
                            status.getLatency()));
                }
            }

        });

            if(SharedClass.parent_control){
                RequestConfiguration requestConfiguration =  MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }

        }catch (Exception ex){
            SharedClass.appendLog(ex);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        // Makes this activity SharedClass's current context again, since a previous activity may
        // have replaced it.
        super.onResume();

        SharedClass.setContext(this);

        SharedClass.app_opening=true;


    }

    @Override
    protected void onPause()
    {
        super.onPause();
        pause = true;
        // app_opening is true only between onResume and onPause of the foreground activity.
        SharedClass.app_opening=false;

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Unbinds drawables from the whole view tree before super.onDestroy, while the decor view
        // still exists.
        SharedClass.unbindDrawables(getWindow().getDecorView());
        // Nulling fab makes pending fab_handler messages return early instead of touching a dead
        // view.
        fab=null;
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog("code "+requestCode);

        // Only the RATE_NOW request code shows the thank-you dialog; other codes are just logged.
        // Dialog failures, such as the activity already finishing, are swallowed.
        if(requestCode==SharedClass.RATE_NOW)
        {
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.rate_result);
                builder.setMessage(getString(R.string.rate_result_msg));
                builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int id) {

                        di.dismiss();
                    }
                });
                builder.create().show();
            }
            catch(Exception e) {}
        }
    }
    
    @Override
    public void onFragmentInteraction(Uri uri){

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, this overwrites the stored locale on every configuration change.
        SharedClass.default_lang = Locale.getDefault().toString();
        SharedClass.default_country = Locale.getDefault().getCountry();
        SharedClass.get_default_lang = true;
    }



    protected void sendScreenView() {}
    /**
     * On large screens the name gets a suffix, so "Home" is logged as "Home_Tablet". Analytics
     * errors are swallowed so tracking can't crash the screen.
     */
    protected void sendScreenView(String screenName) {

        try {
            if(isLarge) screenName += "_Tablet";
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            SharedClass.appendLog(screenName+ "sent tracker ");
        }catch (Exception ex){
        }
    }

    /**
     * Logs a custom "event" with category, action and label as string parameters; failures are
     * ignored.
     */
    protected void sendTrackerEvent( String category , String action, String label ) {

        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            FirebaseAnalytics.getInstance(this).logEvent("event", params);
            SharedClass.appendLog(this.getClass().getSimpleName()+ "sent tracker "
                    + category + "|" + action + "|" + label);
        }catch (Exception ex){
        }
    }

    /**
     * Same as the three-argument version but adds a numeric "value" parameter.
     */
    protected void sendTrackerEvent( String category , String action, String label , long value) {

        try
        {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            params.putLong("value", value);
            FirebaseAnalytics.getInstance(this).logEvent("event", params);
            SharedClass.appendLog(this.getClass().getSimpleName() + "sent tracker "
                    + category + "|" + action + "|" + label + "|" + value);
        }catch (Exception ex){
        }

    }

    protected String getShareLink(){

        return SharedClass.getShareLink(this);
    }

    /**
     * Copies the action bar's current title through setTitle(String), so the collapsing toolbar
     * shows it too. Nothing happens when no support action bar is set.
     */
    protected void setTitle(){

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null){

            String title = actionBar.getTitle().toString();
            setTitle(title);
        }
    }

    protected void setTitle(String title){

        super.setTitle(title);

        // Layouts without a collapsing toolbar only get the window title.
        if(findViewById(R.id.collapsing_toolbar)!=null)
            ((CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar)).setTitle(title);
    }

    protected void setActionBar(){

        // Layouts without R.id.toolbar keep their default action bar.
        if(findViewById(R.id.toolbar)==null)return;

        setActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    protected void setActionBar(Toolbar toolbar){

        // The toolbar must be installed as the support action bar before setTitle reads its title.
        setSupportActionBar(toolbar);
        setTitle();
    }

    protected void slideInTransition(){

        SharedClass.slideInTransition(this);
    }

    protected void slideOutTransition(){

        SharedClass.slideOutTransition(this);
    }

    @Override
    public void onBackPressed() {


        // Exceptions from the default back handling are swallowed, so the slide-out transition
        // still runs.
        try{
            super.onBackPressed();
        }catch (Exception ex){
        }

        if(slide)slideOutTransition();
    }

    /**
     * Returns true as soon as any network reports connected; an empty array leaves the result
     * false.
     */
    protected boolean checkInternetConnection(){


        boolean result = false;

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfos = cm.getAllNetworkInfo();

        for(NetworkInfo i : netInfos) {

            if(i.isConnected()) {

                result = true;
                break;
            }
        }

        return result;
    }


    public FloatingActionButton getFab() {

        return fab;
    }

    public void showFAB(){

        // A new Message has what == 0, which fab_handler treats as show.
        Message m = new Message();
        fab_handler.sendMessage(m);
    }

    public void hideFAB(){

        Message m = new Message();
        // -1 is the only value fab_handler treats as hide.
        m.what=-1;

        fab_handler.sendMessage(m);
    }







}
