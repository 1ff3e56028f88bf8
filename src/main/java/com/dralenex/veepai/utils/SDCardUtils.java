/*
 * Returns the absolute path of the external storage root.
 */
package com.dralenex.veepai.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtils {

	/**
	 * SD卡根目录（不带结尾分隔符），ProConstants 初始化时读取
	 */
	public static String getSDCartPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
