/*
 * Lists nearby Wi-Fi networks, rescans them every four seconds and connects to the one the user
 * taps; the page closes with RESULT_OK once the joined SSID passes WifiUtils.cameraFilter and
 * isConnectAphot reports true. onCreate runs initViews, initValues and initListener in that order,
 * because initValues needs the list view and initListener reads the list that initValues fills. A
 * tap goes through connWifi, which adds a network config, either directly or after a password
 * prompt, shows the loading dialog and starts a 20-second timeout. Wi-Fi events arrive as message
 * codes on wifiNewsCall, which refreshes the list, updates the status row, or undoes a timed-out
 * attempt (code 1001).
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.WifiConnAdapter;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.WifiConnInputPwdDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.camera.CameraConnectUtil;

/**
 * Wifi Connection选择
 * 
 */
public class WifiConnActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WifiConnActivity";

	private Context mContext;

	// UI子控件
	private TextView awc_ssid_tv;
	private ProgressBar awc_load_pbar;
	private ImageView awc_check_igview;
	private ListView awc_listview;

	// 数据源
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();

	// 数据源处理
	private WifiUtils wifiUtils;
	/**
	 * Each timer is cancelled and replaced rather than rescheduled, because a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	private Timer scanWifiTimer, connWifiTimer;
	private TimerTask scanWifiTask, connWifiTask;
	private WifiConnAdapter wcAdapter;
	/**
	 * Shared target of the current attempt; connWifi copies the tapped network's fields into it
	 * and the password dialog callback later writes the typed password into it.
	 */
	private WifiVo cWifiVo = new WifiVo();
	/**
	 * Config added for the latest attempt, kept so the 1001 timeout handler can pass it to
	 * removeWifiConfig; null until the first connect.
	 */
	private WifiConfiguration cWifiConfig = null;
	private WifiConnInputPwdDialog wifiInputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_conn);
		mContext = this;
		// 设置类型
		bHeadView = new BaseHeadView(this, 0);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only onDestroy stops scanning, not onStop; after a restart this call cancels the running
		// timer and starts a fresh one.
		setScanTimer(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setConnWifiTimer(false) also dismisses the loading dialog, so no dialog is left showing
		// after destruction.
		setScanTimer(false);
		setConnWifiTimer(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed (returns true) and ends the page with RESULT_CANCELED; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭页面
			finishResult(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void initViews() {
		awc_ssid_tv = (TextView) this.findViewById(R.id.awc_ssid_tv);
		awc_load_pbar = (ProgressBar) this.findViewById(R.id.awc_load_pbar);
		awc_check_igview = (ImageView) this.findViewById(R.id.awc_check_igview);
		awc_listview = (ListView) this.findViewById(R.id.awc_listview);
	}

	public void initValues() {
		CameraConnectUtil.stopCameraSearch();//停止搜索摄像头
		wifiInputDialog = new WifiConnInputPwdDialog(mContext);
		bHeadView.setTitle(getString(R.string.conn_network));
		// Only when the base activity's isWifiListen flag is set are Wi-Fi events routed to
		// wifiNewsCall; without it the list is filled once here and never refreshed.
		if (isWifiListen) {
			super.setWifiHandler(wifiNewsCall);
		}
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		wifiUtils = new WifiUtils(mContext);
		// When the hotspot check returns true, a second try is posted for 3 s later; if the check
		// is still true it sleeps 1.5 s on the UI thread before opening Wi-Fi. The openWifi call
		// below runs right away either way.
		if (wifiUtils.closeWifiApCheck(true)) {
			vHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 热点还是打开中，稍等后再打开wifi
					if (wifiUtils.closeWifiApCheck(true)) {
						LogUtils.INSTANCE.d(TAG, "热点还是打开中(可能原因：当时属于开启热点中,无法进行关闭)");
						try {
							Thread.sleep(1500);
						} catch (Exception e) {
						}
					}

					if (!isFinishing() && wifiUtils != null) {
						wifiUtils.openWifi();
					}
				}
			}, 3000);
		}
		wifiUtils.openWifi();
		wifiUtils.startScan();
		// The same list object goes to the adapter, so later getWifiVos refills show up after
		// notifyDataSetChanged without a new adapter.
		wifiUtils.getWifiVos(listWifiVos, true);
		wcAdapter = new WifiConnAdapter(mContext, listWifiVos);
		awc_listview.setAdapter(wcAdapter);
	}

	public void initListener() {
		awc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				try {
					// pos indexes listWifiVos directly because the adapter is backed by that list;
					// any exception, such as a stale position after a refill, is only logged.
					WifiVo wifiVo = listWifiVos.get(pos);
					connWifi(wifiVo);
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "setOnItemClickListener - Error");
				}
			}
		});
	}

	/**
	 * 结束页面，并返回结果
	 * 
	 * @param isActive
	 */
	private void finishResult(boolean isActive) {
		Intent intent = new Intent();
		// true means the user left (RESULT_CANCELED); false is used only after a camera network is
		// joined (RESULT_OK).
		if (isActive) {
			setResult(RESULT_CANCELED, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 连接wifi
	 * 
	 * @param wifiVo
	 */
	private void connWifi(WifiVo wifiVo) {
		connWifi(wifiVo, null);
	}

	/**
	 * 连接wifi，同时，可以设置密码输入信息
	 * 
	 * @param wifiVo
	 * @param pwdInfo
	 *            ：密码输入信息
	 */
	private void connWifi(WifiVo wifiVo, String pwdInfo) {
		// Fields are copied into the shared cWifiVo instead of storing the list item, so the
		// object the password callback updates is always this one.
		cWifiVo.wSSID = wifiVo.wSSID;
		cWifiVo.wPwd = wifiVo.wPwd;
		cWifiVo.wType = wifiVo.wType;
		// Type 1 is the no-password case, so a config is built and added at once without any
		// prompt.
		if (cWifiVo.wType == 1) {
			// 无密码
			aLDialog.show();
			cWifiConfig = wifiUtils.createWifiConfig(mContext, cWifiVo.wSSID, cWifiVo.wPwd, cWifiVo.wType);
			int _nId = wifiUtils.addNetwork(cWifiConfig);
			// The id returned by addNetwork is saved on the config that the timeout handler later
			// passes to removeWifiConfig.
			cWifiConfig.networkId = _nId;
			LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + _nId);
			// 设置20秒后关闭等待状态窗口
			setConnWifiTimer(true);
		} else {
			// 尝试连接
			WifiConfiguration wifiConfig = wifiUtils.isExsits(cWifiVo.wSSID);
			// A saved config for this SSID is reused as-is, skipping the password prompt.
			if (wifiConfig != null) {
				// 已连接过
				cWifiConfig = wifiConfig;
				aLDialog.show();
				int _nId = wifiUtils.addNetwork(cWifiConfig);
				cWifiConfig.networkId = _nId;
				LogUtils.INSTANCE.d(TAG, "有密码连接,已连接过 netWork_Id : " + _nId);
				// 设置20秒后关闭等待状态窗口
				setConnWifiTimer(true);
			} else {
				// 新密码（弹框请求）
				wifiInputDialog.showDialog(new DialogCallBack() {

					@Override
					public void onSureClick() {
						// 检查密码设置的有效性
						cWifiVo.wPwd = wifiInputDialog.getEditPwd();
						int legalCode = AppCommonUtils.isWifiPwd(cWifiVo.wPwd);
						// Codes -1 to -3 show a toast and leave the dialog open for another try;
						// only 200 closes it and connects, and any other code does nothing.
						switch (legalCode) {
						case -1:
						case -2:
						case -3:
							// 密码不合法
							ToastUtils.showToast(mContext, R.string.wifi_pwd_error_hint);
							break;
						case 200:
							// 密码安全性是ok的
							wifiInputDialog.closeInput();
							wifiInputDialog.cancelDialog();
							aLDialog.show();
							cWifiConfig = wifiUtils.createWifiConfig(mContext, cWifiVo.wSSID, cWifiVo.wPwd,
									cWifiVo.wType);
							int _nId = wifiUtils.addNetwork(cWifiConfig);
							cWifiConfig.networkId = _nId;
							LogUtils.INSTANCE.d(TAG, "有密码连接 netWork_Id : " + _nId);
							// 设置20秒后关闭等待状态窗口
							setConnWifiTimer(true);
							break;
						}
					}

					@Override
					public void onCancelClick() {
					}
				}, pwdInfo, cWifiVo.wSSID);
			}
		}
	}

	/**
	 * 设置扫描的定时器
	 * 
	 * @param isOpen
	 *            true：打开扫描定时器
	 */
	private void setScanTimer(boolean isOpen) {
		if (isOpen) {
			try {
				if (scanWifiTimer != null) {
					scanWifiTimer.cancel();
					scanWifiTimer = null;
				}
				if (scanWifiTask != null) {
					scanWifiTask.cancel();
					scanWifiTask = null;
				}
			} catch (Exception e) {
			}
			scanWifiTimer = new Timer();
			scanWifiTask = new TimerTask() {

				@Override
				public void run() {
					try {
						wifiUtils.startScan();
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "setScanTimer - Error");
					}
				}
			};
			// The first rescan runs after 4 s and then every 4 s, on the timer's own thread rather
			// than the UI thread.
			scanWifiTimer.schedule(scanWifiTask, 4 * 1000, 4 * 1000);
		} else {
			try {
				if (scanWifiTimer != null) {
					scanWifiTimer.cancel();
					scanWifiTimer = null;
				}
				if (scanWifiTask != null) {
					scanWifiTask.cancel();
					scanWifiTask = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 设置wifi连接等待的定时器
	 * 
	 * @param isOpen
	 *            true：打开wifi连接等待的定时器
	 */
	private void setConnWifiTimer(boolean isOpen) {
		if (isOpen) {
			try {
				if (connWifiTimer != null) {
					connWifiTimer.cancel();
					connWifiTimer = null;
				}
				if (connWifiTask != null) {
					connWifiTask.cancel();
					connWifiTask = null;
				}
			} catch (Exception e) {
			}
			connWifiTimer = new Timer();
			connWifiTask = new TimerTask() {

				@Override
				public void run() {
					try {
						// 连接超时
						wifiNewsCall.sendEmptyMessage(1001);
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "setConnWifiTimer - Error");
					}
				}
			};
			// Fires after 20 s and repeats every 20 s until the 1001 handler stops it; posting
			// 1001 moves the timeout work onto wifiNewsCall's thread.
			connWifiTimer.schedule(connWifiTask, 20 * 1000, 20 * 1000);
		} else {
			try {
				if (connWifiTimer != null) {
					connWifiTimer.cancel();
					connWifiTimer = null;
				}
				if (connWifiTask != null) {
					connWifiTask.cancel();
					connWifiTask = null;
				}
			} catch (Exception e) {
			}

			// Stopping the timeout also dismisses the loading dialog, so the 1001 branch and
			// onDestroy both clear it through this path.
			if (aLDialog != null) {
				aLDialog.cancelDialog();
			}
		}
	}

	// ***********************************消息对接区域******************************
	/**
	 * WIFI监听回复结果
	 */
	protected Handler wifiNewsCall = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 111: // wifi连接中
				LogUtils.INSTANCE.d(TAG, "wifi连接中");
				break;
			case 110: // wifi连接成功
				String ssid = (String) msg.obj;
				LogUtils.INSTANCE.d(TAG, "wifi连接成功 - ssid：" + ssid);
				awc_ssid_tv.setText(ssid);
				awc_load_pbar.setVisibility(View.INVISIBLE);
				awc_check_igview.setVisibility(View.VISIBLE);
				// When the SSID passes the camera filter, a check 1 s later confirms the hotspot
				// link before returning RESULT_OK; finish then leads to onDestroy, which stops
				// both timers.
				if (ssid != null && WifiUtils.cameraFilter(ssid, false)) {
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// 已连接上摄像头热点则结束页面
							if (WifiUtils.isConnectAphot(mContext)) {
								aLDialog.cancelDialog();
								finishResult(false);
							}
						}
					}, 1000);
					
				}
				break;
			case 112:
				// wifi连接断开
				LogUtils.INSTANCE.d(TAG, "wifi连接断开");
				awc_ssid_tv.setText("");
				awc_load_pbar.setVisibility(View.INVISIBLE);
				awc_check_igview.setVisibility(View.INVISIBLE);
				break;
			case 114: // wifi连接未知
				LogUtils.INSTANCE.d(TAG, "wifi连接未知");
				break;
			case 113: // wifi连接暂停、延迟
				LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟");
				break;
			case 108:
				// wifi正在关闭
				LogUtils.INSTANCE.d(TAG, "wifi正在关闭");
				// Wi-Fi turning off is handled like a timeout: posting 1001 removes the pending
				// config and closes the dialog.
				wifiNewsCall.sendEmptyMessage(1001);
				break;
			case 107:
				// wifi已关闭
				LogUtils.INSTANCE.d(TAG, "wifi已关闭");
				break;
			case 109: // wifi状态未知
				LogUtils.INSTANCE.d(TAG, "wifi状态未知");
				break;
			case 106:
				LogUtils.INSTANCE.d(TAG, "wifi正在打开");
				break;
			case 105:
				LogUtils.INSTANCE.d(TAG, "wifi已打开");
				break;
			case 104:
				LogUtils.INSTANCE.d(TAG, "wifi连接未知错误");
				break;
			case 103:
				LogUtils.INSTANCE.d(TAG, "wifi认证错误");
				break;
			case 102:
				LogUtils.INSTANCE.d(TAG, "wifi强度变化");
				break;
			case 1001: // wifi连接超时
				LogUtils.INSTANCE.d(TAG, "wifi连接超时");
				// If no connect has been attempted yet, cWifiConfig is still null at this point.
				wifiUtils.removeWifiConfig(cWifiConfig);
				aLDialog.cancelDialog();
				setConnWifiTimer(false);
				break;
			// Codes 1000 and 101 both refill the shared list from the latest scan and redraw it.
			case 1000:
			case 101: // wifi扫描结束
				LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
				wifiUtils.getWifiVos(listWifiVos, true);
				wcAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	};

	/**
	 * 消息回复结果
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// -9100 comes through the header view, which was given this handler in initValues, and
			// exits the same way as the back key.
			case -9100:
				// 退出
				finishResult(true);
				break;
			}
		}
	};
}
