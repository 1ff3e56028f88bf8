/*
 * Lets the user pick one of three camera recording-file durations from a list, and updates the
 * list only after the camera confirms the choice. The starting row comes from an intent extra that
 * getCSettingPos maps to a list position. Tapping another row sends a request and blocks further
 * taps until a reply arrives. Replies come back through the CameraService callback interface, are
 * parsed in callBackFileLists and passed to vHandler, which shows a toast, commits or drops the
 * pending row and closes the loading dialog. The service is bound in onStart and unbound in onStop
 * through one toggle, and connection status is routed through cameraHandler to checkCameraState.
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
import vstc2.camera.dao.CSettingRecordTimeDao;

public class CSettingRecordTimeActivity extends BaseActivity implements CSettingRecordTimeDao ,View.OnClickListener {
	
	private final String TAG=CSettingRecordTimeActivity.class.getSimpleName();
	private Context mContext;
	private AdjustHeightListView acsrt_listview;
	private ArrayList<CSettingParamsItem> listCSParams=new ArrayList<CSettingParamsItem>();
	private CSettingParamsAdapter cspAdapter;
	private int cPos=0,uPos=0;//cPos:当前界面基础配置该页哪个配置生效,uPos:手动请求需要更新的位置
	/**
	 * Intent extra holding the current duration as the same minute value sent to the camera (1, 2
	 * or 5); getCSettingPos maps it to a row.
	 */
	public static final String RECORD_TIME_KEY="recordTimePos";
	private boolean isUpdateIng=false;//是否正在更新中,点击阻止
	private final int SETTING_FAIL=300,SETTING_SUCCESS=301;
	/**
	 * Handles reply results on the main thread, since callBackFileLists is called from the
	 * service. It is also given to the header view in initValues, and a -9100 message finishes the
	 * activity.
	 */
	private Handler vHandler=new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:
				finish();
				break;
			case SETTING_FAIL://更新失败
				ToastUtils.showToast(mContext,R.string.setting_fail);
				isUpdateIng=false;
				aLDialog.cancelDialog();
				break;
			case SETTING_SUCCESS://更新成功
				ToastUtils.showToast(mContext,R.string.setting_success);
				/**设置成功才修改上一次选中的 cPos**/
				isUpdateIng=false;
				// The pending row is committed only on success, so after a failure cPos still
				// marks the value the camera last accepted and the same row can be tapped again.
				cPos=uPos;
				cspAdapter.setPos(cPos);
				cspAdapter.notifyDataSetChanged();
				aLDialog.cancelDialog();
				break;
			}
		};
	};
	/***
	 * OnCreate onStart onResume onPause onStop onDestroy onRestart
	 ***/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting_record_time);
		mContext=this;
		bHeadView=new BaseHeadView(this,0);
		// Must run before initValues, which passes cPos to the adapter as the highlighted row.
		getCSettingPos(getIntent());//获取当前录制时长是哪个
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart binds and onStop unbinds through the same toggle, so the two calls must stay
		// paired; an unpaired call would flip the binding the wrong way.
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
	
	/**onKeyDown**/
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
	
	/**onClick**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acsrt_listview://录制时长
				break;
			default:
				break;
		}
	}
	
	/** init **/
	public void initViews() {
		acsrt_listview=(AdjustHeightListView)findViewById(R.id.acsrt_listview);
	}

	public void initValues() {
		bHeadView.setTitle(getString(R.string.record_time));
		aLDialog=new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		// The row order must match getCSettingPos: row 0 is 1 minute, row 1 is 2 minutes, row 2 is
		// 5 minutes.
		listCSParams.clear();
		listCSParams.add(getCSettingParams(0));
		listCSParams.add(getCSettingParams(1));
		listCSParams.add(getCSettingParams(2));
		cspAdapter=new CSettingParamsAdapter(mContext, listCSParams,cPos);
		acsrt_listview.setAdapter(cspAdapter);
	}

	public void initListener() {
		acsrt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos,long id) {
				// Tapping the row already in effect sends nothing. While a request is pending,
				// other taps only show a wait toast, so uPos cannot change while a reply is
				// outstanding.
				if(cPos!=pos){
					if(isUpdateIng){
						ToastUtils.showToast(mContext,R.string.wait_before_op_result);
					}else{
						uPos=pos;
						isUpdateIng=true;
						aLDialog.show();
						// Sends the tapped row's parameter string, for example "2" for row 1; the
						// answer arrives later in callBackFileLists.
						CameraRequest.sendGoableCommand(getDID(""),"1119", "record_file_duration",listCSParams.get(pos).csParams);
					}
				}
			}
		});
	}

	/**工具**/
	private CSettingParamsItem getCSettingParams(int pos) {
		// Each row pairs a label built from the minutes format string with the value sent to the
		// camera; a position outside 0 to 2 gives null.
		CSettingParamsItem item;
		switch (pos) {
		case 0:// 1min
			item=new CSettingParamsItem(mContext.getString(R.string.format_min_time, 1),"1");
			break;
		case 1:// 2min
			item=new CSettingParamsItem(mContext.getString(R.string.format_min_time, 2),"2");
			break;
		case 2:// 5min
			item=new CSettingParamsItem(mContext.getString(R.string.format_min_time, 5),"5");
			break;
		default:
			item=null;
			break;
		}
		return item;
	}
	
	/**
	 * Resets to row 0, then maps the minute value in the extra to its row, so 5 gives row 2. A
	 * missing extra, -1 or any value other than 1, 2 or 5 leaves row 0 selected.
	 */
	private void getCSettingPos(Intent intent){
		cPos=0;
		if (intent == null||!intent.hasExtra(RECORD_TIME_KEY))
			return;
		int params = intent.getIntExtra(RECORD_TIME_KEY, 0);
		if (params == -1)
			return;
		switch (params) {
		case 1:// 1min
			cPos=0;
			break;
		case 2:// 2min
			cPos=1;
			break;
		case 5:// 5min
			cPos=2;
			break;
		}
	}

	/** CameraService **/
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// Called from the service; packs the device id and status into a Bundle and posts it to
		// cameraHandler so the status is handled on the main thread.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what=msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	@Override
	public void callBackFileLists(String ret) {
		// The raw reply is converted to JSON text first; a null result is only logged.
		String jsonRet=CameraJsonAnalyticalUtils.replaceCallData(ret);
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret,jsonRet);
		try {
			if (jsonRet != null) {
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
				// Only replies with cmd 1119, the command sent from the list, are acted on. A
				// response of "0" counts as success and anything else as failure. Because
				// isUpdateIng allows one request at a time, the reply belongs to uPos.
				if (cmd.equals("1119")){
					if(jsonObject.getString("response").equals("0")){//更新成功一定是当前选择了的请求所更新的
						vHandler.sendEmptyMessage(SETTING_SUCCESS);
					}else{
						vHandler.sendEmptyMessage(SETTING_FAIL);
					}
				}
				return;
			} else {
				LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
			}
		} catch (Exception e) {
			// Parse errors are only logged; nothing is posted to vHandler in that case.
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}
	
	/** 绑定/解绑 CameraService **/
	private void toggleSBind(){
		try {
			// The flag sets the direction. When bound, the service first drops this screen's
			// registration and then the connection is released. Otherwise the return value of
			// bindService records whether binding started.
			if (isBindCService) {
				if (cameraService != null) {
					cameraService.unbindSetNull(CSettingRecordTimeActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}
	
	protected boolean isBindCService=false;
	protected CameraService cameraService;
	protected ServiceConnection cameraAIDL = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
			CameraService.ControllerBinder cBinder=(CameraService.ControllerBinder) service;
			cameraService=cBinder.getCameraService();
			// Registers this activity so the service sends its status and reply callbacks here,
			// then checks the camera state at once.
			cameraService.setCSettingRecordTimeDao(CSettingRecordTimeActivity.this);
			isBindCService=true;
			checkCameraState();
		}
	
	};
	private Handler cameraHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Only msg.what 0 is handled. Status 2 marks the camera connected, and each of the
			// other listed statuses triggers checkCameraState.
			switch (msg.what) {
			case 0: {
				Bundle bd = msg.getData();
				int msgParam = bd.getInt("status_params");
				bd.getString("status_did");
				if (msgParam == 2) {
					CameraConnectUtil.isConnectCamera = true;
					return;
				}
				if (msgParam == 5 || msgParam == 3 
						|| msgParam == 6 || msgParam == 7 
						|| msgParam == 8 || msgParam == 4 
						|| msgParam == 9 || msgParam == 10 
						|| msgParam == 7 || msgParam == 4)  {
					LogUtils.INSTANCE.e(TAG,"返回状态 msgParam =>"+msgParam);
					checkCameraState();
					return;
				}
			}
			break;
			}
		}
	};
	
	public void checkCameraState(){
		// When checkOnLineMethod returns -1, any pending request is dropped. The busy flag and
		// dialog are cleared, the connected flag and stored preference are set to false, and a
		// dialog offers to open CameraConnActivity.
		if(CameraUtils.checkOnLineMethod(sqlOperate, getDID(""))==-1){
			isUpdateIng=false;
			aLDialog.cancelDialog();
			CameraConnectUtil.isConnectCamera=false;
			SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {
					LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接");
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
				}
				@Override
				public void onCancelClick() {
					LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接");
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}
}
