/*
 * Lets the user enter the password for a station's Wi-Fi network, received as a WifiVo in the
 * "stationWifiVo" extra, and pushes SSID and password to the device with command 1106. When the
 * device replies to 1106 with response "0", the phone joins that network and starts a native
 * device search. A search hit with the device's ID starts a camera thread, and status 2 ends in
 * success. Two timers, 20 s for the Wi-Fi join and 22 s for the device, drive the failure path.
 * The activity registers itself with the CameraService bound between onStart and onStop, and its
 * callbacks go through three handlers.
 */
package com.dralenex.veepai.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.StartCameraThread;
import vstc2.camera.dao.CSettingStationPwdDao;
import vstc2.nativecaller.NativeCaller;

/*================================说明================================
 * 类描述:基站配网输入wiff密码
 * 传入wiff的SSID、类型、TYPE
 * 注册了wiff监听对象、设置热点替换对象、wiff操作对象
 * ================================说明================================
 */
public class CSettingStationConnPwdActivity extends BaseActivity implements CSettingStationPwdDao, View.OnClickListener {

	/**
	 * Null until onServiceConnected runs.
	 */
	protected CameraService cameraService;

	private final String TAG = "CSettingStationConnPwdActivity";
	private Context mContext;
	private Dialog otherDialog;

	private WifiUtils wifiUtils;
	private TextView acscip_ssid_tv; //  基站名称
	private EditText acscip_pwd_edit; //  密码输入栏
	private TextView acscip_hint_tv; //  基站名称提示语

	/**
	 * Null means no matching device has been found yet. setSearchResult accepts only the first
	 * match, and the field is cleared before each 1106 send and after success.
	 */
	private String conDid = null; /* 当前正在连接的设备ID号 */
	private String conIp = null; /* 当前正在连接的IP */

	/**
	 * True only between connStationBeforeShareOp and the first matching 110 event, so later 110
	 * events are ignored.
	 */
	private boolean isStationConnIng = false;//  正在连接基站

	private WifiVo cStation_WifiVo = null;//  连接基站的wiff
	private WifiConfiguration cWifiConfig = null;//  连接基站的 wiff配置

	/**
	 * Posted by callBackFileLists to vHandler once the device accepts the 1106 command.
	 */
	private static final int CHANGE_CAMERA_WIFI_CONNECT = 0x65;

	private Timer connWifiTimer;
	private TimerTask connWifiTask;
	/** // TODO------------------WIFI通知回调------------------ **/
	protected Handler wifiNewsCall = new Handler() {
		// Most codes only log. Only 108, 110 and 1001 change state, and 108 ends in the same 1001
		// timeout path.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 108:
				/** 108 wifi正在关闭 **/
				LogUtils.INSTANCE.d(TAG, "wifi正在关闭");
				wifiNewsCall.sendEmptyMessage(1001); //  wifi关闭时按连接超时处理
				break;

			case 106:
				/** 106 wifi正在打开 **/
				LogUtils.INSTANCE.d(TAG, "wifi正在打开");
				break;

			case 105:
				/** 105 wifi已打开 **/
				LogUtils.INSTANCE.d(TAG, "wifi已打开");
				break;

			case 107:
				/** 107 wifi已关闭 **/
				LogUtils.INSTANCE.d(TAG, "wifi已关闭");
				break;

			case 109:
				/** 109 wifi状态未知 **/
				LogUtils.INSTANCE.d(TAG, "wifi状态未知");
				break;

			case 103:
				/** 103 错误 wifi密码错误 (验证失败) **/
				LogUtils.INSTANCE.d(TAG, "wifi认证错误");
				break;

			case 104:
				LogUtils.INSTANCE.d(TAG, "wifi连接未知错误");
				break;

			case 110:
				/** 110 wifi连接成功 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接成功");
				String _ssid = (String) msg.obj;
				// A 110 for another SSID, or a second 110 for the station after the flag was
				// cleared, does nothing. Example: joining "HomeNet" while the station is "Cam_AP"
				// is ignored.
				if (cStation_WifiVo != null && cStation_WifiVo.wSSID.equals(_ssid) && isStationConnIng) {
					isStationConnIng = false;
					// The password is stored only after a successful join, which is what
					// initValues pre-fills next time.
					sqlOperate.insertWifi(_ssid, cStation_WifiVo.wPwd);
					// The 20 s Wi-Fi timer stops before the search starts, and the 22 s device
					// timer then covers the search and connection.
					setConnWifiTimer(false);
					NativeCaller.StartSearch(); //  开始搜索设备
					setConnCameraTimer(true);
				}
				break;

			case 112:
				/** 112 wifi连接断开 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接断开");
				break;

			case 111:
				/** 111 wifi连接中 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接中");
				break;

			case 113:
				/** 113 wifi连接暂停、延迟 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟");
				break;

			case 114:
				/** 114 wifi连接未知 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接未知");
				break;

			case 1001:
				/** 1001 wifi连接超时 **/
				LogUtils.INSTANCE.d(TAG, "wifi连接超时");
				// Drops the network added in connStationBeforeShareOp before failing and
				// re-checking the device.
				wifiUtils.removeWifiConfig(cWifiConfig);
				connFail();
				checkCameraState();
				break;

			case 101:
				/** 101 wifi扫描结束 **/
				LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
				break;

			case 102:
				/** 102 wifi强度变化 **/
				LogUtils.INSTANCE.d(TAG, "wifi强度变化");
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting_station_conn_intput_pwd);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					// A missing or wrongly typed extra leaves the field null, and the activity
					// then finishes without initializing its views.
					cStation_WifiVo = (WifiVo) bundle.getSerializable("stationWifiVo");
				} catch (Exception e) {
					cStation_WifiVo = null;
					LogUtils.INSTANCE.e(TAG, e, "获取 cStation_WifiVo - Error");
				}
			}
		}

		if (cStation_WifiVo == null) {
			ToastUtils.showToast(mContext, R.string.get_wifi_msg_fail);
			finish();
		} else {
			initViews();
			initValues();
			initListener();
		}
	}

	protected void onStart() {
		super.onStart();
		// Binding here pairs with the unbind in onStop, because toggleSBind flips on
		// isBindCService.
		toggleSBind();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
		// Both timers stop before unbinding, so no timeout fires while stopped, and a pending
		// attempt is not resumed on restart.
		setConnWifiTimer(false);
		setConnCameraTimer(false);
		toggleSBind();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes directly and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onClick(View v) {
		v.getId();
	}

	/** // TODO------------------初始化控件------------------ **/

	public void initViews() {
		acscip_ssid_tv = (TextView) findViewById(R.id.acscip_ssid_tv);
		acscip_pwd_edit = (EditText) findViewById(R.id.acscip_pwd_edit);
		acscip_hint_tv = (TextView) findViewById(R.id.acscip_hint_tv);

	}

	public void initValues() {
		wifiUtils = new WifiUtils(mContext);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.conn_setting));
		bHeadView.setSubmitTitle(getString(R.string.conn));

		aLDialog = new AppLoadingDialog(mContext);
		// The head view's buttons reach vHandler, where -9105 submits and -9100 finishes.
		bHeadView.setHander(vHandler);

		// Unless it is registered here, the shown code posts only 1001 to wifiNewsCall, so a 110
		// success would never arrive and every join would end by timeout.
		if (isWifiListen) {
			//  设置wiff监听对象
			super.setWifiHandler(wifiNewsCall);
		}


		acscip_ssid_tv.setText(cStation_WifiVo.wSSID);
		acscip_hint_tv.setText(getString(R.string.input_pwd_conn_station_hint, cStation_WifiVo.wSSID));
		//  读取已保存的密码
		String bPwd = sqlOperate.selectWifi(cStation_WifiVo.wSSID);
		if (bPwd != null) {
			acscip_pwd_edit.setText(bPwd);
			Editable ea = acscip_pwd_edit.getText(); //  设置光标位置到末尾
			Selection.setSelection(ea, ea.length());
		}

	}

	public void initListener() {

	}

	/** // TODO------------------Handler通知------------------ **/
	private Handler vHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {

			case -9105: //  TODO 提交按钮
				// The password is checked and sent exactly as typed, spaces included.
				String wifiPwd = acscip_pwd_edit.getText().toString();

				// An empty field and one of 1–7 characters get different toasts. Example:
				// "abc1234" (7) is rejected, while "abc12345" (8) is accepted.
				if (wifiPwd.length() == 0) {
					ToastUtils.showToast(mContext, R.string.hotspot_pwd_null);
				} else if (wifiPwd.length() < 8) {
					ToastUtils.showToast(mContext, R.string.hotspot_pwd_length_hint);
				} else {
					// Stored on the shared WifiVo, so the 1106 command, the phone's own join and
					// the saved record all use this value.
					cStation_WifiVo.wPwd = wifiPwd;
					// When closeWifiApCheck(false) returns true, the request is sent only after
					// the user confirms the dialog. Otherwise it is sent at once.
					if (wifiUtils.closeWifiApCheck(false)) {
						otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

							@Override
							public void onSureClick() {
								/** // TODO 提交wifi请求 ( 把wiff信息推送到基站中 ) **/
								conDid = null;
								aLDialog.showDialog();
								// Command 1106 carries the SSID, authtype "1" and the password.
								// The device's reply comes back through callBackFileLists.
								CameraRequest.sendCommand(getDID(""), "1106",
										"sta_wifi_ssid", cStation_WifiVo.wSSID, "sta_wifi_authtype",
										"1", "sta_wifi_wpa_psk", cStation_WifiVo.wPwd);
							}

							@Override
							public void onCancelClick() {

							}
						}, getString(R.string.station_revised_conn_tips, "\r\n"));
					} else {
						/** // TODO 提交wifi请求 ( 把wiff信息推送到基站中 ) **/
						conDid = null;
						aLDialog.showDialog();
						// Same request as the confirmed branch, with conDid cleared first so the
						// later search can match again.
						CameraRequest.sendCommand(getDID(""), "1106",
								"sta_wifi_ssid", cStation_WifiVo.wSSID, "sta_wifi_authtype",
								"1", "sta_wifi_wpa_psk", cStation_WifiVo.wPwd);
					}
				}
				break;
			case -9100:
				finish();
				break;
			case CHANGE_CAMERA_WIFI_CONNECT: //  TODO 发送wiff信息到基站后的反馈故回调这到这里 「相机将连接到wiff」
				// If closeWifiApCheck(true) returns true, the join starts after 2 s. If it still
				// returns true then, a further 1.5 s sleep follows, for 3.5 s in all.
				if (wifiUtils.closeWifiApCheck(true)) {
					LogUtils.INSTANCE.d(TAG, "属于反向连接,正在关闭热点");
					vHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (wifiUtils.closeWifiApCheck(true)) {
								LogUtils.INSTANCE.d(TAG, "热点还是打开中(可能原因：当时属于开启热点中,无法进行关闭)");
								try {
									Thread.sleep(1500L);
								} catch (Exception e) {
								}
							}

							// wifi is reopened and the station join started only while the
							// activity is still alive.
							if (!isFinishing()) {
								if (wifiUtils != null) {
									wifiUtils.openWifi();
								}
								connStationBeforeShareOp();
							}
						}
					}, 2000L);
				} else {
					// No hotspot wait, so Wi-Fi is reopened and the join starts immediately.
					wifiUtils.openWifi();
					connStationBeforeShareOp();
				}
				break;
			}
		}
	};

	/**
	 * 连接摄像机之前的共享操作
	 */
	private void connStationBeforeShareOp() {
		// The device status is refreshed before the phone leaves its current network.
		CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));

		// The dialog may already be showing from the submit step, so it is shown only if hidden.
		if (!aLDialog.isShowing()) {
			aLDialog.showDialog();
		}

		// The config is kept in cWifiConfig, with the id from addNetwork, so the 1001 timeout can
		// remove it.
		cWifiConfig = wifiUtils.createWifiConfig(mContext, cStation_WifiVo.wSSID, cStation_WifiVo.wPwd, cStation_WifiVo.wType);
		int netWork_Id = wifiUtils.addNetwork(cWifiConfig);
		cWifiConfig.networkId = netWork_Id;
		LogUtils.INSTANCE.d(TAG, "有密码连接 netWork_Id : " + netWork_Id);

		// The flag and the timer are set only after the network is added. Either the first 110 for
		// the station SSID ends the wait, or 1001 fires after 20 s.
		isStationConnIng = true;
		setConnWifiTimer(true);
	}

	//  TODO 为监听SDK的回调对象, 相机已经连接到路由器ssid，去查找与当前设备ID是否一致
	@Override
	public void setSearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr,
			int port) {
		LogUtils.INSTANCE.i(TAG, "setSearchResult-> \t strDeviceID:" + strDeviceID + "\t cameraType:" + cameraType + "\t strName:"
				+ strName);
		// While conDid is set, further search results are ignored. The first result whose ID
		// equals getDID("") stops the device timer and the native search, then posts the camera
		// start.
		if (conDid == null) {
			if (getDID("").equals(strDeviceID)) {
				LogUtils.INSTANCE.d("TAG", "开始添加" + strDeviceID);
				conDid = strDeviceID;
				conIp = strIpAddr;
				setConnCameraTimer(false);
				NativeCaller.StopSearch(); //  已找到相机，关掉监听
				cameraHandler.sendEmptyMessage(HANDLE_CAMERA_SEND_START);
			}
		}
	}

	//  TODO 为监听SDK的回调对象 ，监听相机及连接状态 「相机是否连接路由器ssid」
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) /* PPPP状态回调 */
	{
		// Moves the callback onto cameraHandler. msgType becomes msg.what, and type 0 is the
		// connection status examined below.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);

		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Status callbacks use what 0. The timeout and start messages use 12 and 13, posted by the
	 * timer and by setSearchResult.
	 */
	private static final int HANDLE_CAMERA_CALL_BACK_STATUS = 0x00;
	private static final int HANDLE_CAMERA_SEND_START = 0xD;
	private static final int HANDLE_CAMERA_CONNECT_TIMEOUT = 0xC;


	private Handler cameraHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case HANDLE_CAMERA_CONNECT_TIMEOUT: //  12
				connFail();
				checkCameraState();
				break;
			case HANDLE_CAMERA_SEND_START: //  启动摄像机线程StartCameraThread
				// The camera connection runs on its own thread, and its outcome returns as a type
				// 0 status.
				Thread thread = new Thread(new StartCameraThread(getDID(""), "admin", ""));
				thread.start();
				break;
			case HANDLE_CAMERA_CALL_BACK_STATUS: //  TODO 为监听SDK的回调对象 ，监听相机及连接状态
				Bundle bd = msg.getData();
				int msgParam = bd.getInt("status_params");
				bd.getString("status_did");

				// Status 2 always closes the dialog and the timer. The success toast and finish
				// happen only if conDid is set, meaning this activity's search found the device.
				if (msgParam == 2) /* 设备在线 */
				{
					CameraConnectUtil.isConnectCamera = true;
					LogUtils.INSTANCE.d(TAG, "连接成功 conDid" + conDid);
					SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", true);
					aLDialog.cancelDialog();

					setConnCameraTimer(false);
					if (conDid != null) {
						ToastUtils.showToast(mContext, R.string.conn_station_success);
						conDid = null;

						finish();
					}
				} else if (msgParam == 5 ||
						msgParam == 3 ||
						msgParam == 6 ||
						msgParam == 7 ||
						msgParam == 8 ||
						msgParam == 4 ||
						msgParam == 9 ||
						msgParam == 10 ||
						msgParam == 7 ||
						msgParam == 4) {
					LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
					connFail();
					checkCameraState();
				}
			}
		}
	};

	protected ServiceConnection cameraAIDL = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(
					TAG, "CSettingStationConnActivity onServiceDisconnected => " +
							"name: %s", name
			);
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(
					TAG, "CSettingStationConnActivity onServiceConnected => " +
							"name: %s", name);
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			// From here on the service delivers search, status and command callbacks to this
			// activity.
			cameraService.setCSettingStationPwdDao(CSettingStationConnPwdActivity.this);
			isBindCService = true;
			// Checking at once means a device already offline shows the reconnect dialog as soon
			// as the service connects.
			checkCameraState();
		}
	};

	protected boolean isBindCService = false;

	/**
	 *  摄像机服务与当前activity进行绑定
	 */

	private void toggleSBind() {
		try {
			// The same method binds in onStart and unbinds in onStop; isBindCService is set as soon
			// as the bind request is accepted, so an onStop that comes before the connection
			// completes still unbinds.
			if (isBindCService) {/* 已绑定,还原,并取消绑定 */
				if (cameraService != null) {
					// The service's reference to this activity is released before unbinding.
					cameraService.unbindSetNull(CSettingStationConnPwdActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			} else {/* 绑定服务 */
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}

	/**
	 * Repeated calls add nothing, because each timer is null-checked and cleared.
	 */
	public void connFail() {
		aLDialog.cancelDialog();

		setConnWifiTimer(false);
		setConnCameraTimer(false);
	}

	public void checkCameraState() {
		// Only a result of -1 resets the connected flag and preference and shows the reconnect
		// dialog. Any other value leaves the screen unchanged.
		if (CameraUtils.checkOnLineMethod(sqlOperate, getDID("")) == -1) {
			// Any earlier dialog is dismissed first, so only one is shown at a time.
			if (otherDialog != null && otherDialog.isShowing()) {
				otherDialog.dismiss();
			}

			aLDialog.cancelDialog();
			CameraConnectUtil.isConnectCamera = false;
			SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
			otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {
					LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接");
					// Confirming opens CameraConnActivity with the intent built by ProIntentUtils.
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
				}

				@Override
				public void onCancelClick() {
					LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接");
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}

	@Override
	public void callBackFileLists(String ret) {
		// replaceCallData may return null, which is only logged. Malformed JSON or a missing key
		// ends in the catch.
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
		try {
			if (jsonRet != null) {
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
				// Only a 1106 reply with response "0" moves on to the Wi-Fi join, and any other
				// reply is ignored here.
				if (cmd.equals("1106")) {
					if (jsonObject.getString("response").equals("0")) {
						vHandler.sendEmptyMessage(CHANGE_CAMERA_WIFI_CONNECT);
					}
				}
			} else {
				LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}

	private Timer connCameraTimer;
	private TimerTask connCameraTask;

	/**
	 * true replaces any existing timer. The task first fires at 20000 ms and would repeat every
	 * 20000 ms, but the 1001 path calls connFail, which cancels it after one firing.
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
						LogUtils.INSTANCE.d(TAG, "Wifi 连接超时");
						// The Timer runs on its own thread, so the timeout goes through the
						// handler instead of touching the UI directly.
						wifiNewsCall.sendEmptyMessage(1001);
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "setConnWifiTimer - Error");
					}
				}
			};
			connWifiTimer.schedule(connWifiTask, 20000, 20000);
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
		}
	}

	/**
	 * Same pattern as setConnWifiTimer with a 22000 ms period. Its task posts
	 * HANDLE_CAMERA_CONNECT_TIMEOUT, and that path cancels the timer through connFail.
	 */
	private void setConnCameraTimer(boolean isOpen) {
		if (isOpen) {
			try {
				if (connCameraTimer != null) {
					connCameraTimer.cancel();
					connCameraTimer = null;
				}
				if (connCameraTask != null) {
					connCameraTask.cancel();
					connCameraTask = null;
				}
			} catch (Exception e) {
			}

			connCameraTimer = new Timer();
			connCameraTask = new TimerTask() {

				@Override
				public void run() {
					try {
						LogUtils.INSTANCE.d(TAG, "设备 连接超时");
						cameraHandler.sendEmptyMessage(HANDLE_CAMERA_CONNECT_TIMEOUT);
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "setConnCameraTimer - Error");
					}
				}
			};
			connCameraTimer.schedule(connCameraTask, 22000, 22000);
		} else {
			try {
				if (connCameraTimer != null) {
					connCameraTimer.cancel();
					connCameraTimer = null;
				}
				if (connCameraTask != null) {
					connCameraTask.cancel();
					connCameraTask = null;
				}
			} catch (Exception e) {
			}
		}
	}

}
