/*
 * Recording timer view that adds one second per tick on the main handler, redraws, and reports the
 * elapsed milliseconds to the callback. While running it draws a filled dot on even seconds, so
 * the dot blinks once per second; stop halts the ticks and hides the dot but keeps the count.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.RecordTimeCallBack;

/**
 * 录像计时：每秒回调一次已录时长（毫秒），计时中红点闪烁
 */
public class RecordTimeView extends View {

	private long mTime = 0;
	private boolean isRunning = false;
	private RecordTimeCallBack rtCallBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler vHandler = new Handler();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			mTime += 1000;
			invalidate();
			vHandler.postDelayed(this, 1000);
			if (rtCallBack != null) {
				rtCallBack.preSecond(mTime);
			}
		}
	};

	public RecordTimeView(Context context) {
		super(context);
	}

	public RecordTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 从0开始计时 */
	public void start(RecordTimeCallBack cb) {
		start(0, cb);
	}

	/** 从已录时长开始计时 */
	public void start(long startMillis, RecordTimeCallBack cb) {
		// Cancels any pending tick first, so repeated start calls never run two timers at double
		// speed.
		vHandler.removeCallbacks(tick);
		this.mTime = startMillis;
		this.rtCallBack = cb;
		this.isRunning = true;
		// The first tick comes one second later, so start(5000, cb) first reports 6000.
		vHandler.postDelayed(tick, 1000);
		invalidate();
	}

	public void stop() {
		vHandler.removeCallbacks(tick);
		isRunning = false;
		invalidate();
	}

	/** 已录秒数 */
	public int getTimes() {
		// Truncates to whole seconds, for example 6500 ms gives 6.
		return (int) (mTime / 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 计时中偶数秒显示红点
		if (isRunning && (mTime / 1000) % 2 == 0) {
			// Starting from 0 the dot shows at once, hides after the first tick and returns after
			// the second.
			paint.setColor(getResources().getColor(R.color.bg_f36966));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
		}
	}
}
