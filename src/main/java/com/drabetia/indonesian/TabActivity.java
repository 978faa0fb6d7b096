/*
 * Hosts the main learner screen and keeps a shared billing controller in SharedClass alive across
 * the activity lifecycle. onCreate sets up the data helper and shared data, and swaps any existing
 * biller for a fresh one unless the app is pro. onResume rebuilds the biller if it was nulled.
 * Back presses, pause while finishing and destroy each clear and null it, and clear_biller records
 * that this instance already did so. When has_close_action is set, exiting takes two back presses
 * in a row.
 */
package com.drabetia.indonesian;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;

public class TabActivity extends ActivityClass{

	boolean back_press;
	boolean reload = false;
	boolean clear_biller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captures the device locale before super.onCreate, only when restoring from a saved state
		// and only while get_default_lang is still false.
		if(!SharedClass.get_default_lang && savedInstanceState != null){
			SharedClass.default_lang = Locale.getDefault().toString();
			SharedClass.default_country = Locale.getDefault().getCountry();
			SharedClass.get_default_lang = true;
		}
		
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		reload = false;
		back_press = false;
		SharedClass.package_name = getPackageName();
		
		if(SharedClass.helper == null)
			SharedClass.helper = new DataHelper(this.getApplicationContext());
		
		SharedClass.dataInitialization(this);
		
		if(savedInstanceState == null)
			SharedClass.appendLog("From TabAct: NULL State");
		else{
			//activity is being recreated from a saved state
			reload = true;
			// Defaults to false when the bundle lacks the key.
			SharedClass.support_billing = savedInstanceState.getBoolean("support_billing", false);
			SharedClass.appendLog("From TabAct: load Bundle");
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		// A biller left over from an earlier instance is released before currentActivity points
		// here; in pro mode no replacement is created.
		if(SharedClass.biller != null && SharedClass.biller.getBiller() != null)
			SharedClass.biller.clear();

		SharedClass.currentActivity = this;
		if(!SharedClass.pro){
			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false);
		}
		
		//add one fragment layout here as a container
		setContentView(R.layout.main);
		setActionBar();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		
		if(getIntent().getSerializableExtra("update_map") != null){
			@SuppressWarnings("unchecked")
			HashMap<String, String> update_map = (HashMap<String, String>)getIntent().getSerializableExtra("update_map");

			SharedClass.checkUpdateInformation(TabActivity.this, update_map, false);
			update_map.clear();
		}

	}
	
	@Override
	protected void onDestroy(){
		// Skipped when onKeyDown or onPause already released the biller, so it is not cleared
		// twice.
		if(SharedClass.biller != null && !clear_biller && !SharedClass.pro){
			if(SharedClass.biller.getBiller() != null)
				SharedClass.biller.clear();
			
			SharedClass.biller = null;
		}
			
		super.onDestroy();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Covers the case where a back press without close action nulled the biller but the
		// activity kept running.
		if(SharedClass.biller == null && !SharedClass.pro){
			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false, this);
			SharedClass.appendLog("recreate biller");
		}
		
		SharedClass.appendLog("TabAct Resume");
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event){
		// Any touch cancels a pending first back press, so only two consecutive back presses exit.
		back_press = false;
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
	        //Handle the back button: ask for a second press before closing
	        if (keyCode == KeyEvent.KEYCODE_BACK && !SharedClass.pending) {
	        	if(SharedClass.has_close_action){
		        	if(!back_press){
		        		back_press = true;
		        		Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
		        		return true;
		        	}
		        	else{
			        	if(SharedClass.biller != null && !SharedClass.pro){
			        		if(SharedClass.biller.getBiller() != null)
			        			SharedClass.biller.clear();

			        		SharedClass.biller = null;
				        	clear_biller = true;
			        	}
			        	
		        		finish();                      
		        	}
	        	}
	        	else if(SharedClass.biller != null){
	        		if(SharedClass.biller.getBiller() != null)
	        			SharedClass.biller.clear();

	        		SharedClass.biller = null;
		        	clear_biller = true;
		        }
	        	
	        }

        }catch (Exception ignored){}
		// Resets the flag for every key other than a consumed first back press.
		back_press = false;

        return super.onKeyDown(keyCode, event);
    } 
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Released only when finishing, so rotation or backgrounding keeps the biller.
		if(SharedClass.biller != null && this.isFinishing() && !SharedClass.pro){
			if(SharedClass.biller.getBiller() != null)
				SharedClass.biller.clear();

			SharedClass.biller = null;
        	clear_biller = true;
		}
		
		SharedClass.appendLog(" Pause ");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        SharedClass.appendLog("code "+requestCode);
        
        // A missing action extra reads as -1 and does nothing. Action 1 shows ads through the
        // fragment's handler, and action 2 starts a purchase for the current learning language.
        if(requestCode == 400){
        	if(intent != null){
        		LearnerFragment main = (LearnerFragment)getSupportFragmentManager()
                        .findFragmentById(R.id.main_fragment);
        		if(main != null && main.isInLayout()){
        		
	        		if(intent.getIntExtra("action", -1) == 1)
	        			SharedClass.showAds(main.adsHandler);
	        		else if(intent.getIntExtra("action", -1) == 2){
	        			SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
	        		}
        		}
        	}
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != SharedClass.PERMISSION_RECORDER)
			return;

		// An empty result array, as from a cancelled request, is treated as a denial and shows the
		// snackbar.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

			LearnerFragment main = (LearnerFragment)getSupportFragmentManager()
					.findFragmentById(R.id.main_fragment);
			if(main != null){
				main.startRecorder();
			}

		}
		else{
			Snackbar.make(findViewById(R.id.top_wrapper), getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
		}
	}
}
