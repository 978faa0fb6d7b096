/*
 * ScrollView that reports when scrolling has come to rest. startScrollerTask records the current
 * offset and posts a check after newCheck milliseconds. Each check re-arms itself while the offset
 * keeps changing, and calls the listener once two readings match.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    private OnScrollStoppedListener onScrollStoppedListener;

    private static final String TAG = "MyScrollView";

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Delay in milliseconds between two position checks.
     */
    private int newCheck = 10;

    public void setOnScrollStoppedListener(
            OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    private int initialPosition;

    public void startScrollerTask() {
        initialPosition = getScrollY();
        postDelayed(scrollerTask, newCheck);
    }

    private Runnable scrollerTask = new Runnable() {

        @Override
        public void run() {
            int newPosition = getScrollY();
            // A reading of 120 followed by 120 after the delay counts as stopped, while 120
            // followed by 150 schedules another check.
            if (initialPosition - newPosition == 0) {// has stopped

                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.onScrollStopped();
                }
            } else {
                initialPosition = getScrollY();
                SmartScrollView.this.postDelayed(scrollerTask, newCheck);
            }
        }
    };
}
