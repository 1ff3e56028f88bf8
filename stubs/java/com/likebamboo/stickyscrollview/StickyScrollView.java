package com.likebamboo.stickyscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticky scroll view library, which no registry serves: a ScrollView that tells its
 * callbacks of every scroll and its listener of the direction (down = towards the end).
 */
public class StickyScrollView extends ScrollView {

	public enum Orition {
		SCROLL_UP, SCROLL_DOWN
	}

	public interface ScrollViewListener {
		void scrollOritention(Orition orition);
	}

	private final List<StickyScrollViewCallbacks> callbacks = new ArrayList<StickyScrollViewCallbacks>();
	private ScrollViewListener listener;

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addCallbacks(StickyScrollViewCallbacks callback) {
		callbacks.add(callback);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (StickyScrollViewCallbacks callback : callbacks) {
			callback.onScrollChanged();
		}
		if (listener != null && t != oldt) {
			listener.scrollOritention(t > oldt ? Orition.SCROLL_DOWN : Orition.SCROLL_UP);
		}
	}
}
