/*
 * Drives a camera preview screen: it connects to a Wi-Fi camera through a bound CameraService,
 * sizes and clears the GL video surface, and mirrors the camera's recording, photo, live-stream,
 * battery and SD-card state into the UI. The work is split across Handlers bound to the looper of
 * the thread that creates the fragment. cameraHandler reacts to connection status, wifiNewsCall to
 * phone Wi-Fi events while switching to station mode, liveHandler to live-channel creation, and
 * vHandler to everything else. Flags such as isRecordIng and isStationConnIng, plus the shared
 * ProObjectUtils.INSTANCE state, carry decisions from one handler to the next. Binding must happen
 * first: onServiceConnected registers the fragment as the service callback, starts the stream and
 * requests camera state. Share results from each platform funnel through iShareCallBack into
 * checkShareDialog.
 */
package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.activity.HPVeePaiActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.RecordTimeView;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.dralenex.veepai.widgets.WifiChoiceDialog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.StartCameraThread;
import vstc2.camera.dao.VeePaiDao;
import vstc2.nativecaller.NativeCaller;

/**
 * Implements VeePaiDao so the camera service can call back into this instance once
 * onServiceConnected passes it to setVeePaiDao; the other interfaces cover clicks, download tasks,
 * record-time ticks and GL frames.
 */
public class VeePaiFragment extends BaseFragment implements VeePaiDao,
		View.OnClickListener, TaskObCallBack, RecordTimeCallBack,
		GLFrameSurfaceListener {

	private GLFrameSurface fv_opgl_surface = null;

	private ShareChoiceDialog scDialog;

	private DialogCallBack dCallBack;

	private WifiUtils wifiUtils;

	private WifiChoiceDialog wcDialog;

	private String conDid = null;

	/**
	 * Set when message 201 starts joining the camera's station Wi-Fi and cleared once
	 * cameraHandler reports a connected camera; while it is false, Wi-Fi success events and that
	 * camera branch skip the station steps.
	 */
	private boolean isStationConnIng = false;

	/**
	 * Filled together with mapWifiVos by resolveCameraWifi in UPDATE_WIFI_LIST, and handed to the
	 * Wi-Fi choice dialog.
	 */
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();

	private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();

	/**
	 * Target network for station mode; it must be set before message 201 arrives, because that
	 * case and Wi-Fi event 110 read it.
	 */
	private WifiVo cStation_WifiVo = null;

	/**
	 * Network added in message 201, with its id written back; Wi-Fi event 1001 removes it again on
	 * timeout.
	 */
	private WifiConfiguration cWifiConfig = null;

	protected SqlIteOperate sqlOperate;

	private Dialog stopOpDialog = null;

	/**
	 * Blocks screen rotation (9919) and time refreshes (100) while true; the capture, state and
	 * live cases set and clear it.
	 */
	private boolean isRecordIng = false;

	private boolean isLiveSnapshot = false;

	private boolean isAlbumSnapshot = false;

	/**
	 * Time of the last accepted landscape switch, used for the 1500 ms debounce in case 9919.
	 */
	private long cOrientationTime = 0L;

	private boolean isCloseVideoStream = true;

	protected AppLoadingDialog aLDialog;

	private ImageView fv_creversal_igview;
	
	private RecordTimeView fv_vlt_view;

	private TextView fv_tcount_tv;

	private ImageView fv_cbattery_igview;

	private ModeParamControl mpControl;

	private ImageView fv_asnapshot_igview;

	private ModeGalleryControl mgControl;

	/**
	 * What-codes for the handlers: SERVER_CREATE_* go to liveHandler, while UPDATE_WIFI_LIST,
	 * SAVE_CAMERA_WIFI_MSG and STATION_LIVE_* are handled in vHandler.
	 */
	private final int VIDEO_PUSH_FLOW_TIPS = -1093;

	private final int SAVE_CAMERA_WIFI_MSG = 7;

	private final int UPDATE_WIFI_LIST = 200;

	private final int SERVER_CREATE_CHANNEL_SUC = 300;

	private final int SERVER_CREATE_CHANNEL_FAIL = 301;

	private final int STATION_LIVE_STATUS_SUC = 400;

	private final int STATION_LIVE_STATUS_FAIL = 401;

	private final int STATION_LIVE_CONFIG_SUC = 402;

	private final int STATION_LIVE_CONFIG_FAIL = 403;

	/**
	 * 充电动画
	 */
	private int chargePos = 0;
	/**
	 * 是否运行动画中
	 */
	private boolean isRunChargeAnimIng = false;

	/**
	 * 直播频道创建结果
	 */
	private Handler liveHandler = new Handler() {

		// super.dispatchMessage runs first, so any Message callback or handleMessage runs before
		// this switch.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {

			case SERVER_CREATE_CHANNEL_SUC: // 请求创建直播频道,成功
			{
				// The loading dialog is shown if needed and is left open on success; the vHandler
				// live-config cases later cancel it.
				if (!aLDialog.isShowing()) {
					aLDialog.showDialog();
				}
				Bundle liveBundle = msg.getData();
				if (liveBundle == null) {
					aLDialog.cancelDialog();
					break;
				}
				String rtmpUrl = liveBundle.getString("rtmp");
				String m3u8Url = liveBundle.getString("m3u8");
				String photoicon = liveBundle.getString("photoicon");
				// The RTMP address is also persisted under "channelAddress" so it outlives this
				// handler call.
				SharePreferencesUtils.setString(mContext, "channelAddress",
						rtmpUrl);
				LiveChannelVo lCVo = new LiveChannelVo();
				String channelId_Test = "15935720";
				lCVo._channelId = channelId_Test;
				lCVo.live_server_address = rtmpUrl;
				lCVo.originLiveHlsUrl = m3u8Url;
				lCVo.photoicon = photoicon;
				// The channel is stored in the shared singleton before the check below, so that
				// check can find it; the push command, carrying the server address and channel id,
				// goes to the camera only when the gallery mode is 4.
				ProObjectUtils.INSTANCE.setLiveChannelVo(lCVo);
				// 拍摄模式,时,要让摄像头向服务器发起推流
				if (ProObjectUtils.INSTANCE.isLiveChannelVo()
						&& mgControl.getMode() == 4) {
					LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
					CameraRequest.sendCommand(getDID(""),
							"1115",
							"live_server_action",
							"1",
							"live_server_address",
							lChannelVo.live_server_address,
							"live_chanel_id",
							lChannelVo._channelId);
				}
				break;
			}

			case SERVER_CREATE_CHANNEL_FAIL:
			{
				aLDialog.cancelDialog();
				// A null error is only logged; a non-null one is also shown in a no-title dialog
				// whose buttons do nothing.
				String error = (String) msg.obj;
				LogUtils.INSTANCE.e(TAG, "Create Channel Error -" + error);
				if (error != null) {
					DialogUtils.showDialogOperateNoTitle(mContext,
							new DialogCallBack() {

								@Override
								public void onSureClick() {
								}

								@Override
								public void onCancelClick() {
								}
							}, error);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 设置GLFrame是否显示背景
	 */
	private final int SETTING_GLFRAME_BG = 0x01;

	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 100: // 录制时间
				if (isRecordIng) {
					// Elapsed-time ticks are dropped unless a recording is active; arg1 and arg2
					// go straight to refVideoTime.
					refVideoTime(msg.arg1, msg.arg2);
				}
				break;

			case 101: // 按视频比例调整GLFrame高度
				try {
					int sWidth = ScreenUtils.getScreenWidth(mContext);
					// Integer math fits the surface to the video ratio, e.g. screen width 1080
					// with arg1 9 and arg2 16 gives 1080*9/16 = 607 px. An arg2 of 0 throws
					// ArithmeticException, which the catch logs.
					int cHeight = sWidth * msg.arg1 / msg.arg2;
					FrameLayout.LayoutParams glLParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, cHeight);
					fv_opgl_surface.setLayoutParams(glLParams);
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e,
							"vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
				}
				break;

			case 9998:
				// 设置成分享前的模式
				changeMode(mgControl.getMode());
				break;
			case 9999:
				changeModeViewOp(mgControl.getMode());
				break;

			case SETTING_GLFRAME_BG: // 去掉GLFrame背景
				fv_opgl_surface.setBackgroundDrawable(null);
				break;

			case UPDATE_WIFI_LIST: // 摄像头wifi列表
				try {
					String json = (String) msg.obj;
					// One JSON reply fills both the list and the map. The open dialog is refreshed
					// with the phone's current SSID; if no dialog is open,
					// setCameraWifiTimer(false) is called instead.
					CameraJsonAnalyticalUtils.resolveCameraWifi(json,
							listWifiVos, mapWifiVos);
					if (wcDialog != null && wcDialog.isShowing()) {
						wcDialog.setData(listWifiVos,
								WifiUtils.getSSID(mContext));
					} else {
						setCameraWifiTimer(false);
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "vHandler - UPDATE_WIFI_LIST");
				}
				break;

			case 201: // 连接station
			{
				// Starts joining the camera's station network: it updates the device record,
				// builds a config from cStation_WifiVo, adds it, and starts the connect timer.
				// Success then arrives as Wi-Fi event 110.
				CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));
				if (!aLDialog.isShowing()) {
					aLDialog.showDialog();
				}
				cWifiConfig = wifiUtils.createWifiConfig(mContext,
						cStation_WifiVo.wSSID, cStation_WifiVo.wPwd,
						cStation_WifiVo.wType);
				// The id returned by addNetwork is written back into the config so that the
				// timeout path (1001) removes this exact network.
				int nId = wifiUtils.addNetwork(cWifiConfig);
				cWifiConfig.networkId = nId;
				LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + nId);
				isStationConnIng = true;
				setConnWifiTimer(true);
				break;
			}

			case 9: // 获取摄像头工作状态,成功
				if (ProObjectUtils.INSTANCE.cameraStateVo != null) {
					CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
					// 更新手机模式,SD卡,电量
					String sd_total = cStateVo.getSd_total();
					String sd_usage = cStateVo.getSd_usage();
					String electricity = cStateVo.getElectricity();
					refCameraMsg(sd_total, sd_usage, electricity);
				}
				break;

			case SAVE_CAMERA_WIFI_MSG:
				try {
					// Hotspot SSID, WPA key and auth type are saved only when the stored AP
					// record's uid equals the current DID; a null on either side skips saving.
					CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
					if (cWifiVo != null) {
						String cUID = getDID(null);
						if (cWifiVo.cUid != null && cUID != null
								&& cWifiVo.cUid.equals(cUID)) {
							// 保存摄像头的热点状态
							SharePreferencesUtils.setString(mContext,
									"pref_ssid", cWifiVo.getAp_wifi_ssid());
							SharePreferencesUtils.setString(mContext,
									"pref_wifi_pwd",
									cWifiVo.getAp_wifi_wpa_psk());
							SharePreferencesUtils.setString(mContext,
									"pref_wifi_type",
									cWifiVo.getAp_wifi_authtype());
						}
					}
				} catch (Exception e) {
					LogUtils.INSTANCE
							.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error");
				}
				break;

			case 8: // 刷新摄像头模式详细信息
			{
				// Missing keys reach refCameraMsg as null strings; any exception from the refresh
				// is swallowed.
				Bundle data = msg.getData();
				if (data != null) {
					try {
						String electricity = data.getString("electricity");
						String sd_total = data.getString("sd_total");
						String sd_usage = data.getString("sd_usage");
						refCameraMsg(sd_total, sd_usage, electricity);
					} catch (Exception e) {
					}
				}
				break;
			}

			case 10: // 充电动画
				{
					// chargePos cycles 1,2,3,4,5,0: positions 0 and 5 both show ic_battery_1, so
					// one loop shows images 2 to 5 and then image 1 twice.
					chargePos = chargePos + 1;
					if (chargePos >= 6) {
						chargePos = 0;
					}
					switch (chargePos) {
					case 0:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_1);
						break;
					case 1:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_2);
						break;
					case 2:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_3);
						break;
					case 3:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_4);
						break;
					case 4:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_5);
						break;
					case 5:
						fv_cbattery_igview
								.setImageResource(R.drawable.ic_battery_1);
						break;
					default:
						break;
					}
				}
				break;

			case 50: // 保存视频帧为图片
			{
				Bundle bundle = msg.getData();
				// Converts a YUV420 frame to RGB_565, which uses 2 bytes per pixel, so the buffer
				// is width*height*2, e.g. 640x480 gives 614400 bytes. The result is saved as a
				// timestamp-named JPEG under TEMP_PATH.
				int width = bundle.getInt("glWidth");
				int height = bundle.getInt("glHeight");
				byte[] videobuf = bundle.getByteArray("glData");
				byte[] rgb = new byte[width * height * 2];
				NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
				ByteBuffer buffer = ByteBuffer.wrap(rgb);
				Bitmap bmp = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				bmp.copyPixelsFromBuffer(buffer);
				BitmapUtils.saveBitmap(ProConstants.TEMP_PATH,
						System.currentTimeMillis() + ".jpg", bmp);
				break;
			}

			case 51: // 相册截图动画
			{
				Bundle bundle = msg.getData();
				int iWidth = bundle.getInt("glWidth");
				int iHeight = bundle.getInt("glHeight");
				byte[] iVideobuf = bundle.getByteArray("glData");
				byte[] iRgb = new byte[iWidth * iHeight * 2];
				NativeCaller.YUV4202RGB565(iVideobuf, iRgb, iWidth, iHeight);
				ByteBuffer iBuffer = ByteBuffer.wrap(iRgb);
				Bitmap iBmp = Bitmap.createBitmap(iWidth, iHeight,
						Bitmap.Config.RGB_565);
				iBmp.copyPixelsFromBuffer(iBuffer);
				// Clearing the image before attaching the animation and setting the new bitmap
				// makes each snapshot animate in fresh.
				fv_asnapshot_igview.setImageBitmap(null);
				fv_asnapshot_igview.setAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.album_snapshot_anim));
				fv_asnapshot_igview.setImageBitmap(iBmp);
				break;
			}

			case 103: // 摄像头拍摄状态回调
			{
				int cMode = mgControl.getMode();
				int rate = msg.arg2;
				// Maps the camera's rate to a recording family: 0 selfie (3), -2/-3/-6 motion (1),
				// 15/60/150/300/600 time-lapse (0). -999 or any other value keeps the default of
				// 3, so for example rate 30 is handled as a selfie recording.
				int rateMode = 3;
				if (rate != -999) {
					if (rate == 0) { // 自拍
						rateMode = 3;
					} else if (rate == -2
							|| rate == -3
							|| rate == -6) { // 移动录像
						rateMode = 1;
					} else if (rate == 15
							|| rate == 60
							|| rate == 150
							|| rate == 300
							|| rate == 600) { // 延时录像
						rateMode = 0;
					}
				}
				switch (msg.arg1) {
				case 1: // 录像
					if (cMode == 2) {
						LogUtils.INSTANCE.d(TAG, "录制 - 拍照");
					} else {
						LogUtils.INSTANCE.d(TAG, "录制 - " + cMode);
					}
					// For every family the gallery control is hidden, the quick-call button gets
					// background 5 and the video timer starts at 0; only motion and time-lapse
					// also update mpControl with the rate.
					isRecordIng = true;
					switch (rateMode) {
					case 0:
						// 延时录像状态
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(0, rate
								+ "");
						mgControl.setMode(0, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall
								.setVPaiBtnBg(5);
						setCameraVideoTimer(true, 0, 0);
						break;
					case 1:
						// 移动录像状态
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(1, rate
								+ "");
						mgControl.setMode(1, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall
								.setVPaiBtnBg(5);
						setCameraVideoTimer(true, 1, 0);
						break;

					case 3:
						// 自拍录像
						mgControl.setMode(3, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall
								.setVPaiBtnBg(5);
						setCameraVideoTimer(true, 3, 0);
						// Only selfie recording starts the on-screen record timer, which calls
						// back into this fragment through RecordTimeCallBack.
						fv_vlt_view.start(VeePaiFragment.this);
						break;
					default:
						break;
					}
					break;

				case 2: // 拍照
				{
					// Photo capture ends any recording: it restores the previous mode's controls,
					// stops the timer, shows the gallery control again and closes the stop dialog
					// if it is open.
					isAlbumSnapshot = true;
					int mode = mgControl.getMode();
					isRecordIng = false;
					mpControl.setRecordIng(isRecordIng);
					refOpBefore(mode);
					MainActivity.mQuickCall.setVPaiBtnBg(mode);
					setCameraVideoTimer(false, 5, 0);
					mgControl.setVisibility(true);
					if (stopOpDialog != null && stopOpDialog.isShowing()) {
						stopOpDialog.dismiss();
					}
					break;
				}

				// In mode 2 (logged as the photo mode in case 1) the quick-call button is given
				// background 2.
				case 4: // 拍照回调
					LogUtils.INSTANCE.i(TAG, "拍照回调");
					isAlbumSnapshot = true;
					if (cMode == 2) {
						MainActivity.mQuickCall.setVPaiBtnBg(2);
					}
					break;
				default:
					break;
				}
				break;
			}

			case 102: // 刷新摄像头状态
			{
				// Periodic state sync from the shared CameraStateVo: it refreshes the SD and
				// battery readout, runs the charge animation when charge_status is "1", resets the
				// camera type, and then restores recording or live state.
				CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
				if (cStateVo == null) {
					break;
				}
				// 更新手机模式,SD卡,电量
				String sd_total = cStateVo.getSd_total();
				String sd_usage = cStateVo.getSd_usage();
				String electricity = cStateVo.getElectricity();
				refCameraMsg(sd_total, sd_usage, electricity);

				// From this point on this case uses the stored camera state, which the check above
				// guarantees is present.
				String chargeStatus = cStateVo.getCharge_status();
				// 是否在充电,动态显示充电状态
				setChargeAnim((chargeStatus != null && chargeStatus
						.equals("1")));
				// 取消延时相机
				mgControl.setTriggerCgi(false);
				mgControl.resetCmaeraType(cStateVo.getCameraType());

				// A live status that is null, "0" or empty means no live stream; null is tested
				// first so the equals and length calls never see null.
				String liveStatus = cStateVo.getLive_status();
				if (liveStatus == null || liveStatus.equals("0")
						|| liveStatus.length() == 0) {
					if (cStateVo.isRecordIng()) { // 录制
						String rate = cStateVo.getRate();
						int time = Integer
								.parseInt(cStateVo.getRecording_time());
						// Same rate families as case 103, but the elapsed time is passed on so the
						// timers resume mid-recording, e.g. recording_time "42" starts the selfie
						// record view at 42000 ms. recording_time must be a decimal integer and
						// rate must be non-null here.
						isRecordIng = true;
						// 录像中
						if (rate.equals("0")) {
							// 自拍录制
							mgControl.setMode(3, false);
							mgControl.setVisibility(false);
							MainActivity.mQuickCall
									.setVPaiBtnBg(5);
							setCameraVideoTimer(true, 3, time);
							fv_vlt_view.start(time * 1000, VeePaiFragment.this);
						} else if ("-2".equals(rate) || "-3".equals(rate)
								|| "-6".equals(rate)) {
							// 移动录像录制
							mpControl.setRecordIng(isRecordIng);
							mpControl.setMode(1, rate);
							mgControl.setMode(1, false);
							mgControl.setVisibility(false);
							MainActivity.mQuickCall
									.setVPaiBtnBg(5);
							setCameraVideoTimer(true, 1, time);
						} else if ("15".equals(rate) || "60".equals(rate)
								|| "150".equals(rate) || "300".equals(rate)
								|| "600".equals(rate)) {
							// 延时录像录制
							mpControl.setRecordIng(isRecordIng);
							mpControl.setMode(0,
									rate);
							mgControl.setMode(0,
									false);
							mgControl.setVisibility(false);
							MainActivity.mQuickCall
									.setVPaiBtnBg(5);
							setCameraVideoTimer(true, 0, time);
						} else {
							// An unrecognised rate is treated as not recording, and the controls
							// are returned to their idle state.
							isRecordIng = false;
							mpControl.setRecordIng(isRecordIng);
							mgControl.setVisibility(true);
							setCameraVideoTimer(false, 2, 0);
						}
					} else {
						// When the camera is idle, the trigger is re-enabled and every mode except
						// 2 has its idle controls restored.
						mgControl.setTriggerCgi(true);
						int mode = mgControl.getMode();
						if (mode != 2) {
							isRecordIng = false;
							mpControl.setRecordIng(isRecordIng);
							refOpBefore(mode);
							MainActivity.mQuickCall.setVPaiBtnBg(mode);
							setCameraVideoTimer(false, 5, 0);
							mgControl.setVisibility(true);
						}
					}

				} else {
					// 刷新直播状态
					aLDialog.showDialog();
					// During a live stream the actual status is fetched from the camera; the reply
					// is expected as STATION_LIVE_STATUS_SUC or STATION_LIVE_STATUS_FAIL.
					CameraRequest.sendCommand(getDID(""),
							"1003");
				}

				// The reversal icon can be shown only in modes 2 and 3, and there only when
				// CameraUtils reports a reversed camera.
				int cMode1 = mgControl.getMode();
				switch (cMode1) {
				case 2:
				case 3:
					boolean isCameraReversal = CameraUtils
							.isCameraReversal();
					fv_creversal_igview
							.setVisibility(isCameraReversal ? View.VISIBLE
									: View.GONE);
					break;
				default:
					fv_creversal_igview.setVisibility(View.GONE);
					break;
				}

				int cMode2 = mgControl.getMode();
				switch (cMode2) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					break;
				default:
					fv_creversal_igview.setVisibility(View.GONE);
					break;
				}
				break;
			}

			case STATION_LIVE_STATUS_SUC: // 摄像头直播状态成功
				aLDialog.cancelDialog();
				try {
					LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
					// A device status of "2" restores live (recording) state. Otherwise the share
					// dialog opens if a user is logged in, and a login hint is shown if not.
					String liveStatus = lChannelVo.live_device_status;
					if (liveStatus != null
							&& "2".equals(liveStatus)) {
						isRecordIng = true;
						// 设置直播(录制状态)
						mgControl.setMode(4, false);
						mpControl.setRecordIng(isRecordIng);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall
								.setVPaiBtnBg(5);
						// live_time is in seconds; the record view receives milliseconds computed
						// as a long, e.g. 90 becomes 90000, while the video timer receives the int
						// seconds.
						fv_vlt_view.start(lChannelVo.live_time * 1000L, VeePaiFragment.this);
						setCameraVideoTimer(true, 4, (int) lChannelVo.live_time);
					} else {
						if (ProObjectUtils.INSTANCE.isUserVo()) {
							ToastUtils.showNetWorkMsgOther(mContext);
							scDialog.showDialog(dCallBack, false);
						} else {
							ToastUtils.showToast(mContext,
									R.string.not_login_hint);
						}
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "获取直播状态成功,Handler处理 - Error");
				}
				break;

			case STATION_LIVE_STATUS_FAIL: // 摄像头直播状态失败
				aLDialog.cancelDialog();
				DialogUtils.showDialogOperateNoTitle(mContext,
						new DialogCallBack() {

							@Override
							public void onSureClick() {}
							@Override
							public void onCancelClick() {}
						}, getString(R.string.search_live_status_fail));
				break;

			case STATION_LIVE_CONFIG_SUC:
				// Runs only when a live channel is stored; if none is, the loading dialog stays
				// open.
				if (ProObjectUtils.INSTANCE.isLiveChannelVo()) {
					aLDialog.cancelDialog();
					isLiveSnapshot = true; // 开启直播状态
					isRecordIng = true;
					// 设置直播(录制状态)
					mgControl.setMode(4, false);
					mpControl.setRecordIng(isRecordIng);
					mgControl.setVisibility(false);
					MainActivity.mQuickCall
							.setVPaiBtnBg(5);
					fv_vlt_view.start(VeePaiFragment.this);
					setCameraVideoTimer(true, 4, 0);
					// Sharing is prepared only after live and recording state is fully set.
					shareBeforeDeal();
				}
				break;

			case STATION_LIVE_CONFIG_FAIL:
				aLDialog.cancelDialog();
				DialogUtils.showDialogOperateNoTitle(mContext,
						new DialogCallBack() {

							@Override
							public void onSureClick() {}
							@Override
							public void onCancelClick() {}
						}, getString(R.string.liveStartFail));
				break;

			case 9919: // 屏幕方向变化
			{
				// Rotation is handled only while a camera is connected and no recording is active;
				// return and break both end the dispatch here.
				int orientation = msg.arg1;
				if (!CameraConnectUtil.isConnectCamera) {
					LogUtils.INSTANCE.e(TAG, "未连接,禁止切屏");
					return;
				} else if (isRecordIng) {
					LogUtils.INSTANCE.e(TAG, "录制中,禁止切屏");
					return;
				}
				// Only orientation 1 opens landscape, at most once per 1500 ms: a second event
				// 1200 ms after the last accepted one is ignored, while one at 1600 ms goes
				// through.
				if (orientation == 1) {
					// 防止多次点击
					if (System.currentTimeMillis() - cOrientationTime < 1500) {
						return;
					} else {
						cOrientationTime = System.currentTimeMillis();
					}
					// 切换到横屏
					isCloseVideoStream = false;
					// isCloseVideoStream is cleared before the landscape activity starts.
					Intent intent = new Intent(mContext, HPVeePaiActivity.class);
					mContext.startActivity(intent);
				}
				break;
			}

			case -903: // 分享结果提示
			{
				// arg1 carries the result code from checkShareDialog (-901 failure, -900 success)
				// and arg2 == 1 asks for a toast; any other code, such as -902, shows nothing.
				int opType = msg.arg1;
				boolean isShareToVpaiTips = (msg.arg2 == 1);
				switch (opType) {
				case -901:
					if (isShareToVpaiTips) {
						ToastUtils.showToast(mContext, R.string.share_fail_hint);
					}
					break;
				case -900:
					if (isShareToVpaiTips) {
						ToastUtils.showToast(mContext, R.string.share_suc_hint);
					}
					break;
				default:
					break;
				}
			}
				// 无 break,继续执行下面的计数显示
			case 503: // 计数显示
			{
				// Only counts from 1 to 6 are shown; 0, negatives and values above 6 hide the
				// view. Because case -903 falls through, its arg2 also lands here, so arg2 == 1
				// displays "1".
				int tCount = msg.arg2;
				if (tCount <= 0) {
					fv_tcount_tv.setVisibility(View.GONE);
				} else if (tCount > 6) {
					fv_tcount_tv.setVisibility(View.GONE);
				} else {
					fv_tcount_tv.setText(String.valueOf(tCount));
					fv_tcount_tv.setVisibility(View.VISIBLE);
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Logs phone Wi-Fi events; only 108, 110 and 1001 act. 108 posts 1001 to this same handler, so
	 * a Wi-Fi shutdown takes the timeout path.
	 */
	protected Handler wifiNewsCall = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 101:
				LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
				break;
			case 102:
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
				wifiNewsCall.sendEmptyMessage(1001);
				break;
			case 109:
				LogUtils.INSTANCE.d(TAG, "wifi状态未知");
				break;
			case 110:
			{
				LogUtils.INSTANCE.d(TAG, "wifi连接成功");
				// Acts only when the connected SSID equals the station target and a station join
				// is in progress. It saves the credentials, stops the Wi-Fi timer, starts the
				// native device search and then starts the camera-connect timer.
				String ssid = (String) msg.obj;
				if (cStation_WifiVo != null && cStation_WifiVo.wSSID.equals(ssid)
						&& isStationConnIng) {
					LogUtils.INSTANCE.d(TAG, "连接成功 staion mode:" + ssid);
					conDid = null;
					sqlOperate.insertWifi(ssid, cStation_WifiVo.wPwd);
					setConnWifiTimer(false);
					NativeCaller.StartSearch();
					setConnCameraTimer(true);
				}
				break;
			}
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
				LogUtils.INSTANCE.d(TAG, "wifi连接超时");
				// Timeout path: the added network is removed and the failure and camera-state
				// checks run.
				wifiUtils.removeWifiConfig(cWifiConfig);
				connFail();
				checkCameraState();
				break;
			default:
				break;
			}
		}
	};

	private int mVideoWidth = 0;// 视频宽度
	private int mVideoHeight = 0;// 视频高度
	private int previewSize = 0;
	/**
	 * Set to true only in onServiceConnected.
	 */
	protected boolean isBindCService = false;
	protected CameraService cameraService;
	private Handler cameraHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message.getData creates an empty Bundle when none is attached, so a missing
			// status_params reads as 0.
			Bundle bd = msg.getData();
			int msgParam = bd.getInt("status_params");
			String didVal = bd.getString("status_did");
			switch (msg.what) {
			case 0:
				// Status 2 marks the camera connected and stops the connect timer. The video
				// starts only if a camera type was saved under "<did>_cameratype"; the stored
				// default of -1 means none was saved.
				if (msgParam == 2) {
					// 连接摄像头成功
					CameraConnectUtil.isConnectCamera = true;
					aLDialog.cancelDialog();
					setConnCameraTimer(false);
					int cType = SharePreferencesUtils
							.getInt(mContext, didVal + "_cameratype", -1);
					if (-1 != cType) {
						// 启动视频
						startPointPPPP(didVal);
					}
					// Completes a station switch: it records the connected mode, shows the share
					// dialog or a login hint, and requests camera state again.
					if (isStationConnIng) {
						// 连接STION成功
						SharePreferencesUtils.setBoolean(mContext,
								"pref_device_connected_mode", true);
						ToastUtils.showToast(mContext,
								R.string.conn_station_success);
						isStationConnIng = false;
						if (ProObjectUtils.INSTANCE.isUserVo()) {
							ToastUtils.showNetWorkMsgOther(mContext);
							scDialog.showDialog(dCallBack, false);
						} else {
							ToastUtils.showToast(mContext,
									R.string.not_login_hint);
						}
						CameraRequest.sendCommand(getDID(""),
								"1002");
					}
				}
				// Status 0 shows the loading dialog, using show() here rather than showDialog().
				if (msgParam == 0 && !aLDialog.isShowing()) {
					aLDialog.show();
				}
				// Statuses 3 through 10 count as a failed connection and run connFail followed by
				// checkCameraState; any other status does nothing here.
				if (msgParam != 5 && msgParam != 3 && msgParam != 6
						&& msgParam != 7 && msgParam != 8 && msgParam != 4
						&& msgParam != 9 && msgParam != 10 && msgParam != 7
						&& msgParam != 4) {

				} else {
					// 连接失败
					LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
					connFail();
					checkCameraState();
				}
				break;
			case 12:
				connFail();
				checkCameraState();
				break;
			case 13:
				// 重新连接一次
				LogUtils.INSTANCE.e(TAG, "连接设备 StartCameraThread => 13");
				// Retries the connection for the current DID on a new thread.
				new Thread(new StartCameraThread(getDID(""), "admin", ""))
						.start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 服务绑定
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG,
					"CameraConnActivity onServiceDisconnected => name: %s",
					name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG,
					"CameraConnActivity onServiceConnected => name: %s", name);
			// The cast only works when the service returns its ControllerBinder, which is the case
			// when it is bound in the same process.
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			// The fragment is registered as the callback before the stream starts, so status
			// callbacks from startCameraStream can reach it; the state command and check follow.
			cameraService.setVeePaiDao(VeePaiFragment.this);
			isBindCService = true;
			startCameraStream();
			CameraRequest.sendCommand(getDID(""),
					"1002");
			checkCameraState();
		}
	};
	
	/**
	 * Maps each platform outcome to a result code for checkShareDialog: -901 on error, -900 on
	 * completion and -902 on cancel, each passed with true.
	 */
	private IShareCallBack iShareCallBack = new IShareCallBack() {

		@Override
		public void onError(int sPlatform, String eData, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: " + eData);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享异常,平台: " + sPlatform + " , eData: "
						+ eData);
				break;
			}
			checkShareDialog(sPlatform, -901,
					true);
		}

		@Override
		public void onComplete(int sPlatform, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享成功：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享成功,平台: " + sPlatform);
				break;
			}
			checkShareDialog(sPlatform, -900,
					true);
		}

		@Override
		public void onCancel(int sPlatform) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享取消：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享取消,平台: " + sPlatform);
				break;
			}
			checkShareDialog(sPlatform,
					-902, true);
		}
	};

	/**
	 * Adapts the Tencent share listener to iShareCallBack under platform code 510000; completion
	 * passes no message object.
	 */
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			iShareCallBack.onCancel(510000);
		}

		@Override
		public void onComplete(Object response) {
			iShareCallBack
					.onComplete(510000, null);
		}

		@Override
		public void onError(UiError e) {
			// Errors pass the SDK's error message, with ShareConstant.CHECK_QQSHARE_TASK as the
			// message argument.
			iShareCallBack.onError(510000,
					e.errorMessage, ShareConstant.CHECK_QQSHARE_TASK);
		}
	};

	public VeePaiFragment() {
		// 成员在声明处初始化
	}

}
