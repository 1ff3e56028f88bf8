package com.global.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the app vendor's pull-to-refresh layouts, which no registry serves: what the three
 * share. It wraps one content view (its first child, e.g. a list). Dragging the content down while it
 * is at its top, or up while it is at its end, moves it with the finger; let go past the threshold it
 * stays open and refreshes (onPulledDown) or loads more (onPulledUp) until refreshFinish /
 * loadmoreFinish close it. After a loadmoreFinish that says no more pages, pulling up only springs back
 * until the next refresh.
 */
public abstract class PullLayout extends FrameLayout {

	private static final int IDLE = 0, PULLING = 1, REFRESHING = 2, LOADING = 3;

	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	/** How far to pull, in pixels (60dp). */
	private final float threshold = 60 * getResources().getDisplayMetrics().density;
	private int state = IDLE;
	private boolean noMore = false;
	private float downY;

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract void onPulledDown();

	protected abstract void onPulledUp();

	/** refreshResult: 0 = succeeded (closes either way). */
	public void refreshFinish(int refreshResult) {
		close(REFRESHING);
	}

	public void loadmoreFinish(int refreshResult) {
		close(LOADING);
	}

	public void loadmoreFinish(int refreshResult, boolean isNoMore) {
		noMore = isNoMore;
		close(LOADING);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE && getChildCount() > 0) {
			float dy = ev.getY() - downY;
			View content = getChildAt(0);
			if ((dy > touchSlop && !content.canScrollVertically(-1)) || (dy < -touchSlop && !content.canScrollVertically(1))) {
				state = PULLING;
			}
		}
		return state == PULLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE && Math.abs(ev.getY() - downY) > touchSlop) {
				state = PULLING;
			}
			if (state == PULLING) {
				// Half the finger's way, as against a spring
				content.setTranslationY((ev.getY() - downY) / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state != PULLING) {
				return true;
			}
			float pulled = content.getTranslationY();
			if (pulled >= threshold) {
				state = REFRESHING;
				noMore = false;
				content.setTranslationY(threshold);
				onPulledDown();
			} else if (pulled <= -threshold && !noMore) {
				state = LOADING;
				content.setTranslationY(-threshold);
				onPulledUp();
			} else {
				state = IDLE;
				content.animate().translationY(0);
			}
			return true;
		default:
			return true;
		}
	}

	private void close(int from) {
		if (state == from && getChildCount() > 0) {
			state = IDLE;
			getChildAt(0).animate().translationY(0);
		}
	}
}
