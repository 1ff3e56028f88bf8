/*
 * Base for fragments inflated from a fixed layout id: onCreateView inflates fLayoutId, takes
 * mContext from the new view, then calls initViews, initValues and initListeners in that order.
 * Like BaseActivity, it keeps the screen on, logs each lifecycle step under TAG and calls
 * UploadConfig.checkSign on every resume. It can also hold a WifiReceiver, registered in onStart
 * and unregistered in onStop, when isWifiListen is true or a handler was set.
 */
package com.dralenex.veepai;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.dralenex.veepai.receiver.WifiReceiver;
import com.dralenex.veepai.upload.UploadConfig;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;

public abstract class BaseFragment extends Fragment {
	
	public String TAG = "BaseFragment";
	public Context mContext;
	public int fLayoutId;
	public View bfView;
	
	/** wifi广播 */
	protected WifiReceiver wifiReceiver = null;
	/** 是否监听wifi -- true - 监听 ; false - 不监听 */
	protected boolean isWifiListen = false;
	/** handler发送wifi新闻 */
	private Handler wifiHandler;
	

	/**
	 * Android re-creates fragments through the public no-arg constructor, which keeps the default
	 * TAG, fLayoutId and isWifiListen.
	 */
	public BaseFragment() {}

	public BaseFragment(String TAG, int mLayoutId) {
		super();
		this.TAG = TAG;
		this.fLayoutId = mLayoutId;
	}
	
	/**
	 * Passing true here makes onStart register the Wi-Fi receiver even when no handler is set.
	 */
	public BaseFragment(String TAG, int mLayoutId,boolean isWifiListen) {
		super();
		this.TAG = TAG;
		this.fLayoutId = mLayoutId;
		this.isWifiListen = isWifiListen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		printLog("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		printLog("onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		bfView = inflater.inflate(fLayoutId, container, false);
		// wifiReceiverOp registers through this context in onStart, so it relies on onCreateView
		// having run first.
		mContext = bfView.getContext();

		// Subclasses look up their widgets in view; bfView and mContext are already set by now.
		initViews(bfView);
		initValues();
		initListeners();
		return bfView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		printLog("onHiddenChanged - hidden : " + hidden);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so broadcasts arrive only between those two
		// callbacks.
		wifiReceiverOp(true); //开启监听wifi的功能
		printLog("onStart");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		printLog("onResume");
		//告知上传一些参数
		UploadConfig.INSTANCE.checkSign(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		printLog("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		wifiReceiverOp(false);
		printLog("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		printLog("onDestroy");
	}
	
	/**
	 * 打印log
	 * @param msg
	 */
	private final void printLog(String msg){
		LogUtils.INSTANCE.d(TAG, "%s -> %s", TAG,msg);
	}
	
	/**
	 * 获取本地设备
	 * 
	 * @param dfValue
	 *            ---- 默认值
	 * @return
	 */
	public String getDID(String dfValue) {
		// Same lookup as in BaseActivity: key "pref_did", with dfValue passed as the fallback.
		return SharePreferencesUtils.getString(mContext, "pref_did",dfValue);
	}
	
	/** 初始化视图 **/
	public abstract void initViews(View view);
	/** 初始化参数值 **/
	public abstract void initValues();
	/** 初始化监听 **/
	public abstract void initListeners();
	
	/**
	 * 点击回调，默认不做处理
	 * @param vpaiType
	 */
	public void clickVPaiCall(int vpaiType){
		
	}
	
	
	/**
	 * 获取上下文
	 * @return
	 */
	public Context getFContext(){
		return mContext;
	}
	
	
	/**
	 * wifi操作监听
	 * 
	 * @param opState
	 *            ---- true - 订阅监听 ; false 取消监听
	 */
	public void wifiReceiverOp(boolean opState) {
		if (isWifiListen || (wifiHandler != null)) {
			try {
				// Built once, with the handler current at that moment, and reused for every later
				// start/stop pair.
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
					// Unregistering without a matching register throws IllegalArgumentException,
					// which the catch below logs.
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
