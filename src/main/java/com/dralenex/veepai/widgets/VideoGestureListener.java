/*
 * Callback interface for vertical scrolls that carry an extra x value, for horizontal scrolls, and
 * for single taps.
 */
package com.dralenex.veepai.widgets;

import android.view.MotionEvent;

public interface VideoGestureListener {

	public void onVerticalScroll(MotionEvent e1, float distanceY, int dataX);
	public void onHorizontalScroll(MotionEvent e1, float distanceX);
	public void onSingleTap();
	
}
