/*
 * Acts as a bound Android service that receives camera events and fans them out to screen DAOs,
 * and runs the download and upload task flow. onCreate registers this object as the NativeCaller
 * callback context and creates the message handler, the SQLite helper and the DownTaskManager. It
 * then resumes tasks left in state 202. Event methods post a Message to the handler and call every
 * DAO field that is not null. Screens attach DAOs through the setters after binding and detach
 * them with unbindSetNull. Download callbacks update SQLite, TaskUtils and the static task map,
 * call autoUploadFile, then forward to the optional listeners; task counts go to a static
 * observer.
 */
package vstc2.camera;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.dralenex.veepai.activity.AlbumActivity;
import com.dralenex.veepai.activity.AlbumDetailsActivity;
import com.dralenex.veepai.activity.CSettingActivity;
import com.dralenex.veepai.activity.CSettingAutoShutdownActivity;
import com.dralenex.veepai.activity.CSettingHotspotActivity;
import com.dralenex.veepai.activity.CSettingQualityActivity;
import com.dralenex.veepai.activity.CSettingRecordTimeActivity;
import com.dralenex.veepai.activity.CSettingStationConnActivity;
import com.dralenex.veepai.activity.CSettingStationConnPwdActivity;
import com.dralenex.veepai.activity.CSettingVersionUpdateActivity;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.CameraConnWifiSpotActivity;
import com.dralenex.veepai.activity.HPVeePaiActivity;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.DownAsyncTask;
import com.dralenex.veepai.down.DownTaskCallBack;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.fragment.VeePaiFragment;
import com.dralenex.veepai.upload.IUploadCallBack;
import com.dralenex.veepai.upload.UploadManager;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc2.camera.dao.AlbumDao;
import vstc2.camera.dao.AlbumDetailsDao;
import vstc2.camera.dao.CSettingAutoShutDownDao;
import vstc2.camera.dao.CSettingDao;
import vstc2.camera.dao.CSettingHotspotDao;
import vstc2.camera.dao.CSettingQualityDao;
import vstc2.camera.dao.CSettingRecordTimeDao;
import vstc2.camera.dao.CSettingStationDao;
import vstc2.camera.dao.CSettingStationPwdDao;
import vstc2.camera.dao.CSettingVersionUpdateDao;
import vstc2.camera.dao.CameraConnDao;
import vstc2.camera.dao.CameraConnWifiSpotDao;
import vstc2.camera.dao.HPVeePaiDao;
import vstc2.camera.dao.VeePaiDao;
import vstc2.nativecaller.NativeCaller;

/**
 * Implements the download callbacks, the task-count callback and the upload callback so
 * DownTaskManager and UploadManager can report to this service, which then passes each event on to
 * any listener that has been set.
 */
public class CameraService extends Service implements TaskObCallBack,
		DownTaskCallBack, IUploadCallBack {

	protected final String TAG = "CameraService";
	/**
	 * Set to the service itself in onCreate and used by isAutoUpload and as the context for
	 * UploadManager.startUpload; it is null until onCreate has run.
	 */
	private Context mContext;

	/**
	 * Static, so it is shared by every instance; setCameraTakeVideo appends to it and this class
	 * never removes entries.
	 */
	private static List<HashMap<String, String>> listCameras = new ArrayList<HashMap<String, String>>();
	/**
	 * Gate checked by onTaskCountChange; setTaskObCallBack sets it back to true, and because it is
	 * public other code can turn forwarding off.
	 */
	public static boolean isCallBack = true;
	/**
	 * Observer that receives task-count changes; only setTaskObCallBack assigns it, and it ignores
	 * null, so once set it is never cleared here.
	 */
	private static TaskObCallBack INSTANCE;

	/*----------------------设备回调IO操作-----------------------*/
	private static Map<String, H264VideoDataInterface> h264VideodataInterface;
	/**
	 * When null, record-file search results are only logged.
	 */
	private static PlayBackTFInterface playBackTFInterface;
	private static SDCardInterface sCardInterface;
	/**
	 * Static but recreated on every onCreate; the delete, success and failure paths use it, so
	 * they need onCreate to have run first.
	 */
	private static SqlIteOperate sqlOperate;
	/*----------------------设备回调IO操作-----------------------*/

	/* ----------------------下载任务----------------------- */
	private DownTaskCallBack downCallBack;
	/**
	 * Optional listener; upload events are handled here first, and then forwarded only when this
	 * is not null.
	 */
	private IUploadCallBack uploadCallBack;
	/**
	 * Created in onCreate; getDownTaskManager returns it without a null check.
	 */
	private DownTaskManager mDownTaskManager;
	/* ----------------------下载任务----------------------- */

	public static final String MSG_PARAM = "msgParam";
	public static final String DID = "did";
	public static final String DOWN_SERVICE_ACTION = "vstc2.camera.CameraService";

	/**
	 * Each DAO field belongs to one screen, is filled by its setter and cleared by unbindSetNull;
	 * a null field simply means that screen gets no callbacks.
	 */
	private VeePaiDao vpDao;
	private HPVeePaiDao hpVpDao;
	private CameraConnDao ccDao;
	private AlbumDao aDao;
	private AlbumDetailsDao adDao;
	private CSettingDao csDao;
	private CSettingQualityDao csqDao;
	private CSettingRecordTimeDao csrtDao;
	private CSettingHotspotDao cshDao;
	private CSettingStationDao cssDao;
	private CSettingStationPwdDao csspDao;
	private CameraConnWifiSpotDao ccwsDao;
	private CSettingAutoShutDownDao csasdDao;
	private CSettingVersionUpdateDao csvuDao;
	/**
	 * Every MessageNotify and PPPPMsgNotify call posts a message to this handler before the DAOs
	 * are called.
	 */
	private NotifyMsgHandler pPPPMsgHandler;

	/**
	 * The setters only store the reference, with no null check; passing null has the same effect
	 * as unbindSetNull for that screen.
	 */
	public void setVeePaiDao(VeePaiDao vpDao) {
		this.vpDao = vpDao;
	}

	public void setHPVeePaiDao(HPVeePaiDao hpVpDao) {
		this.hpVpDao = hpVpDao;
	}

	public void setCameraConnDao(CameraConnDao ccDao) {
		this.ccDao = ccDao;
	}

	public void setAlbumDao(AlbumDao aDao) {
		this.aDao = aDao;
	}

	public void setAlbumDetailsDao(AlbumDetailsDao adDao) {
		this.adDao = adDao;
	}

	public void setCSettingDao(CSettingDao csDao) {
		this.csDao = csDao;
	}

	public void setCSettingQualityDao(CSettingQualityDao csqDao) {
		this.csqDao = csqDao;
	}

	public void setCSettingRecordTimeDao(CSettingRecordTimeDao csrtDao) {
		this.csrtDao = csrtDao;
	}

	public void setCSettingHotspotDao(CSettingHotspotDao cshDao) {
		this.cshDao = cshDao;
	}

	public void setCSettingStationDao(CSettingStationDao cssDao) {
		this.cssDao = cssDao;
	}

	public void setCSettingStationPwdDao(CSettingStationPwdDao csspDao) {
		this.csspDao = csspDao;
	}

	public void setCameraConnWifiSpotDao(CameraConnWifiSpotDao ccwsDao) {
		this.ccwsDao = ccwsDao;
	}
	
	public void setCSettingAutoShutDownDao(CSettingAutoShutDownDao csasdDao) {
		this.csasdDao = csasdDao;
	}
	
	public void setCSettingVersionUpdateDao(CSettingVersionUpdateDao csvuDao) {
		this.csvuDao = csvuDao;
	}

	/**
	 * Matches the fully qualified class name against each screen class and clears that screen's
	 * DAO; the screen classes are distinct, so at most one field is cleared, and an unknown or
	 * null name clears nothing.
	 */
	public void unbindSetNull(String className) {
		LogUtils.INSTANCE.e(TAG, "unbindSetNull - "+className);
		if (VeePaiFragment.class.getName().equals(className)) {
			vpDao = null;
		}

		if (HPVeePaiActivity.class.getName().equals(className)) {
			hpVpDao = null;
		}

		if (CameraConnActivity.class.getName().equals(className)) {
			ccDao = null;
		}

		if (AlbumActivity.class.getName().equals(className)) {
			aDao = null;
		}

		if (AlbumDetailsActivity.class.getName().equals(className)) {
			adDao = null;
		}

		if (CSettingActivity.class.getName().equals(className)) {
			csDao = null;
		}

		if (CSettingQualityActivity.class.getName().equals(className)) {
			csqDao = null;
		}

		if (CSettingRecordTimeActivity.class.getName().equals(className)) {
			csrtDao = null;
		}

		if (CSettingHotspotActivity.class.getName().equals(className)) {
			cshDao = null;
		}

		if (CSettingStationConnActivity.class.getName().equals(className)) {
			cssDao = null;
		}

		if (CSettingStationConnPwdActivity.class.getName().equals(className)) {
			csspDao = null;
		}

		if (CameraConnWifiSpotActivity.class.getName().equals(className)) {
			ccwsDao = null;
		}
		
		if (CSettingAutoShutdownActivity.class.getName().equals(className)) {
			csasdDao = null;
		}
		
		if (CSettingVersionUpdateActivity.class.getName().equals(className)) {
			csvuDao = null;
		}
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setDownCallBack(DownTaskCallBack downCallBack) {
		this.downCallBack = downCallBack;
	}

	public void setUploadCallBack(IUploadCallBack uploadCallBack) {
		this.uploadCallBack = uploadCallBack;
	}

	public CameraService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onBind - CameraService");
		return new ControllerBinder();
	}

	/**
	 * Hands the service object itself to the client, so it works only for clients in the same
	 * process as the service.
	 */
	public class ControllerBinder extends Binder {
		public CameraService getCameraService() {
			return CameraService.this;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onUnbind - onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onUnbind - CameraService");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.INSTANCE.d(TAG, "onCreate - CameraService");
		mContext = CameraService.this;
		// Registers this instance with the native layer so its callback methods are reached.
		NativeCaller.PPPPSetCallbackContext(this);
		pPPPMsgHandler = new NotifyMsgHandler(mContext);

		sqlOperate = new SqlIteOperate(getApplicationContext());

		// 下载对象创建
		mDownTaskManager = new DownTaskManager();
		// 继续启动前未完成的下载（TaskUtils.initTask 已把它们置为 202）
		for (TaskVo tVo : DownTaskManager.listTasks) {
			// Only tasks in state 202 are handed back to the download manager; tasks in any other
			// state stay in the list untouched.
			if (tVo.tState == 202) {
				addDownloading(tVo.listTaskSubVos);
			}
		}
		// 上传回调
		UploadManager.INSTANCE.setUploadCallBack(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.INSTANCE.d(TAG, "onDestroy - CameraService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.INSTANCE.d(TAG, "onStart - CameraService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.INSTANCE.d(TAG, "onStartCommand - CameraService");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sends four PPPPGetSystemParams requests for one fixed device id, each with a different
	 * parameter type value.
	 */
	void Test() {
		NativeCaller
				.PPPPGetSystemParams("OBJ-000165-PBKMW", 4);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW",
				14);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW",
				20);
		NativeCaller.PPPPGetSystemParams("OBJ-000165-PBKMW", 2);
	}

	// 玩其他的一些功能的过程中传过来的一些处理消息方
	public void MessageNotify(String strDID, final int msgType, final int param) {
		// Same pattern as PPPPMsgNotify: one handler message, then a direct call to every attached
		// DAO with the same did, type and param.
		LogUtils.INSTANCE.d(
				TAG,
				"CameraService MessageNotify---->did: " + strDID + " msgType: "
						+ msgType + " param: " + param);

		// obtainMessage reuses a pooled Message aimed at this handler. sendToTarget queues it, so
		// the handler deals with it later on its own looper, while the DAO calls below run at once
		// on the calling thread.
		Message msg = pPPPMsgHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(MSG_PARAM, param);
		bundle.putString(DID, strDID);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
		// The DAOs are called in a fixed order. Any number of them, from none to all, may be
		// attached at the same moment.
		if (vpDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - vpDao");
			vpDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (hpVpDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - hpVpDao");
			hpVpDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (ccDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - ccDao");
			ccDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (aDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - aDao");
			aDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (adDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - adDao");
			adDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csDao");
			csDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csqDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csqDao");
			csqDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csrtDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csrtDao");
			csrtDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (cshDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - cshDao");
			cshDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (cssDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - cssDao");
			cssDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csspDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csspDao");
			csspDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (ccwsDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - ccwsDao");
			ccwsDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csasdDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csasdDao");
			csasdDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
		if (csvuDao != null) {
			LogUtils.INSTANCE.d(TAG, "MessageNotify - csvuDao");
			csvuDao.setPPPPMsgNotifyData(strDID, msgType, param);
		}
	}

	// 后台断开连接回调方法
	public void PPPPMsgNotify(String did, int msgType, int param) {
		// Logs the event, queues it to the handler, then calls setPPPPMsgNotifyData on each DAO
		// field that is currently set.
		LogUtils.INSTANCE.d(TAG,
				"CameraService PPPPMsgNotify--->did:" + did + " type:" + msgType
						+ " param:" + param);
		// The message carries msgType as what, and a bundle holding param under MSG_PARAM and the
		// device id under DID.
		Message msg = pPPPMsgHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(MSG_PARAM, param);
		bundle.putString(DID, did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
		if (vpDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - vpDao");
			vpDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (hpVpDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - hpVpDao");
			hpVpDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (ccDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - ccDao");
			ccDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (aDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - aDao");
			aDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (adDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - adDao");
			adDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csDao");
			csDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csqDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csqDao");
			csqDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csrtDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csrtDao");
			csrtDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (cssDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - cssDao");
			cssDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csspDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csspDao");
			csspDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (ccwsDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - ccwsDao");
			ccwsDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csasdDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csasdDao");
			csasdDao.setPPPPMsgNotifyData(did, msgType, param);
		}
		if (csvuDao != null) {
			LogUtils.INSTANCE.d(TAG, "PPPPMsgNotify - csvuDao");
			csvuDao.setPPPPMsgNotifyData(did, msgType, param);
		}
	}

	/**
	 * Only logs; the PCM data is not passed on.
	 */
	public void AudioData(byte[] pcm, int len) {
		LogUtils.INSTANCE.d(TAG, "CameraService AudioData: len: " + len + ", pcm: "
				+ pcm);

	}

	public void VideoData(String did, byte[] videobuf, int h264Data, int len,
			int width, int height, int time, short miniStamp, int sessid, int version,int orilen) {

		// Counts frames in the field i and logs on every 40th call. For example, calls 1 to 39
		// only increase i, call 40 logs and resets i to 0, and then the cycle starts again.
		i++;
		// 每 40 帧打印一次日志
		if (i >= 40) {
			LogUtils.INSTANCE.d(TAG, "VideoData ->  " + "time:" + time + " miniStamp:"
					+ miniStamp + " i:" + i);
			i = 0;
		}
		// Frames go only to the two live-view DAOs, each of which is called when set; orilen is
		// not passed on.
		if (vpDao != null) {
			LogUtils.INSTANCE.d(TAG, "CameraService VideoData => vpDao");
			vpDao.setVideoData(did, videobuf, h264Data, len, width, height,
					time, miniStamp, sessid, version);
		}
		if (hpVpDao != null) {
			LogUtils.INSTANCE.d(TAG, "CameraService VideoData => hpVpDao");
			hpVpDao.setVideoData(did, videobuf, h264Data, len, width, height,
					time, miniStamp, sessid, version);
		}
	}

	public void CallBack_H264Data(String did, byte[] h264, int type, int size,
			int time, short miniStamp, int sessid, int version) {
		LogUtils.INSTANCE.d(TAG,
				"CameraService CallBack_H264Data => h264 sessid:" + sessid
						+ " version:" + version);
	}

	/**
	 * Derives a camera type from a dotted version string and stores it in shared preferences under
	 * did + "_cameratype". For example, "48.3.7" gives 7, and "48.12.5" gives 65 because the
	 * second part is at least 10.
	 */
	private void getIsH264(String did, String sysver) {
		try {
			// Fewer than three parts, a non-numeric part or a null sysver throws; the catch below
			// logs it and nothing is stored.
			String[] temp = sysver.split("\\.");
			String last = temp[2];
			String isMultibit = temp[1];
			// The third part is parsed before the second part is checked, so a non-numeric third
			// part fails even when the second part would have chosen 65.
			int isH264 = Integer.parseInt(last);
			if (Integer.parseInt(isMultibit) >= 10) {
				isH264 = 65;
			}
			LogUtils.INSTANCE.d(TAG, "CameraService getIsH264 => ish264 : " + isH264);
			SharePreferencesUtils.setInt(getApplicationContext(), did + "_cameratype",
					isH264);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getIsH264 - Error");
		}
	}


	public void CallBack_PTZParams(String did, int led_mod,
			int ptz_center_onstart, int ptz_run_times, int ptz_patrol_rate,
			int ptz_patrul_up_rate, int ptz_patrol_down_rate,
			int ptz_patrol_left_rate, int ptz_patrol_right_rate,
			int disable_preset) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_PTZParams");
	}

	public void CallBack_WifiScanResult(String did, String ssid, String mac,
			int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_WifiScanResult");
	}

	public void CallBack_AlarmParams(String did, int motion_armed,
			int motion_audio, int motion_sensitivity, int input_armed,
			int ioin_level, int iolinkage, int ioout_level,
			int alarmpresetsit, int mail, int snapshot, int record,
			int upload_interval, int schedule_enable,

			int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
			int schedule_mon_0, int schedule_mon_1, int schedule_mon_2,
			int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
			int schedule_wed_0, int schedule_wed_1, int schedule_wed_2,
			int schedule_thu_0, int schedule_thu_1, int schedule_thu_2,
			int schedule_fri_0, int schedule_fri_1, int schedule_fri_2,
			int schedule_sat_0, int schedule_sat_1, int schedule_sat_2,

			int d1, int d2, int d3, int d4, int d5, int d6, int d7, int d8,
			int d9, int d10,

			int d11, int d12, int d13, int d14, int d15, int d16, int d17,
			int d18, int d19, int d20,

			int d21, int d22) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_AlarmParams");
	}

	/**
	 * Returns the current local time shifted by num days, formatted as "yyyy-MM-dd HH:mm:ss". A
	 * negative num moves back in time, and Calendar.add rolls the month and year, so adding 1 on
	 * the last day of a month gives the first day of the next month.
	 */
	public String dateAdd(int num) {

		Calendar canlendar = Calendar.getInstance(); // java.util包
		canlendar.add(Calendar.DAY_OF_MONTH, num); // 加减天数，跨月时月份随之变动
		SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfd.format(canlendar.getTime());
		return sdfd.format(canlendar.getTime());
	}

	public void CallBack_AlarmNotify(String did, int alarmtype) {
		LogUtils.INSTANCE.d("tag", "callBack_AlarmNotify did:" + did + " alarmtype:"
				+ alarmtype);

	}

	/**
	 * Static setter; the interface is stored for the whole process, not per service instance.
	 */
	public static void setSDCardInterface(SDCardInterface si) {
		sCardInterface = si;
	}

	public void CallBack_RecordFileSearchResult(String did, String filename,
			int size, int recordcount, int pagecount, int pageindex,
			int pagesize, int bEnd) {
		LogUtils.INSTANCE.d(TAG, "CallBack_RecordFileSearchResult did: " + did
				+ " filename: " + filename + " size: " + size
				+ " recordcount :" + recordcount + "pagecount: " + pagecount
				+ "pageindex:" + pageindex + "pagesize: " + pagesize);
		// Search results reach at most one listener, the one most recently set through
		// setPlayBackTFInterface.
		if (playBackTFInterface != null)
			playBackTFInterface.callBackRecordFileSearchResult(did, filename,
					size, recordcount, pagecount, pageindex, pagesize, bEnd);

	}

	public void CallBack_PlaybackVideoData(String did, byte[] videobuf,
			int h264Data, int len, int width, int height, int time,
			int streamid, int FrameType,int originFrameLen) {
		LogUtils.INSTANCE.d("info", "---playback  len:" + len + " width:" + width
				+ " height:" + height);
	}

	public void CallBack_SetSystemParamsResult(String did, int paramType,
			int result) {
		LogUtils.INSTANCE.d(TAG, "Set camera system params: did:" + did + "result:"
				+ result);
		switch (paramType) {
		default:
			break;
		}

	}

	public void CallBack_CameraParams(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram, int mode) {
		LogUtils.INSTANCE.d(TAG, "service CallBack_CameraParams" + flip + "--fram:"
				+ fram + "--mode:" + mode + "contrast:" + contrast + "brightness:"
				+ brightness);
	}

	public void CallBack_NetworkParams(String did, String ipaddr,
			String netmask, String gateway, String dns1, String dns2, int dhcp,
			int port, int rtsport) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_NetworkParams");
	}

	public void CallBack_WifiParams(String did, int enable, String ssid,
			int channel, int mode, int authtype, int encryp, int keyformat,
			int defkey, String key1, String key2, String key3, String key4,
			int key1_bits, int key2_bits, int key3_bits, int key4_bits,
			String wpa_psk) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_WifiParams");
	}

	public void CallBack_UserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_UserParams");
	}

	public void CallBack_FtpParams(String did, String svr_ftp, String user,
			String pwd, String dir, int port, int mode, int upload_interval) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_FtpParams");
	}

	public void CallBack_DDNSParams(String did, int service, String user,
			String pwd, String host, String proxy_svr, int ddns_mode,
			int proxy_port) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_DDNSParams");
	}

	public void CallBack_MailParams(String did, String svr, int port,
			String user, String pwd, int ssl, String sender, String receiver1,
			String receiver2, String receiver3, String receiver4) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_MailParams");
	}

	public void CallBack_DatetimeParams(String did, int now, int tz,
			int ntp_enable, String ntp_svr) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBack_DatetimeParams");
	}

	public void PPPPSnapshotNotify(String did, byte[] bImage, int len) {
		LogUtils.INSTANCE.d(TAG, "CameraService PPPPSnapshotNotify --did:" + did
				+ " len:" + len);

	}

	/**
	 * Static and unsynchronised; each call appends a new map with the device id, path and time,
	 * and duplicate entries are kept.
	 */
	public static void setCameraTakeVideo(String did, String path, String time) {
		LogUtils.INSTANCE.d("tag2", "CameraService - setCameraTakeVideo");
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put(DID, did);
		hashMap.put("path", path);
		hashMap.put("time", time);
		listCameras.add(hashMap);

	}

	public void CallBack_Snapshot(String did, byte[] data, int len) {
		LogUtils.INSTANCE.d(TAG, "CameraService - CallBack_Snapshot => did:" + did
				+ " len:" + len);
	}



	/**
	 * Passes only sysver, appver and oemid to the live-view DAOs; the other status fields are only
	 * logged.
	 */
	public void CallBack_CameraStatusParams(String did, String sysver,String devname, 
			String devid, String appver,String oemid,  int alarmstatus,
			int sdcardstatus, int sdcardtotalsize, int sdcardremainsize) {
		LogUtils.INSTANCE.d("ddd", "CallBack_CameraStatusParams----did:"
				+ did + "-sysver:" + sysver + "-devname:" + devname
				+ "-devid:" + devid + "-appver:" + appver + "-appver:" + appver);

		// Records whether any live-view DAO took the status. If none did, the version is parsed
		// here so that the camera type is still saved.
		boolean isResult = false;
		if (vpDao != null) {
			isResult = true;
			LogUtils.INSTANCE.e(TAG,"CaneraServuce CallBack_CameraStatusParams - vpDao");
			vpDao.CallBack_CameraStatusParams(did, sysver, appver, oemid);
		}
		if (hpVpDao != null) {
			isResult = true;
			LogUtils.INSTANCE.e(TAG,"CaneraServuce CallBack_CameraStatusParams - hpVpDao");
			hpVpDao.CallBack_CameraStatusParams(did, sysver, appver, oemid);
		}
		
		// 没有界面接收时，自行解析并保存摄像头类型
		if(!isResult){
			getIsH264(did, sysver);
		}
	}

	/**
	 * Sends the device search result to each attached DAO. Which DAOs get it is fixed by the
	 * checks below.
	 */
	public void SearchResult(int cameraType, String strMac, String strName,
			String strDeviceID, String strIpAddr, int port) {
		LogUtils.INSTANCE.d(TAG, "SearchResult: " + strIpAddr + " " + port
				+ "strName:" + strName + " id:" + strDeviceID);
		if (vpDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - vpDao");
			vpDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (hpVpDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - hpVpDao");
			hpVpDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (ccDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - ccDao");
			ccDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (aDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - aDao");
			aDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (adDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - adDao");
			adDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (csDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - csDao");
			csDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (cshDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - cshDao");
			cshDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (cssDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - cssDao");
			cssDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (csspDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - csspDao");
			csspDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
		if (ccwsDao != null) {
			LogUtils.INSTANCE.d(TAG, "SearchResult - ccwsDao");
			ccwsDao.setSearchResult(cameraType, strMac, strName, strDeviceID,
					strIpAddr, port);
		}
	}

	/**
	 * Frame counter used only by VideoData to throttle its logging.
	 */
	int i = 0;

	public void CallBackTransferMessage(String did, String resultPbuf, int cmd,
			int sensorid1, int sensorid2, int sensorid3, int sensortype,
			int sensorstatus, int presetid, int index) {
		LogUtils.INSTANCE.d(TAG,
				"CameraService CallBackTransferMessage--->resultPbuf:"
						+ resultPbuf + "--did:" + did + "---cmd:" + cmd + ",id1="
						+ sensorid1 + ",id2=" + sensorid2 + ",id3=" + sensorid3
						+ ",sensortype=" + sensortype + ",sensortatus="
						+ sensorstatus + ",presetid=" + presetid);
	}

	/**
	 * Every attached DAO gets the same raw response string through callBackFileLists; no filtering
	 * by command or device happens here.
	 */
	public void CallBackTransCMDString(String ret) {
		LogUtils.INSTANCE.e(TAG, "CallBackTransCMDString-------->" + "ret:" + ret + "\n");

		if (vpDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - vpDao");
			vpDao.callBackFileLists(ret);
		}
		if (hpVpDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - hpVpDao");
			hpVpDao.callBackFileLists(ret);
		}
		if (ccDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - ccDao");
			ccDao.callBackFileLists(ret);
		}
		if (aDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - aDao");
			aDao.callBackFileLists(ret);
		}
		if (adDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - adDao");
			adDao.callBackFileLists(ret);
		}
		if (csDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csDao");
			csDao.callBackFileLists(ret);
		}
		if (csqDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csqDao");
			csqDao.callBackFileLists(ret);
		}
		if (csrtDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csrtDao");
			csrtDao.callBackFileLists(ret);
		}
		if (cshDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - cshDao");
			cshDao.callBackFileLists(ret);
		}
		if (cssDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - cssDao");
			cssDao.callBackFileLists(ret);
		}
		if (csspDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csspDao");
			csspDao.callBackFileLists(ret);
		}
		if (ccwsDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - ccwsDao");
			ccwsDao.callBackFileLists(ret);
		}
		if (csasdDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csasdDao");
			csasdDao.callBackFileLists(ret);
		}
		if (csvuDao != null) {
			LogUtils.INSTANCE.d(TAG, "CallBackTransCMDString - csvuDao");
			csvuDao.callBackFileLists(ret);
		}
	}

	// 摄像头列表返回
	public void CallBackTransferCamList(String did, String camName, int camNum,
			int bEnd, String camDid, String camUser, String camPwd) {
		LogUtils.INSTANCE.d(TAG, "CameraService CallBackTransferCamList");
	}

	public void CallBackTransJson(String res) {
		LogUtils.INSTANCE.d(TAG, "CallBackTransJson" + res);
	}

	public void CallBackAlermMessage(String did, String name, int headcmd,
			int selfcmd, int linkpreset, int sensortype, int sensoraction,
			int channel, int sensorid1, int sensorid2, int sensorid3) {

		LogUtils.INSTANCE.d("info", "CallBackAlermMessage=====anon name:" + name
				+ "  headcmd:" + headcmd + "  selfcmd:" + selfcmd + "  linkpreset:"
				+ linkpreset + "  sensortype:" + sensortype + "   sensoraction:"
				+ sensoraction + "   channel:" + channel + "  sensorid1:"
				+ sensorid1 + "  sensorid2" + sensorid2 + "  sensorid3:"
				+ sensorid3);

	}

	public void CallBackAlermLogList(String did, String alarmdvsname, int cmd,
			int armtype, int dvstype, int actiontype, int time, int nowCount, int nCount) {
		LogUtils.INSTANCE.e(
				"info",
				"传感器报警列表返回--anon" + "  did:" + did + "  alarmdvsname:" + alarmdvsname
						+ "  cmd:" + cmd + "  armtype:" + armtype + "  dvstype:"
						+ dvstype + "  actiontype:" + actiontype + "  time:" + time
						+ "  nowCount:" + nowCount + "  nCount:" + nCount);
	}

	/**
	 * Static, so it holds one listener for the whole process; a later call replaces the earlier
	 * one.
	 */
	public static void setPlayBackTFInterface(PlayBackTFInterface pbtfi) {
		playBackTFInterface = pbtfi;
	}

	/**
	 * Stores the map reference as given.
	 */
	public static void setH264VideoDataInterface(
			Map<String, H264VideoDataInterface> myface) {
		h264VideodataInterface = myface;
	}

	public void CallBackOriFramLen(String did,int originFrameLen) {
		
	}
	
	/**
	 * Callback contract for sensor alarm log entries, one call per entry with its position
	 * nowCount out of nCount.
	 */
	public interface SensorAlrmLogBackInterface {
		public void AlrmLogBack(String did, String name, int cmd,
				int armtype, int dvstype, int actiontype, int time,
				int nowCount, int nCount);
	}

	/**
	 * Callback contract for raw H.264 frames tagged with device id, type, size, timestamps and
	 * session id.
	 */
	public interface H264VideoDataInterface {
		public void setBackVideoData(String did, byte[] h264, int type,
				int size, int time, short miniStamp, int sessid);
	}

	/**
	 * Callback contract for SD-card related results: the outcome of setting system parameters, and
	 * the recording schedule with card status and sizes.
	 */
	public interface SDCardInterface {
		public void callBackSetSystemParamsResult(final String did,
				final int paramType, final int result);
		

		public void callBackRecordSchParams(String did,
				int record_cover_enable, int record_timer, int record_size,
				int record_time_enable,
				int record_schedule_sun_0, int record_schedule_sun_1,
				int record_schedule_sun_2, int record_schedule_mon_0,
				int record_schedule_mon_1, int record_schedule_mon_2,
				int record_schedule_tue_0, int record_schedule_tue_1,
				int record_schedule_tue_2, int record_schedule_wed_0,
				int record_schedule_wed_1, int record_schedule_wed_2,
				int record_schedule_thu_0, int record_schedule_thu_1,
				int record_schedule_thu_2, int record_schedule_fri_0,
				int record_schedule_fri_1, int record_schedule_fri_2,
				int record_schedule_sat_0, int record_schedule_sat_1,
				int record_schedule_sat_2, int record_sd_status, int sdtotal,
				int sdfree);
	}

	/**
	 * Callback contract for paged record-file search results; bEnd comes from the native search
	 * call.
	 */
	public interface PlayBackTFInterface {
		public void callBackRecordFileSearchResult(String did, String filename,
				int size, int recordcount, int pagecount, int pageindex,
				int pagesize, int bEnd);
	}

	/**
	 * Returns null if called before onCreate, so every method below that goes through it needs the
	 * service to have been created.
	 */
	public DownTaskManager getDownTaskManager() {
		return mDownTaskManager;
	}

	/**
	 * Starts the manager only when it is not already running, so repeated calls do not start it
	 * twice.
	 */
	public void startDownloading() {
		boolean isRun = getDownTaskManager().isRunning();
		LogUtils.INSTANCE.d(TAG, "是否运行下载线程中：" + isRun);
		if (!isRun) {
			getDownTaskManager().startManage();
		}
	}

	public void stopDownloading() {
		getDownTaskManager().close();
	}

	// 删除下载任务
	public void delDownloading(final int _tId) {
		TaskVo uTaskVo = UploadManager.INSTANCE.getUploadTask();
		// The upload is cancelled only when its task id matches; an upload of a different task
		// keeps running.
		if(uTaskVo!= null && uTaskVo._tId == _tId){
			UploadManager.INSTANCE.cancelUpload();
		}
		TaskUtils.INSTANCE.removeTask(_tId);
		sqlOperate.deleteTask(_tId);
		getDownTaskManager().deleteTask(_tId);
		autoUploadFile();
	}

	public void delDownloadingSub(int _tsId) {
		getDownTaskManager().deleteTaskSub(_tsId);
	}

	/**
	 * Deletes each sub-task in list order on the calling thread, pausing 10 ms before each one.
	 * For example, 50 sub-tasks block for at least 500 ms; an interrupted sleep is logged and the
	 * deletion still goes ahead.
	 */
	public void delDownLoading(ArrayList<TaskSubVo> listTaskSubVo) {
		int c = listTaskSubVo.size();
		for (int i = 0; i < c; i++) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "delDownLoading - Error");
			}
			delDownloadingSub(listTaskSubVo.get(i)._tsId);
		}
	}

	/**
	 * Hands each sub-task to the manager with this service as its callback; sub-tasks with a null
	 * tsDAddr are skipped, so an all-null list adds nothing.
	 */
	public void addDownloading(ArrayList<TaskSubVo> listTaskSubVo) {
		int c = listTaskSubVo.size();
		for (int i = 0; i < c; i++) {
			TaskSubVo tsVo = listTaskSubVo.get(i);
			// 如果链接地址有效就添加任务
			if (tsVo.tsDAddr != null) {
				getDownTaskManager().addTask(tsVo, this);
			}
		}
	}

	@Override
	public void onStart(DownAsyncTask dATask) {
		LogUtils.INSTANCE.d(
				TAG,
				"开始下载 - _tId: " + dATask.getTaskId() + ", url: "
						+ dATask.getTaskSubVo().tsDAddr);
		DownTaskManager.mapDownTask.put(dATask.getTaskId(), dATask);
		if (downCallBack != null) {
			downCallBack.onStart(dATask);
		}
	}

	@Override
	public void onLoading(DownAsyncTask dATask) {
		LogUtils.INSTANCE.d(
				TAG,
				"下载中 - _tId: " + dATask.getTaskId() + ", percent(%): "
						+ dATask.getDownPercent());
		DownTaskManager.mapDownTask.put(dATask.getTaskId(), dATask);
		if (downCallBack != null) {
			downCallBack.onLoading(dATask);
		}
	}

	@Override
	public void onSuccess(DownAsyncTask dATask) {
		LogUtils.INSTANCE.d(
				TAG,
				"下载成功 - _tId: " + dATask.getTaskId() + ", url: "
						+ dATask.getTaskSubVo().tsDAddr);
		try {
			int _tId = dATask.getTaskId();
			getDownTaskManager().completeTask(dATask);
			// Only the last finished sub-task of a task gets past this check; earlier ones skip
			// straight to autoUploadFile.
			if (!getDownTaskManager().hasTask(_tId)) {
				// 下载模式为 401 的任务标记为成功，其余任务删除
				if (dATask.getTaskSubVo().tsDownMode == 401) {
					sqlOperate.updateTaskState(_tId,
							200);
					TaskUtils.INSTANCE.updateTaskState(_tId,
							200);
				} else {
					// 更新本地数据库
					sqlOperate.deleteTask(_tId);
					TaskUtils.INSTANCE.removeTask(_tId);
					DownTaskManager.mapDownTask.remove(Integer.valueOf(_tId));
				}

				// 删除
				DownTaskManager.mapDownTask.remove(Integer.valueOf(dATask.getTaskId()));
			}

			autoUploadFile();
			if (downCallBack != null) {
				downCallBack.onSuccess(dATask);
			}
		} catch (Exception e) {
		}
		// 获取未完成的任务数量
		onTaskFailure(DownTaskManager.listTasks.size());
	}

	@Override
	public void onFailure(DownAsyncTask dATask, int errorCode,
			boolean isActive) {
		LogUtils.INSTANCE.d(
				TAG,
				"下载失败 - _tId: " + dATask.getTaskId() + ", isActive: " + isActive
						+ ",errorCode: " + errorCode);
		// When isActive is false, every task in the list is set to state 201 in memory and in
		// SQLite, and all downloads are paused. tCount is read before the loop, and the loop does
		// not change the list size.
		if (!isActive) {
			ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
			int tCount = listTaskVos.size();
			int c = tCount;
			for (int i = 0; i < c; i++) {
				TaskVo taskVo = listTaskVos.get(i);
				taskVo.tState = 201;
				sqlOperate.updateTaskState(taskVo._tId,
						201);
			}
			// 暂停所有任务
			getDownTaskManager().pauseAllTask();
			// 获取未完成的任务数量
			onTaskFailure(tCount);
		} else {
			// 获取未完成的任务数量
			onTaskFailure(DownTaskManager.listTasks.size());
		}
		// The listener is told after the service has updated task states and reported the count.
		if (downCallBack != null) {
			downCallBack.onFailure(dATask, errorCode, isActive);
		}
	}

	@Override
	public void onUploadSucceed(ArrayList<String> listShareUrl) {
		// Builds a log text with one share URL per line; an empty list logs only the header.
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("分享路径：\n");
		int c = listShareUrl.size();
		for (int i = 0; i < c; i++) {
			sbuilder.append(listShareUrl.get(i) + "\n");
		}
		LogUtils.INSTANCE.d(TAG, "上传成功" + sbuilder.toString());
		// Tries to start the next upload before the listener is told, whether or not one actually
		// starts.
		autoUploadFile();
		if (uploadCallBack != null) {
			uploadCallBack.onUploadSucceed(listShareUrl);
		}
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		LogUtils.INSTANCE.d(TAG, "上传失败 -> errorCode: " + errorCode + " , errorMsg: "
				+ errorMsg);
		// A failed upload also moves on by calling autoUploadFile, so the choice of what to upload
		// next is left to it.
		autoUploadFile();
		if (uploadCallBack != null) {
			uploadCallBack.onUploadFailed(errorCode, errorMsg);
		}
	}

	@Override
	public void onUploadProgress(long totalSize, long recvDataSize, int percent) {
		LogUtils.INSTANCE.d(TAG, "上传中 -> percent: " + percent + "% , totalSize: "
				+ totalSize + " , recvDataSize: " + recvDataSize);
		// Progress is only forwarded, with no state change here.
		if (uploadCallBack != null) {
			uploadCallBack.onUploadProgress(totalSize, recvDataSize, percent);
		}
	}

	// 仅在连接非摄像头热点的 WiFi 时自动上传
	private boolean isAutoUpload() {
		// Returns true only when Wi-Fi is connected or connecting and WifiUtils.isConnectAphot
		// reports false. A mobile-only connection leaves it false, and any exception, such as
		// getNetworkInfo returning null on a device without that network type, is logged and gives
		// false.
		boolean isUpload = false;
		try {
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				boolean isCameraConn = WifiUtils.isConnectAphot(mContext);
				if (!isCameraConn) {
					isUpload = true;
				}
			} else {
				NetworkInfo.State mobile = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState();
				if (mobile == NetworkInfo.State.CONNECTED
						|| mobile == NetworkInfo.State.CONNECTING) {
					isUpload = false;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtils.INSTANCE.e(TAG, e1, "isAutoUpload - Error");
		}
		return isUpload;
	}

	public void autoUploadFile() {
		// Does nothing unless isAutoUpload is true.
		if (isAutoUpload()) {
			try {
				TaskVo tsVo = UploadManager.INSTANCE.getUploadTask();
				// With no current upload task, TaskUtils.getTaskVo() picks the next task; if it
				// returns null, nothing starts.
				if (tsVo == null) {
					tsVo = TaskUtils.INSTANCE.getTaskVo();
					if (tsVo != null) {
						UploadManager.INSTANCE.startUpload(mContext, tsVo);
					}
				} else {
					// The current upload task is looked up again by id to read its latest state.
					// State 200 starts that same task again; 300 moves on to the next task from
					// TaskUtils; any other state starts nothing.
					tsVo = TaskUtils.INSTANCE.getTaskVo(tsVo._tId);
					if (tsVo != null) {
						switch (tsVo.tState) {
						case 200:
							UploadManager.INSTANCE.startUpload(mContext, tsVo);
							break;
						case 300:
							tsVo = TaskUtils.INSTANCE.getTaskVo();
							if (tsVo != null) {
								UploadManager.INSTANCE.startUpload(mContext,
										tsVo);
							}
							break;
						}
					} else {
						// If the current upload task is no longer known to TaskUtils, the next
						// available task is started instead.
						tsVo = TaskUtils.INSTANCE.getTaskVo();
						if (tsVo != null) {
							UploadManager.INSTANCE.startUpload(mContext, tsVo);
						}
					}
				}
			} catch (Exception e) {
				// Failures inside the selection are logged and the method returns without
				// retrying.
				LogUtils.INSTANCE.e(TAG, e, "uploadFile - Error");
			}
		}
	}

	/* ---------------------下载回调线程---------------------- */
	public static void setTaskObCallBack(TaskObCallBack tobCallBack) {
		// A null argument is ignored and the previous observer stays. A non-null one replaces
		// INSTANCE, turns forwarding back on and gets the current task count right away with state
		// 504.
		if (tobCallBack != null) {
			INSTANCE = tobCallBack;
			isCallBack = true;
			// 获取未完成的任务数量
			tobCallBack.onTaskCountChange(504,
					DownTaskManager.listTasks.size());
		}
	}

	// 任务失败
	public void onTaskFailure(int tCount) {
		// Sends the count with state 201 through onTaskCountChange, so the isCallBack gate
		// applies.
		onTaskCountChange(201, tCount);
	}

	// 任务成功
	public void onTaskSuccess(int tCount) {
		// Sends the count with state 200 through the same gated path.
		onTaskCountChange(200, tCount);
	}

	@Override
	public void onTaskCountChange(int tState, int tCount) {
		// Forwards only when an observer has been set and isCallBack is true; otherwise the count
		// is dropped.
		if (INSTANCE != null && isCallBack) {
			INSTANCE.onTaskCountChange(tState, tCount);
		}
	}
}
