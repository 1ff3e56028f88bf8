package com.likebamboo.stickyscrollview;

import android.view.ViewTreeObserver;

/**
 * Stand-in for the sticky scroll view library, which no registry serves: puts the sticky view back in
 * place after each layout.
 */
public class StickyScrollViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final StickyScrollViewCallbacks callbacks;

	public StickyScrollViewGlobalLayoutListener(StickyScrollViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void onGlobalLayout() {
		callbacks.onScrollChanged();
	}
}
