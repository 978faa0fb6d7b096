// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: initialising reports no adapter.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static RequestConfiguration requestConfiguration = new RequestConfiguration(-1); // tag unspecified

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes with an empty adapter map, where the real SDK reports each adapter's
        // initialisation status.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationComplete(() -> Collections.<String, AdapterStatus>emptyMap()));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
