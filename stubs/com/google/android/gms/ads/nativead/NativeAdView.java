// Stand-in for the Google Mobile Ads SDK's NativeAdView (play-services-ads), which no registry here serves:
// a plain FrameLayout that keeps the asset views and the ad it shows.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView, callToActionView, bodyView, iconView, advertiserView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Only stores the ad; the SDK also tracks clicks on these views.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
