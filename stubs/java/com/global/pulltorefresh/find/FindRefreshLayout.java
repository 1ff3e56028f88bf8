package com.global.pulltorefresh.find;

import android.content.Context;
import android.util.AttributeSet;

import com.global.pulltorefresh.PullLayout;

/**
 * Stand-in for the app vendor's pull-to-refresh layout, which no registry serves: the Find tabs' feeds.
 * PullLayout does the pulling.
 */
public class FindRefreshLayout extends PullLayout {

	private OnRefreshListener listener;

	public FindRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPulledDown() {
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	@Override
	protected void onPulledUp() {
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	public interface OnRefreshListener {
		void onRefresh(FindRefreshLayout pullToRefreshLayout);

		void onLoadMore(FindRefreshLayout pullToRefreshLayout);
	}
}
