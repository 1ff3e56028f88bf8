package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Stand-in for the swipe menu list view library, which no registry serves: one button of a row's menu.
 */
public class SwipeMenuItem {

	int background;
	int icon;
	int width;

	public SwipeMenuItem(Context context) {
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	/** A drawable resource. */
	public void setIcon(int resId) {
		icon = resId;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}
}
