/*
 * Switches a camera between joining a nearby Wi-Fi network (station) and broadcasting its own
 * hotspot (AP), then moves the phone onto the matching network and reconnects to the camera. After
 * the camera service binds, a timer polls the camera every 5 seconds for its Wi-Fi list, and the
 * camera's current settings are requested once. Commands sent from the list or the toggle are
 * answered through callBackFileLists, which posts to vHandler. vHandler moves the phone's Wi-Fi,
 * and wifiNewsCall waits for the target SSID, then starts a LAN search. setSearchResult and
 * cameraHandler then reconnect to the camera. Each step is guarded by a 20-second Wi-Fi timeout
 * and a 22-second camera timeout, and both lead to connFail and checkCameraState.
 */
package com.dralenex.veepai.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.WifiConnAdapter;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraWifiVo;
import com.dralenex.veepai.vo.WifiVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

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
import vstc2.camera.dao.CSettingStationDao;
import vstc2.nativecaller.NativeCaller;

/**
 * Registered with CameraService as its CSettingStationDao once bound, so search results, status
 * changes and command replies arrive through the overridden callbacks below.
 */
public class CSettingStationConnActivity extends BaseActivity implements CSettingStationDao, View.OnClickListener {

    private final String TAG = CSettingStationConnActivity.class.getSimpleName();
    private Context mContext;

    private ToggleButton acsc_wifi_togglebtn;
    private LinearLayout acsc_wmsg_linear;
    private TextView acsc_ssid_tv;
    private ImageView acsc_check_igview;
    private TextView acsc_hint_tv;
    private ListView acsc_listview;
    private View acsc_tline_view, acsc_bline_view;

    private WifiUtils wifiUtils;
    /**
     * Filled together with mapWifiVos, either by WifiUtils.getWifiEntitys from the phone's own
     * scan or by resolveCameraWifi from the camera's 1005 reply. The adapter is built on this same
     * list instance, so clicks index into it directly.
     */
    private ArrayList<WifiVo> listWifiVos = new ArrayList<>();
    private ConcurrentHashMap<String, String> mapWifiVos = new ConcurrentHashMap<>();
    private WifiConnAdapter wcAdapter;

    /**
     * AP-mode hotspot settings copied from the cached camera record by refCameraWifiVo. They are
     * sent with command 1107 and used by connApBeforeShareOp to join the hotspot, so they stay
     * null until the 1002 reply or a cached record fills them.
     */
    private String globleSSID = null, globlePwd = null, globleType = null;
    /**
     * isConnAPIng and isStationConnIng tell the Wi-Fi and camera callbacks which target is
     * pending. The two connect routines always set them to opposite values.
     */
    private boolean isConnAPIng = false;
    /**
     * Set only by setSearchResult on the first matching device. It is reset to null before every
     * command so that the next search may match again, and cameraHandler treats a non-null value
     * as proof that this screen started the reconnect.
     */
    private String conDid = null, conIp = null;
    private Dialog otherDialog;
    private Timer connWifiTimer, connCameraTimer;
    private TimerTask connWifiTask, connCameraTask;
    private Timer cameraWifiTimer;
    private TimerTask cameraWifiTask;
    private boolean isStationConnIng = false;
    /**
     * Network tapped in the list, whose SSID the Wi-Fi callback compares against in station mode.
     */
    private WifiVo cStation_WifiVo = null;
    /**
     * Network most recently added to the phone. Its networkId is filled in after addNetwork so
     * that the timeout branch can remove it.
     */
    private WifiConfiguration cWifiConfig = null;

    // Handler 消息标识
    private final int SAVE_CAMERA_WIFI_MSG = 8;
    /**
     * Message ids for vHandler. Replies from callBackFileLists are turned into these so that UI
     * work runs on the handler's thread.
     */
    private final int UPDATE_WIFI_LIST = 100;
    private static final int CHANGE_CAMERA_WIFI_CONNECT = 101;
    private final int UPDATE_SETTING_PARAM = 102;
    private final int SETTING_FAIL = 103;
    private final int SETTING_SUCCESS = 104;
    /**
     * Bundle key under which the tapped WifiVo is passed to the password screen.
     */
    public static final String STATION_WIFIVO_DATA = "stationWifiVo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initValues, because initValues sets the adapter on the list
        // view and checkHotspot writes to the SSID label. initListener comes last because
        // refCameraWifiVo may toggle those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csetting_station_conn);
        mContext = this;

        bHeadView = new BaseHeadView(this, 0);
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // isBindCService is false on the first start, so this binds CameraService. The call in
        // onStop takes the unbind branch.
        toggleSBind();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag read elsewhere while this screen is between onResume and onDestroy.
        MainActivity.isStayWifiOpActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling and the camera timeout stop before the unbind, so no timer keeps sending
        // commands through a service this screen no longer holds.
        setCameraWifiTimer(false);
        setConnCameraTimer(false);
        toggleSBind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any LAN search started by the Wi-Fi callback, since setSearchResult would no
        // longer be delivered here.
        NativeCaller.StopSearch();
        MainActivity.isStayWifiOpActivity = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void initViews() {
        acsc_wifi_togglebtn = (ToggleButton) findViewById(R.id.acsc_wifi_togglebtn);
        acsc_wmsg_linear = (LinearLayout) findViewById(R.id.acsc_wmsg_linear);
        acsc_ssid_tv = (TextView) findViewById(R.id.acsc_ssid_tv);
        acsc_check_igview = (ImageView) findViewById(R.id.acsc_check_igview);
        acsc_hint_tv = (TextView) findViewById(R.id.acsc_hint_tv);
        acsc_listview = (ListView) findViewById(R.id.acsc_listview);
        acsc_tline_view = findViewById(R.id.acsc_tline_view);
        acsc_bline_view = findViewById(R.id.acsc_bline_view);
    }

    public void initValues() {
        sqlOperate = new SqlIteOperate(mContext);
        bHeadView.setTitle(getString(R.string.conn_setting));
        aLDialog = new AppLoadingDialog(mContext);
        bHeadView.setHander(vHandler);

        // The Wi-Fi broadcast handler is attached only when the inherited isWifiListen flag is
        // set. Without it, wifiNewsCall never receives scan or connection messages.
        if (isWifiListen) {
            super.setWifiHandler(wifiNewsCall);
        }

        wifiUtils = new WifiUtils(mContext);
        wifiUtils.getWifiEntitys(listWifiVos, mapWifiVos);
        wcAdapter = new WifiConnAdapter(mContext, listWifiVos);
        // Marks the SSID the phone is currently on, so the adapter can tell it apart and a tap on
        // it is ignored.
        wcAdapter.setSSID(WifiUtils.getSSID(mContext));
        acsc_listview.setAdapter(wcAdapter);
        // Shows the camera's station SSID in the header when the camera is connected in that mode.
        checkHotspot();
    }

    public void initListener() {

        acsc_wifi_togglebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The ToggleButton has already flipped when onClick runs, so isChecked is the new
                // requested state.
                boolean isChecked = acsc_wifi_togglebtn.isChecked();
                // Turning the switch on only reveals the list and starts a phone scan. No command
                // goes to the camera until a network is picked.
                if (isChecked) {
                    toggleBtnCheckedChange(isChecked, true);
                } else {

                    // When WifiUtils.isConnectAphot reports true, or when no camera is connected,
                    // the panel is just hidden and no command is sent.
                    if (WifiUtils.isConnectAphot(mContext)) {
                        toggleBtnCheckedChange(isChecked, false);
                    } else {
                        if (!CameraConnectUtil.isConnectCamera) {
                            toggleBtnCheckedChange(false, false);
                        } else {
                            // Forces the switch back on while the confirm dialog is open. It only
                            // turns off when the user confirms the switch to AP mode.
                            toggleBtnCheckedChange(true, false);
                            otherDialog = DialogUtils.showDialogOperateNoTitle(mContext,
                                    new DialogCallBack() {

                                        @Override
                                        public void onSureClick() {

                                            toggleBtnCheckedChange(false, false);
                                            aLDialog.showDialog();
                                            conDid = null;

                                            // Command 1107 carries the AP ssid, authtype and psk
                                            // from the global fields. callBackFileLists maps a "0"
                                            // response to SETTING_SUCCESS and any other response
                                            // to SETTING_FAIL.
                                            CameraRequest.sendCommand(getDID(""), "1107", "ap_wifi_ssid",
                                                    globleSSID, "ap_wifi_authtype", globleType, "ap_wifi_wpa_psk",
                                                    globlePwd);

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }, getString(R.string.ap_revised_conn_tips, "\r\n"));

                        }
                    }
                }

            }
        });

        acsc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
                // A station change needs a live camera connection, so without one the user is only
                // offered the camera connection screen.
                if (!CameraConnectUtil.isConnectCamera) {

                    otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

                        @Override
                        public void onSureClick() {
                            LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接", new Object[0]);
                            mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
                                    CameraConnActivity.class));
                        }

                        @Override
                        public void onCancelClick() {
                            LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接", new Object[0]);
                        }
                    }, getString(R.string.camera_dropped_rconn_hint));

                } else {

                    WifiVo wVo = listWifiVos.get(pos);
                    String ssid = wVo.wSSID;
                    String cSSID = wcAdapter.getSSID();
                    // Tapping the network the adapter marks as current does nothing.
                    if (cSSID != null && cSSID.equals(ssid)) {
                        // 已连接的网络，不做处理
                    } else {
                        // Networks with wType 1 are sent to the camera straight away with an empty
                        // psk. Any other type opens the password screen with request code 1009,
                        // passing the WifiVo under STATION_WIFIVO_DATA.
                        if (wVo.wType == 1) {
                            cStation_WifiVo = wVo;
                            // When closeWifiApCheck(false) is true, the same 1106 command is sent
                            // only after a confirm dialog. Otherwise it goes out at once.
                            if (wifiUtils.closeWifiApCheck(false)) {
                                otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

                                    @Override
                                    public void onSureClick() {
                                        aLDialog.showDialog();
                                        conDid = null;
                                        // Command 1106 carries the station ssid, the authtype
                                        // string from WifiUtils.getWifiType, and the psk.
                                        // callBackFileLists turns a "0" response into
                                        // CHANGE_CAMERA_WIFI_CONNECT.
                                        CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid",
                                                cStation_WifiVo.wSSID, "sta_wifi_authtype",
                                                WifiUtils.getWifiType(cStation_WifiVo.wType), "sta_wifi_wpa_psk", "");
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }, getString(R.string.station_revised_conn_tips, "\r\n"));

                            } else {
                                aLDialog.showDialog();
                                conDid = null;
                                CameraRequest.sendCommand(getDID(""), "1106", "sta_wifi_ssid", cStation_WifiVo.wSSID,
                                        "sta_wifi_authtype", WifiUtils.getWifiType(cStation_WifiVo.wType),
                                        "sta_wifi_wpa_psk", "");
                            }

                        } else {
                            Intent intent = ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
                                    CSettingStationConnPwdActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(STATION_WIFIVO_DATA, wVo);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1009);
                        }

                    }

                }
            }

        });

        // Applies any cached camera settings as soon as listeners are set, before the service
        // delivers a fresh 1002 reply.
        refCameraWifiVo();

    }

    /**
     * Runs at start-up and again on UPDATE_SETTING_PARAM after each 1002 reply. When no
     * CameraWifiVo is cached, it leaves both the switch and the global fields unchanged.
     */
    private void refCameraWifiVo() {

        if (ProObjectUtils.INSTANCE.isCameraWifiVo()) {
            CameraWifiVo cwVo = ProObjectUtils.INSTANCE.cameraWifiVo;
            if (cwVo.isStation()) {
                // A camera already in station mode shows the list switched on and starts a phone
                // scan.
                toggleBtnCheckedChange(true, true);
            }
            globleSSID = cwVo.getAp_wifi_ssid();
            globlePwd = cwVo.getAp_wifi_wpa_psk();
            globleType = cwVo.getAp_wifi_authtype();

        }

    }

    /**
     * Single place that keeps the panel, the divider lines, the hint text and the switch state
     * consistent. isStartScan only matters when turning on.
     */
    private void toggleBtnCheckedChange(boolean isChecked, boolean isStartScan) {
        if (isChecked) {
            acsc_wmsg_linear.setVisibility(View.VISIBLE);
            acsc_listview.setVisibility(View.VISIBLE);
            // The divider lines are shown only once the list has entries. Turning off hides them
            // regardless.
            if (listWifiVos.size() != 0) {
                acsc_tline_view.setVisibility(View.VISIBLE);
                acsc_bline_view.setVisibility(View.VISIBLE);
            }
            acsc_hint_tv.setText(R.string.select_network);

            if (isStartScan) {
                wifiUtils.startScan();

            }

        } else {
            acsc_wmsg_linear.setVisibility(View.GONE);
            acsc_listview.setVisibility(View.GONE);
            acsc_tline_view.setVisibility(View.GONE);
            acsc_bline_view.setVisibility(View.GONE);

            acsc_hint_tv.setText(R.string.veepai_conn_wifi_function);

        }

        // Setting the state here lets callers override what the user tapped, as the confirm path
        // does.
        acsc_wifi_togglebtn.setChecked(isChecked);

    }

    /**
     * Phone-side half of the switch to AP mode. The flags and the stored mode are set first so
     * that the Wi-Fi callback recognises the coming connection as the AP target.
     */
    private void connApBeforeShareOp() {
        isConnAPIng = true;
        isStationConnIng = false;
        SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);

        CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));

        // The 20-second Wi-Fi timeout starts before the 5-second delay, so about 15 seconds remain
        // once the network is added.
        setConnWifiTimer(true);
        vHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Auth type "0" maps to config type 1, and any other string maps to 3. For
                // example, globleType "2" gives 3.
                cWifiConfig = wifiUtils.createWifiConfig(mContext, globleSSID, globlePwd, globleType.equals("0") ? 1
                        : 3);

                WifiConfiguration staticWifiConfig = wifiUtils.staticWifiConfig(globleSSID, globlePwd, globleType
                        .equals("0") ? 1 : 3);
                // A configuration returned by staticWifiConfig is preferred over the freshly
                // created one.
                if (staticWifiConfig != null) {
                    cWifiConfig = staticWifiConfig;
                }

                // The returned id is stored in the config so that the 1001 timeout branch can
                // remove this exact network.
                int netId = wifiUtils.addNetwork(cWifiConfig);
                cWifiConfig.networkId = netId;
                LogUtils.INSTANCE.d(TAG, "连接 netWork_Id : " + netId, new Object[0]);

            }
        }, 5000);
    }

    /**
     * Phone-side half of the switch to station mode. It joins the same network the camera was told
     * to join, so both can be found on one LAN.
     */
    private void connStationBeforeShareOp() {

        CameraUtils.INSTANCE.updateDeviceStatus(sqlOperate, getDID(""));

        // Polling stops so that 1004 and 1005 are not sent while the camera is changing networks.
        setCameraWifiTimer(false);
        if (!aLDialog.isShowing()) {
            aLDialog.showDialog();
        }
        cWifiConfig = wifiUtils.createWifiConfig(mContext, cStation_WifiVo.wSSID, cStation_WifiVo.wPwd,
                cStation_WifiVo.wType);
        int netId = wifiUtils.addNetwork(cWifiConfig);
        cWifiConfig.networkId = netId;

        LogUtils.INSTANCE.d(TAG, "无密码连接 netWork_Id : " + netId, new Object[0]);
        // The flags are set only after the network has been added. The Wi-Fi callback then
        // requires isStationConnIng and an SSID equal to cStation_WifiVo.
        isConnAPIng = false;
        isStationConnIng = true;
        setConnWifiTimer(true);

    }

    private Handler vHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // The header view was given this handler in initValues. This message id closes the
                // screen.
                case -9100:
                    finish();
                    break;
                case SAVE_CAMERA_WIFI_MSG:
                    // 保存摄像机AP热点数据
                    try {
                        CameraWifiVo cWifiVo = ProObjectUtils.INSTANCE.getCutCameraWifiAp();
                        if (cWifiVo != null) {
                            String cUID = getDID(null);
                            // Stored only when the cached record's cUid equals the current device
                            // id, so settings read for one camera are never saved under another.
                            if (cWifiVo.cUid != null && cUID != null && cWifiVo.cUid.equals(cUID)) {
                                SharePreferencesUtils.setString(mContext, "pref_ssid",
                                        cWifiVo.getAp_wifi_ssid());
                                SharePreferencesUtils.setString(mContext, "pref_wifi_pwd",
                                        cWifiVo.getAp_wifi_wpa_psk());
                                SharePreferencesUtils.setString(mContext, "pref_wifi_type",
                                        cWifiVo.getAp_wifi_authtype());

                            }

                        }

                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "SAVE_CAMERA_WIFI_MSG - Error", new Object[0]);
                    }
                    break;
                case UPDATE_WIFI_LIST:
                    try {
                        String json = (String) msg.obj;
                        // The JSON comes from the camera's 1005 reply and refills the same list
                        // the adapter shows, so notifyDataSetChanged is enough.
                        CameraJsonAnalyticalUtils.resolveCameraWifi(json, listWifiVos, mapWifiVos);
                        if (acsc_wifi_togglebtn.isChecked()) {
                            if (listWifiVos.size() != 0) {
                                acsc_tline_view.setVisibility(View.VISIBLE);
                                acsc_bline_view.setVisibility(View.VISIBLE);
                            }
                        }

                        wcAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "vHandler - UPDATE_WIFI_LIST", new Object[0]);
                    }
                    break;
                case CHANGE_CAMERA_WIFI_CONNECT:

                    // When closeWifiApCheck(true) reports the phone hotspot on, the handler waits
                    // 2 seconds, checks again, and sleeps a further 1.5 seconds if it is still on.
                    // It then enables Wi-Fi and joins the station network, so the worst case is
                    // about 3.5 seconds.
                    if (wifiUtils.closeWifiApCheck(true)) {
                        LogUtils.INSTANCE.d(TAG, "属于反向连接,正在关闭热点", new Object[0]);
                        vHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (wifiUtils.closeWifiApCheck(true)) {
                                    LogUtils.INSTANCE.d(TAG, "热点还是打开中(可能原因：当时属于开启热点中,无法进行关闭)", new Object[0]);
                                    try {
                                        Thread.sleep(1500);
                                    } catch (Exception e) {

                                    }
                                }
                                // Wifi is only re-enabled, and the station connect only started,
                                // while the activity is alive.
                                if (!isFinishing()) {
                                    if (wifiUtils != null) {
                                        wifiUtils.openWifi();
                                    }
                                    connStationBeforeShareOp();
                                }
                            }
                        }, 2000);

                    } else {
                        // No hotspot to clear, so Wi-Fi is enabled and the station join starts at
                        // once.
                        wifiUtils.openWifi();
                        connStationBeforeShareOp();
                    }
                    break;
                case UPDATE_SETTING_PARAM:

                    // Reapplies the camera settings that callBackFileLists just cached from a 1002
                    // reply.
                    refCameraWifiVo();

                    break;

                case SETTING_FAIL:
                    // The loading dialog is dismissed and nothing else changes. The flags and the
                    // switch keep their current values.
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, R.string.setting_fail);
                    break;
                case SETTING_SUCCESS:
                    // 摄像机已切换为AP模式，手机改连摄像机热点
                    if (wifiUtils.closeWifiApCheck(true)) {
                        LogUtils.INSTANCE.d(TAG, "属于反向连接,正在关闭热点", new Object[0]);
                        vHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (wifiUtils.closeWifiApCheck(true)) {
                                    LogUtils.INSTANCE.d(TAG, "热点还是打开中(可能原因：当时属于开启热点中,无法进行关闭)", new Object[0]);
                                    try {
                                        Thread.sleep(1500);
                                    } catch (Exception e) {

                                    }
                                }
                                if (!isFinishing()) {
                                    if (wifiUtils != null) {
                                        wifiUtils.openWifi();
                                    }
                                    connApBeforeShareOp();
                                }
                            }
                        }, 2000);


                    } else {
                        wifiUtils.openWifi();
                        connApBeforeShareOp();
                    }
                    break;

            }
        }
    };

    private Handler wifiNewsCall = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

                case 102:
                    LogUtils.INSTANCE.d(TAG, "wifi强度变化", new Object[0]);
                    break;

                case 103:
                    LogUtils.INSTANCE.d(TAG, "wifi认证错误", new Object[0]);
                    break;

                case 105:
                    LogUtils.INSTANCE.d(TAG, "wifi已打开", new Object[0]);
                    break;

                case 106:
                    LogUtils.INSTANCE.d(TAG, "wifi正在打开", new Object[0]);
                    break;
                case 107:
                    LogUtils.INSTANCE.d(TAG, "wifi已关闭", new Object[0]);
                    // When Wi-Fi goes off, the header is refreshed from the hotspot and camera
                    // state.
                    checkHotspot();
                    break;
                case 108:
                    LogUtils.INSTANCE.d(TAG, "wifi正在关闭", new Object[0]);
                    // Treated the same as a connection timeout. It posts 1001 immediately instead
                    // of waiting for the 20-second timer.
                    wifiNewsCall.sendEmptyMessage(1001);
                    break;
                case 109:
                    LogUtils.INSTANCE.d(TAG, "wifi状态未知", new Object[0]);
                    break;
                case 101:
                    LogUtils.INSTANCE.d(TAG, "wifi扫描结束", new Object[0]);
                    // After a phone scan, the current SSID and the list are rebuilt from
                    // WifiUtils, and the dividers are shown only if the switch is on and the list
                    // is not empty.
                    wcAdapter.setSSID(WifiUtils.getSSID(mContext));
                    wifiUtils.getWifiEntitys(listWifiVos, mapWifiVos);

                    wcAdapter.setListWifiVos(listWifiVos);
                    if (acsc_wifi_togglebtn.isChecked()) {
                        if (listWifiVos.size() != 0) {
                            acsc_tline_view.setVisibility(View.VISIBLE);
                            acsc_bline_view.setVisibility(View.VISIBLE);
                        }
                    }
                    wcAdapter.notifyDataSetChanged();
                    break;
                case 110:
                    LogUtils.INSTANCE.d(TAG, "wifi连接成功", new Object[0]);
                    String ssid = (String) msg.obj;
                    // Appending "" turns a null SSID into the text "null" rather than passing null
                    // to setText.
                    acsc_ssid_tv.setText(ssid + "");
                    acsc_check_igview.setVisibility(View.VISIBLE);
                    wcAdapter.setSSID(ssid);
                    wcAdapter.notifyDataSetChanged();

                    // isConnAPIng是表示要连接AP，isStationConnIng是代表要连接staion
                    // 若即将连接的为Station,才这样操作，不然影响执行应有操作
                    if (!isConnAPIng && isStationConnIng && cStation_WifiVo != null
                            && cStation_WifiVo.wSSID.equals(ssid) && acsc_wifi_togglebtn.isChecked()) {
                        LogUtils.INSTANCE.d(TAG, "连接成功 staion mode:" + ssid, new Object[0]);
                        // Both paths stop the Wi-Fi timeout, start a LAN search for
                        // setSearchResult and arm the 22-second camera timeout.
                        setConnWifiTimer(false);
                        NativeCaller.StartSearch();
                        setConnCameraTimer(true);
                    } else if (isConnAPIng && !isStationConnIng) {
                        // 将要连接AP
                        if (ssid != null && globleSSID != null && ssid.equals(globleSSID)) {
                            if (!acsc_wifi_togglebtn.isChecked()) {
                                setConnWifiTimer(false);
                                SharePreferencesUtils
                                        .setString(mContext, "pref_ssid", globleSSID);
                                NativeCaller.StartSearch();
                                setConnCameraTimer(true);
                            }
                        }
                    }
                    break;

                case 111:
                    LogUtils.INSTANCE.d(TAG, "wifi连接中", new Object[0]);
                    break;

                case 112:
                    LogUtils.INSTANCE.d(TAG, "wifi连接断开", new Object[0]);
                    // Clears the connected-network marks. The list itself is redrawn on the next
                    // notify.
                    acsc_ssid_tv.setText("");
                    acsc_check_igview.setVisibility(View.GONE);
                    wcAdapter.setSSID("");

                    break;

                case 113:
                    LogUtils.INSTANCE.d(TAG, "wifi连接暂停、延迟", new Object[0]);
                    break;
                case 114:
                    LogUtils.INSTANCE.d(TAG, "wifi连接未知", new Object[0]);
                    break;
                case 104:
                    LogUtils.INSTANCE.d(TAG, "wifi连接未知错误", new Object[0]);
                    break;

                case 1001:
                    LogUtils.INSTANCE.d(TAG, "wifi连接超时", new Object[0]);
                    // Removes the network added by the connect routine. Then connFail stops both
                    // timers and checkCameraState may show the reconnect prompt.
                    wifiUtils.removeWifiConfig(cWifiConfig);

                    connFail();
                    checkCameraState();
                    break;

            }

        };
    };

    /**
     * Only fills the header. When the camera is not connected, closeWifiApCheck(false) is false,
     * or no station settings are cached, the labels keep whatever they showed before.
     */
    private void checkHotspot() {
        // 判断是否打开热点
        if (CameraConnectUtil.isConnectCamera) {
            if (wifiUtils.closeWifiApCheck(false)) {
                CameraWifiVo cwVo = ProObjectUtils.INSTANCE.cameraWifiVo;
                if (cwVo != null) {

                    if (cwVo.isStation()) {
                        String ssid = cwVo.getSta_wifi_ssid();
                        acsc_ssid_tv.setText(ssid);
                        acsc_check_igview.setVisibility(View.VISIBLE);

                        wcAdapter.setSSID(ssid);
                    }
                }
            }
        }

    }

    /**
     * Accepts the first result whose device id equals this screen's camera while conDid is null.
     * Later results, and results for other devices, are only logged.
     */
    @Override
    public void setSearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr,
                                int port) {
        LogUtils.INSTANCE.i(TAG, "setSearchResult-> \t" + "strDeviceID:" + strDeviceID + "\t" + "cameraType:"
                + cameraType + "\t" + "strName:" + strName, new Object[0]);
        if (conDid == null && getDID("").equals(strDeviceID)) {
            LogUtils.INSTANCE.d("TAG", "开始添加" + strDeviceID, new Object[0]);
            conDid = strDeviceID;
            conIp = strIpAddr;

            // The camera timeout and the search stop before the connection starts, so the
            // 22-second timer does not fire while the handshake runs.
            setConnCameraTimer(false);

            NativeCaller.StopSearch();
            // cameraHandler then starts StartCameraThread with user "admin" and an empty password.
            cameraHandler.sendEmptyMessage(13);
        }

    }

    /**
     * Forwards each status notice to cameraHandler, with msgType as what and the param and device
     * id in the bundle. Only msgType 0, 12 and 13 are handled there.
     */
    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        Message msg = cameraHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("status_params", param);
        bundle.putString("status_did", did);
        msg.what = msgType;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private Handler cameraHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0: {
                    Bundle bundle = msg.getData();
                    int msgParam = bundle.getInt("status_params");
                    bundle.getString("status_did");

                    // Status 2 marks the camera connected. Finishing or the success toast happen
                    // only when conDid is set, which means this screen's search produced the
                    // connection.
                    if (msgParam == 2) {
                        CameraConnectUtil.isConnectCamera = true;

                        LogUtils.INSTANCE.d(TAG, "连接成功 conDid" + conDid, new Object[0]);
                        aLDialog.cancelDialog();
                        setConnCameraTimer(false);
                        if (conDid != null) {
                            conDid = null;
                            // In station mode, the stored mode becomes true and the screen closes.
                            // In AP mode, the mode is stored as false, both flags are cleared and
                            // the screen stays open.
                            if (isStationConnIng) {
                                SharePreferencesUtils.setBoolean(mContext,
                                        "pref_device_connected_mode", true);
                                ToastUtils.showToast(mContext, R.string.conn_station_success);
                                finish();
                            } else if (isConnAPIng) {
                                SharePreferencesUtils.setBoolean(mContext,
                                        "pref_device_connected_mode", false);
                                isStationConnIng = false;
                                isConnAPIng = false;
                                ToastUtils.showToast(mContext, R.string.conn_ap_success);


                            }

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
                        // Each listed status counts as a failed connection: the timers stop and
                        // the camera's online state is rechecked. Any status not listed is
                        // ignored.
                        LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam, new Object[0]);
                        connFail();
                        checkCameraState();

                    }

                    break;
                }
                case 13:
                    // Started on a new thread so the handler's thread is not blocked by the
                    // connect call.
                    new Thread(new StartCameraThread(getDID(""), "admin", "")).start();
                    break;

                case 12:
                    // 连接超时
                    connFail();
                    checkCameraState();
                    break;

            }

        }

        ;

    };

    @Override
    public void callBackFileLists(String ret) {
        // replaceCallData can yield null, and then the reply is only logged. Missing keys or bad
        // JSON throw, and the catch below only logs them.
        String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
        LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", new Object[]{ret, jsonRet});
        try {
            if (jsonRet != null) {
                JSONObject jsonObject = new JSONObject(jsonRet);
                String cmd = jsonObject.getString("cmd");
                LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd, new Object[0]);
                // Replies to 1004 are received but produce no action here.
                if (cmd.equals("1004")) {
                } else if (cmd.equals("1005")) {
                    String json = jsonObject.getString("json");
                    Message msg = new Message();
                    msg.what = UPDATE_WIFI_LIST;
                    msg.obj = json;
                    vHandler.sendMessage(msg);
                } else if (cmd.equals("1106")) {
                    String response = jsonObject.getString("response");
                    // Only response "0" counts as accepted for station mode; any other value is
                    // reported as a failed setting.
                    if (response.equals("0")) {
                        vHandler.sendEmptyMessage(CHANGE_CAMERA_WIFI_CONNECT);

                    } else {
                        vHandler.sendEmptyMessage(SETTING_FAIL);
                    }
                } else if (cmd.equals("1107")) {
                    String response = jsonObject.getString("response");
                    if (response.equals("0")) {
                        vHandler.sendEmptyMessage(SETTING_SUCCESS);

                    } else {
                        vHandler.sendEmptyMessage(SETTING_FAIL);

                    }
                } else if (cmd.equals("1002")) {
                    // A parsed record is cached and reapplied through UPDATE_SETTING_PARAM, then
                    // stamped with the device id and saved as the AP record through
                    // SAVE_CAMERA_WIFI_MSG. A parse result of null clears the saved AP record.
                    CameraWifiVo cWifiVo = CameraJsonAnalyticalUtils.resolveCameraWifiVo(jsonObject);
                    if (cWifiVo != null) {
                        ProObjectUtils.INSTANCE.setCameraWifiVo(cWifiVo);
                        vHandler.sendEmptyMessage(UPDATE_SETTING_PARAM);

                        // 设置摄像机AP热点数据
                        cWifiVo.cUid = getDID(null);
                        ProObjectUtils.INSTANCE.setCutCameraWifiAp(cWifiVo);
                        vHandler.sendEmptyMessage(SAVE_CAMERA_WIFI_MSG);

                    } else {
                        ProObjectUtils.INSTANCE.setCutCameraWifiAp(null);
                    }
                }
            } else {
                LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null", new Object[0]);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error", new Object[0]);
        }
    }

    /**
     * 是否已绑定摄像机服务
     */
    protected boolean isBindCService = false;

    /**
     * The connection sets isBindCService itself as well. toggleSBind has already set it from
     * bindService's return value.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.INSTANCE.i(TAG, "CSettingStationConnActivity onServiceDisconnected => name: %s", new Object[]{name});
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.INSTANCE.i(TAG, "CSettingStationConnActivity onServiceConnected => name: %s", new Object[]{name});
            CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
            cameraService = cBinder.getCameraService();
            // Registration comes before the 1002 request, whose reply this class handles in
            // callBackFileLists.
            cameraService.setCSettingStationDao(CSettingStationConnActivity.this);
            isBindCService = true;
            // Polling starts immediately: the first 1004 and 1005 go out now, then every 5
            // seconds.
            setCameraWifiTimer(true);

            CameraRequest.sendCommand(getDID(""), "1002");

            checkCameraState();

        }
    };
    protected CameraService cameraService;

    /**
     * Binds on onStart and unbinds on onStop, using isBindCService to pick the branch. It is set
     * as soon as the bind request is accepted, so a stop before the connection arrives still
     * unbinds.
     */
    private void toggleSBind() {
        try {
            // cameraService can still be null if the stop comes before onServiceConnected. In that
            // case only unbindService runs.
            if (isBindCService) {
                if (cameraService != null) {
                    cameraService.unbindSetNull(CSettingStationConnActivity.class.getName());
                }
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, CameraService.class);
                // bindService's return value becomes the flag. A refused bind leaves it false, so
                // the next toggle tries to bind again.
                isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
            }

        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error", new Object[0]);
        }

    }

    /**
     * Shared failure cleanup. It stops both connection timers but not the 5-second polling timer.
     */
    public void connFail() {
        aLDialog.cancelDialog();
        setConnWifiTimer(false);
        setConnCameraTimer(false);

    }

    public void checkCameraState() {
        // A return of -1 from checkOnLineMethod means the camera is treated as offline. Any other
        // value leaves the screen as it is.
        int agent = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
        if (agent == -1) {
            // 这时因为摄像机掉线，是连接不上的
            if (otherDialog != null && otherDialog.isShowing()) {
                otherDialog.dismiss();
            }
            aLDialog.cancelDialog();

            CameraConnectUtil.isConnectCamera = false;


            // The connected flag and the stored mode are both cleared, so list taps offer
            // reconnecting instead of sending commands.
            SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
            otherDialog = DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

                @Override
                public void onSureClick() {
                    LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接", new Object[0]);
                    mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext,
                            CameraConnActivity.class));

                }

                @Override
                public void onCancelClick() {
                    LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接", new Object[0]);

                }
            }, getString(R.string.camera_dropped_rconn_hint));

        }

    }

    /**
     * Opening always cancels any earlier timer and task first, so at most one poller runs. Closing
     * with nothing open does nothing.
     */
    private void setCameraWifiTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (cameraWifiTimer != null) {
                    cameraWifiTimer.cancel();
                    cameraWifiTimer = null;
                }
                if (cameraWifiTask != null) {
                    cameraWifiTask.cancel();
                    cameraWifiTask = null;
                }
            } catch (Exception e1) {

            }
            cameraWifiTimer = new Timer();
            cameraWifiTask = new TimerTask() {
                @Override
                public void run() {
                    try {

                        CameraRequest.sendCommand(getDID(""), "1004");
                        CameraRequest.sendCommand(getDID(""), "1005");// 获取周围wifi列表

                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "setConnCameraTimer - Error", new Object[0]);
                    }
                }
            };
            // First run at 0 ms, then every 5000 ms. For example, 20 seconds of polling sends each
            // command 5 times: at 0, 5, 10, 15 and 20 seconds.
            cameraWifiTimer.schedule(cameraWifiTask, 0, 5000);
        } else {
            try {
                if (cameraWifiTimer != null) {
                    cameraWifiTimer.cancel();
                    cameraWifiTimer = null;
                }
                if (cameraWifiTask != null) {
                    cameraWifiTask.cancel();
                    cameraWifiTask = null;
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Wi-Fi connection timeout. Reopening restarts the count, and closing it is the only way to
     * stop the repeats.
     */
    private void setConnWifiTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (connWifiTimer != null) {
                    connWifiTimer.cancel();
                    connWifiTimer = null;
                }
                if (connWifiTask != null) {
                    connWifiTask.cancel();
                    connWifiTask = null;
                }
            } catch (Exception e1) {

            }
            connWifiTimer = new Timer();
            connWifiTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        LogUtils.INSTANCE.d(TAG, "Wifi 连接超时", new Object[0]);
                        wifiNewsCall.sendEmptyMessage(1001);

                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "setConnWifiTimer - Error", new Object[0]);
                    }
                }
            };
            // The first fire is at 20000 ms and it repeats every 20000 ms. Opened at t=0, it posts
            // 1001 at 20 s, 40 s and so on, until connFail or a matching connection closes it.
            connWifiTimer.schedule(connWifiTask, 20000, 20000);
        } else {
            try {
                if (connWifiTimer != null) {
                    connWifiTimer.cancel();
                    connWifiTimer = null;
                }
                if (connWifiTask != null) {
                    connWifiTask.cancel();
                    connWifiTask = null;
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Camera connection timeout, set up like the Wi-Fi one. Each fire posts 12 to cameraHandler,
     * which runs connFail and closes this timer.
     */
    private void setConnCameraTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (connCameraTimer != null) {
                    connCameraTimer.cancel();
                    connCameraTimer = null;
                }
                if (connCameraTask != null) {
                    connCameraTask.cancel();
                    connCameraTask = null;
                }
            } catch (Exception e1) {

            }
            connCameraTimer = new Timer();
            connCameraTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        LogUtils.INSTANCE.d(TAG, "设备 连接超时", new Object[0]);
                        cameraHandler.sendEmptyMessage(12);

                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "setConnCameraTimer - Error", new Object[0]);
                    }
                }
            };
            // 22000 ms gives the camera search and handshake 22 seconds after the phone has joined
            // the target network.
            connCameraTimer.schedule(connCameraTask, 22000, 22000);
        } else {
            try {
                if (connCameraTimer != null) {
                    connCameraTimer.cancel();
                    connCameraTimer = null;
                }
                if (connCameraTask != null) {
                    connCameraTask.cancel();
                    connCameraTask = null;
                }
            } catch (Exception e) {

            }
        }

    }

}
