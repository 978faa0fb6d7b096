/*
 * Application class that prepares process-wide SDKs once per process start: a WebView data
 * directory, the Audience Network SDK and Firebase. Each step is guarded separately so that a
 * failure in one still lets the rest run.
 */
package com.drabetia.indonesian;

import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;

public class PhrasebookApplication extends MultiDexApplication {

	private static final String PROPERTY_ID_GLOBAL = "UA-00000000-0";
	private static final String PROPERTY_ID = "UA-00000000-1";

	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	public void onCreate() {
		super.onCreate();
		try {
			// From Android P a WebView data directory cannot be shared between processes, so any
			// process other than the main one gets its own suffix. Errors here, including a
			// missing class, are ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				String processName = getProcessName();
				if (!getPackageName().equals(processName)) {
					WebView.setDataDirectorySuffix(processName);
				}
			}
		} catch (Exception | NoClassDefFoundError e) {}

		try {
			// Audience Network gets its data processing options and is initialized only if not
			// already, with a listener that does nothing. Failures are logged and do not stop the
			// Firebase step.
			AdSettings.setDataProcessingOptions(new String[] {"LDU"});
			if (!AudienceNetworkAds.isInitialized(getApplicationContext())) {
				AudienceNetworkAds
						.buildInitSettings(this)
						.withInitListener(new AudienceNetworkAds.InitListener() {
							@Override
							public void onInitialized(AudienceNetworkAds.InitResult result) {}
						})
						.initialize();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		try {
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}
}
