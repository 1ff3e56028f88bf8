package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.able.ShareTypeCallBack;
import com.dralenex.veepai.able.WifiChoiceCallBack;
import com.dralenex.veepai.activity.AlbumActivity;
import com.dralenex.veepai.activity.CSettingActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.sensor.ScreenSensorUtils;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.ModeGallery;
import com.dralenex.veepai.widgets.RecordTimeView;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.dralenex.veepai.widgets.ShareTypeChoiceDialog;
import com.dralenex.veepai.widgets.WifiChoiceDialog;
import com.dralenex.veepai.widgets.WifiConnInputPwdDialog;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.VeePaiDao;
import vstc2.nativecaller.NativeCaller;

@SuppressWarnings("deprecation")
public class VeePaiFragment extends BaseFragment implements VeePaiDao, View.OnClickListener, TaskObCallBack, RecordTimeCallBack, GLFrameSurfaceListener {

	private LinearLayout fv_ccontrol_linear, fv_cparams_linear, fv_vl_linear;
	private RelativeLayout fv_vtiem_double_rela;
	private RecordTimeView fv_vlt_view;
	private TextView fv_tcount_tv, fv_vtd_normal_tv, fv_vtd_multiple_tv, fv_cmemory_tv, fv_vlt_normal_tv;
	private ModeParamCallBack mParamCallBack = null;
	private ImageView fv_creversal_igview, fv_cbattery_igview, fv_asnapshot_igview, fv_setting_igview;
	private LinearLayout fv_cmode_point_linear, fv_ds_linear;
	private GLFrameSurface fv_opgl_surface = null;
	private GLFrameRenderer mGLFRenderer = null;
	private ModeGalleryControl mgControl;
	private ModeGallery fv_cmode_gallery;
	private FrameLayout fv_album_frame;
	private ModeParamControl mpControl;
	private WifiConnInputPwdDialog wifiInputDialog;
	private WifiChoiceCallBack wcCallBack;
	private TimerTask cVideoTask;
	private Dialog stopOpDialog = null;
	private WifiUtils wifiUtils;
	private ShareChoiceDialog scDialog;
	private ShareTypeChoiceDialog stcDialog;
	private DialogCallBack dCallBack;

	private Timer cVideoTimer;
	/**
	 * Concurrent map, because entries are filled during scans while the polling timer is also
	 * running.
	 */
	private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();
	private ShareChoiceVo scVo = new ShareChoiceVo();
	private WifiChoiceDialog wcDialog;
	protected AppLoadingDialog aLDialog;
	private WifiVo cStation_WifiVo = null;
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();

	private int mVideoWidth;
	private int mVideoHeight;
	private int previewSize;

	private boolean isStationConnIng = false;
	private boolean isJumpCheck = false;
	private boolean skipNextPage = false;
	private boolean isLiveSnapshot = false;
	private boolean isAlbumSnapshot = false;
	private boolean isRecordIng = false;
	private boolean isCloseVideoStream = true;
	protected boolean isBindCService;
	private Handler vHandler;
	protected Handler wifiNewsCall;
	protected CameraService cameraService;
	protected ServiceConnection cameraAIDL;
	protected SqlIteOperate sqlOperate;

	private int recordTime = 0;
	private int cVideoTime = 0;
	private long cOrientationTime = 0;
	private boolean isStartVideoStream = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		sqlOperate = new SqlIteOperate(mContext);
		aLDialog = new AppLoadingDialog(mContext);

		// These values are reset whenever the view is rebuilt, so a recreated view does not keep
		// the size or connection state of the previous one.
		mVideoWidth = 0;
		mVideoHeight = 0;
		previewSize = 0;
		isStationConnIng = false;
		isCloseVideoStream = true;
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		isStartVideoStream = SharePreferencesUtils.getBoolean(mContext, "isStartVideoStream", true);
		skipNextPage = false;
		// Binds only when not already bound, since onStop is the only place that clears
		// isBindCService. Binding twice would register cameraAIDL twice.
		if (!isBindCService) {
			Intent intent = new Intent();
			intent.setClass(mContext, CameraService.class);
			mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
		}
		// Leaving the fragment stops the stream by default. A path that wants the stream kept must
		// clear this flag after onStart.
		isCloseVideoStream = true;

		// Taken as the reference time for orientation events sent by the sensor to vHandler.
		cOrientationTime = System.currentTimeMillis();
		ScreenSensorUtils.INSTANCE.start(mContext, vHandler);
		// The shared album list is emptied on every start. Any failure while clearing is ignored
		// so that start-up still completes.
		try {
			AlbumActivity.listMediaRes.clear();
		} catch (Exception e) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		isLiveSnapshot = true;
		// Mode 1 is pushed back into the parameter control before changeMode, so that the
		// parameter row and the gallery agree again after the fragment returns to the foreground.
		if (mgControl.getMode() == 1) {
			mpControl.setMode(1);
			changeMode(1);
		}
		// Re-registers this fragment as the task callback on every resume. onPause clears
		// CameraService.isCallBack, so callbacks stay muted between pause and the next resume.
		CameraService.setTaskObCallBack(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		CameraService.isCallBack = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Teardown only runs while the service is bound, so a second onStop without an onStart in
		// between does nothing here.
		if (isBindCService) {
			// The live stream is stopped only when the fragment is leaving with isCloseVideoStream
			// still set. The preference is reset to true so the next onStart reads the same
			// default it would on a first launch.
			if (isCloseVideoStream) {
				LogUtils.INSTANCE.d(TAG, "----> 关闭视频流");
				NativeCaller.StopPPPPLivestream(getDID(""));
				SharePreferencesUtils.setBoolean(mContext, "isStartVideoStream", true);
				isStartVideoStream = true;
			}
			// The service is told to drop this fragment before unbinding, because the unbind
			// leaves cameraService unusable. The bound flag is cleared afterwards so onStart will
			// bind again.
			cameraService.unbindSetNull(VeePaiFragment.class.getName());
			mContext.unbindService(cameraAIDL);
			isBindCService = false;
			skipNextPage = true;
		}
		setChargeAnim(false);
		ScreenSensorUtils.INSTANCE.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recording is marked as stopped before the timer view and the video timer are shut down.
		// A failure while stopping the view is only logged, so the timer is still cancelled.
		isRecordIng = false;
		try {
			fv_vlt_view.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCameraVideoTimer(false, mgControl.getMode(), cVideoTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fv_album_frame:
			// While recording, and only when isJumpCheck is set, leaving the screen first needs a
			// confirmation. Mode 4 is the live mode and is closed with closeLive; every other mode
			// is closed with closeRecord without saving.
			if (isRecordIng && isJumpCheck) {
				stopOpDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						if (mgControl.getMode() == 4) {
							closeLive();
						} else {
							closeRecord(mgControl.getMode(), false);
						}
					}

					@Override
					public void onCancelClick() {}
				}, mgControl.getMode() != 4 ? getString(R.string.recording_stop_hint) : getString(R.string.is_close_live_hint));
			} else {
				// Opening another activity counts as leaving, so onStop will stop the stream.
				isCloseVideoStream = true;
				Intent intent = new Intent(mContext, AlbumActivity.class);
				intent.putExtra("albumType", true);
				mContext.startActivity(intent);
			}
			break;
		case R.id.fv_creversal_igview:
			boolean isCameraReversal = CameraUtils.isCameraReversal();
			// The button is hidden once the camera reports that reversal is unsupported, so the
			// hint is shown only once.
			if (!isCameraReversal) {
				ToastUtils.showToast(mContext, R.string.camera_reversal_not_support_hint);
				fv_creversal_igview.setVisibility(View.GONE);
			}
			break;
		case R.id.fv_setting_igview:
			if (isRecordIng && isJumpCheck) {
				stopOpDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						if (mgControl.getMode() == 4) {
							closeLive();
						} else {
							closeRecord(mgControl.getMode(), false);
						}
					}

					@Override
					public void onCancelClick() {}
				}, mgControl.getMode() != 4 ? getString(R.string.recording_stop_hint) : getString(R.string.is_close_live_hint));
			} else {
				isCloseVideoStream = true;
				Intent intent = new Intent(mContext, CSettingActivity.class);
				mContext.startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void initViews(View view) {
		fv_album_frame = (FrameLayout) view.findViewById(R.id.fv_album_frame);
		fv_asnapshot_igview = (ImageView) view.findViewById(R.id.fv_asnapshot_igview);
		fv_tcount_tv = (TextView) view.findViewById(R.id.fv_tcount_tv);
		fv_creversal_igview = (ImageView) view.findViewById(R.id.fv_creversal_igview);
		fv_setting_igview = (ImageView) view.findViewById(R.id.fv_setting_igview);

		fv_ccontrol_linear = (LinearLayout) view.findViewById(R.id.fv_ccontrol_linear);
		fv_cmemory_tv = (TextView) view.findViewById(R.id.fv_cmemory_tv);
		fv_cbattery_igview = (ImageView) view.findViewById(R.id.fv_cbattery_igview);

		fv_ds_linear = (LinearLayout) view.findViewById(R.id.fv_ds_linear);
		fv_opgl_surface = (GLFrameSurface) view.findViewById(R.id.fv_opgl_surface);

		fv_cparams_linear = (LinearLayout) view.findViewById(R.id.fv_cparams_linear);
		fv_vtiem_double_rela = (RelativeLayout) view.findViewById(R.id.fv_vtiem_double_rela);
		fv_vtd_normal_tv = (TextView) view.findViewById(R.id.fv_vtd_normal_tv);
		fv_vtd_multiple_tv = (TextView) view.findViewById(R.id.fv_vtd_multiple_tv);
		fv_vl_linear = (LinearLayout) view.findViewById(R.id.fv_vl_linear);
		fv_vlt_view = (RecordTimeView) view.findViewById(R.id.fv_vlt_view);
		fv_vlt_normal_tv = (TextView) view.findViewById(R.id.fv_vlt_normal_tv);

		fv_cmode_point_linear = (LinearLayout) view.findViewById(R.id.fv_cmode_point_linear);
		fv_cmode_gallery = (ModeGallery) view.findViewById(R.id.fv_cmode_gallery);
	}

	@Override
	public void initValues() {
		ProObjectUtils.INSTANCE.setRecordTimeView(fv_vlt_view);
		if (isWifiListen) {
			super.setWifiHandler(wifiNewsCall);
		}

		// The GL client version is set before the renderer is attached, because the surface
		// accepts it only before rendering starts.
		fv_opgl_surface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(fv_opgl_surface);
		fv_opgl_surface.setRenderer(mGLFRenderer);

		mParamCallBack = new ModeParamCallBack() {
			public void clickCall(int mode, int pos) {
				String sParams = null;
				switch (mode) {
				// Modes 0 and 1 send their own rate parameters, and skip sending when the control
				// returns null. Every other mode sends "0". The work-mode command is sent in all
				// cases, even when no rate was sent.
				case 0:
					sParams = mpControl.getDelayParams();
					if (sParams != null) {
						CameraRequest.sendRATECommand(getDID(""), "1105", sParams);
					}
					break;
				case 1:
					sParams = mpControl.getSlowParams();
					if (sParams != null) {
						CameraRequest.sendRATECommand(getDID(""), "1105", sParams);
					}
					break;
				default:
					CameraRequest.sendRATECommand(getDID(""), "1105", "0");
					break;
				}
				CameraRequest.sendCommand(getDID(""), "1108", "work_mode", "3");
			}
		};
		mpControl = new ModeParamControl(mContext, fv_cparams_linear, mParamCallBack);
		mgControl = new ModeGalleryControl(mContext, fv_cmode_gallery);
		mgControl.setModePoint(fv_cmode_point_linear);
		mgControl.setHandler(vHandler);
		setChargeAnim(false);

		wcCallBack = new WifiChoiceCallBack() {
			public void clickCallBack(int pos, String cSSID) {
				WifiVo wVo = listWifiVos.get(pos);
				final String ssid = wVo.wSSID;
				// Choosing the network the camera is already on does nothing. Otherwise the Wi-Fi
				// polling timer is stopped first, so that a pending scan cannot overwrite the
				// selection stored in cStation_WifiVo.
				if (cSSID == null || !cSSID.equals(ssid)) {
					setCameraWifiTimer(false);
					cStation_WifiVo = wVo;
					wcDialog.cancelDialog();
					// Type 1 is sent with an empty key. All other types first ask for a password,
					// pre-filled from the stored entry for this SSID.
					if (wVo.wType == 1) {
						aLDialog.showDialog();
						CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid", wVo.wSSID,
								"sta_wifi_authtype", WifiUtils.getWifiType(wVo.wType), "sta_wifi_wpa_psk", "");
					} else {
						wifiInputDialog.showDialog(new DialogCallBack() {
							public void onSureClick() {
								String wPwd = wifiInputDialog.getEditPwd();
								// Only a result of 200 sends the password. The three negative
								// codes show an error hint, and any other value leaves the dialog
								// open without doing anything.
								switch (AppCommonUtils.isWifiPwd(wPwd)) {
								case -3:
								case -2:
								case -1:
									ToastUtils.showToast(mContext, R.string.wifi_pwd_error_hint);
									break;
								case 200:
									wifiInputDialog.closeInput();
									wifiInputDialog.cancelDialog();
									aLDialog.showDialog();
									cStation_WifiVo.wPwd = wPwd;
									CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid", cStation_WifiVo.wSSID,
											"sta_wifi_authtype", "1", "sta_wifi_wpa_psk", wPwd);
									break;
								}
							}

							public void onCancelClick() {}
						}, sqlOperate.selectWifi(ssid), ssid);
					}
				}
			}
		};
		wifiInputDialog = new WifiConnInputPwdDialog(mContext);
		wcDialog = new WifiChoiceDialog(mContext, listWifiVos, wcCallBack);
		wifiUtils = new WifiUtils(mContext);
		scDialog = new ShareChoiceDialog(mContext);
		stcDialog = new ShareTypeChoiceDialog(mContext);

		dCallBack = new DialogCallBack() {
			public void onSureClick() {
				String sContent = scDialog.getShareContent();
				boolean isIgnoreContent = true;
				if (isIgnoreContent) {
					sContent = EmojiHandler.convertEmojiClient(sContent);
					scVo.scContent = sContent;
					scVo.scPlatform = scDialog.getSharePlatform();
					scVo.isShareToVPai = scDialog.isShareToVPai();
					boolean isVPai = scDialog.isVPaiPlatform();
					// Choosing the VPai platform always forces isShareToVPai on. That path asks
					// for a share type before createChannelOp runs, and all other paths go
					// straight to createChannelOp.
					if (isVPai) {
						scVo.isShareToVPai = true;
					}
					if (scVo.isShareToVPai) {
						scDialog.cancelDialog();
						stcDialog.showDialog(1, new ShareTypeCallBack() {
							public void onSureShareType(int pos, ShareTypeVo sTypeVo) {
								scVo.scsTypeVo = sTypeVo;
								stcDialog.cancelDialog();
								createChannelOp();
							}
						});
					} else {
						scDialog.cancelDialog();
						createChannelOp();
					}
				} else {
					ToastUtils.showToast(mContext, R.string.atleast_say_aword_hint);
				}
			}

			public void onCancelClick() {
				scDialog.cancelDialog();
			}
		};
	}

	@Override
	public void initListeners() {
		fv_album_frame.setOnClickListener(this);
		fv_creversal_igview.setOnClickListener(this);
		fv_setting_igview.setOnClickListener(this);
	}

	@Override
	public void onTaskCountChange(int tState, int tCount) {
		// Posted to vHandler as message 503 so that the view updates happen on the handler's
		// thread, not on the thread that calls back.
		Message msg = new Message();
		msg.what = 503;
		msg.arg1 = tState;
		msg.arg2 = tCount;
		vHandler.sendMessage(msg);
	}

	@Override
	public void preSecond(long dTime) {
		LogUtils.INSTANCE.d("preSecond 回调 - Time：" + dTime);
		boolean isReStart = false;
		// The video timer is started again when either the timer or its task is missing, resuming
		// from dTime.
		if (cVideoTimer == null || cVideoTask == null) {
			isReStart = true;
		}
		if (isReStart) {
			setCameraVideoTimer(true, mgControl.getMode(), (int) dTime);
		}
		// dTime is in milliseconds. For example, 65000 becomes 65 seconds before it is formatted.
		// The cast applies before the division, so this is integer division.
		fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain((int) dTime / 1000));
	}

	@Override
	public void clickVPaiCall(int type) {
		switch (type) {
		case 1:
		case 3:
			// As with the buttons, leaving while recording needs a confirmation. The menu is reset
			// to item 11, state 2, both right away and again on confirm.
			if (isRecordIng && isJumpCheck) {
				stopOpDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
					public void onSureClick() {
						MainActivity.mQuickCall.updateMenuView(11, 2);
						if (mgControl.getMode() == 4) {
							closeLive();
						} else {
							closeRecord(mgControl.getMode(), false);
						}
					}

					public void onCancelClick() {}
				}, mgControl.getMode() != 4 ? getString(R.string.recording_stop_hint) : getString(R.string.is_close_live_hint));
				MainActivity.mQuickCall.updateMenuView(11, 2);
			} else {
				isCloseVideoStream = true;
				MainActivity.mQuickCall.switchFragment(type);
			}
			break;
		case 2:
			switch (mgControl.getMode()) {
			case 0:
				if (isRecordIng) {
					// Mode 0 saves only when checkSave accepts the recorded time. Otherwise a
					// dialog warns that the recording is too short. Cancelling it stops the
					// recording without saving, while confirming keeps the recording running.
					if (mpControl.checkSave(0, recordTime, mpControl.getPos())) {
						closeRecord(0, true);
					} else {
						stopOpDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
							public void onSureClick() {}

							public void onCancelClick() {
								closeRecord(0, false);
							}
						}, mContext.getString(R.string.record_time_short_hint, "\r\n"));
					}
				} else {
					startRecord(0, 0, false);
				}
				break;
			case 1:
				if (isRecordIng) {
					// In mode 1, a stop request that checkSave rejects is ignored and the
					// recording continues.
					if (mpControl.checkSave(1, recordTime, mpControl.getPos())) {
						closeRecord(1, true);
					}
				} else {
					// Recording in mode 1 starts only once the camera state is known. Otherwise
					// the state is requested with "1000", and the button has to be pressed again.
					if (ProObjectUtils.INSTANCE.isCameraStateVo()) {
						startRecord(1, 0, false);
					} else {
						CameraRequest.sendCommand(getDID(""), "1000");
					}
				}
				break;
			case 2:
				// Set before the request so that the snapshot reply can be recognised as an album
				// snapshot.
				isAlbumSnapshot = true;
				CameraRequest.sendCommand(getDID(""), "1100", "4");
				break;
			case 3:
				if (isRecordIng) {
					closeRecord(3, true);
				} else {
					startRecord(3, 0, true);
				}
				break;
			case 4:
				if (isRecordIng) {
					stopOpDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
						public void onSureClick() {
							closeLive();
						}

						public void onCancelClick() {}
					}, getString(R.string.is_close_live_hint));
				} else {
					// When the phone is on the camera's hotspot, the Wi-Fi list is scanned and
					// offered so a network can be chosen, and polling starts. Otherwise a loading
					// dialog is shown and "1003" is sent.
					if (WifiUtils.isConnectAphot(mContext)) {
						wifiUtils.openWifi();
						wifiUtils.startScan();
						wifiUtils.getWifiEntitys(listWifiVos, mapWifiVos);
						wcDialog.setData(listWifiVos, WifiUtils.getSSID(mContext));
						wcDialog.show();
						setCameraWifiTimer(true);
					} else {
						aLDialog.showDialog();
						CameraRequest.sendCommand(getDID(""), "1003");
					}
				}
				break;
			}
			break;
		}
	}

}
