/*
 * Extends Fragment as a shared base that, once the host activity exists, records screen size,
 * density and whether the "large" and "large2" layouts inflate, then logs a screen-view analytics
 * event. Subclasses use its helpers to send Firebase Analytics events, test network connectivity,
 * install a Toolbar found in parent_view as the support action bar, keep titles in step, and test
 * whether a package is installed. parent_view is never assigned here, so the subclass must set it.
 * setActionBar and setTitle(String) do nothing while parent_view is null, and onDestroy unbinds
 * its drawables and clears it.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FragmentClass extends Fragment {
	/**
	 * Cleared only in onCreate and set on onPause, so once the fragment has paused it stays true
	 * even after onResume.
	 */
	protected boolean pause = false;
	protected android.view.View parent_view;

	/**
	 * Raw pixel sizes of the default display, taken in onActivityCreated; checkScreenWidth may
	 * later replace screen_w.
	 */
	protected float screen_w;
	protected float screen_h;
	protected float screenDensity;

	// Set when the "large" / "large2" layout resources resolve for this device
	protected boolean isLarge;
	protected boolean isLarge2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here so that onActivityCreated alone decides both flags.
		isLarge = false;
		isLarge2 = false;

		pause = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		SharedClass.appendLog("Fragment onSaveInstanceState");
	}

	@Override
	public void onDestroy() {
		// Drawables are unbound before the reference is dropped, because after nulling the view
		// tree can no longer be reached from here.
		SharedClass.unbindDrawables(parent_view);
		parent_view = null;

		System.gc();
        Runtime.getRuntime().gc();

		super.onDestroy();
	}

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	try {
    		// When the layout cannot be resolved for this configuration, inflate throws, the
    		// exception is swallowed and the flag keeps its false value.
    		if (getActivity().getLayoutInflater().inflate(R.layout.large, null) != null)
    			this.isLarge = true;
    	} catch (Exception e) {}
    	try {
    		if (getActivity().getLayoutInflater().inflate(R.layout.large2, null) != null)
    			this.isLarge2 = true;
    	} catch (Exception e) {}

		DisplayMetrics metri = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metri);
		// Multiplying by 1.0f stores the integer pixel counts as floats.
		screen_w = (metri.widthPixels * 1.0f);
		screen_h = (metri.heightPixels * 1.0f);
		// Density is the pixels-per-dp factor, e.g. 2.0 means one dp spans two pixels.
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenDensity = metrics.density;

		// Must follow the isLarge probe, because sendScreenView appends "_Tablet" from that flag.
		sendScreenView();
	}

	/**
	 * In landscape, screen_w becomes 75% of the longer display side with a floor of 320; in
	 * portrait it keeps its value. Example: 1920x1080 gives 1440, and 400x240 gives 300, which is
	 * raised to 320.
	 */
	protected void checkScreenWidth() {
		if ((getActivity() == null))
			return;

		DisplayMetrics metri = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metri);
		float new_screen_w = (screen_w * 1.0f);
		if (SharedClass.isLandscape(getActivity())) {
			int w1 = Math.min(metri.widthPixels, metri.heightPixels);
			int w2 = (int)((float)Math.max(metri.widthPixels, metri.heightPixels) * 0.75f);
			new_screen_w = w2;

			if (new_screen_w < 320)
				new_screen_w = 320;
		}

		screen_w = new_screen_w;
	}

	protected void checkScreenWidth2() {
		if ((getActivity() == null))
			return;

		float new_screen_w;
		DisplayMetrics metri = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metri);
		new_screen_w = (1.0f * screen_w);

		screen_w = new_screen_w;
	}

	protected void sendScreenView() {
		// Builds a name of the form ActivityName/FragmentName from the runtime class names.
		sendScreenView(getActivity().getClass().getSimpleName() + "/" + this.getClass().getSimpleName());
	}

	/**
	 * Sends the name as a VIEW_ITEM event with item category "screen". Any exception, such as from
	 * a detached fragment, is swallowed so analytics never interrupts the caller.
	 */
	protected void sendScreenView(String name) {
		try {
			if (isLarge)
				name = name + "_Tablet";

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
			FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			SharedClass.appendLog(name + "sent tracker ");
		} catch (Exception e) {
		}
	}

	/**
	 * Logs a custom event named "event" carrying the three strings as parameters, swallowing
	 * failures.
	 */
	protected void sendTrackerEvent(String category, String action, String label) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			FirebaseAnalytics.getInstance(getActivity()).logEvent("event", bundle);
			SharedClass.appendLog(this.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the three-argument form, with an extra long "value" parameter.
	 */
	protected void sendTrackerEvent(String category, String action, String label, long value) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			bundle.putLong("value", value);
			FirebaseAnalytics.getInstance(getActivity()).logEvent("event", bundle);
			SharedClass.appendLog(this.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
		} catch (Exception e) {
		}
	}

	protected boolean checkConnection() {

		// Unlike the other helpers there is no null check, so this needs an attached activity; it
		// returns true as soon as any network reports connected.
		ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo[] = conMgr.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing unless the activity, parent_view and a view with id toolbar all exist.
	 */
	protected void setActionBar() {
		if (getActivity() == null)
			return;

		if (parent_view == null)
			return;

		if (parent_view.findViewById(R.id.toolbar) == null)
			return;

		setActionBar((Toolbar)parent_view.findViewById(R.id.toolbar));
	}

	/**
	 * The host must be an AppCompatActivity, otherwise the cast throws; setTitle afterwards pushes
	 * the action bar's title back out to the activity and toolbar.
	 */
	protected void setActionBar(Toolbar toolbar) {
		if (getActivity() == null)
			return;

		if (parent_view == null)
			return;

		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

		setTitle();
	}

	protected ActionBar getActionBar() {
		if (getActivity() == null)
			return null;

		return ((AppCompatActivity)getActivity()).getSupportActionBar();
	}

	/**
	 * Copies the support action bar's current title through setTitle(String), so the activity
	 * title and the toolbar show the same text.
	 */
	protected void setTitle() {
		if (getActivity() == null)
			return;

		ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(bar!=null)
			this.setTitle(bar.getTitle().toString());
	}

	protected void setTitle(String title) {
		if (parent_view == null)
			return;

		if (getActivity() == null)
			return;

		getActivity().setTitle(title);

		if (parent_view.findViewById(R.id.toolbar) != null)
			 ((Toolbar)parent_view.findViewById(R.id.toolbar)).setTitle(title);
	}

	protected void slideInTransition() {
		SharedClass.slideInTransition(getActivity());
	}

	protected void slideOutTransition() {
		SharedClass.slideOutTransition(getActivity());
	}

	/**
	 * appName is a package name; getPackageInfo throws NameNotFoundException when it is not
	 * installed, which maps to false.
	 */
	protected boolean isExist(String appName) {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;
	}

	/**
	 * Callback a host can implement to receive a Uri from a fragment.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
