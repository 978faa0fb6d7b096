// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (play-services-ads), which no registry here serves.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;

    private boolean returnUrlsForImageAssets, requestMultipleImages;
    private int mediaAspectRatio, adChoicesPlacement = ADCHOICES_TOP_RIGHT;
    private VideoOptions videoOptions;

    /**
     * Settings are only stored and nothing in this stub reads them, unlike the real SDK, which
     * applies them to native ad requests.
     */
    public static class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        public Builder setReturnUrlsForImageAssets(boolean value) {
            options.returnUrlsForImageAssets = value;
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            options.requestMultipleImages = value;
            return this;
        }

        public Builder setMediaAspectRatio(int value) {
            options.mediaAspectRatio = value;
            return this;
        }

        public Builder setAdChoicesPlacement(int value) {
            options.adChoicesPlacement = value;
            return this;
        }

        public Builder setVideoOptions(VideoOptions value) {
            options.videoOptions = value;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
