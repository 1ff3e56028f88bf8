/*
 * Runs the device-connection screen. It binds to CameraService so that LAN search results and P2P
 * status callbacks reach this activity, lets the user pick a discovered camera or a Wi-Fi network
 * from a choice dialog, and starts a connection thread for the chosen device. Three handlers move
 * the work onto the main thread: cameraHandler reacts to device status and timeouts, wifiNewsCall
 * to Wi-Fi scan and connect events, and vHandler to UI steps such as the hotspot check and the
 * AP-mode connect. The fields isConnCameraIng, isViaWifiConn and conDid together decide which
 * search results may start a connection, and conDid limits each attempt to one started device.
 * Once the device reports online, the screen moves to step 1 and then either finishes or opens the
 * hotspot screen.
 */
package com.dralenex.veepai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.CameraChoiceCallBack;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.WifiConnCallBack;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CameraChoiceDialog;
import com.dralenex.veepai.widgets.WifiConnInputPwdDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.camera.dao.CameraConnDao;
import vstc2.nativecaller.NativeCaller;

/***
 * 
 * 连接设备
 */
public class CameraConnActivity extends BaseActivity implements CameraConnDao, View.OnClickListener, CameraChoiceCallBack, WifiConnCallBack {

	/**
	 * TAG is used for general logs, and CONN_MSG_TAG for logs that trace the connection flow.
	 */
	private final String TAG = "CameraConnActivity";
	private final String CONN_MSG_TAG = "CONN_MSG";

	private Context mContext;
	
	/**
	 * Set in onServiceConnected and cleared to null by toggleSBind when it unbinds, so it must be
	 * null-checked before use, as CONN_CAMERA_AP_MODE does.
	 */
	protected CameraService cameraService;
	
	private TextView acc_cprocess_tv; // 讲解连接步骤
	private ImageView acc_cprocess_igview; // 讲解连接图片
	
	private TextView acc_ccountdown_tv; // 倒计时开始跳转
	private TextView acc_cmulti_tv; // 连接不同设备
	private Button acc_conn_btn; // 连接
	
	private CameraChoiceDialog ccDialog; // 摄像机选择对话框
	private WifiConnInputPwdDialog wifiInputDialog; //wifi输入密码对话框
	
	/**
	 * Static, so the value outlives this instance; initValues resets it to true. When true, a
	 * Wi-Fi connect event (110) for a camera network starts the AP connect. When false, a
	 * cancelled hotspot screen finishes this activity instead of returning to step 0.
	 */
	public static boolean isAutoConnWifi = true; //是否自动连接wifi
	
	/**
	 * Each Timer is paired with its TimerTask, and the matching set*Timer method cancels both
	 * before it schedules a new pair, so at most one task per pair is pending.
	 */
	private Timer scanWifiTimer;
	private TimerTask scanWifiTask;

	private Timer connWifiTimer;
	private TimerTask connWifiTask;
	
	private Timer connCameraTimer;
	private TimerTask connCameraTask;

	private Timer countDownTimer;
	private TimerTask countDownTask;
	
	/**
	 * isConnCameraIng is true while a connection attempt runs. isViaWifiConn is true only for
	 * AP-mode attempts, the only kind in which setSearchResult may start the connection. conDid
	 * holds the DID that addCamera already started; null means none has started yet.
	 */
	private boolean isConnCameraIng = false;
	private boolean isViaWifiConn = false;
	private String conDid = null;
	
	/**
	 * Static; setSearchResult records cameras only while this is true, and callers set it false
	 * while they clear the two collections below.
	 */
	public static boolean isAllowAddLAN = true;
	/**
	 * The list keeps the order handed to the choice dialog, and the map is keyed by name plus DID,
	 * for example "WIFICAM" followed by the device ID, so entries can be looked up by that pair.
	 */
	private ArrayList<CameraVo> listLANCameras = new ArrayList<CameraVo>();
	private HashMap<String,CameraVo> mapLANCameras = new HashMap<String, CameraVo>();
	
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();
	
	private WifiUtils wifiUtils; // WIFI 扫描工具类
	/**
	 * Starts at -1 so that the first toggleView(0) call does not match the current step and
	 * applies. Step 0 is the hotspot step and step 1 is the network step.
	 */
	private int vPos = -1; // 当前位置
	/**
	 * Lets gotoVeePai finish the activity at most once, even when both the countdown and step 1
	 * reach it.
	 */
	private boolean isGoto = false; // 是否跳转
	
	/**
	 * Reset to 3 by setCountdownTimer(true) and decremented once on each one-second tick.
	 */
	private int countDown = 3; // 倒计时 S
	private WifiVo cWifiVo = new WifiVo();
	private WifiConfiguration cWifiConfig = null;

	/**
	 * What-codes for vHandler. CHECK_HOTSOPT_STATE only runs the hotspot check, while
	 * CONN_CHECK_HOTSOPT_STATE runs the same check and then goes on to connect.
	 */
	private final int COUNT_DOWN_WHAT = 1;
	private final int NOTIFY_CAMERA_ADAPTER = 2;
	private final int SAVE_CAMERA_WIFI_MSG = 8;
	private final int CONN_CAMERA_AP_MODE = 9;
	
	private final int CHECK_HOTSOPT_STATE = 10;
	private final int CONN_CHECK_HOTSOPT_STATE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_conn);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		// initViews must run before initValues, because initValues calls toggleView(0), which
		// writes to these views.
		initViews();
		initValues();
		initListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the 4-second Wi-Fi scan, binds the service, empties the LAN camera records and
		// restarts the native search, so the dialog only shows devices found since this start.
		setScanTimer(true);
		toggleSBind();
		// Adding is switched off while the collections are cleared, so setSearchResult does not
		// add to them midway.
		isAllowAddLAN = false;
		mapLANCameras.clear();
		mapLANCameras.put(null, null);
		listLANCameras.clear();
		isAllowAddLAN = true;
		toggleSearch(true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.INSTANCE.d(CONN_MSG_TAG, "是否连接上热点：" + CameraConnectUtil.isConnectWifiSpot);
		// If the hotspot flag is not set, the hotspot check runs each time the screen returns to
		// the foreground.
		if(!CameraConnectUtil.isConnectWifiSpot){
			vHandler.sendEmptyMessage(CHECK_HOTSOPT_STATE);
		}
		// Set true here and set false in onDestroy.
		MainActivity.isStayWifiOpActivity = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Undoes onStart in reverse: it stops scanning and search, and toggleSBind unbinds because
		// onStart bound.
		setScanTimer(false);
		
		toggleSearch(false);
		toggleSBind();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown and camera-timeout timers so that their tasks do not post to the
		// handlers once the activity is gone.
		setCountdownTimer(false);
		setConnCameraTimer(false);
		toggleSearch(false);
		MainActivity.isStayWifiOpActivity = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = true;
		// Back finishes through finishResult(true), which gives RESULT_CANCELED unless a camera is
		// already connected. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishResult(true);
		} else {
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acc_conn_btn: // 连接摄像机下一步
			// At step 0 the button runs the hotspot check and then connects. At step 1 in AP mode
			// it needs a SIM before it opens the hotspot screen (request 1003); without AP mode it
			// finishes the activity.
			switch (vPos) {
			case 0: // 连接AP
				vHandler.sendEmptyMessage(CONN_CHECK_HOTSOPT_STATE);
				break;
			case 1: // 连接网络
				if(CameraConnectUtil.isApMode){ //AP模式，跳到摄像机热点界面
					if(!ProUtils.isSimReady(mContext)){
						ToastUtils.showToast(mContext, R.string.sim_not_exist_hotspot);
					}else{
						setCountdownTimer(false);
						Intent intent = new Intent(mContext,CameraConnWifiSpotActivity.class);
						startActivityForResult(intent, 1003);
					}
				}else{
					gotoVeePai();
				}

				break;
			}
			break;
		case R.id.acc_cmulti_tv: // 连接不同设备
			// Runs the hotspot check first, then shows the dialog with the LAN cameras found so
			// far.
			vHandler.sendEmptyMessage(CHECK_HOTSOPT_STATE);
			ccDialog.showDialog(listLANCameras);
			break;
		}
	}

	/**
	 * 获取view控件
	 */
	public void initViews() {
	
		acc_cprocess_igview = (ImageView) findViewById(R.id.acc_cprocess_igview);
		acc_cprocess_tv = (TextView) findViewById(R.id.acc_cprocess_tv);
		
		acc_ccountdown_tv = (TextView) findViewById(R.id.acc_ccountdown_tv);
		
		acc_cmulti_tv = (TextView) findViewById(R.id.acc_cmulti_tv);
		acc_conn_btn = (Button) findViewById(R.id.acc_conn_btn);
	}

	/**
	 * 设置初始化的值
	 */
	public void initValues() {
		// Static flags keep values from earlier instances, so they are reset here for a fresh
		// attempt.
		isAllowAddLAN = true;
		CameraConnectUtil.isConnectWifiSpot = false;
		// Search stays off until onStart turns it on.
		toggleSearch(false);
		isAutoConnWifi = true;
		bHeadView.setTitle(getString(R.string.conn_devices));
		
		// wifi状况监听
		if (isWifiListen) {
			super.setWifiHandler(wifiNewsCall);
		}
	
		aLDialog = new AppLoadingDialog(mContext);
		// vHandler also handles -9100 by finishing the activity the same way the back key does.
		bHeadView.setHander(vHandler);
		
		wifiUtils = new WifiUtils(mContext);

		wifiInputDialog = new WifiConnInputPwdDialog(mContext);
		ccDialog = new CameraChoiceDialog(mContext, this, this);
		
		// Shows step 0; this takes effect because vPos starts at -1.
		toggleView(0);
	}

	/**
	 * 设置监听事件
	 */
	public void initListener() {
		acc_conn_btn.setOnClickListener(this);
		acc_cmulti_tv.setOnClickListener(this);
	}
	
	/**
	 * 点击摄像机响应方法
	 */
	@Override
	public void clickCallBack(int pos, CameraVo cameraVo) {
		// Stops any P2P session for the stored DID and marks this as a direct attempt
		// (isViaWifiConn false), so search results cannot start a second connection. conDid is
		// cleared so addCamera accepts the pick, and the 20 s timeout starts before the connect
		// thread. The default user is "admin" with an empty password.
		ccDialog.cancelDialog();
		NativeCaller.StopPPPP(getDID(""));
		isViaWifiConn = false;
		isConnCameraIng = true;
		conDid = null;
		aLDialog.showDialog();
		String strDevName = cameraVo.cName;
		String strDeviceID = cameraVo.cdid;
		String strIpAddr = cameraVo.cIpAddr;
		setConnCameraTimer(true);
		addCamera(strDevName, strDeviceID, "admin", "", strIpAddr);
	}

	/**
	 * 点击wifiVo响应方法
	 */
	@Override
	public void clickCallBack(int pos, WifiVo wifiVo) {
		try {
			// If the chosen network is already the current one, the AP connect runs directly;
			// otherwise the network is joined first. Any exception just closes the dialog.
			if (WifiUtils.getSSID(mContext).equals(wifiVo.wSSID)) {
				ccDialog.cancelDialog();
				aLDialog.showDialog();
				isConnCameraIng = false;
				isViaWifiConn = false;
				vHandler.sendEmptyMessage(CONN_CAMERA_AP_MODE);
			} else {
				isConnCameraIng = false;
				isViaWifiConn = false;
				ccDialog.cancelDialog();
				connWifi(wifiVo);
			}
		} catch (Exception e) {
			ccDialog.cancelDialog();
		}
	}

	/**
	 * 连接指定的wifi
	 * 
	 * @param wifiVo
	 */
	private void connWifi(WifiVo wifiVo) {
		// Joins with no password passed to the input dialog.
		connWifi(wifiVo,null);
	}
	
	/**
	 * 连接指定的wifi
	 * 
	 * @param wifiVo
	 * @param pwd
	 */
	private void connWifi(WifiVo wifiVo,String pwd) {
		// Cameras found on the previous network are dropped, because they no longer apply after
		// the network changes.
		isAllowAddLAN = false;
		mapLANCameras.clear();
		mapLANCameras.put(null, null);
		listLANCameras.clear();
		isAllowAddLAN = true;
		// The values are copied into the shared cWifiVo, which setSearchResult later reads to
		// match camera names against the SSID.
		cWifiVo.wSSID = wifiVo.wSSID;
		cWifiVo.wPwd = wifiVo.wPwd;
		cWifiVo.wType = wifiVo.wType;
		// Type 1 is joined at once without asking for a password. A config from staticWifiConfig
		// replaces the one from createWifiConfig when it is non-null, and the returned network ID
		// is stored on it. cWifiConfig is the object that the 1001 timeout hands to
		// removeWifiConfig.
		if (cWifiVo.wType == 1) {
			aLDialog.showDialog();
			cWifiConfig = wifiUtils.createWifiConfig(mContext, cWifiVo.wSSID,
					cWifiVo.wPwd, cWifiVo.wType);
			WifiConfiguration staticWifiConfig = wifiUtils.staticWifiConfig(
					cWifiVo.wSSID, cWifiVo.wPwd, cWifiVo.wType);
			if (staticWifiConfig != null) {
				cWifiConfig = staticWifiConfig;
			}
			int netId = wifiUtils.addNetwork(cWifiConfig);
			cWifiConfig.networkId = netId;
			LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + netId);
			// Starts the 23 s connect timeout. Event 110 cancels it only when the joined SSID
			// passes cameraFilter.
			setConnWifiTimer(true);
		} else {
			// For other types, a saved config is reused when isExsits finds one; otherwise the
			// password dialog is shown.
			WifiConfiguration wifiConfig = wifiUtils
					.isExsits(cWifiVo.wSSID);
			if (wifiConfig != null) {
				cWifiConfig = wifiConfig;
				aLDialog.showDialog();
				int netId = wifiUtils.addNetwork(cWifiConfig);
				cWifiConfig.networkId = netId;
				LogUtils.INSTANCE.d(TAG, "有密码连接,已连接过 netWork_Id : " + netId);
				setConnWifiTimer(true);
			} else { //没有连接过
				wifiInputDialog.showDialog(new DialogCallBack() {

					@Override
					public void onSureClick() {
						cWifiVo.wPwd = wifiInputDialog.getEditPwd();
						// Results -1 to -3 show an error toast and leave the dialog open. 200
						// closes it and joins the network the same way as type 1. Any other code
						// does nothing.
						switch (AppCommonUtils
								.isWifiPwd(cWifiVo.wPwd)) {
						case -1:
						case -2:
						case -3:
							ToastUtils
									.showToast(
											mContext,
											R.string.wifi_pwd_error_hint);
							break;
						case 200:
							wifiInputDialog.closeInput();
							wifiInputDialog.cancelDialog();
							aLDialog.showDialog();
							cWifiConfig = wifiUtils.createWifiConfig(
									mContext, cWifiVo.wSSID,
									cWifiVo.wPwd, cWifiVo.wType);
							WifiConfiguration staticWifiConfig = wifiUtils
									.staticWifiConfig(cWifiVo.wSSID,
											cWifiVo.wPwd, cWifiVo.wType);
							if (staticWifiConfig != null) {
								cWifiConfig = staticWifiConfig;
							}
							int netId = wifiUtils.addNetwork(cWifiConfig);
							cWifiConfig.networkId = netId;
							LogUtils.INSTANCE.d(TAG,
									"有密码连接 netWork_Id : " + netId);
							setConnWifiTimer(true);
							break;
						}
					}

					@Override
					public void onCancelClick() {

					}
				},pwd,cWifiVo.wSSID);

			}
		}
	}

	/**
	 * 改变界面显示
	 * 
	 * @param pos
	 */
	public void toggleView(int pos) {
		// Acts only when the step changes, so calling again with the current step sends no
		// commands and shows no screen.
		if (vPos != pos) {
			vPos = pos;
			switch (vPos) {
			case 0: // 连接AP热点
				acc_cprocess_igview.setImageResource(R.drawable.guide_start_hint);
				acc_cprocess_tv.setText(String.format(getString(R.string.guide_start_hint), "\n"));
				acc_ccountdown_tv.setVisibility(View.INVISIBLE);

				acc_cmulti_tv.setVisibility(View.VISIBLE);
				acc_conn_btn.setText(getString(R.string.conn));
				// The word for "connect" is coloured and inserted into the multi-device hint,
				// which is then rendered as HTML.
				String conn = AppCommonUtils.addHtmlColor(getString(R.string.conn), "#2424FF");
				String formatConn = getString(R.string.camera_multi_conn_hint, conn);
				acc_cmulti_tv.setText(Html.fromHtml(formatConn));
				break;
			case 1: // 连接网络
				// Requests commands 1002 and 1000 from the device. Their replies come back through
				// callBackFileLists, which stores Wi-Fi info for 1002 and state info for 1000.
				CameraRequest.sendCommand(getDID(""), "1002");
				CameraRequest.sendCommand(getDID(""), "1000");
				boolean isAp = WifiUtils.isConnectAphot(mContext);
				// If the app is neither in AP mode nor on a camera hotspot, the device is
				// reachable as it is, so the activity finishes. Otherwise a SIM is needed for the
				// hotspot screen. Without a SIM it returns to step 0, which applies because vPos
				// is already 1, and stops P2P.
				if(!CameraConnectUtil.isApMode && !isAp){
					ToastUtils.showToast(mContext, R.string.conn_camera_success);
					gotoVeePai();
				}else{
					if(!ProUtils.isSimReady(mContext)){
						ToastUtils.showToast(mContext, R.string.sim_not_exist_hotspot);
						toggleView(0);
						NativeCaller.StopPPPP(getDID(""));
						CameraConnectUtil.isConnectCamera = false;
					}else{
						setCountdownTimer(false);
						Intent intent = new Intent(mContext,CameraConnWifiSpotActivity.class);
						startActivityForResult(intent, 1003);
					}
				}
				break;
			}
		}
	}

	/**
	 * 返回
	 */
	private void gotoVeePai() {
		// Only the first call finishes, and it always finishes with RESULT_OK.
		if (!isGoto) {
			isGoto = true;
			finishResult(false);
		}
	}
	
	/**
	 * 结束
	 */
	private void finishResult(boolean isActive){
		Intent intent = new Intent();
		// RESULT_CANCELED is returned only for a user-initiated exit with no connected camera. For
		// example, back pressed after a successful connect still returns RESULT_OK.
		if(isActive && !CameraConnectUtil.isConnectCamera){
			setResult(RESULT_CANCELED, intent);
		}else{
			setResult(RESULT_OK, intent);
		}
		finish();
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The hotspot screen counts as successful if it returned RESULT_OK or set
		// isConnectWifiSpot; either way this activity finishes with RESULT_OK.
		case 1003: //摄像机热点
			boolean isResultOk = false;
			if(RESULT_OK == resultCode){
				isResultOk = true;
			}
			LogUtils.INSTANCE.d(CONN_MSG_TAG, "回传结果 => isResultOk: " + isResultOk + ", isConnectWifiSpot: " + CameraConnectUtil.isConnectWifiSpot);
			if(isResultOk || CameraConnectUtil.isConnectWifiSpot){
				aLDialog.showDialog(false);
				finishResult(false);
			}else{ //返回或其他
				// Any other outcome drops the P2P session and the connected flag, then finishes or
				// goes back to step 0 depending on isAutoConnWifi.
				NativeCaller.StopPPPP(getDID(""));
				CameraConnectUtil.isConnectCamera = false;
				if(!isAutoConnWifi){
					finishResult(false);
				}else{
					toggleView(0);
				}
			}
			break;
		}
	}

	/**
	 * 回调方法，查询摄像机的响应
	 */
	@Override
	public void setSearchResult(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		if(strDeviceID != null){
			// Only DIDs that start with "VSTD" are used by either block below.
			int vsIndexOf = strDeviceID.indexOf("VSTD");
				LogUtils.INSTANCE.d(CONN_MSG_TAG,
						"isConnCameraIng :" + isConnCameraIng +
						"\r\nisViaWifi :" + isViaWifiConn +
						"\r\nconDid :" + conDid);
				
				// The first block starts a connection only during an AP-mode attempt that has not
				// yet picked a device.
				if (vsIndexOf == 0 && isConnCameraIng && isViaWifiConn && conDid == null) {
					LogUtils.INSTANCE.d(CONN_MSG_TAG, "strName: " + strName
							+ ", strDeviceID: " + strDeviceID + ", strIpAddr: "
							+ strIpAddr);
					boolean isExist = mapLANCameras.containsKey(strName + strDeviceID);
					String cSSID;
					if (cWifiVo == null) {
						cSSID = "cWifiVo = null";
					} else if (cWifiVo.wSSID != null) {
						cSSID = cWifiVo.wSSID;
					} else {
						cSSID = "cWifiVo.wSSID = null";
					}
					LogUtils.INSTANCE.d(CONN_MSG_TAG, "mapLANCameras - isExist: " + isExist);
					LogUtils.INSTANCE.d(CONN_MSG_TAG, "cWifiVo - wSSID: " + cSSID);
					// A device named "WIFICAM" not yet in the map, or one whose name equals the
					// current SSID in cWifiVo, is connected; any other device is only logged.
					// isExist is read before the second block adds this response to the map.
					if (strName.equals("WIFICAM") && !isExist) { // 局域网内
																	// 没有配到指定的wifi密码
						addCamera(strName, strDeviceID, "admin", "", strIpAddr);
					} else if (cWifiVo != null && cWifiVo.wSSID != null && strName.equals(cWifiVo.wSSID)) {
						addCamera(strName, strDeviceID, "admin", "", strIpAddr);
					} else { // 异常情况
						LogUtils.INSTANCE.d(CONN_MSG_TAG, "全部条件都不符合 => " + cSSID + ", strName: " + strName);
					}
				}
				// The second block records the device for the choice dialog, after a 180 ms sleep.
				if (isAllowAddLAN && vsIndexOf == 0) {
					try {
						Thread.sleep(180L);
					} catch (Exception e) {
					}
					
					if (mapLANCameras.containsKey(strName + strDeviceID)) {
						CameraVo cameraVo = mapLANCameras.get(strName
								+ strDeviceID);
						
						if (!cameraVo.cName.equals(strName)) {
							cameraVo.cName = strName;
							cameraVo.cIpAddr = strIpAddr;
							cameraVo.cPort = port;
							mapLANCameras.put(strName + strDeviceID,cameraVo);
							if(ccDialog != null && ccDialog.isShowing()){
								vHandler.sendEmptyMessage(NOTIFY_CAMERA_ADAPTER);
							}
						}
					} else {
						// A new device is added to the map, the list and the dialog. The adapter
						// refresh is posted through vHandler so that it runs on the main thread.
						CameraVo cameraVo = new CameraVo();
						cameraVo.cName = strName;
						cameraVo.cdid = strDeviceID;
						cameraVo.cIpAddr = strIpAddr;
						cameraVo.cPort = port;
						mapLANCameras.put(strName + strDeviceID, cameraVo);
						listLANCameras.add(cameraVo);
						ccDialog.addCameraVo(cameraVo);
						if(ccDialog != null && ccDialog.isShowing()){
							vHandler.sendEmptyMessage(NOTIFY_CAMERA_ADAPTER);
						}
					}
				}
		}
	}

	/**
	 * p2p 状态回调处理
	 */
	private Handler cameraHandler = new Handler() {
		// what 0 carries status messages built by setPPPPMsgNotifyData, and what 12 is the timeout
		// posted by connCameraTimer.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0: {
				Bundle bd = msg.getData();
				int msgParam = bd.getInt("status_params");
				String didVal = bd.getString("status_did");
				// Status 2 is handled as online: the timeout stops, and AP mode is decided by
				// whether the current SSID passes cameraFilter. The SSID is saved only in AP mode,
				// and pref_device_connected_mode is saved as the opposite of AP mode.
				if (msgParam == 2) {
					// 获取在线状态
					setConnCameraTimer(false);
					aLDialog.cancelDialog();
					
					// 获取当前wifi
					String ssid = WifiUtils.getSSID(mContext);
					// 通过wifi进行连接
					CameraConnectUtil.isApMode = WifiUtils.cameraFilter(ssid,false);
					if (CameraConnectUtil.isApMode) {// 判定是否有摄像头热点
						SharePreferencesUtils.setString(mContext, "pref_ssid", ssid);
					}
					SharePreferencesUtils.setString(mContext, "pref_did", didVal);
					SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode",
							!CameraConnectUtil.isApMode);
					
					try {
						// Inserts or updates the database row from the CameraVo that addCamera
						// stored, with status 2. If that throws, only the status of the row is
						// updated.
						CameraVo connCameraVo = ProObjectUtils.INSTANCE.getConnCameraVo();
						if (connCameraVo != null) {
							CameraVo cameraVo = sqlOperate
									.selectCamera(didVal);
							if (cameraVo == null) {
								sqlOperate.insertCamera(connCameraVo.cName,
										connCameraVo.cdid, connCameraVo.cUser,
										connCameraVo.cPwd, 2);
							} else {
								sqlOperate.updateCamera(didVal,
										connCameraVo.cName, didVal,
										connCameraVo.cUser, connCameraVo.cPwd,
										2);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.INSTANCE.e(TAG, e, "PPPP_STATUS_ON_LINE - Error");
						sqlOperate.updateCameraStatus(didVal, 2);
					}
					// After the device is recorded as activated, the attempt flags are cleared and
					// step 1 begins, which sends the info commands and then finishes or opens the
					// hotspot screen.
					sqlOperate.insertActivationCamera(didVal);
					
					CameraConnectUtil.isConnectCamera = true;
					isConnCameraIng = false;
					isViaWifiConn = false;
					toggleView(1);
				} else if (msgParam == 5
						|| msgParam == 3
						|| msgParam == 6
						|| msgParam == 7
						|| msgParam == 8
						|| msgParam == 4
						|| msgParam == 9
						|| msgParam == 10
						|| msgParam == 7
						|| msgParam == 4) {
					// The listed statuses end the attempt and clear the connected mode; any other
					// status leaves the state unchanged.
					isConnCameraIng = false;
					CameraConnectUtil.isConnectCamera = false;
					SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
				}
				break;
			}
			case 12: // 设备连接超时
				LogUtils.INSTANCE.d(CONN_MSG_TAG, "设备连接超时");
				// The timer repeats every 20 s, so it is cancelled here to make the timeout act
				// once per attempt.
				setConnCameraTimer(false);
				isConnCameraIng = false;
				CameraConnectUtil.isConnectCamera = false;
				NativeCaller.StopPPPP(getDID(""));
				if(aLDialog.isShowing()){
					aLDialog.cancelDialog();
				}
				ToastUtils.showToast(mContext, R.string.conn_overtime_hint);
				SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
				break;
			}
		}
	};

	/**
	 * 状态回调
	 */
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// Packs the native callback into a Bundle and passes msgType through as the what-code, so
		// status 0 and its param reach cameraHandler on its thread.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 回调数据获取
	 */
	@Override
	public void callBackFileLists(String ret) {
		// replaceCallData turns the raw reply into JSON text or null. Only cmd "1000" and cmd
		// "1002", the two commands sent by toggleView(1), are acted on.
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret , jsonRet);
		try {
			if (jsonRet != null) {
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
				if (cmd.equals("1000")) {
					CameraStateVo cStateVo = CameraJsonAnalyticalUtils.resolveCameraStateVo(jsonObject);
					if (cStateVo != null) {
						ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);
					}
				} else if (cmd.equals("1002")) {
					// This local cWifiVo hides the field of the same name. The result is stored
					// even when it is null. A non-null result is tagged with the current DID
					// before vHandler saves it.
					CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils.resolveCameraWifiVo(jsonObject);
					ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
					if(cWifiVo != null){
						cWifiVo.cUid = getDID(null);
						ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
						vHandler.sendEmptyMessage(SAVE_CAMERA_WIFI_MSG);
					}else{
						ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
					}
				}
			} else {
				LogUtils.INSTANCE.d(TAG,"替换回调数据 replaceCallData => jsonRet = null");
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}
	
	/**
	 * wifi接受消息信息
	 */
	protected Handler wifiNewsCall = new Handler() {

		// Only 101/1000 (scan done), 110 (connected) and 1001 (connect timeout) change state;
		// every other code is only logged.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 101:
			case 1000:
				LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
				// Refills the reused listWifiVos, which the dialog shows and activeConnCameraOp
				// searches for the saved SSID.
				wifiUtils.getWifiVos(listWifiVos,true);
				if(ccDialog != null){
					ccDialog.setWifiData(listWifiVos);
				}
				break;
			case 102: // wifi强度变化
				LogUtils.INSTANCE.d(TAG, "wifi强度变化");
				break;
			case 103:
				LogUtils.INSTANCE.d(TAG, "wifi认证错误");
				break;
			case 104:
				LogUtils.INSTANCE.d(TAG, "wifi连接未知错误");
				break;
			case 105:
				LogUtils.INSTANCE.d(TAG, "wifi已打开");
				break;
			case 106:
				LogUtils.INSTANCE.d(TAG, "wifi正在打开");
				break;
			case 107:
				LogUtils.INSTANCE.d(TAG, "wifi已关闭");
				break;
			case 108:
				LogUtils.INSTANCE.d(TAG, "wifi正在关闭");
				break;
			case 109:
				LogUtils.INSTANCE.d(TAG, "wifi状态未知");
				break;
			case 110: // 连接成功
				String ssid = (String) msg.obj;
				LogUtils.INSTANCE.d(TAG, "wifi连接成功 - ssid："+ssid);
				// Joining an ordinary network leaves the connect timer running, so 1001 still
				// fires after 23 s.
				if (ssid != null && WifiUtils.cameraFilter(ssid, false)) {// 判定是否有摄像头热点
					setConnWifiTimer(false);
					if (isAutoConnWifi) {
						vHandler.sendEmptyMessage(CONN_CAMERA_AP_MODE);
					}
				}
				break;
			case 111:
				LogUtils.INSTANCE.d(TAG, "wifi连接中");
				break;
			case 112:
				LogUtils.INSTANCE.d(TAG, "wifi连接断开");
				break;
			case 113:
				LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟");
				break;
			case 114:
				LogUtils.INSTANCE.d(TAG, "wifi连接未知");
				break;
			case 1001:
				LogUtils.INSTANCE.d(TAG,"wifi连接超时");
				LogUtils.INSTANCE.d(CONN_MSG_TAG,"wifi连接超时");
				ToastUtils.showToast(mContext, R.string.conn_overtime_hint);
				// On timeout the config that connWifi added is removed, and the repeating timer is
				// cancelled so the timeout acts once.
				wifiUtils.removeWifiConfig(cWifiConfig);
				aLDialog.cancelDialog();
				setConnWifiTimer(false);
				break;
			}
		}
	};

	private Handler vHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -9100:
				finishResult(true);
				break;
			case COUNT_DOWN_WHAT:
				// With countDown at 3 and ticks every second from 0 s, the text shows 3S, 2S and
				// 1S at 0, 1 and 2 s. At 3 s countDown is 0, so the timer stops and the activity
				// finishes.
				if (countDown <= 0) {
					setCountdownTimer(false);
					gotoVeePai();
				} else {
					String formatHint = AppCommonUtils.addHtmlColor(getString(R.string.countdown_hint), countDown + "S", "#f3c150");
					acc_ccountdown_tv.setText(Html.fromHtml(formatHint));
					countDown--;
				}
				break;
			case NOTIFY_CAMERA_ADAPTER:
				ccDialog.notifyCameraData();
				break;
				
			case SAVE_CAMERA_WIFI_MSG: //保存wifi信息
				try {
					// The Wi-Fi info is saved only when its cUid equals the current DID, so info
					// from an earlier device is not stored under this one.
					CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
					if(cWifiVo != null){
						String cUID = getDID(null);
						if(cWifiVo.cUid != null && cUID != null && cWifiVo.cUid.equals(cUID)){
							SharePreferencesUtils.setString(mContext, "pref_ssid", cWifiVo.getAp_wifi_ssid());
							SharePreferencesUtils.setString(mContext, "pref_wifi_pwd", cWifiVo.getAp_wifi_wpa_psk());
							SharePreferencesUtils.setString(mContext, "pref_wifi_type", cWifiVo.getAp_wifi_authtype());
						}
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error");
				}
				break;
			case CONN_CAMERA_AP_MODE: //连接摄像机热点
				// The activity registers again as the service callback, so search results and
				// status messages keep arriving here.
				if (!CameraConnActivity.this.isFinishing() && cameraService != null) {
					try {
						cameraService.setCameraConnDao(CameraConnActivity.this);
					} catch (Exception e) {
					}
				}
				if (!aLDialog.isShowing()) {
					aLDialog.showDialog();
				}
				ccDialog.cancelDialog();
				// If no attempt is running, the current SSID is recorded for name matching and the
				// previous P2P session is stopped. The AP flags are set so that the next matching
				// search result starts the connection, and the 20 s timeout begins.
				if (!isConnCameraIng) {
					String cSSID = WifiUtils.getSSID(mContext);
    				cWifiVo.wSSID = cSSID;
    				LogUtils.INSTANCE.d(CONN_MSG_TAG, "AP -> 当前连接的SSID ：" + cSSID);
					NativeCaller.StopPPPP(getDID(""));
					isConnCameraIng = true;
					isViaWifiConn = true;
					conDid = null;
					setConnCameraTimer(true);
				}
				break;
				
			case CHECK_HOTSOPT_STATE:
				// If closeWifiApCheck returns true, Wi-Fi is turned on 1.5 s later, or 3 s later
				// if the second check also returns true, and only while the activity is not
				// finishing. Otherwise Wi-Fi is turned on right away if it is off.
				if (wifiUtils.closeWifiApCheck(true)) {// 判定是否有摄像头热点
	            	vHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (wifiUtils.closeWifiApCheck(true)) {// 判定是否有摄像头热点
								try {
	    							Thread.sleep(1500L);
	    						} catch (Exception e) {
	    						} 
	    					}
							
	    					if(!CameraConnActivity.this.isFinishing() && wifiUtils != null){
								wifiUtils.openWifi();
	    					}
						}
					}, 1500L);
				}else{
					if (!wifiUtils.isOpenWifi()) {
						wifiUtils.openWifi();
					}
				}
				break;
				
				
			// Runs the same check as CHECK_HOTSOPT_STATE, then either opens the device dialog when
			// no DID is stored or calls activeConnCameraOp.
			case CONN_CHECK_HOTSOPT_STATE:
				if (wifiUtils.closeWifiApCheck(true)) {// 判定是否有摄像头热点
	            	vHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (wifiUtils.closeWifiApCheck(true)) {// 判定是否有摄像头热点
								try {
	    							Thread.sleep(1500L);
	    						} catch (Exception e) {
	    						} 
	    					}
							
	    					if(!CameraConnActivity.this.isFinishing() && wifiUtils != null){
								wifiUtils.openWifi();
	    					}
	    					
	    		        	if(getDID(null) == null){
	    						acc_cmulti_tv.performClick();
	    					}else{
	    						activeConnCameraOp();
	    					}
						}
					}, 1500L);
				}else{
					if(!wifiUtils.isOpenWifi()){
						wifiUtils.openWifi();
					}
					
		        	if(getDID(null) == null){
						acc_cmulti_tv.performClick();
					}else{
						activeConnCameraOp();
					}
				}
				break;

			case 10101: // 搜索成功
				ToastUtils.showToast(mContext, "- 搜索成功，进行p2p连接 -");
				break;
			}
		}
	};
	
	/**
	 * 连接摄像机
	 */
	public void addCamera(String strName, String strDeviceID, String strUser,
			String strPwd, String strIpAddr) {
		// Only the first call while conDid is null starts a thread; callers reset conDid to null
		// to allow a new attempt. The saved CameraVo is what cameraHandler writes to the database
		// once the device is online.
		if (conDid == null) {
			conDid = strDeviceID;
			CameraVo cameraVo = new CameraVo();
			cameraVo.cName = strName;
			cameraVo.cdid = strDeviceID;
			cameraVo.cUser = strUser;
			cameraVo.cPwd = strPwd;
			cameraVo.cIpAddr = strIpAddr;
			ProObjectUtils.INSTANCE.setConnCamerVo(cameraVo);

			LogUtils.INSTANCE.d(CONN_MSG_TAG, "addCamera => strName: " + strName
					+ ", strIpAddr: " + strIpAddr);
			// If an IP address was found by the search, it is passed to the connect thread;
			// otherwise the DID-only constructor is used.
			if (strIpAddr != null) {
				new Thread(new StartCameraThread(strDeviceID, strUser, strPwd,
						strIpAddr)).start();
			} else {
				new Thread(new StartCameraThread(strDeviceID, strUser, strPwd))
						.start();
			}
		}
	}
	
	/** 开关服务 */
	private void toggleSBind() {
		try {
			// Calls must alternate: onStart binds and onStop unbinds. isBindCService is set as soon
			// as the bind request is accepted, so an onStop before the service connects unbinds.
			if (isBindCService) {
				// The callback is cleared before unbinding, so the service stops calling this
				// activity.
				if (cameraService != null) {
					cameraService.setCameraConnDao(null);
					cameraService.unbindSetNull(CameraConnActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
				cameraService = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				// The return value of bindService decides the next toggle; if the bind is refused,
				// the next call tries to bind again.
				isBindCService = mContext.bindService(intent, cameraAIDL, BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}
	
	/** 开关搜索 */
	private void toggleSearch(boolean isSearch){
		if(isSearch){
			NativeCaller.StartSearch();
		}else{
			NativeCaller.StopSearch();
		}
	}
	
	/**
	 * 主动连接摄像机
	 */
	private void activeConnCameraOp(){
		// Tries each route in order: camera hotspot means AP connect, no stored DID means the
		// device dialog, and a stored camera found on the LAN means a direct connect. After that
		// comes the saved Wi-Fi network, and the device dialog as the last resort.
		boolean isApMode = WifiUtils.isConnectAphot(mContext); // 是否连接着摄像机热点
		LogUtils.INSTANCE.d("TAG", "isApMode :" + isApMode);
		if (isApMode) {
			vHandler.sendEmptyMessage(CONN_CAMERA_AP_MODE);
		} else {
			//platform connect - 平台连接
			String uid = getDID(null);
			if(uid == null){
				acc_cmulti_tv.performClick();
			}else{
				CameraVo sqlCVO = sqlOperate.selectCamera(uid);
				if(sqlCVO != null && sqlCVO.cName != null){
					// The map key is the stored name plus the DID, matching the key that
					// setSearchResult uses.
					CameraVo cameraVo = mapLANCameras.get(sqlCVO.cName + uid);
					if(cameraVo != null){
						isConnCameraIng = true;
						isViaWifiConn = false;
						CameraConnectUtil.isApMode = false;
						NativeCaller.StopPPPP(uid);
						aLDialog.showDialog();
						String strDevName = cameraVo.cName;
						String strDeviceID = cameraVo.cdid;
						String strIpAddr = cameraVo.cIpAddr;
						setConnCameraTimer(true);
						conDid = null;
						addCamera(strDevName, strDeviceID, "admin", "", strIpAddr);
						return;
					}
				}
				if(!wifiUtils.isOpenWifi()){//判断wifi开关
					wifiUtils.openWifi();
				}

				// pref_ssid is written by cameraHandler in AP mode and by SAVE_CAMERA_WIFI_MSG. It
				// is used only if the latest scan contains that SSID.
				String wifiSSID = SharePreferencesUtils.getString(mContext, "pref_ssid", null);
				if (wifiSSID != null) { //找到保存的wifi
					
					WifiVo wifiVo = null;
					for(WifiVo twVo : listWifiVos){
						if(twVo.wSSID.equals(wifiSSID)){
							wifiVo = twVo;
							break;
						}
					}
					String wifiType = SharePreferencesUtils.getString(mContext, "pref_wifi_type", null);
					if (wifiVo != null && wifiType != null) {
						// For example, with a saved type of "1", a scanned wType of 3 and a saved
						// password, connWifi gets that password for its input dialog; any other
						// match joins without one.
						boolean isWpaPsk = wifiType.equals("1");
						if (wifiVo.wType == 3 && isWpaPsk) {
							String wifiPwd = SharePreferencesUtils.getString(mContext, "pref_wifi_pwd", null);
							if (wifiPwd != null) {
								connWifi(wifiVo, wifiPwd);
							} else {
								connWifi(wifiVo);
							}
							return;
						}
	                }
					if(wifiVo != null){ //先连接wifi，然后执行此操作
						connWifi(wifiVo);
						return;
					}
				}
				acc_cmulti_tv.performClick();
			}
		}
	}
	
	
    
    /**
     * wifi扫描定时任务
     */
    private void setScanTimer(boolean isOpen){
    	// The scan runs every 4 s, starting 4 s after the timer is opened; scan errors are logged
    	// and the timer keeps running.
    	if(isOpen){
            try {
                if (scanWifiTimer != null) {
    				scanWifiTimer.cancel();
    				scanWifiTimer = null;
    			}
                if(scanWifiTask != null){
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
            scanWifiTimer.schedule(scanWifiTask, 4000, 4000);
    	}else{
            try {
                if (scanWifiTimer != null) {
                	scanWifiTimer.cancel();
                	scanWifiTimer = null;
    			}
                if(scanWifiTask != null){
                	scanWifiTask.cancel();
                	scanWifiTask = null;
    			}
				
			} catch (Exception e) {
			}
    	}
    }
    
    /** 设置倒计时跳转任务 */
    private void setCountdownTimer(boolean isOpen){
    	if(isOpen){
    		try {
                if (countDownTimer != null) {
    				countDownTimer.cancel();
    				countDownTimer = null;
    			}
                if(countDownTask != null){
    				countDownTask.cancel();
    				countDownTask = null;
    			}
			} catch (Exception e) {
			}
    		// The count is reset here so that each run counts down from 3.
    		countDown = 3;
    		countDownTimer = new Timer();
    		countDownTask = new TimerTask() {
				@Override
				public void run() {
					vHandler.sendEmptyMessage(COUNT_DOWN_WHAT);
				}
			};
			// The first tick runs at once, and each tick posts to vHandler so the text updates on
			// the main thread.
			countDownTimer.schedule(countDownTask, 0,1000);
    	}else{
    		try {
                if (countDownTimer != null) {
    				countDownTimer.cancel();
    				countDownTimer = null;
    			}
                if(countDownTask != null){
    				countDownTask.cancel();
    				countDownTask = null;
    			}
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * wifi连接回调定时
     */
    private void setConnWifiTimer(boolean isOpen){
    	if(isOpen){
            try {
                if (connWifiTimer != null) {
    				connWifiTimer.cancel();
    				connWifiTimer = null;
    			}
                if(connWifiTask != null){
    				connWifiTask.cancel();
    				connWifiTask = null;
    			}
			} catch (Exception e) {
			}
            
            connWifiTimer = new Timer();
            connWifiTask = new TimerTask() {
                @Override
                public void run() {
                	wifiNewsCall.sendEmptyMessage(1001);
                }
            };
            // Fires first at 23 s and then every 23 s until cancelled; the 1001 handler cancels it
            // on the first fire.
            connWifiTimer.schedule(connWifiTask, 23000, 23000);
    	}else{
            try {
                if (connWifiTimer != null) {
                	connWifiTimer.cancel();
                	connWifiTimer = null;
    			}
                if(connWifiTask != null){
                	connWifiTask.cancel();
    				connWifiTask = null;
    			}
    			
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * 设备连接回调定时
     */
    private void setConnCameraTimer(boolean isOpen){
    	if(isOpen){
            try {
                if (connCameraTimer != null) {
                	connCameraTimer.cancel();
                	connCameraTimer = null;
    			}
                if(connCameraTask != null){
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
                		cameraHandler.sendEmptyMessage(12);
                 	} catch (Exception e) {
                 		LogUtils.INSTANCE.e(TAG, e, "setConnCameraTimer - Error");
                 	}
                }
            };
            // Fires first at 20 s and then every 20 s until the online status or the timeout
            // handler cancels it.
            connCameraTimer.schedule(connCameraTask, 20000, 20000);
    	}else{
            try {
                if (connCameraTimer != null) {
                	connCameraTimer.cancel();
                	connCameraTimer = null;
    			}
                if(connCameraTask != null){
                	connCameraTask.cancel();
                	connCameraTask = null;
    			}
    			
			} catch (Exception e) {
			}
    	}
    }
    

    
    /**
     * Tells toggleSBind whether the next call should unbind or bind.
     */
    protected boolean isBindCService = false;
    /** 服务连接 */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
    	
        // Only logs; cameraService keeps its old reference until toggleSBind clears it.
        public void onServiceDisconnected(ComponentName name) {
        	LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
        }
 
        public void onServiceConnected(ComponentName name, IBinder service) {
        	LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
        	// The cast to ControllerBinder requires the service to run in this process.
        	// Registering the activity as the callback routes search results and status messages
        	// here.
        	CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
        	cameraService = cBinder.getCameraService();
        	cameraService.setCameraConnDao(CameraConnActivity.this);
        	isBindCService = true;
        }
    };
}
