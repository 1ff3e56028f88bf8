/*
 * Asks the server to send a verification code to an entered email or phone number before a
 * password change, then opens the code-entry screen. The header's next button is enabled only
 * while the field has text; pressing it posts -9105 to vHandler, which calls sendCode. The request
 * callback turns the server's statusCode into one of three local messages for lHandler, which
 * closes the loading dialog and picks the next activity. The "third_success" preference, read into
 * flag in onStart, selects both the titles and which screen follows. The entered account is kept
 * in the public static emailTel.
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
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WModifyPsdNSActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private EditText mEtEmailTel;
	/**
	 * Set in sendCode before the request is sent, then checked in lHandler once the server
	 * replies.
	 */
	public static String emailTel;
	private TextView mTvHint;
	/**
	 * Reread on every onStart; when true, the title and hint change and the next screen can be the
	 * secret-setting one.
	 */
	private boolean flag;
	
	// 日志TAG
	private final String TAG = "WModifyPsdNSActivity";
	/**
	 * Message codes for lHandler. Only MODIFYPSDGETCODE_SUCCESS and USER_NO_EXIST have their own
	 * branches; REQUEST_FAILURE is handled by the default branch.
	 */
	private final int MODIFYPSDGETCODE_SUCCESS = 1000;
	private final int USER_NO_EXIST = 1001;
	private final int REQUEST_FAILURE = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmodifypwdns);

		this.mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		aLDialog = new AppLoadingDialog(mContext); 
		AppManager appManager = AppManager.getAppManager();
		appManager.addActivityToList(this);
		appManager.addActivityToListTwo(this);

		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		flag = SharePreferencesUtils.getBoolean(mContext, "third_success", false);
		if (flag) {
			bHeadView.setTitle(getString(R.string.secret_setting));
			mTvHint.setText(getString(R.string.emailphone_hint));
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
		boolean flag = false;
		switch (keyCode) {
		// Back finishes the activity and returns true so the event is consumed; other keys go to
		// the superclass.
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
		mEtEmailTel = (EditText) findViewById(R.id.both_emailtel);
		mTvHint = (TextView) findViewById(R.id.mp_hint);
	}

	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.next_step));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		// The submit button starts disabled and faded until the text watcher sees input.
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.modify_pwd));
		// Gives the header the handler that receives -9100 and -9105.
		bHeadView.setHander(vHandler);
	}

	public void initListener() {
		mEtEmailTel.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Length is checked before trimming. A field of only spaces enables the button,
				// sendCode trims it to empty, and checkAccount then shows the empty-account toast
				// after a successful reply.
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

	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 返回
			case -9100:
				finish();
				break;
			// 下一步
			case -9105:
				sendCode();
				break;
			default:
				break;
			}
		}
	};

	private void sendCode(){
		// Shown before the request; every lHandler branch cancels it.
		aLDialog.showDialog();
		emailTel = mEtEmailTel.getText().toString().trim();
		// Request id 101 is what onSuccess matches to route the reply. The user's vkey is sent
		// with the trimmed account.
		HttpRequest forgetpwdGetCode = new HttpRequest(101, "http://api.app.example:8087/VPapp/user/obtain_code", 
				ParamBuildUtils.getModifypwdGetCodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), emailTel),
				HttpMethod.POST, requestCall);
		forgetpwdGetCode.execute();
	}
	
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", new Object[] { rMsg.getId() });
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				// An unparsable body or a missing statusCode throws, and the catch below reports
				// REQUEST_FAILURE.
				JSONObject jsonObj = new JSONObject(rMsg.getResult());
				int sCode = jsonObj.getInt("statusCode");
				// Only id 101 is handled, so a reply with any other id posts no message.
				switch (rMsg.getId()) {
				// 获取验证码
				case 101:
					LogUtils.INSTANCE.e(TAG, "修改密码时 " + "获取验证码   " + "结果：%s", new Object[] { rMsg.getResult() });
					// For example, 60004 gives USER_NO_EXIST, 0 or 160040 give success, and any
					// other code, such as 500, gives REQUEST_FAILURE.
					switch (sCode) {
					case 60004:
						lHandler.sendEmptyMessage(USER_NO_EXIST);
						break;
					case 0:
					case 160040:// a code sent a moment ago is still valid: go on and enter it
						lHandler.sendEmptyMessage(MODIFYPSDGETCODE_SUCCESS);
						break;
					default:
						lHandler.sendEmptyMessage(REQUEST_FAILURE);
						break;
					}
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "  请求失败 -> errorCode = %s , isActive = %s", new Object[] { errorCode, isActive });
			// Transport failures take the same path as a bad status code.
			lHandler.sendEmptyMessage(REQUEST_FAILURE);
		}
	};

	protected Handler lHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MODIFYPSDGETCODE_SUCCESS:
				aLDialog.cancelDialog();
				// The account format is validated only after the server reports success, so a
				// badly formed account can still trigger a request.
				if(checkAccount(emailTel)){
					if (!flag) {
						Intent intent = new Intent(mContext, WInputCodeNextStepActivity.class);
						startActivity(intent);
					}else {
						// Both getters default to "". A user with neither an email nor a phone
						// bound goes to secret setting; otherwise the code-entry screen opens.
						if (ProObjectUtils.INSTANCE.userVo.getEmail("").equals("") && ProObjectUtils.INSTANCE.userVo.getTel("").equals("")) {
							Intent intent = new Intent(mContext, WInputCodeSecretSettingActivity.class);
							startActivity(intent);
						}else {
							Intent intent = new Intent(mContext, WInputCodeNextStepActivity.class);
							startActivity(intent);
						}
					}
				}
				break;
			case USER_NO_EXIST:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.please_input_bind_account));
				break;
			// REQUEST_FAILURE lands here and only closes the dialog, without a toast.
			default:
				aLDialog.cancelDialog();
				break;
			}
		};
	};
	
	/**
	 * Returns true only for a non-empty account that StringUtils.isFormat accepts. Each rejection
	 * shows its own toast.
	 */
	private boolean checkAccount(String uAccount) {
		boolean flag = false;
		if (StringUtils.isEmpty(uAccount)) {
			ToastUtils.showToast(mContext, getString(R.string.telemail_not_empty));
		} else if (!StringUtils.isFormat(uAccount)) {
			ToastUtils.showToast(mContext, getString(R.string.error_format));
		} else {
			flag = true;
		}
		return flag;
	}
}
