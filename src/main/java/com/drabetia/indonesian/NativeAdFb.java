/*
 * Subclass of the Audience Network NativeAd whose three constructors pass their arguments straight
 * to the matching superclass constructors, adding no behaviour.
 */
package com.drabetia.indonesian;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.api.NativeAdBaseApi;

public class NativeAdFb extends NativeAd {
	public NativeAdFb(Context context, String providerClassName) {
		super(context, providerClassName);
	}

	public NativeAdFb(Context context, NativeAdBaseApi adApi) {
		super(context, adApi);
	}

	public NativeAdFb(Context context, NativeAdBase adData) {
		super(context, adData);
	}
}
