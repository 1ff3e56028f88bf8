/*
 * Runs the sign-in screen: password login, third-party login through the Tencent SDK and ShareSDK,
 * and links to password recovery and registration. Password login posts to the server from
 * Login(). Third-party login starts in login(vType), goes through authorListener to fill the
 * shared aAccountVo, then posts the account from sendThirdLogin(). Server replies reach
 * requestCall and authorization results reach authorListener. Both only send message codes to
 * lHandler, which closes the loading dialog, shows a toast and finishes the activity on success.
 * onLayoutChange and setEtView hide the logo and third-party row while the keyboard is up, and
 * show them again when it closes.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.welrenor.ipai.R;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.share.AccountAuthorListener;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.AuthourAccountVo;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class WLoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnLayoutChangeListener {
	private TextView mTvRister;
	private EditText mEtLoginAccount;
	private Button mBtnLogin;
	private EditText mEtLoginPsd;
	private ImageView mIvExit;
	private ImageView mWxLogin;
	private ImageView mQQLogin;
	private ImageView mWbLogin;
	private TextView mTvForgetPsd;
	public static final String FORGETPWD_UACCOUNT = "forgetpwd_uaccount";

	private ImageView mIvLogo;
	private LinearLayout mLLThirdHint;
	private LinearLayout mLLThirdLogin;
	private LinearLayout loginlayout;

	private int screenHeight;// 屏幕高度
	private int keyHeight; // 软件盘弹起后所占高度阀值

	private Context mContext;
	private final String TAG = "WLoginActivity";
	private boolean isOtherLoginIng = false;// 是否为第三方登录中
	/**
	 * Static, so one value is shared by every instance and outlives the activity. It is written by
	 * login(), onComplete and onValid, and read by sendThirdLogin and the AUTHOUR_GET_SUC branch.
	 */
	public static AuthourAccountVo aAccountVo = null;// 授权账号实体类

	/**
	 * Message codes for lHandler. The AUTHOUR_* codes are sent by authorListener and the rest by
	 * requestCall; 1000 to 1005 do not overlap the authorization codes 800 to 802.
	 */
	private final int AUTHOUR_GET_SUC = 800;// 验证信息已获取成功
	private final int AUTHOUR_GET_ERROR = 801;// 验证信息获取错误
	private final int AUTHOUR_GET_CANCEL = 802;// 验证信息获取取消
	private final int LOGIN_SUCCESS = 1000;// 登录成功
	private final int LOGIN_FAILURE = 1001;// 登录失败
	private final int REQUEST_FAILURE = 1002;// 请求失败
	private final int PWD_ERROR = 1003;// 密码错误
	private final int USER_NOT_EXIST = 1004;// 用户不存在
	private final int CHECK_NETWORK = 1005;
	private String uAccount;
	private String uPwd;
	/**
	 * Gender sent with a third-party login: "1" when aGender is true, "0" otherwise.
	 */
	private int flag;

	/**
	 * The login button is enabled only while both flags are true, so each text watcher checks the
	 * other field's flag before enabling it.
	 */
	private boolean mEtLoginAccountFlag;// 用户名是否已输入
	private boolean mEtLoginPsdFlag;// 密码是否已输入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlogin);
		mContext = this;
		AppManager appManager = AppManager.getAppManager();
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
		// Registered on every resume. onLayoutChange only reacts to two layouts with a nonzero
		// bottom, so the first layout pass is ignored.
		loginlayout.addOnLayoutChangeListener(this);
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
		boolean flag;
		// Back always finishes this screen and consumes the key, so it never reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awl_login_exit:// 退出
			finish();
			break;
		case R.id.awl_btn_login:// 登录
			Login();
			break;
		case R.id.awl_thirdlogin_weibo:// 微博登录
			// 1004, 1003 and 1002 are the platform codes that login, onValid and the
			// AUTHOUR_GET_SUC branch switch on.
			login(1004);
			break;
		case R.id.awl_thirdlogin_weixin:// 微信登录
			login(1003);
			break;
		case R.id.awl_thirdlogin_qq:// qq登录
			login(1002);
			break;
		case R.id.awl_forget_pwd:// 忘记密码
			Intent intent = new Intent(WLoginActivity.this,
					WForgetPwdInputActivity.class);
			// Request codes 1004 and 1005 are matched in onActivityResult to prefill the account
			// or to close this screen.
			startActivityForResult(intent, 1004);
			break;
		case R.id.awl_tv_register:// 快速注册
			Intent intent1 = new Intent(WLoginActivity.this,
					WRegisterActivity.class);
			startActivityForResult(intent1,1005);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		mTvRister = (TextView) findViewById(R.id.awl_tv_register);
		mEtLoginAccount = (EditText) findViewById(R.id.awl_login_account);
		mBtnLogin = (Button) findViewById(R.id.awl_btn_login);
		mEtLoginPsd = (EditText) findViewById(R.id.awl_login_passwd);
		mIvExit = (ImageView) findViewById(R.id.awl_login_exit);
		mWxLogin = (ImageView) findViewById(R.id.awl_thirdlogin_weixin);
		mQQLogin = (ImageView) findViewById(R.id.awl_thirdlogin_qq);
		mWbLogin = (ImageView) findViewById(R.id.awl_thirdlogin_weibo);
		mTvForgetPsd = (TextView) findViewById(R.id.awl_forget_pwd);

		mIvLogo = (ImageView) findViewById(R.id.awl_logo);
		mLLThirdHint = (LinearLayout) findViewById(R.id.awl_third_hint);
		mLLThirdLogin = (LinearLayout) findViewById(R.id.awl_third_login);
		loginlayout = (LinearLayout) findViewById(R.id.awl_layout);

		screenHeight = ScreenUtils.getScreenHeight(mContext);// 屏幕高度获取
		// A height drop larger than a third of the screen counts as the keyboard opening; for
		// example, a 1920 screen gives 640, so a layout bottom shrinking from 1800 to 1000 (800 >
		// 640) counts as keyboard up.
		keyHeight = screenHeight / 3;
	}

	/**
	 * 初始化值
	 */
	public void initValues() {
		aLDialog = new AppLoadingDialog(mContext);
		mEtLoginPsd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	/**
	 * 初始化监听器
	 */
	public void initListener() {
		mTvRister.setOnClickListener(this);
		mTvForgetPsd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mIvExit.setOnClickListener(this);
		mWxLogin.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mWbLogin.setOnClickListener(this);
		// Returns false so the touch still reaches child views after the keyboard is closed.
		loginlayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(WLoginActivity.this);
				return false;
			}
		});
		mEtLoginAccount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Hides the extras on the press itself, before the keyboard resize triggers
					// onLayoutChange.
					setEtView();
				}
				return false;
			}
		});
		mEtLoginPsd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					setEtView();

				}

				return false;
			}
		});

		// Emptying either field disables the button at once. Typing enables it only if the other
		// field is already filled: account "a" with an empty password stays disabled until a
		// password character arrives.
		mEtLoginAccount.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mEtLoginAccountFlag = true;
					if (mEtLoginPsdFlag) {
						mBtnLogin.setEnabled(true);
						mBtnLogin.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {
					mEtLoginAccountFlag = false;
					mBtnLogin.setEnabled(false);
					mBtnLogin.setTextColor(getResources().getColor(
							R.color.tc_e6_alpha));
				}
			}
		});
		mEtLoginPsd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mEtLoginPsdFlag = true;
					if (mEtLoginAccountFlag) {
						mBtnLogin.setEnabled(true);
						mBtnLogin.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {
					mEtLoginPsdFlag = false;
					mBtnLogin.setEnabled(false);
					mBtnLogin.setTextColor(getResources().getColor(
							R.color.tc_e6_alpha));
				}

			}
		});

	}

	/**
	 * 点击输入框,键盘弹出时设置布局
	 */
	private void setEtView() {
		// Same visibility state as the keyboard-up branch of onLayoutChange.
		mIvLogo.setVisibility(View.GONE);
		mLLThirdHint.setVisibility(View.GONE);
		mLLThirdLogin.setVisibility(View.GONE);
		mTvRister.setVisibility(View.GONE);
		mTvForgetPsd.setVisibility(View.VISIBLE);
	}

	/**
	 * 登录
	 */
	private void Login() {
		uAccount = mEtLoginAccount.getText().toString().trim();
		uPwd = mEtLoginPsd.getText().toString().trim();
		// && short-circuits, so with both fields empty only the account toast appears and no
		// request is sent.
		if (checkAccount(uAccount) && checkPwd(uPwd)) {
			aLDialog.showDialog();
			// Request id 101 tells requestCall.onSuccess to read this reply as a password login.
			new HttpRequest(101, "http://api.photo-app.example:8087/VPapp/user/login",
					ParamBuildUtils.getLoginParams(uAccount, uPwd),
					HttpMethod.POST, requestCall).execute();
		}
	}

	/**
	 * 请求第三方登录
	 */
	private void sendThirdLogin() {
		aLDialog.show();
		// Assumes aAccountVo has been set by login() or authorListener beforehand.
		if (aAccountVo.aGender) {
			flag = 1;
		} else {
			flag = 0;
		}
		aAccountVo.aNickname = aAccountVo.aNickname.trim();
		// Trims first, then caps the nickname at 23 characters and trims again; a 30-character
		// name becomes its first 23, and a 24-character one loses only its last character.
		if (aAccountVo.aNickname.length() >= 24) {
			aAccountVo.aNickname = aAccountVo.aNickname.substring(0, 23).trim();
		}
		// Request id 102 routes the reply to the third-party branch of requestCall.onSuccess.
		new HttpRequest(102, "http://api.photo-app.example:8087/VPapp/user/login_third",
				ParamBuildUtils.getThirdLoginParams(aAccountVo.aOpenId,
						aAccountVo.aNickname, aAccountVo.aFigureBig,
						flag + ""), HttpMethod.POST, requestCall).execute();
		 LogUtils.INSTANCE.e(TAG, aAccountVo.aOpenId + "," +aAccountVo.aNickname  + aAccountVo.aFigureBig +aAccountVo.aGender   ); 
	}

	/**
	 * 验证账号是否为空
	 * 
	 * @param uAccount
	 * @return
	 */
	private boolean checkAccount(String uAccount) {
		boolean flag = true;
		if (StringUtils.isEmpty(uAccount)) {
			ToastUtils.showToast(mContext,
					getString(R.string.account_not_empty));
			flag = false;
		}
		return flag;
	}

	/**
	 * 验证密码
	 * 
	 * @param pwd
	 * @return
	 */
	private boolean checkPwd(String pwd) {
		boolean flag = true;
		if (StringUtils.isEmpty(pwd)) {
			ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
			flag = false;
		}
		return flag;
	}

	/**
	 * 登录
	 * 
	 * @param vType
	 *            登录类型
	 */
	protected void login(int vType) {

		// Returns silently, with no dialog or toast, when isInstallApp reports false for this
		// platform code.
		boolean isInstallApp = AccountValidateUtils.INSTANCE.isInstallApp(
				mContext, vType);
		if (!isInstallApp) {
			return;
		}
		// All three platforms are logged out before each attempt, so every login starts without a
		// previous session.
		AccountValidateUtils.INSTANCE.logout(mContext, 1002);
		AccountValidateUtils.INSTANCE.logout(mContext, 1004);
		AccountValidateUtils.INSTANCE.logout(mContext, 1003);
		aLDialog.showDialog();

		boolean isValidate = AccountValidateUtils.INSTANCE.isValid(mContext,
				vType);
		// Set before authorization starts so that a later AUTHOUR_GET_CANCEL shows the cancel
		// toast; only that cancel branch clears it.
		isOtherLoginIng = true;
		if (!isValidate) {
			// Without a valid session, authorization goes through authorListener, which later
			// sends AUTHOUR_GET_SUC or an error or cancel code.
			AccountValidateUtils.INSTANCE.login(this, null, authorListener,
					vType);
		} else {
			aAccountVo = AccountValidateUtils.INSTANCE.getUserInfo(mContext,
					vType, authorListener);
			// With a valid session, only code 1004 posts the account here; the other codes
			// continue through authorListener.
			if (vType == 1004) {
				sendThirdLogin();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tencent results are forwarded only after mTencent has been created, that is after a QQ
		// login has started.
		if (AccountValidateUtils.INSTANCE.mTencent != null) {
			AccountValidateUtils.INSTANCE.getTencent(getApplicationContext());
			Tencent.onActivityResultData(requestCode, resultCode, data,
					authorListener);
			// QQ 登录授权返回
			if (requestCode == 10100) {
				if (resultCode == 11101) {
					Tencent.handleResultData(data, authorListener);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK.
		boolean flag = (-1 == resultCode);

		switch (requestCode) {
		case 1004:// 忘记密码
			if (flag) {
				// The account is only copied back when the recovery screen returns the "uAccount"
				// extra; the cursor is then moved to the end of the text.
				if (data != null && data.hasExtra("uAccount")) {
					String uAccount = data
							.getStringExtra("uAccount");
					mEtLoginAccount.setText(uAccount);
					mEtLoginAccount.setSelection(uAccount.length());
				}
			}
			break;
		case 1005:// 注册回调
			if (flag) {
				// A successful registration closes the login screen too.
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only sends codes to lHandler, so all dialog, toast and finish work runs in the handler.
	 */
	RequestCallBack requestCall = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jsonObject = new JSONObject(rMsg.getResult());
				// getInt throws on a missing or non-numeric statusCode, and the catch block turns
				// that into REQUEST_FAILURE.
				int sCode = jsonObject.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG, "statusCode：%s", sCode);
				JSONObject jsonUser;
				switch (rMsg.getId()) {
				case 101:// 登录请求结果
					LogUtils.INSTANCE.e(TAG, "登录请求结果：%s", rMsg.getResult());
					switch (sCode) {
					case 0:// 登录成功
						// statusCode 0 still needs a "user" object; without one, getJSONObject
						// throws and the result is REQUEST_FAILURE instead of success.
						jsonUser = jsonObject.getJSONObject("user");
						JsonAnalyticalUtils.analyLoginAccountJson(
								getApplicationContext(), jsonUser, uAccount);
						SharePreferencesUtils.setBoolean(
								WLoginActivity.this.mContext, "third_success",
								false);
						lHandler.sendEmptyMessage(LOGIN_SUCCESS);
						break;
					case 60007:// 密码错误
						lHandler.sendEmptyMessage(PWD_ERROR);
						break;
					case 60004:// 用户不存在
						lHandler.sendEmptyMessage(USER_NOT_EXIST);
						break;
					default:// 登录失败
						lHandler.sendEmptyMessage(LOGIN_FAILURE);
						break;
					}
					break;
				case 102:// 第三方登录请求结果
					LogUtils.INSTANCE
							.e(TAG, "第三方登录请求结果：%s", rMsg.getResult());
					switch (sCode) {
					case 0:// 登录成功
						jsonUser = jsonObject.getJSONObject("user");
						LogUtils.INSTANCE.e(TAG, "第三方登录用户json信息：%s",
								jsonUser);
						// Passes the uAccount field as the last Login() left it, and marks the
						// session as third-party with third_success set to true.
						JsonAnalyticalUtils.analyLoginAccountJson(
								getApplicationContext(), jsonUser, uAccount);
						SharePreferencesUtils.setBoolean(mContext,
								"third_success", true);
						lHandler.sendEmptyMessage(LOGIN_SUCCESS);
						break;
					default:
						lHandler.sendEmptyMessage(LOGIN_FAILURE);
						break;
					}
					break;
				default:
					break;
				}

			} catch (Exception e) {
				lHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "登录请求失败 -> errorCode = %s , isActive = %s",
					errorCode, isActive);
			// isActive false is reported as a connection problem; any other failure is reported as
			// a request failure.
			if (!isActive) {
				// 链接不可用
				lHandler.sendEmptyMessage(CHECK_NETWORK);
			} else {
				lHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}
	};

	/** 消息处理 */
	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The handler was created with no Looper argument, so these cases run on the looper of
			// the thread that built the activity field, the main thread.
			switch (msg.what) {
			case LOGIN_SUCCESS:// 登录成功
				// A status of 0 alone does not close the screen: it finishes only if isUserVo
				// passes after the JSON was parsed; otherwise it shows the analysis-failure toast.
				if (ProObjectUtils.INSTANCE.isUserVo()) {
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext,
							getString(R.string.login_success));
					finish();
				} else {
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext,
							getString(R.string.analysis_failure));
				}
				break;
			case LOGIN_FAILURE:// 登录失败
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.login_failure));
				break;
			case REQUEST_FAILURE:// 请求异常
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.request_failure));
				break;
			case PWD_ERROR:// 密码错误
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.pwd_error));
				break;
			case USER_NOT_EXIST:// 用户不存在
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.user_noexist));
				break;
			case CHECK_NETWORK:// 检查网络
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.check_network));
				break;
			case AUTHOUR_GET_SUC:// 验证信息获取成功
				// The dialog stays open on this path, and the response to sendThirdLogin closes
				// it; an unknown aValidateType skips the post.
				if (aAccountVo != null) {
					switch (aAccountVo.aValidateType) {
					case 1002:// qq
						sendThirdLogin();
						break;
					case 1004:// 新浪
						sendThirdLogin();
						break;
					case 1003:// 微信
						sendThirdLogin();
						break;
					}
					// The platform session is dropped once the account data is in aAccountVo,
					// whether or not it was posted.
					AccountValidateUtils.INSTANCE.logout(mContext,
							aAccountVo.aValidateType);
				}
				break;
			case AUTHOUR_GET_ERROR:// 验证信息获取错误
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext,
						getString(R.string.authorization_error));
				break;
			case AUTHOUR_GET_CANCEL:// 验证信息获取取消
				aLDialog.cancelDialog();
				// The cancel toast shows only once per login() call, because the flag is cleared
				// here.
				if (isOtherLoginIng) {
					isOtherLoginIng = false;
					ToastUtils.showToast(mContext,
							getString(R.string.authorization_cancel));
				}
				break;
			}
		}
	};

	/** 授权回调监听器 */
	private AccountAuthorListener authorListener = new AccountAuthorListener() {

		@Override
		public void onCancel() {// QQ 授权取消

			// The stored QQ authorization is cleared on cancel and on error, so a stale token is
			// not reused.
			onACancel();
			SharePreferencesUtils.setQQAuthorMsg(mContext, null);
		}

		@Override
		public void onComplete(Object obj) {// QQ 授权返回
			try {
				 	JSONObject jsonObj = ((JSONObject) obj);
				if (jsonObj != null) {
					// A JSON without openid is read as account info, and its openId is taken from
					// slot 0 of the stored QQ authorization; a JSON with openid is read as the
					// token reply.
					if (jsonObj.isNull("openid")) {
						aAccountVo = JsonAnalyticalUtils.analyAccountJson(jsonObj.toString());
						aAccountVo.aOpenId = (SharePreferencesUtils.getQQAuthorMsg(getApplicationContext())[0]);
						onValid(1002, true);
						return;
					} 
					String openId = jsonObj.getString("openid");
					String token = jsonObj.getString("access_token");
					String expires = jsonObj.getString("expires_in");
					// The token is stored only when openid, access_token and expires_in are all
					// non-empty, in that order in data.
					if (!TextUtils.isEmpty(token)
							&& !TextUtils.isEmpty(expires)
							&& !TextUtils.isEmpty(openId)) {
						String[] data = { openId,
								token, expires };
						SharePreferencesUtils.setQQAuthorMsg(mContext, data);
						AccountValidateUtils.INSTANCE.setQQValidData(mContext, data);
					}
				}
			} catch (Exception e) {
			}
			// Also reached after a swallowed exception, so a bad token reply still ends in
			// AUTHOUR_GET_SUC with whatever getUserInfo returns.
			onValid(1002, false);
		}

		@Override
		public void onError(UiError uiError) {// QQ 授权发生错误

			onAError(uiError != null ? uiError.errorMessage : "");
			SharePreferencesUtils.setQQAuthorMsg(mContext, null);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {// shareSDK 回调

			int type = 1003;
			// sortId 1 maps to 1004 and 2 to 1003; any other id keeps the default 1003.
			switch (platform.getSortId()) {
			case 1:// 新浪微博
				type = 1004;
				break;
			case 2:// 微信
				type = 1003;
				break;
			default:

				break;
			}
			onValid(type, true);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {// shareSDK 授权发生错误
			onAError(t != null ? t.getMessage() : "");
		}

		@Override
		public void onCancel(Platform platform, int action) {// shareSDK 授权取消
			onACancel();

		}

		@Override
		public void onValid(int vType, boolean isCallback) {// 获取验证信息成功

			// For 1002, getUserInfo runs only when isCallback is false and is given this listener.
			// For 1003 and 1004, it always runs, with no listener.
			switch (vType) {
			case 1002:

				if (!isCallback) {
					aAccountVo = AccountValidateUtils.INSTANCE.getUserInfo(
							mContext, vType, this);
				}
				break;
			case 1003:
			case 1004:
				aAccountVo = AccountValidateUtils.INSTANCE.getUserInfo(
						mContext, vType, null);

				break;
			}
			// Always sent, even if aAccountVo is still null; the handler then does nothing.
			lHandler.sendEmptyMessage(AUTHOUR_GET_SUC);

		}

		@Override
		public void onACancel() {// 关闭授权
			lHandler.sendEmptyMessage(AUTHOUR_GET_CANCEL);
		}

		@Override
		public void onAError(String eMsg) {
			LogUtils.INSTANCE.e(TAG, "授权错误 => eMsg: " + eMsg);

			lHandler.sendEmptyMessage(AUTHOUR_GET_ERROR);

		}
	};

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

		// A bottom of 0 is skipped. Keyboard up means bottom dropped by more than keyHeight, for
		// example 1800 to 1000 with keyHeight 640; a smaller change, such as 1800 to 1500, leaves
		// visibility as it is.
		if (oldBottom != 0 && bottom != 0
				&& (oldBottom - bottom) > keyHeight/* 弹出软件盘 */) {
			mIvLogo.setVisibility(View.GONE);
			mLLThirdHint.setVisibility(View.GONE);
			mLLThirdLogin.setVisibility(View.GONE);
			mTvForgetPsd.setVisibility(View.VISIBLE);
			mTvRister.setVisibility(View.GONE);
		} else if (oldBottom != 0
				&& bottom != 0
				&& (bottom - oldBottom) > keyHeight/* 软件盘拿下 */) {
			// The mirror case: bottom grew by more than keyHeight, so the keyboard closed and the
			// logo, third-party row and register link come back.
			mIvLogo.setVisibility(View.VISIBLE);
			mLLThirdHint.setVisibility(View.VISIBLE);
			mLLThirdLogin.setVisibility(View.VISIBLE);
			mTvRister.setVisibility(View.VISIBLE);
			mTvForgetPsd.setVisibility(View.GONE);
		}
	}
}
