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

// This file is an excerpt of the VeePaiFragment class. It holds the field declarations and
// the constructor, which sets up the message handlers, the camera service connection and
// the share callbacks. The members below are declared elsewhere in the class and are used here:
//   private void setChargeAnim(boolean isChargeStatus)
//   private void refCameraMsg(String sdTotalV, String sdUsageV, String electricityV)
//   private void changeMode(int cMode)
//   private void changeModeViewOp(int cMode)
//   private void refOpBefore(int cMode)
//   private void refVideoTime(int cMode, int cTime)
//   private boolean startCameraStream()
//   public void startPointPPPP(String did)
//   public void connFail()
//   public void checkCameraState()
//   private void setCameraWifiTimer(boolean isOpen)
//   private void setConnWifiTimer(boolean isOpen)
//   private void setConnCameraTimer(boolean isOpen)
//   private void setCameraVideoTimer(boolean isOpen, int cMode, int sTime)
//   private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai)
//   protected void shareBeforeDeal()
public class VeePaiFragment extends BaseFragment implements VeePaiDao, View.OnClickListener, TaskObCallBack, RecordTimeCallBack, GLFrameSurfaceListener {

    private GLFrameSurface fv_opgl_surface = null;
    private ImageView fv_cbattery_igview; // 电池图标显示
    private ImageView fv_creversal_igview;// 反转图标
    private ImageView fv_asnapshot_igview; // 拍照快照
    private RecordTimeView fv_vlt_view; // 倒计时
    private TextView fv_tcount_tv; // 拍摄张数

    protected SqlIteOperate sqlOperate; // 数据库操作
    private WifiUtils wifiUtils;

    private Dialog stopOpDialog = null; // 停止操作对话框

    private ModeParamControl mpControl; // 模式参数控制器
    private ModeGalleryControl mgControl; // 模式选择控制器

    private DialogCallBack dCallBack;
    private ShareChoiceDialog scDialog;
    private WifiChoiceDialog wcDialog;

    protected CameraService cameraService; // 摄像头服务
    protected AppLoadingDialog aLDialog;

    private String conDid = null;

    /**
     * 录制操作,true:正在录制;false:停止录制;
     */
    private boolean isRecordIng = false;

    /**
     * 拍照快照标志
     */
    private boolean isLiveSnapshot = false;
    private boolean isAlbumSnapshot = false;

    /**
     * 切屏 - 防误操作处理
     */
    private long cOrientationTime = 0;
    private boolean isCloseVideoStream = true;

    /*************************************** Handler_Msg ***************************************************************************************/
    private final int VIDEO_PUSH_FLOW_TIPS = -1093;
    private final int SAVE_CAMERA_WIFI_MSG = 7; // 保存对应设备WIFI
    private final int UPDATE_WIFI_LIST = 200; // 更新WIFI列表
    /** 电池充电 */
    private int chargePos = 0;
    /** 电池充电,动画执行标识 */
    private boolean isRunChargeAnimIng = false;

    /**
     * 设置GlFrame背景
     */
    private final int SETTING_GLFRAME_BG = 1;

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
                    // Turning WiFi off during a join is handled as a connection timeout.
                    wifiNewsCall.sendEmptyMessage(1001);
                    break;
                case 109:
                    LogUtils.INSTANCE.d(TAG, "wifi状态未知");
                    break;
                case 110: {
                    LogUtils.INSTANCE.d(TAG, "wifi连接成功");
                    String ssid = (String) msg.obj;
                    // Reacts only to the SSID that case 201 asked to join, and only while that
                    // join is still in progress. Other successful connections are ignored.
                    if (cStation_WifiVo != null && cStation_WifiVo.wSSID.equals(ssid) && isStationConnIng) {
                        LogUtils.INSTANCE.d(TAG, "连接成功 staion mode:" + ssid);
                        // Cleared before the search starts, so the camera search result is not
                        // matched against a DID from an earlier connection.
                        conDid = null;
                        sqlOperate.insertWifi(ssid, cStation_WifiVo.wPwd);
                        setConnWifiTimer(false);
                        NativeCaller.StartSearch();
                        // The WiFi timeout is stopped before the camera-connect timeout starts. If
                        // both ran, a late WiFi timeout would report a failure after the join had
                        // already worked.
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
                    // The network config added in case 201 is removed before failure is reported,
                    // so the failed station config does not stay saved on the phone.
                    wifiUtils.removeWifiConfig(cWifiConfig);
                    connFail();
                    checkCameraState();
                    break;
                default:
                    break;
            }
        }
    };

    /** 视频大小 */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int previewSize = 0;

    /** 是否已绑定摄像头服务 */
    protected boolean isBindCService = false;

    public VeePaiFragment(String TAG, int fLayoutId, boolean isWifiListen) {
        super(TAG, fLayoutId, isWifiListen);
    }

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
            // The binder must be CameraService.ControllerBinder, which holds only when the service
            // lives in the same process.
            CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
            cameraService = cBinder.getCameraService();
            // The fragment is registered as the DAO before the stream starts, so the first stream
            // and status callbacks reach this fragment.
            cameraService.setVeePaiDao(VeePaiFragment.this);
            isBindCService = true;
            startCameraStream(); // 启动视频流
            // 获取摄像头属性,查询数据卡存储情况
            CameraRequest.sendCommand(getDID(""), "1002");
            checkCameraState();
        }
    };

    /** 摄像头连接状态处理 */
    private Handler cameraHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Bundle bd = msg.getData();
            int msgParam = bd.getInt("status_params");
            String didVal = bd.getString("status_did");
            switch (msg.what) {
                case 0:
                    if (msgParam == 2) { // 连接成功
                        CameraConnectUtil.isConnectCamera = true;
                        aLDialog.cancelDialog();
                        setConnCameraTimer(false);
                        // A stored camera type of -1 means the device was never typed, so it is
                        // not started.
                        int cType = SharePreferencesUtils.getInt(mContext, String.valueOf(didVal) + "_cameratype", -1);
                        if (-1 != cType) {
                            // Runs only when a camera type was saved earlier for this DID.
                            startPointPPPP(didVal);
                        }
                        // Runs only after a station-mode WiFi join started in case 201. The flag
                        // is reset here so the success toast and the share dialog appear once per
                        // join.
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
                    if (msgParam == 0 && !aLDialog.isShowing()) {
                        aLDialog.show();
                    }
                    // Only statuses 3 to 10 count as failures. 0 and 2 are handled above, and any
                    // other value leaves the dialog and timers unchanged. The repeated 7 and 4
                    // have no effect.
                    if (msgParam != 5 && msgParam != 3 && msgParam != 6 && msgParam != 7 && msgParam != 8
                            && msgParam != 4 && msgParam != 9 && msgParam != 10 && msgParam != 7 && msgParam != 4) {
                        break;
                    }
                    LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
                    connFail();
                    checkCameraState();
                    break;
                case 12:
                    connFail();
                    checkCameraState();
                    break;
                case 13:
                    LogUtils.INSTANCE.e(TAG, "连接设备 StartCameraThread => 13");
                    new Thread(new StartCameraThread(getDID(""), "admin", "")).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**********************************************************************************************************************************************/
    /*************************************** Camera连接处理Handler_Msg & 参数 ******************************************************************************/
    /************************************** 连接Camera&boolean=是否连接中 *******************************************************************************/
    private boolean isStationConnIng = false;

    /*** 摄像头搜索到的WIFI集合 */
    private ArrayList<WifiVo> listWifiVos = new ArrayList<WifiVo>();
    private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<String, String>();

    /*********************
     * 连接AP WIFI
     ***************************/
    private WifiVo cStation_WifiVo = null;
    private WifiConfiguration cWifiConfig = null;

    /********************
     * 连接STATION设备处理 开始
     *****************************/
    /** 直播通道及状态Handler_Msg */
    private final int SERVER_CREATE_CHANNEL_SUC = 300;
    private final int SERVER_CREATE_CHANNEL_FAIL = 301;
    private final int STATION_LIVE_STATUS_SUC = 400;
    private final int STATION_LIVE_STATUS_FAIL = 401;

    private final int STATION_LIVE_CONFIG_SUC = 402;
    private final int STATION_LIVE_CONFIG_FAIL = 403;

    // 直播通道创建结果处理
    private Handler liveHandler = new Handler() {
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

                    // The RTMP address is also saved to preferences under "channelAddress".
                    SharePreferencesUtils.setString(mContext, "channelAddress", rtmpUrl);
                    LiveChannelVo lCVo = new LiveChannelVo();
                    // A fixed channel id is sent to the device together with the RTMP address.
                    lCVo._channelId = "15935720";
                    lCVo.live_server_address = rtmpUrl;
                    lCVo.originLiveHlsUrl = m3u8Url;
                    lCVo.photoicon = photoicon;
                    ProObjectUtils.INSTANCE.setLiveChannelVo(lCVo); // 保存
                    // The device is told to push to the new channel only in mode 4. In any other
                    // mode the channel is stored but not used.
                    if (ProObjectUtils.INSTANCE.isLiveChannelVo() && mgControl.getMode() == 4) {
                        LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
                        CameraRequest.sendCommand(getDID(""), "1115", "live_server_action", "1", "live_server_address", lChannelVo.live_server_address,
                                "live_chanel_id", lChannelVo._channelId);
                    }
                    break;
                case SERVER_CREATE_CHANNEL_FAIL:// 创建失败
                    aLDialog.cancelDialog();
                    String error = (String) msg.obj;
                    LogUtils.INSTANCE.e(TAG, "Create Channel Error -" + error);
                    // A null error closes the loading dialog but shows nothing to the user.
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
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -903: { // 分享结果提示
                    int opType = msg.arg1;
                    // arg2 == 1 turns on the toast. The -902 cancel result from iShareCallBack
                    // matches no case here, so it shows nothing.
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
                        CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
                        if (cWifiVo != null) {
                            String cUID = getDID(null);
                            // The WiFi details are saved only when the stored AP belongs to the
                            // camera that is connected now, so one camera's credentials never
                            // overwrite another's.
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
                        CameraJsonAnalyticalUtils.resolveCameraWifi(json, listWifiVos, mapWifiVos);
                        if (wcDialog != null && wcDialog.isShowing()) {
                            wcDialog.setData(listWifiVos, WifiUtils.getSSID(mContext)); // 更新视图
                        } else {
                            // A result that arrives with no dialog open stops the camera WiFi scan
                            // timer, and the list is parsed but not shown.
                            setCameraWifiTimer(false);
                        }
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "vHandler - UPDATE_WIFI_LIST");
                    }

                    break;
                case SETTING_GLFRAME_BG:
                    fv_opgl_surface.setBackgroundDrawable(null);
                    break;
                case 101:
                    try {
                        int sWidth = ScreenUtils.getScreenWidth(mContext);
                        // Keeps the frame's aspect ratio at full screen width. For a 1080 px
                        // screen and a 16:9 frame (arg1 = 9, arg2 = 16), 1080 * 9 / 16 = 607 px.
                        // An arg2 of 0 throws ArithmeticException, which the catch only logs.
                        int cHeight = sWidth * msg.arg1 / msg.arg2; // 计算换算Heigh
                        FrameLayout.LayoutParams glLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cHeight);
                        fv_opgl_surface.setLayoutParams(glLParams);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
                    }
                    break;
                case 9:
                    if (ProObjectUtils.INSTANCE.cameraStateVo != null) {
                        CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
                        String sd_total = cStateVo.getSd_total();
                        String sd_usage = cStateVo.getSd_usage();
                        String electricity = cStateVo.getElectricity();
                        refCameraMsg(sd_total, sd_usage, electricity); // 提示设备信息
                    }
                    break;
                case 8: {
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
                    // Cycles 1 to 5 and then wraps to 0. Positions 0 and 5 both show ic_battery_1,
                    // so the icon stays on the first frame for two ticks.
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
                    Bundle bundle = msg.getData();
                    int width = bundle.getInt("glWidth");
                    int height = bundle.getInt("glHeight");
                    byte[] videobuf = bundle.getByteArray("glData");
                    // RGB565 takes two bytes per pixel, so a 640x480 frame needs 640 * 480 * 2 =
                    // 614400 bytes. The size must match the Bitmap below, or copyPixelsFromBuffer
                    // throws.
                    byte[] rgb = new byte[width * height * 2];
                    NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
                    ByteBuffer buffer = ByteBuffer.wrap(rgb);
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    bmp.copyPixelsFromBuffer(buffer);
                    BitmapUtils.saveBitmap(ProConstants.TEMP_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg", bmp);
                    break;
                }
                case 51: { // 视频帧显示为拍照快照
                    Bundle bundle = msg.getData();
                    int iWidth = bundle.getInt("glWidth");
                    int iHeight = bundle.getInt("glHeight");
                    byte[] iVideobuf = bundle.getByteArray("glData");
                    // Same RGB565 sizing as case 50. The width and height must match the decoded
                    // frame, because copyPixelsFromBuffer needs the buffer to hold the whole
                    // bitmap.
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
                    if (isRecordIng) {
                        refVideoTime(msg.arg1, msg.arg2);
                    }
                    break;
                case 503: {
                    int tCount = msg.arg2;
                    // The count is shown only within 1 to 6, the most photos per shot. Values
                    // outside that range hide the label.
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
                    int cMode = mgControl.getMode();
                    int rate = msg.arg2;
                    // Defaults to 3, the countdown-photo branch. A rate of -999, or any value not
                    // listed, leaves it at 3.
                    int rateMode = 3;
                    // Rates 15, 60, 150, 300 and 600 map to sound recording (0); -2, -3 and -6 map
                    // to video (1); 0 maps to the photo countdown (3). Case 102 uses the same
                    // grouping when it restores state.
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
                    switch (kkType) {
                        case 1: // 录制
                            if (cMode == 2) {
                                LogUtils.INSTANCE.d(TAG, "录制 - 拍照");
                            } else {
                                LogUtils.INSTANCE.d(TAG, "录制 - " + cMode);
                            }
                            isRecordIng = true;
                            // rateMode is always 0, 1 or 3 here, because the switch above never
                            // sets any other value.
                            switch (rateMode) {
                                case 0: // 声音录制
                                    mpControl.setRecordIng(isRecordIng);
                                    mpControl.setMode(0, "".concat(String.valueOf(rate)));
                                    mgControl.setMode(0, true);
                                    mgControl.setVisibility(false);

                                    MainActivity.mQuickCall.setVPaiBtnBg(5);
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
                            // Stopping a recording also marks that a snapshot should follow.
                            isAlbumSnapshot = true; // 拍照快照
                            // The mode is read before the recording state is reset, so refOpBefore
                            // restores the view of the mode that was recording.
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
                    CameraStateVo cStateVo = ProObjectUtils.INSTANCE.cameraStateVo;
                    if (cStateVo != null) { // 提示设备信息
                        String sd_total = cStateVo.getSd_total();
                        String sd_usage = cStateVo.getSd_usage();
                        String electricity = cStateVo.getElectricity();
                        refCameraMsg(sd_total, sd_usage, electricity);
                    }

                    // cStateVo is read here outside the null check above, so a 102 message that
                    // arrives with no camera state fails from this line on.
                    String chargeStatus = cStateVo.getCharge_status();
                    setChargeAnim(chargeStatus != null && chargeStatus.equals("1")); // 设置 -> 电池状态
                    mgControl.setTriggerCgi(false);
                    mgControl.resetCmaeraType(cStateVo.getCameraType()); // 设置 -> 摄像头参数

                    String liveStatus = cStateVo.getLive_status();
                    // An empty, null or "0" live status means no live stream is running. Any other
                    // value leads to a query of the live state with command 1003, whose reply
                    // comes back as STATION_LIVE_STATUS_*.
                    if (liveStatus == null || liveStatus.equals("0") || liveStatus.length() == 0) {
                        if (cStateVo.isRecordIng()) { // 录制未停止
                            String rate = cStateVo.getRate();
                            // The recording time must be a decimal string; a missing or
                            // non-numeric value makes parseInt throw, and nothing in this handler
                            // catches it.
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
                                // A rate the app does not know leaves the recording UI off, even
                                // though the device reports that it is recording.
                                isRecordIng = false;
                                mpControl.setRecordIng(isRecordIng);
                                mgControl.setVisibility(true); // 恢复摄像具体列表
                                setCameraVideoTimer(false, 2, 0);
                            }
                        } else {
                            mgControl.setTriggerCgi(true);
                            int mode = mgControl.getMode();
                            // Mode 2 is left unchanged when the device is idle, so its photo UI is
                            // not reset.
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

                    // The reversal icon shows only in modes 2 and 3, and only when the camera is
                    // flipped.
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
                case 201: { // 连接STATION模式WIFI
                    CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));
                    if (!aLDialog.isShowing()) {
                        aLDialog.showDialog();
                    }
                    // cStation_WifiVo must have been set before message 201 is sent; if it is
                    // null, this line throws.
                    cWifiConfig = wifiUtils.createWifiConfig(mContext, cStation_WifiVo.wSSID, cStation_WifiVo.wPwd, cStation_WifiVo.wType);
                    int _nId = wifiUtils.addNetwork(cWifiConfig);
                    // The id returned by addNetwork is stored on the config so that a later
                    // removeWifiConfig can find the network. addNetwork gives -1 when it fails.
                    cWifiConfig.networkId = _nId;
                    LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + _nId);
                    isStationConnIng = true;
                    // Starts the timeout that ends in message 1001 if the join does not finish.
                    setConnWifiTimer(true);
                    break;
                }
                case STATION_LIVE_STATUS_SUC: // 获取直播状态成功
                    aLDialog.cancelDialog();
                    try {
                        LiveChannelVo lChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
                        String liveStatus = lChannelVo.live_device_status;
                        // A live device status of "2" means the stream is already running, so the
                        // timer resumes from live_time seconds instead of starting from zero.
                        if (liveStatus != null && "2".equals(liveStatus)) {
                            isRecordIng = true;
                            mgControl.setMode(4, false);
                            mpControl.setRecordIng(isRecordIng);
                            mgControl.setVisibility(false);
                            MainActivity.mQuickCall.setVPaiBtnBg(5);
                            // live_time is in seconds. The 1000L factor converts it to
                            // milliseconds as a long, so large values do not overflow an int.
                            fv_vlt_view.start(lChannelVo.live_time * 1000L, VeePaiFragment.this);
                            setCameraVideoTimer(true, 4, (int) lChannelVo.live_time);
                            return;
                        }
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
                    // Nothing happens if no live channel was stored by liveHandler, and the
                    // loading dialog stays open.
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
                        // Runs after the live UI is in place; isLiveSnapshot was set above.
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
                    int orientation = msg.arg1;
                    // The screen rotates only while a camera is connected and nothing is
                    // recording.
                    if (!CameraConnectUtil.isConnectCamera) {
                        LogUtils.INSTANCE.e(TAG, "未连接,禁止切屏");
                        return;
                    }
                    if (isRecordIng) {
                        LogUtils.INSTANCE.e(TAG, "录制中,禁止切屏");
                        return;
                    }

                    if (orientation == 1) {
                        // Ignores rotation requests less than 1.5 s after the last one, so a
                        // shaking phone does not open the landscape screen twice.
                        if (System.currentTimeMillis() - cOrientationTime >= 1500L) {
                            cOrientationTime = System.currentTimeMillis();
                            // Clearing this flag keeps the video stream running while the
                            // landscape activity takes over.
                            isCloseVideoStream = false; // 进入HP,不停流,防误操作
                            Intent intent = new Intent(mContext, HPVeePaiActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                }
                case 9999:
                    changeModeViewOp(mgControl.getMode());
                    break;
                case 9998:
                    changeMode(mgControl.getMode());
                    break;
            }
        }
    };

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
            // A complete share passes -900, an error -901 and a cancel -902 on to
            // checkShareDialog.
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

        @Override
        public void onCancel() {
            // 510000 is the platform code this fragment uses for QQ shares, so QQ results go
            // through the shared callback.
            iShareCallBack.onCancel(510000);
        }

        @Override
        public void onComplete(Object response) {
            iShareCallBack.onComplete(510000, null);
        }

        @Override
        public void onError(UiError e) {
            // The QQ error text is passed on, and ShareConstant.CHECK_QQSHARE_TASK is used as the
            // message object.
            iShareCallBack.onError(510000, e.errorMessage, ShareConstant.CHECK_QQSHARE_TASK);
        }
    };

}
