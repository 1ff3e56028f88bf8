/*
 * ViewPager that treats an IllegalArgumentException from its touch handling as an unhandled event,
 * so a multi-touch gesture in a zooming page does not crash.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片缩放页的ViewPager：多点缩放时ViewPager可能抛出的IllegalArgumentException被吃掉
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False leaves the event to the child page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Reports the touch as not consumed instead of throwing.
			return false;
		}
	}
}
