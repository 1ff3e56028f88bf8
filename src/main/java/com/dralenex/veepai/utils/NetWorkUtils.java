/*
 * Checks for a connected network and reads or turns on mobile data through ConnectivityManager
 * methods found by reflection. Reflection failures are logged and never thrown.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralenex.veepai.utils.log.LogUtils;

import java.lang.reflect.Method;

/**
 * 网络工具类
 */
public class NetWorkUtils {

	private static final String TAG = "NetWorkUtils";

	/** 启动时是否没有网络 */
	private static boolean netWorkState = false;

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isEnableNetWork(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static void setNetWorkState(boolean state) {
		netWorkState = state;
	}

	/**
	 * 打开移动数据（隐藏接口，反射调用；系统不支持时只记录日志）
	 */
	public static void openMobileDataEnabled(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getDeclaredMethod only searches ConnectivityManager itself. A missing method, an
			// access failure or an exception thrown by the call all end in the catch below.
			Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.invoke(cm, true);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "openMobileDataEnabled - Error");
		}
	}

	/**
	 * 移动数据开关是否打开（隐藏接口，反射调用；失败视为关闭）
	 */
	public static boolean getMobileDataEnabled(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			// A null result fails the unboxing inside try and is reported as false.
			return (Boolean) method.invoke(cm);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getMobileDataEnabled - Error");
			return false;
		}
	}
}
