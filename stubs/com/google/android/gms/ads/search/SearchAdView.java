// Stand-in for the Google Mobile Ads SDK's SearchAdView (play-services-ads), which no registry here serves:
// a plain FrameLayout that never fills (it has no listener to tell).
package com.google.android.gms.ads.search;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class SearchAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public SearchAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(SearchAdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
