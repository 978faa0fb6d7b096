/*
 * Hosts a search-mode LearnerFragment in a dialog-style activity and manages the shared
 * BillingController stored in SharedClass.biller over the activity's lifecycle. On a first start,
 * onCreate builds the fragment's argument bundle from the launching intent. On recreation it
 * rebuilds the shared data helper instead. In both cases it then clears any previous biller and,
 * unless SharedClass.pro is set, creates a new one. onPause and onDestroy coordinate through
 * clear_biller so the biller is released only once. Search intents from onNewIntent go to the
 * fragment's search view, and activity and permission results are passed to the fragment's ads,
 * recorder and purchase paths.
 */
package com.drabetia.indonesian;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class SearchLearner extends DialogActivityClass {
    /**
     * Set by onPause when it has already released the biller while finishing, so onDestroy skips
     * releasing it a second time.
     */
    boolean clear_biller;
    /**
     * Becomes true in onCreate when the activity is restored from saved state.
     */
    boolean reload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        SharedClass.appendLog("From Learner: Create");

        super.onCreate(savedInstanceState);

        try {
            reload = false;
            clear_biller = false;
            setContentView(R.layout.main);

            setActionBar();
            ActionBar abar = getSupportActionBar();
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeButtonEnabled(true);
            abar.setDisplayShowTitleEnabled(false);

            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.hide();

            // A new fragment is installed only on a first start; on recreation the fragment
            // manager restores the existing one with its state.
            if (savedInstanceState == null) {
                SharedClass.appendLog("From Learner: NULL State " + SharedClass.pro);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                // Drops the stored "rewarded" flag so a fresh search session starts without it;
                // commit writes synchronously before the fragment is created.
                editor.remove("rewarded");
                editor.commit();

                LearnerFragment learnerFragment = new LearnerFragment();
                Bundle bnd = new Bundle();
                bnd.putString("name", getIntent().getStringExtra("name"));
                // A missing "id" extra reaches the fragment as -1.
                bnd.putInt("id", getIntent().getIntExtra("id", -1));
                bnd.putString("filename", getIntent().getStringExtra("filename"));
                bnd.putBoolean("search", true);
                bnd.putBoolean("favourite", false);
                // The keys are mapped differently here: "open" takes the intent's "unlock" extra,
                // while "unlock" takes SharedClass.pro.
                bnd.putBoolean("open", getIntent().getBooleanExtra("unlock", false));
                bnd.putBoolean("unlock", SharedClass.pro);
                learnerFragment.setArguments(bnd);

                FragmentTransaction frFragmentTransaction = getSupportFragmentManager().beginTransaction();
                frFragmentTransaction.replace(R.id.main_fragment, learnerFragment);
                frFragmentTransaction.commit();
            } else {

                // Static state held in SharedClass can be empty after the process was recreated,
                // so the helper is created if null or refreshed otherwise, and then
                // dataInitialization reloads the shared data.
                reload = true;
                if (SharedClass.helper == null) {
                    SharedClass.helper = new DataHelper(getApplicationContext());
                } else {
                    SharedClass.helper.upateStatus();
                }
                SharedClass.dataInitialization(this);

                SharedClass.appendLog("From Learner: load Bundle "+SharedClass.pro);
            }

            SharedClass.currentActivity = this;

            // Any controller left by a previous screen has its connection cleared before this
            // activity installs its own.
            if (SharedClass.biller != null) {

                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }
            }
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.shading).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, so the activity may stay open only
            // partly built.
            SharedClass.appendLog(e);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Recreates the biller if another screen's teardown set it to null while this activity was
        // in the background; here init also receives the activity.
        if (SharedClass.biller == null) {
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false, this);
                SharedClass.appendLog("recreate biller");
            }

        }

        SharedClass.appendLog("Learner Resume");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (SharedClass.biller != null) {
            // The biller is released only when the activity is really finishing and the user is
            // not pro; clear_biller then stops onDestroy from releasing it again.
            if (isFinishing() && !SharedClass.pro) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }
                SharedClass.biller = null;
                clear_biller = true;
            }
        }

        SharedClass.appendLog("Learner Pause ");
    }

    @Override
    public void onDestroy() {

        SharedClass.appendLog("Learner Destroy ");

        // Releases the biller here only if onPause did not already do it, for example when the
        // activity is destroyed without finishing through onPause's path.
        if (SharedClass.biller != null && !clear_biller) {
            if (!SharedClass.pro) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }

                SharedClass.biller = null;
            }

        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets the fallback in handleIntent read the latest extras through
        // getIntent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())|| Intent.ACTION_VIEW.equals(intent.getAction())) {


            String query = intent.getStringExtra(SearchManager.QUERY);

            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // For a VIEW intent the query comes from the last path segment of the data URI and
                // replaces any QUERY extra.
                query = intent.getData().getLastPathSegment();


            }
            SharedClass.appendLog("search "+query);
            try {
                // Puts the query into the current fragment's search view without submitting it. A
                // missing fragment, a fragment of another type or a null search view throws, which
                // triggers the fallback below.
                LearnerFragment frag = ((LearnerFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment));
                frag.search_view.setQuery(query, false);
            }catch (Exception e){

                this.onSearchRequested();
                // Fallback that requests the search UI and installs a new search fragment built
                // from the current intent; this bundle sets no "open" key.
                LearnerFragment learnerFragment = new LearnerFragment();
                Bundle bnd = new Bundle();
                bnd.putString("name", getIntent().getStringExtra("name"));
                bnd.putInt("id", getIntent().getIntExtra("id", -1));
                bnd.putString("filename", getIntent().getStringExtra("filename"));
                bnd.putBoolean("search", true);
                bnd.putBoolean("favourite", false);
                bnd.putBoolean("unlock", getIntent().getBooleanExtra("unlock", false));
                learnerFragment.setArguments(bnd);

                FragmentTransaction frFragmentTransaction = getSupportFragmentManager().beginTransaction();
                frFragmentTransaction.replace(R.id.main_fragment, learnerFragment);
                frFragmentTransaction.commit();

            }

        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SharedClass.PERMISSION_RECORDER:
                // An empty grantResults array, as happens when the request is cancelled, is
                // handled as a denial and shows the snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LearnerFragment frag = (LearnerFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
                    if (frag != null) frag.startRecorder();
                } else {
                    Snackbar.make(findViewById(R.id.top_wrapper), getString(R.string.record_deny), Snackbar.LENGTH_SHORT)
                            .show();
                }
                return;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog("code "+requestCode);

        // Result code 400 is handled only with non-null data and a LearnerFragment in place.
        // Action 1 shows ads, tracking the fragment's own scenario when the result has no
        // "scenario" extra. Action 2 starts a purchase for the current learn-language setting.
        if (requestCode == 400) {
            if (data != null) {

                LearnerFragment frag = null;
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
                if (fr != null) {
                    if (fr instanceof LearnerFragment) {
                        frag = (LearnerFragment) fr;
                    }
                }

                if (frag != null) {

                    if (data.getIntExtra("action", -1) == 1) {

                        if (data.getStringExtra("scenario") == null) {

                            SharedClass.showAds(frag.adsHandler);
                            sendTrackerEvent("Unlock scenario", "See ads", frag.scenario);
                        } else {
                            sendTrackerEvent("Unlock scenario", "See ads", data.getStringExtra("scenario"));

                            SharedClass.appendLog("openScenario " + data.getStringExtra("scenario"));
                            SharedClass.showAds(frag.adsHandler, data.getStringExtra("scenario"));

                        }
                    } else if (data.getIntExtra("action", -1) == 2) {

                        if (data.getStringExtra("scenario") != null)
                            sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(this), data.getStringExtra("scenario"));
                        SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
                    }
                }
            }

        } else if (requestCode == 1000) {
            // For result code 1000, action 2 starts a purchase. Any other action tries showAds2,
            // and if that returns false the term click is reset and the screen goes back.
            if (data.getIntExtra("action", -1) == 2) {
                SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
            } else {
                LearnerFragment frag = (LearnerFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
                if (frag != null) {


                    if (!SharedClass.showAds2(frag.adsHandler, this)) {
                        frag.setClickTerm(false);
                        onBackPressed();

                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fr = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            if (fr instanceof LearnerFragment) {

                // If the fragment consumes the close, for example by closing an open panel inside
                // it, the activity stays open.
                if (((LearnerFragment) fr).handleClose()) {
                    return;
                }
            }

            // Exceptions from this path are swallowed, so a failure here leaves the activity in
            // place.
            finish();
            slideOutTransition();
            super.onBackPressed();
        }catch (Exception e){}
    }

    /**
     * Returns the same top_wrapper view that the permission snackbar is anchored to.
     */
    public View getTopView(){
        return findViewById(R.id.top_wrapper);
    }
}
