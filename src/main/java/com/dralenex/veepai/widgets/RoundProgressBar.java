/*
 * Draws a ring-shaped progress indicator. setProgress stores a value and asks for a redraw, and
 * onDraw paints a full pale ring with an arc on top whose sweep is proportional to that value.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrenor.ipai.R;

/**
 * 圆环进度条（0~100）
 */
public class RoundProgressBar extends View {

	/**
	 * Percent of the ring to fill; the sweep is 360 * progress / 100, so 25 gives 90 degrees.
	 */
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		// The ring fits the smaller side and is inset by half the stroke so the thick line stays
		// inside the view, e.g. size 120 gives stroke 10 and an oval from 5 to 115.
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// 底圈
		paint.setColor(getResources().getColor(R.color.tc_alpha_eaa005));
		canvas.drawArc(oval, 0, 360, false, paint);
		// 进度
		paint.setColor(getResources().getColor(R.color.tc_eaa005));
		// The arc starts at -90, the top of the ring, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
