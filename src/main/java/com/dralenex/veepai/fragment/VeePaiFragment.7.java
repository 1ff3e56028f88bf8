package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrenor.ipai.R;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.VeePaiDao;

/**
 * Fragment that receives camera callbacks (command replies, decoded frames) and turns them into
 * messages on vHandler, cameraHandler or wifiNewsCall. It also drives several java.util.Timer
 * polls and timeouts and the share flow. Timer tasks run on the timer's own thread, so they only
 * touch the UI by posting to a Handler.
 */
public class VeePaiFragment extends BaseFragment implements VeePaiDao, View.OnClickListener, TaskObCallBack, RecordTimeCallBack, GLFrameSurfaceListener {
    protected AppLoadingDialog aLDialog;
    private TimerTask cVideoTask;
    private Timer cVideoTimer;
    private TimerTask cameraWifiTask;
    private Timer cameraWifiTimer;
    private TimerTask connCameraTask;
    private Timer connCameraTimer;
    private TimerTask connWifiTask;
    private Timer connWifiTimer;
    protected SqlIteOperate sqlOperate;
    private GLFrameSurface fv_opgl_surface = null;
    private GLFrameRenderer mGLFRenderer = null;
    private int cVideoTime = 0;
    private ShareChoiceVo scVo = new ShareChoiceVo();
    private Dialog stopOpDialog = null;
    private Dialog tfCardDialog = null;
    private boolean skipNextPage = false;
    private boolean isLiveSnapshot = false;
    private boolean isAlbumSnapshot = false;
    private int recordTime = 0;
    private boolean isCloseVideoStream = true;
    private Handler vHandler;
    protected Handler wifiNewsCall;
    private int mVideoWidth;
    private int mVideoHeight;
    private int previewSize;
    private Handler cameraHandler;
    private IShareCallBack iShareCallBack;
    private IUiListener qqShareListener;

    @Override
    public void callBackFileLists(String ret) {
        // The raw reply is normalised before parsing. A null result is only logged. Any JSON or
        // key error in the branches below ends in the outer catch, so a malformed reply posts
        // nothing.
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
                        // -999 marks a rate that is absent or not an integer. It is still
                        // forwarded in arg2, so the receiver must treat -999 as "no rate".
                        int rate = -999;
                        if (jsonObject.has("rate")) {
                            try {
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
                        // -1 marks an action that did not parse, and nothing is posted then. An
                        // action that is literally "-1" is dropped the same way.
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
                        if (response.equals("0")) {
                            this.vHandler.sendEmptyMessage(201);
                        }
                    } else if (cmd.equals("1002")) {
                        CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils.resolveCameraWifiVo(jsonObject);
                        // The result is stored even when it is null, which clears any earlier
                        // value. The matching access point is cleared too in the else branch.
                        ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
                        if (cWifiVo != null) {
                            LogUtils.INSTANCE.d(this.TAG, "cWifiVo != null", new Object[0]);
                        }
                        if (cWifiVo != null) {
                            // The access point record is tagged with the current device id before
                            // it is shared and message 7 is posted.
                            cWifiVo.cUid = getDID(null);
                            ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
                            this.vHandler.sendEmptyMessage(7);
                        } else {
                            ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
                        }
                    } else if (cmd.equals("1003")) {
                        String response2 = jsonObject.getString("response");
                        if (response2.equals("0")) {
                            // Message 400 is posted only when the reply succeeded and parsing
                            // actually produced a live channel. Every other outcome posts 401.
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
                        // The charging animation is switched off unless charge_status is present
                        // and equals "1".
                        boolean isChargeStatus = false;
                        if (jsonObject.has("charge_status")) {
                            String charge_status = jsonObject.getString("charge_status");
                            if (charge_status != null && charge_status.equals("1")) {
                                isChargeStatus = true;
                            }
                        }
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
        // While skipNextPage is set, the whole frame is dropped, including any pending snapshot.
        // isLiveSnapshot and isAlbumSnapshot therefore stay set until a frame arrives after the
        // flag is cleared.
        if (this.skipNextPage) {
            LogUtils.INSTANCE.d("VeePaiFragment setVideoData -> skipNextPage: true(不刷新预览)");
            return;
        }
        int frameSize;
        // Only frames flagged with h264Data == 1 are rendered. Other frames still reach the
        // snapshot and preview-size steps below.
        if (h264Data == 1) {
            if (this.fv_opgl_surface.getBackground() != null) {
                this.vHandler.sendEmptyMessage(1);
            }
            // frameSize is the pixel count passed to the renderer, for example 640 x 480 gives
            // 307200.
            frameSize = width * height;
            if (this.mGLFRenderer == null) {
                LogUtils.INSTANCE.e(this.TAG, "mGLFRenderer 渲染器为 null ", new Object[0]);
                return;
            }
            // The renderer is resized only when the frame dimensions change. mVideoWidth and
            // mVideoHeight remember the last size, so a steady stream skips setViewSize and
            // update(width, height).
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
        // Each flag is cleared before the message is posted, so one request yields exactly one
        // snapshot of the next frame. The frame buffer goes into the Bundle as the array passed
        // in.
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
        // previewSize tracks only the height. A frame whose width changes but whose height stays
        // the same posts no message 101. Note that arg1 carries the height and arg2 the width.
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

    public void connFail() {
        this.aLDialog.cancelDialog();
        setConnWifiTimer(false);
        setConnCameraTimer(false);
    }

    public void checkCameraState() {
        // -1 from the online check means the camera is treated as offline. Open dialogs are
        // closed, the connected flag and the stored preference are reset, and the user is offered
        // a reconnect.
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
                    // isCloseVideoStream is set before leaving for the reconnect screen.
                    VeePaiFragment.this.isCloseVideoStream = true;
                    VeePaiFragment.this.mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(VeePaiFragment.this.mContext, CameraConnActivity.class));
                }

                public void onCancelClick() {
                    LogUtils.INSTANCE.d(VeePaiFragment.this.TAG, "onCancelClick - 断开连接", new Object[0]);
                }
            }, getString(R.string.camera_dropped_rconn_hint));
        }
    }

    private void setCameraWifiTimer(boolean isOpen) {
        // A java.util.Timer cannot be rescheduled after cancel(). Opening always cancels any
        // previous timer and task and then builds fresh ones. This keeps repeated calls from
        // stacking pollers, and the same pattern is used by every timer below.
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
            // Polls immediately and then every 5 s, sending 1004 and 1005 each time. Replies to
            // 1005 arrive in callBackFileLists as message 200.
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
            // The first timeout fires after 20 s and then repeats every 20 s until
            // setConnWifiTimer(false) is called. connFail is one such caller.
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
            // This timeout is 22 s, just longer than the 20 s Wi-Fi timeout. It repeats until it
            // is cancelled.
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
     * Starts or stops the once-per-second recording tick, resuming from sTime seconds. cMode is
     * passed through unchanged in each message's arg1.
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
            // recordTime is kept in milliseconds and cVideoTime in seconds. With sTime = 3, the
            // first tick fires at once, sends arg2 = 3, then leaves cVideoTime at 4 and recordTime
            // at 4000.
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
        // Results are forwarded to the Tencent SDK only when its instance exists and the request
        // code is 10103 or 10104. resultCode -1 is Activity.RESULT_OK, which is the case that also
        // gets handleResultData.
        if (!(AccountValidateUtils.INSTANCE.mTencent == null || (requestCode != 10104 && requestCode != 10103))) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqShareListener);
            if (resultCode == -1) {
                Tencent.handleResultData(data, this.qqShareListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai) {
        if (this.aLDialog != null) {
            this.aLDialog.cancelDialog();
        }
        // Only platforms 50003, 50006 and 50008 post message -903. arg2 encodes isShareToVpai as 1
        // or 0. Other platforms just have the loading dialog closed.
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

    protected void shareBeforeDeal() {
        LiveChannelVo liveChannelVo = ProObjectUtils.INSTANCE.liveChannelVo;
        // Sharing needs a live channel with a server address. Without one, nothing happens and no
        // thumbnail path is set.
        if (liveChannelVo != null && liveChannelVo.live_server_address != null) {
            this.scVo.upPath = ProUtils.getLiveShareThumbnail(this.mContext);
            // 50000 means no platform is chosen, and shareEnclosure also returns -200 for it.
            if (this.scVo.scPlatform != 50000) {
                boolean isShareToVPai = this.scVo.isShareToVPai;
                shortcutShareOp(this.scVo.scPlatform, this.scVo.upPath);
            }
        }
    }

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
            // Only platform 50002 changes the text. The title becomes "<title> - <shareLiveFrom>"
            // while the text stays shareLiveFrom. For example, a title "Hi" and a text "From X"
            // give the title "Hi - From X".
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

    private int shareEnclosure(String sImagePath, String sImageUrl, String sText, String sTitle, String sTitleUrl, int sMode, int platform) {
        if (platform == 50000) {
            return -200;
        }
        // Any existing login for the platform is cleared before every share attempt.
        ShareSingleton.INSTANCE.logout(this.mContext, platform);
        ShareMsgVo sMsgVo = new ShareMsgVo();
        sMsgVo.sImagePath = sImagePath;
        sMsgVo.sImageUrl = sImageUrl;
        sMsgVo.sText = sText;
        sMsgVo.sPlatform = platform;
        sMsgVo.sTitle = sTitle;
        sMsgVo.sTitleUrl = sTitleUrl;
        sMsgVo.sMode = sMode;
        // isTencentShare stays true only for 50004 (QQ) and 50005 (Qzone). Those two are sent
        // through the Tencent SDK using the bundle that executeShare returns.
        boolean isTencentShare = true;
        boolean isQQShare = false;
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
        // 200 is the success code. On success the loading dialog stays visible for 50003, 50006
        // and 50008 and is closed for every other platform. On failure it is always closed.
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
            // The Tencent call is skipped when executeShare returned no bundle, even on success.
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
