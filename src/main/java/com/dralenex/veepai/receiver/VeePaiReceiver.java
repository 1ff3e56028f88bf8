/*
 * Accepts broadcasts that carry the expected action and key extra, then passes their integer code
 * to a handler that does the work. onReceive filters in a fixed order: action, then key, then
 * code. Only codes 1000 and 60023 are forwarded; any other code is just logged. The handler
 * activates the camera for 1000, and for 60023 it clears the stored user and shows a toast. The
 * context from the latest broadcast is kept in a field because the handler reads it later.
 */
package com.dralenex.veepai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import vstc2.camera.CameraActivationUtils;

/**
 * 广播接收控制中心<br>
 * 主要控制摄像头设备动作<br>
 * 注意在 AndroidManifest 加上接收 <br> 权限声明 <br>
 * 权限 ： ipai.broadcast.perssion <br>
 * 广播Action ：com.dralenex.veepai.receiver.VeePaiReceiver <br>
 */
public class VeePaiReceiver extends BroadcastReceiver {

    private final String TAG = "VeePaiReceiver";
    public static final String VEEPAI_PERMISSION = "ipai.broadcast.perssion";
    public static final String VEEPAI_ACTION = "com.dralenex.veepai.receiver.VeePaiReceiver";
    public static final String MSG_CODE = "msgCode";
    public static final String SECRET_KEY = "scretKey";

    private Context mContext;

    /**
     * 自定义 camera activation code<br>
     * CAMERA_ACTIVATION_CODE = 1000
     */
    public static final int CAMERA_ACTIVATION_CODE = 1000;


    /**
     * Compared by equals against the key extra of every incoming broadcast; only an exact match
     * lets a code through.
     */
    public static final String VP_KEY = "VP_KEY_PLACEHOLDER";

    /**
     * 接收处理
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Stored because the handler runs after onReceive returns and still needs a context;
            // each new broadcast overwrites it.
            mContext = context;

            if (intent != null) {

                String action = intent.getAction();

                if (action != null && VEEPAI_ACTION.equals(action)) {

                    String scretKey = intent.getStringExtra(SECRET_KEY);

                    // A missing key extra, or any other value, stops processing here and is only
                    // logged.
                    if (null != scretKey && VP_KEY.equals(scretKey)) {

                        // A broadcast with no code extra yields -1, which reaches the default
                        // branch and is just logged.
                        int msgCode = intent.getIntExtra(MSG_CODE, -1);

                        switch (msgCode) {
                            case CAMERA_ACTIVATION_CODE:
                                msgHandler.sendEmptyMessage(msgCode);
                                break;

                            // Forwarded under its own number, so the handler's case must use the
                            // same literal 60023.
                            case 60023:// token 过期
                                msgHandler.sendEmptyMessage(msgCode);
                                break;

                            default:
                                LogUtils.INSTANCE.d(TAG, "onReceive - msgCode: " + msgCode);
                                break;
                        }

                    } else {
                        LogUtils.INSTANCE.d(TAG, "onReceive - 授权key错误： " + scretKey);
                    }

                } else {
                    LogUtils.INSTANCE.d(TAG, "onReceive - Action错误： " + action);
                }
            }

        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"VeePaiReceiver => onReceive - Error");
        }

    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the receiver. handleMessage relies on mContext having been set by onReceive.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CAMERA_ACTIVATION_CODE:
                    CameraActivationUtils.INSTANCE.activationCamera(mContext);
                    break;

                case 60023:
                    // Clears the in-memory user first, then passes 2 to the preferences helper,
                    // then shows a toast.
                    ProObjectUtils.INSTANCE.setUserVo(null);
                    SharePreferencesUtils.userMsgOperate(mContext, 2);
                    ToastUtils.showToast(mContext, "授权过期，已清空");
                    break;

                default:
                    break;
            }
        }
    };
}
