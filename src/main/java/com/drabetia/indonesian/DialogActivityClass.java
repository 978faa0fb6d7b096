/*
 * A base activity for the app's screens. In onCreate it tries to inflate the layouts
 * R.layout.large and R.layout.large2 to decide the theme, the orientation and the window size. On
 * large screens in landscape it turns the activity into a dimmed, centered dialog, whose size
 * onAttachedToWindow then applies to the window. It records the system locale once in SharedClass
 * and starts the ads SDK at most once per instance, gated by the consent state when
 * SharedClass.isAskGDPR is set. It also logs screen views and events to Firebase Analytics and
 * provides helpers for the title, toolbar, network check, share link and a floating action button
 * that is shown or hidden through a handler.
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

import androidx.annotation.Nullable;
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
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogActivityClass extends AppCompatActivity {
    /**
     * Window width in pixels: the computed dialog width in dialog mode, otherwise the full display
     * width.
     */
    protected float screen_w;
    protected float screen_h;
    protected float screenDensity;
    /**
     * True when inflating R.layout.large succeeds in onCreate; it turns on the dialog and rotation
     * logic and the "_Tablet" screen-name suffix.
     */
    protected boolean isLarge;
    protected boolean isLarge2;
    protected boolean pause;
    protected boolean isDialog;
    /**
     * When false, onBackPressed skips the slide-out transition.
     */
    protected boolean slide = true;
    /**
     * Picks the shadow or no-shadow variant of each theme. It is read in onCreate before
     * super.onCreate, so subclasses must set it before then, e.g. in a field initializer.
     */
    protected boolean has_shadow = true;
    /**
     * Assigned only when SharedClass.isAskGDPR is set; otherwise it stays null.
     */
    ConsentInformation consentInformation;

    /**
     * Assigned by subclasses; the handler below does nothing while it is null.
     */
    protected FloatingActionButton fab;

    /**
     * Only in dialog mode, this replaces the decor view's layout params with the size computed in
     * onCreate, centered with a 0.5 dim behind it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDialog) {
            View v = this.getWindow().getDecorView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int margin = 0;
            if (metrics.heightPixels < metrics.widthPixels)
                margin = (int) (metrics.heightPixels * 0.05);
            else
                margin = (int) (metrics.widthPixels * 0.05);
            lp.height = (int) (screen_h);
            lp.width = (int) (screen_w);
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            lp.alpha = 1.0f;
            // This is an assignment, not an OR, so FLAG_DIM_BEHIND becomes the only flag in these
            // params.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getWindowManager().updateViewLayout(v, lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceSpacep) {
        // The static flag stays true once set, so the system locale and country are captured only
        // on the first onCreate of any subclass.
        if (!SharedClass.get_default_lang) {
            SharedClass.default_lang = Locale.getDefault().toString();
            SharedClass.default_country = Locale.getDefault().getCountry();
            SharedClass.get_default_lang = true;
        }
        // While this activity is in front, the hardware volume keys change the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isLarge = false;
        isLarge2 = false;
        isDialog = false;
        // The display metrics are read before super.onCreate because the dialog size and the theme
        // must be settled first.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int currentOrientation = getResources().getConfiguration().orientation;
        try {

            // Inflation either returns a view or throws; a throw lands in the catch below, which
            // treats the screen as not large.
            if (((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.large,
                    null) != null) {
                isLarge = true;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                // Large screens in portrait get the full display size and the normal theme.
                if (isLandscape()) {
                    // Large screens in landscape show the activity as a dimmed, centered dialog
                    isDialog = true;
                    SharedClass.appendLog("DialogActivityClass onCreate isDialog");
                    if (this.has_shadow)
                        setTheme(R.style.DialogTheme);
                    else
                        setTheme(R.style.DialogThemeNoShadow);

                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    int c_h = 0;
                    int c_w = 0;
                    if (isLarge) {
                        int margin;
                        if (isLandscape()) {
                            // Example for a 1920x1200 landscape display: c_h = 1200*0.9 = 1080 and
                            // c_w = 1920*0.75 = 1440. For a 400x300 display, 400*0.75 = 300, which
                            // is raised to the floor of 320, and c_h = 270.
                            c_h = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9);
                            margin = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 0.75);
                            c_w = margin >= 320 ? margin : 320;
                        } else {
                            c_h = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85);
                            margin = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.75);
                            c_w = margin >= 320 ? margin : 320;
                        }
                    }
                    screen_w = c_w;
                    screen_h = c_h;
                } else {
                    screen_w = metrics.widthPixels * 1.0f;
                    screen_h = metrics.heightPixels * 1.0f;
                    if (this.has_shadow)
                        setTheme(R.style.Theme);
                    else
                        setTheme(R.style.ThemeNoShadow);
                }
            } else {
                if (this.has_shadow)
                    setTheme(R.style.Theme);
                else
                    setTheme(R.style.ThemeNoShadow);

                // Screens that are not large are locked to portrait; on API 9 and later, sensor
                // portrait also allows upside-down portrait.
                if (android.os.Build.VERSION.SDK_INT < 9)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            // Any failure while probing falls back to the same theme and portrait lock as a screen
            // that is not large.
            if (this.has_shadow)
                setTheme(R.style.Theme);
            else
                setTheme(R.style.ThemeNoShadow);

            if (android.os.Build.VERSION.SDK_INT < 9)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceSpacep);
        screenDensity = metrics.density;
        // Screens that are not large use the full display size and are locked to portrait again
        // after super.onCreate.
        if (!isLarge) {
            screen_w = metrics.widthPixels * 1.0f;
            screen_h = metrics.heightPixels * 1.0f;

            if (android.os.Build.VERSION.SDK_INT < 9)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // This second probe only sets isLarge2; any exception is ignored and leaves it false.
        try {
            if ((getLayoutInflater().inflate(R.layout.large2, null))
                    != null)
                isLarge2 = true;
        } catch (Exception e2) {
        }

        SharedClass.loadLangSetting(this);

        // On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor
        // to apply, and clearing the translucent status flag makes the color visible.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
        }
        // A screen view is logged on every onCreate, so an activity recreated after rotation logs
        // again.
        sendScreenView();
        SharedClass.setContext(this);

        // No consent update is requested here: ads start only if the stored consent state already
        // allows requests, and otherwise they wait for checkGDPR. Without the GDPR setting, ads
        // start right away.
        if (SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation =
                    UserMessagingPlatform.getConsentInformation(this);
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
       }
        else{
               initializeMobileAdsSdk();
        }
    }

    /**
     * Requests a consent info update; on success it shows the consent form if one is required and
     * starts ads once the form is dismissed and requests are allowed. Update failures are ignored.
     */
    public void checkGDPR() {
        if (SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation =
                    UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    (Activity) DialogActivityClass.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError loadAndShowError) {
                                            // Consent has been gathered.
                                            if (consentInformation != null && consentInformation.canRequestAds()) {
                                                initializeMobileAdsSdk();
                                            }
                                        }
                                    }
                            );
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                        }
                    }
            );

            // This runs right after the asynchronous request, using the stored consent state, so
            // ads can start without waiting for the callbacks; the atomic flag stops the callback
            // from initializing a second time.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        else{
            initializeMobileAdsSdk();
        }
    }



    /**
     * getAndSet lets only the first caller proceed, even when both the consent callback and the
     * direct check call initializeMobileAdsSdk.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    protected void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        try {

            // The completion listener only logs the adapter count and each adapter's description
            // and latency.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        // Base adapter initialization latency, in ms.
                        SharedClass.appendLog(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            // With parent_control set, the global request configuration is rebuilt so that ad
            // requests are tagged for child-directed treatment.
            if (SharedClass.parent_control)
            {
                MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration()
                                .toBuilder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .build());
            }

        } catch (Exception e) {
            // Errors are only logged; the flag stays true, so initialization is not retried on
            // this instance.
            SharedClass.appendLog  (e);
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
        // Between onResume and onPause, SharedClass holds this activity as its context and
        // app_opening is true.
        SharedClass.setContext(this);
        SharedClass.app_opening = true;
    }

    @Override
    protected void onPause() {

        SharedClass.app_opening = false;
        super.onPause();
        // pause is set after the superclass pauses; nothing in this class resets it to false.
        pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
       // Drawables are unbound from the whole view tree before super.onDestroy, followed by
       // explicit garbage-collection requests.
       com.drabetia.indonesian.SharedClass.unbindDrawables(getWindow().getDecorView());
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code " + requestCode);
        switch (requestCode) {
            // For RATE_NOW this shows the rate_result dialog with a single OK button, whatever
            // resultCode is; any failure to show it is ignored.
            case SharedClass.RATE_NOW:
                try {
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(this);
                    alertDialog.setTitle(R.string.rate_result);
                    alertDialog.setMessage(this.getString(R.string.rate_result_msg));
                    alertDialog.setNeutralButton(this.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Showing Alert Message
                    alertDialog.create().show();
                } catch (Exception e) {
                }
                break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // In dialog mode, a touch outside the window finishes the activity with RESULT_OK and an
        // empty intent.
        if (isDialog && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void sendScreenView() {
        sendScreenView(getClass().getSimpleName());
    }

    /**
     * On large screens the name gets a suffix, so MainActivity is logged as "MainActivity_Tablet".
     * It is sent as a VIEW_ITEM event with category "screen", and any exception is swallowed.
     */
    protected void sendScreenView(String screenName) {
        try {
            if (isLarge)
                screenName += "_Tablet";

            Bundle bundle = new Bundle();

            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            SharedClass.appendLog(screenName + "sent tracker ");
        } catch (Exception e) {

        }
    }

    /**
     * Logs a custom event named "event" carrying category, action and label params; failures are
     * ignored.
     */
    protected void sendTrackerEvent(String category, String action
            , String label) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("event", bundle);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);

        } catch (Exception e) {
        }
    }
    /**
     * Same as the three-argument form, plus a long "value" param.
     */
    protected void sendTrackerEvent(String category, String action
            , String label, long value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong("value", value);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("event", bundle);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);

        } catch (Exception e) {
        }
    }

    /**
     * If market_link2 ends with "=", the app's package name is appended as the value; otherwise
     * the link is returned as it stands.
     */
    protected String getShareLink() {
        if (getString(R.string.market_link2).endsWith("="))
            return getString(R.string.market_link2) + getPackageName();
        else
            return getString(R.string.market_link2);
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void slideInTransition() {
        // In dialog mode the slide-in is skipped, but slideOutTransition has no such check.
        if (isDialog)
        return;
        SharedClass.slideInTransition(this);
    }

    protected void slideOutTransition() {
        SharedClass.slideOutTransition(this);
    }

    public void onBackPressed() {
        // Exceptions from the superclass are swallowed so that the slide-out transition still
        // runs.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
        if (slide)
            slideOutTransition();
    }

    /**
     * Copies the action bar's current title into setTitle(String) so that the collapsing toolbar
     * shows it too.
     */
    protected void setTitle() {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
            setTitle(actionbar.getTitle().toString());
    }

    protected void setTitle(String title) {
        super.setTitle(title);
        // Only layouts that contain R.id.collapsing_toolbar get their title updated.
        if (findViewById(R.id.collapsing_toolbar) != null) {
            CollapsingToolbarLayout collapsingToolbar =
                    (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(title);
        }
    }

    protected void setActionBar() {
        // Does nothing when the layout has no R.id.toolbar, so this must be called after
        // setContentView.
        if (findViewById(R.id.toolbar)==null)
            return;
        setActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    protected void setActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        setTitle();
    }

    /**
     * Returns true as soon as any network reports that it is connected, and false when none does
     * or the list is empty.
     */
    protected boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();

        boolean connected = false;
        for (NetworkInfo networkInfo : info) {
            if (networkInfo.isConnected()) {
                connected = true;
                break;
            }
        }
        return connected;
    }


    public FloatingActionButton getFab() {
        return fab;
    }

    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The no-argument Handler binds to the thread that constructs the activity, normally the main
     * thread, so showFAB and hideFAB can be called from any thread. A what of -1 hides the button;
     * any other value shows it.
     */
    protected Handler fab_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is finishing or destroyed, or before fab is
            // set, are dropped.
            if (isFinishing())
                return;
            if (fab == null)
                return;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                if (isDestroyed())
                    return;
            if (msg.what == -1) {
                if (fab.getVisibility() == View.VISIBLE)
                    fab.hide();
            } else {
                if (fab.getVisibility() != View.VISIBLE)
                    fab.show();
            }
            super.handleMessage(msg);
        }
    };

    public void showFAB() {
        // A new Message has what == 0, so the handler shows the button.
        fab_handler.sendMessage(new Message());
    }

    public void hideFAB() {
        Message msg = new Message();
        msg.what = -1;
        fab_handler.sendMessage(msg);
    }
}
