package com.drabetia.indonesian;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Abstract, so it cannot be instantiated directly. The listener delivers this subtype rather than
 * the base NativeAd.
 */
public abstract class NativeAdAdmob extends NativeAd {

	/**
	 * A callback interface that is used to provide Native ads to the app.
	 */
	public interface OnNativeAdLoadedListener {

		/**
		 * The listener receiving Native {@link NativeAd}s.
		 *
		 * @param nativeAd NativeAd from Admob.
		 */
		void onNativeAdLoaded(NativeAdAdmob nativeAd);
	}

}
