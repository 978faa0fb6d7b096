// Stand-in for the Google Mobile Ads SDK's NativeAd (play-services-ads), which no registry here serves.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
