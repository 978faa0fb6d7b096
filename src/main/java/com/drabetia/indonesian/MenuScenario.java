/*
 * Portrait-only activity that hides its action bar, initialises shared data on every create and
 * hosts MenuScenarioFragment in main_fragment. It saves SharedClass.support_billing in the
 * instance state and restores it on recreation. An update_map intent extra is applied through
 * SharedClass.checkUpdateInformation. Back presses use a two-step exit: the first sets back_press
 * and a second one finishes the activity, while any touch, onResume or a non-qualifying key resets
 * the flag.
 */
package com.drabetia.indonesian;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Locale;

public class MenuScenario extends ActivityClass {
	boolean reload = false;
	boolean back_press;

	public void onResume() {
		super.onResume();
		back_press = false;
		SharedClass.appendLog("MenuScenario Resume");
	}

	public void onPause() {
		super.onPause();
		SharedClass.appendLog("MenuScenario Pause ");
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			SharedClass.appendLog("From MenuScenario: Create");
			// One-time locale capture on a restore, done before super.onCreate just as in Learner.
			if (savedInstanceState != null && !SharedClass.get_default_lang) {
				SharedClass.default_lang = Locale.getDefault().toString();
				SharedClass.default_country = Locale.getDefault().getCountry();
				SharedClass.get_default_lang = true;
			}
			super.onCreate(savedInstanceState);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			reload = false;
			back_press = false;
			SharedClass.package_name = this.getPackageName();

			ActionBar actionbar = this.getSupportActionBar();
			if (actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled(false);
				actionbar.setHomeButtonEnabled(false);
				actionbar.hide();
			}

			// The helper is created only if absent, but dataInitialization runs on every create,
			// fresh or restored, before the fragment is attached.
			if (SharedClass.helper == null) {
				SharedClass.helper = new DataHelper(getApplicationContext());
			}
			SharedClass.dataInitialization(this);
			if (savedInstanceState == null) {
				SharedClass.appendLog("From MenuScenario: NULL State");
				Fragment newFragment = new MenuScenarioFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_fragment, newFragment);
				transaction.commit();
			} else {
				reload = true;
				// Reads back the value written by onSaveInstanceState, defaulting to false when
				// the key is missing.
				SharedClass.support_billing = savedInstanceState.getBoolean("support_billing", false);
				SharedClass.appendLog("From Scenario: load Bundle");
			}
			this.setContentView(R.layout.main);
			SharedClass.currentActivity = this;
			// The update_map extra is passed to checkUpdateInformation with false and then
			// emptied.
			if (this.getIntent().getSerializableExtra("update_map") != null) {
				HashMap temp_map = (HashMap) this.getIntent().getSerializableExtra("update_map");
				SharedClass.checkUpdateInformation(this, temp_map, false);
				temp_map.clear();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("support_billing", SharedClass.support_billing);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch cancels a pending first back press, so exiting needs two back presses with no
		// touch between them.
		back_press = false;
		return super.dispatchTouchEvent(ev);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// When nothing is pending and has_close_action is set, the first back shows
				// exit_msg and is consumed. The second finishes the activity and still falls
				// through to default handling, as does the key whenever those conditions fail or
				// an exception is swallowed.
				if (!SharedClass.pending && SharedClass.has_close_action) {
					if (!back_press) {
						back_press = true;
						Toast toast = Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT);
						toast.show();
						return true;
					} else {
						this.finish();
					}
				}
			}
		} catch (Exception e) {
		}
		back_press = false;
		return super.onKeyDown(keyCode, event);
	}
}
