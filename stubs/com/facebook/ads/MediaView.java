// Stand-in for Facebook Audience Network's MediaView (audience-network-sdk), which no registry here serves: an empty FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
