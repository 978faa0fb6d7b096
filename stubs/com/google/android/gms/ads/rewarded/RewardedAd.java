// Stand-in for the Google Mobile Ads SDK's RewardedAd (play-services-ads), which no registry here serves; only its type is used.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
