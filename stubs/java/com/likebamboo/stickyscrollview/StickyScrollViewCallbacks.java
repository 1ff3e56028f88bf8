package com.likebamboo.stickyscrollview;

import android.view.View;

/**
 * Stand-in for the sticky scroll view library, which no registry serves: keeps a view (beside the
 * scroll view, in the same parent) over its placeholder inside the scrolled content, and stuck at the
 * scroll view's top once the placeholder has scrolled past it.
 */
public class StickyScrollViewCallbacks {

	private final View sticky;
	private final View placeholder;
	private final StickyScrollView scroll;
	private boolean overHalf = false;

	public StickyScrollViewCallbacks(View sticky, View placeholder, StickyScrollView scroll) {
		this.sticky = sticky;
		this.placeholder = placeholder;
		this.scroll = scroll;
	}

	/** Whether half the placeholder (the header) has scrolled past the top. */
	public boolean isOverHalf() {
		return overHalf;
	}

	void onScrollChanged() {
		// The placeholder's top in the scrolled content
		int top = placeholder.getTop();
		for (View v = placeholder; v.getParent() != scroll && v.getParent() instanceof View;) {
			v = (View) v.getParent();
			top += v.getTop();
		}
		int scrollY = scroll.getScrollY();
		sticky.setTranslationY(scroll.getTop() + Math.max(0, top - scrollY) - sticky.getTop());
		overHalf = scrollY > top + placeholder.getHeight() / 2;
	}
}
