// Stand-in for Facebook Audience Network's NativeAdLayout (audience-network-sdk), which no registry here serves: a plain FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
