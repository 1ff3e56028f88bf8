/*
 * Runs the page for setting a second-step password, with three inputs: the new password, its
 * confirmation and a verification code. When the page starts it asks the server for a code; a
 * confirmed send starts a background counting thread. That thread posts a tick each second to
 * timerHandler, which keeps the resend link disabled for 120 seconds. The header's submit message
 * also reaches timerHandler, which validates the inputs and posts them. The network callback turns
 * each reply into a private message code for resultHandler, which updates the UI, saves the user's
 * email or phone on success and closes the registered activities.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.TimerObj;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * <p>
 * <b>安全设置的二次认证密码设置页面</b>
 * <p>
 * <p>
 * 1.设置密码<br>
 * 2.确认密码<br>
 * 3.验证码<br>
 * 4.重新发送
 */
public class WInputCodeSecretSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private final String TAG = "WInputCodeSecretSettingActivity";
    // 输入的新密码
    private EditText mEtNewPwd;
    // 确认密码
    private EditText mEtConfirmPwd;
    // 验证码
    private EditText mEtCheckCode;
    // 发送验证码
    private TextView mTvSendCode;
    // 输入的密码与验证码
    private String newpwd, confirmpwd, checkcode;
    // 是否允许请求验证码；倒计时线程是否运行
    boolean isRequest = true, isRunThread = false;
    // 倒计时
    private TimerObj timerObj;
    /**
     * What-code of the one-second ticks that timerRunnable posts to timerHandler; each tick
     * rewrites the resend label from elapsedSeconds.
     */
    private static final int TIME_HINT_WHAT = 200;
    private Context mContext;
    private AppManager appManager;

    /**
     * These codes are private to resultHandler: requestCallBack maps the request id and the server
     * statusCode onto one of them, so all UI work happens inside that handler.
     */
    private final int CODE_SUCCESS = 1000;
    private final int CODE_FAILURE = 1001;
    private final int REQUEST_FAILURE = 1002;
    private final int SETTING_SUCCESS = 1003;
    private final int SETTING_FAILURE = 1004;

    private final int USER_EXIST = 1005; // 用户已存在
    private final int SEND_ON_LINE = 1006; // 发送在线
    private final int SEND_FREQUENT = 1007; // 发送太频繁
    private final int CHECKCODE_ERROR = 1008; // 验证码错误
    private final int CODE_EXPIRES = 1009; // 验证码过期
    private final int USER_NO_EXIST = 10010; // 用户不存在

    /**
     * Posted by timerRunnable once its loop ends, so the resend link is turned back on however
     * isRunThread came to be cleared.
     */
    private final static int STOP_TIME = -2000;


    /**
     * One flag per input, true while that field holds text; submit is enabled only while all three
     * are true, and any field becoming empty disables it again.
     */
    private boolean mEtNewPwdFlag, mEtConfirmPwdFlag, mEtCheckCodeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsecretsetting);
        mContext = this;
        // timerHandler and the other handler fields already exist here, because field initialisers
        // run before onCreate.
        bHeadView = new BaseHeadView(this, 5);
        aLDialog = new AppLoadingDialog(mContext);
        appManager = AppManager.getAppManager();
        // Registering the page here lets the success path close it, together with the rest of the
        // list, through finishAllListActivity.
        appManager.addActivityToList(this);
        // Views must be found before initListener attaches watchers and the click listener to
        // them.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first show and again on every return to the page, but sendCode only
        // sends while isRequest is true and clears it, so later starts do nothing until the resend
        // link sets it again.
        sendCode();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown thread checks this flag each pass, so it leaves its loop after its current
        // one-second sleep.
        isRunThread = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back always closes the page and consumes the event; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.awss_send_code:
                // The link is only clickable once the countdown has stopped; re-arming isRequest
                // lets sendCode through once more.
                isRequest = true;
                sendCode();
                break;

            default:
                break;
        }
    }

    public void initViews() {
        mTvSendCode = (TextView) findViewById(R.id.awss_send_code);
        mEtNewPwd = (EditText) findViewById(R.id.awss_newpwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.awss_confirmpwd);
        mEtCheckCode = (EditText) findViewById(R.id.awss_checkcode);
    }

    public void initValues() {
        bHeadView.setSubmitTitle(getString(R.string.confirm));
        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
        // Submit starts disabled and in the faded colour; only the three text watchers turn it on.
        bHeadView.setSubmitTextEnable(false);
        bHeadView.setTypeDiff();
        bHeadView.setTitle(getString(R.string.secret_setting));
        // The same handler goes to both the header and TimerObj, so besides countdown ticks it
        // receives whatever they send, such as the -9105 submit message.
        bHeadView.setHander(timerHandler);
        timerObj = new TimerObj(timerHandler);
    }

    public void initListener() {
        mTvSendCode.setOnClickListener(this);
        // Each watcher sets its own flag and enables submit only when the other two are already
        // set. For example, with both password fields filled, typing the first code digit turns
        // the button on.
        mEtNewPwd.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEtNewPwdFlag = true;
                    if (mEtConfirmPwdFlag && mEtCheckCodeFlag) {
                        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
                        bHeadView.setSubmitTextEnable(true);
                    }

                } else {
                    mEtNewPwdFlag = false;
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
                    bHeadView.setSubmitTextEnable(false);
                }
            }
        });

        mEtConfirmPwd.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEtConfirmPwdFlag = true;
                    if (mEtNewPwdFlag && mEtCheckCodeFlag) {
                        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
                        bHeadView.setSubmitTextEnable(true);
                    }

                } else {
                    mEtConfirmPwdFlag = false;
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
                    bHeadView.setSubmitTextEnable(false);
                }
            }
        });

        mEtCheckCode.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEtCheckCodeFlag = true;
                    if (mEtNewPwdFlag && mEtConfirmPwdFlag) {
                        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
                        bHeadView.setSubmitTextEnable(true);
                    }

                } else {
                    mEtCheckCodeFlag = false;
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
                    bHeadView.setSubmitTextEnable(false);
                }
            }
        });

    }

    /**
     * 设置密码
     */
    private void secretSetting() {
        // Values are trimmed here, so a field holding only spaces enables submit through its
        // watcher yet still fails the empty check in checkPwd.
        newpwd = mEtNewPwd.getText().toString().trim();
        confirmpwd = mEtConfirmPwd.getText().toString().trim();
        checkcode = mEtCheckCode.getText().toString().trim();
        if (checkPwd()) {
            aLDialog.showDialog();
            // Id 102 tells onSuccess this is the set-password reply; the params carry the user's
            // vkey, the new password, WModifyPsdNSActivity.emailTel and the entered code.
            new HttpRequest(102, "http://api.vendor.example:8087/VPapp/user/set_pwd",
                    ParamBuildUtils.getSettingPsdParams(ProObjectUtils.INSTANCE.userVo.getVkey(), newpwd, WModifyPsdNSActivity.emailTel, checkcode), HttpMethod.POST,
                    requestCallBack).execute();
        }

    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        if (isRequest) {
            // Resets the count so a resend restarts from 120 seconds; the counting thread itself
            // starts only when the server confirms with CODE_SUCCESS.
            elapsedSeconds = 0;
            // Cleared at once so repeated onStart calls or clicks cannot send a second request
            // while this one is pending.
            isRequest = false;
            aLDialog.showDialog();
            // Id 101 marks this as the code request, so onSuccess reads the reply with the
            // code-request status table.
            new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code_yz",
                    ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),
                            WModifyPsdNSActivity.emailTel), HttpMethod.POST,
                    requestCallBack).execute();
        }

    }

    /**
     * 检查两次输入的新密码
     *
     * @return 成功返回 true 否则false
     */
    private boolean checkPwd() {
        // Checks run in a fixed order and stop at the first failure, so only one toast is shown:
        // first the three empties, then length, equality, and last the format of both passwords.
        boolean flag = true;
        if (StringUtils.isEmpty(newpwd)) {
            ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
            flag = false;
        } else if (StringUtils.isEmpty(confirmpwd)) {
            ToastUtils.showToast(mContext, getString(R.string.repsd_no_empty));
            flag = false;
        } else if (StringUtils.isEmpty(checkcode)) {
            ToastUtils.showToast(mContext, getString(R.string.code_no_empty));
            flag = false;
        } else if (!StringUtils.isMatchLength(newpwd)) {
            ToastUtils.showToast(mContext, getString(R.string.pwd_length));
            flag = false;
        } else if (!StringUtils.isEquals(newpwd, confirmpwd)) {
            ToastUtils.showToast(mContext, getString(R.string.pwd_not_same));
            flag = false;
        } else if (StringUtils.pwdFormat(newpwd) && StringUtils.pwdFormat(confirmpwd)) {
            // Reached only after every earlier check passed; failing the format of either password
            // shows the format toast.
            flag = true;
        } else {
            flag = false;
            ToastUtils.showToast(mContext, getString(R.string.pwd_format));
        }
        return flag;
    }

    private Handler timerHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -9100:
                    finish();
                    break;

                case TIME_HINT_WHAT:
                    // The label shows 120 minus the ticks so far; after 45 ticks it reads 75. At
                    // 120 or more it clears isRunThread, so the thread leaves its loop at a later
                    // check and posts STOP_TIME.
                    if (elapsedSeconds >= 120) {
                        isRunThread = false;
                        mTvSendCode.setClickable(true);
                        mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
                        mTvSendCode.setText(getString(R.string.resend_code, 0));
                    } else {
                        mTvSendCode.setClickable(false);
                        mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_alpha_eaa005));
                        mTvSendCode.setText(getString(R.string.resend_code, 120 - elapsedSeconds));
                    }
                    break;

                // Sets the same enabled state as the 120-second branch; it also fires when the
                // loop ended early because onDestroy cleared the flag.
                case STOP_TIME:
                    LogUtils.INSTANCE.d(TAG,"定时结束",new Object[]{});
                    mTvSendCode.setClickable(true);
                    mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
                    mTvSendCode.setText(getString(R.string.resend_code, 0));
                    break;

                // 标题栏提交按钮
                case -9105:
                    secretSetting();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * The callback only logs and posts message codes; every dialog, toast and flag change is left
     * to resultHandler.
     */
    RequestCallBack requestCallBack = new RequestCallBack() {
        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            try {
                // A reply that is not valid JSON or lacks an integer statusCode throws here and is
                // reported as REQUEST_FAILURE.
                JSONObject jsonObject = new JSONObject(rMsg.getResult());
                int sCode = jsonObject.getInt("statusCode");
                switch (rMsg.getId()) {
                    case 101:
                        LogUtils.INSTANCE.e(TAG, "获取验证码  请求结果：%s", rMsg.getResult());
                        // Only status 0 means the code was sent; any status not listed here falls
                        // through to CODE_FAILURE.
                        switch (sCode) {
                            case 0:
                                resultHandler.sendEmptyMessage(CODE_SUCCESS);// 请求发送验证码成功

                                break;
                            case 60010:
                                resultHandler.sendEmptyMessage(CHECKCODE_ERROR);// 错误的验证码
                                break;
                            case 60011:
                                resultHandler.sendEmptyMessage(CODE_EXPIRES); // 验证码过期
                                break;
                            case 160040:
                                resultHandler.sendEmptyMessage(SEND_ON_LINE);
                                break;
                            case 60004:
                                resultHandler.sendEmptyMessage(USER_NO_EXIST); // 用户不存在
                                break;
                            case 60050:
                                resultHandler.sendEmptyMessage(USER_EXIST); // 用户已存在
                                break;
                            case 160038:
                                resultHandler.sendEmptyMessage(SEND_FREQUENT); // 发送太频繁
                                break;

                            default:
                                resultHandler.sendEmptyMessage(CODE_FAILURE); // 请求发送验证码失败
                                break;
                        }
                        break;
                    case 102:
                        LogUtils.INSTANCE.e(TAG, "设置密码  请求结果：%s", rMsg.getResult());
                        // The set-password reply has just two outcomes: status 0 succeeds, and
                        // every other status is shown as a failure.
                        switch (sCode) {
                            case 0:
                                resultHandler.sendEmptyMessage(SETTING_SUCCESS);// 设置二次认证密码成功
                                break;
                            default:
                                resultHandler.sendEmptyMessage(SETTING_FAILURE);// 设置二次认证密码失败
                                break;
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                resultHandler.sendEmptyMessage(REQUEST_FAILURE);
            }

        }

        @Override
        public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
            resultHandler.sendEmptyMessage(REQUEST_FAILURE);
        }
    };

    /**
     * Every branch first closes the loading dialog opened by sendCode or secretSetting; branches
     * for a failed code request also clear isRunThread.
     */
    protected Handler resultHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CODE_SUCCESS:
                    aLDialog.cancelDialog();
                    // The flag must be set before the thread starts, or the loop's first check
                    // would see false and post only STOP_TIME.
                    isRunThread = true;
                    new Thread(timerRunnable).start();
                    ToastUtils.showToast(mContext, getString(R.string.sendcode_success));
                    break;
                case CODE_FAILURE:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.sendcode_failure));
                    break;
                case REQUEST_FAILURE:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.request_failure));
                    break;
                case SETTING_SUCCESS:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.secret_setting_success));
                    // emailTel is stored as uEmail if it has email format, otherwise as uTel if it
                    // has phone format; after either, userMsgOperate is called with 1. If it
                    // matches neither, nothing is stored, but the pages are still closed.
                    if (StringUtils.emailFormat(WModifyPsdNSActivity.emailTel)) {
                        ProObjectUtils.INSTANCE.userVo.uEmail = WModifyPsdNSActivity.emailTel;
                        SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
                    } else if (StringUtils.telFormat(WModifyPsdNSActivity.emailTel)) {
                        ProObjectUtils.INSTANCE.userVo.uTel = WModifyPsdNSActivity.emailTel;
                        SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
                    }
                    // This page is in the list too, so it closes along with the others.
                    appManager.finishAllListActivity(); // 结束所有Activity
                    break;
                case SETTING_FAILURE:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.secret_setting_failure));
                    break;
                case USER_EXIST:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.user_exist));
                    break;
                case SEND_ON_LINE:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.send_on_line));
                    break;
                case SEND_FREQUENT:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.send_frequent));
                    break;
                case CHECKCODE_ERROR:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.code_error));
                    break;
                case CODE_EXPIRES:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.code_expires));
                    break;
                case USER_NO_EXIST:
                    aLDialog.cancelDialog();
                    isRunThread = false;
                    ToastUtils.showToast(mContext, getString(R.string.user_noexist));
                    break;
                default:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.request_failure));
                    break;
            }
        }

        ;
    };


    /**
     * Seconds counted since the last code request; sendCode resets it, the timer thread increments
     * it and timerHandler reads it.
     */
    private int elapsedSeconds = 0;

    private Runnable timerRunnable = new Runnable() {
        public void run() {
            // Increments before sleeping, so the first tick, about a second after the start, shows
            // 119.
            while (isRunThread) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                timerHandler.sendEmptyMessage(TIME_HINT_WHAT);
            }
            // Posted once the loop exits, whichever side cleared isRunThread.
            timerHandler.sendEmptyMessage(STOP_TIME);
        }
    };

}
