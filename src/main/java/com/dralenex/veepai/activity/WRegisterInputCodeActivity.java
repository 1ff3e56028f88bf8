/*
 * Runs the verification-code step of sign-up and then submits the registration. Account, password
 * and nickname come in through the Intent. onStart calls sendCode, which posts request 101;
 * requestCall parses the server's statusCode and turns it into a local message for rHandler, which
 * updates the UI. When a code is sent, a background thread counts seconds and posts ticks to
 * uiHandler, which keeps the resend button locked for 120 seconds. The header's submit action
 * reaches uiHandler, which calls register and posts request 102. isRequest, isRunThread and cTime
 * are shared between the click, network and timer paths.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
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
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.TimerObj;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 发送验证码
 */
public class WRegisterInputCodeActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WRegisterInputCodeActivity";
	private Context mContext;
	private TextView mTvSendCode;
	/**
	 * These are set only when all three extras are present; otherwise they stay null and are still
	 * passed to the parameter builders.
	 */
	private String nickname, uAccount, password;
	private String code;
	private EditText mEtCode;
	private TimerObj timerObj;
	/**
	 * Seconds since the last send: sendCode resets it to 0, the timer thread increments it and
	 * uiHandler compares it with 120.
	 */
	private int cTime = 0;
	/**
	 * Message.what value for the timer thread's once-per-second ticks, handled by uiHandler.
	 */
	private final static int TIME_HINT_WHAT = 200;

	// 网络请求
	boolean isRequest = true;
	// 控制线程
	boolean isRunThread = false;


	// 返回结果
	private final int SENDCODE_SUCCESS = 1000;
	/**
	 * These ids are used only as Message.what values for rHandler and are separate from the server
	 * statusCode values that requestCall maps onto them.
	 */
	private final int SENDCODE_FAILURE = 1001;
	private final int REGISTER_SUCCESS = 1002;
	private final int REGISTER_FAILURE = 1003;
	private final int REQUEST_FAILURE = 1004;
	private final int CHECK_NETWORK = 1005;
	private final int USER_EXIST = 1006;
	private final int SEND_ON_LINE = 1007;
	private final int SEND_FREQUENT = 1008;
	private final int CHECKCODE_ERROR = 1009;
	private final int CODE_EXPIRES = 10010;
	private final int USER_NO_EXIST = 10011;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wregister_inputcode);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("uAccount") && intent.hasExtra("uNickName") && intent.hasExtra("uPassword")) {
			uAccount = intent.getStringExtra("uAccount");
			password = intent.getStringExtra("uPassword");
			nickname = intent.getStringExtra("uNickName");
		}
		// Views must be bound before initListener attaches to them, and initValues must create
		// aLDialog before sendCode runs from onStart.
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible, but only the first call sends,
		// because sendCode clears isRequest and only a click on the send view sets it again.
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
		// Makes the timer loop exit at its next check, up to about one second later, after which
		// it still posts -2000.
		isRunThread = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports RESULT_CANCELED and the event is consumed because flag stays true.
			finishResult(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awri_sendcode:
			// Re-arms the isRequest gate so sendCode will fire; the view only accepts clicks once
			// the countdown has ended.
			isRequest = true;
			sendCode();
			break;

		default:
			break;
		}
	}

	public void initViews() {
		mTvSendCode = (TextView) findViewById(R.id.awri_sendcode);
		mEtCode = (EditText) findViewById(R.id.awri_et_code);
	}

	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.complete));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.inputcode));
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(uiHandler);
		timerObj = new TimerObj(uiHandler);
	}

	public void initListener() {
		mTvSendCode.setOnClickListener(this);
		mEtCode.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled as soon as any character is typed; register trims the input
				// and checks it again, so spaces alone are still rejected.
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

	private void register() {
		// Trimming makes whitespace-only input count as empty.
		code = mEtCode.getText().toString().trim();
		if (checkIsEmpty(code)) {
			aLDialog.showDialog();
			new HttpRequest(102, "http://api.service.example:8087/VPapp/user/register", ParamBuildUtils.getRegisterParams(nickname, uAccount, password, code), HttpMethod.POST, requestCall)
					.execute();
		}
	}

	// 判断输入框是否为空
	private boolean checkIsEmpty(String account) {
		// Returns true when the text is present; empty text shows a toast and returns false, so
		// the caller goes ahead only on true.
		boolean flag = true;
		if (StringUtils.isEmpty(account)) {
			ToastUtils.showToast(mContext, getString(R.string.code_no_empty));
			flag = false;
		}
		return flag;
	}

	// 获取验证码
	private void sendCode() {
		if (isRequest) {
			// Resetting cTime makes the next countdown start again from 120.
			cTime = 0;
			isRequest = false;
			aLDialog.showDialog();
			new HttpRequest(101, "http://api.service.example:8087/VPapp/user/getCode", ParamBuildUtils.getSendCodeParams(uAccount), HttpMethod.POST, requestCall).execute();
		}
	}

	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id : %s", msg.getId());
		}

		@Override
		public void onSuccess(RequestMsg msg) {
			try {
				// Malformed JSON or a missing statusCode throws into the catch below and ends as
				// REQUEST_FAILURE.
				JSONObject jsonObject = new JSONObject(msg.getResult());
				int sCode = jsonObject.getInt("statusCode");
				// The id given to HttpRequest picks the branch; any other id is ignored.
				switch (msg.getId()) {
				case 101:// 发送验证码请求返回结果
					LogUtils.INSTANCE.e(TAG, "发送验证码请求结果：%s", msg.getResult());
					// Each listed server code maps to exactly one local message; any unlisted code
					// becomes SENDCODE_FAILURE.
					switch (sCode) {
					case 0:
						rHandler.sendEmptyMessage(SENDCODE_SUCCESS);
						break;
					case 60050:
						rHandler.sendEmptyMessage(USER_EXIST);
						break;
					case 160040:
						rHandler.sendEmptyMessage(SEND_ON_LINE);
						break;
					case 160038:
						rHandler.sendEmptyMessage(SEND_FREQUENT);
						break;
					case 60011:
						rHandler.sendEmptyMessage(CODE_EXPIRES);
						break;
					case 60004:
						rHandler.sendEmptyMessage(USER_NO_EXIST);
						break;
					default:
						rHandler.sendEmptyMessage(SENDCODE_FAILURE);
						break;
					}
					break;
				case 102:// 注册请求返回结果集
					LogUtils.INSTANCE.e(TAG, "注册请求结果：%s", msg.getResult());
					switch (sCode) {
					case 0:
						// 保存注册信息
						JSONObject jsonUser = jsonObject.getJSONObject("user");
						// If the response has no "user" object this throws, so the screen shows a
						// request failure instead of a registration success.
						JsonAnalyticalUtils.analyLoginAccountJson(getApplicationContext(), jsonUser, uAccount);
						// The preference is written before REGISTER_SUCCESS is posted, so it is
						// already stored when the screen closes.
						SharePreferencesUtils.setBoolean(mContext, "third_success", false);
						rHandler.sendEmptyMessage(REGISTER_SUCCESS);
						break;
					case 60010:
						rHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					default:
						rHandler.sendEmptyMessage(REGISTER_FAILURE);
						break;
					}
					break;
				}

			} catch (Exception e) {
				rHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg msg, int errorCode, boolean isOnline) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isOnline);
			// isOnline false means no connection, so the user is asked to check the network
			// instead of seeing a generic failure.
			if (!isOnline) {
				rHandler.sendEmptyMessage(CHECK_NETWORK);
			} else {
				rHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}
	};

	/**
	 * The handler is created during construction on the main thread, so the toasts and dialog
	 * changes below run there even when the callback fires on another thread. Every branch cancels
	 * the loading dialog opened by sendCode or register.
	 */
	protected Handler rHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SENDCODE_SUCCESS:
				aLDialog.cancelDialog();
				// The flag must be true before the thread starts, or its while loop exits at once.
				isRunThread = true;
				new Thread(timerRunnable).start();
				ToastUtils.showToast(mContext, getString(R.string.sendcode_success));
				break;

			case SENDCODE_FAILURE:
				aLDialog.cancelDialog();
				// Clearing isRunThread stops any countdown still running from an earlier send.
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.sendcode_failure));
				break;

			case REGISTER_SUCCESS:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.register_success));
				// RESULT_OK tells the caller the registration went through.
				finishResult(false);
				break;

			case REGISTER_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.register_failure));
				break;

			case REQUEST_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			case CHECK_NETWORK:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.check_network));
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
		};
	};

	private Handler uiHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			// The base dispatch runs first; the switch below then handles the header codes and the
			// timer codes.
			super.dispatchMessage(msg);
			switch (msg.what) {
			// -9105 and -9100 arrive through the header view, which received this handler through
			// setHander in initValues.
			case -9105:// 提交
				register();
				break;

			case -9100:// 返回
				finishResult(true);
				break;

			case TIME_HINT_WHAT:
				// Example: at cTime 30 the label shows 120 - 30 = 90 and stays unclickable. Once
				// cTime reaches 120 the loop is told to stop and the button is unlocked.
				if (cTime >= 120) {
					isRunThread = false;
					mTvSendCode.setClickable(true);
					mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
					mTvSendCode.setText(getString(R.string.resend_code, 0));
				} else {
					mTvSendCode.setClickable(false);
					mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_alpha_eaa005));
					mTvSendCode.setText(getString(R.string.resend_code, 120 - cTime));
				}
				break;

			// The timer thread posts this after its loop ends, whether it reached 120 or was
			// stopped by a failure or by onDestroy.
			case -2000:// 定时结束
				LogUtils.INSTANCE.d(TAG, "定时结束");
				mTvSendCode.setClickable(true);
				mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
				mTvSendCode.setText(getString(R.string.resend_code, 0));
				break;

			default:
				break;
			}
		};
	};

	private Runnable timerRunnable = new Runnable() {

		public void run() {
			while (isRunThread) {
				// The counter goes up before the sleep, so the first tick, about one second in,
				// shows 119.
				cTime++;
				try {
					// An interrupt only cuts one wait short; the loop carries on.
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				uiHandler.sendEmptyMessage(TIME_HINT_WHAT);
			}
			uiHandler.sendEmptyMessage(-2000);
		}
	};

	/**
	 * The result Intent carries no extras; only the result code tells the caller whether
	 * registration finished.
	 */
	private void finishResult(boolean isCancel) {
		Intent intent = new Intent();
		if (isCancel) {
			setResult(Activity.RESULT_CANCELED, intent);
		} else {
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
}
