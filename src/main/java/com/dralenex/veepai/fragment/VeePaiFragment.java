/*
 * Drives the live camera screen. It binds to CameraService and receives the camera's command
 * replies, connection states and decoded frames through the VeePaiDao callbacks, turning each into
 * a Message for one of four Handlers that update the preview, status bar and mode controls. The
 * capture button (clickVPaiCall) sends record, snapshot and live commands through CameraRequest;
 * the local recording state set on a press is synced again when the camera reports a 1201 action
 * or its full 1000 state. Switching the camera onto a station Wi-Fi is a chain: the chosen network
 * is sent to the camera, the phone joins it, searches the LAN for the device and reconnects, each
 * step guarded by a timeout Timer. Going live first creates a channel over HTTP, then hands its
 * address to the camera, then opens the share flow. Fields such as isRecordIng, the one-shot
 * snapshot flags and the cached frame size are written by callbacks, timer tasks and the Handlers
 * alike.
 */
package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.able.ShareTypeCallBack;
import com.dralenex.veepai.able.WifiChoiceCallBack;
import com.dralenex.veepai.activity.AlbumActivity;
import com.dralenex.veepai.activity.CSettingActivity;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.HPVeePaiActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.sensor.ScreenSensorUtils;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.ModeGallery;
import com.dralenex.veepai.widgets.RecordTimeView;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.dralenex.veepai.widgets.ShareTypeChoiceDialog;
import com.dralenex.veepai.widgets.WifiChoiceDialog;
import com.dralenex.veepai.widgets.WifiConnInputPwdDialog;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welrenor.ipai.R;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;
import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.StartCameraThread;
import vstc2.camera.dao.VeePaiDao;
import vstc2.nativecaller.NativeCaller;

/**
 * Live camera screen: holds the GL preview surface, mode gallery, Wi-Fi and channel setup timers,
 * and share dialogs. As a GLFrameSurfaceListener it receives surface events, and as a
 * RecordTimeCallBack it receives recording-time updates.
 * <p>
 * Fragment that receives camera callbacks (command replies, decoded frames) and turns them into
 * messages on vHandler, cameraHandler or wifiNewsCall. It also drives several java.util.Timer
 * polls and timeouts and the share flow. Timer tasks run on the timer's own thread, so they only
 * touch the UI by posting to a Handler.
 */
@SuppressWarnings("deprecation")
public class VeePaiFragment extends BaseFragment implements VeePaiDao, View.OnClickListener, TaskObCallBack, RecordTimeCallBack, GLFrameSurfaceListener {
	/**
	 * Message codes for vHandler; the handler and the senders use the same numbers as literals, so
	 * changing a value here does not change what the handler does.
	 */
	public static final int ALBUM_SNAPSHOT_CREATE = 51;
	public static final int CAMERA_CLICK_RECORD = 103;
	public static final int CAMERA_MEMORY_BATTERY_UPDATE_NOTIFY = 9;
	private static final int CHANGE_CAMERA_WIFI_CONNECT = 201;
	public static final int CHANGE_GLFRAME_LPARAM_SIZE = 101;
	public static final int CHARGE_UPDATE_ANIM = 10;
	/**
	 * Mode numbers 0 to 4 match the values mgControl.getMode() returns and that every mode switch
	 * in this class tests as literals; 5 (VIDEO_RECORDING) is only passed to setVPaiBtnBg and
	 * setCameraVideoTimer while a capture runs.
	 */
	public static final int DELAY_MODEL = 0;
	/**
	 * Bundle keys for frame snapshots; setVideoData and the 50 and 51 cases of vHandler use the
	 * same strings as literals.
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
	/**
	 * Preference key read in onStart; onStop and startPointPPPP write the same literal key.
	 */
	public static final String START_VIDEO_STREAM_KEY = "isStartVideoStream";
	public static final int UPDATE_SETTING_PARAM = 102;
	public static final int VIDEO_MODEL = 3;
	public static final int VIDEO_RECORDING = 5;

	/**
	 * Static, so one value serves every instance; while true, refCameraMsg shows the no-card
	 * dialog each time the camera reports an empty card, and it is set back to true whenever a
	 * card size is read successfully.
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

	/**
	 * Seconds counted by cVideoTask; seeded from setCameraVideoTimer's sTime and sent as arg2 of
	 * each 100 message before it is incremented.
	 */
	private int cVideoTime = 0;
	private HttpRequest httpCreateChannel;
	/**
	 * Device id accepted from the last LAN search; setSearchResult only acts while it is null, and
	 * a completed station Wi-Fi join (wifi message 110) clears it so the next matching search
	 * result starts a new connect.
	 */
	private String conDid = null;

	/**
	 * Each timer and task pair is created and cancelled only through its set...Timer method, which
	 * cancels the old pair before scheduling a new one, so at most one task of each kind is
	 * scheduled.
	 */
	private Timer connWifiTimer, connCameraTimer, cameraWifiTimer, cVideoTimer;
	private TimerTask connWifiTask, connCameraTask, cameraWifiTask, cVideoTask;

	private WifiUtils wifiUtils;
	private WifiChoiceCallBack wcCallBack;
	private WifiChoiceDialog wcDialog;
	private ShareChoiceDialog scDialog;
	private ShareTypeChoiceDialog stcDialog;
	private WifiConnInputPwdDialog wifiInputDialog;

	/**
	 * True from the moment the phone starts joining a station network (vHandler 201) until the
	 * camera reports connected; gates the success steps in wifiNewsCall 110 and in cameraHandler.
	 */
	private boolean isStationConnIng = false;
	/**
	 * Wi-Fi list shown by wcDialog; filled from the phone's own scan when live is pressed and from
	 * the camera's 1005 reply, with mapWifiVos passed alongside to the same fill methods.
	 */
	private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();

	private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();

	/**
	 * Network the user picked in the Wi-Fi dialog; its SSID, password and type are reused to build
	 * the phone's own configuration once the camera accepts it (1106 reply), and its SSID is
	 * matched when the phone reports a connection.
	 */
	private WifiVo cStation_WifiVo = null;
	/**
	 * Configuration added for the station network; removed again on the Wi-Fi timeout (1001) so a
	 * failed join does not stay saved.
	 */
	private WifiConfiguration cWifiConfig = null;

	/**
	 * Share choices gathered from scDialog and the share-type dialog; read later by
	 * createChannelOp and by the share methods once the camera has started live.
	 */
	private ShareChoiceVo scVo = new ShareChoiceVo();
	/**
	 * When true together with isRecordIng, album, settings and fragment-switch taps ask to stop
	 * recording or live first instead of navigating away.
	 */
	private boolean isJumpCheck = false;
	private Dialog stopOpDialog = null;
	private Dialog tfCardDialog = null;// SD卡拒绝服务提示

	/**
	 * Set in onStop after unbinding and cleared in onStart; while true setVideoData drops frames
	 * without rendering or snapshotting.
	 */
	private boolean skipNextPage = false;
	private boolean isRecordIng = false;
	/**
	 * One-shot flags read by setVideoData: the next frame is copied into a 50 message (live, saved
	 * to a file) or a 51 message (album thumbnail) and the flag cleared, so each setting yields
	 * one snapshot.
	 */
	private boolean isLiveSnapshot = false;// 直播截图
	private boolean isAlbumSnapshot = false;// 相册截图
	/**
	 * Elapsed recording time in milliseconds, starting at sTime*1000 and growing by 1000 each
	 * timer tick; passed to mpControl.checkSave to judge whether a recording may be saved.
	 */
	private int recordTime = 0;
	/**
	 * Time of the last landscape switch; orientation message 9919 is ignored within 1500 ms of it,
	 * and onStart resets it so a rotation right after returning does nothing.
	 */
	private long cOrientationTime = 0;
	/**
	 * When false, onStop keeps the native stream running; it is cleared only before opening
	 * HPVeePaiActivity, and set back to true in onStart and before every other navigation.
	 */
	private boolean isCloseVideoStream = true;
	/**
	 * Mirrors the isStartVideoStream preference; when false the next startPointPPPP skips starting
	 * the stream once and sets it back to true.
	 */
	private boolean isStartVideoStream = true;// 默认开启视频流




	/**
	 * Static loop condition of the charge-animation thread; clearing it lets that thread leave its
	 * loop after its current sleep.
	 */
	private static boolean isRunChargeAnim = false;

	/**
	 * Battery frame index 0..5 shared by the charge animation and refCameraMsg, so the animation
	 * continues from the level last shown.
	 */
	private int chargePos;
	/**
	 * Guards against starting a second animation thread while one is still looping.
	 */
	private boolean isRunChargeAnimIng;




	/**
	 * Last frame size handed to the renderer; reset to 0 in onCreateView so the first frame after
	 * a new view resizes the renderer.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	/**
	 * Last frame height used to size the GL surface; a different height posts message 101 to
	 * resize the layout.
	 */
	private int previewSize;

	/**
	 * Set in onServiceConnected, cleared in onStop; onStart binds only while it is false, which
	 * prevents a second bind.
	 */
	protected boolean isBindCService;










    /*************************************** Handler_Msg ***************************************************************************************/
    private final int VIDEO_PUSH_FLOW_TIPS = -1093;
    /**
     * Posted after a 1002 reply stored the camera's AP Wi-Fi info; the handler copies it into
     * preferences.
     */
    private final int SAVE_CAMERA_WIFI_MSG = 7; // 保存对应设备WIFI
    /**
     * Posted with the camera's 1005 JSON in obj to rebuild the Wi-Fi list.
     */
    private final int UPDATE_WIFI_LIST = 200; // 更新WIFI列表

    /**
     * 设置GlFrame背景
     */
    private final int SETTING_GLFRAME_BG = 1;

    /**
     * Receives the phone's Wi-Fi state codes once initValues hands it to BaseFragment through
     * setWifiHandler (only when isWifiListen is set); most codes only log.
     */
    protected Handler wifiNewsCall = new Handler() { // wifi状态回调处理
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 101:
                    LogUtils.INSTANCE.d(TAG, "wifi扫描结束");
                    break;
                case 102:
                    LogUtils.INSTANCE.d(TAG, "wifi强度变化");
                    break;
                case 103:
                    LogUtils.INSTANCE.d(TAG, "wifi认证错误");
                    break;
                case 104:
                    LogUtils.INSTANCE.d(TAG, "wifi连接未知错误");
                    break;
                case 105:
                    LogUtils.INSTANCE.d(TAG, "wifi已打开");
                    break;
                case 106:
                    LogUtils.INSTANCE.d(TAG, "wifi正在打开");
                    break;
                case 107:
                    LogUtils.INSTANCE.d(TAG, "wifi已关闭");
                    break;
                case 108:
                    LogUtils.INSTANCE.d(TAG, "wifi正在关闭");
                    // The Wi-Fi being switched off is handled as a join timeout (1001), so a
                    // pending station connect is torn down at once instead of waiting 20 s.
                    wifiNewsCall.sendEmptyMessage(1001);
                    break;
                case 109:
                    LogUtils.INSTANCE.d(TAG, "wifi状态未知");
                    break;
                case 110: {
                    LogUtils.INSTANCE.d(TAG, "wifi连接成功");
                    String ssid = (String) msg.obj;
                    // Only the network this screen asked for counts, and only while a station join
                    // is pending; connections to any other SSID are ignored.
                    if (cStation_WifiVo != null && cStation_WifiVo.wSSID.equals(ssid) && isStationConnIng) {
                        LogUtils.INSTANCE.d(TAG, "连接成功 staion mode:" + ssid);
                        // Clearing conDid lets setSearchResult accept the camera when it appears
                        // on the new network.
                        conDid = null;
                        sqlOperate.insertWifi(ssid, cStation_WifiVo.wPwd);
                        // Order matters: the 20 s Wi-Fi timeout is cancelled, a LAN search starts,
                        // and a 22 s camera timeout guards that search; setSearchResult then posts
                        // 13 to start the connect thread.
                        setConnWifiTimer(false);
                        NativeCaller.StartSearch();
                        setConnCameraTimer(true);
                    }
                    break;
                }
                case 111:
                    LogUtils.INSTANCE.d(TAG, "wifi连接中");
                    break;
                case 112:
                    LogUtils.INSTANCE.d(TAG, "wifi连接断开");
                    break;
                case 113:
                    LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟");
                    break;
                case 114:
                    LogUtils.INSTANCE.d(TAG, "wifi连接未知");
                    break;
                case 1001: // wifi连接超时
                    LogUtils.INSTANCE.d(TAG, "wifi连接超时");
                    // Removes the half-joined network, stops both timeouts and the loading dialog,
                    // then checks whether the camera is still online and offers a reconnect if
                    // not.
                    wifiUtils.removeWifiConfig(cWifiConfig);
                    connFail();
                    checkCameraState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the log tag, layout id and whether Wi-Fi events should be routed to wifiNewsCall on
     * to BaseFragment.
     */
    public VeePaiFragment(String TAG, int fLayoutId, boolean isWifiListen) {
        super(TAG, fLayoutId, isWifiListen);
    }

    /**
     * Bound in onStart and unbound in onStop; the binder returned by CameraService hands out the
     * service instance.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        // 关闭服务
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
        }

        // 开启服务
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
            CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
            cameraService = cBinder.getCameraService();
            // Registering this fragment as the VeePaiDao is what routes frames, connection states
            // and command replies to the callbacks further down.
            cameraService.setVeePaiDao(VeePaiFragment.this);
            isBindCService = true;
            // The stream only starts when the stored camera status is online; the 1002 request
            // that follows returns the camera's Wi-Fi info, which callBackFileLists stores and
            // follows with message 7.
            startCameraStream(); // 启动视频流
            // 获取摄像头属性,查询数据卡存储情况
            CameraRequest.sendCommand(getDID(""), "1002");
            // Shows the reconnect prompt straight away if the device is already known to be
            // offline.
            checkCameraState();
        }
    };

    /** 摄像头连接状态处理 */
    private Handler cameraHandler = new Handler() {
        // msg.what is the message type from setPPPPMsgNotifyData and the Bundle carries
        // status_params and status_did; for 12 and 13, sent as empty messages, getData yields an
        // empty Bundle, so msgParam is 0 and didVal is null.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Bundle bd = msg.getData();
            int msgParam = bd.getInt("status_params");
            String didVal = bd.getString("status_did");
            switch (msg.what) {
                case 0:
                    // Status 2 means connected: the loading dialog and the 22 s connect timeout
                    // are cleared before anything else.
                    if (msgParam == 2) { // 连接成功
                        CameraConnectUtil.isConnectCamera = true;
                        aLDialog.cancelDialog();
                        setConnCameraTimer(false);
                        // The stream is only started for devices whose camera type was stored; -1
                        // is the default returned when the preference key is missing.
                        int cType = SharePreferencesUtils.getInt(mContext, String.valueOf(didVal) + "_cameratype", -1);
                        if (-1 != cType) {
                            startPointPPPP(didVal);
                        }
                        // Extra steps only after a station switch: remember connected mode, open
                        // the share dialog for a logged-in user (or ask to log in), and request
                        // the camera's Wi-Fi info again.
                        if (isStationConnIng) {
                            SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", true);
                            ToastUtils.showToast(mContext, R.string.conn_station_success);
                            isStationConnIng = false;
                            if (ProObjectUtils.INSTANCE.isUserVo()) {
                                ToastUtils.showNetWorkMsgOther(mContext);
                                scDialog.showDialog(dCallBack, false);
                            } else {
                                ToastUtils.showToast(mContext, R.string.not_login_hint);
                            }
                            CameraRequest.sendCommand(getDID(""), "1002");
                        }
                    }
                    // Status 0 keeps the loading dialog visible while the connection is in
                    // progress.
                    if (msgParam == 0 && !aLDialog.isShowing()) {
                        aLDialog.show();
                    }
                    // Statuses 3 to 10 count as failure and fall through to the cleanup below; any
                    // other status, including 0, 1 and 2, ends here.
                    if (msgParam != 5 && msgParam != 3 && msgParam != 6 && msgParam != 7 && msgParam != 8
                            && msgParam != 4 && msgParam != 9 && msgParam != 10 && msgParam != 7 && msgParam != 4) {
                        break;
                    }
                    LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
                    connFail();
                    checkCameraState();
                    break;
                // Posted by connCameraTimer when 22 s pass without a connection.
                case 12:
                    connFail();
                    checkCameraState();
                    break;
                // Posted by setSearchResult once the device is found on the LAN; the connect runs
                // on a new thread with the arguments shown.
                case 13:
                    LogUtils.INSTANCE.e(TAG, "连接设备 StartCameraThread => 13");
                    new Thread(new StartCameraThread(getDID(""), "admin", "")).start();
                    break;
                default:
                    break;
            }
        }
    };


    /********************
     * 连接STATION设备处理 开始
     *****************************/
    /** 直播通道及状态Handler_Msg */
    private final int SERVER_CREATE_CHANNEL_SUC = 300;
    /**
     * Codes for liveHandler (300, 301) and for vHandler (400 to 403); the HTTP callback and
     * callBackFileLists send the same values as literals.
     */
    private final int SERVER_CREATE_CHANNEL_FAIL = 301;
    private final int STATION_LIVE_STATUS_SUC = 400;
    private final int STATION_LIVE_STATUS_FAIL = 401;

    private final int STATION_LIVE_CONFIG_SUC = 402;
    private final int STATION_LIVE_CONFIG_FAIL = 403;

    // 直播通道创建结果处理
    private Handler liveHandler = new Handler() {
        // Handles the result of createChannelOp's HTTP request, posted from its RequestCallBack.
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SERVER_CREATE_CHANNEL_SUC:// 创建成功,开始到设备设置播放URL
                    if (!aLDialog.isShowing()) {
                        aLDialog.showDialog();
                    }
                    Bundle liveBundle = msg.getData();
                    if (liveBundle == null) {
                        aLDialog.cancelDialog();
                        return;
                    }
                    String rtmpUrl = liveBundle.getString("rtmp");
                    String m3u8Url = liveBundle.getString("m3u8");
                    String photoicon = liveBundle.getString("photoicon"); // 截图

                    // The publish address is saved so closeLive can send the same address when
                    // stopping.
                    SharePreferencesUtils.setString(mContext, "channelAddress", rtmpUrl);
                    LiveChannelVo lCVo = new LiveChannelVo();
                    // The fixed channel id is the same one closeLive sends when stopping.
                    lCVo._channelId = "15935720";
                    lCVo.live_server_address = rtmpUrl;
                    lCVo.originLiveHlsUrl = m3u8Url;
                    lCVo.photoicon = photoicon;
                    ProObjectUtils.INSTANCE.setLiveChannelVo(lCVo); // 保存
                    // The address goes to the camera only if the current mode is still live (4);
                    // the camera's 1115 reply becomes 402 or 403 on vHandler.
                    if (ProObjectUtils.INSTANCE.isLiveChannelVo() && mgControl.getMode() == 4) {
                        LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
                        CameraRequest.sendCommand(getDID(""), "1115", "live_server_action", "1", "live_server_address", lChannelVo.live_server_address,
                                "live_chanel_id", lChannelVo._channelId);
                    }
                    break;
                case SERVER_CREATE_CHANNEL_FAIL:// 创建失败
                    aLDialog.cancelDialog();
                    // msg.obj is a user-facing string: a resource text on network failure, the
                    // server's msg field, or an exception text on parse failure.
                    String error = (String) msg.obj;
                    LogUtils.INSTANCE.e(TAG, "Create Channel Error -" + error);
                    if (error != null) {
                        DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                            public void onSureClick() {
                            }

                            public void onCancelClick() {
                            }
                        }, "".concat(error));
                    }
                    break;
            }
        }
    };

    /** Camera连接回馈结果处理Handler_Msg */
    private Handler vHandler = new Handler() {
        // Main UI handler: fed by the camera callbacks, the timer tasks, the charge thread,
        // ScreenSensorUtils and mgControl, each using its own what code.
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -903: { // 分享结果提示
                    // Posted by checkShareDialog: arg1 is -900 for success or -901 for error (a
                    // -902 cancel shows nothing), and arg2 is 1 when a toast should be shown.
                    int opType = msg.arg1;
                    boolean isShareToVpaiTips = msg.arg2 == 1;
                    switch (opType) {
                        case -901:
                            if (isShareToVpaiTips) {
                                ToastUtils.showToast(mContext, R.string.share_fail_hint);
                            }
                            break;
                        case -900:
                            if (isShareToVpaiTips) {
                                ToastUtils.showToast(mContext, R.string.share_suc_hint);
                            }
                            break;
                    }
                    break;
                }
                case SAVE_CAMERA_WIFI_MSG:// 保存该摄像头的WIFI信息
                    try {
                        // Saved only when the stored AP info belongs to the current device,
                        // matched on the cUid the 1002 handler stamps onto it.
                        CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
                        if (cWifiVo != null) {
                            String cUID = getDID(null);
                            if (cWifiVo.cUid != null && cUID != null) {
                                if (cWifiVo.cUid.equals(cUID)) {
                                    SharePreferencesUtils.setString(mContext, "pref_ssid", cWifiVo.getAp_wifi_ssid());
                                    SharePreferencesUtils.setString(mContext, "pref_wifi_pwd", cWifiVo.getAp_wifi_wpa_psk());
                                    SharePreferencesUtils.setString(mContext, "pref_wifi_type", cWifiVo.getAp_wifi_authtype());
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error");
                    }
                    break;
                case UPDATE_WIFI_LIST:// 更新WIFI列表
                    try {
                        String json = (String) msg.obj;
                        // Rebuilds the list from the camera's 1005 JSON; if the dialog has been
                        // closed the 5 s poll is stopped instead of refreshing the view.
                        CameraJsonAnalyticalUtils.resolveCameraWifi(json, listWifiVos, mapWifiVos);
                        if (wcDialog != null && wcDialog.isShowing()) {
                            wcDialog.setData(listWifiVos, WifiUtils.getSSID(mContext)); // 更新视图
                        } else {
                            setCameraWifiTimer(false);
                        }
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "vHandler - UPDATE_WIFI_LIST");
                    }

                    break;
                case SETTING_GLFRAME_BG:
                    // Removes the placeholder background once frames arrive; setVideoData posts
                    // this only while a background is still set.
                    fv_opgl_surface.setBackgroundDrawable(null);
                    break;
                case 101:
                    try {
                        int sWidth = ScreenUtils.getScreenWidth(mContext);
                        // Keeps the frame's aspect at full screen width; arg1 is the frame height
                        // and arg2 its width, so a 1080-pixel-wide screen and a 1280x720 frame
                        // give 1080*720/1280 = 607. A zero width throws, which the catch only
                        // logs.
                        int cHeight = sWidth * msg.arg1 / msg.arg2; // 计算换算Heigh
                        FrameLayout.LayoutParams glLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cHeight);
                        fv_opgl_surface.setLayoutParams(glLParams);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
                    }
                    break;
                case 9:
                    // Redraws storage and battery from the state last stored by a 1000 reply;
                    // setChargeAnim posts this when the animation stops.
                    if (ProObjectUtils.INSTANCE.cameraStateVo != null) {
                        CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
                        String sd_total = cStateVo.getSd_total();
                        String sd_usage = cStateVo.getSd_usage();
                        String electricity = cStateVo.getElectricity();
                        refCameraMsg(sd_total, sd_usage, electricity); // 提示设备信息
                    }
                    break;
                case 8: {
                    // Values come from a 1200 reply; refCameraMsg parses them and shows the
                    // control area only if both storage and battery parse.
                    Bundle data = msg.getData();
                    if (data != null) { // 提示设备信息
                        try {
                            String electricity = data.getString("electricity");
                            String sd_total = data.getString("sd_total");
                            String sd_usage = data.getString("sd_usage");
                            refCameraMsg(sd_total, sd_usage, electricity);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                case 10: // 电池充电动画
                    // Steps chargePos through 0..5 and wraps to 0, so the icon cycles once every
                    // six ticks of 1100 ms, about 6.6 s.
                    chargePos++;
                    if (chargePos >= 6) {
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
                case 50: { // 视频帧保存为图片
                    // Converts the YUV frame to RGB565 at 2 bytes per pixel (640x480 needs 614400
                    // bytes) and writes it under TEMP_PATH, named by the current time in
                    // milliseconds.
                    Bundle bundle = msg.getData();
                    int width = bundle.getInt("glWidth");
                    int height = bundle.getInt("glHeight");
                    byte[] videobuf = bundle.getByteArray("glData");
                    byte[] rgb = new byte[width * height * 2];
                    NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
                    ByteBuffer buffer = ByteBuffer.wrap(rgb);
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    bmp.copyPixelsFromBuffer(buffer);
                    BitmapUtils.saveBitmap(ProConstants.TEMP_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg", bmp);
                    break;
                }
                case 51: { // 视频帧显示为拍照快照
                    // Same conversion as 50, but the bitmap becomes the album button's thumbnail;
                    // clearing the image and setting the animation first makes the new snapshot
                    // animate in.
                    Bundle bundle = msg.getData();
                    int iWidth = bundle.getInt("glWidth");
                    int iHeight = bundle.getInt("glHeight");
                    byte[] iVideobuf = bundle.getByteArray("glData");
                    byte[] iRgb = new byte[iWidth * iHeight * 2];
                    NativeCaller.YUV4202RGB565(iVideobuf, iRgb, iWidth, iHeight);
                    ByteBuffer iBuffer = ByteBuffer.wrap(iRgb);
                    Bitmap iBmp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
                    iBmp.copyPixelsFromBuffer(iBuffer);
                    fv_asnapshot_igview.setImageBitmap(null);
                    fv_asnapshot_igview.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.album_snapshot_anim));
                    fv_asnapshot_igview.setImageBitmap(iBmp);
                    break;
                }
                case 100: // 刷新录制时间
                    // Ticks from cVideoTimer are dropped once recording has stopped, since the
                    // timer may have queued one just before being cancelled.
                    if (isRecordIng) {
                        refVideoTime(msg.arg1, msg.arg2);
                    }
                    break;
                case 503: {
                    // From onTaskCountChange: the badge shows only for 1 to 6 pending tasks; 0 or
                    // more than 6 hides it.
                    int tCount = msg.arg2;
                    if (tCount <= 0)
                        fv_tcount_tv.setVisibility(View.GONE);
                    else if (tCount > 6)
                        fv_tcount_tv.setVisibility(View.GONE); // 最大拍照张数为6
                    else {
                        fv_tcount_tv.setText("".concat(String.valueOf(tCount)));
                        fv_tcount_tv.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 103: {
                    // From a 1201 reply: arg1 is the camera's action and arg2 its rate, or -999
                    // when the reply had none or it did not parse.
                    int cMode = mgControl.getMode();
                    int rate = msg.arg2;
                    // The rate chooses the recording kind: 0 gives 3, -2, -3 and -6 give 1, and
                    // 15, 60, 150, 300 and 600 give 0; -999 and any other value keep the default
                    // 3. For example rate 60 drives mode 0 with parameter "60".
                    int rateMode = 3;
                    switch (rate) {
                        case -999:
                            break;
                        case 0:
                            rateMode = 3;
                            break;
                        case -2:
                        case -3:
                        case -6:
                            rateMode = 1;
                            break;
                        case 15:
                        case 60:
                        case 150:
                        case 300:
                        case 600:
                            rateMode = 0;
                            break;
                    }

                    int kkType = msg.arg1;
                    // Action 1 starts, 2 stops and 4 reports a photo; any other action is ignored.
                    switch (kkType) {
                        case 1: // 录制
                            if (cMode == 2) {
                                LogUtils.INSTANCE.d(TAG, "录制 - 拍照");
                            } else {
                                LogUtils.INSTANCE.d(TAG, "录制 - " + cMode);
                            }
                            isRecordIng = true;
                            switch (rateMode) {
                                case 0: // 声音录制
                                    mpControl.setRecordIng(isRecordIng);
                                    mpControl.setMode(0, "".concat(String.valueOf(rate)));
                                    mgControl.setMode(0, true);
                                    mgControl.setVisibility(false);

                                    MainActivity.mQuickCall.setVPaiBtnBg(5);
                                    // Mode timers start at 0 s here, since the camera just began.
                                    setCameraVideoTimer(true, 0, 0);
                                    break;
                                case 1: // 视频录制
                                    mpControl.setRecordIng(isRecordIng);
                                    mpControl.setMode(1, "".concat(String.valueOf(rate)));
                                    mgControl.setMode(1, true);
                                    mgControl.setVisibility(false);

                                    MainActivity.mQuickCall.setVPaiBtnBg(5);
                                    setCameraVideoTimer(true, 1, 0);
                                    break;
                                case 3: // 拍照倒计时
                                    mgControl.setMode(3, true);
                                    mgControl.setVisibility(false);

                                    MainActivity.mQuickCall.setVPaiBtnBg(5);
                                    setCameraVideoTimer(true, 3, 0);
                                    fv_vlt_view.start(VeePaiFragment.this);
                                    break;
                            }
                            break;
                        case 2: // 停止录制
                            // A stop takes a thumbnail from the next frame and restores the idle
                            // UI of the mode active when it stopped.
                            isAlbumSnapshot = true; // 拍照快照
                            int mode = mgControl.getMode(); // 停录时,模式
                            isRecordIng = false;
                            mpControl.setRecordIng(isRecordIng);
                            refOpBefore(mode); // 停止录制后,处理界面
                            // 界面按钮显示层级处理@{
                            MainActivity.mQuickCall.setVPaiBtnBg(mode);
                            setCameraVideoTimer(false, 5, 0); // 取消录制
                            mgControl.setVisibility(true);
                            // @}
                            if (stopOpDialog != null && stopOpDialog.isShowing()) {
                                stopOpDialog.dismiss();
                            }
                            break;
                        case 4: // 拍照快照
                            LogUtils.INSTANCE.i(TAG, "拍照回调");
                            isAlbumSnapshot = true;
                            if (cMode == 2) {
                                MainActivity.mQuickCall.setVPaiBtnBg(2);
                            }
                            break;
                    }
                    break;
                }
                case 102: {
                    // Posted after a 1000 reply; syncs the whole screen to the camera's reported
                    // state.
                    CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
                    if (cStateVo != null) { // 提示设备信息
                        String sd_total = cStateVo.getSd_total();
                        String sd_usage = cStateVo.getSd_usage();
                        String electricity = cStateVo.getElectricity();
                        refCameraMsg(sd_total, sd_usage, electricity);
                    }

                    if (cStateVo == null) break;
                    String chargeStatus = cStateVo.getCharge_status();
                    // Charge status "1" runs the battery animation; any other value, or none,
                    // stops it.
                    setChargeAnim(chargeStatus != null && chargeStatus.equals("1")); // 设置 -> 电池状态
                    mgControl.setTriggerCgi(false);
                    mgControl.resetCmaeraType(cStateVo.getCameraType()); // 设置 -> 摄像头参数

                    String liveStatus = cStateVo.getLive_status();
                    // A null, empty or "0" live status means not live; any other value asks the
                    // camera for live details with 1003 and waits for 400 or 401.
                    if (liveStatus == null || liveStatus.equals("0") || liveStatus.length() == 0) {
                        // If the camera is mid-recording, the UI resumes at the elapsed seconds
                        // from recording_time, picking the kind by rate as message 103 does.
                        if (cStateVo.isRecordIng()) { // 录制未停止
                            String rate = cStateVo.getRate();
                            int time = Integer.parseInt(cStateVo.getRecording_time());
                            isRecordIng = true;
                            if (rate.equals("0")) { // 拍照状态
                                mgControl.setMode(3, false);
                                mgControl.setVisibility(false);
                                MainActivity.mQuickCall.setVPaiBtnBg(5);
                                setCameraVideoTimer(true, 3, time);
                                fv_vlt_view.start(time * 1000, VeePaiFragment.this);

                            } else if ("-2".equals(rate) || "-3".equals(rate) || "-6".equals(rate)) {
                                mpControl.setRecordIng(isRecordIng);
                                mpControl.setMode(1, rate);
                                mgControl.setMode(1, false);
                                mgControl.setVisibility(false);
                                MainActivity.mQuickCall.setVPaiBtnBg(5);
                                setCameraVideoTimer(true, 1, time);

                            } else if ("15".equals(rate) || "60".equals(rate) || "150".equals(rate) || "300".equals(rate) || "600".equals(rate)) {
                                // 音频录制状态
                                mpControl.setRecordIng(isRecordIng);
                                mpControl.setMode(0, rate);
                                mgControl.setMode(0, false);
                                mgControl.setVisibility(false);
                                MainActivity.mQuickCall.setVPaiBtnBg(5);
                                setCameraVideoTimer(true, 0, time);
                            } else { // 未知模式
                                isRecordIng = false;
                                mpControl.setRecordIng(isRecordIng);
                                mgControl.setVisibility(true); // 恢复摄像具体列表
                                setCameraVideoTimer(false, 2, 0);
                            }
                        } else {
                            // Not recording: except in photo mode (2), the UI resets to the
                            // current mode's idle layout and button.
                            mgControl.setTriggerCgi(true);
                            int mode = mgControl.getMode();
                            if (mode != 2) {
                                isRecordIng = false;
                                mpControl.setRecordIng(isRecordIng);
                                refOpBefore(mode);
                                MainActivity.mQuickCall.setVPaiBtnBg(mode);
                                setCameraVideoTimer(false, 5, 0);
                                mgControl.setVisibility(true);
                            }
                        }

                    } else {
                        aLDialog.showDialog();
                        CameraRequest.sendCommand(getDID(""), "1003");
                    }

                    // The reversal icon shows only in modes 2 and 3 and only when CameraUtils
                    // reports reversal support.
                    switch (mgControl.getMode()) {
                        case 2:
                        case 3:
                            boolean isCameraReversal = CameraUtils.isCameraReversal();
                            fv_creversal_igview.setVisibility(isCameraReversal ? View.VISIBLE : View.GONE); // 设置反转图标
                            break;
                        default:
                            fv_creversal_igview.setVisibility(View.GONE);
                            break;
                    }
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
                }
                // The camera accepted the station settings (1106 response "0"), so the phone now
                // adds the same network and joins it under a 20 s timeout; wifiNewsCall 110
                // continues the chain.
                case 201: { // 连接STATION模式WIFI
                    CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));
                    if (!aLDialog.isShowing()) {
                        aLDialog.showDialog();
                    }
                    cWifiConfig = wifiUtils.createWifiConfig(mContext, cStation_WifiVo.wSSID, cStation_WifiVo.wPwd, cStation_WifiVo.wType);
                    // The id returned by addNetwork is kept on the configuration so the timeout
                    // path can remove it.
                    int _nId = wifiUtils.addNetwork(cWifiConfig);
                    cWifiConfig.networkId = _nId;
                    LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + _nId);
                    isStationConnIng = true;
                    setConnWifiTimer(true);
                    break;
                }
                case STATION_LIVE_STATUS_SUC: // 获取直播状态成功
                    aLDialog.cancelDialog();
                    try {
                        LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
                        // Device status "2" is handled as live already running: the live timer
                        // resumes at live_time seconds and no share dialog is shown.
                        String liveStatus = lChannelVo.live_device_status;
                        if (liveStatus != null && "2".equals(liveStatus)) {
                            isRecordIng = true;
                            mgControl.setMode(4, false);
                            mpControl.setRecordIng(isRecordIng);
                            mgControl.setVisibility(false);
                            MainActivity.mQuickCall.setVPaiBtnBg(5);
                            fv_vlt_view.start(lChannelVo.live_time * 1000L, VeePaiFragment.this);
                            setCameraVideoTimer(true, 4, (int) lChannelVo.live_time);
                            return;
                        }
                        // Otherwise a logged-in user gets the share dialog, whose confirm creates
                        // a channel; a guest only sees the login hint.
                        if (ProObjectUtils.INSTANCE.isUserVo()) {
                            ToastUtils.showNetWorkMsgOther(mContext);
                            scDialog.showDialog(dCallBack, false);
                            return;
                        }
                        ToastUtils.showToast(mContext, R.string.not_login_hint);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "获取直播状态成功,Handler处理 - Error");
                    }
                    break;
                case STATION_LIVE_STATUS_FAIL: // 获取直播状态失败
                    aLDialog.cancelDialog();
                    DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                        @Override
                        public void onSureClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }, getString(R.string.search_live_status_fail));
                    break;
                case STATION_LIVE_CONFIG_SUC: // 直播配置成功
                    // Live begins only if a channel is stored; the next frame is saved as a
                    // snapshot and the share starts at once.
                    if (ProObjectUtils.INSTANCE.isLiveChannelVo()) {
                        aLDialog.cancelDialog();
                        isLiveSnapshot = true;
                        isRecordIng = true;
                        mgControl.setMode(4, false);
                        mpControl.setRecordIng(isRecordIng);
                        mgControl.setVisibility(false);
                        MainActivity.mQuickCall.setVPaiBtnBg(5);
                        fv_vlt_view.start(VeePaiFragment.this);
                        setCameraVideoTimer(true, 4, 0);
                        shareBeforeDeal();
                    }
                    break;
                case STATION_LIVE_CONFIG_FAIL: // 直播配置失败
                    aLDialog.cancelDialog();
                    DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                        @Override
                        public void onSureClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }, getString(R.string.liveStartFail));
                    break;
                case 9919: { // 发送切屏指令,启动界面
                    // Sent by ScreenSensorUtils, which onStart starts with this handler.
                    int orientation = msg.arg1;
                    if (!CameraConnectUtil.isConnectCamera) {
                        LogUtils.INSTANCE.e(TAG, "未连接,禁止切屏");
                        return;
                    }
                    if (isRecordIng) {
                        LogUtils.INSTANCE.e(TAG, "录制中,禁止切屏");
                        return;
                    }

                    // Only orientation 1 opens the landscape screen, at most once per 1500 ms;
                    // clearing isCloseVideoStream keeps the stream open through the onStop that
                    // follows.
                    if (orientation == 1) {
                        if (System.currentTimeMillis() - cOrientationTime >= 1500L) {
                            cOrientationTime = System.currentTimeMillis();
                            isCloseVideoStream = false; // 进入HP,不停流,防误操作
                            Intent intent = new Intent(mContext, HPVeePaiActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                }
                // 9999 and 9998 take the mode from mgControl at handling time rather than from the
                // message.
                case 9999:
                    changeModeViewOp(mgControl.getMode());
                    break;
                case 9998:
                    changeMode(mgControl.getMode());
                    break;
            }
        }
    };

    /**
     * Maps each share outcome to an opType for checkShareDialog: -900 complete, -901 error, -902
     * cancel.
     */
    private IShareCallBack iShareCallBack = new IShareCallBack() {
        @Override
        public void onComplete(int sPlatform, ShareMsgVo sMsgVo) {
            switch (sPlatform) {
                case 510000:
                    LogUtils.INSTANCE.e(TAG, "分享成功：QQ、QQ空间");
                    break;
                default:
                    LogUtils.INSTANCE.e(TAG, "分享成功,平台: " + sPlatform);
            }
            checkShareDialog(sPlatform, -900, true);
        }

        @Override
        public void onError(int sPlatform, String eData, ShareMsgVo sMsgVo) {
            switch (sPlatform) {
                case 510000:
                    LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: " + eData);
                    break;
                default:
                    LogUtils.INSTANCE.e(TAG, "分享异常,平台: " + sPlatform + " , eData: " + eData);
            }
            checkShareDialog(sPlatform, -901, true);
        }

        @Override
        public void onCancel(int sPlatform) {
            switch (sPlatform) {
                case 510000:
                    LogUtils.INSTANCE.e(TAG, "分享取消：QQ、QQ空间");
                    break;
                default:
                    LogUtils.INSTANCE.e(TAG, "分享取消,平台: " + sPlatform);
            }
            checkShareDialog(sPlatform, -902, true);
        }
    };

    // qq监听
    private IUiListener qqShareListener = new IUiListener() {

        // Forwards SDK results under platform 510000; checkShareDialog posts nothing for that
        // value, so these only close the loading dialog and log.
        @Override
        public void onCancel() {
            iShareCallBack.onCancel(510000);
        }

        @Override
        public void onComplete(Object response) {
            iShareCallBack.onComplete(510000, null);
        }

        @Override
        public void onError(UiError e) {
            iShareCallBack.onError(510000, e.errorMessage, ShareConstant.CHECK_QQSHARE_TASK);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each new view gets a fresh database helper and loading dialog, and the cached frame
		// sizes are zeroed so the first frame resizes both renderer and surface.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		sqlOperate = new SqlIteOperate(mContext);
		aLDialog = new AppLoadingDialog(mContext);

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
		// Reread on every start because onStop and startPointPPPP rewrite it.
		isStartVideoStream = SharePreferencesUtils.getBoolean(mContext, "isStartVideoStream", true);
		skipNextPage = false;
		// Binding is asynchronous; the stream starts later in onServiceConnected.
		if (!isBindCService) {
			Intent intent = new Intent();
			intent.setClass(mContext, CameraService.class);
			mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
		}
		isCloseVideoStream = true;

		cOrientationTime = System.currentTimeMillis();
		ScreenSensorUtils.INSTANCE.start(mContext, vHandler);
		try {
			// Clears AlbumActivity's static media list; any exception is ignored.
			AlbumActivity.listMediaRes.clear();
		} catch (Exception e) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks setVideoData to save the next frame as a file.
		isLiveSnapshot = true;
		// In mode 1 the parameter view and the camera's rate and work mode are re-sent on every
		// resume.
		if (mgControl.getMode() == 1) {
			mpControl.setMode(1);
			changeMode(1);
		}
		// Routes task-count changes to onTaskCountChange, which feeds the 503 badge.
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
		if (isBindCService) {
			// Unless the landscape screen was just opened, the native stream is stopped here and
			// the start preference set back to true.
			if (isCloseVideoStream) {
				LogUtils.INSTANCE.d(TAG, "----> 关闭视频流");
				NativeCaller.StopPPPPLivestream(getDID(""));
				SharePreferencesUtils.setBoolean(mContext, "isStartVideoStream", true);
				isStartVideoStream = true;
			}
			// The service is told by class name before unbinding; skipNextPage then drops frames
			// until the next onStart.
			cameraService.unbindSetNull(VeePaiFragment.class.getName());
			mContext.unbindService(cameraAIDL);
			isBindCService = false;
			skipNextPage = true;
		}
		// Stopping the charge animation also posts 9, which redraws the static battery level.
		setChargeAnim(false);
		ScreenSensorUtils.INSTANCE.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRecordIng = false;
		try {
			fv_vlt_view.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancels the recording timer; when closing, setCameraVideoTimer ignores the mode and time
		// arguments.
		setCameraVideoTimer(false, mgControl.getMode(), cVideoTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fv_album_frame:
			// With a capture running and isJumpCheck set, confirming stops live (mode 4) or
			// discards the recording without saving; otherwise the album opens.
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
				// Opening the album or settings lets onStop close the stream.
				isCloseVideoStream = true;
				Intent intent = new Intent(mContext, AlbumActivity.class);
				intent.putExtra("albumType", true);
				mContext.startActivity(intent);
			}
			break;
		case R.id.fv_creversal_igview:
			// A tap only does something when reversal is unsupported: it shows a hint and hides
			// the icon.
			boolean isCameraReversal = CameraUtils.isCameraReversal();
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
		// Makes the record time view reachable through ProObjectUtils.
		ProObjectUtils.INSTANCE.setRecordTimeView(fv_vlt_view);
		if (isWifiListen) {
			super.setWifiHandler(wifiNewsCall);
		}

		// The GLES 2 context version must be set before setRenderer is called.
		fv_opgl_surface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(fv_opgl_surface);
		fv_opgl_surface.setRenderer(mGLFRenderer);

		// Sends the capture rate for the chosen mode: modes 0 and 1 use mpControl's delay or slow
		// parameters and send nothing when those are null, other modes send "0"; work_mode 3
		// follows in every case. changeMode calls this for modes 0 and 1.
		mParamCallBack = new ModeParamCallBack() {
			public void clickCall(int mode, int pos) {
				String sParams = null;
				switch (mode) {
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
		// mgControl is given vHandler for its messages.
		mgControl.setHandler(vHandler);
		setChargeAnim(false);

		wcCallBack = new WifiChoiceCallBack() {
			// Picking the network the phone is already on (cSSID) does nothing. Type 1 sends the
			// SSID to the camera at once with an empty key; other types ask for a password first,
			// prefilled from the stored one.
			public void clickCallBack(int pos, String cSSID) {
				WifiVo wVo = listWifiVos.get(pos);
				final String ssid = wVo.wSSID;
				if (cSSID == null || !cSSID.equals(ssid)) {
					setCameraWifiTimer(false);
					cStation_WifiVo = wVo;
					wcDialog.cancelDialog();
					if (wVo.wType == 1) {
						aLDialog.showDialog();
						CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid", wVo.wSSID,
								"sta_wifi_authtype", WifiUtils.getWifiType(wVo.wType), "sta_wifi_wpa_psk", "");
					} else {
						wifiInputDialog.showDialog(new DialogCallBack() {
							public void onSureClick() {
								String wPwd = wifiInputDialog.getEditPwd();
								// Results -1 to -3 reject the password with a toast; 200 sends it
								// with authtype "1" and keeps it on cStation_WifiVo for the
								// phone's own join later.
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

		// Share dialog confirm: stores the text (emoji converted), platform and VPai choice;
		// sharing to VPai adds a share-type choice before the channel is created, otherwise the
		// channel is created at once.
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
		// Posts the count to vHandler as 503 so the badge is updated by the handler.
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
		if (cVideoTimer == null || cVideoTask == null) {
			isReStart = true;
		}
		if (isReStart) {
			setCameraVideoTimer(true, mgControl.getMode(), (int) dTime);
		}
		fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain((int) dTime / 1000));
	}

	@Override
	public void clickVPaiCall(int type) {
		switch (type) {
		case 1:
		case 3:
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
					// checkSave decides from recordTime and the chosen position whether the
					// recording may be saved; if not, the dialog's cancel discards it and its
					// confirm keeps recording.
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
					if (mpControl.checkSave(1, recordTime, mpControl.getPos())) {
						closeRecord(1, true);
					}
				} else {
					// Without a cached camera state this press only requests it (1000), whose
					// reply fills that state for the next press.
					if (ProObjectUtils.INSTANCE.isCameraStateVo()) {
						startRecord(1, 0, false);
					} else {
						CameraRequest.sendCommand(getDID(""), "1000");
					}
				}
				break;
			case 2:
				// Photo: the next frame becomes the thumbnail and 1100 "4" is sent; the camera's
				// 1201 reply with action 4 updates the button.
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
					// On the camera's own hotspot, live first needs the camera moved to a station
					// network: scan, list and poll its Wi-Fi every 5 s. Otherwise 1003 asks the
					// camera for its live status.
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

	private void setChargeAnim(boolean isChargeStatus) {
		// The flag is static so the thread's loop sees it; a second call while the thread runs
		// keeps the same thread because of the running guard.
		VeePaiFragment.isRunChargeAnim = isChargeStatus;
		if (isChargeStatus) {
			if (!isRunChargeAnimIng) {
				isRunChargeAnimIng = true;
				new Thread() {

					@Override
					public void run() {
						while (VeePaiFragment.isRunChargeAnim) {
							VeePaiFragment.this.vHandler.sendEmptyMessage(10);
							try {
								// One tick every 1100 ms; an interrupted sleep is ignored and the
								// loop continues.
								Thread.sleep(1100L);
							} catch (Exception e) {
							}
						}
						isRunChargeAnimIng = false;
					}
				}.start();
			}
		} else {
			// The thread ends on its own after its current sleep; message 9 redraws the battery
			// from the cached state.
			isRunChargeAnimIng = false;
			vHandler.sendEmptyMessage(9);
		}
	}

	private void refCameraMsg(String sdTotalV, String sdUsageV,
			String electricityV) {
		// isResults[0] records that card text was shown and isResults[1] that the battery parsed;
		// the control area appears only when both are true.
		boolean[] isResults = new boolean[2];

		// 存储卡容量展示
		String sd_total = sdTotalV, sd_usage = sdUsageV;
		if (sd_total != null && sd_usage != null && !"".equals(sd_total)
				&& !"".equals(sd_usage)) {
			// "0", "0g" in any case, or "00" means no card; whitespace is trimmed for the "0" and
			// "00" checks only.
			if (sd_total.trim().equals("0")
					|| sd_total.toLowerCase().equals("0g")
					|| sd_total.trim().equals("00")) {// 未插卡，其中发现  0g 需要判断
				// A new no-card dialog is shown unless one is already visible.
				if (isTipsTFCardStatus) {
					if (tfCardDialog == null) {
						tfCardDialog = DialogUtils
								.showDialogNoTfCard(mContext);
					} else {
						if (!tfCardDialog.isShowing()) {
							tfCardDialog = DialogUtils
									.showDialogNoTfCard(mContext);
						}
					}
				}

			} else {// 有卡
				if (tfCardDialog != null && tfCardDialog.isShowing()) {
					tfCardDialog.dismiss();
				}
				try {
					// Shows free over total: total "32" and usage "12" give
					// formetMemorySize(20)/formetMemorySize(32). A non-numeric value throws, and
					// the text and result flag stay unchanged.
					String sdUsage = CameraUtils.formetMemorySize((Float
							.valueOf(sd_total) - Float.valueOf(sd_usage)));
					String sdTotal = CameraUtils.formetMemorySize(Float
							.valueOf(sd_total));
					fv_cmemory_tv.setText(sdUsage + "/" + sdTotal);
					isResults[0] = true;
					isTipsTFCardStatus = true;
				} catch (Exception e) {
				}
			}
		}

		// 电池显示
		String electricity = electricityV;
		if ((electricity != null) && (!"".equals(electricity))) {
			try {
				int battery = Integer.parseInt(electricity);
				LogUtils.INSTANCE.e("TEXT_BATTER", "电量" + battery);
				// Levels map to six icons in steps of 20 from 10: 45 gives ic_battery_2 and
				// chargePos 2, below 10 gives ic_battery_0; a non-numeric value leaves the icon as
				// is.
				if (battery < 10) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_0);
					chargePos = 0;
				} else if (battery >= 10 && battery < 30) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_1);
					chargePos = 1;
				} else if (battery >= 30 && battery < 50) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_2);
					chargePos = 2;
				} else if (battery >= 50 && battery < 70) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_3);
					chargePos = 3;
				} else if (battery >= 70 && battery < 90) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_4);
					chargePos = 4;
				} else if (battery >= 90) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_5);
					chargePos = 5;
				}
				isResults[1] = true;
			} catch (Exception e) {
			}
		}

		// 显示控制区域
		if (isResults[0] && isResults[1]) {
			fv_ccontrol_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭直播
	 */
	private void closeLive() {
		// Stops live: clears the stored channel, sends 1115 with action 0 using the saved address
		// and the fixed channel id, then restores the live mode's idle UI and cancels its timer.
		String sourceAddress = SharePreferencesUtils.getString(mContext,
				"channelAddress", "");// 直播源地址
		ProObjectUtils.INSTANCE.setLiveChannelVo(null);
		CameraRequest.sendCommand(getDID(""), "1115", // 关闭直播
				"live_server_action", "0", "live_server_address",
				sourceAddress, "live_chanel_id", "15935720");
		isRecordIng = false;
		mpControl.setRecordIng(isRecordIng);
		refOpBefore(4);
		MainActivity.mQuickCall.setVPaiBtnBg(4);
		 setCameraVideoTimer(false, 4, 0);
		mgControl.setVisibility(true);
	}

	/**
	 * Stops recording locally first, then tells the camera to save (1100 "2") or discard ("3");
	 * saving also requests a thumbnail from the next frame.
	 */
	public void closeRecord(int mode, boolean isSave) {
		isRecordIng = false;
		mpControl.setRecordIng(isRecordIng);
		refOpBefore(mode);
		MainActivity.mQuickCall.setVPaiBtnBg(mode);
		 setCameraVideoTimer(false, 5, 0);
		if (isSave) {
			isAlbumSnapshot = true;
			CameraRequest.sendCommand(getDID(""),
					"1100", // 录像保存
					"2");
		} else {
			CameraRequest.sendCommand(getDID(""),
					"1100", // 录像不保存
					"3");
		}
		mgControl.setVisibility(true);
	}

	/**
	 * Updates the UI and starts the timer at time seconds before sending 1100 "1"; isStartTime
	 * also starts the RecordTimeView.
	 */
	public void startRecord(int mode, int time, boolean isStartTime) {
		isRecordIng = true;
		mpControl.setRecordIng(isRecordIng);
		mgControl.setVisibility(false);
		MainActivity.mQuickCall.setVPaiBtnBg(5);
		 setCameraVideoTimer(true, mode, time);
		if (isStartTime) {
			fv_vlt_view.start(this);
		}
		CameraRequest.sendCommand(getDID(""),
				"1100", // 录像
				"1");
	}

	/**
	 * Creates a live channel over HTTP for the logged-in user; any earlier request is paused first
	 * so a stale result is less likely to arrive.
	 */
	private void createChannelOp() {

		try {
			if (httpCreateChannel != null) {
				httpCreateChannel.pause();
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "");
		}

		try {
			// A null userVo throws here and is only logged by the outer catch, so no channel is
			// requested.
			UserVo userVo = ProObjectUtils.INSTANCE.userVo;

			// mrType stays "39" unless a share type was chosen for VPai.
			String vKey = userVo.uVkey, mrType = "39";
			if ((scVo.isShareToVPai) && (scVo.scsTypeVo != null)) {
				mrType = scVo.scsTypeVo._sTypeId;// 分类 id
			}
			String vApp = AppUtils.getVerName(mContext);

			// The channel name is the nickname text, prefixed by the share text when present: "Hi"
			// gives "Hi _ " followed by that text.
			String name = getString(R.string.user_liveComefrom,
					userVo.getNickname("***"));// 直播

			boolean isShareVp = scVo.isShareToVPai;
			if ((scVo.scContent != null) && (scVo.scContent.length() != 0)) {// 分享内容不为空时
																				// 加在名称前
				name = scVo.scContent + " _ " + name;
			}

			String cChannelJson = LiveChannelVo.getCreateChannelJSON(vKey,
					mrType, vApp, name, isShareVp);
			if (cChannelJson != null) {
				httpCreateChannel = new HttpRequest(
						"http://api.live-stream.example:8087/Stream/createStream", cChannelJson,
						HttpMethod.POST, new RequestCallBack() {

							@Override
							public void onFailure(RequestMsg rMsg, int err,
									boolean isCancelled) {
								// A cancelled request posts nothing.
								if (!isCancelled) {
									Message msg = new Message();
									msg.what = 301;
									msg.obj = VeePaiFragment.this
											.getString(R.string.create_live_channel_fail);
									liveHandler.sendMessage(msg);
								}
							}

							@Override
							public void onStart(RequestMsg rMsg) {
							}

							@Override
							public void onSuccess(RequestMsg rMsg) {
								Message msg = new Message();
								try {
									JSONObject jsonObject = new JSONObject(
											rMsg.getResult());
									LogUtils.INSTANCE
											.d(TAG, "创建频道信息："
													+ jsonObject.toString());
									int resultCode = jsonObject
											.getInt("statusCode");
									// statusCode 0 passes the three URLs to liveHandler 300; 60023
									// clears the user and offers login; any other code shows the
									// server's msg through 301.
									switch (resultCode) {
									case 0:// 请求成功
										msg.what = 300;
										String rtmp = jsonObject
												.getString("publishUrl");// rtmp地址
										String m3u8 = jsonObject
												.getString("originLiveHlsUrl");// m3u8地址
										String photoicon = jsonObject
												.getString("photoicon");// 图片地址
										Bundle bundle = new Bundle();
										bundle.putString("rtmp", rtmp);
										bundle.putString("m3u8", m3u8);
										bundle.putString("photoicon", photoicon);
										msg.setData(bundle);
										liveHandler.sendMessage(msg);

										break;
									case 60023: // 需要重新登录
										scDialog.cancelDialog();
										ProObjectUtils.INSTANCE.setUserVo(null);
										SharePreferencesUtils.userMsgOperate(
												mContext, 2);
										DialogUtils
												.showDialogReLogin(
														mContext,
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
										msg.what = 301;
										msg.obj = jsonObject
												.getString("msg");

										liveHandler.sendMessage(msg);
										break;
									}
								} catch (Exception e) {
									LogUtils.INSTANCE
											.e(TAG, e,
													"createChannelOp => onSuccess - Error");
									// Parse failures also report through 301, with the exception
									// text as the message.
									msg.what = 301;
									msg.obj = e.toString();
									liveHandler.sendMessage(msg);
								}
							}
						});

				httpCreateChannel.execute();
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "createChannelOp - Error");
		}
	}

	/**
	 * 切换模式
	 */
	private void changeMode(int cMode) {
		// Sends the rate and work mode for a newly chosen mode, never while recording: mode 2 uses
		// work_mode 1, 3 and 4 use work_mode 2, and 0 and 1 go through mParamCallBack with
		// mpControl's current mode and position.
		if (!isRecordIng) {
			switch (cMode) {
			case 0:// 延时摄影
				mParamCallBack.clickCall(mpControl.getMode(),
						mpControl.getPos());
				break;
			case 1:// 慢动作
				mParamCallBack.clickCall(mpControl.getMode(),
						mpControl.getPos());
				break;
			case 2:// 拍照
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "1");
				break;
			case 3:// 录像
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "2");
				break;
			case 4:// 直播
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "2");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换模式界面表现
	 */
	private void changeModeViewOp(int cMode) {
		// Updates only the view, and only while not recording: reversal icon, parameter strip and
		// button background for the mode, then the idle layout.
		if (!isRecordIng) {
			boolean isCameraReversal = false;
			switch (cMode) {
			case 2:
			case 3:
				isCameraReversal = CameraUtils.isCameraReversal();
				fv_creversal_igview.setVisibility(isCameraReversal ? View.VISIBLE
						: View.GONE);
				break;
			default:
				fv_creversal_igview.setVisibility(View.GONE);
				break;
			}
			switch (cMode) {
			case 0:
				mpControl.setMode(0);
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 1:
				mpControl.setMode(1);
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 2:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 3:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 4:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			default:
				break;
			}
			refOpBefore(cMode);
		}
	}

	/**
	 * Idle layout per mode: 0 and 1 show the double-time area with its values hidden (0 keeps the
	 * parameters visible), 3 and 4 show the timer with its text hidden, 2 hides both; modes 0 to 4
	 * also stop the RecordTimeView.
	 */
	private void refOpBefore(int cMode) {
		switch (cMode) {
		case 0:// 延时摄影
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.VISIBLE);
			fv_vtiem_double_rela.setVisibility(View.INVISIBLE);
			break;
		case 1:// 慢动作
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.INVISIBLE);
			fv_vtiem_double_rela.setVisibility(View.INVISIBLE);
			break;
		case 2:// 拍照
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();
			break;
		case 3:// 录像
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.stop();
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.INVISIBLE);
			break;
		case 4:// 直播
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.stop();
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Recording layout for one timer tick; cTime is the elapsed seconds from cVideoTimer.
	 */
	private void refVideoTime(int cMode, int cTime) {
		switch (cMode) {
		case 0:// 延时摄影
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：延时摄影");
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.VISIBLE);
			fv_vtiem_double_rela.setVisibility(View.VISIBLE);
			fv_vtd_normal_tv.setText(DateUtils.secToTimeRetain(cTime));
			// Mode 0 shows elapsed time and elapsed divided by the delay multiple: 120 s with a
			// multiple of 30 shows the text for 4 s.
			fv_vtd_multiple_tv.setText(DateUtils.secToTimeRetain(cTime
					/ mpControl.getDelayMultiple()));
			break;
		case 1:// 慢动作
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：慢动作");
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.INVISIBLE);
			fv_vtiem_double_rela.setVisibility(View.VISIBLE);
			fv_vtd_normal_tv.setText(DateUtils.secToTimeRetain(cTime));
			// Mode 1 shows elapsed time and elapsed times the slow multiple, e.g. 10 s at 4 gives
			// the text for 40 s.
			fv_vtd_multiple_tv.setText(DateUtils.secToTimeRetain(cTime
					* mpControl.getSlowMultiple()));
			break;
		case 2:// 拍照
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：拍照");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();
			break;
		case 3:// 录像
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：视频");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.VISIBLE);
			// Modes 3 and 4 show the RecordTimeView's own time rather than cTime.
			fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain(fv_vlt_view
					.getTimes()));
			break;
		case 4:// 直播
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：直播");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain(fv_vlt_view
					.getTimes()));
			break;
		default:
			break;
		}
	}

	/**
	 * 开启摄像头视频流
	 */
	private boolean startCameraStream() {
		// Starts streaming only for a device stored with status 2; sends 1000 first so its reply
		// (102) syncs the UI. Returns whether anything was sent.
		boolean isSend = false;

		LogUtils.INSTANCE.i(TAG, "startCameraStream --- Open STREAM");

		CameraVo cameraVo = sqlOperate.selectCamera(getDID(""));
		if ((cameraVo != null)
				&& (cameraVo.cStatus == 2)) {// 在线状态
			CameraRequest.sendCommand(cameraVo.cdid, "1000");

			startPointPPPP(cameraVo.cdid);

			isSend = true;
		}

		return isSend;
	}

	public void startPointPPPP(String did) {
		// A false flag suppresses one start and is then reset, both in memory and in preferences.
		if (!isStartVideoStream) {
			LogUtils.INSTANCE.d(TAG, "startPointPPPP - 不开启视频流");
			SharePreferencesUtils.setBoolean(mContext,
					"isStartVideoStream", true);
			isStartVideoStream = true;
		} else {
			LogUtils.INSTANCE.i(TAG, "startPointPPPP--------->did:" + did);
			// The last argument is the stored per-device value, or 9 when none is stored.
			int mutiStream = SharePreferencesUtils.getInt(mContext, did
					+ "_cameraMutiSolution", -1);
			if (-1 != mutiStream) {
				NativeCaller.StartPPPPLivestream(did, 10, mutiStream);
			} else {
				NativeCaller.StartPPPPLivestream(did, 10, 9);
			}
		}
	}

	@Override
	public void onPlayStart() {
	}

	@Override
	public void onPlayState(int state) {
	}

	/**
	 * Acts only for the current device and only while conDid is null: it records the id, stops the
	 * search and posts 13 to start the connect.
	 */
	@Override
	public void setSearchResult(int cameraType, String strMac, String strName,
			String strDeviceID, String strIpAddr, int port) {
		LogUtils.INSTANCE.i(TAG, "getCameraSearchResult => " + strDeviceID);
		if (strDeviceID.equals(getDID("")) && conDid == null) {
			conDid = strDeviceID;
			NativeCaller.StopSearch();
			cameraHandler.sendEmptyMessage(13);
		}
	}

	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		// Packs msgType as what and param and did into the Bundle keys cameraHandler reads.
		LogUtils.INSTANCE.i(TAG, " getCameraCallBackData  did: " + did
				+ ", msgType: " + msgType + ", param: " + param);
		Bundle bundle;
		Message msg = cameraHandler.obtainMessage();
		bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}

    @Override
    public void callBackFileLists(String ret) {
        // Reply JSON is normalised by replaceCallData; a null result only logs. Each cmd maps to a
        // vHandler code: 1000 to 102, 1201 to 103, 1005 to 200, 1106 to 201, 1002 to 7, 1003 to
        // 400 or 401, 1115 to 402 or 403, 1200 to 8; 1205 drives the charge animation directly and
        // 1004 is ignored.
        String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
        LogUtils.INSTANCE.d(this.TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
        try {
            if (jsonRet != null) {
                JSONObject jsonObject = new JSONObject(jsonRet);
                String cmd = jsonObject.getString("cmd");
                LogUtils.INSTANCE.d(this.TAG, ">>> 返回命令CMd:" + cmd, new Object[0]);
                if (cmd.equals("1000")) {
                    CameraStateVo cStateVo = CameraJsonAnalyticalUtils.resolveCameraStateVo(jsonObject);
                    if (cStateVo != null) {
                        ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);
                        this.vHandler.sendEmptyMessage(102);
                    }
                } else if (cmd.equals("1201")) {
                    String action = jsonObject.getString("action");
                    if (action != null) {
                        int rate = -999;
                        if (jsonObject.has("rate")) {
                            try {
                                // A missing or non-numeric rate leaves -999; a non-numeric action
                                // leaves -1, and then nothing is posted.
                                rate = Integer.parseInt(jsonObject.getString("rate"));
                            } catch (Exception e) {
                                LogUtils.INSTANCE.e(this.TAG, e, "rate - 转换Int失败 - Error", new Object[0]);
                            }
                        }
                        int opModeInt = -1;
                        try {
                            opModeInt = Integer.parseInt(action);
                        } catch (Exception e2) {
                            LogUtils.INSTANCE.e(this.TAG, e2, "opModeInt - 转换Int失败 - Error", new Object[0]);
                        }
                        LogUtils.INSTANCE.d(this.TAG, "opModeInt ：" + opModeInt, new Object[0]);
                        if (opModeInt != -1) {
                            Message msg = new Message();
                            msg.what = 103;
                            msg.arg1 = opModeInt;
                            msg.arg2 = rate;
                            this.vHandler.sendMessage(msg);
                        }
                    }
                } else if (!cmd.equals("1004")) {
                    if (cmd.equals("1005")) {
                        String json = jsonObject.getString("json");
                        Message msg2 = new Message();
                        msg2.what = 200;
                        msg2.obj = json;
                        this.vHandler.sendMessage(msg2);
                    } else if (cmd.equals("1106")) {
                        String response = jsonObject.getString("response");
                        // Only response "0" starts the phone-side join; other responses are
                        // dropped.
                        if (response.equals("0")) {
                            this.vHandler.sendEmptyMessage(201);
                        }
                    } else if (cmd.equals("1002")) {
                        CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils.resolveCameraWifiVo(jsonObject);
                        ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
                        if (cWifiVo != null) {
                            LogUtils.INSTANCE.d(this.TAG, "cWifiVo != null", new Object[0]);
                        }
                        if (cWifiVo != null) {
                            // Tags the AP info with the current device so message 7 can check it
                            // belongs to it.
                            cWifiVo.cUid = getDID(null);
                            ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
                            this.vHandler.sendEmptyMessage(7);
                        } else {
                            ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
                        }
                    } else if (cmd.equals("1003")) {
                        String response2 = jsonObject.getString("response");
                        if (response2.equals("0")) {
                            // resolveCameraLiveMsg fills the stored live channel; if none results,
                            // the query counts as failure.
                            CameraJsonAnalyticalUtils.resolveCameraLiveMsg(this.mContext, jsonObject);
                            if (ProObjectUtils.INSTANCE.isLiveChannelVo()) {
                                this.vHandler.sendEmptyMessage(400);
                            } else {
                                this.vHandler.sendEmptyMessage(401);
                            }
                        } else {
                            this.vHandler.sendEmptyMessage(401);
                        }
                    } else if (cmd.equals("1115")) {
                        String response3 = jsonObject.getString("response");
                        if (response3.equals("0")) {
                            this.vHandler.sendEmptyMessage(402);
                        } else {
                            this.vHandler.sendEmptyMessage(403);
                        }
                    } else if (cmd.equals("1200")) {
                        String electricity = jsonObject.getString("electricity");
                        String sd_total = jsonObject.getString("sd_total");
                        String sd_usage = jsonObject.getString("sd_usage");
                        Message msg3 = new Message();
                        msg3.what = 8;
                        Bundle data = new Bundle();
                        data.putString("electricity", electricity);
                        data.putString("sd_total", sd_total);
                        data.putString("sd_usage", sd_usage);
                        msg3.setData(data);
                        this.vHandler.sendMessage(msg3);
                    } else if (cmd.equals("1205")) {
                        boolean isChargeStatus = false;
                        if (jsonObject.has("charge_status")) {
                            String charge_status = jsonObject.getString("charge_status");
                            if (charge_status != null && charge_status.equals("1")) {
                                isChargeStatus = true;
                            }
                        }
                        // Called directly rather than through vHandler; the animation thread it
                        // starts posts to vHandler itself.
                        setChargeAnim(isChargeStatus);
                    }
                }
            } else {
                LogUtils.INSTANCE.d(this.TAG, "替换回调数据 replaceCallData => jsonRet = null", new Object[0]);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(this.TAG, e, "callBackFileLists - Error", new Object[0]);
        }
    }

    public void CallBack_CameraStatusParams(String did, String sysver, String appver, String oemid) {
        LogUtils.INSTANCE.i(this.TAG, "CallBack_CameraStatusParams  -- sysver: " + sysver + ", appver: " + appver + ", oemid: " + oemid + ", did: " + did, new Object[0]);
    }

    public void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, short miniStamp, int sessid, int version) {
        LogUtils.INSTANCE.i(this.TAG, " setVideoData  did: " + did + ", h264Data: " + h264Data + ", width: " + width + ", height: " + height, new Object[0]);
        // Frames arriving after onStop are dropped.
        if (this.skipNextPage) {
            LogUtils.INSTANCE.d("VeePaiFragment setVideoData -> skipNextPage: true(不刷新预览)");
            return;
        }
        int frameSize;
        // Only h264Data 1 frames reach the renderer; the snapshot and size handling below run for
        // every frame.
        if (h264Data == 1) {
            if (this.fv_opgl_surface.getBackground() != null) {
                this.vHandler.sendEmptyMessage(1);
            }
            frameSize = width * height;
            if (this.mGLFRenderer == null) {
                LogUtils.INSTANCE.e(this.TAG, "mGLFRenderer 渲染器为 null ", new Object[0]);
                return;
            }
            // The renderer is resized only when the frame size changes.
            if (!(this.mVideoWidth == width && this.mVideoHeight == height)) {
                this.mGLFRenderer.setViewSize(width, height);
                this.mGLFRenderer.update(width, height);
                this.mVideoWidth = width;
                this.mVideoHeight = height;
            }
            this.mGLFRenderer.update(videobuf, frameSize);
        }
        Bundle bundle;
        Message snMsp;
        // Each flag is cleared as its frame is queued, so one setting yields one snapshot.
        if (this.isLiveSnapshot) {
            this.isLiveSnapshot = false;
            bundle = new Bundle();
            bundle.putInt("glWidth", width);
            bundle.putInt("glHeight", height);
            bundle.putByteArray("glData", videobuf);
            snMsp = new Message();
            snMsp.what = 50;
            snMsp.setData(bundle);
            this.vHandler.sendMessage(snMsp);
        }
        if (this.isAlbumSnapshot) {
            this.isAlbumSnapshot = false;
            bundle = new Bundle();
            bundle.putInt("glWidth", width);
            bundle.putInt("glHeight", height);
            bundle.putByteArray("glData", videobuf);
            snMsp = new Message();
            snMsp.what = 51;
            snMsp.setData(bundle);
            this.vHandler.sendMessage(snMsp);
        }
        // Only a height change posts the layout resize; a width change at the same height does
        // not.
        if (this.previewSize != height) {
            Message cPMsg = new Message();
            cPMsg.arg1 = height;
            cPMsg.arg2 = width;
            cPMsg.what = 101;
            this.previewSize = height;
            this.vHandler.sendMessage(cPMsg);
        }
    }

    public void setH264Data(String did, byte[] h264, int type, int size, int time, short miniStamp, int sessid, int version) {
        LogUtils.INSTANCE.i(this.TAG, " setH264Data  did: " + did + ", type: " + type + ", size: " + size + ", time: " + time, new Object[0]);
    }

    /**
     * Shared failure cleanup: hides loading and stops both connect timeouts; the camera Wi-Fi poll
     * and the recording timer are left running.
     */
    public void connFail() {
        this.aLDialog.cancelDialog();
        setConnWifiTimer(false);
        setConnCameraTimer(false);
    }

    public void checkCameraState() {
        // A -1 from checkOnLineMethod is treated as offline: open dialogs close, connected flags
        // clear and a reconnect prompt appears, whose confirm opens CameraConnActivity.
        if (CameraUtils.checkOnLineMethod(this.sqlOperate, getDID("")) == -1) {
            if (this.stopOpDialog != null && this.stopOpDialog.isShowing()) {
                this.stopOpDialog.dismiss();
            }
            if (this.tfCardDialog != null && this.tfCardDialog.isShowing()) {
                this.tfCardDialog.dismiss();
            }
            this.aLDialog.cancelDialog();
            CameraConnectUtil.isConnectCamera = false;
            SharePreferencesUtils.setBoolean(this.mContext, "pref_device_connected_mode", false);
            DialogUtils.showDialogOperateNoTitle(this.mContext, new DialogCallBack() {
                public void onSureClick() {
                    LogUtils.INSTANCE.d(VeePaiFragment.this.TAG, "onSureClick - 重新连接", new Object[0]);
                    VeePaiFragment.this.isCloseVideoStream = true;
                    VeePaiFragment.this.mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(VeePaiFragment.this.mContext, CameraConnActivity.class));
                }

                public void onCancelClick() {
                    LogUtils.INSTANCE.d(VeePaiFragment.this.TAG, "onCancelClick - 断开连接", new Object[0]);
                }
            }, getString(R.string.camera_dropped_rconn_hint));
        }
    }

    /**
     * Polls the camera's Wi-Fi every 5 s starting at once, sending 1004 and 1005 each time; the
     * 1005 reply refreshes the list. Passing false cancels the poll.
     */
    private void setCameraWifiTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (this.cameraWifiTimer != null) {
                    this.cameraWifiTimer.cancel();
                    this.cameraWifiTimer = null;
                }
                if (this.cameraWifiTask != null) {
                    this.cameraWifiTask.cancel();
                    this.cameraWifiTask = null;
                }
            } catch (Exception e) {
            }
            this.cameraWifiTimer = new Timer();
            this.cameraWifiTask = new TimerTask() {
                public void run() {
                    try {
                        CameraRequest.sendCommand(VeePaiFragment.this.getDID(""), "1004");
                        CameraRequest.sendCommand(VeePaiFragment.this.getDID(""), "1005");
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(VeePaiFragment.this.TAG, e, "setConnCameraTimer - Error", new Object[0]);
                    }
                }
            };
            this.cameraWifiTimer.schedule(this.cameraWifiTask, 0, 5000);
            return;
        }
        try {
            if (this.cameraWifiTimer != null) {
                this.cameraWifiTimer.cancel();
                this.cameraWifiTimer = null;
            }
            if (this.cameraWifiTask != null) {
                this.cameraWifiTask.cancel();
                this.cameraWifiTask = null;
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Wi-Fi join timeout: first fires after 20 s and repeats every 20 s until cancelled, each time
     * posting 1001 to wifiNewsCall.
     */
    private void setConnWifiTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (this.connWifiTimer != null) {
                    this.connWifiTimer.cancel();
                    this.connWifiTimer = null;
                }
                if (this.connWifiTask != null) {
                    this.connWifiTask.cancel();
                    this.connWifiTask = null;
                }
            } catch (Exception e) {
            }
            this.connWifiTimer = new Timer();
            this.connWifiTask = new TimerTask() {
                public void run() {
                    try {
                        LogUtils.INSTANCE.d(VeePaiFragment.this.TAG, "Wifi 连接超时", new Object[0]);
                        VeePaiFragment.this.wifiNewsCall.sendEmptyMessage(1001);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(VeePaiFragment.this.TAG, e, "setConnWifiTimer - Error", new Object[0]);
                    }
                }
            };
            this.connWifiTimer.schedule(this.connWifiTask, 20000, 20000);
            return;
        }
        try {
            if (this.connWifiTimer != null) {
                this.connWifiTimer.cancel();
                this.connWifiTimer = null;
            }
            if (this.connWifiTask != null) {
                this.connWifiTask.cancel();
                this.connWifiTask = null;
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Camera connect timeout: fires after 22 s and every 22 s after, each time posting 12 to
     * cameraHandler.
     */
    private void setConnCameraTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (this.connCameraTimer != null) {
                    this.connCameraTimer.cancel();
                    this.connCameraTimer = null;
                }
                if (this.connCameraTask != null) {
                    this.connCameraTask.cancel();
                    this.connCameraTask = null;
                }
            } catch (Exception e) {
            }
            this.connCameraTimer = new Timer();
            this.connCameraTask = new TimerTask() {
                public void run() {
                    try {
                        LogUtils.INSTANCE.d(VeePaiFragment.this.TAG, "设备 连接超时", new Object[0]);
                        VeePaiFragment.this.cameraHandler.sendEmptyMessage(12);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(VeePaiFragment.this.TAG, e, "setConnCameraTimer - Error", new Object[0]);
                    }
                }
            };
            this.connCameraTimer.schedule(this.connCameraTask, 22000, 22000);
            return;
        }
        try {
            if (this.connCameraTimer != null) {
                this.connCameraTimer.cancel();
                this.connCameraTimer = null;
            }
            if (this.connCameraTask != null) {
                this.connCameraTask.cancel();
                this.connCameraTask = null;
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Opening cancels any old timer, seeds cVideoTime with sTime and recordTime with sTime*1000,
     * and ticks every second from now. Each tick adds 1000 to recordTime and posts 100 with arg1
     * cMode and arg2 the seconds before incrementing, so sTime 5 posts 5, 6, 7 and so on. Closing
     * ignores cMode and sTime.
     */
    private void setCameraVideoTimer(boolean isOpen, int cMode, int sTime) {
        if (isOpen) {
            this.cVideoTime = sTime;
            try {
                if (this.cVideoTimer != null) {
                    this.cVideoTimer.cancel();
                    this.cVideoTimer = null;
                }
                if (this.cVideoTask != null) {
                    this.cVideoTask.cancel();
                    this.cVideoTask = null;
                }
            } catch (Exception e) {
            }
            this.recordTime = this.cVideoTime * 1000;
            this.cVideoTimer = new Timer();
            this.cVideoTask = new TimerTask() {
                public void run() {
                    try {
                        VeePaiFragment.this.recordTime = VeePaiFragment.this.recordTime + 1000;
                        Message msg = new Message();
                        msg.what = 100;
                        msg.arg1 = cMode;
                        msg.arg2 = VeePaiFragment.this.cVideoTime;
                        VeePaiFragment.this.cVideoTime = VeePaiFragment.this.cVideoTime + 1;
                        VeePaiFragment.this.vHandler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(VeePaiFragment.this.TAG, e, "setConnTimer - Error", new Object[0]);
                    }
                }
            };
            this.cVideoTimer.schedule(this.cVideoTask, 0, 1000);
            return;
        }
        try {
            if (this.cVideoTimer != null) {
                this.cVideoTimer.cancel();
                this.cVideoTimer = null;
            }
            if (this.cVideoTask != null) {
                this.cVideoTask.cancel();
                this.cVideoTask = null;
            }
        } catch (Exception e2) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 10103 and 10104 with a tauth client in place go to qqShareListener;
        // resultCode -1 is Activity.RESULT_OK.
        if (!(AccountValidateUtils.INSTANCE.mTencent == null || (requestCode != 10104 && requestCode != 10103))) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqShareListener);
            if (resultCode == -1) {
                Tencent.handleResultData(data, this.qqShareListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always closes the loading dialog; only platforms 50003, 50006 and 50008 post a -903 result
     * to vHandler.
     */
    private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai) {
        if (this.aLDialog != null) {
            this.aLDialog.cancelDialog();
        }
        switch (sPlatform) {
            case 50003:
            case 50006:
            case 50008:
                Message msg = new Message();
                msg.what = -903;
                msg.arg1 = opType;
                msg.arg2 = isShareToVpai ? 1 : 0;
                this.vHandler.sendMessage(msg);
                return;
            default:
                return;
        }
    }

    /**
     * Runs once the camera has started live; sharing needs a stored live address and a platform
     * other than 50000, and the thumbnail path comes from ProUtils.
     */
    protected void shareBeforeDeal() {
        LiveChannelVo liveChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
        if (liveChannelVo != null && liveChannelVo.live_server_address != null) {
            this.scVo.upPath = ProUtils.getLiveShareThumbnail(this.mContext);
            if (this.scVo.scPlatform != 50000) {
                boolean isShareToVPai = this.scVo.isShareToVPai;
                shortcutShareOp(this.scVo.scPlatform, this.scVo.upPath);
            }
        }
    }

    /**
     * Builds the share text: the title is the user's text with emoji converted and the text is
     * shareLiveFrom. For 50002 the title becomes the user's text, " - " and shareLiveFrom, so "Hi"
     * gives "Hi - " plus that string. The image URL is null and the mode 30002.
     */
    private void shortcutShareOp(int platform, String imagePath) {
        LiveChannelVo liveChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
        if (liveChannelVo != null && liveChannelVo.live_server_address != null) {
            String sText;
            String sImagePath = imagePath;
            String sImageUrl = null;
            String sText2 = getString(R.string.shareLiveFrom);
            String sTitle = EmojiHandler.convertEmojiService(this.scVo.scContent);
            String sTitleUrl = liveChannelVo.getLiveShareUrl();
            int shareMode = 30002;
            int sPlatform = platform;
            switch (platform) {
                case 50002:
                    sText = sText2;
                    sText2 = new StringBuilder(String.valueOf(sTitle)).append(" - ").append(sText2).toString();
                    sTitle = sText2;
                    sText2 = sText;
                    break;
            }
            shareEnclosure(sImagePath, sImageUrl, sText2, sTitle, sTitleUrl, shareMode, sPlatform);
        }
    }

    /**
     * Returns -200 for 50000 without sharing, otherwise the result code of executeShare. The
     * platform is logged out before each share.
     */
    private int shareEnclosure(String sImagePath, String sImageUrl, String sText, String sTitle, String sTitleUrl, int sMode, int platform) {
        if (platform == 50000) {
            return -200;
        }
        ShareSingleton.INSTANCE.logout(this.mContext, platform);
        ShareMsgVo sMsgVo = new ShareMsgVo();
        sMsgVo.sImagePath = sImagePath;
        sMsgVo.sImageUrl = sImageUrl;
        sMsgVo.sText = sText;
        sMsgVo.sPlatform = platform;
        sMsgVo.sTitle = sTitle;
        sMsgVo.sTitleUrl = sTitleUrl;
        sMsgVo.sMode = sMode;
        boolean isTencentShare = true;
        boolean isQQShare = false;
        // 50004 goes on to shareToQQ and 50005 to shareToQzone; every other platform is handled by
        // executeShare alone.
        switch (platform) {
            case 50004:
                isQQShare = true;
                break;
            case 50005:
                isQQShare = false;
                break;
            default:
                isTencentShare = false;
                break;
        }
        ShareResult sResultVo = ShareSingleton.INSTANCE.executeShare(this.mContext, sMsgVo, this.iShareCallBack);
        ShareSingleton.INSTANCE.printShareLog(this.TAG, sMsgVo, sResultVo.sResult, sMode, platform);
        // 200 is success; for 50003, 50006 and 50008 the loading dialog stays up until
        // iShareCallBack reports through checkShareDialog.
        if (sResultVo.sResult == 200) {
            this.isCloseVideoStream = true;
            switch (platform) {
                case 50003:
                case 50006:
                case 50008:
                    this.aLDialog.showDialog();
                    break;
                default:
                    this.aLDialog.cancelDialog();
                    break;
            }
            if (sResultVo.sBundle != null && isTencentShare) {
                if (isQQShare) {
                    AccountValidateUtils.INSTANCE.getTencent(this.mContext).shareToQQ(getActivity(), sResultVo.sBundle, this.qqShareListener);
                } else {
                    AccountValidateUtils.INSTANCE.getTencent(this.mContext).shareToQzone(getActivity(), sResultVo.sBundle, this.qqShareListener);
                }
            }
        } else {
            this.aLDialog.cancelDialog();
        }
        return sResultVo.sResult;
    }
}
