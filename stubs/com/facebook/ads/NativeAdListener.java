// Stand-in for Facebook Audience Network (audience-network-sdk), which no registry here serves.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
