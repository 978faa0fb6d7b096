/*
 * Base activity for the app's screens. On creation it records the device locale once into
 * SharedClass and locks the orientation, following the current one when the large layout resource
 * inflates and portrait otherwise. It then measures the display, tints the status bar, logs a
 * screen view to Firebase Analytics and starts the Mobile Ads SDK, either at once or when stored
 * consent allows ads. Subclasses read the screen fields and the isLarge flags that onCreate sets.
 * The AtomicBoolean guard lets onCreate, checkGDPR and the consent callback all call
 * initializeMobileAdsSdk while only the first call does any work.
 */
package com.drabetia.indonesian;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityClass2 extends AppCompatActivity {

    /**
     * Pixel size of the default display, taken once in onCreate; onConfigurationChanged does not
     * refresh it.
     */
    protected float screen_w;
    protected float screen_h;
    protected float screenDensity;
    /**
     * Assigned only when SharedClass.isAskGDPR is true and stays null otherwise, which is why the
     * consent callback checks it for null.
     */
    ConsentInformation consentInformation;
    /**
     * True only when R.layout.large inflated and an orientation was requested without an
     * exception; it also adds the "_Tablet" suffix in sendScreenView.
     */
    protected boolean isLarge;
    /**
     * Set to true in onPause; nothing in this class sets it back to false.
     */
    protected boolean pause;
    /**
     * True when R.layout.large2 inflates; it is independent of isLarge.
     */
    protected boolean isLarge2;
    /**
     * Instance field, so the once-only guard applies per activity object rather than per process.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static flag makes this capture happen once per process, before
        // SharedClass.loadLangSetting is called further down; later activities skip it and keep
        // the first value.
        if(!SharedClass.get_default_lang){
            SharedClass.default_lang = Locale.getDefault().toString();
            SharedClass.default_country = Locale.getDefault().getCountry();
            SharedClass.get_default_lang = true;
        }
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        isLarge = false;
        isLarge2 = false;
        pause = false;

        // The configuration orientation is combined with the display rotation below to lock the
        // variant the device is held in, so the screen does not flip when the lock is applied.
        final int orientation = getResources().getConfiguration().orientation;
        try {
            // Inflation is used as a probe. Success marks the device as large and keeps its
            // current orientation family, while any exception leaves isLarge false and falls
            // through to the portrait lock below.
            View layout=getLayoutInflater().inflate(R.layout.large, null);

            if(layout!=null){
                Display getOrient = getWindowManager().getDefaultDisplay();
                int rotation=getOrient.getRotation();
                if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                    // Landscape at rotation 0 or 90: Amazon devices get reverse landscape and all
                    // others get sensor landscape. The else branch (180 or 270) swaps these two
                    // choices.
                    if (rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_90) {
                        if(Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT>=9){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                        else{
                            if(Build.VERSION.SDK_INT < 9){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }else{
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }

                        }

                    }
                    else{
                        if(Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT>=9){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        else{
                            if(Build.VERSION.SDK_INT < 9){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            else{
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }

                        }
                    }
                }
                else{
                    // Portrait at rotation 0 or 270 gets sensor portrait; other rotations get
                    // reverse portrait. Both use the fixed portrait constant below API 9.
                    if (rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_270) {
                        if(Build.VERSION.SDK_INT >= 9){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        else{
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    else{
                        if(Build.VERSION.SDK_INT < 9){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else{
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }

                    }
                }
                // Set only after setRequestedOrientation has returned, so a failure partway
                // through still leads to the portrait fallback.
                isLarge = true;
            }
        }
        catch(Exception e){


        }
        // Devices that are not large are always kept in portrait; sensor portrait still allows the
        // upside-down variant.
        if(!isLarge){
            if(Build.VERSION.SDK_INT < 9){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        try{
            View layout2=getLayoutInflater().inflate(R.layout.large2, null);
            if(layout2!=null){
                isLarge2 = true;
            }
        }catch(Exception e){

        }
        // For example, a 1080x2340 display at density 3.0 gives screen_w 1080.0, screen_h 2340.0
        // and screenDensity 3.0.
        DisplayMetrics outMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics2);  // Get the metrics into a DisplayMetrics obj
        screen_w = outMetrics2.widthPixels * 1.0f;
        screen_h = outMetrics2.heightPixels * 1.0f;
        screenDensity = outMetrics2.density * 1.0f;
        SharedClass.loadLangSetting(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.theme_color4));
        }
        //Set the screen name.
        sendScreenView();
        // Here onCreate only reads the consent state already stored on the device and makes no
        // update request. If stored consent allows ads, the SDK starts now; otherwise ads wait
        // until checkGDPR runs.
        if(SharedClass.isAskGDPR){
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            if(consentInformation.canRequestAds()){
                initializeMobileAdsSdk();
            }
        }else{
            initializeMobileAdsSdk();
        }
        // Also repeated in onResume, so SharedClass always holds the most recently created or
        // resumed activity.
        SharedClass.setContext(this);
    }
    /**
     * Requests fresh consent information and, when it arrives, shows the consent form if one is
     * required. When the form finishes or fails to load, ads start if consent now allows them.
     */
    public void checkGDPR(){
        if(SharedClass.isAskGDPR){
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    // This callback runs whether the form was shown, was not
                                    // needed, or failed to load, so canRequestAds decides in every
                                    // case.
                                    if(consentInformation!=null && consentInformation.canRequestAds()){
                                        initializeMobileAdsSdk();
                                    }
                                }
                        );
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                    }
            );
            // Runs straight after the asynchronous request is issued and uses consent stored
            // earlier, so returning users get ads without waiting. When the request fails, this is
            // the only path that can start ads.
            if(consentInformation.canRequestAds()){
                initializeMobileAdsSdk();
            }
        }else{
            initializeMobileAdsSdk();
        }
    }
    protected void initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first caller sees false and continues, and every
        // later caller returns. The flag is set before initialize runs, so a call that throws is
        // not retried.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        try{
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // The completion listener only logs the adapter count and each adapter's
                    // description and latency; it does not gate any ad loading.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    SharedClass.appendLog("MobileAds.initialize "+statusMap.size());
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        SharedClass.appendLog(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            // The child-directed tag is merged into the existing request configuration through
            // toBuilder, so other settings already in it are kept.
            if(SharedClass.parent_control){
                MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration()
                                .toBuilder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .build());
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }


    }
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
        // Set to true on resume and back to false at the start of onPause, so it is true only
        // while an activity of this type is in the foreground.
        SharedClass.app_opening = true;
    }

    @Override
    protected void onPause() {
        SharedClass.app_opening = false;
        super.onPause();

        pause=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases drawables in the view tree through SharedClass before super.onDestroy tears
        // down the window, then asks the runtime for a collection.
        SharedClass.unbindDrawables(getWindow().getDecorView());
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code "+requestCode);
        // Only RATE_NOW is handled, with a dialog whose OK button just dismisses it; every other
        // request code is only logged.
        switch (requestCode){

            case SharedClass.RATE_NOW: // rate
                try{

                    AlertDialog.Builder alert_box=new AlertDialog.Builder(this);
                    alert_box.setTitle(R.string.rate_result);
                    alert_box.setMessage(getString(R.string.rate_result_msg));
                    alert_box.setNeutralButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert_box.create().show();
                }
                catch(Exception e){}
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, this refreshes the stored locale on every configuration change the
        // activity handles itself. Changes that recreate the activity instead reach onCreate,
        // where the flag that is already set skips the capture.
        SharedClass.default_lang = Locale.getDefault().toString();
        SharedClass.default_country = Locale.getDefault().getCountry();
        SharedClass.get_default_lang = true;
    }

    protected void sendScreenView() {
        // Uses the runtime class, so each subclass is logged under its own name; a subclass named
        // Foo on a large device is logged as "Foo_Tablet".
        sendScreenView(this.getClass().getSimpleName());

    }

    /**
     * Sent as a VIEW_ITEM event with category "screen". Any exception is swallowed, so analytics
     * failures never reach the caller.
     */
    protected void sendScreenView(final String screenName) {
        try
        {
            String ss = screenName;
            if(isLarge){
                ss=screenName+"_Tablet";
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ss);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            SharedClass.appendLog(ss+"sent tracker ");

        }
        catch (final Exception e)
        {
        }
    }

    /**
     * Logs a custom event named "event" whose category, action and label are stored as bundle
     * strings; the log line is prefixed with the subclass name.
     */
    protected void sendTrackerEvent(String cat, String act, String lab)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("category", cat);
            bundle.putString("action", act);
            bundle.putString("label", lab);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);
            SharedClass.appendLog(this.getClass().getSimpleName()+"sent tracker "+cat + "|" +act + "|" +lab);

        }
        catch (final Exception e)
        {
        }
    }
    /**
     * Same as the three-argument form, plus a long "value" parameter.
     */
    protected void sendTrackerEvent(String cat, String act, String lab,long val)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("category", cat);
            bundle.putString("action", act);
            bundle.putString("label", lab);
            bundle.putLong("value", val);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);
            SharedClass.appendLog(this.getClass().getSimpleName()+"sent tracker "+cat + "|" +act + "|" +lab + "|" +val);

        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // Any exception thrown by the default back handling is swallowed, and the activity
            // stays as it is.
            super.onBackPressed();
        }catch (Exception e) {}

    }

}
