/*
 * Lets the user switch the camera's video resolution between two fixed choices, 720P and 1080P,
 * shown as a list whose selected row starts from the resolution cached in ProObjectUtils. The
 * activity binds to CameraService in onStart and unbinds in onStop; once connected, it registers
 * itself as the service's CSettingQualityDao so that command replies reach callBackFileLists and
 * connection status reaches setPPPPMsgNotifyData. Tapping an unselected row sends a "1109"
 * resolution command and shows a loading dialog, and the reply is turned into a message on
 * vHandler, which on success updates the selection and the cache. Connection status goes through
 * cameraHandler and can trigger an online check that offers to reconnect.
 */
package com.dralenex.veepai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.CSettingParamsAdapter;
import com.dralenex.veepai.item.CSettingParamsItem;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AdjustHeightListView;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.CSettingQualityDao;

/**
 * @describe 设置界面 - 设置画质界面.
 */
public class CSettingQualityActivity extends BaseActivity implements CSettingQualityDao, View.OnClickListener {

    private Context mContext;
    private final String TAG = CSettingQualityActivity.class.getSimpleName();

    /** view */
    private AdjustHeightListView asq_listview;
    private CSettingParamsAdapter cspAdapter;

    /** value */
    private ArrayList<CSettingParamsItem> listCSParams = new ArrayList<CSettingParamsItem>();
    /**
     * cPos is the row of the resolution currently applied, 0 for 720P and 1 for 1080P. uPos holds
     * the row requested but not yet confirmed, and it is copied into cPos only when the reply
     * reports success.
     */
    private int cPos = 0;
    private int uPos = 0;
    /**
     * Set while a resolution command waits for its reply, so a second tap in that time only shows
     * a wait toast and at most one request is outstanding. It is cleared on success, on failure,
     * or when checkCameraState finds the camera offline.
     */
    private boolean isUpdateIng = false;
    /** 网络数据处理 */
    private final int SETTING_FAIL = 300;
    private final int SETTING_SUCCESS = 301;
    /**
     * Also handed to the head view in initValues, which is how the -9100 back message arrives. The
     * switch runs after super.dispatchMessage for every message, and unknown codes fall through
     * untouched.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                /** Head 返回点击 */
                case -9100:
                    finish();
                    break;
                /** 设置失败 */
                case SETTING_FAIL:
                    ToastUtils.showToast(mContext, R.string.setting_fail);
                    isUpdateIng = false;
                    /** loading dialog */
                    aLDialog.cancelDialog();
                    break;
                /** 设置成功 */
                case SETTING_SUCCESS:
                    ToastUtils.showToast(mContext, R.string.setting_success);
                    isUpdateIng = false;
                    // On success the pending row becomes current, the adapter redraws the
                    // highlight, and the cached camera state gets the row's value. For example,
                    // confirming 1080P stores "1", so getCSettingPos picks row 1 next time.
                    cPos = uPos;
                    cspAdapter.setPos(cPos);
                    cspAdapter.notifyDataSetChanged();
                    ProObjectUtils.INSTANCE.cameraStateVo.setResolution(listCSParams.get(cPos).csParams);
                    /** loading dialog */
                    aLDialog.cancelDialog();
                    break;
            }
        }
    };

    /** base method */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csetting_quality);
        mContext = this;

        /** 初始化Head */
        bHeadView = new BaseHeadView(this, 0);
        /** 初始化 */
        initViews();
        /** 初始化数据 */
        initValues();
        /** 初始化监听器 */
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /** 绑定服务 */
        toggleSBind();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        /** 移除绑定服务 */
        toggleSBind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the activity, and returning true consumes the key so the default
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /** init method */
    /** 初始化 */
    public void initViews() {
        asq_listview = (AdjustHeightListView) findViewById(R.id.asq_listview);
    }

    /** 初始化数据 */
    public void initValues() {
        /** 标题 */
        bHeadView.setTitle(getString(R.string.quality_setting));

        /** loading dialog */
        aLDialog = new AppLoadingDialog(mContext);

        /** 初始化Head数据处理Handle */
        bHeadView.setHander(vHandler);

        /** 获取设置标志位 */
        getCSettingPos();

        // List order fixes the row indexes: 0 is 720P and 1 is 1080P, matching the values
        // getCSettingPos assigns to cPos.
        listCSParams.clear();
        listCSParams.add(getCSettingParams(0));
        listCSParams.add(getCSettingParams(1));

        cspAdapter = new CSettingParamsAdapter(mContext, listCSParams, cPos);
        asq_listview.setAdapter(cspAdapter);
    }

    /** 初始化监听器 */
    public void initListener() {
        asq_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
                // A tap on the already-applied row does nothing, so no command is sent for an
                // unchanged resolution.
                if (cPos != pos) {
                    if (isUpdateIng) {
                        ToastUtils.showToast(mContext, R.string.wait_before_op_result);
                    } else {
                        uPos = pos;
                        isUpdateIng = true;
                        /** loading dialog */
                        aLDialog.show();
                        // The value sent is the row's csParams, "2" for 720P or "1" for 1080P. The
                        // loading dialog stays up until vHandler or checkCameraState cancels it.
                        CameraRequest.sendGoableCommand(getDID(""), "1109", "resolution", listCSParams.get(pos).csParams);
                    }
                }
            }

        });
    }

    /** inner method */
    /** 根据分辨率实例化类 */
    private CSettingParamsItem getCSettingParams(int pos) {
        CSettingParamsItem item = null;
        // Any pos other than 0 or 1 leaves item null, and null is returned.
        switch (pos) {
            case 0:
                item = new CSettingParamsItem("720P", "2");
                break;
            case 1:
                item = new CSettingParamsItem("1080P", "1");
                break;
        }
        return item;
    }

    /** 获取分辨率 */
    private void getCSettingPos() {
        String quality;
        // Only the exact string "1" selects the 1080P row; null, "2", any other value, or a
        // missing camera state all fall back to row 0.
        if (ProObjectUtils.INSTANCE.isCameraStateVo()) {
            quality = ProObjectUtils.INSTANCE.cameraStateVo.getResolution();
            if (quality != null && quality.equals("1")) {
                cPos = 1;
            } else {
                cPos = 0;
            }
        } else {
            cPos = 0;
        }
    }

    /** callback method */
    /** 设置摄像头信息 */
    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        // Repackages the status into a Bundle under the keys cameraHandler reads back, so the
        // handling runs on that handler's thread; msgType becomes msg.what.
        Message msg = cameraHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("status_params", param);
        bundle.putString("status_did", did);
        msg.what = msgType;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /** 反馈消息列表 */
    @Override
    public void callBackFileLists(String ret) {
        // The raw reply is passed through replaceCallData, and a null result is only logged. If
        // "cmd" or "response" is missing, getString throws, the error is logged, no message is
        // posted, and isUpdateIng stays set.
        String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
        LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
        try {
            if (jsonRet != null) {
                JSONObject jsonObject = new JSONObject(jsonRet);
                String cmd = jsonObject.getString("cmd");
                LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
                if (cmd.equals("1109")) {
                    String jRet = jsonObject.getString("response");
                    // Only a response of "-1" counts as failure; any other value for command
                    // "1109" is treated as success.
                    if (jRet.equals("-1")) {
                        vHandler.sendEmptyMessage(SETTING_FAIL);
                    } else {
                        vHandler.sendEmptyMessage(SETTING_SUCCESS);
                    }
                }
            } else {
                LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
        }
    }

    /**
     * Stays null until onServiceConnected fills it from the binder, so toggleSBind checks it
     * before use.
     */
    protected CameraService cameraService;

    protected boolean isBindCService = false;
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
            // Registering this activity as the quality DAO is what routes the service's replies
            // into callBackFileLists. The camera state is checked as soon as the connection
            // exists.
            CameraService.ControllerBinder cBinder = (CameraService.ControllerBinder) service;
            cameraService = cBinder.getCameraService();
            cameraService.setCSettingQualityDao(CSettingQualityActivity.this);
            isBindCService = true;
            /** 校正摄像头状态 */
            checkCameraState();
        }
    };

    /** 绑定服务 */
    private void toggleSBind() {
        try {
            // Called from both onStart and onStop, so the flag decides whether to bind or unbind.
            // isBindCService is set as soon as the bind request is accepted, so a stop before the
            // connection arrives still unbinds.
            if (isBindCService) {
                if (cameraService != null) {
                    cameraService.unbindSetNull(CSettingQualityActivity.class.getName());
                }
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, CameraService.class);
                // The flag takes bindService's result, so it is false when the bind request is
                // refused.
                isBindCService = mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            // Any exception from binding or unbinding is only logged, and the flag keeps whatever
            // value it had reached.
            LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
        }
    }

    private Handler cameraHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bd = msg.getData();
                    // 摄像机状态
                    int msgParam = bd.getInt("status_params");
                    bd.getString("status_did");
                    // Status 2 sets the shared connected flag, each value in the list below
                    // triggers a recheck through checkCameraState, and any other value is ignored.
                    if (msgParam == 2) {
                        CameraConnectUtil.isConnectCamera = true;
                    } else if (msgParam == 5 || msgParam == 3 || msgParam == 6
                            || msgParam == 7 || msgParam == 8 || msgParam == 4
                            || msgParam == 9 || msgParam == 10 || msgParam == 7
                            || msgParam == 4) {
                        /** status 返回非正常情况 */
                        LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
                        /** 校正摄像头状态 */
                        checkCameraState();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 校正摄像头状态 */
    public void checkCameraState() {
        // A result of -1 is the only case handled. Any pending request is abandoned, the dialog is
        // closed, and the connected state is cleared both in memory and in shared preferences
        // before the reconnect prompt appears.
        int onLineState = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
        if (onLineState == -1) {
            aLDialog.cancelDialog();
            isUpdateIng = false;
            CameraConnectUtil.isConnectCamera = false;
            SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
            DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

                @Override
                public void onSureClick() {
                    // 重新连接摄像头
                    LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接");
                    // Confirming opens CameraConnActivity through ProIntentUtils; cancelling only
                    // logs, and the user stays on this screen.
                    mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
                }

                @Override
                public void onCancelClick() {
                    // 断开连接
                    LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接");
                }
            }, getString(R.string.camera_dropped_rconn_hint));
        }
    }
}
