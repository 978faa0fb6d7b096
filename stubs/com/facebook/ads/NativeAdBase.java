// Stand-in for Facebook Audience Network's NativeAdBase (audience-network-sdk), which no registry here serves:
// no native ad ever fills, so every load reports a no-fill error to its listener and the ad has no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    protected final String placementId;
    protected View registeredView;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null && !destroyed)
                config.listener.onError(this, new AdError("No fill"));
        });
    }

    // nothing ever loads here, so there is no ad and no content to give
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * True only after destroy here; the SDK also invalidates an ad that has expired.
     */
    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public static class Image {
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class NativeLoadAdConfig {
        private NativeAdListener listener;
        private MediaCacheFlag mediaCacheFlag;
    }

    public static class NativeAdLoadConfigBuilder {
        private final NativeLoadAdConfig config = new NativeLoadAdConfig();

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            config.mediaCacheFlag = flag;
            return this;
        }

        public NativeLoadAdConfig build() {
            return config;
        }
    }
}
