package com.global.pulltorefresh.fdetail;

import android.content.Context;
import android.util.AttributeSet;

import com.global.pulltorefresh.PullLayout;

/**
 * Stand-in for the app vendor's pull-to-refresh layout, which no registry serves: the paged grids
 * of a Find category and of another user's posts. PullLayout does the pulling.
 */
public class FindDetailRefreshLayout extends PullLayout {

	private OnRefreshListener listener;

	public FindDetailRefreshLayout(Context context, AttributeSet attrs) {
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
		void onRefresh(FindDetailRefreshLayout pullToRefreshLayout);

		void onLoadMore(FindDetailRefreshLayout pullToRefreshLayout);
	}
}
