/*
 * Shows one grid of media, either the file list reported by the connected camera device or the
 * media found on phone storage, and lets the user select, delete and share entries. Device lists
 * come from a timer that sends command "1001" every 6 seconds until the device callback supplies a
 * URL, which is fetched over HTTP and parsed into the static listMediaRes. Phone lists come from
 * LongTimeOpService once it is bound. Sharing turns the selection into a TaskVo handed to
 * CameraService for download or upload. Task menu clicks then drive upload, thumbnail upload,
 * server submission and third-party sharing. Results return as messages: vHandler handles tasks,
 * sharing and header state, and aHandler handles album loading and deleting.
 */
package com.dralenex.veepai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrenor.ipai.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.NetWorkCallBack;
import com.dralenex.veepai.able.ShareTypeCallBack;
import com.dralenex.veepai.able.TaskMenuCallBack;
import com.dralenex.veepai.adapter.AlbumAdapter;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.down.DownAsyncTask;
import com.dralenex.veepai.down.DownTaskCallBack;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.down.TaskState;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.service.LongTimeOpService;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.upload.IUploadCallBack;
import com.dralenex.veepai.upload.UploadConfig;
import com.dralenex.veepai.upload.UploadManager;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.FileTimeComparator;
import com.dralenex.veepai.utils.NetWorkUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.utils.res.ImageLoader;
import com.dralenex.veepai.vo.MediaResVo;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.NetWorkChoiceDialog;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.dralenex.veepai.widgets.ShareTypeChoiceDialog;
import com.dralenex.veepai.widgets.TaskPopupWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.AlbumDao;

/**
 * Implements AlbumDao so CameraService can deliver device status and command replies
 * (setPPPPMsgNotifyData, callBackFileLists), and implements the upload, download and task-count
 * callbacks. cameraAIDL registers this instance for all of them once CameraService connects, and
 * onResume registers it through the static setTaskObCallBack.
 */
public class AlbumActivity extends BaseActivity implements AlbumDao,
		OnClickListener, IUploadCallBack, DownTaskCallBack, TaskObCallBack {

	/**
	 * 相册Activity管理
	 */
	private final String TAG = "AlbumActivity";

	/**
	 * 相册类型
	 */
	private boolean isVPAlbum = false, isFirstVPAlbum = true;

	/**
	 * ALBUM_POS and ALBUM_TYPE are passed to AlbumDetailsActivity. ALBUM_DEL_DATA is the extras
	 * key under which that screen returns a HashMap whose keys are the mrDAddr values of the files
	 * it deleted.
	 */
	public static final String ALBUM_DATA = "albumData", ALBUM_TYPE = "albumType",
			ALBUM_POS = "albumPos", ALBUM_DEL_DATA = "albumDelData";

	/**
	 * Used only by the mobile-network choice to switch off Wi-Fi while the phone is on the
	 * camera's access point.
	 */
	private WifiUtils wifiUtils;
	private NetWorkCallBack netWorkCallBack;
	private NetWorkChoiceDialog nwcDialog;
	protected TaskPopupWindow taskPop;
	private TaskMenuCallBack tmCallback;
	private Context mContext;
	/**
	 * isEdit switches grid taps from opening details to toggling selection. isSelectAll records
	 * whether every listed item is selected, and the header's select-all command (-9102) flips
	 * based on it.
	 */
	private boolean isEdit = false, isSelectAll = false;
	private GridView aa_gridview;
	private RadioGroup aa_switch_rgroup;
	private RadioButton aa_veepai_radiobtn, aa_phone_radiobtn;
	private LinearLayout aa_operate_linear, aa_notmr_linear;
	private Button aa_share_btn, aa_delete_btn, aa_goto_photo_btn;
	/**
	 * Stays null until cameraAIDL connects. Task creation, task deletion and share completion all
	 * call into it, so they depend on CameraService being bound through toggleSBind in onStart.
	 */
	protected CameraService cameraService;
	/**
	 * Set in lTimeOpAIDL.onServiceConnected. Until then, a phone-album load request in aHandler is
	 * dropped, and the connection callback re-sends it.
	 */
	protected LongTimeOpService lTimeOpService;

	/**
	 * listLocalRes holds phone media returned by LongTimeOpService, and listVeePaiLocalRes holds
	 * files scanned from ProConstants.DOWN_PATH. The phone album shows the DOWN_PATH files first,
	 * sorted by FileTimeComparator, followed by the service results.
	 */
	private ArrayList<MediaResItem> listLocalRes = new ArrayList<MediaResItem>(),
			listVeePaiLocalRes = new ArrayList<MediaResItem>();
	/**
	 * Holds the current selection keyed by mrDAddr, so selecting the same address twice keeps a
	 * single entry. It is cleared whenever loadAlbum switches between device and phone albums, so
	 * a selection never spans both.
	 */
	private HashMap<String, MediaResItem> mapOperateItems = new HashMap<String, MediaResItem>();
	private AlbumAdapter albumAdapter = null;
	/**
	 * listDelMediaResItem is a snapshot of the selection at device-delete time.
	 * listJniDelMediaResItem is the queue that jniForDeleteBefore drains five items per command,
	 * and it is set to null once all batches have succeeded.
	 */
	private ArrayList<MediaResItem> listDelMediaResItem = new ArrayList<MediaResItem>(),
			listJniDelMediaResItem;
	private ShareChoiceDialog scDialog;
	private ShareTypeChoiceDialog stcDialog;
	private ShareChoiceVo scVo = new ShareChoiceVo();

	private DialogCallBack dCallBack;

	/**
	 * The AlbumAdapter is built over this same list object, so every clear, addAll or remove here
	 * must be followed by notifyDataSetChanged. Being static, it outlives this activity instance.
	 */
	public static ArrayList<MediaResItem> listMediaRes = new ArrayList<MediaResItem>();

	/**
	 * 循环刷新设备端文件列表延时
	 */
	private TimerTask sFilesTask;
	/**
	 * sFilesTimer and sFilesTask are always created and cancelled together in setSFilesTimer, so
	 * at most one polling task exists.
	 */
	private Timer sFilesTimer;

	/**
	 * Handler任务数据
	 */
	// 获取SD卡资源加载中
	private final int ALBUM_LIST_GET_SDCARD_LOAD = 98;
	// 获取SD卡资源成功
	private final int ALBUM_LIST_GET_SUC_SDCARD = 99;
	// 获取设备资源成功
	private final int ALBUM_LIST_GET_SUC_VP = 100;
	// 刷新相册
	private final int ALBUM_LIST_REF = 101;
	// 删除成功
	private final int ALBUM_DELETE_SUC = 102;
	// 删除失败
	private final int ALBUM_DELETE_FAIL = 103;
	// 批量删除本地文件
	private final int ALBUM_DELETE_LOCAL_OP = 104;
	// 删除本地文件处理结果，全部成功显示成功，部分成功显示部分成功，全部失败显示失败
	private final int ALBUM_DELETE_LOCAL_CALL = 105;
	// 获取图片列表失败
	private final int ALBUM_LIST_LOAD_FAIL = 107;
	// 初始化任务
	private final int CREATE_TASK = 108;

	// 通知刷新任务Adapter
	private static final int NOTIFY_ADAPTER = 600;
	// 通知刷新任务Adapter的某一项上传
	private static final int NOTIFY_ITEM_UPLOAD_ADAPTER = 601;
	// 通知刷新任务Adapter的某一项下载
	private static final int NOTIFY_ITEM_DOWN_ADAPTER = 602;
	// 分享成功
	private static final int SHARE_SUC = 620;
	// 分享失败
	private static final int SHARE_FAIL = 621;
	// 提交薇拍成功
	private static final int UPLOAD_VPAI_SUC = 622;
	// 提交薇拍失败
	private static final int UPLOAD_VPAI_FAIL = 623;

	/**
	 * Handler消息指令
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// vHandler is created as a field of the activity, so this switch runs on the main
			// thread. Callbacks from services, the share SDK and the HTTP layer post here instead
			// of touching views directly.
			switch (msg.what) {
			case SHARE_SUC:

				boolean isShareToVpai;
				// arg2 is 1 when the completed share also targeted VPai. Only plain shares toast
				// here; the VPai case toasts through the -903 path instead, so each outcome
				// produces a single toast.
				if (msg.arg2 == 1) {
					isShareToVpai = true;
				} else {
					isShareToVpai = false;
				}

				if (!isShareToVpai) {
					ToastUtils.showToast(mContext, R.string.share_suc_hint);
				}

				// arg1 carries sMsgVo.sTaskId, and -1 means the share was not tied to a task. Only
				// a task that TaskUtils still finds in state 300 is removed from CameraService's
				// list, after which the popup and header counter are refreshed.
				if (msg.arg1 != -1) {

					TaskVo tVo = TaskUtils.INSTANCE
							.getTaskVo(msg.arg1);

					if (tVo != null && tVo.tState == 300) {// 任务完成状态
						cameraService.delDownloading(tVo._tId);

						if (taskPop.isShowing()) {
							taskPop.notifyDataSetChanged();
						}
					}

				}

				onTaskCountChange(504,
						TaskUtils.INSTANCE.getTaskCount());
				break;
			case SHARE_FAIL:
				ToastUtils.showToast(mContext, R.string.share_fail_hint);
				break;
			// Posted by checkShareDialog only for platforms 50003, 50006 and 50008. arg1 is -900
			// or -901, and -902 (cancel) falls through both cases without a toast.
			case -903:// 分享弹出框回调

				int opType = msg.arg1;
				boolean isShareToVpaiTips;
				if (msg.arg2 == 1) {
					isShareToVpaiTips = true;
				} else {
					isShareToVpaiTips = false;
				}

				switch (opType) {
				case -901:// 分享失败
					if (isShareToVpaiTips) {
						ToastUtils.showToast(mContext, R.string.share_fail_hint);
					}
					break;
				case -900:// 分享成功
					if (isShareToVpaiTips) {
						ToastUtils.showToast(mContext, R.string.share_suc_hint);
					}
					break;
				}
				break;
			case NOTIFY_ADAPTER:// 通知刷新任务Adapter

				if (taskPop.isShowing())
					taskPop.notifyDataSetChanged();
				break;
			case NOTIFY_ITEM_UPLOAD_ADAPTER:// 通知刷新任务Adapter的某一项上传

				if (taskPop.isShowing()) {

					// Refreshes only the row of the task UploadManager reports as running. If none
					// is running, the whole popup list is refreshed.
					TaskVo uTaskVo = UploadManager.INSTANCE
							.getUploadTask();

					if (uTaskVo != null) {
						taskPop.notifyDataSetChanged(uTaskVo._tId);
					} else {
						taskPop.notifyDataSetChanged();
					}
				}
				break;
			case NOTIFY_ITEM_DOWN_ADAPTER:// 通知刷新任务Adapter的某一项下载

				if (taskPop.isShowing()) {
					if (msg.arg1 != -1) {
						taskPop.notifyDataSetChanged(msg.arg1);
					} else {
						taskPop.notifyDataSetChanged();
					}
				}
				break;
			// Posted by submitResMsg when the server returns statusCode 0. The Bundle carries the
			// thumbnail URL and the returned softid, which shortcutShareOp adds to video links.
			// Platform 50000 skips the third-party share because shareEnclosure would return -200
			// without sharing.
			case UPLOAD_VPAI_SUC:

				aLDialog.cancelDialog();

				if (msg.arg1 != -1) {

					TaskVo tVo = TaskUtils.INSTANCE
							.getTaskVo(msg.arg1);

					if (tVo != null && tVo.tState == 300) {// 任务完成状态
						boolean isFtOp = tVo.tSharePlatform == 50000;

						if (!isFtOp) {
							Bundle data = msg.getData();
							String vImageUrl = data.getString("vImageUrl");
							String softId = data.getString("softId");

							shortcutShareOp(tVo, vImageUrl, softId);
						}

						ToastUtils.showToast(mContext,
								R.string.share_vpai_suc_hint);

						cameraService.delDownloading(tVo._tId);

						if (taskPop.isShowing()) {
							taskPop.notifyDataSetChanged();
						}

					}

				}
				onTaskCountChange(504,
						TaskUtils.INSTANCE.getTaskCount());
				break;
			case UPLOAD_VPAI_FAIL:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.share_vpai_fail_hint);
				break;
			case 9000:// 获取签名成功
				ToastUtils.showToast(mContext,
						getString(R.string.get_cos_sign_suc));
				break;
			case -9000:// 获取签名失败
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.get_cos_sign_fail));
				break;
			// Posted by uploadThumbnail's listener, with obj holding the remote image path and
			// arg1 the task id. A VPai share continues into submitResMsg with that icon, while any
			// other share goes straight to shortcutShareOp, so a video share always waits for this
			// message.
			case 8888:// 缩略图上传成功

				String vIconUrl = (String) msg.obj;

				if (vIconUrl == null || msg.arg1 == -1) {
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext, R.string.upload_thumb_fail);
					break;
				}

				TaskVo tVo = TaskUtils.INSTANCE.getTaskVo(msg.arg1);

				if (tVo != null && tVo.tState == 300) {// 任务完成状态

					if (tVo.isShareToVp) {
						aLDialog.showDialog();
						submitResMsg(tVo, vIconUrl);
					} else {
						aLDialog.cancelDialog();
						shortcutShareOp(tVo, vIconUrl, null);
					}

				}
				break;
			case 8887:// 缩略图上传失败
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.upload_thumb_fail);
				break;
			case 9010:// 刷新任务
				onTaskCountChange(504,
						TaskUtils.INSTANCE.getTaskCount());
				break;
			// arg2 is the task count. A count of 0, or anything above 6, hides the task button and
			// badge. For example, 3 tasks shows the button unless edit mode has taken over the
			// header, and shows the badge only while the task popup is closed.
			case 503:// 任务数量变化
				if (!isFinishing()) {
					int tCount = msg.arg2;
					if (tCount <= 0 || tCount > 6) {
						bHeadView.setTaskCount(tCount);
						bHeadView.setTaskState(false);
						bHeadView.setTaskCountState(false);
						break;
					}

					if (!isEdit) {
						bHeadView.setTaskState(true);
					}
					bHeadView.setTaskCount(tCount);

					if (!taskPop.isShowing()) {
						bHeadView.setTaskCountState(true);
					}
				}
				break;
			// Sent by BaseHeadView through setHander. The popup opens under the header's bottom
			// line only when TaskUtils reports tasks; otherwise a hint is shown.
			case -9103:// 任务菜单
				if (TaskUtils.INSTANCE.isTaskSize()) {
					bHeadView.setTaskCountState(false);
					taskPop.showAsDropDown(bHeadView.getBottomLine());
				} else {
					ToastUtils
							.showToast(mContext, getString(R.string.task_not_hint));
				}
				break;
			// When not everything is selected, every listMediaRes entry is put into the selection
			// by mrDAddr; otherwise the selection is emptied. refSelectAll then recomputes
			// isSelectAll from the counts, so the flag follows the map rather than this branch.
			case -9102:// 全选
				if (!isSelectAll) {
					mapOperateItems.clear();

					int total = listMediaRes.size();
					for (int i = 0; i < total; i++) {
						MediaResItem mrItem = listMediaRes.get(i);
						mapOperateItems.put(mrItem.mResVo.mrDAddr, mrItem);
					}

					albumAdapter.setEditState(isVPAlbum, true, true);
				} else {
					mapOperateItems.clear();

					albumAdapter.setEditState(isVPAlbum, true, false);
				}
				refSelectAll();
				break;
			case -9100:// 完成
				finishAsk();
				break;
			// Common exit from edit mode, used by the back key, by both delete result paths and by
			// successful task creation. It clears the selection, restores the switcher, title and
			// adapter mode, and re-shows the task counter that edit mode hid.
			case -9101:// 退出编辑
				isEdit = false;
				mapOperateItems.clear();
				refEditState();

				if (isVPAlbum) {
					bHeadView.setTitle(getString(R.string.veepai_album));
				} else {
					bHeadView.setTitle(getString(R.string.phone_album));
				}
				albumAdapter.setEditState(isVPAlbum, false, false);

				albumCountOp();

				onTaskCountChange(504,
						TaskUtils.INSTANCE.getTaskCount());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * createTaskDeal saves thumbnails and writes the task, so it runs on a separate thread. Its
	 * boolean result is sent to aHandler as CREATE_TASK arg1 (1 or 0) so that toasts and dialog
	 * dismissal happen on the main thread.
	 */
	private Runnable threadTaskBeforeDeal = new Runnable() {

		@Override
		public void run() {
			boolean isResult = createTaskDeal();
			Message msg = new Message();
			msg.what = CREATE_TASK;
			msg.arg1 = isResult ? 1 : 0;
			aHandler.sendMessage(msg);
		}
	};

	/**
	 * Set to false only by the ALBUM_LIST_REF path, so a device refresh triggered by command 1203
	 * reloads without the loading dialog and without a failure toast. loadAlbum resets it to true
	 * afterwards.
	 */
	private boolean isShowDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		mContext = this;
		bHeadView = new BaseHeadView(this, 1);

		Intent intent = getIntent();
		if (intent != null) {
			// The caller selects the initial album with ALBUM_TYPE, and phone is the default.
			// isFirstVPAlbum stays true only when the screen opened on the device album. It then
			// decides whether the device radio button re-queries the camera and whether the photo
			// button simply finishes.
			isVPAlbum = intent.getBooleanExtra(ALBUM_TYPE, false);
		}
		if (!this.isVPAlbum)
			isFirstVPAlbum = false;

		try {// 长时间后台操作服务绑定
			Intent sIntent = new Intent();
			sIntent.setClass(mContext, LongTimeOpService.class);
			mContext.bindService(sIntent, lTimeOpAIDL,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}

		// initViews must run first because initValues calls loadAlbum, which uses the radio
		// buttons and grid. initListener runs last so no click arrives before the adapter, dialogs
		// and callbacks exist.
		initViews();
		initValues();
		initListener();
	}

	protected ServiceConnection lTimeOpAIDL = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG, "AlbumActivity onServiceDisconnected => name: %s", name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG, "AlbumActivity onServiceConnected => name: %s", name);
			LongTimeOpService.LongTimeOpBinder cBinder = (LongTimeOpService.LongTimeOpBinder) service;
			lTimeOpService = cBinder.getLongTimeOpService();
			// A phone-album load requested before this connection was ignored by aHandler because
			// lTimeOpService was null. isLoadLocalIng records that it is still pending, so the
			// request is re-sent here.
			if (isLoadLocalIng && !isVPAlbum) {
				aHandler.sendEmptyMessage(ALBUM_LIST_GET_SDCARD_LOAD);
			}
		}
	};

	protected boolean isBindCService = false;

	@Override
	protected void onStart() {
		super.onStart();
		// toggleSBind flips the CameraService binding. Calling it here and in onStop keeps the
		// binding tied to the visible period, provided both calls alternate with isBindCService.
		toggleSBind();

		try {// 长时间后台操作服务绑定
			Intent sIntent = new Intent();
			sIntent.setClass(mContext, LongTimeOpService.class);
			mContext.bindService(sIntent, lTimeOpAIDL,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTaskCountChange(504,
				TaskUtils.INSTANCE.getTaskCount());

		// Registered on every resume, so task count changes raised through CameraService reach
		// this screen's header while it is in front.
		CameraService.setTaskObCallBack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		toggleSBind();

		try {
			mContext.unbindService(lTimeOpAIDL);
		} catch (Exception e) {
		}

		if (isVPAlbum) {
			// Polling for the device file list is stopped while the screen is hidden. It only
			// restarts through loadAlbum(true).
			this.setSFilesTimer(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the project's own bitmap cache and the Universal Image Loader memory cache used
		// by the grid.
		ImageLoader.getInstance().delAllBitmap();

		// UIL缓存清理
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.clearMemoryCache();
	}

	protected ServiceConnection cameraAIDL = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
			CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
			cameraService = cBinder.getCameraService();
			// From this point, download progress, upload progress and device replies for this
			// screen flow into the callback methods below. Before the connection, no device delete
			// or list reply can arrive.
			cameraService.setDownCallBack(AlbumActivity.this);
			cameraService.setUploadCallBack(AlbumActivity.this);
			cameraService.setAlbumDao(AlbumActivity.this);
			isBindCService = true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back leaves edit mode through -9101 instead of closing the screen. Outside
		// edit mode, it finishes with RESULT_OK.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEdit) {
				vHandler.sendEmptyMessage(-9101);
			} else {
				finishAsk();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aa_goto_photo_btn:
			// Finishes when the screen was opened on the device album or a camera is connected.
			// Otherwise it opens CameraConnActivity for request 1000, and onActivityResult
			// finishes this screen only if that leaves a camera connected.
			if (isFirstVPAlbum || CameraConnectUtil.isConnectCamera) {
				finishAsk();
			} else {
				Intent intent = ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
						CameraConnActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.aa_veepai_radiobtn:
			// When the screen did not open on the device album, selecting the device tab only
			// empties the grid and shows the empty state. No request is sent to the camera, and
			// isVPAlbum is left unchanged.
			if (!isFirstVPAlbum) {
				listMediaRes.clear();
				albumAdapter.notifyDataSetChanged();
				aa_veepai_radiobtn.setChecked(true);
				bHeadView.setTitle(getString(R.string.veepai_album));

				this.isLoadLocalIng = false;

				albumCountOp();
			} else {
				loadAlbum(true);
			}

			break;
		case R.id.aa_phone_radiobtn:
			loadAlbum(false);
			break;
		case R.id.aa_share_btn:
			if (!ProObjectUtils.INSTANCE.isUserVo()) {
				ToastUtils.showToast(mContext, R.string.not_login_hint);
				break;
			}

			// Checks run in order: login, then 1 to 9 selected items, then all of one type, then a
			// single video. For example, two selected videos pass the type check, but isImage is
			// false and the count is 2, so the video-count hint is shown.
			int mCount = mapOperateItems.size();
			if (mCount == 0) {
				ToastUtils.showToast(mContext, R.string.del_number_hint);
				break;
			}

			if (mCount > 9) {
				ToastUtils.showToast(mContext, R.string.share_number_hint);
				break;
			}

			// Besides validating, checkShareOpType stores the selection's type in scVo, which
			// createTaskSub later reads through scVo.isImage().
			boolean isResultType = checkShareOpType();
			if (!isResultType) {
				ToastUtils.showToast(mContext, R.string.share_res_type_hint);
				break;
			}

			boolean isImage = isFirstShareImage();
			if (!isImage) {
				if (mCount != 1) {
					ToastUtils.showToast(mContext,
							R.string.share_res_video_number_hint);
					break;
				}
			}

			/**
			 * 网络提示
			 */
			ToastUtils.showNetWorkMsgOther(mContext);

			scDialog.showDialog(dCallBack, mCount, isImage);
			break;
		case R.id.aa_delete_btn:
			if (mapOperateItems.size() == 0) {
				ToastUtils.showToast(mContext, R.string.del_number_hint);
				break;
			}

			// The device deletes in batches. The selection is copied into the queue, the first
			// batch of up to five is sent now, and each successful "1101" reply in
			// callBackFileLists sends the next batch.
			if (isVPAlbum) {// VPai
				getDeleteDatas();
				DialogUtils.showDialogOperateNoTitle(mContext,
						new DialogCallBack() {

							@Override
							public void onSureClick() {
								listJniDelMediaResItem = new ArrayList<MediaResItem>();
								listJniDelMediaResItem
										.addAll(listDelMediaResItem);
								jniForDeleteBefore();

								aLDialog.showDialog();
							}

							@Override
							public void onCancelClick() {

							}
						}, getString(R.string.del_number_op_hint,
								listDelMediaResItem.size()));

			} else {// 本地资源
				DialogUtils.showDialogOperateNoTitle(mContext,
						new DialogCallBack() {

							@Override
							public void onSureClick() {
								aLDialog.showDialog();

								// Local files are deleted inside aHandler's ALBUM_DELETE_LOCAL_OP
								// case on the main thread. That case then posts
								// ALBUM_DELETE_LOCAL_CALL to report the result.
								aHandler.sendEmptyMessage(ALBUM_DELETE_LOCAL_OP);
							}

							@Override
							public void onCancelClick() {

							}
						}, getString(R.string.del_number_op_hint,
								mapOperateItems.size()));

			}

			break;
		default:
			break;
		}
	}

	public void initViews() {
		aa_gridview = (GridView) findViewById(R.id.aa_gridview);
		aa_switch_rgroup = (RadioGroup) findViewById(R.id.aa_switch_rgroup);
		aa_veepai_radiobtn = (RadioButton) findViewById(R.id.aa_veepai_radiobtn);
		aa_phone_radiobtn = (RadioButton) findViewById(R.id.aa_phone_radiobtn);
		aa_operate_linear = (LinearLayout) findViewById(R.id.aa_operate_linear);
		aa_share_btn = (Button) findViewById(R.id.aa_share_btn);
		aa_delete_btn = (Button) findViewById(R.id.aa_delete_btn);

		aa_notmr_linear = (LinearLayout) findViewById(R.id.aa_notmr_linear);
		aa_goto_photo_btn = (Button) findViewById(R.id.aa_goto_photo_btn);
	}

	public void initValues() {
		isShowDialog = true;

		bHeadView.setTitle(getString(R.string.veepai_album));
		// The loading dialog must exist before loadAlbum below, which shows it immediately for
		// either album type.
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);

		albumAdapter = new AlbumAdapter(mContext, listMediaRes);
		aa_gridview.setAdapter(albumAdapter);

		wifiUtils = new WifiUtils(mContext);

		loadAlbum(isVPAlbum);

		tmCallback = new TaskMenuCallBack() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {

			}

			@Override
			public void onMenuItemClick(int position, int index, int _tId) {
				boolean isResult = false;

				try {

					// Deletes only when the position lies within the current task count. For
					// example, with 3 tasks, positions 0 to 2 call delDownloading with the row's
					// _tId, and anything larger reports failure.
					if (position <= TaskUtils.INSTANCE.getTaskCount() - 1) {
						cameraService.delDownloading(_tId);
						isResult = true;
					}

					if (isResult) {
						ToastUtils.showToast(mContext, R.string.delSuc);
						vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
					} else {
						ToastUtils.showToast(mContext, R.string.delFail);
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "tmCallback -> onMenuItemClick - Error");
				}

				onTaskCountChange(504,
						TaskUtils.INSTANCE.getTaskCount());
			}

			@Override
			public void onItemClick(int position) {
				try {

					// Dispatches on the task's state. 200 and 302 go to uploadFile, 201 is marked
					// 202 and queued with CameraService for download, and 300 starts sharing.
					// Every network-dependent branch first asks isShowNetworkChoice and, if
					// needed, shows the network dialog holding this task.
					TaskVo taskVo = DownTaskManager.listTasks.get(position);

					switch (taskVo.tState) {
					case 200:// 待上传/待下载

						if (isShowNetworkChoice()) {
							nwcDialog.showDialog(taskVo, netWorkCallBack);
							break;
						}

						// When loadkSign returns true, the upload signature is requested with
						// vHandler as target and the click ends there. The upload starts only on a
						// later click once no signature fetch is needed.
						if (UploadConfig.loadkSign(mContext)) {

							ToastUtils
									.showToast(mContext,
											getString(R.string.get_cos_sign_hint));

							UploadConfig.INSTANCE.checkSign(mContext, vHandler);
							break;
						}

						uploadFile(taskVo);

						break;
					case 201:
						TaskUtils.INSTANCE.updateTaskState(taskVo._tId,
								202);
						cameraService.addDownloading(taskVo.listTaskSubVos);
						break;
					case 300:// 分享操作

						if (isShowNetworkChoice()) {
							nwcDialog.showDialog(taskVo, netWorkCallBack);
							break;
						}

						startShare(taskVo);
						break;
					case 302:

						if (isShowNetworkChoice()) {
							nwcDialog.showDialog(taskVo, netWorkCallBack);
							break;
						}

						uploadFile(taskVo);
						break;
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "tmCallback -> onItemClick - Error");
				}
			}
		};
		taskPop = new TaskPopupWindow(mContext, tmCallback);
		taskPop.setHandler(vHandler);

		scDialog = new ShareChoiceDialog(mContext);
		stcDialog = new ShareTypeChoiceDialog(mContext);
		nwcDialog = new NetWorkChoiceDialog(mContext);

		dCallBack = new DialogCallBack() {

			@Override
			public void onSureClick() {
				// Collects the share text and platform from the dialog. Choosing the VPai platform
				// forces isShareToVPai. A VPai share then needs a share type (dialog mode 3 for
				// images, 2 for videos) in scVo.scsTypeVo, because createTaskDeal reads its
				// _sTypeId.
				String sContent = scDialog.getShareContent();

				// 留空判断
				boolean isIgnoreContent = true;

				if (isIgnoreContent) {
					// Emoji are stored in client form in the task. shortcutShareOp converts them
					// back with convertEmojiService when building the share title.
					sContent = EmojiHandler.convertEmojiClient(sContent);
					scVo.scContent = sContent;
					scVo.scPlatform = scDialog.getSharePlatform();

					scVo.isShareToVPai = scDialog.isShareToVPai();

					boolean isVPai = scDialog.isVPaiPlatform();

					if (isVPai) {
						scVo.isShareToVPai = true;
					}

					if (scVo.isImage()) {// 图片
						if (scVo.isShareToVPai) {
							scDialog.cancelDialog();
							stcDialog.showDialog(3,
									new ShareTypeCallBack() {

										@Override
										public void onSureShareType(int pos,
												ShareTypeVo sTypeVo) {
											scVo.scsTypeVo = sTypeVo;
											stcDialog.cancelDialog();
											taskBeforeDeal();
										}
									});
						} else {
							scDialog.cancelDialog();
							taskBeforeDeal();
						}
					} else {// 视频
						if (scVo.isShareToVPai) {
							scDialog.cancelDialog();
							stcDialog.showDialog(2,
									new ShareTypeCallBack() {

										@Override
										public void onSureShareType(int pos,
												ShareTypeVo sTypeVo) {
											scVo.scsTypeVo = sTypeVo;
											stcDialog.cancelDialog();
											taskBeforeDeal();
										}
									});
						} else {
							scDialog.cancelDialog();
							taskBeforeDeal();
						}
					}
				} else {
					ToastUtils.showToast(mContext, R.string.atleast_say_aword_hint);
				}
			}

			@Override
			public void onCancelClick() {
				scDialog.cancelDialog();
			}
		};

		netWorkCallBack = new NetWorkCallBack() {

			@Override
			public void wifi() {
				// Stops the current upload and opens system settings with request 999.
				// onActivityResult then re-checks the network and resumes the task kept in
				// nwcDialog.
				UploadManager.INSTANCE.cancelUpload();
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 999);
			}

			@Override
			public void mobileNetwork() {
				ConnectivityManager cManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				State wifi = cManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();

				boolean isCheckMobile = false;

				// Clearing this flag makes checkCameraState treat the next disconnect report as
				// arming only. Dropping the camera Wi-Fi below therefore does not immediately pop
				// the reconnect dialog.
				CameraConnectUtil.isShowReConnDialog = false;

				// Wi-Fi is switched off only when it is the camera's access point, so mobile data
				// can carry the upload. Any other Wi-Fi is kept and used as is. Mobile data is
				// switched on only when it is not already connected or connecting.
				if ((wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)) {

					boolean isApCameraWifi = WifiUtils.isConnectAphot(mContext);

					if (isApCameraWifi) {
						wifiUtils.closeWifi();
						isCheckMobile = true;
					} else {
						LogUtils.INSTANCE.d(TAG,
								"属于连接上了外部Wifi，或Station");
					}
				} else {
					isCheckMobile = true;
				}

				if (isCheckMobile) {
					State mobile = cManager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).getState();
					if ((mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) {
						LogUtils.INSTANCE.d(TAG, "属于连接上了移动网络");
					} else {
						NetWorkUtils.openMobileDataEnabled(mContext);
					}
				}

				// Resumes the task that opened the dialog with the same state rules as a popup
				// click. Here state 300 shares directly because the network question has just been
				// answered.
				TaskVo taskVo = nwcDialog.getTaskVo();

				if (taskVo != null) {
					switch (taskVo.tState) {
					case 200:// 上传
						if (UploadConfig.loadkSign(mContext)) {

							ToastUtils
									.showToast(mContext,
											getString(R.string.get_cos_sign_hint));

							UploadConfig.INSTANCE.checkSign(mContext, vHandler);
							break;
						}

						uploadFile(taskVo);
						break;
					case 300:// 分享
						startShare(taskVo);
						break;
					case 302:
						uploadFile(taskVo);
						break;
					}
				}
			}
		};
	}

	public void initListener() {
		aa_veepai_radiobtn.setOnClickListener(this);
		aa_phone_radiobtn.setOnClickListener(this);
		aa_delete_btn.setOnClickListener(this);
		aa_share_btn.setOnClickListener(this);
		aa_goto_photo_btn.setOnClickListener(this);

		aa_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos,
					long id) {
				// In edit mode, a tap toggles the item's checked flag and keeps mapOperateItems in
				// step using mrDAddr as key. Outside edit mode, it opens the detail screen for
				// this grid position with request 1002.
				if (isEdit) {
					MediaResItem mrItem = listMediaRes.get(pos);
					mrItem.isChecked = !mrItem.isChecked;
					if (mrItem.isChecked) {
						mapOperateItems.put(mrItem.mResVo.mrDAddr, mrItem);
					} else {
						mapOperateItems.remove(mrItem.mResVo.mrDAddr);
					}

					albumAdapter.setSelectChange(false);
					albumAdapter.notifyDataSetChanged();

					refSelectAll();
				} else {

					Intent intent = new Intent(mContext,
							AlbumDetailsActivity.class);
					intent.putExtra(ALBUM_POS, pos);
					intent.putExtra(ALBUM_TYPE, isVPAlbum);
					startActivityForResult(intent, 1002);
				}
			}
		});
		aa_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adView, View view,
					int pos, long id) {
				// A long press only enters edit mode; it never selects an item by itself. It
				// returns false, so the event is not reported as consumed.
				if (!isEdit) {
					isEdit = true;
					albumAdapter.setEditState(isVPAlbum, true, false);
					refEditState();
				}
				return false;
			}
		});
	}

	/**
	 * 完成
	 */
	private void finishAsk() {
		setResult(RESULT_OK, null);
		finish();
	}

	/**
	 * 判断是否显示网络选择提示
	 * 
	 * @return
	 */
	private boolean isShowNetworkChoice() {

		ConnectivityManager cManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		// Returns true when an upload would have no usable route: Wi-Fi is on the camera's access
		// point, or Wi-Fi and mobile are both down. For example, a home router gives false, the
		// camera hotspot gives true, and no Wi-Fi with mobile connected gives false.
		boolean result = true;

		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			boolean isApCameraWifi = WifiUtils.isConnectAphot(mContext);

			if (!isApCameraWifi) {
				result = false;
			}
		} else {
			State mobile = cManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED
					|| mobile == NetworkInfo.State.CONNECTING) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 全选刷新
	 */
	public void refSelectAll() {
		// The title shows the selected count, and the album name returns when nothing is selected.
		// With an empty list and an empty selection, the counts are both 0, so isSelectAll becomes
		// true.
		int sCount = mapOperateItems.size();
		int count = listMediaRes.size();

		bHeadView.setTitle(getString(R.string.already_selected_x, sCount));

		if (sCount == count) {
			isSelectAll = true;
		} else {
			isSelectAll = false;
			if (sCount == 0) {
				if (isVPAlbum) {
					bHeadView.setTitle(getString(R.string.veepai_album));
				} else {
					bHeadView.setTitle(getString(R.string.phone_album));
				}
			}
		}
		bHeadView.setSelectAllState(isSelectAll);
	}

	public void refEditState() {
		if (isEdit) {
			aa_switch_rgroup.setVisibility(View.GONE);
			aa_operate_linear.setVisibility(View.VISIBLE);
		} else {
			aa_switch_rgroup.setVisibility(View.VISIBLE);
			aa_operate_linear.setVisibility(View.GONE);
		}
		bHeadView.setEditState(isEdit);
	}

	/**
	 * 检测分享操作的类型是一致的，暂不支持类型不一致的分享，比如图片和视频混着一起分享
	 * 
	 * @return true为一致
	 */
	public boolean checkShareOpType() {
		// HashMap iteration order is unspecified, so the recorded type comes from an arbitrary
		// selected item. Mixed selections return false whatever the order, and an empty map
		// returns true without touching scVo.
		int firstType = -1;

		Iterator<Entry<String, MediaResItem>> mapIter = mapOperateItems
				.entrySet().iterator();
		while (mapIter.hasNext()) {
			Entry<String, MediaResItem> mrEntry = mapIter.next();
			MediaResItem mrItem = mrEntry.getValue();
			if (firstType == -1) {
				firstType = mrItem.mResVo.mrType;
				scVo.setMrType(firstType);
			}

			if (firstType != mrItem.mResVo.mrType) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 第一个选中的是否为图片
	 * 
	 * @return
	 */
	private boolean isFirstShareImage() {
		// Reads any single entry. That is sufficient only because the share button calls
		// checkShareOpType first, so all selected items share one type.
		boolean image = false;

		Iterator<Entry<String, MediaResItem>> mapIter = mapOperateItems
				.entrySet().iterator();
		while (mapIter.hasNext()) {
			Entry<String, MediaResItem> mrEntry = mapIter.next();
			MediaResItem mrItem = mrEntry.getValue();
			image = mrItem.mResVo.isImage();
			break;
		}

		return image;
	}

	/**
	 * 创建任务前置处理
	 */
	public void taskBeforeDeal() {
		// When TaskUtils reports the task limit, no task is built and edit mode is left through
		// -9101.
		if (TaskUtils.INSTANCE.isTaskMax()) {
			ToastUtils.showToast(mContext, R.string.task_number_max_hint);
			vHandler.sendEmptyMessage(-9101);
			return;
		}

		aLDialog.showDialog();
		Thread t = new Thread(threadTaskBeforeDeal);
		t.start();
	}

	/**
	 * 根据选中的资源创建任务
	 */
	public boolean createTaskDeal() {
		boolean result = false;
		try {
			ArrayList<TaskSubVo> listTaskSubVos = new ArrayList<TaskSubVo>();

			Iterator<Entry<String, MediaResItem>> mapIter = mapOperateItems
					.entrySet().iterator();
			while (mapIter.hasNext()) {
				Entry<String, MediaResItem> mrEntry = mapIter.next();
				MediaResItem mrItem = mrEntry.getValue();
				// Called on the worker thread. It reads mapOperateItems and scVo, which must not
				// change until CREATE_TASK arrives, and the loading dialog shown by taskBeforeDeal
				// blocks further input meanwhile.
				TaskSubVo tsVo = createTaskSub(mrItem);
				if (tsVo != null) {
					listTaskSubVos.add(tsVo);
				}
			}

			if (listTaskSubVos.size() == 0) {
				return result;
			}

			TaskVo taskVo = new TaskVo();

			taskVo.listTaskSubVos = listTaskSubVos;
			taskVo.tDownMode = 401;
			taskVo.tSharePlatform = scVo.scPlatform;
			taskVo.tShareContent = scVo.scContent;
			taskVo.isShareToVp = scVo.isShareToVPai;
			taskVo.tShareTypeId = scVo.isShareToVPai ? scVo.scsTypeVo._sTypeId
					: "";
			taskVo.tCTime = System.currentTimeMillis();
			// A device-album task starts as 202 and is handed to CameraService for download at
			// once. A phone-album task starts as 200 and goes through autoUploadFile.
			taskVo.tState = this.isVPAlbum ? 202
					: 200;

			// The task stored through sqlOperate replaces the local object. A null result leaves
			// the task list untouched and reports failure.
			taskVo = TaskUtils.INSTANCE.addTaskVo(taskVo, this.sqlOperate);

			if (taskVo != null) {
				DownTaskManager.listTasks.add(taskVo);

				if (isVPAlbum) {
					cameraService.addDownloading(listTaskSubVos);
				} else {
					cameraService.autoUploadFile();
				}

				result = true;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "createTaskDeal - Error");
		}

		return result;
	}

	/**
	 * 创建 TaskSub 对象
	 * 
	 * @param mrItem
	 */
	public TaskSubVo createTaskSub(MediaResItem mrItem) {
		TaskSubVo tsVo = new TaskSubVo();

		try {
			MediaResVo mrVo = mrItem.mResVo;

			String fName;
			String s;

			// Images keep their name and address. A device video uses its small-video name and
			// smallUrl, and a phone video uses its file path. The chosen tsFName also names the
			// saved thumbnail, via MD5, which uploadThumbnail and getShareThumbnail look up later.
			if (scVo.isImage()) {
				fName = mrVo.mrName;
				s = mrVo.mrDAddr;
			} else {
				if (this.isVPAlbum) {
					fName = mrVo.getSmallVideoName();
				} else {
					fName = mrVo.mrName;
				}

				if (this.isVPAlbum) {
					s = mrVo.smallUrl;
				} else {
					s = mrVo.mrDAddr;
				}
			}

			tsVo.tsFName = fName;
			tsVo.tsDAddr = s;

			tsVo.tsType = mrVo.mrType;
			tsVo.tsDownMode = 401;

			saveThumbnail(mrVo, tsVo.tsFName);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "createTaskSub - Error");
		}

		return tsVo;
	}

	/**
	 * 保存缩略图
	 * 
	 * @param mrVo
	 * @param fName
	 */
	private void saveThumbnail(MediaResVo mrVo, String fName) {
		try {
			ImageLoader mImageLoader = ImageLoader.getInstance(3,
					ImageLoader.Type.LIFO);

			String loadAddr;

			if (this.isVPAlbum) {

				if (mrVo.isImage()) {
					loadAddr = mrVo.thumbnailUrl;
				} else {
					loadAddr = mrVo.thumbnailUrl;
				}
			} else {
				loadAddr = mrVo.mrDAddr;
			}

			if (loadAddr != null) {
				// The thumbnail is taken from the in-memory LRU cache under the same key the grid
				// loaded it with: thumbnailUrl for device items, the file path for phone items. It
				// is then written to CACHE_PATH under MD5(fName).
				Bitmap bmp = mImageLoader.getBitmapFromLruCache(loadAddr);

				String s = EncryptionUtils.MD5(fName);

				BitmapUtils.saveBitmap(ProConstants.CACHE_PATH, s, bmp);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "saveThumbnail - Error");
		}
	}

	/**
	 * 判断如果当前任务状态为：上传失败、暂停状态 则点击条目为重新上传该任务
	 * 
	 * @param taskVo
	 */
	public void uploadFile(TaskVo taskVo) {
		TaskVo tsVo = UploadManager.INSTANCE.getUploadTask();

		// Decides from the task UploadManager reports as current. With none, the clicked task
		// starts. For the same task, states 200 and 302 restart it and 301 is left running. For
		// another task, 301 shows a busy hint, 300 starts whatever TaskUtils.getTaskVo() returns,
		// and any other state starts the clicked task.
		if (tsVo == null) {// 上传中任务为空
			UploadManager.INSTANCE.startUpload(mContext, taskVo);

			LogUtils.INSTANCE.d("TaskState", "tId:" + taskVo._tId
					+ "状态：" + TaskState.formatState(taskVo.tState));
		} else {
			if (tsVo._tId == taskVo._tId) {// 与当前任务ID相同
				LogUtils.INSTANCE.d("TaskState", "tId:" + taskVo._tId
						+ "状态：" + TaskState.formatState(taskVo.tState));
				switch (tsVo.tState) {
				case 200:// 上传/下载
				case 302:
					UploadManager.INSTANCE.startUpload(mContext, taskVo);
					vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
					break;
				case 301:// 上传/下载中，则不变
					break;
				}
			} else {// 与当前上传中任务ID不相同

				LogUtils.INSTANCE.d("TaskState", "tId:" + tsVo._tId
						+ "状态：" + TaskState.formatState(tsVo.tState));

				switch (tsVo.tState) {
				case 300:

					tsVo = TaskUtils.INSTANCE.getTaskVo();
					if (tsVo != null) {
						UploadManager.INSTANCE.startUpload(mContext, tsVo);
					}
					break;
				case 301:
					ToastUtils.showToast(mContext, R.string.exist_file_uploading);
					break;
				case 302:
					UploadManager.INSTANCE.startUpload(mContext, taskVo);
					vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
					break;
				default:
					UploadManager.INSTANCE.startUpload(mContext, taskVo);
					vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
					break;
				}
			}
		}

		vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes 10104 and 10103 are forwarded to the Tencent SDK with qqShareListener
		// before normal handling. Share results from that SDK therefore reach iShareCallBack with
		// platform 510000.
		if (AccountValidateUtils.INSTANCE.mTencent != null) {
			if (requestCode == 10104
					|| requestCode == 10103) {
				Tencent.onActivityResultData(requestCode, resultCode, data,
						qqShareListener);
				if (resultCode == RESULT_OK) {
					Tencent.handleResultData(data, qqShareListener);
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 999:

			// Back from system settings: the upload resumes only when isShowNetworkChoice now
			// reports a usable network. The same signature pre-check as the popup path applies.
			boolean isShowDialog = isShowNetworkChoice();

			if (!isShowDialog) {
				TaskVo taskVo = nwcDialog.getTaskVo();

				if (taskVo != null) {
					if (UploadConfig.loadkSign(mContext)) {

						ToastUtils
								.showToast(mContext,
										getString(R.string.get_cos_sign_hint));

						UploadConfig.INSTANCE.checkSign(mContext, vHandler);
						break;
					}

					uploadFile(taskVo);
				}
			}
			break;
		case 1000:
			boolean isConnect = CameraConnectUtil.isConnectCamera;
			if (isConnect) {
				finishAsk();
			}
			break;
		case 1002:
			boolean isResultOk = RESULT_OK == resultCode;

			if (isResultOk) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> mapDelData = (HashMap<String, String>) data
						.getExtras().getSerializable(ALBUM_DEL_DATA);

				// Removes every grid item whose mrDAddr is in the returned map, and also removes
				// it from listLocalRes on the phone album. The loop stops as soon as the map is
				// empty. For example, map {a,b} and list [a,x,b,y] remove a and b and never visit
				// y.
				Iterator<MediaResItem> itMrItem = listMediaRes.iterator();
				while (itMrItem.hasNext()) {
					MediaResItem mrItem = itMrItem.next();
					MediaResVo mrVo = mrItem.mResVo;
					String mrDAddr = mrVo.mrDAddr;
					if (mapDelData.containsKey(mrDAddr)) {
						itMrItem.remove();
						mapDelData.remove(mrDAddr);

						if (!isVPAlbum) {
							listLocalRes.remove(mrItem);
						}
					}

					if (isVPAlbum) {
						if (mrVo.isImage()) {
							ImageLoader.getInstance().delBitmapToLruCache(
									mContext, mrVo.thumbnailUrl);
						} else {
							ImageLoader.getInstance().delBitmapToLruCache(
									mContext, mrVo.thumbnailUrl);
						}
					} else {
						ImageLoader.getInstance().delBitmapToLruCacheLocal(
								mContext, mrDAddr);
					}

					if (mapDelData.size() == 0)
						break;
				}

				albumAdapter.notifyDataSetChanged();
				albumCountOp();
			}

			break;
		}
	}

	// QQ、QQ空间分享回调
	private IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			iShareCallBack.onCancel(510000);
		}

		@Override
		public void onComplete(Object response) {
			iShareCallBack.onComplete(510000,
					ShareConstant.CHECK_QQSHARE_TASK);
		}

		@Override
		public void onError(UiError e) {
			iShareCallBack.onError(510000,
					e.errorMessage, ShareConstant.CHECK_QQSHARE_TASK);
		}
	};

	/**
	 * isLoadVPaiIng is true from loadAlbum(true) until the first device list is applied, and the
	 * polling timer only sends "1001" while it holds. isLoadLocalIng stops repeated phone-load
	 * requests while one is pending.
	 */
	private boolean isLoadVPaiIng = false, isLoadLocalIng = false;

	private void loadAlbum(boolean isVPAlbum) {
		// Switching album type empties the selection, because selected keys from one album have no
		// meaning in the other.
		if (this.isVPAlbum != isVPAlbum)
			mapOperateItems.clear();

		this.isVPAlbum = isVPAlbum;

		if (isVPAlbum) {
			listMediaRes.clear();
			albumAdapter.notifyDataSetChanged();
			aa_veepai_radiobtn.setChecked(true);
			bHeadView.setTitle(getString(R.string.veepai_album));

			isLoadLocalIng = false;

			isLoadVPaiIng = true;
			// A normal load shows the dialog and allows one failure toast. A silent refresh
			// (isShowDialog false) does neither. Polling restarts in both cases, and the first
			// command goes out immediately.
			if (isShowDialog) {
				aLDialog.showDialog();
				isShowLoadFailHint = true;
			} else {
				isShowLoadFailHint = false;
			}
			isShowDialog = true;

			setSFilesTimer(true);
		} else {// 本机
			aa_phone_radiobtn.setChecked(true);
			bHeadView.setTitle(getString(R.string.phone_album));

			isLoadVPaiIng = false;

			int vplResCount = listVeePaiLocalRes.size();
			int lResCount = listLocalRes.size();

			// With both phone lists empty, the full media query goes through LongTimeOpService.
			// Otherwise only DOWN_PATH is rescanned and the previous service results are reused,
			// so newly added phone media appears only after the lists have been emptied.
			if (vplResCount == 0 && lResCount == 0) {
				aLDialog.showDialog();
				if (!isLoadLocalIng) {
					isLoadLocalIng = true;
					// Posting the Thread object as a Runnable runs its run() on the main thread
					// through vHandler. The thread itself is never started.
					vHandler.post(threadLocalLoad);
				}
			} else {
				aLDialog.showDialog();
				ProUtils.querySDCardMedia(ProConstants.DOWN_PATH,
						listVeePaiLocalRes, true, false);
				Collections.sort(listVeePaiLocalRes, new FileTimeComparator());
				listMediaRes.clear();
				listMediaRes.addAll(listVeePaiLocalRes);
				listMediaRes.addAll(listLocalRes);

				albumCountOp();

				albumAdapter.notifyDataSetChanged();
				aLDialog.cancelDialog();
			}
		}

		albumAdapter.setVPAlbum(isVPAlbum);
	}

	private Thread threadLocalLoad = new Thread() {
		@Override
		public void run() {
			super.run();
			aHandler.sendEmptyMessage(ALBUM_LIST_GET_SDCARD_LOAD);
		}
	};

	private Handler aHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage is overridden rather than handleMessage. The switch still runs on
			// the main thread, after the base dispatch.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case ALBUM_LIST_GET_SDCARD_LOAD:// 加载SD卡资源
				if (lTimeOpService == null) {// 服务连接后再加载
					break;
				}
				lTimeOpService.querySDCardRes(aHandler, ALBUM_LIST_GET_SUC_SDCARD);
				break;
			case ALBUM_LIST_GET_SUC_SDCARD:// 指令回调
				// A phone-list reply that arrives after the user switched to the device album is
				// ignored. In that case isLoadLocalIng is not reset.
				if (!isVPAlbum) {
					listLocalRes.clear();
					listLocalRes.addAll(lTimeOpService.getMediaResItems());
					ProUtils.querySDCardMedia(ProConstants.DOWN_PATH,
							listVeePaiLocalRes, true, false);
					Collections.sort(listVeePaiLocalRes, new FileTimeComparator());
					listMediaRes.clear();
					listMediaRes.addAll(listVeePaiLocalRes);
					listMediaRes.addAll(listLocalRes);
					albumAdapter.notifyDataSetChanged();
					aLDialog.cancelDialog();

					isLoadLocalIng = false;

					albumCountOp();
				}
				break;
			case ALBUM_LIST_GET_SUC_VP:// 指令回调
				if (isVPAlbum) {
					isShowLoadFailHint = false;

					String json = (String) msg.obj;

					// resolveCameraFiles parses the fetched JSON into listMediaRes and is also
					// given the selection map. Only the first reply after a load stops polling and
					// refreshes the grid, and later replies just parse.
					CameraJsonAnalyticalUtils.resolveCameraFiles(listMediaRes,
							mapOperateItems, json);

					if (isLoadVPaiIng) {
						isLoadVPaiIng = false;

						setSFilesTimer(false);

						albumAdapter.setSelectChange(false);
						albumAdapter.setListMediaRes(listMediaRes);
						albumAdapter.notifyDataSetChanged();

						if (isEdit) {
							refSelectAll();
						}

						albumCountOp();
					}
					aLDialog.cancelDialog();
				}
				break;
			// Triggered by a successful "1203" reply from the device. It reloads the device album
			// silently by clearing isShowDialog first.
			case ALBUM_LIST_REF:// 刷新相册
				if (isVPAlbum) {
					isShowDialog = false;
					loadAlbum(true);
				}
				break;
			case ALBUM_DELETE_SUC:// 删除时回调

				ToastUtils.showToast(mContext, R.string.delFileSuc);

				aLDialog.cancelDialog();
				vHandler.sendEmptyMessage(-9101);
				break;
			case ALBUM_DELETE_FAIL:// 删除时回调
				ToastUtils.showToast(mContext, R.string.delFileFail);

				aLDialog.cancelDialog();
				vHandler.sendEmptyMessage(-9101);
				break;
			case ALBUM_DELETE_LOCAL_OP:
				int dCount = mapOperateItems.size();
				int dNumber = 0;

				Iterator<Entry<String, MediaResItem>> mapIter = mapOperateItems
						.entrySet().iterator();
				while (mapIter.hasNext()) {
					Entry<String, MediaResItem> mrEntry = mapIter.next();
					String mrDAddr = mrEntry.getKey();
					MediaResItem mrItem = mrEntry.getValue();

					// A file that no longer exists counts as deleted, so it is still removed from
					// both lists and the cache. dCount is the selection size and dNumber the
					// number actually removed.
					boolean isDeleteSuc;
					File file = new File(mrDAddr);
					if (file.exists()) {
						isDeleteSuc = file.delete();
					} else {
						isDeleteSuc = true;
					}

					if (isDeleteSuc) {
						dNumber++;

						ImageLoader.getInstance().delBitmapToLruCacheLocal(
								mContext, mrDAddr);
						listMediaRes.remove(mrItem);
						listLocalRes.remove(mrItem);
					}
				}

				Message delMsg = new Message();
				delMsg.what = ALBUM_DELETE_LOCAL_CALL;
				delMsg.arg1 = dCount;
				delMsg.arg2 = dNumber;
				aHandler.sendMessage(delMsg);
				break;
			case ALBUM_DELETE_LOCAL_CALL:
				aLDialog.cancelDialog();
				mapOperateItems.clear();
				albumAdapter.notifyDataSetChanged();

				// Compares selected and deleted counts. For example, 4 of 4 shows success, 0 of 4
				// shows failure, and 2 of 4 shows partial success. Edit mode is left in every
				// case.
				if (msg.arg1 == msg.arg2) {
					ToastUtils.showToast(mContext, R.string.delFileSuc);
				} else {
					if (msg.arg2 == 0) {
						ToastUtils.showToast(mContext, R.string.delFileFail);
					} else {
						if (msg.arg1 > msg.arg2) {
							ToastUtils.showToast(mContext, R.string.delPartFileSuc);
						}
					}
				}

				vHandler.sendEmptyMessage(-9101);
				break;
			case ALBUM_LIST_LOAD_FAIL:// 加载失败
				aLDialog.cancelDialog();
				// Only the first failure after a dialog-showing device load produces a toast. Both
				// a successful list and the toast itself clear isShowLoadFailHint.
				if (isVPAlbum && isShowLoadFailHint) {
					isShowLoadFailHint = false;
					ToastUtils.showToast(mContext, R.string.loadAlbumListFail);
				}
				break;
			case CREATE_TASK:
				boolean isResult = msg.arg1 == 1;

				if (isResult) {
					ToastUtils.showToast(mContext, R.string.task_add_suc);
					vHandler.sendEmptyMessage(-9101);
				} else {
					ToastUtils.showToast(mContext, R.string.task_add_fail);
				}
				aLDialog.cancelDialog();
				break;
			default:
				break;
			}
		}
	};

	private boolean isShowLoadFailHint = true;

	private void albumCountOp() {
		// An empty list swaps the grid for the empty-state panel. If this happens in edit mode,
		// the selection is cleared and the bars are refreshed, while isEdit itself stays true.
		if (listMediaRes.size() == 0) {
			aa_notmr_linear.setVisibility(View.VISIBLE);
			aa_gridview.setVisibility(View.GONE);

			if (isEdit) {
				mapOperateItems.clear();
				refEditState();
			}
		} else {
			aa_notmr_linear.setVisibility(View.GONE);
			aa_gridview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络请求获取相册列表
	 * 
	 * @param rqUrl
	 */
	private void sendRequestGetFiles(String rqUrl) {
		HttpURLConnection conn = null;
		// Connect timeout is 5 s and read timeout 7 s. Lines are concatenated without separators.
		// A non-200 status or any exception posts ALBUM_LIST_LOAD_FAIL, and success posts the
		// whole body as ALBUM_LIST_GET_SUC_VP.
		try {
			URL url = new URL(rqUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(7 * 1000);
			if (conn.getResponseCode() == 200) {
				InputStream input = conn.getInputStream();
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(input));
				StringBuffer sbuffer = new StringBuffer();
				while (true) {
					String line = bReader.readLine();
					if (line == null) {
						break;
					}
					sbuffer.append(line);
				}

				bReader.close();
				input.close();

				Message msg = new Message();
				msg.obj = sbuffer.toString();
				msg.what = ALBUM_LIST_GET_SUC_VP;
				aHandler.sendMessage(msg);
			} else {
				aHandler.sendEmptyMessage(ALBUM_LIST_LOAD_FAIL);
			}
		} catch (Exception e) {
			aHandler.sendEmptyMessage(ALBUM_LIST_LOAD_FAIL);
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}

	public void getDeleteDatas() {
		listDelMediaResItem.clear();
		for (MediaResItem mrItem : mapOperateItems.values()) {
			listDelMediaResItem.add(mrItem);
		}
	}

	/**
	 * 每次最大删除数量
	 * 
	 * @return 如果全部已删除则返回true
	 */
	public boolean jniForDeleteBefore() {
		// Sends the next batch of at most five items from the queue, removing them as it goes. For
		// example, 12 items go out as 5, 5 and 2. The call after that finds the queue empty and
		// returns true, which callBackFileLists treats as completion.
		final int bNumber = 5;

		int count = listJniDelMediaResItem.size();

		LogUtils.INSTANCE.d(TAG, "-----count:" + count);

		int mNumber = count / bNumber;
		int rNumber = count % bNumber;

		ArrayList<MediaResItem> listDeletes;

		if (mNumber == 0) {
			if (count != 0) {
				listDeletes = new ArrayList<MediaResItem>();
				for (int i = 0; i < rNumber; i++) {
					listDeletes.add(listJniDelMediaResItem.get(0));
					listJniDelMediaResItem.remove(0);
				}

				jniForDelete(listDeletes);
			} else {
				return true;
			}
		} else {
			listDeletes = new ArrayList<MediaResItem>();
			for (int i = 0; i < bNumber; i++) {
				listDeletes.add(listJniDelMediaResItem.get(0));
				listJniDelMediaResItem.remove(0);
			}

			jniForDelete(listDeletes);
		}

		return false;
	}

	public void jniForDelete(ArrayList<MediaResItem> listDeletes) {
		LogUtils.INSTANCE.i(TAG, "发送删除文件指令");
		String dJson = CameraUtils.delObjectToJson(listDeletes);

		LogUtils.INSTANCE.d(TAG, "拼接删除JSON => " + dJson);
		if (dJson != null) {
			// The delete command "1101" goes to the device returned by getDID(""). Its reply comes
			// back through callBackFileLists. A null JSON sends nothing, so no reply follows.
			CameraRequest.sendDelCommand(this.getDID(""),
					"1101",
					dJson);
		}
	}

	/**
	 * 设备连接状态回调
	 */
	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// Device status arrives here from outside the main thread's flow. It is repackaged into a
		// Bundle so cameraHandler can process it on the main thread.
		Message msg = cameraHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	@Override
	public void setSearchResult(int cameraType, String strMac, String strName,
			String strDeviceID, String strIpAddr, int port) {
	}

	private Handler cameraHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case 0:
				Bundle bd = msg.getData();
				int msgParam = bd.getInt("status_params");
				bd.getString("status_did");
				// Message type 0 carries the status parameter. Value 2 marks the camera as
				// connected, and the listed values go through checkCameraState. Other values are
				// ignored.
				if (msgParam == 2) {// 连接成功
					CameraConnectUtil.isConnectCamera = true;
				} else if (msgParam == 5 || msgParam == 3 || msgParam == 6
						|| msgParam == 7 || msgParam == 8 || msgParam == 4
						|| msgParam == 9 || msgParam == 10) {
					// 断开
					LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
					checkCameraState();
				}
				break;
			}
		};
	};

	/**
	 * 判断状态是否在线
	 */
	public void checkCameraState() {

		// The first report after the flag is cleared only arms it. Later reports ask
		// CameraUtils.checkOnLineMethod. A result of -1 clears the connected flag, saves it to
		// preferences and offers to reopen CameraConnActivity.
		if (!CameraConnectUtil.isShowReConnDialog) {
			CameraConnectUtil.isShowReConnDialog = true;
		} else {
			if (CameraUtils.checkOnLineMethod(sqlOperate, getDID("")) == -1) {
				aLDialog.cancelDialog();

				boolean key = false;
				CameraConnectUtil.isConnectCamera = key;
				SharePreferencesUtils.setBoolean(mContext,
						"pref_device_connected_mode", key);

				DialogUtils.showDialogOperateNoTitle(mContext,
						new DialogCallBack() {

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

	@Override
	public void callBackFileLists(String ret) {
		// Replies are dispatched by their "cmd" field. "1001" supplies a URL for the file list,
		// "1203" success triggers a silent reload, and "1101" reports one delete batch. A "1001"
		// response of "-1" is only logged, so polling continues while isLoadVPaiIng holds.
		String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);

		LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s",
				ret, jsonRet);
		try {
			if (jsonRet != null) {
				JSONObject jsonObject = new JSONObject(jsonRet);
				String cmd = jsonObject.getString("cmd");
				LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
				if (cmd.equals("1001")) {// 获取SD卡图片、视频列表
					String response = jsonObject.getString("response");
					if (!"-1".equals(response)) {
						String json = jsonObject.getString("json");
						JSONObject obj = new JSONObject(json);
						// The URL from the device is passed through composeUriWithValidate and
						// fetched right here, on the thread that delivered the callback.
						String url = obj.getString("url");
						sendRequestGetFiles(CameraUtils.INSTANCE.composeUriWithValidate(url));
					} else {
						LogUtils.INSTANCE.e(TAG, "获取1001列表失败");
					}
				} else if (cmd.equals("1203")) {
					if (isVPAlbum) {
						String response = jsonObject.getString("response");
						if (response.equals("0")) {// 成功
							aHandler.sendEmptyMessage(ALBUM_LIST_REF);
						}
					}
				} else if (cmd.equals("1101")) {
					if (isVPAlbum) {
						try {
							String response = jsonObject.getString("response");
							if (response.equals("0")) {// 成功

								// Each "0" reply sends the next batch. Once the queue is empty,
								// the selected items leave the grid list and ALBUM_DELETE_SUC is
								// posted. Any other response posts failure at once and sends no
								// further batches.
								if (jniForDeleteBefore()) {
									Iterator<MediaResItem> it = mapOperateItems
											.values().iterator();
									while (it.hasNext()) {
										MediaResItem mrItem = it.next();
										try {
											ImageLoader
													.getInstance()
													.delBitmapToLruCache(
															mContext,
															mrItem.mResVo.mrName);
											listMediaRes.remove(mrItem);
										} catch (Exception e) {
										}
									}

									listDelMediaResItem.clear();
									listJniDelMediaResItem = null;
									aHandler.sendEmptyMessage(ALBUM_DELETE_SUC);
								}
							} else {
								aHandler.sendEmptyMessage(ALBUM_DELETE_FAIL);
							}
						} catch (Exception e) {
							LogUtils.INSTANCE.e(TAG, e, "删除回调 - Error");
						}
					}
				}
			} else {
				LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
		}
	}

	private void toggleSBind() {
		try {
			// Before unbinding, the service is told to drop this screen's registration by class
			// name. bindService's return value becomes isBindCService, so a failed bind makes the
			// next call try binding again.
			if (isBindCService) {
				if (cameraService != null) {
					cameraService.unbindSetNull(AlbumActivity.class.getName());
				}
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, CameraService.class);
				isBindCService = mContext.bindService(intent, cameraAIDL,
						Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
		}
	}

	/**
	 * 启动Timer刷新设备端文件列表
	 * 
	 * @param isOpen
	 */
	private void setSFilesTimer(boolean isOpen) {

		// Any existing timer is cancelled first so that two pollers never overlap. The task runs
		// on the Timer thread with no initial delay and a 6000 ms period, and sends "1001" only
		// while isLoadVPaiIng is true.
		if (isOpen) {
			try {
				if (sFilesTimer != null) {
					sFilesTimer.cancel();
					sFilesTimer = null;
				}

				if (sFilesTask != null) {
					sFilesTask.cancel();
					sFilesTask = null;
				}
			} catch (Exception e) {
			}

			sFilesTimer = new Timer();
			sFilesTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (isLoadVPaiIng) {
							CameraRequest.sendCommand(getDID(""),
									"1001");
						}
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "setSFilesTimer - Error");
					}
				}
			};

			sFilesTimer.schedule(sFilesTask, 0, 6000);
		} else {
			try {
				if (sFilesTimer != null) {
					sFilesTimer.cancel();
					sFilesTimer = null;
				}

				if (sFilesTask != null) {
					sFilesTask.cancel();
					sFilesTask = null;
				}
			} catch (Exception e1) {
			}
		}

	}

	/**
	 * 上传缩略图
	 */
	private void uploadThumbnail(TaskVo taskVo) {
		// The task's uploaded URLs are stored comma-separated in preferences under its id. A URL
		// is matched to the sub-task whose expected remote path equals it (image path for type
		// 100, otherwise video path), and the first matching sub-task with a cached MD5 thumbnail
		// supplies the file.
		String resUrl = SharePreferencesUtils.getString(mContext,
				taskVo._tId + "", "");

		// An empty stored value splits into one empty string, so the loop still runs, matches
		// nothing, and the missing-thumbnail hint follows.
		String[] resSplit = resUrl.split(",");
		File file = null;
		if (resSplit.length != 0) {
			ArrayList<TaskSubVo> listTaskSubVos = taskVo.listTaskSubVos;

			boolean isBreak = false;
			for (int i = 0, splitCount = resSplit.length; i < splitCount
					&& !isBreak; i++) {
				for (int t = 0, tc = listTaskSubVos.size(); t < tc; t++) {
					TaskSubVo tsVo = listTaskSubVos.get(t);

					String fName;
					if (tsVo.tsType == 100) {
						fName = UploadManager.INSTANCE.getImagePath(tsVo.tsFName);
					} else {
						fName = UploadManager.INSTANCE.getVideoPath(tsVo.tsFName);
					}
					if (fName != null && fName.equals(resSplit[i])) {
						String md5Path = EncryptionUtils.MD5(tsVo.tsFName);
						file = ProUtils.getHandlerFile(ProConstants.CACHE_PATH,
								md5Path);
						if (file.exists()) {
							isBreak = true;
							break;
						}
					}
				}
			}
		}

		if (file == null || !file.exists()) {
			ToastUtils.showToast(mContext, R.string.upload_task_thumb_not_exist);
		} else {

			final int taskId = taskVo._tId;

			final String iPath = file.getAbsolutePath();
			// The thumbnail's expected remote image path is computed before the upload and travels
			// as obj in message 8888. vHandler uses it as the share icon once the upload reports
			// back.
			final String vIconUrl = UploadManager.INSTANCE
					.getImagePath(file.getName());
			int result = UploadManager.INSTANCE.uploadImageFile(mContext, iPath,
					new IUploadTaskListener() {

						@Override
						public void onUploadSucceed(FileInfo result) {

							Message msg = new Message();
							msg.what = 8888;
							msg.obj = vIconUrl;
							msg.arg1 = taskId;
							vHandler.sendMessage(msg);
						}

						@Override
						public void onUploadStateChange(ITask.TaskState state) {
						}

						@Override
						public void onUploadProgress(long totalSize,
								long recvDataSize) {
						}

						@Override
						public void onUploadFailed(int errorCode, String errorMsg) {
							if (errorCode == -4018 || errorCode == -177) {// 视为上传成功
								Message msg = new Message();
								msg.what = 8888;
								msg.obj = vIconUrl;
								msg.arg1 = taskId;
								vHandler.sendMessage(msg);
							} else {
								vHandler.sendEmptyMessage(8887);
							}
						}
					});

			// uploadImageFile returns 1 when the upload started, which keeps the loading dialog up
			// until 8888 or 8887 arrives. Results 0 and -1 close the dialog with their own hints.
			switch (result) {
			case 0:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.upload_fail));
				break;
			case 1:
				aLDialog.showDialog();
				ToastUtils.showToast(mContext, getString(R.string.start_upload));
				break;
			case -1:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.upload_not_exist_fail));
				break;
			}
		}
	}

	/**
	 * 开始分享
	 * 
	 * @param taskVo
	 */
	private void startShare(final TaskVo taskVo) {
		aLDialog.showDialog();
		// The first sub-task's type selects the route. A VPai image share submits directly with no
		// icon, a plain image share goes to shortcutShareOp, and a video share in either mode
		// uploads its thumbnail first. Message 8888 then picks the VPai or plain path.
		if (taskVo.isShareToVp) {
			int mrType = taskVo.listTaskSubVos.get(0).tsType;
			switch (mrType) {
			case 100:// 图片
				submitResMsg(taskVo, null);
				break;
			case 200:// 视频
				uploadThumbnail(taskVo);
				break;
			}
		} else {
			int mrType = taskVo.listTaskSubVos.get(0).tsType;
			switch (mrType) {
			case 100:// 图片
				shortcutShareOp(taskVo, null, null);
				break;
			case 200:// 视频
				uploadThumbnail(taskVo);
				break;
			}
		}
	}

	/**
	 * 快捷分享操作
	 * 
	 * @param taskVo
	 * @param iUrl
	 */
	private void shortcutShareOp(TaskVo taskVo, String iUrl, String softId) {

		// Without a logged-in user this returns silently. The caller's loading dialog is then left
		// as it was.
		if (!ProObjectUtils.INSTANCE.isUserVo()) {
			return;
		}

		int count = taskVo.listTaskSubVos.size();

		String sImageUrl = iUrl;

		String resUrl = SharePreferencesUtils.getString(mContext,
				taskVo._tId + "", "");

		String sTitle = EmojiHandler
				.convertEmojiService(taskVo.tShareContent);
		String sTitleUrl = resUrl;

		boolean isShareToVpai = taskVo.isShareToVp;

		int sMode = 30001;

		int tsType = taskVo.listTaskSubVos.get(0).tsType;
		// Images use the stored URL list as both image and title URL, with mode 30001 for one item
		// and 30003 for several. Videos use 30002 or 30004 and wrap each stored URL in a video
		// page link that carries the icon and, when known, the softid.
		switch (tsType) {
		case 100:// 图片
			sImageUrl = sTitleUrl;
			if (count == 1) {
				sMode = 30001;
			} else {
				sMode = 30003;
			}
			break;
		case 200:// 视频
			try {
				if (count == 1) {
					sMode = 30002;
				} else {
					sMode = 30004;
				}

				if (iUrl == null) {
					iUrl = "http://files.camera-app.example/app_logo.png";
				}
				sImageUrl = iUrl;

				String[] resUrls = resUrl.split(",");
				StringBuilder sBuilder = new StringBuilder();
				int urlCount = resUrls.length;

				for (int i = 0; i < urlCount; i++) {
					String tempUrl;

					if (softId != null) {
						tempUrl = String.format(
								"http://api.camera-app.example/app/software!Video?channelID=%s&photoicon=%s&softid=%s",
								resUrls[i], iUrl, softId);
					} else {
						tempUrl = String.format(
								"http://api.camera-app.example/app/software!Video?channelID=%s&photoicon=%s",
								resUrls[i], iUrl);
					}

					sBuilder.append(tempUrl + ",");
				}

				// Drops the comma appended after the last link. For example, stored "a,b" yields
				// two links joined by a single comma.
				sTitleUrl = sBuilder.substring(0, sBuilder.length() - 1);
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "shortcutShareOp - Error");
			}
			break;
		}

		String sText = null;

		String sImagePath = getShareThumbnail(taskVo.listTaskSubVos);

		int sPlatform = taskVo.tSharePlatform;
		int taskId = taskVo._tId;

		shareEnclosure(taskId, sImagePath, sImageUrl, sText, sTitle, sTitleUrl,
				sMode, sPlatform, isShareToVpai);
	}

	/**
	 * 分享附加
	 * 
	 * @param sImagePath
	 * @param sImageUrl
	 * @param sText
	 * @param sTitle
	 * @param sTitleUrl
	 * @param sMode
	 * @param sPlatform
	 * @return
	 */
	private int shareEnclosure(int taskId, String sImagePath, String sImageUrl,
			String sText, String sTitle, String sTitleUrl, int sMode,
			int platform, boolean isShareToVpai) {
		int result;
		// Platform 50000 returns -200 without sharing. Every other platform is logged out through
		// ShareSingleton before executeShare builds and sends the message.
		if (platform == 50000) {
			result = -200;
		} else {
			ShareSingleton.INSTANCE.logout(mContext, platform);

			ShareMsgVo sMsgVo = new ShareMsgVo();
			sMsgVo.sImagePath = sImagePath;
			sMsgVo.sImageUrl = sImageUrl;
			sMsgVo.sText = sText;
			sMsgVo.sPlatform = platform;
			sMsgVo.sTitle = sTitle;
			sMsgVo.sTitleUrl = sTitleUrl;
			sMsgVo.sMode = sMode;
			sMsgVo.sTaskId = taskId;
			sMsgVo.isShareToVpai = isShareToVpai;

			boolean isTencentShare;
			boolean isQQShare = false;

			switch (platform) {
			case 50005:
				isTencentShare = true;
				isQQShare = false;
				break;
			case 50004:
				isTencentShare = true;
				isQQShare = true;
				break;
			default:
				isTencentShare = false;
				break;
			}

			ShareResult sResultVo = ShareSingleton.INSTANCE.executeShare(mContext,
					sMsgVo, iShareCallBack);

			ShareSingleton.INSTANCE.printShareLog(TAG, sMsgVo, sResultVo.sResult, sMode, platform);

			switch (sResultVo.sResult) {
			case 200:

				// On result 200, platforms 50003, 50006 and 50008 keep the loading dialog open
				// until iShareCallBack reaches checkShareDialog. All other platforms close it now.
				switch (platform) {
				case 50003:
				case 50006:
				case 50008:
					aLDialog.showDialog();
					break;
				default:
					aLDialog.cancelDialog();
					break;
				}

				// For platforms 50004 (QQ) and 50005 (Qzone), executeShare returns a Bundle that
				// is passed to the Tencent SDK here. sMsgVo is saved first so qqShareListener can
				// report which task the result belongs to.
				if (sResultVo.sBundle != null) {// 腾讯QQ、QQ空间分享
					if (isTencentShare) {
						ShareConstant.CHECK_QQSHARE_TASK = sMsgVo;
						if (isQQShare) {// QQ
							AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQQ(
									this, sResultVo.sBundle, qqShareListener);
						} else {// 空间
							AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQzone(
									this, sResultVo.sBundle, qqShareListener);
						}
					}
				}
				break;
			default:
				aLDialog.cancelDialog();
				break;
			}

			result = sResultVo.sResult;
		}

		return result;
	}

	/**
	 * 从任务中获得 有效缩略图的路径
	 * 
	 * @return
	 */
	public String getShareThumbnail(ArrayList<TaskSubVo> listTaskSubVos) {
		try {
			// Walks sub-tasks from last to first. An image uses its own path, then the same name
			// under DOWN_PATH. A video uses its cached MD5 thumbnail. If no file is found, the app
			// icon path is returned.
			for (int i = listTaskSubVos.size() - 1; i >= 0; i--) {
				TaskSubVo tsVo = listTaskSubVos.get(i);

				if (tsVo.tsType == 100) {
					File file = new File(tsVo.tsDAddr);

					if (file != null && file.exists()) {
						return file.getAbsolutePath();
					}

					file = ProUtils.getHandlerFile(ProConstants.DOWN_PATH,
							tsVo.tsFName);

					if (file != null && file.exists()) {
						return file.getAbsolutePath();
					}
				} else {
					String md5Path = EncryptionUtils.MD5(tsVo.tsFName);
					File file = ProUtils.getHandlerFile(ProConstants.CACHE_PATH,
							md5Path);

					if (file != null && file.exists()) {
						return file.getAbsolutePath();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getShareThumbnail - Error");
		}

		return ProUtils.getAppIcon(mContext);
	}

	/**
	 * 提交消息
	 * 
	 * @param taskVo
	 */
	private void submitResMsg(TaskVo taskVo, String vIconUrl) {

		// Without a login, the dialog closes and nothing is sent.
		if (!ProObjectUtils.INSTANCE.isUserVo()) {
			aLDialog.cancelDialog();
			return;
		}

		aLDialog.showDialog();

		String resUrl = SharePreferencesUtils.getString(mContext,
				taskVo._tId + "", "");

		String icon = null;

		String[] resSplit = resUrl.split(",");
		// For images the icon is the first uploaded URL, and for videos it is the thumbnail URL
		// from message 8888. This is read before the trailing comma is trimmed from the stored
		// list.
		int mrType = taskVo.listTaskSubVos.get(0).tsType;
		if (resSplit.length != 0) {
			switch (mrType) {
			case 100:
				icon = resSplit[0];
				break;
			case 200:
				icon = vIconUrl;
				break;

			}
		}
		if (resUrl.endsWith(",")) {
			resUrl = resUrl.substring(0, resUrl.length() - 1);
		}

		String vKey = ProObjectUtils.INSTANCE.userVo.uVkey;
		String title = taskVo.tShareContent;
		String typeId = taskVo.tShareTypeId;

		if (title != null) {
			// Double and single quotes are stripped from the title before it goes into the request
			// JSON.
			title = title.replaceAll("\"", "").replaceAll("'", "");
		}

		String rJson = null;
		String rUrl = null;

		switch (mrType) {
		case 100:
			rJson = MediaResVo.getImageMsgJSON(vKey, title, resUrl, typeId,
					icon);
			rUrl = "http://api.camera-app.example:8087/app/user/SubmitImgs";
			break;
		case 200:
			rJson = MediaResVo.getVideoMsgJSON(vKey, title, resUrl, typeId,
					icon);
			rUrl = "http://api.camera-app.example:8087/app/user/SendLinkVideo";
			break;
		}

		if (rJson != null) {
			final String vImageUrl = vIconUrl;
			// The task id given to HttpRequest returns as rMsg.getId(), which becomes arg1 of
			// UPLOAD_VPAI_SUC so vHandler can look the task up again.
			new HttpRequest(taskVo._tId, rUrl, rJson, HttpMethod.POST,
					new RequestCallBack() {

						@Override
						public void onStart(RequestMsg rMsg) {
						}

						@Override
						public void onSuccess(RequestMsg rMsg) {
							try {
								JSONObject jsonObject = new JSONObject(
										rMsg.getResult());

								int resultCode = jsonObject
										.getInt("statusCode");

								// statusCode 0 posts success together with the returned softid.
								// 60023 clears the stored user and offers a new login. Any other
								// code, or a parse error, posts UPLOAD_VPAI_FAIL.
								switch (resultCode) {
								case 0:

									Message msg = new Message();
									msg.what = UPLOAD_VPAI_SUC;
									msg.arg1 = rMsg.getId();

									Bundle data = new Bundle();
									data.putString("vImageUrl", vImageUrl);
									data.putString("softId",
											jsonObject.getString("softid"));
									msg.setData(data);

									vHandler.sendMessage(msg);
									break;
								case 60023:// 需重新登录
									aLDialog.cancelDialog();
									ProObjectUtils.INSTANCE.setUserVo(null);
									SharePreferencesUtils.userMsgOperate(mContext, 2);
									DialogUtils.showDialogReLogin(mContext,
											new DialogCallBack() {
												@Override
												public void onSureClick() {
													startActivity(new Intent(
															mContext,
															WLoginActivity.class));
												}

												@Override
												public void onCancelClick() {
												}
											});
									break;
								default:
									vHandler.sendEmptyMessage(UPLOAD_VPAI_FAIL);
									break;
								}
							} catch (Exception e) {
								LogUtils.INSTANCE.e(TAG, e, "submitResMsg => onSuccess - Error");
								vHandler.sendEmptyMessage(UPLOAD_VPAI_FAIL);
							}
						}

						@Override
						public void onFailure(RequestMsg rMsg, int errorCode,
								boolean isActive) {
							// A failure is reported only when isActive is false. Otherwise no
							// message is posted, and the loading dialog stays open.
							if (!isActive) {
								vHandler.sendEmptyMessage(UPLOAD_VPAI_FAIL);
							}

						}
					}).execute();
		}
	}

	/**
	 * 分享弹出框检测
	 * 
	 * @param sPlatform
	 * @param opType
	 */
	private void checkShareDialog(int sPlatform, int opType,
			boolean isShareToVpai) {
		// Always closes the loading dialog. Only the three platforms that shareEnclosure kept
		// waiting are forwarded to vHandler as -903 for a VPai toast.
		if (aLDialog != null) {
			aLDialog.cancelDialog();
		}

		switch (sPlatform) {
		case 50003:
		case 50006:
		case 50008:
			Message msg = new Message();
			msg.what = -903;
			msg.arg1 = opType;
			msg.arg2 = isShareToVpai ? 1 : 0;
			vHandler.sendMessage(msg);
			break;
		}
	}

	/********************************
	 * 分享回调
	 ************************************/
	private IShareCallBack iShareCallBack = new IShareCallBack() {

		@Override
		public void onError(int sPlatform, String eData, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: " + eData);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享异常,平台: " + sPlatform + " , eData: " + eData);
				break;
			}

			// A plain-share failure toast is posted only for a task-bound message. A VPai share
			// gets its toast through checkShareDialog instead.
			if (sMsgVo != null && sMsgVo.sTaskId != -1) {
				if (!sMsgVo.isShareToVpai) {
					vHandler.sendEmptyMessage(SHARE_FAIL);
				}
			}

			checkShareDialog(
					sPlatform,
					-901,
					sMsgVo != null && sMsgVo.isShareToVpai);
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

			// sTaskId and the VPai flag travel in arg1 and arg2. vHandler can then remove a
			// finished task and decide whether to toast.
			if (sMsgVo != null && sMsgVo.sTaskId != -1) {
				Message msg = new Message();
				msg.what = SHARE_SUC;
				msg.arg1 = sMsgVo.sTaskId;
				msg.arg2 = sMsgVo.isShareToVpai ? 1 : 0;
				vHandler.sendMessage(msg);
			}

			checkShareDialog(sPlatform, -900,
					sMsgVo != null && sMsgVo.isShareToVpai);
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

			// -902 matches neither case in vHandler's -903 handling, so a cancelled share shows no
			// toast.
			checkShareDialog(sPlatform, -902, false);
		}
	};

	/*****************************
	 * 上传监听
	 ***********************************/
	@Override
	public void onUploadSucceed(ArrayList<String> listShareUrl) {

		// Upload success refreshes the whole popup. Failures and every progress callback refresh
		// only the running upload's row through NOTIFY_ITEM_UPLOAD_ADAPTER.
		for (int i = 0; i < listShareUrl.size(); i++) {
			LogUtils.INSTANCE.d(TAG, listShareUrl.get(i));
		}

		vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		vHandler.sendEmptyMessage(NOTIFY_ITEM_UPLOAD_ADAPTER);
	}

	@Override
	public void onUploadProgress(long totalSize, long recvDataSize,
			int percent) {
		vHandler.sendEmptyMessage(NOTIFY_ITEM_UPLOAD_ADAPTER);
	}

	/*****************************
	 * 下载监听
	 ***********************************/
	@Override
	public void onStart(DownAsyncTask dATask) {

	}

	@Override
	public void onLoading(DownAsyncTask dATask) {
		// The download's task id goes in arg1 so the popup refreshes just that row.
		Message msg = new Message();
		msg.what = NOTIFY_ITEM_DOWN_ADAPTER;
		msg.arg1 = dATask.getTaskId();
		vHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(DownAsyncTask dATask) {
		vHandler.sendEmptyMessage(NOTIFY_ADAPTER);
	}

	@Override
	public void onFailure(DownAsyncTask dATask, int errorCode, boolean isActive) {
		vHandler.sendEmptyMessage(NOTIFY_ADAPTER);

	}

	@Override
	public void onTaskCountChange(int tState, int tCount) {
		// Callers on any thread reach the header only through message 503. Its handler reads only
		// the count in arg2.
		Message msg = new Message();
		msg.what = 503;
		msg.arg1 = tState;
		msg.arg2 = tCount;
		vHandler.sendMessage(msg);
	}

}
