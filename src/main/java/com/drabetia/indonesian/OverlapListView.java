/*
 * ListView that shifts the canvas up 3 pixels before drawing each child, so rows are drawn above
 * their laid-out positions.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class OverlapListView extends ListView {
	private final Camera mCamera = new Camera();
	public OverlapListView(Context context) {
		super(context);
	}
	public OverlapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();

		// Calculate the overlap
		final int height = 3;

		// Move the canvas
		canvas.translate(0, -height);

		// The child is drawn on the translated canvas, but the super call's result is discarded
		// and drawChild always reports false.
		super.drawChild(canvas, child, drawingTime);

		return false;
	}
}
