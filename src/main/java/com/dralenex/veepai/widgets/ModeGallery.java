/*
 * Gallery for picking a mode in which a fling moves exactly one item, while setSlide(false)
 * ignores drags and flings but still allows taps and setSelection.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 模式选择：一次滑动只移动一项；setSlide(false)时不响应滑动，点击和setSelection照常
 */
@SuppressWarnings("deprecation")
public class ModeGallery extends Gallery {

	private boolean isSlide = true;

	public ModeGallery(Context context) {
		super(context);
	}

	public ModeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModeGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isSlide() {
		return isSlide;
	}

	public void setSlide(boolean slide) {
		this.isSlide = slide;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward swipe simulates a left D-pad key to move to the previous item, and a
		// leftward swipe moves to the next.
		if (isSlide) {
			// 一次只移动一项
			onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// Returning true consumes the fling, so the Gallery's own momentum scroll never runs, even
		// when sliding is off.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!isSlide) {
			// Consumes the scroll without moving anything.
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
