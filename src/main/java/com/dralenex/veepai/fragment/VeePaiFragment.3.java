/*
 * Turns events from the bound camera service into the state of the camera live-view screen:
 * recording mode, countdown, battery and SD display, live-stream setup, sharing results and
 * switching the camera onto a Wi-Fi network. When cameraAIDL connects, it registers this fragment
 * as the service's VeePaiDao, starts the stream and requests state. Replies then arrive as Message
 * codes on four Handlers: cameraHandler for connection status, vHandler for UI and recording
 * state, liveHandler for channel creation and wifiNewsCall for Wi-Fi events. Handler() binds to
 * the constructing thread's Looper, so each handler's cases run one at a time on that thread and
 * share fields such as isRecordIng, isStationConnIng, cStation_WifiVo and the mode held by
 * mgControl. A station switch runs in order: vHandler 201 adds the network, wifiNewsCall 110
 * confirms the SSID, and cameraHandler status 2 completes it, with 1001 as the timeout path.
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

public class VeePaiFragment extends BaseFragment implements VeePaiDao,View.OnClickListener,TaskObCallBack,RecordTimeCallBack,GLFrameSurfaceListener {

	/**
	 * 视频渲染面
	 */
	private GLFrameSurface fv_opgl_surface = null;
	
	/**
	 * 摄像头操作
	 */
	protected CameraService cameraService;// 服务
	/**
	 * Set back to null once the station Wi-Fi reports connected in wifiNewsCall case 110.
	 */
	private String conDid = null;
	/**
	 * True from vHandler case 201 until cameraHandler sees status 2. It gates both the SSID match
	 * in wifiNewsCall 110 and the station-success branch.
	 */
	private boolean isStationConnIng = false;
    /**
     * Filled by CameraJsonAnalyticalUtils.resolveCameraWifi in UPDATE_WIFI_LIST and handed to
     * wcDialog.
     */
    private  ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();
    private  ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();
    /**
     * Target network for the station switch. Case 201 dereferences it without a check, so it must
     * be set before 201 is sent. Case 110 compares its wSSID to the connected SSID.
     */
    private  WifiVo cStation_WifiVo = null;
    /**
     * Built in case 201, which stores the id returned by addNetwork in it. The timeout case 1001
     * removes it again.
     */
    private  WifiConfiguration cWifiConfig = null;
    
	/** 终止操作对话框 */
	private Dialog stopOpDialog = null;
	/**
	 * Set true by the recording and live branches and false on stop. While true it blocks the
	 * landscape switch in 9919, and it is the only condition under which case 100 refreshes the
	 * recorded time.
	 */
	private boolean isRecordIng = false;
	private boolean isLiveSnapshot = false;
	private boolean isAlbumSnapshot = false;
	
	/**
	 * Time in milliseconds of the last landscape launch, used for the 1500 ms debounce in case
	 * 9919.
	 */
	private long cOrientationTime = 0L;
	private boolean isCloseVideoStream = true;
	
	/**
	 * 常量、全局变量
	 */
	private final int VIDEO_PUSH_FLOW_TIPS = -999-94;
	/**
	 * Message codes. SAVE_CAMERA_WIFI_MSG, UPDATE_WIFI_LIST and 201 go to vHandler, the channel
	 * and station-live codes to liveHandler or vHandler. They must not collide with the literal
	 * codes used in the same switch.
	 */
	private final int SAVE_CAMERA_WIFI_MSG = 7;
	private final int UPDATE_WIFI_LIST = 200;
	private final int SERVER_CREATE_CHANNEL_SUC = 300;
	private final int SERVER_CREATE_CHANNEL_FAIL = 301;
	private final int STATION_LIVE_STATUS_SUC = 400;
	private final int STATION_LIVE_STATUS_FAIL = 401;
	private final int STATION_LIVE_CONFIG_SUC = 402;
	private final int STATION_LIVE_CONFIG_FAIL = 403;

	/**
	 * 控件相对
	 */
	private WifiChoiceDialog wcDialog;
	private ShareChoiceDialog scDialog;
	private DialogCallBack dCallBack;
	private ModeGalleryControl mgControl;
	private ModeParamControl mpControl;
	protected SqlIteOperate sqlOperate;
	private WifiUtils wifiUtils;
	/** 拍照、摇一摇 动画图 */
	private ImageView fv_asnapshot_igview;
	/** 录制时间 */
	private RecordTimeView fv_vlt_view;
    /** 录前几秒后几秒倒计时 */
	private TextView       fv_tcount_tv;
	/** 摄像头翻转 */
	private ImageView fv_creversal_igview;
	/** 电池 */
	private ImageView fv_cbattery_igview;
	/**
	 * Frame index of the charging animation, advanced by vHandler case 10 and kept in the range 0
	 * to 5.
	 */
	private int chargePos = 0;
	private boolean isRunChargeAnimIng = false;
	
	protected AppLoadingDialog aLDialog;
	/**
	 * Handles the result of creating a live channel on the server. On success it builds and stores
	 * the channel, then pushes it to the camera.
	 */
	private Handler liveHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SERVER_CREATE_CHANNEL_SUC:// 通道创建成功
				// Shows the loading dialog before checking the Bundle, and cancels it again if no
				// data came with the message.
				if(!aLDialog.isShowing()){
		        	aLDialog.showDialog();
		        }
				Bundle liveBundle = msg.getData();
				if(liveBundle == null){
					aLDialog.cancelDialog();
					return;
				}
				// Expects the Bundle keys "rtmp", "m3u8" and "photoicon". A missing key gives
				// null, which is stored as is.
				String rtmpUrl = liveBundle.getString("rtmp");
				String m3u8Url = liveBundle.getString("m3u8");
				String photoicon = liveBundle.getString("photoicon");
				
				// Persists the push address under "channelAddress" so it outlives this channel
				// object.
				SharePreferencesUtils.setString(mContext,"channelAddress",rtmpUrl);
				
				LiveChannelVo lCVo = new LiveChannelVo();
				// The channel id is a fixed string rather than a value from the server reply.
				lCVo._channelId = "15935720";
				lCVo.live_server_address = rtmpUrl;
				lCVo.originLiveHlsUrl = m3u8Url;
				lCVo.photoicon = photoicon;
				
				ProObjectUtils.INSTANCE.setLiveChannelVo(lCVo);
				
				// 下发通道地址、通道号
				if(ProObjectUtils.INSTANCE.isLiveChannelVo() && mgControl.getMode() == 4){
		            LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
		            CameraRequest.sendCommand(getDID(""),
									"1115",
		            				"live_server_action", "1",
									"live_server_address",lChannelVo.live_server_address,
									"live_chanel_id",lChannelVo._channelId);
				}
				break;
			case SERVER_CREATE_CHANNEL_FAIL:// 通道创建失败
				aLDialog.cancelDialog();
				// msg.obj must be a String, or the cast throws. A null error still cancels the
				// dialog and logs, but shows no message box.
				String error = (String) msg.obj;
				LogUtils.INSTANCE.e(TAG, "Create Channel Error -" + error);
				if (error != null) {
					DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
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
		}
	};
	
	private final int SETTING_GLFRAME_BG = 1;
	/**
	 * Main UI handler, keyed by message code. It covers sharing results, countdown, frame
	 * snapshots, battery and SD refresh, mode sync from camera state, Wi-Fi lists, the station
	 * reconnect and live status.
	 */
	private Handler vHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Share result: arg1 is the op code (-900 success, -901 error, -902 cancel) and arg2
			// == 1 asks for a toast. There is no break, so control continues into case 503 with
			// the same arg2.
			case -903:
				int opType = msg.arg1;
				boolean isShareToVpaiTips = msg.arg2 == 1 ? true : false;
				switch (opType) {
				case -900: // 分享成功
					if(isShareToVpaiTips){
						ToastUtils.showToast(mContext, R.string.share_suc_hint);
					}
					break;
				case -901: // 分享异常				
					if(isShareToVpaiTips){
						ToastUtils.showToast(mContext, R.string.share_fail_hint);
					}
					break;
				case -902: // 分享取消
		
					break;
				}
				// 继续执行倒计时显示
			case 503:
				// Countdown digit from arg2: only values 1 to 6 are shown. For example, 3 shows
				// "3", while 0 or 7 hide the view.
				int tCount = msg.arg2;
				if(tCount <= 0){
					fv_tcount_tv.setVisibility(View.GONE);
				}else if(tCount > 6){
					fv_tcount_tv.setVisibility(View.GONE);
				}else{
					fv_tcount_tv.setText(tCount+"");
					fv_tcount_tv.setVisibility(View.VISIBLE);
				}
				break;
			case SETTING_GLFRAME_BG:
				// Removes the surface's background drawable, leaving the rendered video visible.
				fv_opgl_surface.setBackgroundDrawable(null);
				break;
			// Saves the camera's AP Wi-Fi only when the cached AP record's cUid equals the current
			// DID. The SSID, WPA key and auth type go into preferences, and any exception is
			// logged rather than thrown.
			case SAVE_CAMERA_WIFI_MSG: // 保存摄像头wifi信息
				try{
					CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
					if(cWifiVo == null) return;
					String cUID = getDID(null);
					if(cWifiVo.cUid == null || cUID == null || !cWifiVo.cUid.equals(cUID)){
						return;
					}
					SharePreferencesUtils.setString(mContext, "pref_ssid", cWifiVo.getAp_wifi_ssid());
					SharePreferencesUtils.setString(mContext, "pref_wifi_pwd", cWifiVo.getAp_wifi_wpa_psk());
					SharePreferencesUtils.setString(mContext, "pref_wifi_type", cWifiVo.getAp_wifi_authtype());
				}catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error");
				}
				break;
			case 50: // Android 截图
				Bundle glDatas = msg.getData();
				int glWidth = glDatas.getInt("glWidth");
				int glHeight = glDatas.getInt("glHeight");
				byte[] videobuf = glDatas.getByteArray("glData");

				// RGB_565 uses 2 bytes per pixel, so the buffer is width*height*2, for example
				// 1280x720 gives 1,843,200 bytes. The native call fills it from the YUV420 frame
				// before the bitmap copies it.
				byte[] rgb = new byte[glWidth * glHeight * 2];
				NativeCaller.YUV4202RGB565(videobuf, rgb, glWidth, glHeight); 
				ByteBuffer buffer = ByteBuffer.wrap(rgb);
				Bitmap bmp = Bitmap.createBitmap(glWidth, glHeight,Bitmap.Config.RGB_565); 
				bmp.copyPixelsFromBuffer(buffer);
				
				// Saved under TEMP_PATH with the current time in milliseconds as the file name.
				BitmapUtils.saveBitmap(ProConstants.TEMP_PATH, System.currentTimeMillis()+".jpg", bmp);
				break;
			// Same YUV-to-RGB565 conversion as case 50, but the bitmap is shown with the snapshot
			// animation instead of being saved.
			case 51: // 拍照动画预览
				Bundle base64Datas = msg.getData();
				int b64Width = base64Datas.getInt("glWidth");
				int b64Height = base64Datas.getInt("glHeight");
				byte[] b64Videobuf = base64Datas.getByteArray("glData");

				byte[] b64Rgb = new byte[b64Width * b64Height * 2];
				NativeCaller.YUV4202RGB565(b64Videobuf, b64Rgb, b64Width, b64Height); 
				ByteBuffer b64Buffer = ByteBuffer.wrap(b64Rgb);
				Bitmap b64Bmp = Bitmap.createBitmap(b64Width, b64Height,Bitmap.Config.RGB_565); 
				b64Bmp.copyPixelsFromBuffer(b64Buffer);
				
				// Clears the old image before loading the animation so the previous frame is not
				// animated.
				fv_asnapshot_igview.setImageBitmap(null);
				fv_asnapshot_igview.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.album_snapshot_anim));
				fv_asnapshot_igview.setImageBitmap(b64Bmp);
				break;
			case 9:
				// Refreshes the SD and battery display from the state cached in ProObjectUtils;
				// without cached state nothing changes.
				if(ProObjectUtils.INSTANCE.cameraStateVo != null){
					// 录制中下发sd卡内存空间使用情况
					CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
					String sd_total = cStateVo.getSd_total(); // 内存卡总内存
					String sd_usage = cStateVo.getSd_usage();
					String electricity = cStateVo.getElectricity();

					refCameraMsg(sd_total,sd_usage,electricity);
				}
				break;
			case 9919:
				int orientation = msg.arg1;
				// 1.判断是否连接摄像头
				if (!CameraConnectUtil.isConnectCamera)
				{
					LogUtils.INSTANCE.e(TAG, "未连接,禁止切屏");
					return;
				}
				// 2.判断是否在录前或录制
				if (isRecordIng)
				{
					LogUtils.INSTANCE.e(TAG, "录制中,禁止切屏");
					return;
				}
				// 3.切屏操作
				if (orientation == 1)
				{
					// Debounce: a second request within 1500 ms is dropped, so two messages 1000
					// ms apart open HPVeePaiActivity only once. isCloseVideoStream is cleared
					// before the launch.
					if(System.currentTimeMillis() - cOrientationTime >= 1500){
						cOrientationTime = System.currentTimeMillis();
						isCloseVideoStream = false;
						
						Intent intent = new Intent(mContext, HPVeePaiActivity.class);
						mContext.startActivity(intent);
				    }
				}
				break;
			case 8:
				// Same display refresh as case 9, but from Bundle strings. Any exception is
				// swallowed.
				try{
					Bundle bundleStatus = msg.getData();
					String electricity = bundleStatus.getString("electricity");
					String sd_total = bundleStatus.getString("sd_total");
					String sd_usage = bundleStatus.getString("sd_usage");
					
					refCameraMsg(sd_total,sd_usage,electricity);
				}catch (Exception e) {
				}
				break;
			case 10:
				// Advances and wraps at 6. Steps 0 to 4 show icons 1 to 5 and step 5 shows icon 1
				// again, so the frames run 1,2,3,4,5,1.
				chargePos++;
				if(chargePos >= 6){
					chargePos = 0;
				}
				switch (chargePos) {
				case 0:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_1);
					break;
				case 1:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_2);
					break;
				case 2:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_3);
					break;
				case 3:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_4);
					break;
				case 4:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_5);
					break;
				case 5:
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_1);
					break;
				}
				break;
			case 101:
				try{
					int sWidth = ScreenUtils.getScreenWidth(mContext);
					// Fits the surface to screen width at the aspect ratio arg1/arg2, multiplying
					// before dividing to keep precision. For width 1080, arg1 9 and arg2 16:
					// 9720/16 = 607 in integer division. An arg2 of 0 throws ArithmeticException,
					// which is caught and logged.
					int cHeight = (sWidth * msg.arg1) / msg.arg2;
					FrameLayout.LayoutParams glLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cHeight);
					fv_opgl_surface.setLayoutParams(glLParams);
				}catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
				}
				break;
				
			// Full sync from cached camera state: refresh the display, run the charge animation
			// when charge_status is "1", reset the camera type, then choose between the live,
			// recording and idle paths.
			case 102:
				CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
				if(cStateVo != null){
					String sd_total = cStateVo.getSd_total(); // 内存卡总内存
					String sd_usage = cStateVo.getSd_usage();
					String electricity = cStateVo.getElectricity();

					refCameraMsg(sd_total,sd_usage,electricity);
				}
				
				if(cStateVo == null) break;
				String chargeStatus = cStateVo.getCharge_status();
				setChargeAnim(chargeStatus != null && chargeStatus.equals("1"));

				// 是否触发Cgi
                mgControl.setTriggerCgi(false);
				mgControl.resetCmaeraType(cStateVo.getCameraType());
				
				String liveStatus = cStateVo.getLive_status();
		        // A non-empty live status other than "0" means a live session is active: it shows
		        // loading and sends command "1003" instead of restoring the recording UI.
		        if (liveStatus != null && !liveStatus.equals("0") && liveStatus.length() != 0)
		        {
		        	aLDialog.showDialog();
		        	CameraRequest.sendCommand(getDID(""), "1003");
		        }
		        else if(cStateVo.isRecordIng()){ // 录制中
		        	// Maps the rate to a mode: "0" gives mode 3, "15", "60", "150", "300" and
		        	// "600" give mode 0, and "-2", "-3" and "-6" give mode 1. recording_time is
		        	// elapsed seconds, so rate "60" with time "42" resumes mode 0 at 42 s.
		        	String rate = cStateVo.getRate();
		        	int time = Integer.parseInt(cStateVo.getRecording_time());
					isRecordIng = true;
		        	if(rate.equals("0")){
		    	        //拍照0
		    			mgControl.setMode(3, false);
		    			mgControl.setVisibility(false);
		    			MainActivity.mQuickCall.setVPaiBtnBg(5);
		    			setCameraVideoTimer(true,3, time);
		    			// Only mode 3 restarts RecordTimeView here, at elapsed seconds times 1000
		    			// as milliseconds.
		    			fv_vlt_view.start(time*1000, VeePaiFragment.this);
		        	}else if(rate.equals("15") || rate.equals("60") || rate.equals("150") || rate.equals("300") || rate.equals("600") ){
		    	        //循环0
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(0, rate);
		    			mgControl.setMode(0, false);
		    			mgControl.setVisibility(false);
		    			MainActivity.mQuickCall.setVPaiBtnBg(5);
		    			setCameraVideoTimer(true ,0, time);
		        	}else if(rate.equals("-2")){
		    	        //隧道1
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(1, rate);
		    			mgControl.setMode(1, false);
		    			mgControl.setVisibility(false);
		    			MainActivity.mQuickCall.setVPaiBtnBg(5);
		    			setCameraVideoTimer(true ,1, time);
		        	}else if(rate.equals("-3")){
		        		//延时1
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(1, rate);
		    			mgControl.setMode(1, false);
		    			mgControl.setVisibility(false);
		    			MainActivity.mQuickCall.setVPaiBtnBg(5);
		    			setCameraVideoTimer(true,1, time);
		        	}else if(rate.equals("-6")){
		        		//卡口1
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(1, rate);
		    			mgControl.setMode(1, false);
		    			mgControl.setVisibility(false);
		    			MainActivity.mQuickCall.setVPaiBtnBg(5);
		    			setCameraVideoTimer(true,1, time);
		        	}else{
		        		// An unknown rate while recording is treated as not recording, and the
		        		// mode chooser is shown again.
		        		isRecordIng = false;
						mpControl.setRecordIng(isRecordIng);
		    			mgControl.setVisibility(true);
		    			setCameraVideoTimer(false,2, 0);
		        	}
		        }else{
					// Idle: CGI triggering is re-enabled. The view is reset to the pre-recording
					// state only when the current mode is not 2; mode 2 is left as it is.
					mgControl.setTriggerCgi(true);
					int mode = mgControl.getMode();
			        if(mode != 2){
						isRecordIng = false;
						mpControl.setRecordIng(isRecordIng);
				        refOpBefore(mode);
				        MainActivity.mQuickCall.setVPaiBtnBg(mode);
				        setCameraVideoTimer(false,5, 0);
				        mgControl.setVisibility(true);
			        }
		        }

				// The reversal icon appears only in modes 2 and 3, and only when CameraUtils
				// reports the camera as reversed.
				switch (mgControl.getMode()) {
				case 2:
				case 3:
					boolean isCameraReversal = CameraUtils.isCameraReversal();
					fv_creversal_igview.setVisibility(isCameraReversal?View.VISIBLE:View.GONE);
					break;
				default:
					fv_creversal_igview.setVisibility(View.GONE);
					
				}
				
				// Hides the reversal icon for any mode outside 0 to 4.
				switch (mgControl.getMode()) {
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
			// Live event from the camera: arg2 is the rate, mapped with the same table as case
			// 102, and arg1 is the action (1 record, 2 stop, 4 photo). An unlisted rate falls back
			// to rateMode 3.
			case 103: // cgi监听online
				int cMode = mgControl.getMode();
				int rate = msg.arg2;
				int rateMode = 3;
				switch (rate) {
				case 0: // 拍照
					rateMode = 3;
					break;
				case -2: // 隧道
				case -3: // 延时
				case -6: // 卡口
					rateMode = 1;
					break;
				case 15: // 循环录制 15s
				case 60: // 循环录制 1min
				case 150: // 循环录制 2.5min
				case 300: // 循环录制 5min
				case 600: // 循环录制 10min            
					rateMode = 0;
					break;
				}
			
				switch (msg.arg1) {
				case 1: // 录制
					if(cMode == 2){
						LogUtils.INSTANCE.d(TAG, "录制 - 拍照");
					}else{
						LogUtils.INSTANCE.d(TAG, "录制 - "+cMode);
					}
					isRecordIng = true;
					switch (rateMode) {
					case 0: // 循环录制
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(0, rate+"");
						mgControl.setMode(0, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall.setVPaiBtnBg(5);
						// Unlike case 102, timers start from 0 here because recording has just
						// begun.
						setCameraVideoTimer(true,0, 0);
						break;
					case 1:
						mpControl.setRecordIng(isRecordIng);
						mpControl.setMode(1, rate+"");
						mgControl.setMode(1, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall.setVPaiBtnBg(5);
						setCameraVideoTimer(true,1, 0);
						break;
					case 3:
						mgControl.setMode(3, true);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall.setVPaiBtnBg(5);
						
						setCameraVideoTimer(true,3, 0);
						fv_vlt_view.start(VeePaiFragment.this);
						break;
					}
					break;
				case 2: // 停止录制
					// Stop restores the current mode's pre-recording view and also closes the stop
					// confirmation dialog if it is open.
					isAlbumSnapshot = true;
					int mode = mgControl.getMode();
					isRecordIng = false;
					mpControl.setRecordIng(isRecordIng);
					refOpBefore(mode);
					MainActivity.mQuickCall.setVPaiBtnBg(mode);
					setCameraVideoTimer(false, 5, 0);
					mgControl.setVisibility(true);
					
					if(stopOpDialog != null && stopOpDialog.isShowing()){
						stopOpDialog.dismiss();
					}
					break;
				case 4:
					LogUtils.INSTANCE.i(TAG, "拍照回调");
					
					// Only the photo button background is updated, and only in mode 2.
					isAlbumSnapshot = true;
					if(cMode == 2){
						MainActivity.mQuickCall.setVPaiBtnBg(2);
					}
					break;
				}
				break;
			case UPDATE_WIFI_LIST:// 网络管理
				try{
					String json = (String)msg.obj;
					// msg.obj is camera Wi-Fi JSON. The list is shown if the dialog is open, with
					// the phone's current SSID; otherwise the Wi-Fi polling timer is stopped.
					CameraJsonAnalyticalUtils.resolveCameraWifi(json,listWifiVos,mapWifiVos);
					if (wcDialog != null && wcDialog.isShowing())
					{
						wcDialog.setData(listWifiVos,WifiUtils.getSSID(mContext));
					}
					else
					{
						setCameraWifiTimer(false);
					}
				}catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "vHandler - UPDATE_WIFI_LIST");
				}
				break;
			// Starts the station switch: it updates the device status row, adds a network built
			// from cStation_WifiVo, marks the switch as running and arms the Wi-Fi timer.
			// Completion comes in wifiNewsCall case 110 and the timeout in 1001.
			case 201:// 重新连接模式
				// 1、更新是否在摄像头状态
				CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));
				// 2、连接操作
				if(!aLDialog.isShowing()){
					aLDialog.showDialog();
				}
			
				cWifiConfig = wifiUtils.createWifiConfig( mContext,cStation_WifiVo.wSSID,cStation_WifiVo.wPwd,cStation_WifiVo.wType);
				int _nId = wifiUtils.addNetwork(cWifiConfig);
				// The id from addNetwork is kept on the config so that removeWifiConfig can undo
				// it on timeout.
				cWifiConfig.networkId =  _nId;
				LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : "+_nId);
				isStationConnIng = true;
				setConnWifiTimer(true);
				break;
			case STATION_LIVE_STATUS_SUC:
				aLDialog.cancelDialog();
				try{
					LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
					// A live_device_status of "2" resumes live mode, with the timer at live_time
					// seconds converted to long milliseconds. Otherwise a logged-in user gets the
					// share dialog and anyone else a not-logged-in toast.
					String liveStatus_2 = lChannelVo.live_device_status;
					if(liveStatus_2 != null && "2".equals(liveStatus_2)){
						isRecordIng = true;
						mgControl.setMode(4, false);
						mpControl.setRecordIng(isRecordIng);
						mgControl.setVisibility(false);
						MainActivity.mQuickCall.setVPaiBtnBg(5);
						
						fv_vlt_view.start(lChannelVo.live_time*1000L, VeePaiFragment.this);
						setCameraVideoTimer(true,4, (int)lChannelVo.live_time);
					}else{
						if(ProObjectUtils.INSTANCE.isUserVo()){
							ToastUtils.showNetWorkMsgOther(mContext);
							scDialog.showDialog(dCallBack,false);
						}else{
							ToastUtils.showToast(mContext, R.string.not_login_hint);
						}
					}
				}catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "获取直播状态成功,Handler处理 - Error");
				}
				break;
			case STATION_LIVE_STATUS_FAIL:
				aLDialog.cancelDialog();
				DialogUtils.showDialogOperateNoTitle(mContext,new DialogCallBack(){
				    
					@Override
					public void onSureClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				}, getString(R.string.search_live_status_fail));
				break;
			case STATION_LIVE_CONFIG_SUC:
				// Starts live mode only when a channel is stored, with the timer from 0, then
				// calls shareBeforeDeal.
				if(ProObjectUtils.INSTANCE.isLiveChannelVo()){
					aLDialog.cancelDialog();
					isLiveSnapshot = true;
					isRecordIng = true;
					mgControl.setMode(4, false);
					mpControl.setRecordIng(isRecordIng);
					mgControl.setVisibility(false);
					MainActivity.mQuickCall.setVPaiBtnBg(5);
					
					fv_vlt_view.start(VeePaiFragment.this);
					setCameraVideoTimer(true,4, 0);
					shareBeforeDeal();
				}
				break;
			case STATION_LIVE_CONFIG_FAIL:
				aLDialog.cancelDialog();
				DialogUtils.showDialogOperateNoTitle(mContext,new DialogCallBack(){
				    
					@Override
					public void onSureClick() {
					}
					
					@Override
					public void onCancelClick() {
					}
				}, getString(R.string.liveStartFail));
				break;
			// These return instead of breaking; nothing follows the switch, so the effect is the
			// same.
			case 9998:
				changeMode(mgControl.getMode());
				return;
			case 9999:
				changeModeViewOp(mgControl.getMode());
				return;
			case 100:// 录制时间
				// Recording-time ticks are ignored unless isRecordIng is set.
				if(isRecordIng){
					refVideoTime(msg.arg1,msg.arg2);
				}
				break;
			}
		}
	};
	
	/**
	 * Tag and layout id are passed straight to BaseFragment.
	 */
	public VeePaiFragment(String tag, int fLayoutId){
		super(tag,fLayoutId);
	}

	/**
	 * Wi-Fi state events. Most codes are only logged, and only 108, 110 and 1001 change anything.
	 */
	protected Handler wifiNewsCall = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 101:
				LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
				break;
			case 102: // wifi强度变化
				LogUtils.INSTANCE.d(TAG, "wifi强度变化");
				break;
			case 103: // wifi认证错误
				LogUtils.INSTANCE.d(TAG, "wifi认证错误");
				break;
			case 104:// wifi连接未知错误
				LogUtils.INSTANCE.d(TAG, "wifi连接未知错误");
				break;
			case 105:// wifi已打开
				LogUtils.INSTANCE.d(TAG, "wifi已打开");
				break;
			case 106:// wifi正在打开
				LogUtils.INSTANCE.d(TAG, "wifi正在打开");
				break;
			case 107:// wifi已关闭
				LogUtils.INSTANCE.d(TAG, "wifi已关闭");
				break;
			case 108:// wifi正在关闭
				LogUtils.INSTANCE.d(TAG, "wifi正在关闭");
				
				// Wi-Fi shutting down is turned at once into the 1001 timeout path.
				wifiNewsCall.sendEmptyMessage(1001);
				break;
			case 109:// wifi状态未知
				LogUtils.INSTANCE.d(TAG, "wifi状态未知");
				break;
			case 110: // wifi已连接到一个接入点,中间状态
				LogUtils.INSTANCE.d(TAG, "wifi连接成功");
				// msg.obj is the connected SSID. It continues the station switch only when it
				// equals the target SSID and a switch is running; it then saves the credentials,
				// stops the Wi-Fi timer, starts the native device search and arms the
				// camera-connect timer.
				String ssid = (String) msg.obj;
				if (cStation_WifiVo != null
						&& cStation_WifiVo.wSSID.equals(ssid)
						&& isStationConnIng)
				{
					LogUtils.INSTANCE.d(TAG, "连接成功 staion mode:" + ssid);
					conDid = null;
					sqlOperate.insertWifi(ssid, cStation_WifiVo.wPwd);
					setConnWifiTimer(false);
					NativeCaller.StartSearch();
					setConnCameraTimer(true);
				}
				break;
			case 111:// wifi连接中
				LogUtils.INSTANCE.d(TAG, "wifi连接中");
				break;
			case 112:// wifi连接断开
				LogUtils.INSTANCE.d(TAG, "wifi连接断开");
				break;
			case 113:// wifi连接暂停、延迟
				LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟");
				break;
			case 114:// wifi连接未知
				LogUtils.INSTANCE.d(TAG, "wifi连接未知");
				break;
			case 1001:// wifi连接超时
				LogUtils.INSTANCE.d(TAG, "wifi连接超时");
				// Timeout: the network added in case 201 is removed, then the failure UI and state
				// check run.
				wifiUtils.removeWifiConfig(cWifiConfig);
				connFail();
				checkCameraState();
				break;
			default:
				break;
			}
		}
	};
	
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int previewSize = 0;
	protected boolean isBindCService = false;
	/**
	 * Binding callback. The binder is cast to CameraService.ControllerBinder, which only works
	 * when the service runs in this process.
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Only logs: cameraService and isBindCService keep their values after a disconnect.
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s",
							name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s",
							name);

			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			// The fragment is registered as VeePaiDao before the stream starts so that callbacks
			// from the stream reach it. Command "1002" and the state check follow.
			cameraService.setVeePaiDao(VeePaiFragment.this);
			isBindCService = true;
			startCameraStream();
			CameraRequest.sendCommand(getDID(""), "1002");
			checkCameraState();
		}
	};
	
	/**
	 * Connection events. The status code and DID come from the Bundle keys "status_params" and
	 * "status_did"; getData() yields an empty Bundle without data, so a message with none reads
	 * status 0.
	 */
	private Handler cameraHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			Bundle bd = msg.getData();
			int msgParam = bd.getInt("status_params");
			final String didVal = bd.getString("status_did");
			switch (msg.what)
			{
			case 0: // 连接状态
				// Status 2 is connected: it sets the global flag, hides loading and stops the
				// connect timer. startPointPPPP runs only if a camera type was stored under DID +
				// "_cameratype".
				if (msgParam == 2)
				{
					CameraConnectUtil.isConnectCamera = true;
					aLDialog.cancelDialog();
					setConnCameraTimer(false);
					int cType = SharePreferencesUtils.getInt(mContext, didVal+"_cameratype",-1);
					if(-1 != cType)
						startPointPPPP(didVal);
					
					// Last step of the station switch: it stores the connected-mode preference,
					// clears the flag and requests state with "1002".
					if (isStationConnIng)
					{
						SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", true);
						ToastUtils.showToast(mContext, R.string.conn_station_success);
						isStationConnIng = false;
						if(ProObjectUtils.INSTANCE.isUserVo()){
							// 1、网络变更提示
							ToastUtils.showNetWorkMsgOther(mContext);
							scDialog.showDialog(dCallBack,false);
						}else{
							ToastUtils.showToast(mContext, R.string.not_login_hint);
						}
						CameraRequest.sendCommand(getDID(""), "1002");
					}
				}
				// Status 0 shows the loading dialog if it is not already visible.
				if (msgParam == 0)
				{
					if(!aLDialog.isShowing()){
						aLDialog.show();
					}
				}
				// Statuses 3 to 10 are treated as a failed connection.
				if(msgParam == 5||
				   msgParam == 3 ||
				   msgParam == 6 ||
				   msgParam == 7 ||
				   msgParam == 8 ||
				   msgParam == 4 ||
				   msgParam == 9 ||
				   msgParam == 10 ||
				   msgParam == 7 ||
				   msgParam == 4)
				{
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
				LogUtils.INSTANCE.e(TAG, "连接设备 StartCameraThread => 13");
				// Reconnects on a new thread with the current DID and fixed credentials.
				new Thread(new StartCameraThread(getDID(""), "admin", "")).start();
				break;
			}
		}

	};
	
	/**
	 * Maps each share outcome to an op code (-901 error, -900 success, -902 cancel) and hands it
	 * to checkShareDialog with tips enabled.
	 */
	private IShareCallBack iShareCallBack = new IShareCallBack(){
		
		@Override
		public void onError(int sPlatform, String eData,ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: "+eData);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享异常,平台: "+sPlatform+" , eData: "+eData);
				break;
			}
			checkShareDialog(sPlatform, -901,true);
		}
		
		@Override
		public void onComplete(int sPlatform,ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享成功：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享成功,平台: "+sPlatform);
				break;
			}
			checkShareDialog(sPlatform, -900,true);
		}
		
		@Override
		public void onCancel(int sPlatform) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享取消：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享取消,平台: "+sPlatform);
				break;
			}
			checkShareDialog(sPlatform, -902,true);
		}
	};
	
	/**
	 * Adapter from the QQ SDK listener to iShareCallBack, always with platform code 510000. The
	 * response object is ignored, and errors pass UiError.errorMessage along with
	 * ShareConstant.CHECK_QQSHARE_TASK.
	 */
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			iShareCallBack.onCancel(510000);
		}

		@Override
		public void onComplete(Object response) {
			iShareCallBack.onComplete(510000,null);
		}

		@Override
		public void onError(UiError e) {
			iShareCallBack.onError(510000, e.errorMessage,ShareConstant.CHECK_QQSHARE_TASK);
		}

	};
}
