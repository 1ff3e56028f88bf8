/*
 * Reads screen size and status bar height from display metrics and converts dp to pixels in two
 * ways.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getScreenHeight(Context c) {
		return c.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕宽高 {width, height}
	 */
	public static int[] getScreenWidthHeight(Context c) {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 状态栏高度（px），系统没有该尺寸时为0
	 */
	public static int getStatusHeight(Context c) {
		// Looks up the system "status_bar_height" dimension by name; an id of 0 means it does not
		// exist.
		int resId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? c.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dipConvertPx(Context c, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: density 2.75 and 10
		// dp gives 27.5 + 0.5, so 28.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * dp 转 px（按系统换算，取整）
	 */
	public static int dipConvertPx2(Context c, int dp) {
		// Truncates instead of rounding, so 10 dp at density 2.75 gives 27, one less than
		// dipConvertPx.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}
}
