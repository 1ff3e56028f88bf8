/*
 * Lets the signed-in user pick male or female and save the choice to the server. onStart marks the
 * current gender from the shared ProObjectUtils user. Clicking a row repaints both rows, records
 * the choice in flag and switches the header's submit text on or off. A -9105 message on vHandler
 * runs ModifySex, whose request result requestCall turns into a message code on lHandler. lHandler
 * then closes the loading dialog and either updates the cached user and preferences, shows a
 * failure toast, or clears the session and offers a new login.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WSexActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WSexActivity";
    /**
     * Chosen gender. It stays -1 until a row is clicked, then becomes 0 for male or 1 for female.
     * ModifySex sends it, and the success branch copies it into the cached user.
     */
    private int flag = -1;
    /**
     * Message codes that requestCall posts to lHandler. They are used only in lHandler's switch,
     * so they just need to differ from each other.
     */
    private final int GENDER_SUCCESS = 1000;
    private final int GENDER_FAILURE = 1001;
    private final int AUTHORIZATION_EXPIRED = 1002;
    private Context mContext;
    private LinearLayout mLlMale, mLlFemale;
    private ImageView mIvMale, mIvFemale;
    private TextView mTvMale, mTvFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsex);
        mContext = this;
        bHeadView = new BaseHeadView(WSexActivity.this, 5);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Gender 0 marks male. Any other value, not only 1, marks female. With no cached user
        // nothing is changed, so the rows keep whatever state the layout gives them.
        if (ProObjectUtils.INSTANCE.userVo == null) {
            // 登录已失效, 不显示性别
        } else if (ProObjectUtils.INSTANCE.userVo.getGender() == 0) {
            mIvMale.setVisibility(View.VISIBLE);
            mIvFemale.setVisibility(View.GONE);
            mTvMale.setTextColor(getResources().getColor(R.color.tc_eaa005));
            mTvFemale.setTextColor(getResources().getColor(R.color.fg_replace_color));
        } else {
            mIvFemale.setVisibility(View.VISIBLE);
            mIvMale.setVisibility(View.GONE);
            mTvFemale.setTextColor(getResources().getColor(R.color.tc_eaa005));
            mTvMale.setTextColor(getResources().getColor(R.color.fg_replace_color));
        }
        // Submit is disabled each time the screen becomes visible, because the marked gender
        // matches the stored one until a row is clicked. This overrides the enabled state set in
        // initValues.
        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
        bHeadView.setSubmitTextEnable(false);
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
        // Back closes the screen without sending anything, even if a different gender was picked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each branch highlights the picked row, unhighlights the other and then lets saveEffect
        // decide on submit. Example: stored 0, clicking female sets flag 1 and enables submit;
        // clicking male again sets flag 0 and disables it.
        switch (v.getId()) {
            case R.id.layout_male:
                mIvMale.setVisibility(View.VISIBLE);
                mIvFemale.setVisibility(View.GONE);
                mTvMale.setTextColor(getResources().getColor(R.color.tc_eaa005));
                mTvFemale.setTextColor(getResources().getColor(R.color.fg_replace_color));
                flag = 0;
                saveEffect();
                break;
            case R.id.layout_female:
                mIvFemale.setVisibility(View.VISIBLE);
                mIvMale.setVisibility(View.GONE);
                mTvFemale.setTextColor(getResources().getColor(R.color.tc_eaa005));
                mTvMale.setTextColor(getResources().getColor(R.color.fg_replace_color));
                flag = 1;
                saveEffect();
                break;
        }
    }

    private void saveEffect() {
        //设置保存效果
        if (ProObjectUtils.INSTANCE.userVo.getGender() == flag) {
            bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
            bHeadView.setSubmitTextEnable(false);
        } else {
            bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
            bHeadView.setSubmitTextEnable(true);
        }
    }

    public void initViews() {
        mLlMale = (LinearLayout) findViewById(R.id.layout_male);
        mLlFemale = (LinearLayout) findViewById(R.id.layout_female);
        mIvMale = (ImageView) findViewById(R.id.male_check);
        mIvFemale = (ImageView) findViewById(R.id.female_check);
        mTvMale = (TextView) findViewById(R.id.aws_male);
        mTvFemale = (TextView) findViewById(R.id.aws_female);
    }

    public void initValues() {
        // This relies on bHeadView having been created in onCreate. Passing vHandler to the header
        // view is how the -9100 and -9105 messages reach this activity.
        bHeadView.setTypeDiff();
        bHeadView.setSubmitTitle(getString(R.string.save));
        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
        bHeadView.setSubmitTextEnable(true);
        bHeadView.setTitle(getString(R.string.sex));
        // The dialog is shown by ModifySex and cancelled in every lHandler branch.
        aLDialog = new AppLoadingDialog(mContext);
        bHeadView.setHander(vHandler);
    }

    public void initListener() {
        mLlMale.setOnClickListener(this);
        mLlFemale.setOnClickListener(this);
    }


    /**
     * The loading dialog is shown first, so every outcome must post an lHandler message that
     * cancels it. If no row was clicked (flag is -1), the stored uGender is resent: stored 0 sends
     * 0 and any other value sends 1. flag is set to match, so the success branch stores the same
     * value that was sent.
     */
    private void ModifySex() {
        aLDialog.showDialog();
        if (flag == 0 || flag == 1) {
            UserVo uVo = ProObjectUtils.INSTANCE.userVo;
            // A POST carrying the user's vkey and flag. Its outcome arrives through requestCall.
            new HttpRequest("http://api.camera-service.example:8087/VPapp/user/change_gender", ParamBuildUtils.getGenderParams(uVo.getVkey(), flag), HttpMethod.POST, requestCall).execute();
            LogUtils.INSTANCE.e(TAG, "flag = %s", flag);
        } else {
            if (ProObjectUtils.INSTANCE.userVo.uGender == 0) {
                flag = 0;
                UserVo uVo = ProObjectUtils.INSTANCE.userVo;
                new HttpRequest("http://api.camera-service.example:8087/VPapp/user/change_gender", ParamBuildUtils.getGenderParams(uVo.getVkey(), flag), HttpMethod.POST, requestCall).execute();
            } else {
                flag = 1;
                UserVo uVo = ProObjectUtils.INSTANCE.userVo;
                new HttpRequest("http://api.camera-service.example:8087/VPapp/user/change_gender", ParamBuildUtils.getGenderParams(uVo.getVkey(), flag), HttpMethod.POST, requestCall).execute();
            }
        }
    }

    /**
     * Because the Handler is built during field initialisation, it is bound to the looper of the
     * thread that creates the activity. -9100 closes the screen without saving.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first, and then the codes are handled.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -9100:
                    finish();
                    break;
                case -9105:
                    // 保存性别
                    ModifySex();
                    break;
            }
        }
    };

    /**
     * Both callbacks only post codes to lHandler, so every dialog, toast, cached-user and
     * preference change happens in lHandler's dispatchMessage.
     */
    RequestCallBack requestCall = new RequestCallBack() {
        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "修改性别请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            // 修改性别请求成功
            try {
                JSONObject jb = new JSONObject(rMsg.getResult());
                // A body that is not JSON, or has no statusCode, throws and is handled as a
                // failure in the catch. Code 0 goes to success, 60023 goes to the expired-login
                // branch and any other code goes to failure.
                int sCode = jb.getInt("statusCode");
                LogUtils.INSTANCE.e(TAG, "修改性别 结果：%s", rMsg.getResult());
                switch (sCode) {
                    case 0:     //成功
                        lHandler.sendEmptyMessage(GENDER_SUCCESS);
                        break;
                    case 60023:
                        lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
                        break;
                    default:    //失败
                        lHandler.sendEmptyMessage(GENDER_FAILURE);
                        break;
                }
            } catch (Exception e) {
                lHandler.sendEmptyMessage(GENDER_FAILURE);
            }
        }

        @Override
        public void onFailure(RequestMsg rMsg, int state, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "修改性别  请求失败 -> errorCode = %s , isActive = %s", state, isActive);
            lHandler.sendEmptyMessage(GENDER_FAILURE);
        }
    };

    protected Handler lHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case GENDER_SUCCESS:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.modsex_success));
                    // The cached gender changes only after the server accepts it. userMsgOperate
                    // is then called with 1 before the screen closes.
                    ProObjectUtils.INSTANCE.userVo.uGender = flag;
                    SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
                    finish();
                    break;
                case GENDER_FAILURE:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.modsex_failure));
                    break;
                case AUTHORIZATION_EXPIRED:
                    aLDialog.cancelDialog();
                    // The cached user is cleared and userMsgOperate is called with 2. Confirming
                    // the dialog opens WLoginActivity without finishing this activity, and
                    // cancelling does nothing.
                    ProObjectUtils.INSTANCE.setUserVo(null);
                    SharePreferencesUtils.userMsgOperate(mContext, 2);
                    DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {
                        @Override
                        public void onSureClick() {
                            WSexActivity.this.startActivity(new Intent(mContext, WLoginActivity.class));
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    break;
                // requestCall posts no other code. Anything else is handled like a failure.
                default:
                    aLDialog.cancelDialog();
                    ToastUtils.showToast(mContext, getString(R.string.modsex_failure));
                    break;
            }
        }

        ;
    };

}
