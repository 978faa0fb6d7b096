// Stand-in for the Google Mobile Ads SDK's VideoOptions (play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

public class VideoOptions {

    private boolean startMuted = true;

    public static class Builder {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean startMuted) {
            options.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return options;
        }
    }
}
