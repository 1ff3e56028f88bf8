/*
 * Hosts three full-screen pages in one activity, swapping them through the support FragmentManager
 * and keeping two bottom menus (a plain one and a camera-mode one) in step with the page shown.
 * The static cFragmentTag records the current page: changeFrament writes it, and judgeTagType and
 * resetMenuView read it to pick the visible menu and the checked radio button. Fragments and other
 * code reach the activity through the static mQuickCall callback built in initValues. The activity
 * posts hotspot and task-badge work to vHandler. A Wi-Fi receiver registered in onStart and
 * unregistered in onDestroy reports through wifiNewsCall.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.BaseFragmentActivity;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MenuQuickCall;
import com.dralenex.veepai.fragment.FindFragment;
import com.dralenex.veepai.fragment.VeePaiFragment;
import com.dralenex.veepai.fragment.WoFragment;
import com.dralenex.veepai.receiver.WifiReceiver;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.NetWorkUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.VeepaiMenuDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraRequest;
import vstc2.nativecaller.NativeCaller;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private final String TAG = "MainActivity";
	private Context mContext;
	private static final int INTERVAL = 2000;// 两次点击间隔不能少于2000ms
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast instead of finishing.
	 */
	private long mExitTime;

	protected AppLoadingDialog aLDialog;
	private VeepaiMenuDialog vpMenuDialog = null;

	/**
	 * Page codes returned by judgeTagType and passed as cPos to setSelectedRadio.
	 */
	public static final int FIND_MENU_VIEW = 1;
	public static final int VPAI_MENU_VIEW = 2;
	public static final int WO_MENU_VIEW = 3;

	/**
	 * Tags are used both as fragment-manager tags and as the values held in cFragmentTag, and are
	 * compared with equals.
	 */
	public static final String findF = "findFragment";
	public static final String vPaiF = "vPaiFragment";
	public static final String woF = "woFragment";

	public static MenuQuickCall mQuickCall;
	/**
	 * An empty string means no page is shown yet, so the same-tag check in changeFrament never
	 * blocks the first switch. It is reset in initValues and onDestroy because the field is static
	 * and outlives the activity.
	 */
	private static String cFragmentTag = "";

	private LinearLayout am_menu_linear;
	private LinearLayout am_unveepai_menu_linear;
	private RadioButton amum_find_radiobtn;
	private RadioButton amum_vpai_radiobtn;
	private RadioButton amum_wo_radiobtn;
	private TextView amum_tcount_tv;

	private FrameLayout am_veepai_menu_frame;
	private RadioButton amvm_find_radiobtn;
	private RadioButton amvm_vpai_radiobtn;
	private RadioButton amvm_wo_radiobtn;
	private Button amvm_vpai_btn;

	private FragmentManager fgManager;
	private BaseFragment findFragment;
	private BaseFragment vPaiFragment;
	private BaseFragment woFragment;
	private WifiUtils wifiUtils;

	/**
	 * Cache filled on the first getAppLanguage call. It stays null until then or after
	 * clearAppLanguage.
	 */
	private static String APP_LANGUAGE = null;

	/**
	 * Static, so one pool of 30 threads exists per process and is shared by any code reading
	 * MainActivity.executor.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(30);

	public static boolean isStayWifiOpActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		// add activity to manager
		AppManager appManager = AppManager.getAppManager();
		appManager.addActivity(this);

		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts listening for Wi-Fi and connectivity broadcasts. The matching unregister call is
		// made in onDestroy.
		wifiReceiverOp(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared each time this screen returns to the foreground, so message 112 in wifiNewsCall
		// deletes the camera Wi-Fi config again.
		isStayWifiOpActivity = false;
		if (vpMenuDialog != null) {
			vpMenuDialog.checkTaskCount();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static state is reset so that a later instance of this activity starts with no page and
		// no camera connection.
		cFragmentTag = "";
		CameraConnectUtil.isConnectCamera = false;
		wifiReceiverOp(false);
		// Stops the native connection for the stored device id. The id is empty when none was
		// saved.
		NativeCaller.StopPPPP(getDID(""));
	}

	/**
	 * Reads "pref_did" from shared preferences, returning dfValue when the key is absent.
	 */
	public String getDID(String dfValue) {
		return SharePreferencesUtils.getString(mContext, "pref_did", dfValue);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cFragmentTag.equals(findF)) {
				// 在发现界面，按返回键
				exit();
			} else if (cFragmentTag.equals(vPaiF)) {
				// 在精灵界面，按返回键
				vPaiFragment.clickVPaiCall(1);
			} else {
				// 在其他界面，按返回键
				changeFrament(findFragment, null, findF);
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * 退出系统！<br />
	 */
	private void exit() {
		// When closeWifiApCheck(false) is true, the user is asked first. Confirming posts
		// CLOSE_HOTSOPT, which closes the hotspot and finishes the activity.
		if (wifiUtils.closeWifiApCheck(false)) {
			// connect AP and not config net work
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {
					vHandler.sendEmptyMessage(CLOSE_HOTSOPT);
				}

				@Override
				public void onCancelClick() {
				}
			}, getString(R.string.whether_disconnect_conn));
		} else {
			// 按了双击退出
			if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
				ToastUtils.showToast(mContext, R.string.clickReturn);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.amum_find_radiobtn:
			changeFrament(findFragment, null, findF);
			break;
		case R.id.amum_vpai_radiobtn:
			// The camera page opens only while a camera is connected.
			if (CameraConnectUtil.isConnectCamera) {
				changeFrament(vPaiFragment, null, vPaiF);
			} else {
				// The radio click has already moved the check mark, so the radio of the current
				// page is re-checked before the connect dialog is shown. Example: on the find
				// page, judgeTagType returns FIND_MENU_VIEW and the find radio is checked again.
				setSelectedRadio(MENU_UNVEEPAI_OP, judgeTagType(cFragmentTag));
				vpMenuDialog.show();
			}
			break;
		case R.id.amum_wo_radiobtn:
			changeFrament(woFragment, null, woF);
			break;
		case R.id.amvm_find_radiobtn:
			// Camera-mode menu items are passed to the camera fragment as codes 1, 2 and 3.
			vPaiFragment.clickVPaiCall(1);
			break;
		case R.id.amvm_vpai_radiobtn:
		case R.id.amvm_vpai_btn:
			vPaiFragment.clickVPaiCall(2);
			break;
		case R.id.amvm_wo_radiobtn:
			vPaiFragment.clickVPaiCall(3);
			break;
		case R.id.dvm_exit_igview:
			vpMenuDialog.cancelDialog();
			break;
		case R.id.dvm_camera_igview:
			intent = ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class);
			// Request code 1000 is handled in onActivityResult, which switches to the camera page
			// once connected.
			startActivityForResult(intent, 1000);
			break;
		case R.id.dvm_album_igview:
			intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("albumType", false);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	public void initViews() {
		am_menu_linear = (LinearLayout) findViewById(R.id.am_menu_linear);
		am_unveepai_menu_linear = (LinearLayout) findViewById(R.id.am_unveepai_menu_linear);
		amum_find_radiobtn = (RadioButton) findViewById(R.id.amum_find_radiobtn);
		amum_vpai_radiobtn = (RadioButton) findViewById(R.id.amum_vpai_radiobtn);
		amum_wo_radiobtn = (RadioButton) findViewById(R.id.amum_wo_radiobtn);
		amum_tcount_tv = (TextView) findViewById(R.id.amum_tcount_tv);
		am_veepai_menu_frame = (FrameLayout) findViewById(R.id.am_veepai_menu_frame);
		amvm_find_radiobtn = (RadioButton) findViewById(R.id.amvm_find_radiobtn);
		amvm_vpai_radiobtn = (RadioButton) findViewById(R.id.amvm_vpai_radiobtn);
		amvm_wo_radiobtn = (RadioButton) findViewById(R.id.amvm_wo_radiobtn);
		amvm_vpai_btn = (Button) findViewById(R.id.amvm_vpai_btn);
	}

	public void initValues() {
		cFragmentTag = "";
		// Callback used from outside the activity. Each method forwards to this instance's menu
		// views, fragments or vHandler.
		mQuickCall = new MenuQuickCall() {
			@Override
			public void updateMenuView(int vType, int cPos) {
				MainActivity.this.updateMenuView(vType, cPos);
			}

			@Override
			public void resetMenuView(String tag) {
				MainActivity.this.resetMenuView(tag);
			}

			@Override
			public void switchFragment(int index) {
				// Only 1 (find) and 3 (wo) switch pages. Any other index, including 2, does
				// nothing.
				switch (index) {
				case 1:
					changeFrament(findFragment, null, findF);
					break;
				case 3:
					changeFrament(woFragment, null, woF);
					break;
				}
			}

			@Override
			public void changeMenuDisplay(boolean vis) {
				am_menu_linear.setVisibility(vis ? View.VISIBLE : View.GONE);
			}

			@Override
			public void setTaskCount(int tCount) {
				// The badge is updated only on the find and wo pages. On the camera page the count
				// is dropped. The handler reads only arg2.
				switch (judgeTagType(cFragmentTag)) {
				case FIND_MENU_VIEW:
				case WO_MENU_VIEW:
					Message msg = new Message();
					msg.what = 503;
					msg.arg1 = -1;
					msg.arg2 = tCount;
					vHandler.sendMessage(msg);
					break;
				}
			}

			@Override
			public Button getVPaiBtn() {
				return amvm_vpai_btn;
			}

			@Override
			public void setVPaiBtnBg(int bType) {
				// Values 0 to 5 pick a drawable. Any other value keeps the current background but
				// still plays the scale animation.
				switch (bType) {
				case 0:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_delay_selector);
					break;
				case 1:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_slow_selector);
					break;
				case 2:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_photo_selector);
					break;
				case 3:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_video_selector);
					break;
				case 4:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_alive_selector);
					break;
				case 5:
					amvm_vpai_btn.setBackgroundResource(R.drawable.ic_stop_selector);
					break;
				}

				Animation scaleAnim = (Animation) AnimationUtils.loadAnimation(mContext, R.anim.scale_btn_veepai);
				amvm_vpai_btn.startAnimation(scaleAnim);
			}

			@Override
			public void setMenuViewBgc(int bgc) {
			}
		};

		// The dialogs are created before the page switch below, because vpMenuDialog.show may be
		// called there.
		aLDialog = new AppLoadingDialog(mContext);
		vpMenuDialog = new VeepaiMenuDialog(mContext, this);

		wifiUtils = new WifiUtils(mContext);
		fgManager = getSupportFragmentManager();
		// Each fragment is created once and reused. changeFrament adds the same instance again on
		// each switch.
		findFragment = new FindFragment(findF, R.layout.fragment_find);
		vPaiFragment = new VeePaiFragment(vPaiF, R.layout.fragment_veepai, true);
		woFragment = new WoFragment(woF, R.layout.fragment_wo);

		boolean isSettingLanguage = SharePreferencesUtils.getBoolean(mContext, "setLanguage", false);
		// After a language change the activity opens on the wo page and clears the flag, so the
		// next launch opens on find.
		if (isSettingLanguage) {
			// change language choose wo Fragment
			cFragmentTag = "";// it can not forbid repeat change fragment
			SharePreferencesUtils.setBoolean(mContext, "setLanguage", false);

			changeFrament(woFragment, null, woF);
		} else {
			if (!NetWorkUtils.isEnableNetWork(mContext)) {
				NetWorkUtils.setNetWorkState(true);

				vpMenuDialog.show();
			}
			changeFrament(findFragment, null, findF);
		}
		// Checks the hotspot state only after the first page has been chosen.
		vHandler.sendEmptyMessage(CHECK_HOTSOPT_STATE);
	}

	public void initListener() {
		amum_find_radiobtn.setOnClickListener(this);
		amum_vpai_radiobtn.setOnClickListener(this);
		amum_wo_radiobtn.setOnClickListener(this);
		amvm_find_radiobtn.setOnClickListener(this);
		amvm_vpai_radiobtn.setOnClickListener(this);
		amvm_wo_radiobtn.setOnClickListener(this);
		amvm_vpai_btn.setOnClickListener(this);
	}

	/**
	 * Fragment 满屏切换！<br />
	 * (注意：如果跳转到其他activity时，到这个Activity应用栈内会一直出现这个Fragment)<br />
	 * 此方法使用了清除栈内Fragment
	 * 
	 * @param fragment
	 *            fragment 实例
	 * @param tag
	 *            fragment 类简称名
	 */
	protected void changeFrament(BaseFragment fragment, Bundle bundle, String tag) {
		// Switching to the page already shown does nothing, which prevents the same fragment from
		// being added twice.
		if (cFragmentTag.equals(tag)) {
			return;
		}
		resetMenuView(tag);

		// Every back-stack entry is popped before the add, so only the new page stays stacked.
		// Example: with find shown (one entry), switching to wo pops find and adds wo, leaving one
		// entry again.
		int count = fgManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {// 防止叠加 清除栈内Fragment
			fgManager.popBackStack();
		}
		cFragmentTag = tag;
		FragmentTransaction transaction = fgManager.beginTransaction();
		// Uses add rather than replace, together with addToBackStack, so the next switch removes
		// this page by popping it.
		transaction.add(R.id.am_root_linear, fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commit();
	}

	/**
	 * vType chooses which menu container is visible. Any value other than the three MENU_ codes
	 * leaves visibility unchanged.
	 */
	protected void updateMenuView(int vType, int cPos) {
		switch (vType) {
		case MENU_UNVEEPAI_OP:
			am_unveepai_menu_linear.setVisibility(View.VISIBLE);
			am_veepai_menu_frame.setVisibility(View.GONE);
			am_menu_linear.setVisibility(View.VISIBLE);
			break;
		case MENU_VEEPAI_OP:
			am_unveepai_menu_linear.setVisibility(View.GONE);
			am_veepai_menu_frame.setVisibility(View.VISIBLE);
			am_menu_linear.setVisibility(View.VISIBLE);
			break;
		case MENU_ALL_HIDDEN_OP:
			am_unveepai_menu_linear.setVisibility(View.GONE);
			am_veepai_menu_frame.setVisibility(View.GONE);
			am_menu_linear.setVisibility(View.GONE);
			break;
		}
		setSelectedRadio(vType, cPos);
	}

	/**
	 * MENU_ALL_HIDDEN_OP and unknown cPos values check no radio button.
	 */
	protected void setSelectedRadio(int vType, int cPos) {
		switch (vType) {
		case MENU_UNVEEPAI_OP:
			switch (cPos) {
			case FIND_MENU_VIEW:
				amum_find_radiobtn.setChecked(true);
				break;
			case VPAI_MENU_VIEW:
				amum_vpai_radiobtn.setChecked(true);
				break;
			case WO_MENU_VIEW:
				amum_wo_radiobtn.setChecked(true);
				break;
			}
			break;
		case MENU_VEEPAI_OP:
			switch (cPos) {
			case FIND_MENU_VIEW:
				amvm_find_radiobtn.setChecked(true);
				break;
			case VPAI_MENU_VIEW:
				amvm_vpai_radiobtn.setChecked(true);
				break;
			case WO_MENU_VIEW:
				amvm_wo_radiobtn.setChecked(true);
				break;
			}
			break;
		}
	}

	/**
	 * The camera page gets the camera-mode menu. The find and wo pages get the plain menu.
	 */
	protected void resetMenuView(String tag) {
		int fType = judgeTagType(tag);
		switch (fType) {
		case FIND_MENU_VIEW:
			updateMenuView(MENU_UNVEEPAI_OP, fType);
			break;
		case VPAI_MENU_VIEW:
			updateMenuView(MENU_VEEPAI_OP, fType);
			break;
		case WO_MENU_VIEW:
			updateMenuView(MENU_UNVEEPAI_OP, fType);
			break;
		}
	}

	/**
	 * Unknown tags, including the empty tag, map to FIND_MENU_VIEW. A null tag throws
	 * NullPointerException.
	 */
	protected int judgeTagType(String tag) {
		int fType = FIND_MENU_VIEW;
		if (tag.equals(findF)) {
			fType = FIND_MENU_VIEW;
		} else if (tag.equals(vPaiF)) {
			fType = VPAI_MENU_VIEW;
		} else if (tag.equals(woF)) {
			fType = WO_MENU_VIEW;
		}
		return fType;
	}

	/**
	 * fragment Result return call!<br />
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isOk = false;
		switch (requestCode) {
		case 1000:
			// The dialog is closed and the camera page opened only on RESULT_OK with a live camera
			// connection. Otherwise nothing changes.
			isOk = (Activity.RESULT_OK == resultCode) ? true : false;
			if (isOk) {
				if (CameraConnectUtil.isConnectCamera) {
					vpMenuDialog.cancelDialog();
					changeFrament(vPaiFragment, null, vPaiF);
				}
			}
			break;
		case 10103:
		case 10104:
			// QQ好友 / QQ空间分享的结果交给当前显示的页面
			fgManager.findFragmentByTag(cFragmentTag).onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Message codes for vHandler. They share the values 10 and 11 with the menu codes below, but
	 * the two sets are never mixed.
	 */
	private final int CHECK_HOTSOPT_STATE = 10;
	private final int CLOSE_HOTSOPT = 11;

	public static final int MENU_UNVEEPAI_OP = 10;
	public static final int MENU_VEEPAI_OP = 11;
	public static final int MENU_ALL_HIDDEN_OP = 12;
	/**
	 * Created on the main thread, so every message and posted Runnable runs on the UI thread.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_HOTSOPT_STATE:
				// If the hotspot is on, then after 1500 ms it is checked again. If it is still on,
				// the thread sleeps another 1500 ms, then Wi-Fi is reopened unless the activity is
				// finishing.
				if (wifiUtils.closeWifiApCheck(true)) {
					vHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (wifiUtils.closeWifiApCheck(true)) {
								try {
									Thread.sleep(1500);
								} catch (Exception e) {
								}
							}

							// 关闭热点后自动打开wifi
							if (!isFinishing() && wifiUtils != null) {
								wifiUtils.openWifi();
							}
						}
					}, 1500);
				}

				break;
			case CLOSE_HOTSOPT:
				LogUtils.INSTANCE.d(TAG, "设备切回ap操作");

				try {
					String tmpDID = getDID("");
					// Sends a command to the camera with the stored device id before the hotspot
					// is closed. Any exception is ignored, so closing still goes ahead.
					CameraRequest.sendCommand(tmpDID, "1107", "local_switch", "1");
				} catch (Exception e) {
				}

				wifiUtils.closeWifiAp();

				// This Runnable runs after the finish call below and does not check isFinishing,
				// so Wi-Fi is reopened even after exit.
				vHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {
							if (wifiUtils.closeWifiApCheck(true)) {
								Thread.sleep(1500);
							}
						} catch (Exception e) {
						}

						try {
							// 关闭热点后自动打开wifi
							if (wifiUtils != null) {
								wifiUtils.openWifi();
							}
						} catch (Exception e) {
						}

					}
				}, 1500);

				finish();// exit
				break;
			case 503:// 更新任务数
				int tCount = msg.arg2;// 任务数
				// Example: a count of 0 or less hides the badge, 3 shows "3", and 7 hides it,
				// because only 1 to 6 are displayed.
				if (tCount <= 0) {
					amum_tcount_tv.setVisibility(View.GONE);
					break;
				}
				if (tCount > 6) {
					amum_tcount_tv.setVisibility(View.GONE);
				} else {

					amum_tcount_tv.setText("" + tCount);
					amum_tcount_tv.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Lazily caches the language from ProUtils. clearAppLanguage forces a fresh read on the next
	 * call.
	 */
	public static String getAppLanguage(Context c) {
		if (APP_LANGUAGE == null) {
			APP_LANGUAGE = ProUtils.getAppLanguage(c);
		}

		return APP_LANGUAGE;
	}

	public static void clearAppLanguage() {
		APP_LANGUAGE = null;
	}

	protected WifiReceiver wifiReceiver = null;
	/**
	 * Receives messages from WifiReceiver. Code 110 carries a connection-state string in obj, and
	 * code 112 carries nothing this handler reads.
	 */
	protected Handler wifiNewsCall = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 110:
				String mConnectState = (String) msg.obj;
				if (mConnectState != null) {
					// The camera Wi-Fi config is deleted when the reported state does not pass
					// cameraFilter.
					if (!WifiUtils.cameraFilter(mConnectState, false)) {
						WifiUtils.delWifiConfigToCamera(mContext);
					}
				}
				break;
			case 112:
				// The config is kept while isStayWifiOpActivity is set.
				if (!isStayWifiOpActivity) {
					WifiUtils.delWifiConfigToCamera(mContext);
				}
				break;
			}
		}
	};

	/**
	 * The receiver is created once and reused. True registers it for Wi-Fi and connectivity
	 * actions, and false unregisters it. Any exception, such as Android's IllegalArgumentException
	 * when unregistering a receiver that is not registered, is logged and swallowed.
	 */
	public void wifiReceiverOp(boolean opState) {
		try {
			if (wifiReceiver == null) {
				wifiReceiver = new WifiReceiver(wifiNewsCall);
			}

			if (opState) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

				mContext.registerReceiver(wifiReceiver, filter);
				LogUtils.INSTANCE.d(TAG, "开始监听wifi");
			} else {
				mContext.unregisterReceiver(wifiReceiver);
				LogUtils.INSTANCE.d(TAG, "取消监听wifi");
			}

		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "wifiReceiverOp opState %s - Error", opState);
		}
	}

}
