/*
 * Subclass of NativeBannerAd whose one constructor passes context and provider class name straight
 * through.
 */
package com.drabetia.indonesian;

import android.content.Context;

import com.facebook.ads.NativeBannerAd;

public class NativeAdFbBanner extends NativeBannerAd {
	public NativeAdFbBanner(Context context, String providerClassName) {
		super(context, providerClassName);
	}
}
