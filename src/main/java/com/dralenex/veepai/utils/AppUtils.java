/*
 * Reads the app's own version code and name from PackageManager, changes the locale on the
 * application resources, and restarts the app from its launch intent.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dralenex.veepai.utils.log.LogUtils;

import java.util.Locale;

/**
 * 应用信息工具类
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	private static PackageInfo getPackageInfo(Context c) {
		try {
			// The flags argument is 0 because only versionCode and versionName are needed.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (Exception e) {
			// The error is logged and null returned, which the getters below turn into 0 or null.
			LogUtils.INSTANCE.e(TAG, e, "getPackageInfo - Error");
			return null;
		}
	}

	/**
	 * 版本号，取不到时为0
	 */
	public static int getVerCode(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名称，取不到时为null
	 */
	public static String getVerName(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info == null ? null : info.versionName;
	}

	/**
	 * 切换应用语言
	 */
	public static void setLanguage(Context c, Locale locale) {
		Resources res = c.getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		// Changes the application's shared Configuration in place. Screens already built keep
		// their old strings until they are recreated.
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * 重新启动应用（清空任务栈后打开启动页）
	 */
	public static void restartApplication(Context c) {
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		// NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK finishes
		// everything in the old task, so the app starts again from its launcher screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		c.startActivity(intent);
	}
}
