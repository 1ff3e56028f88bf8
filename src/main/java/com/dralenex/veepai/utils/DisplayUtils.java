/*
 * Converts dp to pixels by delegating to ScreenUtils.dipConvertPx, which rounds to the nearest
 * pixel.
 */
package com.dralenex.veepai.utils;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DisplayUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context c, float dp) {
		return ScreenUtils.dipConvertPx(c, dp);
	}
}
