/*
 * List that measures to the combined height of all its rows rather than scrolling internally.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在ScrollView中显示全部行的ListView
 */
public class AdjustHeightListView extends ListView {

	public AdjustHeightListView(Context context) {
		super(context);
	}

	public AdjustHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest size a MeasureSpec can carry, with AT_MOST so the list grows to fit every row
		// and no further.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
