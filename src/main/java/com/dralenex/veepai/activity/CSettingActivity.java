/*
 * Shows and edits the settings of the connected camera, filling each row from the camera state and
 * Wi-Fi objects cached in ProObjectUtils and sending changes through CameraRequest. onStart draws
 * the screen from the cache and binds CameraService. On connect the activity registers itself as
 * the service's CSettingDao, queries commands 1002, 1000 and 1008, and checks that the camera is
 * still online. Replies arrive in callBackFileLists, which parses them, updates the cache and
 * posts codes to vHandler, and vHandler updates the views. The isUpdateIng flags allow one pending
 * request per operation, and onStop unbinds the service again.
 */
package com.dralenex.veepai.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.fragment.VeePaiFragment;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraType;
import vstc2.camera.CameraUtils;
import vstc2.camera.CameraVersionUtils;
import vstc2.camera.dao.CSettingDao;

public class CSettingActivity extends BaseActivity implements CSettingDao, View.OnClickListener
{
	private final String TAG          = CSettingActivity.class.getSimpleName();
	/**
	 * Set to this activity in onCreate before initValues, which needs it to build the loading
	 * dialog and WifiUtils.
	 */
	private Context       mContext;
	/**
	 * Holds the last dialog shown so checkCameraState can dismiss it before showing the
	 * dropped-camera notice.
	 */
	private Dialog        otherDialog;
	/**
	 * Assigned in onServiceConnected; toggleSBind uses it to detach the activity before unbinding.
	 */
	protected CameraService cameraService;
	/**
	 * One flag per pending camera request: 0 sound, 1 flip, 2 TF card format, 3 factory restore. A
	 * flag is true from the tap that sends the command until vHandler handles its reply, and
	 * checkCameraState clears them all.
	 */
	private boolean         isUpdateIng[]        = new boolean[4];
	/**
	 * -1 means unknown. Only a 1008 reply sets it, and only to 1, 2 or 5. It feeds the record-time
	 * hint and the recordTimePos extra.
	 */
	private int             recordFileDuration   = -1;
	/**
	 * Feature codes for checkCameraSuppor only, not message codes.
	 */
	private final int       RECORD_TIME_FCUNTION = 301,
			AUTO_SHUTDOWN_FUNCTION = 302;
	private final int       TFCARD_FORMAT_FUNCTION = 303,
			FC_RESTORE_FUNCTION = 304;
	
	private RelativeLayout acs_conn_setting_rela, acs_chotspot_rela,
			acs_quality_rela;
	private TextView acs_conn_state_tv, acs_chotspot_tv, acs_quality_tv,
			acs_freversal_tv;
	private ToggleButton acs_csound_togglebtn, acs_freversal_togglebtn,
			acs_autodown_togglebtn;
	private RelativeLayout acs_rtime_rela, acs_ashutdown_rela,
			acs_cversion_rela;
	private TextView acs_rtime_tv, acs_ashutdown_tv, acs_cversion_tv;
	private ImageView acs_cversion_igview;
	
	private RelativeLayout acs_tfformat_rela, acs_fcrestore_rela;
	/**
	 * Must run after setContentView. The separator line views are also looked up here so
	 * displayCameraFunction can hide them together with their rows.
	 */
	public void initViews()
	{
		acs_conn_setting_rela = (RelativeLayout) findViewById(R.id.acs_conn_setting_rela);
		acs_conn_state_tv = (TextView) findViewById(R.id.acs_conn_state_tv);
		acs_chotspot_rela = (RelativeLayout) findViewById(R.id.acs_chotspot_rela);
		acs_chotspot_tv = (TextView) findViewById(R.id.acs_chotspot_tv);
		acs_quality_rela = (RelativeLayout) findViewById(R.id.acs_quality_rela);
		acs_quality_tv = (TextView) findViewById(R.id.acs_quality_tv);
		acs_csound_togglebtn = (ToggleButton) findViewById(R.id.acs_csound_togglebtn);
		acs_freversal_tv = (TextView) findViewById(R.id.acs_freversal_tv);
		acs_freversal_togglebtn = (ToggleButton) findViewById(R.id.acs_freversal_togglebtn);
		acs_autodown_togglebtn = (ToggleButton) findViewById(R.id.acs_autodown_togglebtn);
		acs_rtime_rela = (RelativeLayout) findViewById(R.id.acs_rtime_rela);
		acs_rtime_tv = (TextView) findViewById(R.id.acs_rtime_tv);
		acs_ashutdown_rela = (RelativeLayout) findViewById(R.id.acs_ashutdown_rela);
		acs_ashutdown_tv = (TextView) findViewById(R.id.acs_ashutdown_tv);
		acs_cversion_rela = (RelativeLayout) findViewById(R.id.acs_cversion_rela);
		acs_cversion_igview = (ImageView) findViewById(R.id.acs_cversion_igview);
		acs_cversion_tv = (TextView) findViewById(R.id.acs_cversion_tv);
		acs_tfformat_rela = (RelativeLayout) findViewById(R.id.acs_tfformat_rela);
		acs_fcrestore_rela = (RelativeLayout) findViewById(R.id.acs_fcrestore_rela);
		
		acs_rtime_line = findViewById(R.id.acs_rtime_line);
		acs_ashutdown_line = findViewById(R.id.acs_ashutdown_line);
		acs_cversion_line = findViewById(R.id.acs_cversion_line);
		acs_tfformat_line = findViewById(R.id.acs_tfformat_line);
		acs_fcrestore_line = findViewById(R.id.acs_fcrestore_line);
	}
	
	public void initValues()
	{
		bHeadView.setTitle(getString(R.string.camera_setting));
		aLDialog = new AppLoadingDialog(mContext);
		// vHandler is given to the head view, so anything the head view posts is handled by the
		// same switch as camera replies.
		bHeadView.setHander(vHandler);
		wifiUtils = new WifiUtils(mContext);
	}
	
	/**
	 * Every row and toggle routes to onClick, which switches on the view id. A ToggleButton flips
	 * its checked state before its click listener runs, so onClick reads the new state.
	 */
	public void initListener()
	{
		acs_conn_setting_rela.setOnClickListener(this);
		acs_chotspot_rela.setOnClickListener(this);
		acs_quality_rela.setOnClickListener(this);
		acs_csound_togglebtn.setOnClickListener(this);
		acs_freversal_togglebtn.setOnClickListener(this);
		acs_autodown_togglebtn.setOnClickListener(this);
		acs_rtime_rela.setOnClickListener(this);
		acs_ashutdown_rela.setOnClickListener(this);
		acs_cversion_rela.setOnClickListener(this);
		acs_fcrestore_rela.setOnClickListener(this);
		acs_tfformat_rela.setOnClickListener(this);
	}
	
	/**
	 * No request code is acted on; results only reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			default:
				break;
		}
	}
	
	/**
	 * Starts from defaults (empty record hint, 5-minute shutdown, version badge hidden, plain flip
	 * label) and overwrites them only from whatever the cache holds. It is called on start and
	 * after every reply, so it must tolerate either cached object being absent.
	 */
	private void displayCameraParams()
	{
		// Left true so the default flip label is applied at the end; only a Z2 with version
		// mantissa 8 or more keeps the auto-reversal label.
		boolean isChangeFReversal = true;
		// Local app preference that defaults to true when it was never written; onClick writes it.
		boolean isAutoDown = SharePreferencesUtils.getBoolean(mContext,
				"autoDownFirmware", true);
		acs_autodown_togglebtn.setChecked(isAutoDown);
		String rfDHint = "";
		String autoShutdown = getString(R.string.format_min_time,
				Integer.valueOf(5));
		// Row visibility is fixed for the camera type before the row texts are filled.
		displayCameraFunction();
		acs_cversion_igview.setVisibility(View.GONE);
		if (ProObjectUtils.INSTANCE.isCameraStateVo())
		{
			CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
			// "1" shows 1080P, and any other value shows 720P.
			acs_quality_tv.setText(csVo.getResolution().equals(
					"1") ? "1080P" : "720P");
			// A mute value of "0" means sound is on, so the toggle is checked; onClick sends the
			// same mapping.
			acs_csound_togglebtn.setChecked(csVo.getMute().equals(
					"0"));
			// Any flip value other than "0" counts as flipped, which matches the "3"/"0" values
			// sent in onClick.
			acs_freversal_togglebtn.setChecked(!csVo.getFlip().equals(
					"0"));
			boolean isNew = CameraVersionUtils.INSTANCE
					.isCheckVersion(mContext);
			// When a newer firmware is known, the badge is shown and the new version replaces the
			// camera's own version text.
			acs_cversion_igview.setVisibility(isNew ? View.VISIBLE : View.GONE);
			acs_cversion_tv.setText(isNew ? CameraVersionUtils.INSTANCE
					.getNewVersion(mContext) : csVo.getVersion());
			// Z1 and Z2 always show 10 minutes. M1, S1 and V81 show the duration from the last
			// 1008 reply, or 2 when it is still -1. Other types leave the hint empty.
			switch (csVo.getCameraType())
			{
				case Z2:
				case Z1:
					rfDHint = getString(R.string.x_minute_hint, "10");
					break;
				case M1:
				case S1:
				case V81:
					if (recordFileDuration != -1)
					{
						rfDHint = getString(R.string.x_minute_hint,
								recordFileDuration);
					}
					else
					{
						rfDHint = getString(R.string.x_minute_hint,
								"2");
					}
					break;
				default:
					break;
			}
			int mVersion = csVo.getCameraVersionMantissa(csVo.getVersion());// 版本判断
			switch (csVo.getCameraType())
			{
				case Z2:
					isChangeFReversal = false;
					// For example, mantissa 8 sets the auto-reversal label and keeps the flag
					// false, while mantissa 7 restores the flag so the default label is written
					// below.
					if ((mVersion >= 8))
						acs_freversal_tv
								.setText(getString(R.string.frame_auto_reversal));
					else
						isChangeFReversal = true;
					break;
				default:
					break;
			}
			if (csVo.getAuto_shutdown_time() != null)
			{
				try
				{
					// A value that does not parse is swallowed by the empty catch and keeps the
					// 5-minute default.
					int aSTime = Integer.parseInt(csVo.getAuto_shutdown_time());
					// Only 1, 3, 5 and 10 are shown; a reply of 15, for example, still displays 5
					// minutes.
					switch (aSTime)
					{
						case 1:
						case 3:
						case 5:
						case 10:
							autoShutdown = getString(R.string.format_min_time,
									aSTime);
							break;
						default:
							break;
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		if (isChangeFReversal)
			acs_freversal_tv.setText(getString(R.string.open_frame_reversal));
		acs_rtime_tv.setText(rfDHint);
		acs_ashutdown_tv.setText(autoShutdown);
		// The Wi-Fi part is independent of the state part; either cache may be filled without the
		// other.
		if (ProObjectUtils.INSTANCE.isCameraWifiVo())
		{
			CameraWifiVo cwVo = ProObjectUtils.INSTANCE.cameraWifiVo;
			// Station mode shows the SSID the camera joined; otherwise the row shows the close
			// string.
			acs_conn_state_tv
					.setText(cwVo.isStation() ? cwVo.getSta_wifi_ssid()
							: getString(R.string.close));
			acs_chotspot_tv.setText(cwVo.getAp_wifi_ssid());
			// The connected-mode preference follows the camera's station flag here, and
			// checkCameraState writes false when the camera drops.
			SharePreferencesUtils.setBoolean(mContext,
					"pref_device_connected_mode", cwVo.isStation());
		}
	}

	/**
	 * Shows or hides the optional rows and their separators by camera type. Z2 hides record time,
	 * S1 shows all four, M1 and V81 hide auto shutdown, and Z1 hides all. These are the same sets
	 * checkCameraSuppor accepts. An unknown type or an empty cache leaves the layout untouched.
	 */
	private void displayCameraFunction()
	{
		if (ProObjectUtils.INSTANCE.isCameraStateVo())
		{
			CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
			switch (csVo.getCameraType())
			{
				case Z2:
					acs_rtime_rela.setVisibility(View.GONE);
					acs_ashutdown_rela.setVisibility(View.VISIBLE);
					acs_tfformat_rela.setVisibility(View.VISIBLE);
					acs_fcrestore_rela.setVisibility(View.VISIBLE);
					acs_rtime_line.setVisibility(View.GONE);
					acs_ashutdown_line.setVisibility(View.VISIBLE);
					acs_tfformat_line.setVisibility(View.VISIBLE);
					acs_fcrestore_line.setVisibility(View.VISIBLE);
					break;
				case S1:
					acs_rtime_rela.setVisibility(View.VISIBLE);
					acs_ashutdown_rela.setVisibility(View.VISIBLE);
					acs_tfformat_rela.setVisibility(View.VISIBLE);
					acs_fcrestore_rela.setVisibility(View.VISIBLE);
					acs_rtime_line.setVisibility(View.VISIBLE);
					acs_ashutdown_line.setVisibility(View.VISIBLE);
					acs_tfformat_line.setVisibility(View.VISIBLE);
					acs_fcrestore_line.setVisibility(View.VISIBLE);
					break;
				case V81:
					acs_rtime_rela.setVisibility(View.VISIBLE);
					acs_ashutdown_rela.setVisibility(View.GONE);
					acs_tfformat_rela.setVisibility(View.VISIBLE);
					acs_fcrestore_rela.setVisibility(View.VISIBLE);
					acs_rtime_line.setVisibility(View.VISIBLE);
					acs_ashutdown_line.setVisibility(View.GONE);
					acs_tfformat_line.setVisibility(View.VISIBLE);
					acs_fcrestore_line.setVisibility(View.VISIBLE);
					break;
				case M1:
					acs_rtime_rela.setVisibility(View.VISIBLE);
					acs_ashutdown_rela.setVisibility(View.GONE);
					acs_tfformat_rela.setVisibility(View.VISIBLE);
					acs_fcrestore_rela.setVisibility(View.VISIBLE);
					acs_rtime_line.setVisibility(View.VISIBLE);
					acs_ashutdown_line.setVisibility(View.GONE);
					acs_tfformat_line.setVisibility(View.VISIBLE);
					acs_fcrestore_line.setVisibility(View.VISIBLE);
					break;
				case Z1:
					acs_rtime_rela.setVisibility(View.GONE);
					acs_ashutdown_rela.setVisibility(View.GONE);
					acs_tfformat_rela.setVisibility(View.GONE);
					acs_fcrestore_rela.setVisibility(View.GONE);
					acs_rtime_line.setVisibility(View.GONE);
					acs_ashutdown_line.setVisibility(View.GONE);
					acs_tfformat_line.setVisibility(View.GONE);
					acs_fcrestore_line.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns true only when the cached camera type offers the feature, and shows a toast on every
	 * false result. For example, AUTO_SHUTDOWN_FUNCTION on a V81 gives false with the
	 * not-supported toast. With no cached state it shows the still-loading toast instead. An
	 * unknown fType is treated as unsupported.
	 */
	private boolean checkCameraSuppor(int fType)
	{
		boolean isSuppor = false;
		CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
		if (csVo != null)
		{
			CameraType cType = csVo.getCameraType();
			switch (fType)
			{
				case RECORD_TIME_FCUNTION:
					if (cType == CameraType.M1 || cType == CameraType.S1
							|| cType == CameraType.V81)
						isSuppor = true;
					break;
				case AUTO_SHUTDOWN_FUNCTION:
					if (cType == CameraType.Z2 || cType == CameraType.S1)
						isSuppor = true;
					break;
				case TFCARD_FORMAT_FUNCTION:
					if (cType == CameraType.M1 || cType == CameraType.Z2
							|| cType == CameraType.S1 || cType == CameraType.V81)
						isSuppor = true;
					break;
				case FC_RESTORE_FUNCTION:
					if (cType == CameraType.M1 || cType == CameraType.Z2
							|| cType == CameraType.S1 || cType == CameraType.V81)
						isSuppor = true;
					break;
				default:
					break;
			}
			if (!isSuppor)
				ToastUtils.showToast(mContext,
						getString(R.string.camera_not_supported));
		}
		else
		{
			ToastUtils.showToast(mContext,
					getString(R.string.get_camera_msg_ing));
		}
		return isSuppor;
	}
	
	/**
	 * msg.what codes for vHandler. Success and fail codes come in pairs per operation, and
	 * UPDATE_SETTING_PARAM only asks for a redraw.
	 */
	private final int ANALUSIS_FAIL = -11,
			UPDATE_SOUND_FAIL = 1, UPDATE_SOUND_SUCCESS = 2;
	private final int UPDATE_REVERSAL_FAIL = 3, UPDATE_REVERSAL_SUCCESS = 4;
	private final int TFCARD_FORMAT_FAIL = 5, TFCARD_FORMAT_SUCCESS = 6;
	private final int RESTORE_FACTORY_FAIL = 7, RESTORE_FACTORY_SUCCESS = 8;
	private final int SAVE_CAMERA_WIFI_MSG = 9,
			UPDATE_SETTING_PARAM = 200;
	/**
	 * Parsing callbacks never touch views; they post here. Each success case writes the toggle's
	 * value into the cached state before redrawing, so the redraw does not snap the toggle back.
	 */
	private Handler vHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case ANALUSIS_FAIL:
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext, R.string.analysis_camera_msg_fail);
					break;
				// Cached mute becomes "0" when the toggle is checked, the same value that was
				// sent.
				case UPDATE_SOUND_SUCCESS:
					ToastUtils.showToast(mContext, R.string.setting_success);
					isUpdateIng[0] = false;
					aLDialog.cancelDialog();
					ProObjectUtils.INSTANCE.cameraStateVo
							.setMute(acs_csound_togglebtn.isChecked() ? "0"
									: "1");
					displayCameraParams();
					break;
				case UPDATE_SOUND_FAIL:
					ToastUtils.showToast(mContext,
							R.string.setting_fail);
					isUpdateIng[0] = false;
					// The tap already flipped the toggle, so toggling again puts back the state
					// the camera still has.
					acs_csound_togglebtn.toggle();
					aLDialog.cancelDialog();
					break;
				case UPDATE_REVERSAL_SUCCESS:
					ToastUtils.showToast(mContext, R.string.setting_success);
					isUpdateIng[1] = false;
					aLDialog.cancelDialog();
					// "3" when checked and "0" otherwise, matching the value sent with command
					// 1110.
					ProObjectUtils.INSTANCE.cameraStateVo
							.setFlip(acs_freversal_togglebtn.isChecked() ? "3"
									: "0");
					displayCameraParams();
					break;
				case UPDATE_REVERSAL_FAIL:
					ToastUtils.showToast(mContext,
							R.string.setting_fail);
					isUpdateIng[1] = false;
					acs_freversal_togglebtn.toggle();
					aLDialog.cancelDialog();
					break;
				// A format result only clears the flag and hides the dialog; nothing on screen
				// depends on it.
				case TFCARD_FORMAT_SUCCESS:
					isUpdateIng[2] = false;
					ToastUtils.showToast(mContext,
							R.string.setting_success);
					aLDialog.cancelDialog();
					break;
				case TFCARD_FORMAT_FAIL:
					isUpdateIng[2] = false;
					ToastUtils.showToast(mContext,
							R.string.setting_fail);
					aLDialog.cancelDialog();
					break;
				case RESTORE_FACTORY_SUCCESS:
					isUpdateIng[3] = false;
					ToastUtils.showToast(mContext,
							R.string.setting_success);
					aLDialog.cancelDialog();
					// A factory reset may change the Wi-Fi, camera settings and record duration, so
					// all are queried again and the screen refreshes when the replies arrive.
					CameraRequest.sendCommand(getDID(""), "1002");// 查询wifi状态
					CameraRequest.sendCommand(getDID(""), "1000");
					CameraRequest.sendCommand(getDID(""), "1008");
					break;
				case RESTORE_FACTORY_FAIL:
					isUpdateIng[3] = false;
					ToastUtils.showToast(mContext, 
							R.string.setting_fail);
					aLDialog.cancelDialog();
					break;
				// Copies the cached access-point SSID, key and auth type into preferences only
				// when the cached entry was tagged with the current device id. A null or different
				// id skips the save.
				case SAVE_CAMERA_WIFI_MSG:
					try
					{
						CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE
								.getCutCameraWifiAp();
						if (cWifiVo != null)
						{
							String cUID = getDID(null);
							if (cWifiVo.cUid != null && cUID != null
									&& cWifiVo.cUid.equals(cUID))
							{
								SharePreferencesUtils.setString(mContext,
										"pref_ssid",
										cWifiVo.getAp_wifi_ssid());
								SharePreferencesUtils.setString(mContext,
										"pref_wifi_pwd",
										cWifiVo.getAp_wifi_wpa_psk());
								SharePreferencesUtils.setString(mContext,
										"pref_wifi_type",
										cWifiVo.getAp_wifi_authtype());
							}
						}
					}
					catch (Exception e)
					{
						LogUtils.INSTANCE.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error");
					}
					break;
				// Closes the screen; nothing in this class posts this code.
				case -9100:
					finish();
					break;
				case UPDATE_SETTING_PARAM:
					displayCameraParams();
					break;
				default:
					break;
			}
		}
	};
	
	private Handler oHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * Set from bindService's return and again on connect; toggleSBind reads it to decide whether
	 * to bind or unbind.
	 */
	protected boolean isBindCService = false;
	/**
	 * On connect, registers this activity as the CSettingDao so the service delivers replies here.
	 * It then queries Wi-Fi (1002), camera state (1000) and record duration (1008), and checks at
	 * once whether the camera is still listed online. A disconnect only logs and keeps the old
	 * service reference.
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			cameraService.setCSettingDao(CSettingActivity.this);
			isBindCService = true;
			CameraRequest.sendCommand(getDID(""), "1002");
			CameraRequest.sendCommand(getDID(""), "1000");
			CameraRequest.sendCommand(getDID(""), "1008");
			checkCameraState();
		}
	};
	
	/**
	 * Search results play no part on this screen.
	 */
	@Override
	public void setSearchResult(int cameraType, String strMac, String strName,
			String strDeviceID, String strIpAddr, int port)
	{
	}
	
	/**
	 * Packs the status into a Bundle and posts it to cameraHandler with msgType as what, so
	 * handling runs on that handler's thread. Only what 0 is acted on there.
	 */
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param)
	{
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Strips the reply with replaceCallData, parses it as JSON and branches on "cmd". Every
	 * outcome is posted to vHandler rather than applied to views. A missing key or malformed JSON
	 * lands in the outer catch and is only logged, so no success or fail code is posted for that
	 * reply.
	 */
	@Override
	public void callBackFileLists(String ret)
	{
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
		// The payload may carry the hotspot password, so only its presence is logged
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - jsonRet is null : %s", jsonRet == null);
		try
		{
			if (jsonRet != null)
			{
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
				// 1000 replaces the cached camera state; a null parse leaves the old state and
				// skips the redraw.
				if (cmd.equals("1000"))
				{
					CameraStateVo cStateVo = CameraJsonAnalyticalUtils
							.resolveCameraStateVo(jsonObject);
					if (cStateVo != null)
					{
						ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);
						vHandler.sendEmptyMessage(UPDATE_SETTING_PARAM);
					}
				}
				else if (cmd.equals("1008"))
				{
					// Reset first, so a failed or out-of-range reply falls back to the default
					// hint. For example, "10" is logged and leaves -1, so the hint shows 2
					// minutes.
					recordFileDuration = -1;
					try
					{
						if (jsonObject.getString("response").equals(
								"0"))
						{
							String recordItem = jsonObject
									.getString("record_file_duration");
							if ("1".equals(recordItem) 
									|| "2".equals(recordItem)
									|| "5".equals(recordItem))
							{
								recordFileDuration = Integer
										.parseInt(recordItem);
							}
							else
							{
								LogUtils.INSTANCE.d(TAG,
										"获取录制时长错误 -> recordItem：" + recordItem);
							}
						}
					}
					catch (Exception e)
					{
						LogUtils.INSTANCE.d(TAG, e, "获取录制时长 - Error");
					}
					// The redraw is sent even when parsing failed, so the hint always reflects the
					// reset value.
					vHandler.sendEmptyMessage(UPDATE_SETTING_PARAM);
				}
				else if (cmd.equals("1002"))
				{
					CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils
							.resolveCameraWifiVo(jsonObject);
					// The cache is set even when null, which clears stale Wi-Fi data, but the
					// redraw only happens for a parsed object.
					ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
					if (cWifiVo != null)
					{
						vHandler.sendEmptyMessage(UPDATE_SETTING_PARAM);
					}
					if (cWifiVo != null)
					{
						// The device id tag lets SAVE_CAMERA_WIFI_MSG confirm that the
						// access-point data belongs to this camera before saving it.
						cWifiVo.cUid = getDID(null);
						ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
						vHandler.sendEmptyMessage(SAVE_CAMERA_WIFI_MSG);
					}
					else
					{
						ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
					}
				}
				else if (cmd.equals("1110"))
				{
					// For 1110, 1112, 1120 and 1123, a response of "0" is success and any other
					// value is failure.
					if (jsonObject.getString("response").equals(
							"0"))
					{
						vHandler.sendEmptyMessage(UPDATE_REVERSAL_SUCCESS);
					}
					else
					{
						vHandler.sendEmptyMessage(UPDATE_REVERSAL_FAIL);
					}
				}
				else if (cmd.equals("1112"))
				{
					if (jsonObject.getString("response").equals(
							"0"))
					{
						vHandler.sendEmptyMessage(UPDATE_SOUND_SUCCESS);
					}
					else
					{
						vHandler.sendEmptyMessage(UPDATE_SOUND_FAIL);
					}
				}
				else if (cmd.equals("1120"))
				{// 恢复出厂设置
					if (jsonObject.getString("response").equals(
							"0"))
					{
						vHandler.sendEmptyMessage(RESTORE_FACTORY_SUCCESS);
					}
					else
					{
						vHandler.sendEmptyMessage(RESTORE_FACTORY_FAIL);
					}
				}
				else if (cmd.equals("1123"))
				{// 格式化TF卡
					if (jsonObject.getString("response").equals(
							"0"))
					{
						vHandler.sendEmptyMessage(TFCARD_FORMAT_SUCCESS);
					}
					else
					{
						vHandler.sendEmptyMessage(TFCARD_FORMAT_FAIL);
					}
				}
			}
			else
			{
				LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
			}
		}
		catch (Exception e)
		{
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}
	
	/**
	 * 处理PPPP状态消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler cameraHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			// Only what 0 is handled. A param of 2 marks the camera connected; each listed param
			// triggers an online check; any other param is ignored.
			switch (msg.what)
			{
				case 0:
					Bundle bd = msg.getData();
					int msgParam = bd
							.getInt("status_params");
					final String did = bd
							.getString("status_did");
					if (msgParam == 2)
					{
						CameraConnectUtil.isConnectCamera = true;
					}
					else if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 7 
							|| msgParam == 8 || msgParam == 4 || msgParam == 9 || msgParam == 10
							|| msgParam == 7 || msgParam == 4)// 摄像机断开
					{
						LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
						checkCameraState();
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 摄像头干掉判断
	 */
	public void checkCameraState()
	{
		// A result of -1 means the device id is not in the online list. Any other result does
		// nothing. On -1 it dismisses open dialogs, drops all pending flags, marks the camera
		// disconnected and offers to reconnect through CameraConnActivity.
		int hasNum = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
		if (hasNum == -1)
		{// 不在列表中
			if (otherDialog != null && otherDialog.isShowing())
				otherDialog.dismiss();
			aLDialog.cancelDialog();
			// A fresh array of the same length has every flag false, so new requests can be sent
			// after reconnecting.
			isUpdateIng = new boolean[isUpdateIng.length];
			CameraConnectUtil.isConnectCamera = false;
			SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode",
					false);
			otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack()
			{
				@Override
				public void onSureClick()
				{
					LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接");
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
							CameraConnActivity.class));
				}
				
				@Override
				public void onCancelClick()
				{
					LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接");
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}
	
	/**
	 * Binds when unbound and unbinds when bound. onStart and onStop each call it once, so the flag
	 * keeps the calls paired. Before unbinding it passes this class's name to the service. If
	 * bindService returns false the flag stays false and the next call tries to bind rather than
	 * unbind. Exceptions are only logged.
	 */
	private void toggleSBind()
	{
		try
		{
			// 绑定CameraService
			if (isBindCService)
			{
				if (cameraService != null)
				{
					cameraService.unbindSetNull(CSettingActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		}
		catch (Exception e)
		{
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}
	
	private WifiUtils wifiUtils;
	/**
	 * Separator lines that displayCameraFunction shows and hides together with their rows.
	 */
	private View acs_rtime_line, acs_ashutdown_line, acs_cversion_line;
	private View acs_tfformat_line, acs_fcrestore_line;
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.acs_conn_setting_rela:// WIFI连设置
				intent = ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, 
						CSettingStationConnActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.acs_chotspot_rela:// WIFI热点设置
				intent = ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, 
						CSettingHotspotActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.acs_quality_rela:// 视频质量
				intent = new Intent(mContext, CSettingQualityActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.acs_csound_togglebtn:// 摄像头声音
				// A second tap while a request is pending is not sent, and the toggle is flipped
				// back.
				if (isUpdateIng[0])
				{
					ToastUtils.showToast(mContext, R.string.wait_before_op_result);
					acs_csound_togglebtn.toggle();// not sent, so the tap is undone
				}
				else
				{
					isUpdateIng[0] = true;
					aLDialog.show();
					// Sends the new state at once. The reply to 1112 clears the flag and either
					// confirms the change or reverts the toggle.
					CameraRequest.sendGoableCommand(
							getDID(""),
							"1112",
							"mute",
							acs_csound_togglebtn.isChecked() ? "0"
									: "1");
				}
				break;
			case R.id.acs_freversal_togglebtn:// 摄侧头图像翻转
				if (isUpdateIng[1])
				{
					ToastUtils.showToast(mContext, R.string.wait_before_op_result);
					acs_freversal_togglebtn.toggle();// not sent, so the tap is undone
				}
				else
				{
					isUpdateIng[1] = true;
					aLDialog.show();
					// Flip is sent as "3" when checked and "0" otherwise; the reply comes back as
					// 1110.
					CameraRequest.sendGoableCommand(
							getDID(""),
							"1110",
							"flip",
							acs_freversal_togglebtn.isChecked() ? "3"
									: "0");
				}
				break;
			case R.id.acs_autodown_togglebtn:// 自动下载固件
				// Only stores the local preference; no command reaches the camera.
				boolean isCheck = acs_autodown_togglebtn.isChecked();
				SharePreferencesUtils.setBoolean(mContext,
						"autoDownFirmware", isCheck);
				break;
			case R.id.acs_rtime_rela:// 录制视频时长
				if (checkCameraSuppor(RECORD_TIME_FCUNTION))
				{
					intent = new Intent(mContext, CSettingRecordTimeActivity.class);
					// Passes -1 when no duration has been read yet.
					intent.putExtra("recordTimePos", recordFileDuration);
					mContext.startActivity(intent);
				}
				break;
			case R.id.acs_ashutdown_rela:// 自动关机时长
				if (checkCameraSuppor(AUTO_SHUTDOWN_FUNCTION))
				{
					intent = new Intent(mContext, CSettingAutoShutdownActivity.class);
					mContext.startActivity(intent);
				}
				break;
			case R.id.acs_cversion_rela:// 固件
				// When isConnectAphot is false and the camera is connected, the update screen
				// opens if the cached Wi-Fi is in station mode or closeWifiApCheck(false) returns
				// true. A disconnected camera gets the reconnect dialog. When isConnectAphot is
				// true, a dialog offers the station setup screen instead.
				if (!WifiUtils.isConnectAphot(mContext))
				{
					if (CameraConnectUtil.isConnectCamera)
					{
						CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.cameraWifiVo;
						if ((cWifiVo != null && cWifiVo.isStation())
								|| wifiUtils.closeWifiApCheck(false))
						{
							intent = new Intent(mContext, CSettingVersionUpdateActivity.class);
							mContext.startActivity(intent);
						}
					}
					else
					{
						otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack()
						{
							@Override
							public void onSureClick()
							{
								mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(
										mContext, CameraConnActivity.class));
							}
							
							@Override
							public void onCancelClick()
							{
							}
						}, getString(R.string.camera_dropped_rconn_hint));
					}
				}
				else
				{
					otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack()
					{
						@Override
						public void onSureClick()
						{
							mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
									CSettingStationConnActivity.class));
						}
						
						@Override
						public void onCancelClick()
						{
						}
					}, getString(R.string.conn_station_cversion_update));
				}
				break;
			case R.id.acs_tfformat_rela:// TF卡格式化
				// The support check and pending check run only after the user confirms.
				// VeePaiFragment.isTipsTFCardStatus is cleared before command 1123 is sent, and
				// the reply clears flag 2.
				otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack()
				{
					@Override
					public void onSureClick()
					{
						if (checkCameraSuppor(TFCARD_FORMAT_FUNCTION))
						{
							if (isUpdateIng[2])
							{
								ToastUtils.showToast(mContext, getString(R.string.wait_before_op_result));
							}
							else
							{
								VeePaiFragment.isTipsTFCardStatus = false;
								isUpdateIng[2] = true;
								aLDialog.show();
								CameraRequest.sendCommand(getDID(""), "1123");
							}
						}
					}
					@Override
					public void onCancelClick()
					{
					}
				}, getString(R.string.tfcard_format));
				break;
			case R.id.acs_fcrestore_rela:// 恢复出厂设置
				// Same confirmation flow as formatting. A success reply to 1120 makes vHandler
				// query Wi-Fi, state and record duration again.
				otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack()
				{
					@Override
					public void onSureClick()
					{
						if (checkCameraSuppor(FC_RESTORE_FUNCTION))
						{
							if (isUpdateIng[3])
							{
								ToastUtils.showToast(mContext, getString(R.string.wait_before_op_result));
							}
							else
							{
								isUpdateIng[3] = true;
								aLDialog.show();
								CameraRequest.sendCommand(getDID(""), "1120");
							}
						}
					}
					@Override
					public void onCancelClick()
					{
					}
				}, getString(R.string.restore_camera_factory_setting));
				break;
			default:
				break;
		}
	}
	

	/**
	 * Back finishes the screen directly and consumes the event; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The order matters: the layout must exist before initViews, and mContext and bHeadView must
	 * be set before initValues uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		initViews();
		initValues();
		initListener();
	}
	
	/**
	 * Draws last-known cached values first so the screen is filled while the service binds;
	 * replies then redraw it.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		displayCameraParams();
		toggleSBind();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * Asks for current version data on every resume; displayCameraParams reads the result through
	 * isCheckVersion.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		CameraVersionUtils.INSTANCE.requestCurrent(mContext);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Unbinds here, pairing with the bind in onStart, so the service stops delivering to a stopped
	 * screen.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		toggleSBind();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
