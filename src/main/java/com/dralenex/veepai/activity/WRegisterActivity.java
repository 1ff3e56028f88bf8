/*
 * Collects an account (phone or email), a nickname and a password, and checks them locally. It
 * then either hands them to WRegisterInputCodeActivity or posts them straight to a registration
 * endpoint, depending on ProUtils.isSupportLive. Three text watchers keep the register button
 * enabled only while all fields are non-empty. A layout listener hides the logo and login link
 * while the soft keyboard takes up space. The HTTP callback turns the server statusCode into one
 * of the message codes below and posts it to rHandler, which closes the loading dialog and shows
 * the matching toast.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 国外账号注册界面
 */
public class WRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
	private final String TAG = WRegisterActivity.class.getSimpleName();
	private Context mContext;
	private EditText mEtNickname;
	private EditText mEtPwd;
	private EditText mEtphoneOrEmail;
	private TextView mTvToLogin;
	private Button mBtnRegister;
	private ImageView mIvRegisterExit;
	/**
	 * Each flag tracks whether its field is non-empty, and the register button is enabled only
	 * when all three are true; all three start false.
	 */
	private boolean mEtphoneOrEmailFlag;
	private boolean mEtPwdFlag;
	private boolean mEtNicknameFlag;
	/**
	 * Snapshot of the fields taken in register(); onSuccess reuses the account value, so it
	 * reflects what was submitted rather than the current text.
	 */
	private String uAccount;
	private String password;
	private String nickname;
	private AppManager appManager;
	private LinearLayout mlayout;// 整个界面的layout
	private int screenHeight;// 屏幕高度
	private int keyHeight;// 软键盘弹出判定高度
	private ImageView mIvLogo;

	/**
	 * Codes rHandler switches on; requestCall chooses one for each response or failure.
	 */
	private final int FOREIGN_REGISTER_SUCCESS = 1000;
	private final int FOREIGN_REGISTER_FAILURE = 1001;
	private final int REQUEST_FAILURE = 1002;
	private final int CHECK_NETWORK = 1003;
	private final int ACCOUNT_OCCUPIED = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wregister);
		mContext = this;
		appManager = AppManager.getAppManager();
		appManager.addActivityToList(this);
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
		mlayout.addOnLayoutChangeListener(this);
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
		// Back is consumed here. finishResult(true) sets result code 0 (RESULT_CANCELED) and
		// finishes, and returning true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			finishResult(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without calling setResult, unlike the back key and the login link, which go
		// through finishResult.
		case R.id.awr_register_exit:
			finish();
			break;
		case R.id.awr_btn_register:
			register();
			break;
		case R.id.awr_to_login:
			finishResult(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取控件，初始化
	 * 
	 */
	public void initViews() {
		mTvToLogin = (TextView) findViewById(R.id.awr_to_login);
		mEtPwd = (EditText) findViewById(R.id.awr_et_pwd);
		mEtphoneOrEmail = (EditText) findViewById(R.id.awr_et_account);
		mBtnRegister = (Button) findViewById(R.id.awr_btn_register);
		mIvRegisterExit = (ImageView) findViewById(R.id.awr_register_exit);
		mEtNickname = (EditText) findViewById(R.id.awr_nickname);
		mIvLogo = (ImageView) findViewById(R.id.awr_logo);
		mlayout = (LinearLayout) findViewById(R.id.awr_layout);
		// keyHeight is one third of the screen height. On a 1920-pixel screen that is 640, so
		// onLayoutChange treats only height changes larger than 640 pixels as the keyboard opening
		// or closing.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
	}

	/**
	 * 初始化赋值方法
	 * 
	 */
	public void initValues() {
		aLDialog = new AppLoadingDialog(mContext);
		mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * 监听方法设置一览
	 * 
	 */
	public void initListener() {
		mBtnRegister.setOnClickListener(this);
		mIvRegisterExit.setOnClickListener(this);
		mTvToLogin.setOnClickListener(this);
		// Touching the background closes the keyboard; returning false leaves the touch unconsumed
		// so normal handling continues.
		mlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(WRegisterActivity.this);
				return false;
			}
		});
		mEtNickname.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the logo and link, so a tap triggers it once; returning
				// false lets the EditText still take focus and place the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setEtView();
				}
				return false;
			}
		});
		mEtphoneOrEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setEtView();
				}
				return false;
			}
		});
		mEtPwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setEtView();
				}
				return false;
			}
		});
		mEtNickname.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Enabling also needs the other two flags, but emptying this one field disables
				// the button at once. For example, with account and password filled, typing the
				// first nickname character enables the button, and deleting it disables it again.
				if (s.length() > 0) {
					mEtNicknameFlag = true;
					if (mEtPwdFlag && mEtphoneOrEmailFlag) {
						mBtnRegister.setEnabled(true);
						mBtnRegister.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					mEtNicknameFlag = false;
					mBtnRegister.setEnabled(false);
					mBtnRegister.setTextColor(getResources().getColor(R.color.tc_e6_alpha));
				}
			}
		});
		mEtphoneOrEmail.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the nickname watcher, applied to the account field's flag.
				if (s.length() > 0) {
					mEtphoneOrEmailFlag = true;
					if (mEtPwdFlag && mEtNicknameFlag) {
						mBtnRegister.setEnabled(true);
						mBtnRegister.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					mEtphoneOrEmailFlag = false;
					mBtnRegister.setEnabled(false);
					mBtnRegister.setTextColor(getResources().getColor(R.color.tc_e6_alpha));
				}
			}
		});
		mEtPwd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule again for the password field's flag.
				if (s.length() > 0) {
					mEtPwdFlag = true;
					if (mEtphoneOrEmailFlag && mEtNicknameFlag) {
						mBtnRegister.setEnabled(true);
						mBtnRegister.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					mEtPwdFlag = false;
					mBtnRegister.setEnabled(false);
					mBtnRegister.setTextColor(getResources().getColor(R.color.tc_e6_alpha));
				}
			}
		});
	}

	/**
	 * 点击输入框时隐藏logo和登录入口
	 */
	protected void setEtView() {
		mIvLogo.setVisibility(View.GONE);
		mTvToLogin.setVisibility(View.GONE);
	}

	/**
	 * 检测账号是否为空及格式是否正确
	 */
	private boolean checkAccount(String uAccount) {
		// Returns true only for a non-empty account that passes StringUtils.isFormat; each failing
		// case shows its own toast and returns false.
		if (StringUtils.isEmpty(uAccount)) {
			ToastUtils.showToast(mContext, getString(R.string.telemail_not_empty));
		} else {
			if (StringUtils.isFormat(uAccount)) {
				return true;
			} else {
				ToastUtils.showToast(mContext, getString(R.string.error_format));
			}
		}
		return false;
	}

	/**
	 * 注册
	 * 
	 */
	private void register() {
		// Account and nickname are trimmed but the password is kept as typed, so leading or
		// trailing spaces become part of it and go through the length and format checks.
		uAccount = mEtphoneOrEmail.getText().toString().trim();
		password = mEtPwd.getText().toString();
		nickname = mEtNickname.getText().toString().trim();
		LogUtils.INSTANCE.e(TAG, "boolean=%s", ProUtils.isSupportLive(mContext));
		// When isSupportLive is true, the data goes to WRegisterInputCodeActivity under request
		// code 1005 and no request is sent from here. Otherwise the account is registered directly
		// with a POST, and the loading dialog stays up until rHandler handles the reply.
		if(ProUtils.isSupportLive(mContext)) {
			if (checkAccount(uAccount)) {
				if (checkOtherInfo()) {
					Intent intent = new Intent(mContext, WRegisterInputCodeActivity.class);
					intent.putExtra("uAccount", uAccount);
					intent.putExtra("uPassword", password);
					intent.putExtra("uNickName", nickname);
					startActivityForResult(intent, 1005);
				}
			}
		}else {
			if (checkAccount(uAccount)) {
				if (checkOtherInfo()) {
					aLDialog.showDialog();
					new HttpRequest("http://api.register.example:8087/VPapp/foreign/register", ParamBuildUtils.getForeignRegisterParams(uAccount, password, nickname), HttpMethod.POST, requestCall).execute();
				}
			}
		}
	}

	/**
	 * 检测其他信息是否符合条件
	 */
	private boolean checkOtherInfo() {
		// Checks run in a fixed order (nickname, empty password, length, then format) and stop at
		// the first failure, so the user sees one toast at a time.
		if (StringUtils.isEmpty(nickname)) {
			ToastUtils.showToast(mContext, getString(R.string.nickname_noempty));
		} else {
			if (StringUtils.isEmpty(password)) {
				ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
			} else {
				if (StringUtils.isMatchLength(password)) {
					if (StringUtils.pwdFormat(password)) {
						return true;
					} else {
						ToastUtils.showToast(mContext, getString(R.string.pwd_format));
					}
				} else {
					ToastUtils.showToast(mContext, getString(R.string.pwd_length));
				}
			}
		}
		return false;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be non-zero so that the first layout pass is skipped. A drop in bottom
		// larger than keyHeight, such as 1920 to 1100 (820 > 640), means the keyboard opened, so
		// the logo and link are hidden; a rise of that size shows them again. Smaller changes
		// leave visibility as it is.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {// 监听键盘
			mIvLogo.setVisibility(View.GONE);
			mTvToLogin.setVisibility(View.GONE);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
			mIvLogo.setVisibility(View.VISIBLE);
			mTvToLogin.setVisibility(View.VISIBLE);
		}
	}

	RequestCallBack requestCall = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id : %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				// Any parse problem falls to the catch and is reported as
				// FOREIGN_REGISTER_FAILURE: text that is not JSON, no statusCode, or status 0
				// without a user object.
				JSONObject jsonObject = new JSONObject(rMsg.getResult());
				final int sCode = jsonObject.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG, "国外注册请求结果：%s", rMsg.getResult());
				switch (sCode) {
				case 0:
					JSONObject jsonUser = jsonObject.getJSONObject("user");
					// User data is parsed and stored under the submitted account before the
					// success message is sent, so it is already in place when the handler closes
					// the activities.
					JsonAnalyticalUtils.analyLoginAccountJson(getApplicationContext(), jsonUser, uAccount);
					SharePreferencesUtils.setBoolean(mContext, "third_success", false);
					rHandler.sendEmptyMessage(FOREIGN_REGISTER_SUCCESS);
					break;
				case 60002:
					rHandler.sendEmptyMessage(ACCOUNT_OCCUPIED);
					break;
				default:
					rHandler.sendEmptyMessage(FOREIGN_REGISTER_FAILURE);
					break;
				}
			} catch (Exception e) {
				rHandler.sendEmptyMessage(FOREIGN_REGISTER_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			// isActive false is reported as a network problem; any other failure becomes a generic
			// request failure.
			if (!isActive) {
				rHandler.sendEmptyMessage(CHECK_NETWORK);
				return;
			}
			rHandler.sendEmptyMessage(FOREIGN_REGISTER_FAILURE);
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, so the UI
	 * work below runs on the main thread whichever thread calls requestCall. Every branch cancels
	 * the dialog shown in register().
	 */
	protected Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case FOREIGN_REGISTER_SUCCESS:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.register_success));
				// Closes the activities registered with AppManager, this one included, because
				// onCreate added it to the list.
				appManager.finishAllListActivity();
				break;
			case FOREIGN_REGISTER_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			case CHECK_NETWORK:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.check_network));
				break;
			case ACCOUNT_OCCUPIED:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.account_occupied));
				break;
			default:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk;
		// Only a RESULT_OK from request 1005 has an effect; any other result leaves this screen
		// open for another try.
		if (RESULT_OK == resultCode) {
			isResultOk = true;
		} else {
			isResultOk = false;
		}
		switch (requestCode) {
		case 1005:
			if (isResultOk) {
				// Passing false makes finishResult set -1 (RESULT_OK) for the caller, while true
				// sets 0 (RESULT_CANCELED).
				finishResult(false);
			}
			break;
		default:
			break;
		}
	}

	private void finishResult(boolean isActive) {
		Intent intent = new Intent();
		if (isActive) {
			setResult(0, intent);
		} else {
			setResult(-1, intent);
		}
		finish();
	}
}
