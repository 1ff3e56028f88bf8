/*
 * Lets a logged-in user set a new password. The two fields must both hold text before the header's
 * confirm button is enabled. On confirm, the pair is checked locally and then posted with the
 * current user's vkey. The network callback turns the JSON statusCode into one of two messages for
 * lHandler. lHandler closes the loading dialog and then either finishes the first AppManager list
 * (when "third_success" is set) or drops the current user and finishes the second list.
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
import android.widget.Toast;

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
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WModifyPsdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate, before aLDialog and the handlers use it.
	 */
	private Context mContext;

	private EditText mEtNewpsd;
	private EditText mEtConfirmpsd;
	private AppManager appManager;

	/**
	 * These flags record whether each field currently has text. The submit button is enabled only
	 * while both are true.
	 */
	private boolean mEtNewpsdFlag;
	private boolean mEtConfirmpsdFlag;

	/**
	 * Trimmed copies of the field texts, filled on confirm and read by checkPsd.
	 */
	private String newpwd;
	private String confirmpwd;

	// 日志TAG
	private final String TAG = "WModifyPsdActivity";
	/**
	 * Private what-codes for lHandler. They only need to differ from each other within that
	 * handler.
	 */
	private final int MODIFYPSD_SUCCESS = 1000;
	private final int MODIFYPSD_FAILURE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmodifypwd);

		this.mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		appManager = AppManager.getAppManager();
		// The activity is added to both lists, so it is closed whichever of finishAllListActivity
		// or finishAllListTwoActivity runs on success.
		appManager.addActivityToList(this);
		appManager.addActivityToListTwo(this);

		initViews();
		initValues();
		initListener();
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
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void initViews() {
		mEtNewpsd = (EditText) findViewById(R.id.newpsd);
		mEtConfirmpsd = (EditText) findViewById(R.id.confirmpsd);
	}

	public void initValues() {
		aLDialog = new AppLoadingDialog(mContext);

		bHeadView.setSubmitTitle(getString(R.string.confirm));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		// The button starts dimmed and disabled because both fields are empty; the text watchers
		// enable it later.
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.modify_pwd));
		bHeadView.setHander(vHandler);
	}

	public void initListener() {
		mEtNewpsd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying either field disables the button at once. Filling one field enables it
				// only if the other flag is already set. For example, after typing into the
				// new-password field, the first character in the confirm field enables the button.
				if (s.length() > 0) {
					mEtNewpsdFlag = true;
					if (mEtConfirmpsdFlag) {
						bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
						bHeadView.setSubmitTextEnable(true);
					}
				} else {
					mEtNewpsdFlag = false;
					bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
					bHeadView.setSubmitTextEnable(false);
				}
			}
		});
		// Mirror of the watcher above, with the roles of the two flags swapped.
		mEtConfirmpsd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mEtConfirmpsdFlag = true;
					if (mEtNewpsdFlag) {
						bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
						bHeadView.setSubmitTextEnable(true);
					}
				} else {
					mEtConfirmpsdFlag = false;
					bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
					bHeadView.setSubmitTextEnable(false);
				}
			}
		});
	}

	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 返回
			case -9100:
				finish();
				break;
			// 确定
			case -9105:
				// Trimming means leading and trailing spaces are ignored, both in the checks and
				// in what is sent.
				newpwd = mEtNewpsd.getText().toString().trim();
				confirmpwd = mEtConfirmpsd.getText().toString().trim();
				// uVo supplies the vkey that is sent along with the new password through
				// ParamBuildUtils.getModifypwdParams.
				UserVo uVo = ProObjectUtils.INSTANCE.userVo;
				if (checkPsd()) {
					// The dialog is shown before execute. Every branch of lHandler cancels it.
					aLDialog.showDialog();
					HttpRequest modifyPwd = new HttpRequest("http://api.app.example:8087/VPapp/user/change_pwd", ParamBuildUtils.getModifypwdParams(uVo.getVkey(), newpwd),
							HttpMethod.POST, requestCall);
					modifyPwd.execute();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Results are passed on as empty messages to lHandler, which does all the dialog and toast
	 * work.
	 */
	RequestCallBack requestCall = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jsonObj = new JSONObject(rMsg.getResult());
				// Only statusCode 0 counts as success. Any other code, a missing field or
				// unparsable JSON ends in MODIFYPSD_FAILURE, the last two through the catch.
				int sCode = jsonObj.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG, "修改密码   " + "结果：%s", new Object[] { rMsg.getResult() });
				switch (sCode) {
				case 0:
					lHandler.sendEmptyMessage(MODIFYPSD_SUCCESS);
					break;
				default:
					lHandler.sendEmptyMessage(MODIFYPSD_FAILURE);
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(MODIFYPSD_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "  请求失败 -> errorCode = %s , isActive = %s", new Object[] { errorCode, isActive });
			lHandler.sendEmptyMessage(MODIFYPSD_FAILURE);
		}
	};

	/**
	 * This handler does not call super.dispatchMessage, so every outcome is decided in this switch
	 * alone.
	 */
	protected Handler lHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MODIFYPSD_SUCCESS:
				aLDialog.cancelDialog();
				// If "third_success" is true, the secret-setting toast is shown and the first list
				// is finished. Otherwise two toasts are shown, the user is cleared and the second
				// list is finished.
				Boolean thirdFlag = SharePreferencesUtils.getBoolean(mContext, "third_success", false);
				if (thirdFlag) {
					ToastUtils.showToast(mContext, getString(R.string.secret_setting_success));
					appManager.finishAllListActivity();
				} else {
					Toast.makeText(mContext, getString(R.string.modify_pwd_success), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, getString(R.string.relogin), Toast.LENGTH_SHORT).show();
					// userVo is set to null and userMsgOperate is called with 2, which is why the
					// relogin toast is shown alongside the success toast.
					ProObjectUtils.INSTANCE.setUserVo(null);
					SharePreferencesUtils.userMsgOperate(getApplicationContext(), 2);
					appManager.finishAllListTwoActivity();
				}
				break;
			case MODIFYPSD_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modify_pwd_failure));
				break;
			// Any other what-value gets the same handling as a failure.
			default:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modify_pwd_failure));
				break;
			}
		};
	};

	// 校验
	private boolean checkPsd() {
		// Checks run in order, and the first failing one shows its toast and returns false. For
		// example, "abc" typed in both fields passes the empty and match checks, then fails on
		// length because 3 is less than 6. The length bounds 6 and 16 are inclusive, and pwdFormat
		// is checked last.
		boolean flag = false;
		if (StringUtils.isEmpty(newpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.newpwd_no_empty));
		} else if (StringUtils.isEmpty(confirmpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.repsd_no_empty));
		} else if (!newpwd.equals(confirmpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_not_same));
		} else if (newpwd.length() < 6 || newpwd.length() > 16) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_length));
		} else if (!StringUtils.pwdFormat(newpwd)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_format));
		} else {
			flag = true;
		}
		return flag;
	}
}
