/*
 * Moves a camera onto the phone's own hotspot and then reconnects to the camera there. The main
 * steps run as vHandler messages: check the SIM and mobile data, send the hotspot SSID and
 * password to the camera with command 1106, and on a "0" reply turn Wi-Fi off, start the hotspot,
 * and poll until the phone is serving it. Search results and link status from the bound
 * CameraService arrive through the CameraConnWifiSpotDao callbacks and are handled on
 * cameraHandler, which starts the camera connection, retries once, or gives up. Every exit goes
 * through finishResult, whose result code depends on CameraConnectUtil.isConnectWifiSpot, and a
 * repeating search timer forces failure if no camera is found in time.
 */
package com.dralenex.veepai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.utils.AppCommonUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.NetWorkUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.StartCameraThread;
import vstc2.camera.dao.CameraConnWifiSpotDao;
import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机反连热点界面
 */
public class CameraConnWifiSpotActivity extends BaseActivity implements CameraConnWifiSpotDao {
    private final String TAG = "CameraConnWifiSpotActivity";
    /**
     * Null until onServiceConnected runs; set again on each rebind in onStart.
     */
    protected CameraService cameraService;
    // 准备连接的did
    private String conDid = null;
    // 准备连接的Ip
    private String conIp = null;
    // 重连次数
    private int reConnNumber = 0;

    // 手机热点的名称和密码
    private String wifiSpotSSID, wifiSpotPwd;
    /**
     * Created in initValues; every Wi-Fi and hotspot state check and change in this class goes
     * through it.
     */
    private WifiUtils wifiUtils;
    private Context mContext;

    // 倒计时是否已结束
    private boolean isAutoConn;
    // 倒计时秒数
    private int countDown = 3;
    private Timer countDownTimer;
    private TimerTask countDownTask;
    /**
     * Repeating failure timer that sends message 11 to cameraHandler; only setSearchCameraTimer
     * creates or cancels it.
     */
    private Timer searchCameraTimer;
    private TimerTask searchCameraTask;

    private TextView accws_hint_tv, accws_consume_tips_tv;
    private Button accws_conn_btn;

    // Handler 消息类型
    private final int COUNT_DOWN_WHAT = 1;
    private final int SAVE_CAMERA_WIFI_MSG = 8;
    /**
     * In the normal flow these steps fire in this order: SEND_WIFI_MSG_CAMERA, then
     * CHANGE_CAMERA_WIFI_CONNECT after the camera acknowledges 1106, then CLOSE_WIFI_SUCCESS, then
     * START_WIFISPOT_SUCCESS, then repeated CHECK_HOT_CONN polls. OPEN_MOBILE_DATA_FAIL branches
     * off when mobile data cannot be turned on.
     */
    private final int SEND_WIFI_MSG_CAMERA = 100;
    private final int OPEN_MOBILE_DATA_FAIL = 101;
    private final int CHANGE_CAMERA_WIFI_CONNECT = 102;
    private final int CLOSE_WIFI_SUCCESS = 103;
    private final int START_WIFISPOT_SUCCESS = 104;
    private final int CHECK_HOT_CONN = 105;

    /**
     * Built without a Looper argument, so it attaches to the thread that creates the activity, the
     * main thread, and every case below runs there.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs Runnables posted with postDelayed. Their messages carry what 0, which
            // matches no case below, so only super acts on them.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_WHAT:
                    if (countDown <= 0) {
                        setCountdownTimer(false);
                        accws_conn_btn.performClick();
                    } else {
                        // 倒计时
                        String formatHint = AppCommonUtils.addHtmlColor(getString(R.string.countdown_hotsopt_hint), countDown + "S", "#f3c150");
                        accws_consume_tips_tv.setText(Html.fromHtml(formatHint));
                        countDown--;
                    }
                    break;
                case SAVE_CAMERA_WIFI_MSG:
                    try {
                        // Saves the camera's AP settings to preferences only when the stored vo is
                        // tagged with the current device ID. callBackFileLists tags it with the
                        // same getDID(null) call, so a vo stored for another device is skipped.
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
                case SEND_WIFI_MSG_CAMERA:
                    // Mobile data is checked again because this case is also reached after the
                    // reflective enable attempt and after returning from Settings. If it is still
                    // off, the user gets the Settings dialog again.
                    boolean isOpenMobile = NetWorkUtils.getMobileDataEnabled(mContext);
                    if (!isOpenMobile) {
                        vHandler.sendEmptyMessage(OPEN_MOBILE_DATA_FAIL);
                    } else {
                        // buildWifiMsg fills wifiSpotSSID and wifiSpotPwd before command 1106
                        // sends them with authtype "1". The camera's reply comes back through
                        // callBackFileLists.
                        buildWifiMsg();
                        CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid", wifiSpotSSID, "sta_wifi_authtype", "1", "sta_wifi_wpa_psk", wifiSpotPwd);
                    }
                    break;
                case OPEN_MOBILE_DATA_FAIL:
                    //隐藏进度条
                    aLDialog.cancelDialog();
                    // 弹出提示对话框,跳转设置界面,请求打开移动网络
                    DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                        @Override
                        public void onSureClick() {
                            // Request code 998 is handled in onActivityResult, which resends the
                            // Wi-Fi message after 1500 ms.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 998);
                        }

                        @Override
                        public void onCancelClick() {
                            // isConnectWifiSpot is still false here (initValues cleared it, and
                            // only a successful camera connection sets it), so finishResult
                            // returns RESULT_CANCELED.
                            CameraConnActivity.isAutoConnWifi = false;
                            finishResult();
                        }
                    }, getString(R.string.goto_setting_open_mobile_op_tips), true);
                    break;
                case CHANGE_CAMERA_WIFI_CONNECT:
                    // Reached only after the camera answers command 1106 with response "0".
                    CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));
                    if (!aLDialog.isShowing()) {
                        aLDialog.showDialog(false);
                    }
                    ToastUtils.showToast(mContext, R.string.open_hotspot_ing);
                    startWifiSpot();
                    break;
                case CLOSE_WIFI_SUCCESS:
                    LogUtils.INSTANCE.d(TAG, "\u5173\u95edWifi\u6210\u529f,\u5f00\u542f\u70ed\u70b9\u4e2d...");
                    // Wi-Fi is off at this point, so the Wi-Fi poller is stopped and the hotspot
                    // poller is allowed to run and then started.
                    setWifiCheck(false);
                    setWifiApCheck(true);
                    // The Thread object is wrapped as a Runnable in a new Thread, so the first
                    // check runs on a worker. Later rechecks are posted to vHandler and run on the
                    // main thread.
                    new Thread(startWifiSpotThread).start();
                    break;
                case START_WIFISPOT_SUCCESS:
                    LogUtils.INSTANCE.d(TAG, "\u5f00\u542f\u70ed\u70b9\u6210\u529f,\u8fdb\u884c\u8fde\u63a5Station");
                    setWifiApCheck(false);
                    ToastUtils.showToast(mContext, R.string.open_hotspot_success_tips);
                    // Starts the 40-second failure timer, because isOpenHotspot is true.
                    setSearchCameraTimer(true, true);

                    // The flag must be set before hotCheckThread starts, or its while loop exits
                    // at once.
                    isThreadCheckHot = true;
                    vHandler.removeCallbacks(tryThread);
                    // Removing any pending tryThread first leaves only one delayed search. It runs
                    // 1 s later on the main thread.
                    vHandler.postDelayed(tryThread, 1000);
                    new Thread(hotCheckThread).start();
                    break;
                case CHECK_HOT_CONN:
                    // Polled every 500 ms by hotCheckThread. The first poll that finds the hotspot
                    // connected while checking is still on clears the flag, which ends the poll
                    // loop and keeps message 15 from being sent twice. It also resets conDid so
                    // setSearchResult will accept a match.
                    boolean isConnectHot = wifiUtils.isConnectHot();
                    if (isConnectHot && isThreadCheckHot) {
                        isThreadCheckHot = false;
                        conDid = null;
                        cameraHandler.sendEmptyMessage(15);
                    }
                    break;
            }
        }
    };
    /**
     * Stop flags for the two pollers: true means stop. setWifiCheck and setWifiApCheck set them
     * inverted from their argument, and onDestroy sets both to true.
     */
    private boolean isStop = false, isCheck = false;
    private boolean isThreadCheckHot = false;
    /**
     * Polls the Wi-Fi state every 400 ms, asking Wi-Fi to close while it is enabling or enabled.
     * Once disabled it sends CLOSE_WIFI_SUCCESS. A state not listed leaves postDelay false and is
     * treated like disabled.
     */
    private Thread closeWifiThread = new Thread() {
        @Override
        public void run() {
            if (!isStop) {
                if (isFinishing()) {
                    isStop = true;
                } else {
                    boolean postDelay = false;
                    switch (wifiUtils.getWifiState()) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            postDelay = true;
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            postDelay = false;
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                        case WifiManager.WIFI_STATE_ENABLED:
                            wifiUtils.closeWifi();
                            postDelay = true;
                            break;
                    }
                    if (postDelay) {
                        // Removing first keeps a single pending recheck.
                        vHandler.removeCallbacks(closeWifiThread);
                        vHandler.postDelayed(closeWifiThread, 400);
                    } else {
                        vHandler.sendEmptyMessage(CLOSE_WIFI_SUCCESS);
                    }
                }
            }
        }
    };
    /**
     * postDelay starts true, so every state except an already running hotspot with our credentials
     * retries in 400 ms. Example: a hotspot running with another SSID is closed, then state 11
     * starts ours, then state 13 matches, which takes at least three rounds (about 1.2 s).
     */
    private Thread startWifiSpotThread = new Thread() {
        @Override
        public void run() {
            if (!isCheck) {
                if (isFinishing()) {
                    isCheck = true;
                } else {
                    boolean postDelay = true;
                    switch (wifiUtils.getWifiApState()) {
                        // 热点已关闭
                        case 11:
                            wifiUtils.stratWifiAp(wifiSpotSSID, wifiSpotPwd);
                            break;
                        // 热点已开启
                        case 13: {
                            WifiConfiguration wifiApConfig = wifiUtils.getWifiApConfiguration();
                            if (wifiApConfig != null) {
                                String ssid = wifiApConfig.SSID;
                                String pwd = wifiApConfig.preSharedKey;
                                // Both SSID and key must equal the generated pair. A null
                                // configuration or any mismatch closes the hotspot so the next
                                // round can restart it with our values.
                                if (ssid != null && pwd != null && ssid.equals(wifiSpotSSID) && pwd.equals(wifiSpotPwd)) {
                                    postDelay = false;
                                } else {
                                    wifiUtils.closeWifiAp();
                                }
                            } else {
                                wifiUtils.closeWifiAp();
                            }
                        }
                        break;
                    }
                    if (postDelay) {
                        vHandler.removeCallbacks(startWifiSpotThread);
                        vHandler.postDelayed(startWifiSpotThread, 400);
                    } else {
                        vHandler.sendEmptyMessage(START_WIFISPOT_SUCCESS);
                    }
                }
            }
        }
    };
    /**
     * Sends CHECK_HOT_CONN every 500 ms while isThreadCheckHot is true. The loop is stopped by
     * CHECK_HOT_CONN, setSearchResult or onDestroy. Sleep exceptions are swallowed, so an
     * interrupt does not end the loop.
     */
    protected Thread hotCheckThread = new Thread() {
        @Override
        public void run() {
            while (isThreadCheckHot) {
                vHandler.sendEmptyMessage(CHECK_HOT_CONN);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Only posted to vHandler, so run executes on the main thread. It searches the broadcast
     * address of the default hotspot range that setSearchResult accepts.
     */
    protected Thread tryThread = new Thread() {
        @Override
        public void run() {
            NativeCaller.StartSearchByIp("192.168.43.255");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_conn_wifispot);

        mContext = this;
        bHeadView = new BaseHeadView(this, 0);
        // initValues needs the views from initViews. initListener clicks the button immediately,
        // so the whole flow starts during onCreate.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart binds and onStop unbinds through the same toggle, which depends on
        // isBindCService tracking the current binding state.
        toggleSBind();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAutoConn) {
            accws_consume_tips_tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        toggleSBind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the hotspot poll loop and stops both pollers, removing their pending rechecks.
        isThreadCheckHot = false;
        setWifiCheck(false);
        setWifiApCheck(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed, so the screen closes only through finishResult.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 界面返回
     */
    private void finishResult() {
        Intent intent = new Intent();
        // Set true only by cameraHandler case 0 after a successful connection to a camera found on
        // the hotspot.
        if (CameraConnectUtil.isConnectWifiSpot) {
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    public void initViews() {
        accws_hint_tv = (TextView) findViewById(R.id.accws_hint_tv);
        accws_consume_tips_tv = (TextView) findViewById(R.id.accws_consume_tips_tv);
        accws_conn_btn = (Button) findViewById(R.id.accws_conn_btn);
    }

    public void initValues() {
        // Resets shared state: stops any earlier camera search, clears isConnectWifiSpot so the
        // result defaults to canceled, and writes false to the connected-mode preference.
        isAutoConn = false;
        CameraConnectUtil.stopCameraSearch();
        CameraConnectUtil.isConnectWifiSpot = false;
        // 写入连接热点的标示
        SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
        wifiUtils = new WifiUtils(mContext);
        bHeadView.setTitle(getString(R.string.reverse_conn));

        bHeadView.setHander(vHandler);
        bHeadView.setBackState(false);

        // Must exist before initListener clicks the button, because the click handler shows it.
        aLDialog = new AppLoadingDialog(mContext);
        accws_hint_tv.setText(getString(R.string.wifispot_conn_hint, "\r\n", "\r\n"));
        // Hidden, so the button is only triggered by performClick.
        accws_conn_btn.setVisibility(View.INVISIBLE);
    }

    public void initListener() {
        accws_conn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断SIM卡是否存在
                boolean isSimReady = ProUtils.isSimReady(mContext);
                if (!isSimReady) {
                    ToastUtils.showToast(mContext, R.string.sim_not_exist_hotspot);
                    finishResult();
                } else {
                    aLDialog.showDialog(false);
                    // 开启数据连接
                    boolean isOpenMobile = NetWorkUtils.getMobileDataEnabled(mContext);
                    if (!isOpenMobile) {
                        // setMobileDataEnabled is looked up by reflection with getDeclaredMethod.
                        // Any exception, such as a missing method or denied access, goes to
                        // OPEN_MOBILE_DATA_FAIL. On success, the 1200 ms delay gives the change
                        // time before SEND_WIFI_MSG_CAMERA checks mobile data again.
                        try {
                            ConnectivityManager currentCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            Method currentCMMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                            currentCMMethod.invoke(currentCM, true);
                            vHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vHandler.sendEmptyMessage(SEND_WIFI_MSG_CAMERA);
                                }
                            }, 1200);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.INSTANCE.e(TAG, e, "setMobileDataEnabled - Error \u5f00\u542f\u79fb\u52a8\u7f51\u7edc\u5931\u8d25");
                            vHandler.sendEmptyMessage(OPEN_MOBILE_DATA_FAIL);
                        }
                    } else {
                        vHandler.sendEmptyMessage(SEND_WIFI_MSG_CAMERA);
                    }
                }
            }
        });
        // Starts the reverse-connect flow as soon as the screen is created.
        accws_conn_btn.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 998:
                // resultCode is not checked. Whatever the user did in Settings, the resent message
                // rechecks mobile data itself.
                aLDialog.showDialog(false);
                // 从设置界面返回,重新发送
                vHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vHandler.sendEmptyMessage(SEND_WIFI_MSG_CAMERA);
                    }
                }, 1500);
                break;
        }
    }

    /**
     * 构建Wifi 数据
     */
    private void buildWifiMsg() {
        // Runs only while the SSID or password is missing, so the pair is built once per activity
        // and reused on later sends. The inputs are device identifiers, so the same phone yields
        // the same pair, which startWifiSpotThread compares against the running hotspot.
        if (wifiSpotSSID == null || wifiSpotPwd == null) {
            String serialNumber = "" + Build.SERIAL; // 序列号
            // 由 androidId、deviceId 和序列号生成 UUID
            String androidId;
            try {
                androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                // The literal "null" keeps hashCode callable when the lookup throws.
                androidId = "null";
            }
            String deviceId;
            try {
                TelephonyManager tpManager = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Appending "" turns a null device ID into the string "null" as well.
                deviceId = tpManager.getDeviceId() + "";
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = "null";
            }
            // The most significant 64 bits come from androidId's hash, sign-extended. The least
            // significant bits OR the device ID hash, shifted into the upper 32 bits, with the
            // serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId
                    .hashCode() << 32)
                    | serialNumber.hashCode());
            String uniqueId = deviceUuid.toString();
            // 加密
            String uuidMD5 = EncryptionUtils.MD5(uniqueId);
            // 热点名称取MD5前18位,密码取后13位
            int uMD5Length = uuidMD5.length();
            wifiSpotSSID = "VPaiHot_" + uuidMD5.substring(0, 18).toUpperCase();
            wifiSpotPwd = uuidMD5.substring(uMD5Length - 13, uMD5Length);
        }
    }

    /**
     * 开启手机热点
     */
    private void startWifiSpot() {
        // Either path ends in CLOSE_WIFI_SUCCESS: directly when Wi-Fi is off, or after
        // closeWifiThread sees it disabled.
        if (wifiUtils.isOpenWifi()) {
            setWifiCheck(true);
            new Thread(closeWifiThread).start();
        } else {
            vHandler.sendEmptyMessage(CLOSE_WIFI_SUCCESS);
        }
    }

    // 关闭Wifi 线程的检测
    private void setWifiCheck(boolean isCheck) {
        // The argument is inverted relative to the flag. false also removes any recheck already
        // posted to vHandler.
        if (isCheck) {
            isStop = false;
        } else {
            isStop = true;
            vHandler.removeCallbacks(closeWifiThread);
        }
    }

    // 开启Wifi 热点线程的检测
    private void setWifiApCheck(boolean isCheck) {
        if (isCheck) {
            this.isCheck = false;
        } else {
            this.isCheck = true;
            this.vHandler.removeCallbacks(startWifiSpotThread);
        }
    }

    @Override
    public void setSearchResult(int cameraType, String strMac, String strName,
                                String strDeviceID, String strIpAddr, int port) {
        LogUtils.INSTANCE.i(TAG, "setSearchResult->" + "\t strDeviceID:" + strDeviceID
                + "\t cameraType:" + cameraType + "\t strName:" + strName);
        // Accepted only when no connect target is set, the IP is in the hotspot range, and the
        // device ID matches getDID(""). The first match stops the hotspot poll, cancels the timer,
        // records the target and sends 13. A set conDid then blocks duplicates until it is reset.
        if (conDid == null && strIpAddr != null && strIpAddr.indexOf("192.168.43") != -1) {
            if (getDID("").equals(strDeviceID)) {
                isThreadCheckHot = false;
                setSearchCameraTimer(false, false);
                conDid = strDeviceID;
                conIp = strIpAddr;
                cameraHandler.sendEmptyMessage(13);
            }
        }
    }

    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        // msgType becomes what, so it shares cameraHandler's cases with the internal 11, 13 and 15
        // messages. The status value and DID travel in the Bundle.
        Message msg = cameraHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("status_params", param);
        bundle.putString("status_did", did);
        msg.what = msgType;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void callBackFileLists(String ret) {
        // replaceCallData may return null, which is only logged. A missing "cmd" or "response" key
        // throws and is logged by the catch. For 1106, only the response "0" moves the flow
        // forward.
        String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
        LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
        try {
            if (jsonRet != null) {
                JSONObject jsonObject = new JSONObject(jsonRet);
                String cmd = jsonObject.getString("cmd");
                LogUtils.INSTANCE.d(TAG, ">>> \u8fd4\u56de\u547d\u4ee4CMd:" + cmd);
                if (cmd.equals("1106")) {
                    String response = jsonObject.getString("response");
                    if (response.equals("0")) {
                        vHandler.sendEmptyMessage(CHANGE_CAMERA_WIFI_CONNECT);
                    }
                } else if (cmd.equals("1000")) {
                    // 解析摄像机状态Vo
                    CameraStateVo cStateVo = CameraJsonAnalyticalUtils.resolveCameraStateVo(jsonObject);
                    if (cStateVo != null)
                        ProObjectUtils.INSTANCE.setCameraStateVo(cStateVo);
                } else if (cmd.equals("1002")) {
                    // 解析摄像机wifiVo
                    CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils.resolveCameraWifiVo(jsonObject);
                    // The camera Wi-Fi vo is stored even when null. The device-tagged copy is set
                    // and saved only for a non-null vo and is cleared otherwise.
                    ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
                    if (cWifiVo != null) {
                        cWifiVo.cUid = getDID(null);
                        ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
                        vHandler.sendEmptyMessage(SAVE_CAMERA_WIFI_MSG);
                    } else {
                        ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
                    }
                }
            } else {
                LogUtils.INSTANCE.d(TAG, "\u66ff\u6362\u56de\u8c03\u6570\u636e replaceCallData => jsonRet = null");
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
        }
    }

    protected boolean isBindCService = false;

    /**
     * 切换绑定/解绑 CameraService
     */
    private void toggleSBind() {
        // Exceptions from binding or unbinding are logged and the flag is left as it was.
        try {
            if (isBindCService) {
                if (cameraService != null) {
                    // Passes this class's name to the service before the connection is unbound.
                    cameraService.unbindSetNull(CameraConnWifiSpotActivity.class.getName());
                }
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
            } else {
                // 绑定服务
                Intent intent = new Intent();
                intent.setClass(mContext, CameraService.class);
                // The flag takes bindService's return value. onServiceConnected also sets it true
                // once the binder arrives.
                isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
        }
    }

    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.INSTANCE.i(TAG, "CameraConnWifiSpotActivity onServiceDisconnected => name: %s", name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.INSTANCE.i(TAG, "CameraConnWifiSpotActivity onServiceConnected => name: %s", name);
            // The service binder is cast directly to CameraService.ControllerBinder. Registering
            // this activity as the DAO routes search and status callbacks here. Commands 1000 and
            // 1002 are sent on every connect, which means every onStart.
            CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
            cameraService = cBinder.getCameraService();
            // 保持引用
            cameraService.setCameraConnWifiSpotDao(CameraConnWifiSpotActivity.this);
            isBindCService = true;
            CameraRequest.sendCommand(getDID(""), "1000");
            CameraRequest.sendCommand(getDID(""), "1002");
        }
    };

    /**
     * Case 0 carries link status from setPPPPMsgNotifyData, 11 comes from the search timer, 13
     * follows a matched search result, and 15 starts a search on the hotspot subnet.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bd = msg.getData();
                    int msgParam = bd.getInt("status_params");
                    bd.getString("status_did");
                    // 摄像机连接上
                    if (msgParam == 2) {
                        CameraConnectUtil.isConnectCamera = true;
                        LogUtils.INSTANCE.d(TAG, "\u8fde\u63a5\u6210\u529f conDid" + conDid);
                        aLDialog.cancelDialog();
                        NativeCaller.StopSearch();
                        if (conDid != null) {
                            CameraConnectUtil.isConnectWifiSpot = true;
                            ToastUtils.showToast(mContext, R.string.conn_wifispot_success);
                            finishResult();
                            conDid = null;
                        }
                    } else if (msgParam == 5
                            || msgParam == 3
                            || msgParam == 6
                            || msgParam == 7
                            || msgParam == 8
                            || msgParam == 4
                            || msgParam == 9
                            || msgParam == 10
                            || msgParam == 7
                            || msgParam == 4) {
                        LogUtils.INSTANCE.e(TAG, "\u8fd4\u56de\u72b6\u6001 msgParam =>" + msgParam);
                        // For a found camera, the first failure retries: reConnNumber goes from 0
                        // to 1, which passes the check, so the 25 s timer restarts and message 15
                        // searches again. A second failure makes it 2 and ends in connFail. The
                        // count is never reset during the activity's life.
                        if (conDid != null) {
                            conDid = null;
                            reConnNumber++;
                            if (reConnNumber <= 1) {
                                setSearchCameraTimer(true, false);
                                cameraHandler.sendEmptyMessage(15);
                            } else {
                                LogUtils.INSTANCE.d(TAG, "\u5c5e\u4e8e\u641c\u7d22\u8fc7,\u5e76\u4e14\u91cd\u8fde\u8d85\u8fc72\u6b21\u4ee5\u4e0a\u7684");
                                connFail();
                            }
                        } else {
                            LogUtils.INSTANCE.d(TAG, "\u5c5e\u4e8e\u672a\u641c\u7d22\u8fc7");
                            connFail();
                        }
                    }
                    break;
                case 11:
                    // The search timer ran out before a successful connection.
                    connFail();
                    break;
                case 13:
                    setSearchCameraTimer(false, false);
                    ToastUtils.showToast(mContext, R.string.conn_camera_hotspot_int_hint);
                    // Connects on a worker thread using the found IP, user "admin" and an empty
                    // password. The outcome returns through setPPPPMsgNotifyData as case 0.
                    new Thread(new StartCameraThread(getDID(""), "admin", "", conIp)).start();
                    break;
                case 15: {
                    // Works out the search mask from the IP the phone holds as hotspot. If it is
                    // outside the default range, which tryThread already searched, the current
                    // search stops and a new one runs on that mask. Otherwise this case does
                    // nothing.
                    String hsIp = wifiUtils.getHotspotAllotIp();
                    String hsMask = wifiUtils.getHotspotSplitIpMask("192.168.43.255", hsIp);
                    // 判断是否是 192.168.43网段
                    if (hsMask.indexOf("192.168.43") == -1) {
                        ToastUtils.showToast(mContext, R.string.search_camera_hotspot_int_hint);
                        NativeCaller.StopSearch();
                        NativeCaller.StartSearchByIp(hsMask);
                    }
                }
                break;
            }
        }
    };

    /**
     * 连接摄像机失败,提示并返回
     */
    public void connFail() {
        // Clears both connection flags so finishResult returns RESULT_CANCELED, after stopping the
        // search and the timer.
        aLDialog.cancelDialog();
        NativeCaller.StopSearch();
        setSearchCameraTimer(false, false);
        CameraConnectUtil.isConnectCamera = false;
        CameraConnectUtil.isConnectWifiSpot = false;
        // 则提示连接热点失败,重新返回
        ToastUtils.showToast(mContext, R.string.conn_wifispot_fail);
        finishResult();
    }

    /**
     * 倒计时搜索摄像机
     *
     * @param isOpen 是否开启倒计时
     */
    private void setCountdownTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (countDownTask != null) {
                    countDownTask.cancel();
                    countDownTask = null;
                }
            } catch (Exception e) {
            }
            countDown = 3;
            countDownTimer = new Timer();
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    vHandler.sendEmptyMessage(COUNT_DOWN_WHAT);
                }
            };
            countDownTimer.schedule(countDownTask, 0, 1000);
        } else {
            isAutoConn = true;
            accws_consume_tips_tv.setVisibility(View.INVISIBLE);
            try {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (countDownTask != null) {
                    countDownTask.cancel();
                    countDownTask = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 搜索摄像机超时计时器
     *
     * @param isOpen        是否开启
     * @param isOpenHotspot 是否刚开启热点
     */
    private void setSearchCameraTimer(boolean isOpen, boolean isOpenHotspot) {
        if (isOpen) {
            try {
                if (searchCameraTimer != null) {
                    searchCameraTimer.cancel();
                    searchCameraTimer = null;
                }
                if (searchCameraTask != null) {
                    searchCameraTask.cancel();
                    searchCameraTask = null;
                }
            } catch (Exception e) {
            }

            // Example: 40 000 ms right after the hotspot starts, 25 000 ms on a retry. The period
            // equals the delay, but the first tick's connFail cancels the timer.
            long checkTime = isOpenHotspot ? 40 * 1000 : 25 * 1000;

            searchCameraTimer = new Timer();
            searchCameraTask = new TimerTask() {
                public void run() {
                    try {
                        cameraHandler.sendEmptyMessage(11);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "setsearchCameraTimer - Error");
                    }
                }
            };
            searchCameraTimer.schedule(searchCameraTask, checkTime, checkTime);
        } else {
            try {
                if (searchCameraTimer != null) {
                    searchCameraTimer.cancel();
                    searchCameraTimer = null;
                }
                if (searchCameraTask != null) {
                    searchCameraTask.cancel();
                    searchCameraTask = null;
                }
            } catch (Exception e) {
            }
        }
    }
}
