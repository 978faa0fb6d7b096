// Stand-in for Facebook Audience Network's NativeBannerAd (audience-network-sdk), which no registry here serves; it never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Only stores the view; the SDK also wires clicks and impressions.
     */
    public void registerViewForInteraction(View view, ImageView iconView, List<View> clickableViews) {
        registeredView = view;
    }
}
