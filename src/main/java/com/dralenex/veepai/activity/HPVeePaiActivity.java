/*
 * Shows a full-screen live video preview for a single camera. onStart binds CameraService, and
 * onServiceConnected registers this activity with the service as its HPVeePaiDao and checks
 * whether the camera is online. Status callbacks are moved onto cameraHandler. Video frames
 * arriving in setVideoData are fed to the GLFrameRenderer and post resize messages to vHandler,
 * which fits the surface height to the video's aspect ratio. onStop unbinds and sets skipNextPage
 * so that frames arriving later are ignored.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.HPVeePaiDao;
import vstc2.nativecaller.NativeCaller;

/**
 * 高级预览
 */
public class HPVeePaiActivity extends BaseActivity implements View.OnClickListener,HPVeePaiDao,GLFrameSurfaceListener{
	
	private final String TAG = HPVeePaiActivity.class.getSimpleName();
	/**
	 * Message code handled by vHandler to resize the surface; arg1 carries the video height and
	 * arg2 the width.
	 */
	public static final int  CHANGE_GLFRAME_LPARAM_SIZE=101;

	private Context mContext;
	
	/**
	 * Set true in onStop after unbinding and reset in onStart; while true, setVideoData returns
	 * before touching the renderer or any view.
	 */
	private  boolean skipNextPage = false;
	
	private ImageView			ahpvp_back_igview;
	private GLFrameSurface 	ahpvp_opgl_surface=null;

	private GLFrameRenderer 	mGLFRenderer = null;
	
	/**
	 * Message code that clears the surface's background drawable once real frames start arriving.
	 */
	private final int SETTING_GLFRAME_BG				= 1;
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built the activity;
	 * setVideoData routes its view changes through here.
	 */
	private Handler vHandler =new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SETTING_GLFRAME_BG:
				ahpvp_opgl_surface.setBackgroundDrawable(null);
				break;
			case CHANGE_GLFRAME_LPARAM_SIZE: //按视频宽高比改变预览高度
				try{
					FrameLayout.LayoutParams glLParams;
					int sWidth = ScreenUtils.getScreenWidth(mContext);
					// Height follows the video aspect ratio at full screen width, e.g. arg1=720,
					// arg2=1280, screen 1080 gives 720*1080/1280 = 607 after integer truncation. A
					// zero width throws ArithmeticException, which the catch below logs.
					int cHeight = (msg.arg1*sWidth)/msg.arg2;
					glLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cHeight); // 宽度和高度值为布局的基础。
					ahpvp_opgl_surface.setLayoutParams(glLParams);
					if (aLDialog.isShowing()) aLDialog.cancelDialog();
				}catch(Exception e){
					LogUtils.INSTANCE.e(TAG,e,"vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
				}
				break;
			default:
				break;
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_hp_veepai);
		mContext = this;
		// initValues configures the surface that initViews looks up, so this order is required.
		initViews();
		initValues();
		initListener();
	}
	
	protected void onStart() {
		super.onStart();
		skipNextPage = false;
		// isBindCService only becomes true in onServiceConnected, so this binds whenever no
		// connection has completed yet.
		if(!isBindCService){
			Intent intent = new Intent();//绑定服务
			intent.setClass(mContext,CameraService.class);
			mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
		}
	};
	
	protected void onRestart() {
		super.onRestart();
	};
	
	protected void onResume() {
		super.onResume();
	};
	
	protected void onPause() {
		super.onPause();
	};
	
	protected void onStop() {
		super.onStop();
		// Unbinding happens only for a completed connection; skipNextPage then blocks late frames
		// from updating the stopped screen.
		if(isBindCService){
			cameraService.unbindSetNull(HPVeePaiActivity.class.getName());
			mContext.unbindService(cameraAIDL);
			isBindCService = false;
			skipNextPage = true;
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ahpvp_opgl_surface: //surface 被点击
			// Tapping the video toggles the back button's visibility.
			if (ahpvp_back_igview.getVisibility() == View.VISIBLE){
				ahpvp_back_igview.setVisibility(View.GONE);
			}else{
				ahpvp_back_igview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ahpvp_back_igview:
			finish();
			break;
		default:
			break;
		}
	}

	public void initViews() {
		ahpvp_back_igview	= (ImageView) findViewById(R.id.ahpvp_back_igview);
		ahpvp_opgl_surface	= (GLFrameSurface) findViewById(R.id.ahpvp_opgl_surface);
	}

	public void initValues() {
		SharePreferencesUtils.setBoolean(mContext,"isStartVideoStream",false);
		sqlOperate = new SqlIteOperate(super.mContext);
		aLDialog = new AppLoadingDialog(super.mContext);
		// Zeroed so the first frame with real dimensions triggers the renderer reconfiguration and
		// a layout resize.
		mVideoWidth		= 0;
		mVideoHeight	= 0;
		previewSize		= 0;
		// Stays visible until a frame arrives, the surface is resized, or a failure status
		// dismisses it.
		aLDialog.show();
		
		// The OpenGL ES 2 context is requested before the renderer is attached.
		ahpvp_opgl_surface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(ahpvp_opgl_surface);
		ahpvp_opgl_surface.setRenderer(mGLFRenderer);
	}

	public void initListener() {
		ahpvp_back_igview.setOnClickListener(this);
		ahpvp_opgl_surface.setOnClickListener(this);
	}

		/**
		 * Sends command "1000" and starts the stream only when the stored camera record has
		 * cStatus 2. The reply to "1000" is parsed in callBackFileLists. Returns whether that
		 * condition held.
		 */
		private boolean startCameraStream(){
			boolean isHave = false;
			LogUtils.INSTANCE.i(TAG, "startCameraStream --- Open STREAM");
			CameraVo cameraVo = sqlOperate.selectCamera(getDID(""));
			if (cameraVo != null && cameraVo.cStatus == 2) {
				isHave = true;
				CameraRequest.sendCommand(cameraVo.cdid,"1000");
				startPointPPPP(cameraVo.cdid);
			}
			return isHave;
		}

		public void startPointPPPP(String did){
			LogUtils.INSTANCE.i(TAG, "startPointPPPP--------->did:" + did);
			// The stream setting is stored per device under did + "_cameraMutiSolution", e.g.
			// "abc_cameraMutiSolution". When none is saved (-1), 9 is used; the second argument is
			// always 10.
			int mutiStream = SharePreferencesUtils.getInt(mContext,
					did+"_cameraMutiSolution", -1);
			if(-1 != mutiStream){
				NativeCaller.StartPPPPLivestream(did, 10, mutiStream);
			}else{
				NativeCaller.StartPPPPLivestream(did, 10, 9);
			}
		}
		
		private int previewSize;
		private int 					mVideoWidth;
		private int 					mVideoHeight;
		
		
	
	// 通讯状态改变监听
	protected boolean isBindCService = false; // 判断监听是否绑定
	protected CameraService cameraService;

	/**
	 * The binder cast only succeeds for the in-process ControllerBinder. Registering this activity
	 * lets the service deliver its callbacks here, and checkCameraState then runs right after the
	 * connection is made.
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder aBinder) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) aBinder;
			cameraService = cBinder.getCameraService();
			cameraService.setHPVeePaiDao(HPVeePaiActivity.this);
			isBindCService = true;
			checkCameraState();
		}
	};
	
	/**
	 * msg.what is the msgType from setPPPPMsgNotifyData, and only type 0 is handled. A param of 2
	 * marks the camera connected, 0 re-shows the loading dialog, and the listed failure values
	 * dismiss the dialog and recheck the online state.
	 */
	private Handler cameraHandler = new Handler(){
		
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Bundle bd = msg.getData();
			int msgParam = bd.getInt("status_params");
			String didVal = bd.getString("status_did");
			switch (msg.what) {
			case 0:
				if(msgParam == 2){
					CameraConnectUtil.isConnectCamera = true;
					SharePreferencesUtils.getInt(mContext, didVal+"_cameratype", -1);
				}
				if(msgParam == 0){
					if(!aLDialog.isShowing())aLDialog.show();
				}
				// For example, param 5 calls connFail and then checkCameraState, which offers
				// reconnection if the camera is offline.
				if(msgParam == 5 || msgParam == 3 || msgParam==6 || msgParam==7 || msgParam == 8  || msgParam==4 || msgParam == 9 || msgParam == 10
						|| msgParam == 7 || msgParam ==4){
					LogUtils.INSTANCE.e(TAG,"返回状态 msgParam =>" + msgParam);
					connFail();
					checkCameraState();
				}
				break;										
			default:
				break;
			}
		}
	};
	
	/** 搜索结果回调 */
	public void setSearchResult(int cameraType, String strMac, String strName,String strDeviceID, String strIpAddr, int port) {
		LogUtils.INSTANCE.i(TAG, "getCameraSearchResult => "+strDeviceID);
	}
	/** 得到连接状态 */
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		LogUtils.INSTANCE.i(TAG, " getCameraCallBackData  did: "+did+", msgType: "+msgType+", param: "+param);
		// Moves the callback onto cameraHandler's thread, packing param and did under the Bundle
		// keys its dispatchMessage reads.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	@Override
	public void callBackFileLists(String result) {
		// A null result from replaceCallData is only logged. Only cmd "1000" is acted on, storing
		// any resolved CameraStateVo in the shared ProObjectUtils instance. A missing "cmd" key
		// throws JSONException, which is caught and logged.
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(result);
		LogUtils.INSTANCE.d(TAG,"callBackFileLists - ret : %s , jsonRet : %s",result,jsonRet);
		try{
			if(null != jsonRet){
				JSONObject jsonObject    = new JSONObject(jsonRet);
				String cmd               = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG,">>> 返回命令CMd:"+cmd);
				if (cmd.equals("1000")){
					CameraStateVo cStateVo = CameraJsonAnalyticalUtils.resolveCameraStateVo(jsonObject);
					if (null != cStateVo){
						ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);
					}
				}
			}else{
				LogUtils.INSTANCE.d(TAG,"替换回调数据 replaceCallData => jsonRet = null");
			}
		}catch(Exception e){
			LogUtils.INSTANCE.e(TAG,e,"callBackFileLists - Error");
		}
	}
	
	public void CallBack_CameraStatusParams(String did, String sysver, String appver, String oemid) {
		LogUtils.INSTANCE.i(TAG, "CallBack_CameraStatusParams  -- sysver: "+sysver+", appver: "+appver+", oemid: "+oemid+", did: "+did);
	}
	
	//---------------------------------------------视频接口-----------------------------------------------------
	@Override
	public void onPlayState(int state) { // 播放状态
		
	}

	@Override
	public void onPlayStart() {	// 开始播放
		
	}
	@Override
	public void setVideoData(String did,byte[] buf, int h264Data, int len, 
			int width, int height, int time,short miniStamp,int sessid,int version) {
		LogUtils.INSTANCE.i(TAG, " setVideoData  did: "+did+", h264Data: "+h264Data+", width: "+width+", height: "+height);
		if(skipNextPage){
			LogUtils.INSTANCE.d(TAG+" setVideoData -> skipNextPage: true(不刷新预览)");
			return;
		}
		int frameSize;
		// Only frames with h264Data == 1 are rendered; other frames still reach the size check and
		// dialog dismissal below.
		if(h264Data==1){
			if (ahpvp_opgl_surface.getBackground() != null) {
				vHandler.sendEmptyMessage(SETTING_GLFRAME_BG);
			}
			// Pixel count passed as the buffer length, e.g. 1280*720 = 921600.
			frameSize = width*height;
			if (mGLFRenderer == null) {
				LogUtils.INSTANCE.e(TAG, "mGLFRenderer 渲染器为 null ");
				return ;
			}
			// The renderer is reconfigured only when the frame dimensions change, not on every
			// frame.
			if (mVideoWidth != width || mVideoHeight != height) {
				mGLFRenderer.setViewSize(width,height);
				mGLFRenderer.update(width, height);
				mVideoWidth = width;
				mVideoHeight = height;
			}
			mGLFRenderer.update(buf, frameSize);
		}

		// previewSize remembers the last height sent for resizing. For example, the first 720-high
		// frame posts a resize and later 720-high frames do not.
		if (previewSize != height) {               // handle size changes if needed 
			Message cPMsg = new Message();
			cPMsg.arg1 = height;
			cPMsg.arg2 = width;
			cPMsg.what = CHANGE_GLFRAME_LPARAM_SIZE;
			previewSize = height;
			vHandler.sendMessage(cPMsg);
		}
		if (aLDialog.isShowing())aLDialog.cancelDialog();
	
	}
	@Override
	public void setH264Data(String did, byte[] h264, int type, int size,
			int time, short miniStamp, int sessid,int version) {
		LogUtils.INSTANCE.i(TAG, " setH264Data  did: "+did+", type: "+type+", size: "+size+", time: "+time);
	}

	public void connFail(){
		aLDialog.cancelDialog();
	}
	
	/**
	 * A result of -1 from checkOnLineMethod clears the connected flag and the
	 * "pref_device_connected_mode" preference, then shows a dialog. Confirming opens
	 * CameraConnActivity; cancelling only logs.
	 */
	public void checkCameraState(){
		int stateVal = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
		if (stateVal == -1){
			aLDialog.cancelDialog();
			CameraConnectUtil.isConnectCamera = false;
			SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {
					LogUtils.INSTANCE.d(TAG,"onSureClick - 重新连接");
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
				}
				@Override
				public void onCancelClick() {
					LogUtils.INSTANCE.d(TAG,"onCancelClick - 断开连接");
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}

}
