/*
 * Fits its text by shrinking the font while measuring. onMeasure starts from the size the view had
 * when it was built, or 80% of it after setSmaller(true). It then steps down one pixel while a
 * StaticLayout at that size exceeds the width, height or line limit, and stops at the minimum
 * size.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    /**
     * Read once in the constructor, so the sizes that onMeasure sets never become the next
     * starting size.
     */
    private final float maxTextSize;
    private float minTextSize;
    private boolean smaller = false;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        // The minimum defaults to half the starting size.
        minTextSize = maxTextSize / 2;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    // Start from a smaller size than the layout's
    public void setSmaller(boolean smaller) {
        this.smaller = smaller;
        requestLayout();
    }

    // A button label stays on one line, shrinking instead of wrapping
    public void setBtn(boolean btn) {
        setMaxLines(btn ? 1 : Integer.MAX_VALUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // An unspecified height means there is no height limit.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Only a known, positive width can be tested against.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && w > 0) {
            float size = smaller ? maxTextSize * 0.8f : maxTextSize;
            while (size > minTextSize && !fits(size, w, h)) {
                size--;
            }
            // This covers a fractional step past the minimum: with min 20, size 20.5 steps to 19.5
            // and is set to 20.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fits(float size, int w, int h) {
        // A copy is used, so trial sizes do not touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, w, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getLineCount() <= getMaxLines() && layout.getHeight() <= h;
    }
}
