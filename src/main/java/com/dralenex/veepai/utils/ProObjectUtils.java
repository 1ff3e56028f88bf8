/*
 * Holds one shared set of session objects for the whole process: the current camera, its state,
 * its Wi-Fi list, the live channel list, the logged-in user, the camera being connected, a
 * recording-time view and a video timer with its task and elapsed count. Setters only replace
 * references, and each is* method reports whether a value has been stored. getCameraType and
 * setRecordStop read the stored camera state, so they only reflect it once setCameraStateVo has
 * been called.
 */
package com.dralenex.veepai.utils;

import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.RecordTimeView;

import java.util.Timer;
import java.util.TimerTask;

import vstc2.camera.CameraType;

/**
 * 保存对象信息
 */
public enum ProObjectUtils {

    /**
     * A single enum constant gives one JVM-wide instance that every caller shares.
     */
    INSTANCE;

    private final String TAG = "ProObjectUtils";
    public CameraVo camerVo = null;//摄像机信息
    public CameraStateVo cameraStateVo = null;//摄像机状态信息
    public CameraWifiVo cameraWifiVo = null;//摄像机网络列表
    public LiveChannelVo liveChannelVo = null;//实时视频列表 Channel信息
    public UserVo userVo = null;//用户信息
    /**
     * Public, yet also exposed through a getter and setter; both routes touch the same reference.
     */
    public CameraWifiVo cutCameraWifiAp = null;

    /**
     * Kept apart from camerVo, so the device being connected can differ from the camera currently
     * saved.
     */
    private CameraVo connCameraVo = null;//连接设备时的摄像机对象
    private RecordTimeView recordTimeView = null;//视频录像计时
    private Timer cVideoTimer;
    private TimerTask cVideoTask;
    /**
     * Only stored and returned here; nothing in this class advances it.
     */
    private int cVideoTime = 0;

    /**
     * 保存摄像机信息
     */
    public void setCamerVo(CameraVo camerVo) {
        this.camerVo = camerVo;
    }

    public boolean isCameraVo() {
        return camerVo != null;
    }

    /**
     * 保存摄像机状态
     */
    public void setCameraStateVo(CameraStateVo cameraStateVo) {
        this.cameraStateVo = cameraStateVo;
    }

    public boolean isCameraStateVo() {
        return cameraStateVo != null;
    }

    /**
     * 保存摄像机当前WIFI列表
     */
    public void setCameraWifiVo(CameraWifiVo cameraWifiVo) {
        this.cameraWifiVo = cameraWifiVo;
    }

    public boolean isCameraWifiVo() {
        return cameraWifiVo != null;
    }

    /**
     * 保存登录用户信息
     */
    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    public boolean isUserVo() {
        return userVo != null;
    }

    /**
     * 保存用户视频频道列表
     */
    public void setLiveChannelVo(LiveChannelVo liveChannelVo) {
        this.liveChannelVo = liveChannelVo;
    }

    public boolean isLiveChannelVo() {
        return liveChannelVo != null;
    }

    public CameraWifiVo getCutCameraWifiAp() {
        return cutCameraWifiAp;
    }

    public void setCutCameraWifiAp(CameraWifiVo cutCameraWifiAp) {
        this.cutCameraWifiAp = cutCameraWifiAp;
    }

    /**
     * 设置录像状态变成 录像结束 状态
     */
    public void setRecordStop() {
        if (cameraStateVo != null) {
            // Does nothing when no camera state has been saved yet.
            cameraStateVo.setRecording_status("1");//结束录像
        }

    }

    /**
     * 获取摄像机设备类型，出错时返回 Z2
     */
    public CameraType getCameraType() {
        CameraType type = null;
        try {
            // With no saved state, the NullPointerException is caught, logged and replaced by Z2;
            // a null returned by the state object itself is passed back unchanged.
            type = cameraStateVo.getCameraType();

        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "getCameraType - Error");
            type = CameraType.Z2;
        }
        return type;
    }

    /**
     * 连接摄像机设备-摄像机信息
     */
    public void setConnCamerVo(CameraVo connCameraVo) {
        this.connCameraVo = connCameraVo;
    }

    /**
     * 获取连接摄像机设备-摄像机信息
     */
    public CameraVo getConnCameraVo() {
        return connCameraVo;
    }

    public boolean isConnCamerVo() {
        return (connCameraVo != null);
    }

    /**
     * 获取视频录像view对象
     */
    public RecordTimeView getRecordTimeView() {
        return recordTimeView;
    }

    /**
     * 设置新的RecordTimeView前，先停止旧的计时视图
     */
    public void setRecordTimeView(RecordTimeView view) {
        if (recordTimeView != null) {
            try {
                // Errors from stop are swallowed so the replacement always goes ahead; passing
                // null just stops and clears the current view.
                recordTimeView.stop();
            } catch (Exception e) {
            }

            recordTimeView = null;
        }

        this.recordTimeView = view;
    }

    public void setVideoTimer(Timer videoTimer, TimerTask videoTask) {
        // Only the references are kept; starting or cancelling the timer is left to callers.
        this.cVideoTimer = videoTimer;
        this.cVideoTask = videoTask;
    }

    public Timer getcVideoTimer() {
        return cVideoTimer;
    }

    public TimerTask getcVideoTask() {
        return cVideoTask;
    }

    public int getcVideoTime() {
        return cVideoTime;
    }

    public void setcVideoTime(int cVideoTime) {
        this.cVideoTime = cVideoTime;
    }

}
