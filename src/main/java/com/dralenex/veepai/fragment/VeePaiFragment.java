package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.tauth.IUiListener;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.able.WifiChoiceCallBack;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.vo.ShareChoiceVo;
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
import vstc2.camera.CameraService;
import vstc2.camera.dao.VeePaiDao;

/**
 * Live camera screen: holds the GL preview surface, mode gallery, Wi-Fi and channel setup timers,
 * and share dialogs. As a GLFrameSurfaceListener it receives surface events, and as a
 * RecordTimeCallBack it receives recording-time updates.
 */
public class VeePaiFragment extends BaseFragment implements VeePaiDao, View.OnClickListener, TaskObCallBack, RecordTimeCallBack, GLFrameSurfaceListener {
	/**
	 * Message codes used with the fragment's handlers. Each value must stay distinct from the
	 * others sent to the same handler, or messages will be dispatched to the wrong branch.
	 */
	public static final int ALBUM_SNAPSHOT_CREATE = 51;
	public static final int CAMERA_CLICK_RECORD = 103;
	public static final int CAMERA_MEMORY_BATTERY_UPDATE_NOTIFY = 9;
	private static final int CHANGE_CAMERA_WIFI_CONNECT = 201;
	public static final int CHANGE_GLFRAME_LPARAM_SIZE = 101;
	public static final int CHARGE_UPDATE_ANIM = 10;
	/**
	 * Capture modes run from 0 to 4: delay, slow, picture, video, live. VIDEO_RECORDING is 5, one
	 * past the last mode, so it does not collide with any of them.
	 */
	public static final int DELAY_MODEL = 0;
	/**
	 * Bundle keys for passing a decoded frame and its size to the GL renderer through a message.
	 */
	public static final String GL_DATA = "glData";
	public static final String GL_HEIGHT = "glHeight";
	public static final String GL_WIDTH = "glWidth";
	public static final int LIVE_MODEL = 4;
	public static final int LIVE_SNAPSHOT_CREATE = 50;
	public static final int MEMORY_BATTERY_UPDATE_NOTIFY = 8;
	public static final int PIC_MODEL = 2;
	public static final int REFRESH_VIEW_TIEM = 100;
	public static final int SLOW_MODEL = 1;
	public static final String START_VIDEO_STREAM_KEY = "isStartVideoStream";
	public static final int UPDATE_SETTING_PARAM = 102;
	public static final int VIDEO_MODEL = 3;
	public static final int VIDEO_RECORDING = 5;

	/**
	 * Static, so it is shared by every instance of this fragment and keeps its value while the
	 * process lives.
	 */
	public static boolean isTipsTFCardStatus = true;

	protected CameraService cameraService;
	protected AppLoadingDialog aLDialog;
	private ModeParamControl mpControl;// 云相机参数控制
	private ModeGalleryControl mgControl;
	private ModeParamCallBack mParamCallBack = null;

	private FrameLayout fv_album_frame;
	private ModeGallery fv_cmode_gallery;
	private LinearLayout fv_cmode_point_linear, fv_cparams_linear;
	private RecordTimeView fv_vlt_view;
	private RelativeLayout fv_vtiem_double_rela;
	private LinearLayout fv_vl_linear, fv_ds_linear, fv_ccontrol_linear;
	private TextView fv_vtd_multiple_tv, fv_vtd_normal_tv, fv_vlt_normal_tv, fv_tcount_tv;
	private ImageView fv_cbattery_igview, fv_creversal_igview, fv_asnapshot_igview, fv_setting_igview;
	private GLFrameSurface fv_opgl_surface = null;
	private GLFrameRenderer mGLFRenderer = null;
	private TextView fv_cmemory_tv;
	private DialogCallBack dCallBack;
	protected SqlIteOperate sqlOperate;

	private int cVideoTime = 0;
	private HttpRequest httpCreateChannel;
	private String conDid = null;

	/**
	 * Each timer is paired with the task of the same prefix below. A task that has been scheduled
	 * cannot be scheduled again, so a new task is needed for each new run.
	 */
	private Timer connWifiTimer, connCameraTimer, cameraWifiTimer, cVideoTimer;
	private TimerTask connWifiTask, connCameraTask, cameraWifiTask, cVideoTask;

	private WifiUtils wifiUtils;
	private WifiChoiceCallBack wcCallBack;
	private WifiChoiceDialog wcDialog;
	private ShareChoiceDialog scDialog;
	private ShareTypeChoiceDialog stcDialog;
	private WifiConnInputPwdDialog wifiInputDialog;

	private boolean isStationConnIng = false;
	/**
	 * The list keeps scan order, and the map gives lookup by key. The map is concurrent because it
	 * may be read and written from both timer threads and the main thread.
	 */
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();

	private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();

	private WifiVo cStation_WifiVo = null;
	private WifiConfiguration cWifiConfig = null;

	private ShareChoiceVo scVo = new ShareChoiceVo();
	private boolean isJumpCheck = false;
	private Dialog stopOpDialog = null;
	private Dialog tfCardDialog = null;// SD卡拒绝服务提示

	private boolean skipNextPage = false;
	private boolean isRecordIng = false;
	private boolean isLiveSnapshot = false;// 直播截图
	private boolean isAlbumSnapshot = false;// 相册截图
	private int recordTime = 0;
	private long cOrientationTime = 0;
	/**
	 * Two separate flags: one records whether the stream has been closed, the other whether it
	 * should be started again.
	 */
	private boolean isCloseVideoStream = true;
	private boolean isStartVideoStream = true;// 默认开启视频流

	/**
	 * These final ids have no initializer here, so every constructor must assign each of them
	 * exactly once.
	 */
	private final int VIDEO_PUSH_FLOW_TIPS; // 设备推流过程中提示
	private final int SAVE_CAMERA_WIFI_MSG;// 创建Channel成功后，保存camera wifi信息
	private final int UPDATE_WIFI_LIST;// 刷新WIFI列表
	private final int SERVER_CREATE_CHANNEL_SUC;// Channel通知成功
	private final int SERVER_CREATE_CHANNEL_FAIL;// Channel通知失败
	private final int STATION_LIVE_STATUS_SUC;// 获取基站工作状态成功
	private final int STATION_LIVE_STATUS_FAIL;// 获取基站工作状态失败

	private final int STATION_LIVE_CONFIG_SUC;// 设置基站为默认配置成功
	private final int STATION_LIVE_CONFIG_FAIL;// 设置基站为默认配置失败

	private final int SETTING_GLFRAME_BG;

	/**
	 * Static, unlike isRunChargeAnimIng, so the request to run the charge animation outlives any
	 * one instance.
	 */
	private static boolean isRunChargeAnim = false;

	private int chargePos;
	private boolean isRunChargeAnimIng;

	private Handler liveHandler;

	private Handler vHandler;

	protected Handler wifiNewsCall;

	/**
	 * Size of the last video frame, used with CHANGE_GLFRAME_LPARAM_SIZE when laying out the GL
	 * surface.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	private int previewSize;

	protected boolean isBindCService;
	protected ServiceConnection cameraAIDL;
	private Handler cameraHandler;
	private IShareCallBack iShareCallBack;
	private IUiListener qqShareListener;

}
