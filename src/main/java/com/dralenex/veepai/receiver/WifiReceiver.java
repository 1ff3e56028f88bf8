/*
 * Turns system Wi-Fi broadcasts into handler messages that use this class's own int codes. Each
 * broadcast first sends a list-refresh code. The action then selects at most one more message:
 * scan finished, signal change, authentication error, Wi-Fi on/off state, or connection state with
 * the current SSID attached. The supplicant-connection and connectivity actions add nothing beyond
 * the refresh. The handler must be supplied through the constructor or the setter before any
 * broadcast arrives.
 */
package com.dralenex.veepai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;

/**
 * wifi 关注
 */
public class WifiReceiver extends BroadcastReceiver {

    private final String TAG = "WifiReceiver";
    /**
     * Must be set before a broadcast arrives. If it is null, the first send throws, and the catch
     * block only logs the exception.
     */
    private Handler wifiNewsSend;

    /**
     * Sent for every broadcast, whatever its action, before any action check.
     */
    public static final int REF_WIFI_LIST = 1000;

    // ---------------------------------------
    /**
     * wifi 扫描完成 ：SCAN_RESULTS
     */
    public static final int WIFI_SCAN_FINISH = 101;
    /**
     * 信号强度改变 ：RSSI_CHANGED
     */
    public static final int WIFI_RSSI_CHANGED = 102;
    /**
     * wifi 安全认证异常 ：SUPPLICANT_STATE_CHANGED_ACTION <br>
     * 应该是密码错误
     */
    public static final int WIFI_ERROR_AUTHENTICATING = 103;
    /**
     * wifi 未知错误
     */
    public static final int WIFI_ERROR_UNKNOWN = 104;

    // -------------------------------------------
    /**
     * wifi 已启用<br/>
     * WIFI_STATE_CHANGED
     */
    public static final int WIFI_STATE_ENABLED = 105;
    /**
     * wifi 启用中<br/>
     * WIFI_STATE_CHANGED
     */
    public static final int WIFI_STATE_ENABLING = 106;
    /**
     * wifi 已禁用<br/>
     * WIFI_STATE_CHANGED
     */
    public static final int WIFI_STATE_DISABLED = 107;
    /**
     * wifi 禁用中<br/>
     * WIFI_STATE_CHANGED
     */
    public static final int WIFI_STATE_DISABLING = 108;
    /**
     * wifi 未知状态<br/>
     * WIFI_STATE_CHANGED
     */
    public static final int WIFI_STATE_UNKNOWN = 109;
    // ------------------------------------------------
    /**
     * 已连接<br/>
     * NET_STATE_CHANGED
     */
    public static final int CONNECTED = 110;
    /**
     * 连接中<br/>
     * NET_STATE_CHANGED
     */
    public static final int CONNECTING = 111;
    /**
     * 已断开<br/>
     * NET_STATE_CHANGED
     */
    public static final int DISCONNECTED = 112;
    /**
     * 暂停连接<br/>
     * NET_STATE_CHANGED
     */
    public static final int SUSPENDED = 113;
    /**
     * 未知<br/>
     * NET_STATE_CHANGED
     */
    public static final int UNKNOWN = 114;

    /**
     * 连接wifi超时
     */
    public static final int CONN_WIFI_OUTTIME = 1001;

    public WifiReceiver() {
    }

    /**
     * The given handler receives every code this class sends.
     */
    public WifiReceiver(Handler sendMsg) {
        wifiNewsSend = sendMsg;
    }

    public void setWifiNewsSend(Handler wifiNewsSend) {
        this.wifiNewsSend = wifiNewsSend;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Runs before the action is read, so the handler gets a refresh even for actions that
            // none of the branches below match.
            wifiNewsSend.sendEmptyMessage(REF_WIFI_LIST);

            String action = intent.getAction();
            LogUtils.INSTANCE.d(TAG, "onReceive -> Action：", action);

            // Wifi列表更新
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                wifiNewsSend.sendEmptyMessage(WIFI_SCAN_FINISH);
            }

            // 信号强度更新
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                wifiNewsSend.sendEmptyMessage(WIFI_RSSI_CHANGED);
            }

            // wifi 安全认证异常
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to 0. Only ERROR_AUTHENTICATING is forwarded; every
                // other supplicant error is ignored.
                int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                switch (errorCode) {
                    case WifiManager.ERROR_AUTHENTICATING: // wifi 安全认证异常
                        wifiNewsSend.sendEmptyMessage(WIFI_ERROR_AUTHENTICATING);
                        break;

                    default:
                        break;
                }
            }

            // wifi 状态改变
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to 0, which equals WifiManager.WIFI_STATE_DISABLING.
                // Such a broadcast is therefore reported as WIFI_STATE_DISABLING (108).
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING: // WIFI 禁用中
                        wifiNewsSend.sendEmptyMessage(WIFI_STATE_DISABLING);
                        break;

                    case WifiManager.WIFI_STATE_DISABLED: // WIFI 已禁用
                        wifiNewsSend.sendEmptyMessage(WIFI_STATE_DISABLED);
                        break;

                    case WifiManager.WIFI_STATE_ENABLING: // WIFI 启用中
                        wifiNewsSend.sendEmptyMessage(WIFI_STATE_ENABLING);
                        break;

                    case WifiManager.WIFI_STATE_ENABLED: // WIFI 已启用
                        wifiNewsSend.sendEmptyMessage(WIFI_STATE_ENABLED);
                        break;

                    case WifiManager.WIFI_STATE_UNKNOWN: // 未知WIFI状态
                        wifiNewsSend.sendEmptyMessage(WIFI_STATE_UNKNOWN);
                        break;

                    default:
                        break;
                }
            }

            // net 状态改变
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

                // When the extra is absent this is null, and no connection-state message is sent.
                Parcelable parcelableExtra = intent.getParcelableExtra(
                        WifiManager.EXTRA_NETWORK_INFO);

                if (null != parcelableExtra) {

                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                    NetworkInfo.State state = networkInfo.getState();

                    // 发送链接的 SSID
                    Message msg = new Message();
                    // The current SSID is read from the system at this moment and attached to the
                    // message, whatever the state is.
                    msg.obj = WifiUtils.getSSID(context);

                    // The unqualified case labels are NetworkInfo.State enum constants, while the
                    // assignments use this class's int fields of the same names. For example,
                    // State.CONNECTED becomes what = 110.
                    switch (state) {
                        case CONNECTED: // 已连接
                            msg.what = CONNECTED;
                            break;

                        case CONNECTING: // 连接中
                            msg.what = CONNECTING;
                            break;

                        case DISCONNECTED: // 已断开
                            msg.what = DISCONNECTED;
                            break;

                        case SUSPENDED: // 暂停连接
                            msg.what = SUSPENDED;
                            break;

                        case UNKNOWN: // 未知
                            msg.what = UNKNOWN;
                            break;

                        // Any other state, such as DISCONNECTING, leaves msg.what at 0, yet the
                        // message is still sent below.
                        default:
                            break;
                    }
                    // Sent for every non-null network info, so the handler must tolerate what = 0.
                    wifiNewsSend.sendMessage(msg);
                }
            }

            // wifi 连通性变化
            if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
                // 如果状态是False，那么可能处于与AP断开的状态
                boolean boolValue = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
            }

            // wifi所处网络连接情况（未处理）
            ConnectivityManager.CONNECTIVITY_ACTION.equals(action);

        } catch (Exception e) {
            // Every exception, including one from a null handler, is logged and swallowed, so
            // onReceive always returns normally.
            LogUtils.INSTANCE.e(true,TAG, e,"WifiReceiver - > onReceive");
        }
    }


    /**
     * Its switch has only a default branch, so every value returns without effect.
     */
    protected void checkWhat(int what) {
        switch (what) {
            default:
                return;
        }
    }
}
