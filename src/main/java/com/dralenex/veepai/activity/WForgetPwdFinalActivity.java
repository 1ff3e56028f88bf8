/*
 * Final step of password recovery: collects a new password twice, validates it locally, and posts
 * it together with the account and verification code received from the previous screen. Text in
 * both fields enables the header's submit action, which vHandler handles by running checkPsd and
 * starting the HTTP request. The request callback maps the server's statusCode to a local message
 * for lHandler, which dismisses the loading dialog and shows a toast. Only a success code finishes
 * the screen with RESULT_OK. The back key and the header's return action finish it canceled.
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

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

//忘记密码 最后一步
public class WForgetPwdFinalActivity extends BaseActivity implements
		View.OnClickListener {
	
	private final String TAG = "WForgetPwdFinalActivity";

	private EditText mEtNewpsd, mEtConfirmpsd;
	
	private Context mContext;

	/**
	 * uAccount and verCode stay empty strings if the launching intent lacks either extra. newpwd
	 * and confirmpwd hold the trimmed field text captured at submit time.
	 */
	private String uAccount = "", verCode = "", newpwd, confirmpwd;

	/**
	 * Tracks whether each field is non-empty; submit is enabled only while both are true.
	 */
	private boolean mEtNewpsdFlag, mEtConfirmpsdFlag;

	/**
	 * Local message codes for lHandler, separate from the server status codes that onSuccess maps
	 * onto them.
	 */
	private final int FORGETPWD_SUCCESS = 1001,
			FORGETPWD_FAILURE = 1002, 
			CHECKCODE_ERROR = 1004,
			USER_NO_EXIST = 1005,
			CODE_EXPIRES = 1006,
			USER_EXIST = 1007, 
			SEND_ON_LINE = 1008,
			SEND_FREQUENT = 1009;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wforgetpwdfinal);
		this.mContext = this;
		this.bHeadView = new BaseHeadView(this, 5);
		Intent intent = getIntent();
        // Both extras must be present; if either is missing, neither is read and both values stay
        // empty.
        if (intent != null && intent.hasExtra("uAccount") && intent.hasExtra("verCode")) {
        	this.uAccount = intent.getStringExtra("uAccount");
        	this.verCode = intent.getStringExtra("verCode");
        }
		this.initViews();
		this.initValues();
		this.initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		boolean isOnKeyDown = true;
		// Back is consumed by returning true and handled by finishResult, which finishes with a
		// canceled result instead of the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishResult(true);
		} else {
			isOnKeyDown = super.onKeyDown(keyCode, event);
		}
		return isOnKeyDown;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	public void initViews() {
		this.mEtNewpsd = (EditText) findViewById(R.id.awff_new_pwd);
		this.mEtConfirmpsd = (EditText) findViewById(R.id.awff_confirm_pwd);
	}

	public void initValues() {
		this.aLDialog = new AppLoadingDialog(mContext);
		this.bHeadView.setSubmitTitle(getString(R.string.complete));
		this.bHeadView.setSubmitTextColor(getResources().getColor(
				R.color.tc_alpha_eaa005));
		// Submit starts disabled and dimmed; the text watchers below enable it once both fields
		// have text.
		this.bHeadView.setSubmitTextEnable(false);
		this.bHeadView.setTypeDiff();
		this.bHeadView.setTitle(getString(R.string.secret_setting));
		this.bHeadView.setHander(this.vHandler);
	}

	public void initListener() {
		this.mEtNewpsd.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing "a" here with the confirm field empty sets mEtNewpsdFlag but
				// leaves submit disabled. Entering text in the confirm field then enables it, and
				// clearing either field disables it again at once.
				if (s.length() > 0) {
					mEtNewpsdFlag = true;
					if (mEtConfirmpsdFlag) {
						bHeadView.setSubmitTextColor(getResources().getColor(
								R.color.tc_eaa005));
						bHeadView.setSubmitTextEnable(true);
					}
				} else {
					mEtNewpsdFlag = false;
					bHeadView.setSubmitTextColor(getResources().getColor(
							R.color.tc_alpha_eaa005));
					bHeadView.setSubmitTextEnable(false);
				}
			}
		});
		this.mEtConfirmpsd.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mEtConfirmpsdFlag = true;
					if (mEtNewpsdFlag) {
						bHeadView.setSubmitTextColor(getResources().getColor(
								R.color.tc_eaa005));
						bHeadView.setSubmitTextEnable(true);
					}
				} else {
					mEtConfirmpsdFlag = false;
					bHeadView.setSubmitTextColor(getResources().getColor(
							R.color.tc_alpha_eaa005));
					bHeadView.setSubmitTextEnable(false);
				}
			}
		});
	}

	/**
	 * Receives the header actions registered in initValues. The no-argument Handler binds to the
	 * looper of the thread that constructs the activity.
	 */
	private Handler vHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9105:// ----- submit -----
				// Values are trimmed before validation, so leading or trailing spaces never count
				// toward the match or the length limit.
				newpwd = mEtNewpsd.getText().toString().trim();
				confirmpwd = mEtConfirmpsd.getText().toString().trim();
				if (checkPsd()) {
					// The dialog is shown only after the local checks pass; every lHandler branch
					// the callback can reach cancels it.
					aLDialog.showDialog();
					HttpRequest hRequest = new HttpRequest(
							"http://api.app-service.example:8087/VPapp/user/pwd_Retake",
							ParamBuildUtils.getForgetPwdParams(uAccount, verCode,
									newpwd),
							HttpMethod.POST,
							requestCall);
					hRequest.execute();
				}
				break;
			case -9100:// ----- return -----
				finishResult(true);
				break;
			default:
				break;
			}
		};

	};

	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject dataJson = new JSONObject(rMsg.getResult());
				// A non-JSON body or a missing statusCode throws and lands in the catch, which
				// reports a generic failure.
				int sCode = dataJson.getInt("statusCode");
				Object[] obj = { rMsg.getResult() };
				LogUtils.INSTANCE.e(TAG, "忘记密码   结果：%s", obj);
				// Example: statusCode 60011 becomes CODE_EXPIRES and shows the expired-code toast,
				// while any unlisted code, such as 1, becomes FORGETPWD_FAILURE.
				switch (sCode) {
				case 0:
					lHandler.sendEmptyMessage(FORGETPWD_SUCCESS);
					break;
				case 60010:
					lHandler.sendEmptyMessage(CHECKCODE_ERROR);
					break;
				case 60011:
					lHandler.sendEmptyMessage(CODE_EXPIRES);
					break;
				case 60004:
					lHandler.sendEmptyMessage(USER_NO_EXIST);
					break;
				case 60050:
					lHandler.sendEmptyMessage(USER_EXIST);
					break;
				case 160038:
					lHandler.sendEmptyMessage(SEND_FREQUENT);
					break;
				case 160040:
					lHandler.sendEmptyMessage(SEND_ON_LINE);
					break;
				default:
					lHandler.sendEmptyMessage(FORGETPWD_FAILURE);
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(FORGETPWD_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			Object[] obj = { errorCode, isActive };
			LogUtils.INSTANCE.e(TAG, "  请求失败 -> errorCode = %s , isActive = %s", obj);
			lHandler.sendEmptyMessage(FORGETPWD_FAILURE);
		}

	};

	/**
	 * Does the UI work for request results, since the callback only posts messages here. Unlike
	 * vHandler it does not call super.dispatchMessage, so handleMessage never runs for these
	 * messages.
	 */
	protected Handler lHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case FORGETPWD_SUCCESS:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modpsd_success));
				// finishResult(false) returns RESULT_OK, so the caller knows the reset succeeded.
				finishResult(false);
				break;
			case FORGETPWD_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.modify_pwd_failure));
				break;
			case CHECKCODE_ERROR:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.code_error));
				break;
			case USER_NO_EXIST:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.user_noexist));
				break;
			case CODE_EXPIRES:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.code_expires));
				break;
			case USER_EXIST:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.user_exist));
				break;
			case SEND_ON_LINE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.send_on_line));
				break;
			case SEND_FREQUENT:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.send_frequent));
				break;

			default:
				break;
			}
		};

	};

	/**
	 * Checks run in order and stop at the first failure, with one toast: new password empty,
	 * confirm empty, mismatch, length outside 6–16 inclusive, then StringUtils.pwdFormat. Example:
	 * "abc12" in both fields passes the first three checks and fails on its length of 5.
	 */
	private boolean checkPsd() {
		if (StringUtils.isEmpty(newpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.newpwd_no_empty));
			return false;
		} else if (StringUtils.isEmpty(confirmpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.repsd_no_empty));
			return false;
		} else if (!newpwd.equals(confirmpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_not_same));
			return false;
		} else if (newpwd.length() < 6 || newpwd.length() > 16) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_length));
			return false;
		} else if (!StringUtils.pwdFormat(newpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_format));
			return false;
		}
		return true;
	}
	
	/**
	 * true gives result code 0 (RESULT_CANCELED) and false gives -1 (RESULT_OK); the intent
	 * carries no extras either way.
	 */
	private void finishResult(boolean boo) {
		Intent intent = new Intent();
		if(boo) {
			setResult(0, intent);	
		}
		else {
			setResult(-1, intent);
		}
		this.finish();
	}

}
