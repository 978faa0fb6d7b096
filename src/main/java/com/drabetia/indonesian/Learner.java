/*
 * Activity that shows one learning screen by placing LearnerFragment in main_fragment. On a fresh
 * start it copies the launching intent's extras into the fragment's arguments, and on recreation
 * it rebuilds the SharedClass data instead. onCreate creates a new SharedClass.biller when
 * iap_type is 1 or the intent passes unlock false. For unlock false only, onResume recreates a
 * missing biller, and onBackPressed, onPause while finishing, or onDestroy release it, with
 * clear_biller preventing a second release. Results for request codes 400 and 1000 become ads or a
 * purchase, and a granted recorder permission starts the fragment's recorder.
 */
package com.drabetia.indonesian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class Learner extends DialogActivityClass {
	boolean reload = false;
	boolean clear_biller;

	public void onResume() {
		super.onResume();
		// The unlock extra defaults to true, so billing is rebuilt here only when the intent
		// explicitly passes false. This restores a biller dropped by onPause or onBackPressed,
		// using the two-argument init.
		if (SharedClass.biller == null && !this.getIntent().getBooleanExtra("unlock", true)) {
			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false, this);
			SharedClass.appendLog("recreate biller");
		}
		SharedClass.appendLog("Learner Resume");
	}

	public void onPause() {
		super.onPause();
		// Billing is released here only when the activity is really finishing, and clear_biller is
		// set so onDestroy does not release it a second time.
		if (SharedClass.biller != null && this.isFinishing() && !this.getIntent().getBooleanExtra("unlock", true)) {
			if (SharedClass.biller.getBiller() != null) {
				SharedClass.biller.clear();
			}
			SharedClass.biller = null;
			clear_biller = true;
		}
		SharedClass.appendLog("Learner Pause ");
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			SharedClass.appendLog("From Learner: Create");
			// The device locale is captured before super.onCreate, only on a restore from saved
			// state, and only once while get_default_lang is still false.
			if (!SharedClass.get_default_lang && savedInstanceState != null) {
				SharedClass.default_lang = Locale.getDefault().toString();
				SharedClass.default_country = Locale.getDefault().getCountry();
				SharedClass.get_default_lang = true;
			}
			super.onCreate(savedInstanceState);

			reload = false;
			clear_biller = false;
			if (savedInstanceState == null) {
				SharedClass.appendLog("From Learner: NULL State " + SharedClass.pro);
				// On a fresh start the rewarded preference is removed, and commit writes that
				// change synchronously rather than in the background.
				SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
				prefs.remove("rewarded");
				prefs.commit();
				Fragment newFragment = new LearnerFragment();
				Bundle args = new Bundle();
				args.putString("name", this.getIntent().getStringExtra("name"));
				args.putString("opened", this.getIntent().getStringExtra("opened"));
				// Missing id and category extras become -1 and a missing unlock extra becomes
				// true; the other missing booleans become false.
				args.putInt("id", this.getIntent().getIntExtra("id", -1));
				args.putInt("category", this.getIntent().getIntExtra("category", -1));
				args.putString("filename", this.getIntent().getStringExtra("filename"));
				args.putBoolean("search", this.getIntent().getBooleanExtra("search", false));
				args.putBoolean("favourite", this.getIntent().getBooleanExtra("favourite", false));
				args.putBoolean("unlock", this.getIntent().getBooleanExtra("unlock", true));
				args.putBoolean("card", this.getIntent().getBooleanExtra("card", false));
				args.putBoolean("suggest", this.getIntent().getBooleanExtra("suggest", false));
				newFragment.setArguments(args);
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_fragment, newFragment);
				transaction.commit();
			} else {
				// On recreation the fragment manager restores LearnerFragment itself, so only the
				// shared data is rebuilt. The helper is created when absent and otherwise
				// refreshed through upateStatus.
				reload = true;
				if (SharedClass.helper == null) {
					SharedClass.helper = new DataHelper(getApplicationContext());
				} else {
					SharedClass.helper.upateStatus();
				}
				SharedClass.dataInitialization(this);
				SharedClass.appendLog("From Learner: load Bundle " + SharedClass.pro);
			}
			// The replace transaction above is only scheduled by commit, so the main_fragment
			// container set here exists by the time it runs.
			this.setContentView(R.layout.main);
			this.setActionBar();
			fab = (FloatingActionButton)this.findViewById(R.id.fab);
			fab.hide();

			if (this.getIntent().getBooleanExtra("favourite",false))
				setTitle(R.string.fav);
			else
				setTitle(this.getIntent().getStringExtra("name"));

			// Any live biller is cleared before a new one may replace it. A new one is made only
			// when iap_type is 1 or the intent passes unlock false; otherwise SharedClass.biller
			// keeps the cleared instance.
			if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
				SharedClass.biller.clear();
			}
			SharedClass.currentActivity = this;
			if (SharedClass.iap_type == 1) {
				SharedClass.biller = new BillingController(this);
				SharedClass.biller.init(false);
			} else if (!this.getIntent().getBooleanExtra("unlock", true)) {
				SharedClass.biller = new BillingController(this);
				SharedClass.biller.init(false);
			}

			ActionBar actionBar = this.getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			if (android.os.Build.VERSION.SDK_INT < 21) {
				this.findViewById(R.id.shading).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any setup failure is only logged, so the activity stays open with every step after
			// the failing one skipped.
			SharedClass.appendLog(e);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void onDestroy() {
		SharedClass.appendLog("Learner Destroy ");
		// Releases billing for locked content unless onPause or onBackPressed already did so, as
		// recorded in clear_biller.
		if (SharedClass.biller != null && !clear_biller && !this.getIntent().getBooleanExtra("unlock", true)) {
			if (SharedClass.biller.getBiller() != null) {
				SharedClass.biller.clear();
			}
			SharedClass.biller = null;
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		Fragment fragment1 = (Learner.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
		if (fragment1 instanceof LearnerFragment) {
			// A true result from handleClose means the fragment consumed the back press, so the
			// activity stays open and billing is kept.
			if (((LearnerFragment) fragment1).handleClose()) {
				return;
			}
		}
		if (SharedClass.biller != null && !this.getIntent().getBooleanExtra("unlock", true)) {
			if (SharedClass.biller.getBiller() != null) {
				SharedClass.biller.clear();
			}
			SharedClass.biller = null;
			clear_biller = true;
		}
		// On large screens with a pending suggestion, its id is returned as RESULT_OK under the
		// suggestion key and the slide-out always runs. Without a suggestion, the slide-out runs
		// only when slide is set.
		if (isLarge && SharedClass.suggest_term != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("suggestion", SharedClass.suggest_term.getId());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			this.finish();
			this.slideOutTransition();
		} else if (isLarge) {
			this.finish();
			if (slide) {
				this.slideOutTransition();
			}
		} else {
			super.onBackPressed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		SharedClass.appendLog("code " + requestCode);
		// Request 400 needs a result intent. Action 1 shows ads through the fragment's adsHandler,
		// action 2 buys the current learn-language setting, and a missing action reads as -1 and
		// does nothing.
		if (requestCode == 400) {
			if (intent != null) {
				LearnerFragment fragment = (LearnerFragment)(Learner.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
				if (fragment != null && !fragment.isInLayout()) {
					if (intent.getIntExtra("action", -1) == 1) {
						sendTrackerEvent("Unlock scenario", "See ads", fragment.scenario);
						SharedClass.showAds(fragment.adsHandler);
					} else if (intent.getIntExtra("action", -1) == 2) {
						sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(this), fragment.scenario);
						SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
					}
				}
			}
		} else if (requestCode == 1000) {
			// For request 1000, any action other than 2, including a missing one read as -1, tries
			// showAds2. When that returns false, the fragment's click term is reset and the
			// activity goes back.
			if (intent.getIntExtra("action", -1) == 2) {
				SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
			} else {
				LearnerFragment fragment = (LearnerFragment)(Learner.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
				if (fragment != null && !SharedClass.showAds2(fragment.adsHandler, this)) {
					fragment.setClickTerm(false);
					this.onBackPressed();
				}
			}
		}
	}

	public View getTopView () {
		return this.findViewById(R.id.top_wrapper);
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case SharedClass.PERMISSION_RECORDER: {
				// An empty grantResults array, as from a cancelled request, counts as a denial and
				// shows the record_deny snackbar on top_wrapper.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LearnerFragment fragment = (LearnerFragment)(Learner.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
					if (fragment != null) {
						fragment.startRecorder();
					}
				} else {
					Snackbar.make(this.findViewById(R.id.top_wrapper), this.getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
