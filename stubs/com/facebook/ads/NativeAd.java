// Stand-in for Facebook Audience Network's NativeAd (audience-network-sdk), which no registry here serves; it never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.api.NativeAdBaseApi;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAd(Context context, NativeAdBaseApi adApi) {
        super(context, null);
    }

    public NativeAd(Context context, NativeAdBase adData) {
        super(context, adData.placementId);
    }

    /**
     * Only stores the view; the SDK also wires clicks and impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        registeredView = view;
    }
}
