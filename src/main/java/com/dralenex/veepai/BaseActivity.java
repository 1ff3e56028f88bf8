/*
 * Base for the app's activities: it keeps the screen on, gives each subclass its own log tag,
 * opens a SqlIteOperate for subclasses and logs every lifecycle callback. It can register a
 * WifiReceiver for a fixed set of Wi-Fi and connectivity broadcasts in onStart and unregister it
 * in onStop. That happens when the launch intent carried WIFI_LISTENER=true or a handler was
 * passed to setWifiHandler beforehand. Each onResume passes the context to UploadConfig.checkSign.
 */
package com.dralenex.veepai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;

import com.welrenor.ipai.R;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.receiver.WifiReceiver;
import com.dralenex.veepai.upload.UploadConfig;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

public abstract class BaseActivity extends Activity {

	/** 监听 */
	public static final String WIFI_LISTENER = "isWifiListen";

	/** 标记索引值 -- 用于不断变换颜色方案 */
	private static int mBgIndex = 0;
	
	/**
	 * Replaced in onCreate by the concrete subclass's simple name, so log lines name the real
	 * screen.
	 */
	private String TAG = "BaseActivity";
	
	protected Context mContext = null;
	
	/** wifi广播 */
	protected WifiReceiver wifiReceiver = null;
	/** 是否监听wifi -- true - 监听 ; false - 不监听 */
	protected boolean isWifiListen = false;
	/** handler发送wifi新闻 */
	private Handler wifiHandler;
	
	/** 颜色 */
	private int[] mBgColors;
	
	/** 数据库操作类 */
	protected SqlIteOperate sqlOperate;
	
	/** 头部视图 */
	protected BaseHeadView bHeadView;
	
	/** 加载框 */
	protected AppLoadingDialog aLDialog;

	/**
	 * Subclasses can use mContext, isWifiListen and sqlOperate only after calling super.onCreate,
	 * because they are set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 初始化标签
		try {
			// If the lookup throws, the catch keeps the default tag.
			TAG = this.getClass().getSimpleName();
		} catch (Exception e) {
		}
		
		mContext = this;
		
		// 得到意图
		Intent mIntent = getIntent();
		// isWifiListen stays false when there is no intent or the extra is absent.
		if (null != mIntent) {
			// wifi广播监听
			isWifiListen = mIntent.getBooleanExtra(BaseActivity.WIFI_LISTENER,
					false);
		}
		sqlOperate = new SqlIteOperate(mContext);

		printLog("onCreate");
	}

	/**
	 * Registration here is paired with unregistration in onStop, so the receiver is active only
	 * between those two callbacks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		printLog("onStart");
		//注册wifi
		wifiReceiverOp(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		printLog("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		printLog("onResume");
		//告知上传一些参数
		UploadConfig.INSTANCE.checkSign(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		printLog("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		printLog("onStop");
		//解绑wifi
		wifiReceiverOp(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		printLog("onDestroy");
	}

	/**
	 * 更改actionbar背景色
	 */
	private void changeActionBarColor() {
		// The index is static, so the rotation carries on across activity instances; with five
		// colors, index 4 paints the last color, becomes 5 and is reset to 0.
		getActionBar().setBackgroundDrawable(new ColorDrawable(getColors()[mBgIndex]));
		mBgIndex++;
		if (mBgIndex >= getColors().length)
			mBgIndex = 0;
	}

	/**
	 * 获取颜色
	 * @return
	 */
	private int[] getColors() {
		// Colors are resolved from resources once per instance and then cached.
		if (mBgColors == null) {
			Resources mResource = getResources();
			mBgColors = new int[] { mResource.getColor(R.color.bg_33B5E5),
					mResource.getColor(R.color.bg_AA66CC),
					mResource.getColor(R.color.bg_99CC00),
					mResource.getColor(R.color.bg_FFBB33),
					mResource.getColor(R.color.bg_FF4444) };
		}
		return mBgColors;
	}
	
	/**
	 * 打印log
	 * @param msg
	 */
	private final void printLog(String msg) {
		LogUtils.INSTANCE.d(TAG, "%s -> %s", TAG, msg);
	}
	
	/**
	 * 获取本地设备
	 * 
	 * @param dfValue
	 *            ---- 默认值
	 * @return
	 */
	public String getDID(String dfValue) {
		// Reads the "pref_did" preference, passing dfValue as the fallback.
		return SharePreferencesUtils.getString(mContext, "pref_did",dfValue);
	}
	
	/**
	 * wifi操作监听
	 * 
	 * @param opState
	 *            ---- true - 订阅监听 ; false 取消监听
	 */
	public void wifiReceiverOp(boolean opState) {
		// A handler set through setWifiHandler before onStart turns listening on even without the
		// intent extra.
		if (isWifiListen || (wifiHandler != null)) {
			try {
				// The receiver is built once, with the handler current at that moment; a later
				// setWifiHandler does not reach an existing receiver.
				if (wifiReceiver == null)
					wifiReceiver = new WifiReceiver(wifiHandler);

				if (opState) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
					filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
					filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
					filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
					filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
					filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
					filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

					mContext.registerReceiver(wifiReceiver, filter); // 注册
					
					LogUtils.INSTANCE.d(TAG, "开始监听wifi");
				} else {
					// Unregistering a receiver that is not registered throws
					// IllegalArgumentException, which lands in the catch below and is only logged.
					mContext.unregisterReceiver(wifiReceiver); //取消监听
					
					LogUtils.INSTANCE.d(TAG, "取消监听wifi");
				}
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "wifiReceiverOp opState %s - Error", opState);
			}
		}
	}
	
	/**
	 * 设置wifi监听新闻
	 * @param wifiNewsSend
	 */
	public void setWifiHandler(Handler wifiNewsSend) {
		// Must be called before onStart for that start to register the receiver.
		this.wifiHandler = wifiNewsSend;
	}
	
}
