/*
 * Lets the user change the camera's own hotspot name and password. initValues fills the fields
 * from ProObjectUtils.cameraWifiVo. submit validates the input and, once the user confirms, sends
 * command 1107 through CameraRequest. The reply comes back through CameraService in
 * callBackFileLists, which posts SETTING_SUCCESS or SETTING_FAIL to vHandler. The service is bound
 * in onStart and unbound in onStop. While bound, the activity is registered as the service's
 * CSettingHotspotDao and follows connection status through setPPPPMsgNotifyData and cameraHandler.
 */
package com.dralenex.veepai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.CSettingHotspotDao;

/**
 * Screen for the camera's own hotspot (AP): shows its name and password, checks the new ones and
 * sends them to the camera with 1107.
 */
public class CSettingHotspotActivity extends BaseActivity implements CSettingHotspotDao, View.OnClickListener {

	private final String TAG = CSettingHotspotActivity.class.getSimpleName();
	private TextView acshs_cssid_tv;
	private EditText acshs_apssid_edit, acshs_appwd_edit;
	private ToggleButton acshs_pwd_togglebtn;
	private LinearLayout acshs_pwd_linear;

	/**
	 * These defaults leave the fields empty and the password row hidden when there is no camera
	 * Wi-Fi data. submit compares the input against them to find out whether anything changed.
	 */
	private String apSSID = "", apType = "0", apPwd = "";// 相机当前的热点
	/**
	 * Filled by submit just before the command goes out and read back on SETTING_SUCCESS, so the
	 * values stored locally match the ones sent to the camera.
	 */
	private String uSSID, uType, uPwd;// 提交的热点
	private final int SETTING_FAIL = 300, SETTING_SUCCESS = 301;

	/**
	 * Handles header clicks and the 1107 result. The result is posted here so that the dialog,
	 * toast and finish calls run on the main thread.
	 */
	private Handler vHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case BaseHeadView.CLICK_GOBACK:
				finish();
				break;
			case BaseHeadView.CLICK_SUBMIT:
				submit();
				break;
			case SETTING_FAIL:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.setting_fail);
				break;
			case SETTING_SUCCESS:
				aLDialog.cancelDialog();
				// 相机以新的热点重启；重新连接时找新的热点
				CameraWifiVo cwVo = ProObjectUtils.INSTANCE.cameraWifiVo;
				if (cwVo != null) {
					cwVo.setAp_wifi_ssid(uSSID);
					cwVo.setAp_wifi_authtype(uType);
					cwVo.setAp_wifi_wpa_psk(uPwd);
				}
				// The new values are saved in shared preferences as well as in the in-memory
				// camera object.
				SharePreferencesUtils.setString(mContext, "pref_ssid", uSSID);
				SharePreferencesUtils.setString(mContext, "pref_wifi_pwd", uPwd);
				SharePreferencesUtils.setString(mContext, "pref_wifi_type", uType);
				ToastUtils.showToast(mContext, R.string.setting_success);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting_hotspot);
		bHeadView = new BaseHeadView(this, BaseHeadView.CAMERA_HOTSPOT);
		initViews();
		initValues();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// toggleSBind flips on isBindCService, so it binds here and unbinds in onStop; this relies
		// on the two calls alternating.
		toggleSBind();
	}

	@Override
	protected void onStop() {
		super.onStop();
		toggleSBind();
	}

	@Override
	public void onClick(View v) {
	}

	public void initViews() {
		acshs_cssid_tv = (TextView) findViewById(R.id.acshs_cssid_tv);
		acshs_apssid_edit = (EditText) findViewById(R.id.acshs_apssid_edit);
		acshs_appwd_edit = (EditText) findViewById(R.id.acshs_appwd_edit);
		acshs_pwd_togglebtn = (ToggleButton) findViewById(R.id.acshs_pwd_togglebtn);
		acshs_pwd_linear = (LinearLayout) findViewById(R.id.acshs_pwd_linear);
	}

	public void initValues() {
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.hotspot_setting));
		bHeadView.setSubmitTitle(getString(R.string.confirm));
		bHeadView.setHander(vHandler);
		aLDialog = new AppLoadingDialog(mContext);
		// If there is no camera Wi-Fi object, the field defaults stay in place.
		if (ProObjectUtils.INSTANCE.isCameraWifiVo()) {
			CameraWifiVo cwVo = ProObjectUtils.INSTANCE.cameraWifiVo;
			apSSID = cwVo.getAp_wifi_ssid();
			apType = cwVo.getAp_wifi_authtype();
			apPwd = cwVo.getAp_wifi_wpa_psk();
		}
		acshs_cssid_tv.setText(apSSID);
		acshs_apssid_edit.setText(apSSID);
		acshs_appwd_edit.setText(apPwd);
		// authtype "0" 为无密码
		boolean isPwd = !"0".equals(apType);
		// The state is set before the listener is attached, so the initial row visibility comes
		// from the next line and not from the callback.
		acshs_pwd_togglebtn.setChecked(isPwd);
		acshs_pwd_linear.setVisibility(isPwd ? View.VISIBLE : View.GONE);
		acshs_pwd_togglebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				acshs_pwd_linear.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 检查并提交热点 **/
	private void submit() {
		// The name is trimmed but the password is not, so spaces at either end of the password are
		// sent as typed.
		String ssid = acshs_apssid_edit.getText().toString().trim();
		boolean isPwd = acshs_pwd_togglebtn.isChecked();
		// With the toggle off, the password is always sent as "", whatever the field holds.
		String pwd = isPwd ? acshs_appwd_edit.getText().toString() : "";
		if (ssid.length() == 0) {
			ToastUtils.showToast(mContext, R.string.hotspot_ssid_null);
			return;
		}
		if (!WifiUtils.cameraFilter(ssid, false)) {
			ToastUtils.showToast(mContext, R.string.ap_name_prefix_rules);
			return;
		}
		if (isPwd) {
			// isWifiPwd returns -1 for an empty password and 200 for an accepted one; any other
			// code shows the length hint.
			int pState = AppCommonUtils.isWifiPwd(pwd);
			if (pState == -1) {
				ToastUtils.showToast(mContext, R.string.hotspot_pwd_null);
				return;
			} else if (pState != 200) {
				ToastUtils.showToast(mContext, R.string.hotspot_pwd_length_hint);
				return;
			}
		}
		// The auth type is derived from the current one. With the password on and apType "0", it
		// becomes "2"; with the password on and apType "4", it stays "4"; with the password off,
		// it is always "0".
		String type = isPwd ? ("0".equals(apType) ? "2" : apType) : "0";
		// Nothing is sent when the name and type match the current ones and the password is off or
		// unchanged.
		if (ssid.equals(apSSID) && type.equals(apType) && (!isPwd || pwd.equals(apPwd))) {
			ToastUtils.showToast(mContext, R.string.hotspot_ssid_equals);
			return;
		}
		// These are stored before the confirm dialog opens because the success handler reads them
		// later, after the reply arrives.
		uSSID = ssid;
		uType = type;
		uPwd = pwd;
		DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
			@Override
			public void onSureClick() {
				aLDialog.show();
				// The loading dialog stays open until a 1107 reply is handled or checkCameraState
				// finds the camera offline.
				CameraRequest.sendCommand(getDID(""), "1107", "ap_wifi_ssid", uSSID, "ap_wifi_authtype", uType,
						"ap_wifi_wpa_psk", uPwd);
			}

			@Override
			public void onCancelClick() {
			}
		}, getString(R.string.ap_revised_tips));
	}

	/** CameraService **/
	@Override
	public void callBackFileLists(String ret) {
		// Only replies whose cmd is 1107 are acted on; a response of "0" counts as success and any
		// other value as failure. Parse exceptions are only logged.
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
		try {
			if (jsonRet != null) {
				JSONObject jsonObject = new JSONObject(jsonRet);
				if (jsonObject.getString("cmd").equals("1107")) {
					vHandler.sendEmptyMessage(jsonObject.getString("response").equals("0") ? SETTING_SUCCESS : SETTING_FAIL);
				}
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}

	@Override
	public void setSearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
		// 该界面不搜索摄像头
	}

	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// The status is packed into a Message for cameraHandler: msgType becomes what, and param
		// and did go into the bundle.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/** 绑定/解绑 CameraService **/
	private void toggleSBind() {
		try {
			// On unbind, the service's reference to this activity is cleared first, then the
			// connection is released and the flag reset.
			if (isBindCService) {
				if (cameraService != null) {
					cameraService.unbindSetNull(CSettingHotspotActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				// The flag takes bindService's return value, so a failed bind leaves it false and
				// the next toggle tries to bind again.
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}

	protected boolean isBindCService = false;
	protected CameraService cameraService;
	protected ServiceConnection cameraAIDL = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG, "onServiceDisconnected => name: %s", name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			// The activity registers itself to receive camera callbacks, then checks right away
			// whether the camera is still online.
			cameraService.setCSettingHotspotDao(CSettingHotspotActivity.this);
			isBindCService = true;
			checkCameraState();
		}
	};

	private Handler cameraHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Only messages with what 0 are read. A param of 2 marks the camera connected, and a
			// param from 3 to 10 triggers an online check.
			if (msg.what == 0) {
				int msgParam = msg.getData().getInt("status_params");
				if (msgParam == 2) {
					CameraConnectUtil.isConnectCamera = true;
				} else if (msgParam >= 3 && msgParam <= 10) {
					checkCameraState();
				}
			}
		}
	};

	public void checkCameraState() {
		// A result of -1 is treated as offline. The loading dialog is closed, both connection
		// flags are cleared, and the user is offered the way to CameraConnActivity.
		if (CameraUtils.checkOnLineMethod(sqlOperate, getDID("")) == -1) {
			aLDialog.cancelDialog();
			CameraConnectUtil.isConnectCamera = false;
			SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
				}

				@Override
				public void onCancelClick() {
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}
}
