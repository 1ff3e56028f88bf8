/*
 * Shows short toasts through the application context and keeps only the newest one. Also warns
 * about network state before network actions.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welrenor.ipai.R;

/**
 * Toast 工具类：新的提示替换还在显示的上一条
 */
public class ToastUtils {

	private static Toast mToast;

	public static void showToast(Context c, String msg) {
		if (mToast != null) {
			// Cancelling the previous toast stops quick calls from queuing up messages that show
			// one after another.
			mToast.cancel();
		}
		// The application context keeps the static toast from holding on to an activity.
		mToast = Toast.makeText(c.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showToast(Context c, int resId) {
		showToast(c, c.getString(resId));
	}

	/**
	 * 带一个格式参数的提示
	 */
	public static void showToast(Context c, int resId, String formatArg) {
		// The string resource must contain one format placeholder for formatArg.
		showToast(c, c.getString(resId, formatArg));
	}

	/**
	 * 显示网络未连接
	 */
	public static void showNetWorkMsg(Context c) {
		if (!NetWorkUtils.isEnableNetWork(c)) {
			showToast(c, R.string.no_network);
		}
	}

	/**
	 * 分享前的网络提示：连着摄像机热点时将切到移动网络，用移动网络时提醒流量
	 */
	public static void showNetWorkMsgOther(Context c) {
		// Checked first: while connected to the camera hotspot, only the flow tip is shown,
		// whatever the mobile state is.
		if (WifiUtils.isConnectAphot(c)) {
			showToast(c, R.string.consume_network_flow_tips);
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			showToast(c, R.string.no_network);
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			showToast(c, R.string.network_mobile_tips);
		}
	}
}
