/*
 * List that grows to show every comment row, measuring all items instead of scrolling inside its
 * parent.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在吸顶滚动视图中显示全部评论的ListView
 */
public class MFixSizeListview extends ListView {

	public MFixSizeListview(Context context) {
		super(context);
	}

	public MFixSizeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFixSizeListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest encodable size, so the height becomes the sum of the rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
