/*
 * Shows a two-tab home screen, the first page holding a scenario menu or an opened scenario and
 * the second favourites, behind a splash view kept up until background setup finishes. onCreate
 * logs the referrer, may forward to LanguageSetting and finish, then builds the pager and starts a
 * configuration thread and CreateTask. CreateTask initializes shared data and waits for the pager.
 * Its onPostExecute replaces the billing controller and posts to launchHandler, which reveals the
 * pager and, after recreation, posts to pageHandler to rebuild saved pages. Static SharedClass
 * fields such as pending and biller outlive each instance.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most listeners and handlers below first check that the splash view is GONE, or that the activity
 * is neither finishing nor destroyed, so work queued before setup or after teardown does nothing.
 */
public class Phrasebook extends  ActivityClass{

    TabLayout slidingTabLayout;

    CustomViewPager viewPager;

    HomePageViewPagerAdapter adapter;

    View splash;

    /**
     * Index of the tab that was last active on the pager. It is not updated when tab 1 on isLarge
     * layouts opens Learner as a separate screen, so onActivityResult can select the previous tab
     * again afterwards.
     */
    int last_tab_index = 0;

    Intent menu_intent;

    /**
     * True when this instance was recreated from a saved bundle. Together with create it makes the
     * first onResume after recreation jump to page 0, and launchHandler uses it to decide whether
     * to post to pageHandler.
     */
    boolean reload = false;

    /**
     * Set in onCreate and cleared at the end of the first onResume, so it marks only the first
     * resume of this instance.
     */
    boolean create = false;

    boolean checkUpdate = false;

    /**
     * clear_biller becomes true once this instance is done with the shared billing controller,
     * through onPause, a back-press exit or the LanguageSetting redirect, and onDestroy then
     * leaves SharedClass.biller alone. back_press is armed by the first back press on the menu and
     * disarmed by any touch or non-back key.
     */
    boolean clear_biller,back_press;

    /**
     * Saved bundle from recreation, kept until pageHandler consumes it and sets it to null. While
     * it is non-null, onSaveInstanceState writes it back unchanged instead of capturing the
     * current pages.
     */
    Bundle reload_data;

    /**
     * Kept so onDestroy can cancel a task that is still running.
     */
    CreateTask createTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // The referrer is only logged and sent as a tracker event; it does not change what the
            // activity shows.
            Uri referrer = null;

            // API 22 added Activity.getReferrer; older versions read the referrer extras from the
            // launching intent instead.
            if(android.os.Build.VERSION.SDK_INT>=22)
            referrer =getReferrer();
            else
            referrer = getReferrerCompatible();

            if (null != referrer) {

                SharedClass.appendLog("URI "+referrer);

                SharedClass.appendLog("URI Scheme "+referrer.getScheme());

                // A web referrer is reported by its host, so all pages of one site count as one
                // referrer.
                if (referrer.getScheme().equals("http")||referrer.getScheme().equals("https")) {
                    final String refer = referrer.getHost();
                    SharedClass.appendLog("refer "+refer);
                    sendTrackerEvent("App Indexing", "Deep Link Referer",refer);
                } else if (referrer.getScheme().equals("android-app")) {
                    // An android-app URI is split into the referring package and an optional
                    // deep-link URI.
                    AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrer);
                    String referrerPackage = androidAppUri.getPackageName();
                    SharedClass.appendLog("referrerPackage "+referrerPackage);
                    // One specific package reports the deep-link host, and a second listed package
                    // sends no event. Any other package reports the deep-link host when there is
                    // one, and otherwise its own package name.
                    if ("com.google.android.googlequicksearchbox".equals(referrerPackage)) {
                        final String refer = androidAppUri.getDeepLinkUri().getHost();
                        SharedClass.appendLog("refer "+refer);
                        sendTrackerEvent("App Indexing", "Deep Link Referer",refer);
                    } else if ("com.google.appcrawler".equals(referrerPackage)) {
                    } else {
                        if(androidAppUri.getDeepLinkUri()!=null)
                        {
                            final String refer = androidAppUri.getDeepLinkUri().getHost();
                            if(refer!=null){
                                SharedClass.appendLog("refer "+refer);
                                sendTrackerEvent("App Indexing", "Deep Link Referer",refer);
                            }
                            else
                            sendTrackerEvent("App Indexing", "Deep Link Referer",referrerPackage);
                        }
                        else
                        sendTrackerEvent("App Indexing", "Deep Link Referer",referrerPackage);
                    }
                }

            }

        }
        catch (Exception ex)
        {
            // Any failure while inspecting the referrer is logged here so it never stops the
            // activity from being created. One such failure is a URI with no scheme, which makes
            // getScheme return null.
            SharedClass.appendLog(ex);
        }

    // Unless setup is pending, a launch whose intent does not carry start=false is sent to
    // LanguageSetting and this instance finishes. With no extra at all the default of true
    // applies, so a plain launch takes the redirect.
    if (!SharedClass.pending&&getIntent().getBooleanExtra("start", true)) {

        menu_intent = new Intent(this, LanguageSetting.class);

        menu_intent.putExtra("start", true);

        // NO_ANIMATION together with overridePendingTransition(0, 0) hides the hand-off, so this
        // screen is not seen opening and closing.
        menu_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(menu_intent);

        try {
            overridePendingTransition(0, 0);
        } catch (Exception ex) {

        }

        // Marks the biller as handled so onDestroy of this short-lived instance leaves
        // SharedClass.biller untouched.
        clear_biller = true;

        finish();

        return;
    }

    setContentView(R.layout.homepage);

    // From API 31 the pre-draw listener cancels every frame while the splash view is not GONE, so
    // no content is drawn until launchHandler sets it GONE. After that the listener removes itself
    // and drawing goes on normally.
    if (android.os.Build.VERSION.SDK_INT >= 31) {
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Check whether the initial data is ready.
                        if(splash.getVisibility()==View.GONE){
                            content.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    setActionBar();

    // The app bar stays hidden behind the splash; launchHandler makes it visible.
    findViewById(R.id.appbar).setVisibility(View.INVISIBLE);

    try {

        // These instance flags and static SharedClass fields are reset on every creation, because
        // the static fields keep values left by earlier instances of this activity.
        reload = false;

        create = true;

        clear_biller = false;

        back_press = false;

        SharedClass.first_load = false;

        SharedClass.support_billing = false;

        SharedClass.pending = false;

        SharedClass.currentActivity = this;

        SharedClass.package_name = getPackageName();

        SharedClass.search_scenario = "";

        reload_data = null;

        SharedClass.getPreferences(this);

        // On a fresh start any stored rewarded flag is discarded. commit writes synchronously, so
        // the key is gone before anything later reads the preferences.
        if (savedInstanceState == null) {

            SharedClass.first_load = false;

            SharedClass.support_billing =false;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor editor = prefs.edit();

            editor.remove("rewarded");
            editor.commit();


            SharedClass.appendLog("Debug Check Billing");

            SharedClass.appendLog("Debug Checked Billing");

        } else {

            // After recreation the saved bundle is kept in reload_data so pageHandler can rebuild
            // the pages once setup has finished.
            reload = true;

            reload_data = savedInstanceState;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // A stored reward flag can replace a saved closed state of the page 1 scenario, and
            // the key is then removed so it applies only once. For example, open1=false with
            // rewarded=true restores the scenario as open.
            if (prefs.contains("rewarded") && reload_data.containsKey("open1") && (reload_data.getBoolean("open1", false) == false)) {

               reload_data.putBoolean("open1",prefs.getBoolean("rewarded",false));

                SharedPreferences.Editor editor = prefs.edit();

                editor.remove("rewarded");

                editor.commit();

            }

            // The billing support flag is carried over from the previous instance instead of
            // staying false.
            SharedClass.support_billing = savedInstanceState.getBoolean("support_billing", false);

        }

        if(getIntent()!=null){

            if(getIntent().getAction()!=null)
            {
                SharedClass.appendLog("intent action "+getIntent().getAction());
            }

            SharedClass.appendLog("intent "+getIntent().getStringExtra("learn_lang"));

            Bundle bundle = getIntent().getExtras();

            if(bundle!=null)
            {
                SharedClass.appendLog("intent "+bundle.getString("learn_lang"));
            }
        }

        // DataHelper is built once on the application context and shared through SharedClass;
        // later creations only call upateStatus on the existing one.
        if (SharedClass.helper == null) {
            SharedClass.helper = new DataHelper(getApplication().getApplicationContext());
        } else {
            SharedClass.helper.upateStatus();
        }

        splash = findViewById(R.id.splash);

        // Returning true consumes every touch, so nothing under the splash can be used while it is
        // up.
        splash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The splash image width is a fraction of screen_w: 65% by default and 50% on isLarge2 and
        // isLarge layouts. In landscape it is 40% on isLarge2 and 30% on isLarge. For example,
        // screen_w=1080 on a default layout gives 702 px.
        if (savedInstanceState == null) {

            int width = (int) (screen_w * 0.65f);

            if(isLarge2)
            {
                width =(int) (screen_w * 0.5f);
                if(SharedClass.isLandscape(this))
                {
                    width =(int) (screen_w * 0.4f);
                }
            }
            else if(isLarge)
            {
                width =(int) (screen_w * 0.5f);
                if(SharedClass.isLandscape(this))
                {
                    width =(int) (screen_w * 0.3f);
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

            ((ViewGroup) splash).findViewById(R.id.splash_img).setLayoutParams(layoutParams);

            // The drawable is copied and mutated so resizing does not affect the shared resource
            // instance. The cast expects the brand resource to be a bitmap.
            Drawable brand = ContextCompat.getDrawable(this, R.drawable.brand).getConstantState().newDrawable().mutate();

            Bitmap immutableBitmap = ((BitmapDrawable) brand).getBitmap();

            SharedClass.appendLog(width+" w "+((BitmapDrawable)brand).getIntrinsicWidth());

            // The height keeps the image's aspect ratio. For a 600x200 image and width 702, factor
            // is 1.17 and height is round(200 * 1.17) = 234.
            float factor = width * 1.0f / ((BitmapDrawable)brand).getIntrinsicWidth();

            int height = Math.round(((BitmapDrawable)brand).getIntrinsicHeight() * factor);

            SharedClass.appendLog(width+" "+height);

            Bitmap mutableBitmap = Bitmap.createScaledBitmap(immutableBitmap, width, height, false);

            BitmapDrawable bd = new BitmapDrawable(getResources(), mutableBitmap);

            ((ImageView) splash.findViewById(R.id.splash_img)).setImageDrawable(bd);

            // A fresh start shows the splash until launchHandler fades it out.
            splash.setVisibility(View.VISIBLE);

        } else {

            // After recreation the splash is INVISIBLE rather than VISIBLE. The tab and page
            // listeners still ignore events until it is GONE, but onBackPressed only blocks on
            // VISIBLE, and launchHandler hides it at once without animating.
            splash.setVisibility(View.INVISIBLE);

        }

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);

        adapter = new HomePageViewPagerAdapter(this);

        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle.
        slidingTabLayout.setupWithViewPager(viewPager);

        slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tab selections are ignored until the splash is GONE, which keeps selections made
                // during setup from opening screens.
                if(splash!=null)
                {
                    SharedClass.appendLog("splash.getVisibility() "+splash.getVisibility());
                    if(splash.getVisibility()!=View.GONE)
                    return;
                }
                SharedClass.appendLog("last "+last_tab_index+" "+tab.getPosition());
                if(tab.getPosition()>=0);

                // On isLarge layouts page 1 is an empty FrameLayout, so tab 1 opens favourites as
                // a separate Learner screen with request 600. last_tab_index is left unchanged so
                // onActivityResult can switch back to the previous tab.
                if (isLarge&&tab.getPosition()==1) {

                    Intent intent = new Intent(Phrasebook.this, Learner.class);

                    intent.putExtra("favourite", true);

                    startActivityForResult(intent, 600);

                    SharedClass.slideInTransition(Phrasebook.this);

                } else {

                    if(viewPager!=null)
                    viewPager.setCurrentItem(tab.getPosition());

                    last_tab_index = tab.getPosition();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both pages are refreshed on every page change, because each update shows a
                // fragment's menu only on the current page and hides it on the other.
                if(splash!=null)
                {
                    if(splash.getVisibility()!=View.GONE)
                    return;
                }

                updatePage1();

                updatePage2();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The language settings are read once here for the tracker events and the title below.
        String learn_lang = SharedClass.getLearnLanguageSetting(Phrasebook.this);

        String pref_lang = SharedClass.getPreferredLanguageSetting(Phrasebook.this);

        if(!SharedClass.pending) {

            // Configuration is fetched off the main thread. The result comes back through
            // configHandler, which was created on the main thread and so runs there.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    SharedClass.getConfiguration(configHandler, Phrasebook.this);
                }
            };
            thread.start();

            try {
                // Tracker failures are ignored so analytics never blocks startup.
                sendTrackerEvent("Language Preference", "User Language", pref_lang);
                sendTrackerEvent("Language Preference", "Learn Language", learn_lang);
                sendTrackerEvent("Language Pattern", pref_lang, learn_lang);
            } catch (Exception ex) {

            }

            // CreateTask runs the data setup and, when done, starts the reveal of the pager
            // through launchHandler.
            createTask = new CreateTask();

            createTask.execute();
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The floating action button starts hidden; updatePage1 shows it only for an open scenario
        // on page 0.
        fab.hide();

        // The display name is the string resource named after the lowercased learn language plus
        // "_name". Every language code starting with zh uses the single zh_name string instead.
        String display = getString(SharedClass.getResource(this, learn_lang.toLowerCase() + "_name", "string"));

        if (learn_lang.startsWith("zh")) {

            display = getString(R.string.zh_name);

        }

        // On extra large screens the name replaces the "%" placeholder in learn_title; otherwise
        // the bare name is the title.
        if (!SharedClass.isExtraLargeScreen(this)) {

            setTitle(display);

        } else {

            setTitle(getString(R.string.learn_title).replace("%", display));

        }

        animate_show = AnimationUtils.loadAnimation(this, R.anim.parrot_show);

        animate_hide = AnimationUtils.loadAnimation(this, R.anim.parrot_hide);

        // When the show animation ends, a Timer waits one second and then posts to animateHandler,
        // which plays the hide animation on the main thread. The Timer thread does not touch views
        // itself.
        animate_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                final Timer timer2 = new Timer();

                timer2.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        if (animateHandler != null) {

                            animateHandler.sendMessage(new Message());
                        }

                        return;
                    }

                }, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    catch (Exception ex)
    {
        SharedClass.appendLog(ex);
    }

    }



    /*
    * Recreate the billing controller if it was released while the activity was paused.
    */
    @Override
    public void onResume() {

        super.onResume();

        // Without braces the pause check nests under the first condition. The controller is
        // rebuilt only when it is missing, the user is not pro, and the pause flag is set.
        if (SharedClass.biller == null && !SharedClass.pro)

            if (pause) {

                SharedClass.biller = new BillingController(this);

                SharedClass.biller.init(false, this);

                SharedClass.appendLog("recreate biller");
            }

        // The first resume after recreation starts on page 0; pageHandler later moves to the saved
        // page.
        if (reload && create) {

            viewPager.setCurrentItem(0);

        }
        // Clearing pause also lets a CreateTask waiting in its pause loop carry on.
        pause = false;

        create = false;

        SharedClass.appendLog("Learner Resume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // While reload_data has not been consumed, it is saved again as a whole. This way a second
        // recreation before pageHandler runs still restores the original pages.
        if (reload_data != null) {

            outState.putAll(reload_data);

            SharedClass.appendLog("onSaveInstanceState reload_data");

            return;

        }

        outState.putBoolean("first_load", SharedClass.first_load);

        outState.putBoolean("support_billing", SharedClass.support_billing);

        // Page state is saved only on layouts that are not isLarge, where page 2 holds an embedded
        // favourites fragment.
        if (!isLarge&&viewPager!=null) {

            outState.putInt("current_page", viewPager.getCurrentItem());

            if (viewPager.findViewById(R.id.page1_fragment) != null) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                // The menu fragment and a suggestion-mode learner save nothing for page 1. Only an
                // opened scenario saves its ids, scroll position, open state and opened term,
                // under keys ending in 1 that pageHandler reads back.
                if (fragment != null && !(fragment instanceof MenuScenarioFragment)) {

                    if (fragment instanceof LearnerFragment) {

                        LearnerFragment learner = (LearnerFragment) fragment;

                        if (!learner.isSuggest()) {

                            outState.putInt("scenario_id1", learner.getScenarioId());

                            outState.putString("scenario1", learner.getScenario());

                            outState.putInt("category1", learner.getCategory());

                            outState.putInt("scroll1", learner.getOpenedTermPosition());

                            outState.putBoolean("open1", learner.isOpen());

                            if (learner.getOpenedTerm() != null)
                                outState.putString("opened1", learner.getOpenedTerm().getLocalId());
                        }

                    }

                }

            }

            // Favourites state uses keys ending in 2. instantiateItem passes them to the new
            // favourites fragment, and pageHandler restores the opened term.
            if (viewPager.findViewById(R.id.page2_fragment) != null) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page2_fragment);

                if (fragment != null) {

                    if (fragment instanceof LearnerFragment) {

                        outState.putInt("current_page2", viewPager.getCurrentItem());

                        LearnerFragment learner = (LearnerFragment) fragment;

                        outState.putInt("scenario_id2", learner.getScenarioId());

                        outState.putInt("category2", learner.getCategory());

                        outState.putInt("scroll2", learner.getOpenedTermPosition());

                        outState.putBoolean("open2", learner.isOpen());

                        if (learner.getOpenedTerm() != null)
                            try {
                                // A failure reading the opened term's id only drops that one key.
                                outState.putString("opened2", ((LearnerFragment) fragment).getOpenedTerm().getLocalId());
                            }catch (Exception ex)
                            {

                            }

                    }
                }
            }
        }
    }

    /*
    * Release the billing controller once the activity is finishing.
    */
    @Override
    public void onPause() {

        super.onPause();

        // When finishing, a non-pro user's billing controller is released here, and clear_biller
        // tells onDestroy that this is already done.
        if (SharedClass.biller != null && isFinishing() && !SharedClass.pro) {

            if (SharedClass.biller.getBiller() != null) {

                SharedClass.biller.clear();

            }
            SharedClass.biller = null;

            clear_biller = true;
        }

        SharedClass.appendLog("Learner Pause ");
    }

    /*
    * Any touch resets the pending back press exit confirmation.
    */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        // Any touch cancels an armed exit confirmation, so the next back press on the menu asks
        // again.
        back_press = false;

        return super.dispatchTouchEvent(me);

    }


    /*
    * Back returns to the first tab, closes an opened scenario, and on the menu
    * asks for a second press before exiting when a close action is configured.
    */
    @Override
    public void onBackPressed() {

        // Back first returns to page 0 from any later page, and is then ignored while the splash
        // is VISIBLE.
        if (viewPager != null&&viewPager.getCurrentItem() >= 1) {

            viewPager.setCurrentItem(0,true);

            return;
        }

        if (splash != null && splash.getVisibility() == View.VISIBLE) {

            return;

        }

        SharedClass.appendLog("PH onBackPressed()");

        // On page 0 a LearnerFragment may handle back itself. Otherwise the back stack is popped
        // down to and including its first entry, removing every fragment added on top of the
        // page's base fragment; a null fragment also takes this path.
        if (viewPager != null&&viewPager.getCurrentItem() == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

            if (!(fragment instanceof MenuScenarioFragment)) {
                if (fragment instanceof LearnerFragment) {

                    LearnerFragment learner = (LearnerFragment) fragment;

                    if (learner.handleClose()) {

                        return;
                    }
                }

                FragmentManager fm = getSupportFragmentManager();

                SharedClass.appendLog("fragment instanceof " + fm.getBackStackEntryCount());

                try {
                    if (fm.getBackStackEntryCount() > 0)
                        fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), fm.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception ex) {
                }

                return;

            } else {

                SharedClass.appendLog("fragment instanceof MenuScenarioFragment ");

                // With a close action configured, the first back on the menu only shows the exit
                // message and arms back_press. A second press with no touch or other key in
                // between finishes the activity.
                if (SharedClass.has_close_action&& !back_press) {
                    back_press = true;
                    Toast toast = Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

            }
        }


        // Leaving through back marks the biller as handled; onPause releases it for non-pro users
        // once isFinishing is true.
        clear_biller = true;

        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {

        try {

            // Both paths pass the key on to the platform. A back key outside setup skips the reset
            // below, so an armed back_press survives until onBackPressed reads it.
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&!SharedClass.pending) {

                return super.onKeyDown(keyCode, keyevent);

            }

        } catch (Exception ex) {
        }

        back_press = false;

        return super.onKeyDown(keyCode, keyevent);

    }


    @Override
    protected void onDestroy() {

        // References are dropped and the pager's views removed so handlers that check these fields
        // do nothing. The parrot timer, which checks animateHandler, stops posting as well.
        splash = null;

        if(viewPager!=null)
        viewPager.removeAllViews();

        viewPager = null;

        adapter = null;

        slidingTabLayout = null;

        // cancel(true) interrupts the background thread and makes isCancelled true, which lets
        // CreateTask's pause loop return.
        if(createTask!=null&&!createTask.isCancelled())
        createTask.cancel(true);

        createTask=null;

        animate_show = null;

        animate_hide = null;

        animateHandler = null;

        if (SharedClass.biller != null) {

            // The controller is released here only when clear_biller is still false and the user
            // is not pro.
            if (!clear_biller&&!SharedClass.pro) {

                if (SharedClass.biller.getBiller() != null) {

                    SharedClass.biller.clear();

                }

                SharedClass.biller = null;

            }

        }

        try {

            // Exceptions thrown by the platform teardown are swallowed.
            super.onDestroy();

        } catch (Exception ex) {
        }
    }

    @Override
    public Uri getReferrer() {
        // Before API 22 the compatible lookup reads the intent extras directly.
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            return super.getReferrer();
        }
        return getReferrerCompatible();
    }

    private Uri getReferrerCompatible() {
        Intent intent = getIntent();
        // The referrer extra is checked first as a Uri and then as a string name parsed into a
        // Uri; with neither present the result is null.
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (null != referrer) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (null != referrerName) {
            try {
                return Uri.parse(referrerName);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Runs the one-time data setup off the main thread, then on the main thread replaces the
     * billing controller and starts the reveal. Its result is true only when setup completed and
     * the task was not cancelled.
     */
    class CreateTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // pending keeps the setup from starting twice while it is in progress;
                // launchHandler clears it at the end of the reveal.
                if (!SharedClass.pending) {

                    SharedClass.pending = true;

                    SharedClass.appendLog("Thread");

                    SharedClass.dataInitialization(Phrasebook.this);

                    SharedClass.generateSuggestTermList(SharedClass.getLearnLanguageSetting(Phrasebook.this), SharedClass.getPreferredLanguageSetting(Phrasebook.this), Phrasebook.this);

                }

                // wait in background process for adaptor to create the pages before any further update
                if (adapter != null) {
                    // Busy-waits until the adapter has instantiated at least getCount() - 1 pages,
                    // which with two pages means page 0 exists. count_page is volatile, so
                    // increments made on the main thread are seen here.
                    while ((adapter.getCountPage() < adapter.getCount() - 1) && adapter!=null&&(adapter.getCountPage() < adapter.getCount() - 1)) {
                    }

                    // Then spins while the pause flag is set, returning false if the task is
                    // cancelled.
                    while (pause) {
                        if (pause)

                            if (isCancelled()) {

                                return false;

                            }
                    }
                }

                if (isCancelled()) {

                    return false;

                }

                return true;

            } catch (Exception ex) {

                SharedClass.appendLog(ex);

                return false;

            }

        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A false result, from cancellation or an exception, skips the reveal, so the splash
            // stays up.
            if (result) {

                // The menu fragment is found by the "menu" tag given in instantiateItem.
                Fragment fragment =getSupportFragmentManager().findFragmentByTag("menu");

                if(fragment!=null&&(fragment instanceof MenuScenarioFragment)) {

                    MenuScenarioFragment menu = (MenuScenarioFragment) fragment;

                    // A menu without a suggestion gets a random entry from suggestionList. The
                    // list must be non-empty here, because Random.nextInt rejects a bound of zero.
                    if (menu.getSuggestTerm() == null) {

                        Random randomGenerator = new Random();
                        
                        menu.setSuggestTerm(SharedClass.retrivalTerm(SharedClass.suggestionList.get(randomGenerator.nextInt(SharedClass.suggestionList.size())), SharedClass.getLearnLanguageSetting(Phrasebook.this), SharedClass.getPreferredLanguageSetting(Phrasebook.this), 0, Phrasebook.this
                        ));

                    }

                }


                // Any existing controller is cleared before a new one is created, so
                // SharedClass.biller holds just the new one.
                if (SharedClass.biller != null&&SharedClass.biller.getBiller()!=null) {

                    SharedClass.biller.clear();

                }

                boolean refresh =SharedClass.pro;

                SharedClass.biller = new BillingController(Phrasebook.this);

                SharedClass.biller.init(false);

                // notifyDataSetChanged makes the pager call getItemPosition for each page, which
                // refreshes both pages now that data is ready.
                adapter.notifyDataSetChanged();

                last_tab_index =0;

                // The reveal runs through launchHandler, which checks again that the activity is
                // still alive.
                launchHandler.sendMessage(new Message());

            }

            super.onPostExecute(result);

        }

    }


    Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity has finished, or from API 17 been destroyed,
            // are dropped.
            if (isFinishing()) {

                return;

            }

            if (android.os.Build.VERSION.SDK_INT >= 17) {

                if (isDestroyed()) {

                    return;

                }

            }

            // checkGDPR runs for every configuration result, including one with a negative what.
            checkGDPR();

            // A non-negative what with a HashMap in obj carries update information; the map is
            // cleared after use.
            if (msg.what >= 0) {

                if (msg.obj != null) {

                    HashMap hash_map = (HashMap) msg.obj;

                    SharedClass.checkUpdateInformation(Phrasebook.this, hash_map, false);

                    hash_map.clear();

                }
            }

        }
    };


    Handler launchHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {

                return;

            }

            if (android.os.Build.VERSION.SDK_INT >= 17) {

                if (isDestroyed()) {

                    return;

                }

            }

            try {

                // From API 11 up to 30 the splash fades out over 500 ms and is set GONE when the
                // fade ends, while the app bar fades in and the pager appears afterwards. On API
                // 31 and later, where the pre-draw listener holds the content back, the else
                // branch shows everything at once.
                if (android.os.Build.VERSION.SDK_INT >= 11&&android.os.Build.VERSION.SDK_INT<31) {

                    Animation animation = AnimationUtils.loadAnimation(Phrasebook.this, R.anim.anim_tran_out);

                    animation.setFillAfter(false);

                    animation.setDuration(500);

                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (splash != null)

                                splash.setVisibility(View.GONE);

                        }
                    });

                    // A splash that is not VISIBLE, as after recreation, is set GONE at once
                    // without animation.
                    if (splash.getVisibility() == View.VISIBLE)

                        splash.startAnimation(animation);

                    else

                        splash.setVisibility(View.GONE);
                        // Below API 21 a separate shading view is shown as well.
                        if(android.os.Build.VERSION.SDK_INT < 21)
                            findViewById(R.id.shading).setVisibility(View.VISIBLE);

                    animation = AnimationUtils.loadAnimation(Phrasebook.this, R.anim.anim_tran_in);

                    animation.setFillAfter(false);

                    animation.setDuration(500);

                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (viewPager != null)

                                viewPager.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    if (splash.getVisibility() == View.VISIBLE)

                        findViewById(R.id.appbar).startAnimation(animation);

                    else
                        findViewById(R.id.appbar).setVisibility(View.VISIBLE);

                }
                else {

                    splash.setVisibility(View.GONE);

                    findViewById(R.id.appbar).setVisibility(View.VISIBLE);

                    viewPager.setVisibility(View.VISIBLE);

                    if(android.os.Build.VERSION.SDK_INT < 21)
                        findViewById(R.id.shading).setVisibility(View.VISIBLE);

                }

            } catch (Exception ex) {

                // If the animated reveal fails, the same end state is set directly so the screen
                // is not left behind the splash.
                SharedClass.appendLog(ex);

                splash.setVisibility(View.GONE);

                findViewById(R.id.appbar).setVisibility(View.VISIBLE);

                viewPager.setVisibility(View.VISIBLE);

                if(android.os.Build.VERSION.SDK_INT < 21)
                    findViewById(R.id.shading).setVisibility(View.VISIBLE);

            }

            // Only a recreated instance with a saved bundle goes on to restore its pages.
            if(reload&&(reload_data!=null)){

                pageHandler.sendMessage(new Message());

            }

            // Large screens may rotate freely once the pager is shown.
            if (SharedClass.isLargeScreen(Phrasebook.this)) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                SharedClass.appendLog("can rotate");

            }


            // Clearing pending lets a later creation run the setup again and makes the
            // LanguageSetting redirect at the top of onCreate apply again.
            SharedClass.pending = false;

            super.handleMessage(msg);

        }

    };


    /**
     * A what of 0 refreshes both pages, a positive what moves the pager to that page, and a
     * negative what is ignored.
     */
    Handler pageHandler2 = new Handler() {

        public void handleMessage(Message msg) {

            if (isFinishing()) {

                return;

            }

            if (android.os.Build.VERSION.SDK_INT >= 17) {

                if (isDestroyed()) {

                    return;
                }

            }

            if (viewPager == null) {
                return;
            }
            if (adapter == null) {
                return;
            }

            if (msg.what >= 0) {
                if (msg.what == 0) {
                    updatePage1();
                    updatePage2();

                } else {
                    viewPager.setCurrentItem(msg.what);
                }
            }

        }

    };


    Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {

                return;

            }

            if (android.os.Build.VERSION.SDK_INT >= 17) {

                if (isDestroyed()) {

                    return;
                }

            }

            if (viewPager == null) {
                return;
            }
            if (adapter == null) {
                return;
            }

            if(reload_data==null)
            {
                return;
            }

            // Fragments are restored only for current_page from 0 to getCount() - 2, which with
            // two pages is just page 0. For example, a saved 0 rebuilds the opened scenario, while
            // a saved 1 goes straight to setCurrentItem(1).
            int current_page = reload_data.getInt("current_page", -1);

            if (current_page > -1 && current_page < (adapter.getCount() - 1)) {

                // phrasebean must be loaded before the saved favourites term can be applied.
                if (SharedClass.phrasebean != null) {

                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page2_fragment);

                    if (fragment != null) {

                        if (fragment instanceof LearnerFragment) {

                            LearnerFragment learner = (LearnerFragment) fragment;

                            try {

                                learner.setOpenedTerm(reload_data.getString("opened2", ""));

                            } catch (Exception ex) {
                            }

                        }

                    }

                }

                // A category1 of at least 0 means page 1 had an opened scenario. A new
                // LearnerFragment is built from the saved indices, scroll position, open state and
                // opened term.
                if ((SharedClass.phrasebean != null) && reload_data.getInt("category1", -1) > -1) {

                    String pref_lang = SharedClass.getPreferredLanguageSetting(Phrasebook.this);

                    String learn_lang = SharedClass.getLearnLanguageSetting(Phrasebook.this);

                    FragmentManager fm = getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();

                    Fragment fragment = new LearnerFragment();

                    Bundle bundle = new Bundle();

                    bundle.putInt("id", reload_data.getInt("scenario_id1", -1));

                    bundle.putInt("category", reload_data.getInt("category1", -1));

                    bundle.putString("filename", reload_data.getString("scenario1", ""));

                    // category1 and scenario_id1 are used directly as array indices, so they must
                    // still match the loaded phrasebean.
                    ScenarioBean bean = SharedClass.phrasebean.getCategoryBeanArray()[reload_data.getInt("category1", -1)].getScenarioBeanArray()[reload_data.getInt("scenario_id1", -1)];

                    bundle.putString("name", bean.getTitle(pref_lang));

                    bundle.putBoolean("search", false);

                    bundle.putBoolean("favourite", false);

                    bundle.putBoolean("unlock",bean.getUnlock());

                    bundle.putBoolean("first", false);

                    bundle.putBoolean("card", SharedClass.getShowCard(Phrasebook.this));

                    bundle.putBoolean("open", reload_data.getBoolean("open1", false));

                    bundle.putInt("scroll", reload_data.getInt("scroll1", -1));

                    bundle.putString("opened", reload_data.getString("opened1", ""));

                    // The menu under the restored learner is told to hide its own menu.
                    if (current_page == 0) {

                        if (fm.findFragmentById(R.id.page1_fragment) != null) {

                            Fragment fragment2 = fm.findFragmentById(R.id.page1_fragment);

                            if (fragment2 != null) {

                                if (fragment2 instanceof MenuScenarioFragment) {

                                    ((MenuScenarioFragment) fragment2).setShowMenu(false);

                                }

                            }

                        }

                    }
                    fragment.setArguments(bundle);

                    // The back stack entry is what onBackPressed pops to return to the menu.
                    ft.addToBackStack("learn");

                    ft.add(R.id.page1_fragment, fragment, "learn");

                    try {

                        ft.commit();

                    } catch (Exception ex) {

                    }

                    // Tab 0 shows the scenario title while the scenario is open.
                    updateTabTitle(bean.getTitle(pref_lang));

                }
            }

            // For page 0 the pages are refreshed through pageHandler2 in a later message, queued
            // after the commit above has been scheduled.
            if (current_page == 0) {

                Message msg2 = new Message();

                msg2.what = current_page;

                pageHandler2.sendMessage(msg2);

            } else {

                viewPager.setCurrentItem(current_page);
            }

            // reload_data is cleared so later saves capture the live state.
            reload_data = null;
        }

    };

    /**
     * Supplies the two pager pages as plain views and fills their containers with fragments
     * through separate transactions. The page object is the view itself.
     */
    class HomePageViewPagerAdapter extends PagerAdapter {

        final int PAGE_COUNT = 2;

        private Context context;

        /**
         * Tab titles are read from resources when the adapter is created.
         */
        private String tabTitles[] = new String[] {
                getString(R.string.phrases),
                getString(R.string.fav)
        };

        /**
         * Counts instantiated pages for CreateTask's wait; volatile because it is read from the
         * background thread.
         */
        private volatile int count_page=0;

        public HomePageViewPagerAdapter(Context context) {

            this.context = context;
        }


        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {

            SharedClass.appendLog("getItemPosition ");

            // Called for each page on notifyDataSetChanged, this works out which page it is from
            // its container id and refreshes that page. The superclass result keeps every page in
            // place instead of recreating it.
            if(object instanceof View)
            {
                View view = (View)object;

                if(view.findViewById(R.id.page1_fragment)!=null)
                {
                    SharedClass.appendLog(" page1_fragmentgetItemPosition V "+viewPager.indexOfChild(view)+" "+viewPager.getCurrentItem());

                    updatePage1();
                }
                else if(view.findViewById(R.id.page2_fragment)!=null)
                {
                    SharedClass.appendLog(" page2_fragmentgetItemPosition V "+viewPager.indexOfChild(view)+" "+viewPager.getCurrentItem());

                    updatePage2();

                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {

            return PAGE_COUNT;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return object == view;

        }

        /*
         * Creates the page for the given position and adds it to the container.
         */

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            SharedClass.appendLog("instantiateItem "+position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = null;

            // Page 0 gets the menu fragment tagged "menu". Its container view is added to the
            // pager below within this call, before the asynchronous commit runs.
            if (position == 0) {

                v = inflater.inflate(R.layout.page1, null);

                final FragmentManager fm = getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();

                Fragment fragment = new MenuScenarioFragment();

                ft.add(R.id.page1_fragment, fragment, "menu");

                try {

                    ft.commit();

                } catch (Exception ex) {

                }


            } else if (position == 1) {

                // On isLarge layouts page 1 is an empty FrameLayout, since favourites open as a
                // separate screen from the tab listener.
                if (isLarge) {

                    v = new FrameLayout(Phrasebook.this);
                } else {

                    v = inflater.inflate(R.layout.page2, null);

                    final FragmentManager fm = getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();

                    Fragment fragment = new LearnerFragment();

                    Bundle bundle = new Bundle();

                    bundle.putBoolean("favourite", true);

                    // After recreation the favourites fragment gets the saved keys ending in 2;
                    // missing values default to -1 or an empty string.
                    if (reload_data != null) {

                        bundle.putInt("id", reload_data.getInt("scenario_id2", -1));

                        bundle.putInt("category", reload_data.getInt("category2", -1));

                        bundle.putString("filename", reload_data.getString("scenario2", ""));

                        bundle.putInt("scroll", reload_data.getInt("scroll2", -1));

                        bundle.putString("opened", reload_data.getString("opened2", ""));

                    }

                    fragment.setArguments(bundle);

                    ft.add(R.id.page2_fragment, fragment, "fav");

                    try {

                        ft.commit();

                    } catch (Exception ex) {

                    }

                }

            } else {

                v = new FrameLayout(Phrasebook.this);

            }

            // Every instantiated page counts, including the empty FrameLayouts.
            count_page++;

            (container).addView(v);

            return v;
        }

        /**
         * Remove the page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        public int getCountPage() {

            return count_page;

        }

    }

    /**
     * Page 1's fragment shows its menu only while page 0 is current, and the options menu is
     * rebuilt in both cases. A menu fragment on page 0 also regenerates ads and hides the FAB. An
     * opened scenario on page 0 refreshes its list and shows the FAB only when it is open and not
     * in suggestion mode.
     */
    private void updatePage1() {

        if (viewPager == null) {

            return;

        }

        // Returns quietly when the page view has not been instantiated yet.
        if (viewPager.findViewById(R.id.page1_fragment) == null) {

            return;

        }

        SharedClass.appendLog("updatePage1() "+SharedClass.phrasebean);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

        if (fragment != null) {
            if (fragment instanceof MenuScenarioFragment) {
                if (viewPager.getCurrentItem() == 0) {

                    MenuScenarioFragment menu = (MenuScenarioFragment) fragment;

                    menu.setShowMenu(true);

                    menu.generateAds();

                    hideFAB();
                } else {

                    ((MenuScenarioFragment) fragment).setShowMenu(false);

                }

                ((MenuScenarioFragment) fragment).updateMenu();

                invalidateOptionsMenu();
            } else if (fragment instanceof LearnerFragment) {

                if (viewPager.getCurrentItem() == 0) {

                    LearnerFragment learner = (LearnerFragment) fragment;

                    learner.updateList();

                    learner.setShowMenu(true);

                    if (!((LearnerFragment) fragment).isSuggest()) {

                        if (((LearnerFragment) fragment).isOpen())

                            showFAB();

                        else

                            hideFAB();

                    } else {

                        hideFAB();

                    }

                } else {

                    ((LearnerFragment) fragment).setShowMenu(false);

                }

                invalidateOptionsMenu();
            }
        }
    }

    /**
     * The favourites fragment shows its menu and refreshes its list only while page 1 is current;
     * on any other page its menu is hidden.
     */
    private void updatePage2() {

        if (viewPager == null) {

            return;

        }

        if (viewPager.findViewById(R.id.page2_fragment) == null) {

            return;

        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page2_fragment);

        if (fragment != null) {

            if (fragment instanceof LearnerFragment) {
                if (viewPager.getCurrentItem() == 1) {
                    LearnerFragment learner = (LearnerFragment) fragment;
                    learner.setShowMenu(true);
                    learner.updateList();
                } else {

                    ((LearnerFragment) fragment).setShowMenu(false);

                }

                invalidateOptionsMenu();
            }
        }

    }


    /**
     * An empty title restores tab 0's default title from the adapter.
     */
    public void updateTabTitle(String title) {

        if (slidingTabLayout != null&&adapter!=null) {

            if (title.length() > 0)

                slidingTabLayout.getTabAt(0).setText(title);

            else

                slidingTabLayout.getTabAt(0).setText(adapter.getPageTitle(0));

        }
    }

    private Animation animate_show, animate_hide;

    /**
     * The show animation's listener later triggers the hide animation through animateHandler.
     */
    public void showParrotAnimation() {

        if(findViewById(R.id.parrot)!=null)

            findViewById(R.id.parrot).startAnimation(animate_show);

        findViewById(R.id.parrot).setVisibility(View.VISIBLE);

    }


    /**
     * Plays the hide animation. It is set to null in onDestroy, so the parrot timer stops posting
     * to it.
     */
    public Handler animateHandler = new Handler() {
        public void handleMessage(Message msg) {

            if(findViewById(R.id.parrot)!=null)

                findViewById(R.id.parrot).startAnimation(animate_hide);

            super.handleMessage(msg);
        }
    };

    public View getTopView() {

        // Used as the Snackbar anchor.
        return findViewById(R.id.top_wrapper);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog("code "+requestCode);

        // Request 400 on non-large layouts acts on the learner of the selected tab. Action 1 shows
        // ads through the learner's handler, and action 2 starts a purchase for the learn
        // language.
        if (requestCode == 400) {

            if(data!=null)
            {
                LearnerFragment learner = null;

                if (slidingTabLayout != null && (!isLarge)) {

                    if (slidingTabLayout.getSelectedTabPosition() == 0) {

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                        if (fragment != null) {

                            if (fragment instanceof LearnerFragment) {

                                learner = (LearnerFragment) fragment;
                            }

                        }

                    } else {

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page2_fragment);

                        if (fragment != null) {

                            if (fragment instanceof LearnerFragment) {

                                learner = (LearnerFragment) fragment;

                            }

                        }

                    }

                }

                if (learner != null) {

                    if (data.getIntExtra("action", -1) == 1) {

                        sendTrackerEvent("Unlock scenario", "See ads", learner.scenario);

                        SharedClass.showAds(learner.adsHandler);

                    } else if (data.getIntExtra("action", -1) == 2) {

                        sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(Phrasebook.this), learner.scenario);

                        SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));

                    }
                }
            }



        } else if (requestCode == 600) {

            // Tab 1 was selected to open Learner with request 600, so the previous tab is selected
            // again.
            if(isLarge)
            {
                slidingTabLayout.getTabAt(last_tab_index).select();

                slidingTabLayout.setScrollPosition(last_tab_index, 0, false);
            }

        } else if (requestCode == SharedClass.SUGGESTION) {

            // A suggestion result is set on tab 0's menu fragment and shown, but only on isLarge
            // layouts.
            slidingTabLayout.getTabAt(last_tab_index).select();

            slidingTabLayout.setScrollPosition(last_tab_index, 0, false);

            if(data!=null)
            {
                MenuScenarioFragment menu = null;

                if (slidingTabLayout != null && isLarge) {

                    if (slidingTabLayout.getSelectedTabPosition() == 0) {

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                        if (fragment != null) {

                            if (fragment instanceof MenuScenarioFragment) {

                                menu = (MenuScenarioFragment) fragment;
                            }

                        }

                    }

                }
                if(menu!=null)
                {
                    if(data.getStringExtra("suggestion")!=null)
                    {

                        menu.setSuggestTerm(SharedClass.retrivalTerm(data.getStringExtra("suggestion"), SharedClass.getLearnLanguageSetting(this), SharedClass.getPreferredLanguageSetting(this), 0, this));

                        menu.showSuggestion(true);

                    }

                }

            }

        } else if (requestCode == SharedClass.SETTINGS) {

            // Returning from settings regenerates ads on the menu of page 0.
            if (slidingTabLayout != null && (!isLarge)) {

                if (slidingTabLayout.getSelectedTabPosition() == 0) {

                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                    if (fragment != null) {

                        if (fragment instanceof MenuScenarioFragment) {

                            ((MenuScenarioFragment) fragment).generateAds();

                        }

                    }
                }
            }

        } else if (requestCode == 1000) {


            // Request 1000 with action 2 buys the learn language. Otherwise page 1's learner tries
            // showAds2, and when that returns false its clicked term is cleared and the back logic
            // runs.
            if (data.getIntExtra("action", -1) == 2) {

                SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));

            } else {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                if (fragment != null) {

                    if (fragment instanceof LearnerFragment) {

                       LearnerFragment learner = (LearnerFragment)fragment;;

                        if(learner!=null){

                            if(SharedClass.showAds2(learner.adsHandler,this))
                            {

                            }
                            else
                            {
                                learner.setClickTerm(false);

                                onBackPressed();

                            }

                        }


                    }
                }
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], final int[] grantResults) {

        switch (requestCode) {

            case SharedClass.PERMISSION_RECORDER: {
                // A granted recorder permission starts recording in the learner of the selected
                // tab on non-large layouts. A denial or an empty result shows a Snackbar instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (slidingTabLayout != null && (!isLarge)) {

                        if (slidingTabLayout.getSelectedTabPosition() == 0) {

                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page1_fragment);

                            if (fragment != null) {

                                if (fragment instanceof LearnerFragment) {

                                   LearnerFragment learner = (LearnerFragment)fragment;

                                    learner.startRecorder();

                                }

                            }
                        } else {

                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.page2_fragment);

                            if (fragment != null) {

                                if (fragment instanceof LearnerFragment) {

                                    LearnerFragment learner = (LearnerFragment)fragment;

                                    learner.startRecorder();
                                }

                            }
                        }
                    }

                } else {

                    Snackbar.make(getTopView(), getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();

                    return;

                }

            }

        }

    }

}
