/*
 * Lets the user choose the camera's auto-shutdown delay from four rows (1, 3, 5 or 10 minutes) and
 * sends the choice to the camera. onStart binds CameraService and onStop unbinds it; once
 * connected, the activity registers itself as the service's auto-shutdown DAO. A row click stores
 * the pending row in uPos, shows a loading dialog and sends command 1126. The reply reaches
 * callBackFileLists, which posts a success or failure message to vHandler, where the pending row
 * becomes current. Connection status from setPPPPMsgNotifyData goes through cameraHandler to
 * checkCameraState, which offers reconnection when the camera is offline.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.CSettingParamsAdapter;
import com.dralenex.veepai.item.CSettingParamsItem;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AdjustHeightListView;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.CSettingAutoShutDownDao;

/**
 * 系统设置的自动关机功能
 */
public class CSettingAutoShutdownActivity extends BaseActivity implements
		CSettingAutoShutDownDao, View.OnClickListener {

	/* 声明对象  */
	private final String TAG = "CSettingAutoShutdownActivity";
	private Context mContext;
	/* 控件  */
	private AdjustHeightListView acsas_listview;
	/* 数据  */
	private ArrayList<CSettingParamsItem> listCSParams = new ArrayList<CSettingParamsItem>();
	private CSettingParamsAdapter cspAdapter;
	private int cPos = 0;//当前配置位置
	private int uPos = 0;//更改配置位置
	/**
	 * Blocks a second command while one is pending; either result message or an offline check
	 * clears it.
	 */
	private boolean isUpdateIng = false;
	private final int SETTING_FAIL = 300;//设置操作失败
	private final int SETTING_SUCCESS = 301;//设置操作成功
	
	/**
	 * Result messages are posted here so that adapter, dialog and toast work happens on the
	 * handler's thread rather than inside the JSON callback; -9100 closes the screen.
	 */
	private Handler vHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100://关闭界面
				finish();
				break;
			case SETTING_FAIL://设置操作失败
				ToastUtils.showToast(mContext, R.string.setting_fail);
				isUpdateIng = false;
				aLDialog.cancelDialog();
				break;
			case SETTING_SUCCESS://设置操作成功
				ToastUtils.showToast(mContext, R.string.setting_success);
				isUpdateIng = false;
				// The pending row becomes current only on success, so a failure leaves the
				// highlighted row unchanged.
				cPos = uPos;
				cspAdapter.setPos(cPos);
				cspAdapter.notifyDataSetChanged();
				// Stores the new value in the shared camera state so getCSettingPos reads it next
				// time, e.g. committing row 3 stores "10".
				ProObjectUtils.INSTANCE.cameraStateVo.setAuto_shutdown_time(listCSParams.get(cPos).csParams);
				aLDialog.cancelDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting_auto_shutdown);
		mContext = this;
		
		// initViews must run before initValues, which sets the adapter on the list view.
		// initValues must run before initListener because it creates the dialog that clicks show.
		bHeadView = new BaseHeadView(this, 0);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the call in onStop; because toggleSBind flips on isBindCService, each start
		// binds and each stop unbinds.
		toggleSBind();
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
		toggleSBind();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyClick = false;
		// Back finishes the screen directly and returns true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isKeyClick = true;
		} else {
			isKeyClick = super.onKeyDown(keyCode, event);
		}
		return isKeyClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void initViews() {
		acsas_listview=(AdjustHeightListView)findViewById(R.id.acsas_listview);
	}

	public void initValues() {
		bHeadView.setTitle(getString(R.string.auto_shutdown));
		aLDialog = new AppLoadingDialog(mContext);
		
		bHeadView.setHander(vHandler);
		// Must run before the adapter is built so the adapter receives the current row to
		// highlight.
		getCSettingPos();
		listCSParams.clear();
		// Rows are added in order 0 to 3, so a row's list index equals the code used by
		// getCSettingParams and getCSettingPos.
		listCSParams.add(getCSettingParams(0));
		listCSParams.add(getCSettingParams(1));
		listCSParams.add(getCSettingParams(2));
		listCSParams.add(getCSettingParams(3));
		cspAdapter=new CSettingParamsAdapter(mContext, listCSParams, cPos);
		acsas_listview.setAdapter(cspAdapter);
	}

	public void initListener() {
		acsas_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				// Clicking the row that is already active sends nothing.
				if (cPos == pos) return;
				if (isUpdateIng) {
					ToastUtils.showToast(mContext, R.string.wait_before_op_result);
					return;
				}
				uPos = pos;
				isUpdateIng = true;
				aLDialog.show();
				// Sends key auto_shutdown_time with the row's minute string, e.g. row 1 sends "3";
				// the reply comes back later as cmd 1126.
				CameraRequest.sendGoableCommand(getDID(""),"1126","auto_shutdown_time",listCSParams.get(pos).csParams);
			}
		});
	}
	
	/**
	 * 获取设置参数
	 */
	private CSettingParamsItem getCSettingParams(int pos){
		CSettingParamsItem item = null;
		// Maps a row index to its label and value string; an index outside 0 to 3 returns null.
		switch (pos) {
		case 0://1分钟
			item = new CSettingParamsItem(mContext.getString(R.string.format_min_time, 1),"1");
			break;
		case 1://3分钟
			item = new CSettingParamsItem(mContext.getString(R.string.format_min_time, 3),"3");
			break;
		case 2://5分钟
			item = new CSettingParamsItem(mContext.getString(R.string.format_min_time, 5),"5");
			break;
		case 3://10分钟
			item = new CSettingParamsItem(mContext.getString(R.string.format_min_time, 10),"10");
			break;
		}
		return item;
	}
	
	private void getCSettingPos(){
		// Row 2 (5 minutes) stays selected when there is no camera state, the value is null or
		// unparsable, or the value is not 1, 3, 5 or 10; e.g. "7" leaves row 2.
		cPos = 2;
		if (!ProObjectUtils.INSTANCE.isCameraStateVo()) return;
		String timeZone = ProObjectUtils.INSTANCE.cameraStateVo.getAuto_shutdown_time();
		if (timeZone == null) return;
		try {
			int posInt = Integer.parseInt(timeZone);
			switch (posInt) {
			case 1://1分钟
				cPos = 0;
				break;
			case 3://3分钟
				cPos = 1;
				break;
			case 5://5分钟
				cPos = 2;
				break;
			case 10://10分钟
				cPos = 3;
				break;
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// Only repackages the status into a Message so that handling moves to cameraHandler, which
		// reads the same two Bundle keys back.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

    @Override
    public void callBackFileLists(String ret) {
    	String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);	
    	LogUtils.INSTANCE.d(TAG,"callBackFileLists - ret : %s , jsonRet : %s", ret , jsonRet);
    	try {
    		// A null result from replaceCallData is logged and the reply is dropped.
    		if (jsonRet == null) {
    			LogUtils.INSTANCE.d(TAG,"替换回调数据 replaceCallData => jsonRet = null");
    			return;
    		}
    		JSONObject jsonObject = new JSONObject(jsonRet);
    		String cmd = jsonObject.getString("cmd");
    		LogUtils.INSTANCE.d(TAG,">>> 返回命令CMd:" + cmd);
    		// Replies for other commands are ignored; for 1126 a response of "0" means success and
    		// any other value means failure.
    		if (cmd.equals("1126")){
    			if (jsonObject.getString("response").equals("0")) {
    				vHandler.sendEmptyMessage(SETTING_SUCCESS);
				} else {//其他
					vHandler.sendEmptyMessage(SETTING_FAIL);
				}
    		} 
		} catch (Exception e) {
			// A parse error or missing key is only logged, and no result message is posted.
			LogUtils.INSTANCE.e(TAG,e,"callBackFileLists - Error");
		}
    }
    
	/**
	 * 切换服务绑定状态
	 */
	private void toggleSBind() {
		try {
			// isBindCService becomes true as soon as the bind request is accepted, so a stop
			// that runs before the connection arrives still unbinds.
			if (isBindCService) {
				// unbindSetNull is called only if the connection had already arrived and set
				// cameraService.
				if (cameraService != null) {
					cameraService.unbindSetNull(CSettingAutoShutdownActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				// bindService reports whether the request was accepted; a false result leaves the
				// flag clear, so the next toggle tries to bind again instead of unbinding.
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG,e,"toggleSBind - Error");
		}
	}

	
	protected CameraService cameraService;
	protected boolean isBindCService = false;
	protected ServiceConnection cameraAIDL = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG,"CSettingAutoShutdownActivity onServiceDisconnected => name: %s",name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG,"CSettingAutoShutdownActivity onServiceConnected => name: %s",name);
			// The binder is cast to CameraService.ControllerBinder to reach the service instance.
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			cameraService.setCSettingAutoShutDownDao(CSettingAutoShutdownActivity.this);
			isBindCService = true;
			// Checks online state right after connecting, so an offline camera is reported before
			// the user tries a change.
			checkCameraState();
		}
	};

	private Handler cameraHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int msgParam = 0;
			
			switch (msg.what) {
			// Only type 0 is handled: param 2 marks the camera online, the listed error codes
			// trigger a state check, and any other code is ignored.
			case 0://连接状态回调
				Bundle bd = msg.getData();
				msgParam = bd.getInt("status_params");
				String did = bd.getString("status_did");
				if (msgParam == 2) {//在线
					CameraConnectUtil.isConnectCamera = true;
				} else if (msgParam == 5 
						|| msgParam == 3 
						|| msgParam == 6 
						|| msgParam == 7 
						|| msgParam == 8
						|| msgParam == 4
						|| msgParam == 9 
						|| msgParam == 10
						|| msgParam == 7
						|| msgParam == 4){//连接错误
					LogUtils.INSTANCE.e(TAG,"返回状态 msgParam =>" + msgParam);
					checkCameraState();
				}
				break;
			} 
		};
	};
	
	
	 /**
     * 检测摄像机连接结果
     */
    public void checkCameraState(){
    	// A result of -1 is treated as offline. The loading dialog is dismissed, the pending flag
    	// is cleared so new clicks work, and the disconnected mode is saved to preferences. A
    	// dialog then offers to reconnect through CameraConnActivity, while cancel does nothing.
    	if (CameraUtils.checkOnLineMethod(sqlOperate, getDID("")) == -1) {
    		aLDialog.cancelDialog();
    		isUpdateIng = false;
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
