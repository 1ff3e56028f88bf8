package com.global.pulltorefresh.collect;

import android.content.Context;
import android.util.AttributeSet;

import com.global.pulltorefresh.PullLayout;

/**
 * Stand-in for the app vendor's pull-to-refresh layout, which no registry serves: the paged list of collections.
 * PullLayout does the pulling.
 */
public class CollectRefreshLayout extends PullLayout {

	private OnRefreshListener listener;

	public CollectRefreshLayout(Context context, AttributeSet attrs) {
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
		void onRefresh(CollectRefreshLayout pullToRefreshLayout);

		void onLoadMore(CollectRefreshLayout pullToRefreshLayout);
	}
}
