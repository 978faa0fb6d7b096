package com.drabetia.indonesian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages stay laid out side by side; each is moved back over the pager and down by its page offset
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1 for the page above, 0 for the current page and 1 for the page
                // below.
                float offset = position * page.getWidth();
                page.setTranslationX(-offset);
                // Example: a width of 400, a height of 800, no margin and position 1 give an X of
                // -400 and a Y of 800.
                page.setTranslationY(offset * (page.getHeight() + getPageMargin()) / (page.getWidth() + getPageMargin()));
            }
        });
        // Over-scroll glow would appear at the horizontal edges, not the vertical ones.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // A vertical drag over the pager's height becomes a horizontal drag over its width
    private MotionEvent swapXY(MotionEvent ev) {
        ev.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // A second swap restores the exact coordinates, so the event passes on unchanged if it is
        // not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This event is not swapped back.
        return super.onTouchEvent(swapXY(ev));
    }
}
