/*
 * Lets the user compare a camera's firmware with the latest release reported by a firmware server,
 * then drives the camera through downloading, installing and rebooting. onStart binds
 * CameraService, and once connected the page asks the camera for its state with command "1000".
 * Camera replies reach callBackFileLists and connection events reach setPPPPMsgNotifyData; both
 * turn them into message codes for vHandler or cameraHandler, which do all the UI work. Server
 * queries go out through request() and come back through onSuccess/onFailure, which also post to
 * vHandler. vPos records the shown page (0 current version and check, 1 new version and update)
 * and decides how clicks and callbacks behave.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVersionVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.AppProgressDialog;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.CameraVersionUtils;
import vstc2.camera.dao.CSettingVersionUpdateDao;

/** 摄像机版本更新[用来更新摄像机的版本] */
public class CSettingVersionUpdateActivity extends BaseActivity implements CSettingVersionUpdateDao , View.OnClickListener , RequestCallBack{
	
	//Data
	private final String TAG = "CSettingVersionUpdateActivity";
	/**
	 * Set to this activity in onCreate; used for toasts, dialogs, preferences and service binding.
	 */
	private Context mContext;
	/**
	 * Shown while the camera downloads firmware; created in initValues and fed percentages through
	 * DOWNLOAD_PROCESS.
	 */
	private AppProgressDialog apDialog;
	/**
	 * Holds the latest prompt so checkCameraState can dismiss it before showing its offline
	 * prompt.
	 */
	private Dialog otherDialog;
	/**
	 * Stays -1 only until initValues calls toggleView(0); afterwards it is 0 or 1.
	 */
	private int vPos = -1;//默认值
	
	//Views
	private RelativeLayout acsvu_cversion_rela;
	private TextView acsvu_cversion_tv;//摄像机当前版本
	
	//版本更新提示
	private RelativeLayout acsvu_nversion_rela;
	private TextView acsvu_vmsg_new_tv;//新版本提示
	private TextView acsvu_vmsg_size_tv;//固件大小
	private TextView acsvu_vmsg_current_tv;//当前版本
	
	/**
	 * Made visible when isAllowUpgrade rejects the camera's battery or storage, hidden when it
	 * passes.
	 */
	private TextView acsvu_upgrade_tips_tv;//升级条件
	private TextView acsvu_vtips_tv;//固件升级提示
	/**
	 * Clicking this row flips the checkbox and the "autoDownFirmware" preference together.
	 */
	private LinearLayout acsvu_autodown_linear;//自动下载固件
	private CheckBox acsvu_autodown_checkbox;
	private Button acsvu_update_btn;//固件升级
	
	//Data
	private CameraVersionVo cVersionVo = null;//当前更新的固件对象
	
	/**
	 * Seeded from CameraConnectUtil.isConnectCamera in initValues, set true by any "1000" reply or
	 * connection status 2, false by a drop status; the update click needs it true.
	 */
	private boolean isConnCamera = false;//是否连接摄像机
	/**
	 * Set true when cameraHandler sees a drop status and cleared by the next "1000" reply; while
	 * true, the update click requests fresh state instead of sending the download command.
	 */
	private boolean isGetCamera = false;//当前请求是否成功
	
	/** ########## Define MSG START ########## */
	private final int GET_SETTING_PARAM_SUCCESS = 200;//获取摄像机参数成功
	
	/**
	 * Codes 210 to 212 are posted only by the HTTP callbacks.
	 */
	private final int VERSION_REQUEST_SUCCESS = 210;//服务器获取摄像机升级成功
	private final int VERSION_REQUEST_FAIL = 211;//服务器获取摄像机升级失败
	private final int VERSION_REQUEST_ERROR = 212;//服务器串异常
	
	/**
	 * Codes 213 to 219 are posted from callBackFileLists, one per kind of camera reply.
	 */
	private final int FIRMWARE_DOWN_SUCCESS = 213;//设备端下载固件成功
	private final int FIRMWARE_DOWN_FAIL = 214;//设备端下载固件失败
	
	private final int UPGRADE_SUCCESS = 215;//摄像机升级固件成功
	private final int UPGRADE_FAIL = 216;//摄像机升级固件失败
	
	private final int REBOOT_SUCCESS = 217;//摄像机重启成功
	private final int REBOOT_FAIL = 218;//摄像机重启失败
	
	private final int DOWNLOAD_PROCESS = 219;//设备端下载固件进度
	/** ########## Define MSG END ########## */
			
	//Dao Or Interface
	private Handler vHandler = new Handler(){
		// Runs on the main looper; super is called first, so any normal message handling still
		// happens before the switch.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			CameraStateVo cStateVo ;
			String cVersion,nVersion,size;
			boolean isEqualsCamera;
			switch (msg.what)
			{
			// No code in this class posts -9100; the handler is passed to bHeadView in initValues,
			// and this case closes the page.
			case -9100://返回
				finish();
				break;
			// Arrives after each parsed "1000" reply. On page 1 with a matching product type,
			// isChanage turns false so refreshed camera state keeps the loaded firmware shown.
			// Every other path returns to page 0 and queries the server again. After a type
			// mismatch, isShow is true so the loading dialog appears, but no toast. Any exception
			// inside the try leaves isChanage true, so the page resets.
			case GET_SETTING_PARAM_SUCCESS:// 获取摄像机参数成功
				//页面切换
				boolean isTips = false;
				boolean isShow = false;
				boolean isChanage = true;
				if (vPos == 1) {
					try {
						cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
						cVersion = cStateVo.getVersion();
						nVersion = cVersionVo.cvVersion;//新版本号					
						isEqualsCamera = CameraVersionUtils.INSTANCE.checkCameraVersionType(cVersion,nVersion);//产品类型是否相同  				
						if(!isEqualsCamera){//如果产品类型不同，则不允许更新版本	
							ToastUtils.showToast(mContext, R.string.camera_difference_tips);
							cVersionVo = null;
							isShow = true;
							isTips = false;
						}else{
							isChanage = false;
						}
					} catch (Exception e) {
						
					}
				}
				
				// Example: the first "1000" reply on page 0 skips the try, so request(false,false)
				// refreshes silently.
				if(isChanage){//可以切换版本更新
					toggleView(0);
					request(isShow , isTips);
				}
				
				break;
				
			// The product type is checked again because camera state may have changed since the
			// request. On a mismatch the firmware info is dropped and "1000" is sent again, which
			// leads back to GET_SETTING_PARAM_SUCCESS and a new server query.
			case VERSION_REQUEST_SUCCESS://服务器获取摄像机升级成功
				aLDialog.cancelDialog();
				if(cVersionVo != null){
					cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
					cVersion = cStateVo.getVersion();
					nVersion = cVersionVo.cvVersion;//新版本号					
					isEqualsCamera = CameraVersionUtils.INSTANCE.checkCameraVersionType(cVersion,nVersion);//产品类型是否相同
					if(isEqualsCamera){//可以更新
						ToastUtils.showToast(mContext, R.string.firmware_msg_get_success);
						toggleView(1);
					}else{//如果产品类型不同，则不允许更新版本
						ToastUtils.showToast(mContext, R.string.camera_difference_tips);
						cVersionVo = null;
						toggleView(0);
						//重新获取设备参数
						CameraRequest.sendCommand(getDID(""), "1000");
					}
				}else{
					// cVersionVo is null here when onSuccess stored a null parse result.
					ToastUtils.showToast(mContext, R.string.get_new_camera_version_fail);
					toggleView(0);
				}
				
				break;
				
			// The cached firmware info is cleared only on page 0; on page 1 a failed refresh
			// leaves the shown update untouched.
			case VERSION_REQUEST_FAIL://服务器获取摄像机升级失败
				aLDialog.cancelDialog();
				if(vPos == 0) {
					ToastUtils.showToast(mContext, R.string.get_new_camera_version_fail);
					cVersionVo = null;
				}
				break;
				
			case VERSION_REQUEST_ERROR://服务器串异常
				aLDialog.cancelDialog();
				if(vPos == 0) {
					ToastUtils.showToast(mContext, R.string.get_new_camera_version_fail);
					cVersionVo = null;
				}
				break;
				
			// Reply to "1113". Confirming sends "1114" with upgrade=1 and keeps the loading dialog
			// up until the camera answers.
			case FIRMWARE_DOWN_SUCCESS://设备端下载固件成功
				aLDialog.cancelDialog();
				apDialog.cancelDialog();
				
				otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
					
					@Override
					public void onSureClick() { //是，开始升级固件
						aLDialog.showDialog();
						CameraRequest.sendCommand(getDID(""), "1114","upgrade", "1");
					}
					
					@Override
					public void onCancelClick() {
						//设备取消掉
					}
				}, 
				getString(R.string.firmware_down_success), 
				getString(R.string.upgrade_tips),
				true
				);
				break;
				
			case FIRMWARE_DOWN_FAIL://设备端下载固件失败
				aLDialog.cancelDialog();
				apDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.firmware_down_fail);
				break;
				
			// The loading dialog is shown rather than cancelled because the camera goes on to
			// reboot; REBOOT_SUCCESS or REBOOT_FAIL, or the offline check, cancels it.
			case UPGRADE_SUCCESS://摄像机升级固件成功
				aLDialog.showDialog();
				ToastUtils.showToast(mContext, R.string.firmware_updateing_reboot_tips);
				//摄像机更新固件，需要重启摄像机，所以标示"查看直连设备"
				SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
				break;
				
			case UPGRADE_FAIL://摄像机升级固件失败
				aLDialog.cancelDialog();
				apDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.firmware_update_fail);
				break;
				
			// After the reboot reply the page closes.
			case REBOOT_SUCCESS://摄像机重启成功
				aLDialog.cancelDialog();
				//摄像机更新固件，需要重启摄像机，所以标示"查看直连设备"
				SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
				finish();
				break;
			
			case REBOOT_FAIL://摄像机重启失败
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.restart_fail);
				break;
				
			// msg.obj is the percentage string from a "1202" reply. Example: "45" sets progress to
			// 45. Text that is not an integer is swallowed, so that update is skipped.
			case DOWNLOAD_PROCESS://设备端下载固件进度
				try {
					String retPercent = (String)msg.obj;
					LogUtils.INSTANCE.d(TAG , "更新进度："+retPercent);
					int progress = Integer.parseInt(retPercent);
					apDialog.setProgress(progress);
				} catch (Exception e) {
					
				}
				
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initValues reads the views that initViews finds, and sets the title
		// on bHeadView, so both must come first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csetting_version_update);
		mContext = CSettingVersionUpdateActivity.this;
		
		bHeadView = new BaseHeadView(this, 0);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// toggleSBind flips binding based on isBindCService; paired with the call in onStop, each
		// start binds and each stop unbinds.
		toggleSBind();//连接摄像机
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
		// Unbinds and detaches this activity from the service so no camera callbacks arrive while
		// stopped.
		toggleSBind();//销毁摄像机连接服务
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the page right away, even during a download.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The update button's action depends on vPos: page 0 re-queries the server with dialog and
		// toast; page 1 runs the version and readiness checks before asking the camera to
		// download.
		switch (v.getId()) {
		case R.id.acsvu_update_btn://固件升级
			switch (vPos) {
			case 0://版本查询
				request(true,true);
				break;
			case 1://版本更新
				CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
				String cVersion = cStateVo.getVersion();//当前版本号
				String nVersion = cVersionVo.cvVersion;//新版本号
				// Per the case labels: 0 error, 1 newer firmware available, 2 same version.
				int cState = CameraVersionUtils.INSTANCE.checkCameraVersion(cVersion, nVersion);
				switch (cState) {
				case 0://错误
					ToastUtils.showToast(mContext, R.string.firmware_msg_error_tips);
					break;

				case 1://可以升级
					// Three gates come before "1113": connection known, no unhandled drop
					// (isGetCamera false), and enough battery and storage.
					if(isConnCamera){//检测摄像机是否连接上了
						if(!isGetCamera){//当前是否已经响应
							boolean isAllow = isAllowUpgrade(cStateVo);
							if(isAllow){//允许升级
								String download_server = cVersionVo.cvDownService;
								String download_file = cVersionVo.cvFileDownUrl;
								String MD5 = cVersionVo.cvFileMd5;
								String size = cVersionVo.cvFileSize;
								//1113 摄像机端下固件 port,暂时固定为80,server,file,file_md5sum,file_len
								CameraRequest.sendCommand(getDID(""), "1113","server", download_server, "port", "80",
											"file", download_file,
											"file_md5sum", MD5,
											"file_len",size
								);
								//加载更新Loading
								apDialog.clear();
								// Download progress then arrives through "1202" replies and
								// DOWNLOAD_PROCESS.
								apDialog.showDialog();
							}
						}else{
							// The new "1000" reply clears isGetCamera, so the next click can go
							// ahead.
							ToastUtils.showToast(mContext, R.string.firmware_msg_dropped_get_tips);
							CameraRequest.sendCommand(getDID(""), "1000");//重新请求设备状态
						}
					}else{
						// When not connected, offers to open CameraConnActivity to reconnect.
						otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
							
							@Override
							public void onSureClick() {//是
								LogUtils.INSTANCE.d(TAG , "onSureClick - 重新连接");
								mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
							}
							
							@Override
							public void onCancelClick() {//否
								LogUtils.INSTANCE.d(TAG , "onCancelClick - 断开连接");
							}
						}, getString(R.string.camera_dropped_rconn_hint));
					}
					break;

				case 2://相同版本号
					ToastUtils.showToast(mContext, R.string.version_newest);
					break;
				default:
					break;
				}
				
				break;
			default:
				break;
			}
			
			break;
		case R.id.acsvu_autodown_linear://自动下载固件
			// The preference is written as the inverse of the old state and the box is set to
			// match, so the two stay equal; toggleView(1) reads the preference back with default
			// true.
			boolean isCheck = acsvu_autodown_checkbox.isChecked();
			SharePreferencesUtils.setBoolean(mContext, "autoDownFirmware", !isCheck);
			acsvu_autodown_checkbox.setChecked(!isCheck);
			break;
		default:
			break;
		}
	}
	
	//Method
	/** 每次自动更新需要做的判断条件 */
	private boolean isAllowUpgrade(CameraStateVo cStateVo){
		// Reads the three state strings and updates the tips text. Any exception, such as a null
		// cStateVo, is logged and yields false.
		boolean isAllowed = false;
		try {
			String cElectric= cStateVo.getElectricity();
			String cSDTotal = cStateVo.getSd_total();
			String cSDUsage = cStateVo.getSd_usage();
			isAllowed = isAllowUpgrade(cElectric, cSDTotal, cSDUsage);
			if(isAllowed){
				acsvu_upgrade_tips_tv.setVisibility(View.INVISIBLE);
				isAllowed = true;
			}else{
				acsvu_upgrade_tips_tv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.INSTANCE.e("CSettingVersionUpdateActivity" , e, "isAllowUpgrade -Error");
		}
		
		return isAllowed;
	}
	
	/** 每次自动更新需要做的判断条件 */
	private boolean isAllowUpgrade(String cElectric , String cSDTotal , String cSDUsage)
	{
		// Returns true only when all three strings are present and parse, battery is at least 15
		// and free card space (total minus usage, in the camera's units) is at least 50*1024 =
		// 51200. Example: "20", "60000", "5000" gives 55000 free, so true. With "10" for battery,
		// the low-battery prompt shows even if space is also short, because battery is checked
		// first. Null or unparseable values return false with no prompt; Integer.valueOf rejects
		// text like "20.5".
		try {
			if(cElectric != null && cSDTotal != null && cSDUsage != null){
				int electric = Integer.valueOf(cElectric);//获取摄像机电量
				float fTotal = Float.valueOf(cSDTotal);
				float fUsage = Float.valueOf(cSDUsage);
				float mDifference = fTotal - fUsage;//储存卡剩余值
				if(electric >= 15 && mDifference >= 50*1024){//可以更新				
					return true;	
				}else if(electric < 15){//低电量
					otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
						@Override
						public void onSureClick() {

						}
						@Override
						public void onCancelClick() {

						}
					}, 
					getString(R.string.low_battery_hint,"\r\n"), 
					getString(R.string.later_upgrade_hint),
					false, true);
				}else if(mDifference < 50*1024){//产品空间不足
					otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
						@Override
						public void onSureClick() {
							
						}
						@Override
						public void onCancelClick() {
							
						}
					}, 
					getString(R.string.low_memory_hint,"\r\n"), 
					getString(R.string.later_upgrade_hint),
					false, true);
				}
			}
		} catch (Exception e) {

		}
		
		
		return false;
	}

	//Init
	public void initViews() {
		acsvu_cversion_rela = (RelativeLayout)findViewById(R.id.acsvu_cversion_rela);
		acsvu_cversion_tv = (TextView)findViewById(R.id.acsvu_cversion_tv);
		
		acsvu_nversion_rela = (RelativeLayout)findViewById(R.id.acsvu_nversion_rela);
		acsvu_vmsg_new_tv = (TextView)findViewById(R.id.acsvu_vmsg_new_tv);
		acsvu_vmsg_size_tv = (TextView)findViewById(R.id.acsvu_vmsg_size_tv);
		acsvu_vmsg_current_tv = (TextView)findViewById(R.id.acsvu_vmsg_current_tv);
		
		acsvu_upgrade_tips_tv = (TextView)findViewById(R.id.acsvu_upgrade_tips_tv);
		acsvu_vtips_tv = (TextView)findViewById(R.id.acsvu_vtips_tv);
		acsvu_autodown_linear = (LinearLayout)findViewById(R.id.acsvu_autodown_linear);
		acsvu_autodown_checkbox = (CheckBox)findViewById(R.id.acsvu_autodown_checkbox);
		acsvu_update_btn = (Button)findViewById(R.id.acsvu_update_btn);
	}

	/**
	 * Runs before the service is bound, so the first server query uses whatever camera state is
	 * already cached.
	 */
	public void initValues() {
		bHeadView.setTitle(getString(R.string.cversion_update));
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		
		apDialog = new AppProgressDialog(mContext);// 初始化Progress对话框
		apDialog.setText(getString(R.string.downloading));//设置Progress对话框显示的内容
		
		// A snapshot of the shared flag; later updates come from camera replies and cameraHandler.
		isConnCamera = CameraConnectUtil.isConnectCamera;
		
		toggleView(0);
		request(true,true);
	}

	/**
	 * Only these two views react to clicks; both go to onClick.
	 */
	public void initListener() {
		acsvu_update_btn.setOnClickListener(this);
		acsvu_autodown_linear.setOnClickListener(this);

	}
	
	/**
	 * Stores vPos, which onClick, onFailure, GET_SETTING_PARAM_SUCCESS and VERSION_REQUEST_FAIL
	 * all read. Page 1 reads cVersionVo and parses cvFileSize as a long for display.
	 */
	private void toggleView(int vPos){
		this.vPos = vPos;//版本更新状态
		CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
		switch (vPos) {
		case 0:
			acsvu_cversion_rela.setVisibility(View.VISIBLE);//当前版本显示
			acsvu_nversion_rela.setVisibility(View.GONE);//新版本隐藏
			acsvu_cversion_tv.setText((cStateVo.getVersion()));
			acsvu_update_btn.setText(getString(R.string.check_camera_version_update));
			break;
		case 1:
			
			acsvu_nversion_rela.setVisibility(View.VISIBLE);//新版本显示
			acsvu_cversion_rela.setVisibility(View.GONE);//当前版本隐藏
			
			
			acsvu_vmsg_new_tv.setText(getString(R.string.camera_new_version) +" : "+ cVersionVo.cvVersion);
			String size = FileUtils.formetFileSize(Long.parseLong(cVersionVo.cvFileSize));
			String date = cVersionVo.cvTime;
			acsvu_vmsg_size_tv.setText(size+" "+date );
			acsvu_vmsg_current_tv.setText(getString(R.string.camera_current_version) +" : "+ cStateVo.getVersion());
			String lan = MainActivity.getAppLanguage(mContext).toLowerCase();//当前安装版本的语言
			// Only "en" shows the English notes; every other app language shows cvTipsZh.
			String s = lan.equals("en")? cVersionVo.cvTipsEn : cVersionVo.cvTipsZh;
			acsvu_vtips_tv.setText(s);
			
			// Defaults to true when the preference was never saved.
			boolean isAutoDown = SharePreferencesUtils.getBoolean(mContext, "autoDownFirmware", true);
			acsvu_autodown_checkbox.setChecked(isAutoDown);
			acsvu_update_btn.setText(getString(R.string.update_now));
			break;
		default:
			break;
		}
	}

	/** GET请求摄像机最新固件版本 */
	private void request(boolean isShow , boolean isTips){
		// With no cached camera state, nothing is sent, no dialog is shown and no callback
		// follows.
		CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
		if(cStateVo != null){
			String mVersion = cStateVo.getVersion();
			request(mVersion,isShow,isTips);
		}
	}
	
	private void request(String version,boolean isShow , boolean isTips){
		// The isShowing check avoids stacking the loading dialog when queries overlap.
		if(isShow && !aLDialog.isShowing()){
			aLDialog.showDialog();
		}
		if(isTips){
			ToastUtils.showToast(mContext, R.string.request_camera_version_tips);
		}
		// The camera's current version string becomes a path segment of the query.
		String hrUrl = String.format("http://api.firmware.example:808/firmware/%s/cn", version);
		HttpRequest httpRequest = new HttpRequest(hrUrl, "", HttpMethod.GET, this);
		// Runs on the shared MainActivity executor; the callbacks below never touch views, they
		// only set fields and post to vHandler.
		httpRequest.executeOnExecutor(MainActivity.executor);
	}
	
	/* ########## Start RequestCallBack接口方法 ########## */
	@Override
	public void onStart(RequestMsg rMsg) {
		LogUtils.INSTANCE.d(TAG, "开始请求："+rMsg.getUrl());
	}

	@Override
	public void onSuccess(RequestMsg rMsg) {
		try {
			String result = rMsg.getResult();
			cVersionVo = CameraJsonAnalyticalUtils.resolveCameraVersionMsg(result);//版本信息
			vHandler.sendEmptyMessage(VERSION_REQUEST_SUCCESS);
		} catch (Exception e) {
			vHandler.sendEmptyMessage(VERSION_REQUEST_ERROR);
		}
	}

	@Override
	public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
		if(vPos == 0 && cVersionVo == null) {
			vHandler.sendEmptyMessage(VERSION_REQUEST_FAIL);
		}else if(vPos == 0 && cVersionVo != null){
			vHandler.sendEmptyMessage(VERSION_REQUEST_SUCCESS);
		}
	}
	/* ########## END RequestCallBack接口方法 ########## */

	/* ########## Start CSettingVersionUpdateDao接口方法 ########## */
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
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
		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret , jsonRet);
		try {
			if(jsonRet != null){
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:"+cmd);
				
				if(cmd.equals("1000")){//获取设备参数
					// Any "1000" reply counts as connected and clears the drop flag; the state is
					// saved and the page refreshed only when it parses.
					isConnCamera = true;//连接摄像机
					isGetCamera = false;
					CameraStateVo cStateVo = CameraJsonAnalyticalUtils.resolveCameraStateVo(jsonObject);
					if(cStateVo != null){
						ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);//保存摄像机参数
						vHandler.sendEmptyMessage(GET_SETTING_PARAM_SUCCESS);
					}
				}else if(cmd.equals("1113")){//摄像机从服务器下载固件
					if(jsonObject.getString("response").equals("0")){//下载成功
						vHandler.sendEmptyMessage(FIRMWARE_DOWN_SUCCESS);
					}else{//下载失败
						vHandler.sendEmptyMessage(FIRMWARE_DOWN_FAIL);
					}
				}else if(cmd.equals("1114")){//摄像机开始更新固件
					if(jsonObject.getString("response").equals("0")){//更新成功
						vHandler.sendEmptyMessage(UPGRADE_SUCCESS);
					}else{//更新失败
						vHandler.sendEmptyMessage(UPGRADE_FAIL);
					}
				}else if(cmd.equals("1116")){//摄像机开始重启
					if(jsonObject.getString("response").equals("0")){//重启成功
						vHandler.sendEmptyMessage(REBOOT_SUCCESS);
					}else{//重启失败
						vHandler.sendEmptyMessage(REBOOT_FAIL);
					}
				}else if(cmd.equals("1202")){//下载进度
					// The inner try keeps a reply without a percentage from being logged as an
					// error.
					try {
						String download_percentage = jsonObject.getString("download_percentage");
						Message msg = new Message();
						msg.what = DOWNLOAD_PROCESS;
						msg.obj = download_percentage;
						vHandler.sendMessage(msg);
					} catch (Exception e) {
						
					}
				}
			}else{
				LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
			}
	
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}
	/* ########## END CSettingVersionUpdateDao接口方法 ########## */
	
	//bind
	/** 连接摄像机服务 */
	private void toggleSBind(){
		try {
			if(isBindCService){//解除服务绑定
				if (cameraService != null) {
					cameraService.unbindSetNull(CSettingVersionUpdateActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			}else{//绑定服务
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);//绑定自动创建
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}

	/**
	 * Null until onServiceConnected; onServiceDisconnected only logs and keeps the reference.
	 */
	protected CameraService cameraService;
	protected boolean isBindCService = false;
	/**
	 * On connect, registers this activity for the service's version-update callbacks, asks for
	 * state with "1000" and checks whether the camera is online.
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection() {
		@Override public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG , "CameraConnActivity onServiceDisconnected => name: %s", name);
		}
		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG , "CameraConnActivity onServiceConnected => name: %s", name);
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder)service;
			cameraService = cBinder.getCameraService();
			cameraService.setCSettingVersionUpdateDao(CSettingVersionUpdateActivity.this);
			isBindCService = true;
			//重新获取设备参数
			CameraRequest.sendCommand(getDID(""), "1000");
			//检测摄像机是否在线
			checkCameraState();//检测设备是否在线
		}
	};
	
	/** 检测摄像机是否掉线，弹出Dialog显示，并刷新界面 */
	public void checkCameraState() {
		// Only -1 is treated as offline: every dialog closes, the shared connection flag is
		// cleared and a reconnect prompt appears. Any other value changes nothing.
		int cameraOnLine = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
		if(cameraOnLine == -1 ){//设备不在线
			if(otherDialog != null && otherDialog.isShowing()){
				otherDialog.dismiss();
			}
			aLDialog.cancelDialog();
			apDialog.cancelDialog();
			
			CameraConnectUtil.isConnectCamera = false;
			otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				
				@Override
				public void onSureClick() {//是
					LogUtils.INSTANCE.d(TAG , "onSureClick - 重新连接");
					mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
				}
				
				@Override
				public void onCancelClick() {//否
					LogUtils.INSTANCE.d(TAG , "onCancelClick - 断开连接");
				}
			}, getString(R.string.camera_dropped_rconn_hint));
		}
	}
	
	/**设备返回状态处理*/
	@SuppressLint("HandlerLeak")
	protected Handler cameraHandler = new Handler(){
		// Handles connection status from setPPPPMsgNotifyData; other message types are ignored.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0://连接状态
				int msgParam = msg.getData().getInt("status_params");
				msg.getData().getString("status_did");
				// Status 2 marks the camera connected. The values listed in the next branch mark
				// it dropped and set isGetCamera, so the next update click requests fresh state.
				// Any other status is ignored.
				if (msgParam == 2) {// 2连接上了
					isConnCamera = true;//连接摄像机
					CameraConnectUtil.isConnectCamera = true;
				}else if(msgParam == 5 || msgParam == 3 || msgParam == 6//掉线 
						|| msgParam == 7 || msgParam == 8
						|| msgParam == 4 || msgParam == 9
						|| msgParam == 10 || msgParam == 7 || msgParam == 4//网络异常 
						){
					LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>"+msgParam);
					isConnCamera = false;//断开摄像机
					isGetCamera = true;
					checkCameraState();//检测设备是否在线
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
