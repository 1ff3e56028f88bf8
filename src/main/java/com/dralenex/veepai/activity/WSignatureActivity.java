/*
 * Edits the user's signature, which is limited to signCount characters, and saves it to the
 * server. onStart loads the cached signature into the text field. A text watcher enables the
 * header's submit text whenever the field is non-empty, and a -9105 message on vHandler runs
 * modifySignature. That method keeps the trimmed text in sign and posts it. requestCall maps the
 * reply's statusCode to a message on lHandler, which on success copies sign into the cached user
 * and closes, on failure shows a toast, and on an expired login clears the session and offers a
 * new login.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WSignatureActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WSignatureActivity";
    private Context mContext;
    private EditText mEtSign;
    private TextView mTvSignNum;
    /**
     * Limit passed to StringUtils.modifyRemainNum together with the field and the remaining-count
     * view. onStart compares against a literal 30, so the two must change together.
     */
    private int signCount = 30;
    /**
     * The trimmed text that was actually sent. It is kept so the success branch stores exactly
     * what the server received, not what the field holds later.
     */
    public String sign;
    private final int SIGNATURE_SUCCESS = 1000;
    private final int SIGNATURE_FAILURE = 1001;
    private final int AUTHORIZATION_EXPIRED = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsignature);
        mContext = this;
        bHeadView = new BaseHeadView(WSignatureActivity.this, 5);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //签名超过30字时清空，否则显示原签名
        try {
            // Any exception while reading the cached user, for example when there is none, is only
            // printed and leaves the field unchanged. A stored signature longer than 30 starts as
            // an empty field. Otherwise it is shown with the cursor placed after its last
            // character.
            if (ProObjectUtils.INSTANCE.userVo.getSign("").length() > 30) {
                mEtSign.setText("");
            } else {
                mEtSign.setText(ProObjectUtils.INSTANCE.userVo.getSign(""));
                mEtSign.setSelection(ProObjectUtils.INSTANCE.userVo.getSign("").length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setText fires the text watcher, which enables submit for any non-empty text, so this
        // check must run after it. Submit is disabled only when the trimmed field equals the
        // stored signature. A stored signature with trailing spaces, or one over 30 characters
        // that was cleared, leaves the watcher's state in place.
        if (ProObjectUtils.INSTANCE.userVo != null && mEtSign.getText().toString().trim().equals(ProObjectUtils.INSTANCE.userVo.getSign(""))) {
            bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
            bHeadView.setSubmitTextEnable(false);
        }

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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    public void initViews() {
        mEtSign = (EditText) findViewById(R.id.sign_content);
        mTvSignNum = (TextView) findViewById(R.id.aws_remain_signcount);
    }

    public void initValues() {
        bHeadView.setSubmitTitle(getString(R.string.save));
        // Submit starts disabled; the watcher and onStart adjust it afterwards.
        bHeadView.setSubmitTextEnable(false);
        bHeadView.setTypeDiff();
        bHeadView.setTitle(getString(R.string.signature));
        aLDialog = new AppLoadingDialog(mContext);
        bHeadView.setHander(vHandler);
    }

    public void initListener() {
        //设置输入框限制
        StringUtils.modifyRemainNum(mEtSign, signCount, mTvSignNum);
        //设置文本改变监听器
        mEtSign.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit, including text equal to the stored signature
                // or text made only of spaces. modifySignature trims before sending.
                if (s.length() > 0) {
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
                    bHeadView.setSubmitTextEnable(true);
                } else {
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
                    bHeadView.setSubmitTextEnable(false);
                }
            }
        });
    }

    /**
     * As in the other screens, vHandler is handed to the header view. -9100 closes without saving.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -9100:
                    finish();
                    break;
                case -9105://保存个性签名
                    modifySignature();
                    break;
            }
        }
    };

    RequestCallBack requestCall = new RequestCallBack() {
        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "修改个性签名   请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            // 修改个性签名请求成功
            try {
                JSONObject jb = new JSONObject(rMsg.getResult());
                // Non-JSON bodies and a missing statusCode fall into the catch and count as
                // failure. Code 60023 goes to the expired-login branch.
                int sCode = jb.getInt("statusCode");
                LogUtils.INSTANCE.e(TAG, "修改个性签名 结果：%s", rMsg.getResult());
                switch (sCode) {
                    case 0:     //成功
                        lHandler.sendEmptyMessage(SIGNATURE_SUCCESS);
                        break;
                    case 60023:
                        lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
                        break;
                    default:    //失败
                        lHandler.sendEmptyMessage(SIGNATURE_FAILURE);
                        break;
                }
            } catch (Exception e) {
                lHandler.sendEmptyMessage(SIGNATURE_FAILURE);
            }
        }

        @Override
        public void onFailure(RequestMsg rMsg, int state, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "修改昵称  请求失败 -> errorCode = %s , isActive = %s", state, isActive);
            lHandler.sendEmptyMessage(SIGNATURE_FAILURE);
        }
    };

    /**
     * Every branch cancels the loading dialog that modifySignature opened.
     */
    protected Handler lHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case SIGNATURE_SUCCESS:
                    aLDialog.cancelDialog();
                    // The cached user is updated only after the server accepts. userMsgOperate is
                    // then called with 1 before the screen closes.
                    ProObjectUtils.INSTANCE.userVo.uSign = sign;
                    SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
                    ToastUtils.showToast(mContext, getString(R.string.modsign_success));
                    finish();
                    break;
                case SIGNATURE_FAILURE:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.modsign_failure));
                    break;
                case AUTHORIZATION_EXPIRED:
                    aLDialog.cancelDialog();
                    // The cached user is cleared and userMsgOperate is called with 2. Confirming
                    // opens WLoginActivity while this screen stays open, and cancelling does
                    // nothing.
                    ProObjectUtils.INSTANCE.setUserVo(null);
                    SharePreferencesUtils.userMsgOperate(mContext, 2);
                    DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {
                        @Override
                        public void onSureClick() {
                            WSignatureActivity.this.startActivity(new Intent(mContext, WLoginActivity.class));
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    break;
                // requestCall posts no other code. Anything else is treated as a failure.
                default:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.modsign_failure));
                    break;
            }
        }

        ;
    };

    /**
     * Shows the loading dialog, then posts the trimmed text with the user's vkey. For example, a
     * field holding "  hi " sends "hi", and sign keeps "hi" for the success branch.
     */
    private void modifySignature() {
        aLDialog.showDialog();
        sign = mEtSign.getText().toString().trim();
        UserVo uVo = ProObjectUtils.INSTANCE.userVo;
        new HttpRequest("http://api.camera-service.example:8087/VPapp/user/change_signature", ParamBuildUtils.getSignatureParams(uVo.getVkey(), sign), HttpMethod.POST, requestCall).execute();
    }

}
