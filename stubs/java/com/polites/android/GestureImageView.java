package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the gesture image view library, which no registry serves: an ImageView that zooms
 * about its centre by pinch, between its min and max scale; taps reach its click listener as usual.
 */
public class GestureImageView extends ImageView {

	private float minScale = 1f;
	private float maxScale = 5f;
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(scale * detector.getScaleFactor());
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
		setScale(scale);
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
		setScale(scale);
	}

	private void setScale(float wanted) {
		scale = Math.max(minScale, Math.min(maxScale, wanted));
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		// Kept from the first finger on, so a second one can pinch
		return true;
	}
}
