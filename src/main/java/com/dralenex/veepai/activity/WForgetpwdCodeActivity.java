/*
 * Runs the verification-code step of password recovery for the account passed in the intent: a
 * code is requested for that account, the user types it, and the code is checked before moving on
 * to the final screen. The network callback turns each response's statusCode into a message for
 * lHandler, which updates the loading dialog and toasts. When a code is sent, it starts a worker
 * thread that adds one to cTime every second and posts to vHandler, so the resend button counts
 * down 120 seconds. The header view is given vHandler, which handles its back (-9100) and
 * next-step (-9105) messages. The next-step message posts the check request 102, and on success
 * the final screen is opened with request code 1004.
 */
package com.dralenex.veepai.activity;

import android.annotation.SuppressLint;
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
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 验证码输入
 */
public class WForgetpwdCodeActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WForgetpwdCodeActivity";

	// 控件
	private Context mContext;
	private TextView mTvSendCode;// 获取验证码
	private EditText mEtCode;// 输入验证码

	// 全局变量
	public String uAccount = "";// 登录账号
	/**
	 * Gate for sendCode: it is cleared when a request goes out and set again only by a click on
	 * the send button, so the sendCode call in every onStart sends just once per screen.
	 */
	boolean isRequest = true;// 是否允许发生请求
	/**
	 * Loop condition of the countdown thread, read on that thread and written on the UI thread. It
	 * is cleared when the count reaches 120, on any failure message and in onDestroy.
	 */
	boolean isRunThread = false;

	// 请求返回码
	private final int SENDCODE_SUCCESS = 1000;// 发送成功
	private final int SENDCODE_FAILURE = 1001;// 发送失败
	private final int USER_NO_EXIST = 1002;// 用户不存在
	/**
	 * Posted for statusCode 160040 of request 101.
	 */
	private final int SEND_ON_LINE = 1003;
	private final int SEND_FREQUENT = 1004;// 请求太频繁
	private final int CHECK_CODE_SUC = 1005;// 验证成功
	private final int CHECK_CODE_FAIL = 1006;// 验证失败

	// 视图发送的消息
	private final static int TIME_HINT_WHAT = 200;// 倒计时刷新UI

	// 其他属性
	private int cTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wforgetpwdcode);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);

		// 获取跳转页传递过来的值
		Intent intent = getIntent();
		// Without the extra, uAccount keeps its empty default and the request is built with "".
		if (intent != null && intent.hasExtra("uAccount")) {
			uAccount = intent.getStringExtra("uAccount");
		}

		// 控件初始化
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the final screen, but only sends while
		// isRequest is still true.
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
		// Stops the countdown loop after its current one-second sleep; the thread then still posts
		// -2000 to vHandler.
		isRunThread = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {/** 返回键按下 */
			// Back always ends this screen with RESULT_CANCELED.
			finishResult(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 发送验证码
			case R.id.awfc_sendcode:
				// Re-arms the gate so the click really sends. The button is made unclickable while
				// a countdown runs, so this fires only before a countdown or after it ends.
				isRequest = true;
				sendCode();
				break;
			default:
				break;
		}
	}

	// ------------------------------------------网络请求
	/**
	 * @Description 获取验证码
	 */
	private void sendCode() {
		if (isRequest) {
			// 开始请求,限制请求线程
			cTime = 0;
			isRequest = false;
			aLDialog.showDialog();
			// Id 101 is the key onSuccess switches on to read this as a send-code response.
			new HttpRequest(101, "http://api.app.example:8087/VPapp/user/forgotPwd_validation", ParamBuildUtils.getForgetPwdSendCodeParams(uAccount), HttpMethod.POST, requestCall).execute();
		}
	}

	// ------------------------------------------初始化
	public void initViews() {
		// 初始化控件
		mTvSendCode = (TextView) findViewById(R.id.awfc_sendcode);
		mEtCode = (EditText) findViewById(R.id.awfc_et_code);
	}

	public void initValues() {
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setSubmitTitle(getString(R.string.next_step));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		// Next step stays disabled until the text watcher sees input.
		bHeadView.setSubmitTextEnable(false);

		// |-------------------请求开始的类型
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.inputcode));
		// |-------------------END

		bHeadView.setHander(vHandler);
	}

	public void initListener() {
		// 获取验证码按钮监听事件
		mTvSendCode.setOnClickListener(this);
		// 输入框改变监听
		mEtCode.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any character enables the button, spaces included; the -9105 handler checks
				// again after trimming.
				if (s.length() > 0) {
					// 当头部控件有输入框且输入框内容不为空时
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
	 * @Description 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 数据是否获取成功
		boolean isResultOk = (RESULT_OK == resultCode);

		switch (requestCode) {
			// 输入验证码----下一步结果回调
			case 1004:
				if (isResultOk) {
					// Success on the final screen is passed back as RESULT_OK; any other result,
					// such as backing out, closes this screen with RESULT_CANCELED.
					finishResult(false);
				} else {
					finishResult(true);
				}
				break;
			default:
				break;
		}
	}

	private void finishResult(boolean isActive) {
		Intent intent = new Intent();
		if (isActive) {
			setResult(RESULT_CANCELED, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	// --------------------------------------Handler
	@SuppressLint("HandlerLeak")
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case -9100:// 返回按钮事件
					finishResult(true);
					break;
				case TIME_HINT_WHAT:
					// 更新UI
					if (cTime >= 120) {
						// Clearing the flag ends the worker loop; its final -2000 message then
						// sets the same enabled state again.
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
				// Posted once by the worker when its loop ends, whether from reaching 120, from a
				// failure message or from onDestroy.
				case -2000:
					mTvSendCode.setClickable(true);
					mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
					mTvSendCode.setText(getString(R.string.resend_code, 0));
					break;
				case -9105:// 下一步按钮事件
					// 判断验证码是否填写
					String verCode2 = mEtCode.getText().toString().trim();
					if (StringUtils.isEmpty(verCode2)) {
						ToastUtils.showToast(mContext, getString(R.string.code_no_empty));
						return;
					}
					// 判断验证码是否对
					new HttpRequest(102, "http://api.app.example:8087/VPapp/user/change_verify", ParamBuildUtils.getModifypwdJudgecodeParams(WForgetPwdInputActivity.uAccount, verCode2), HttpMethod.POST, WForgetpwdCodeActivity.this.requestCall).execute();
					break;
				default:
					break;
			}
		}
	};

	// ----------------------------Handler-END

	// ----------------------------RequestCallBack
	// ----------------------------网络请求回调
	RequestCallBack requestCall = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
			// 请求开始
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jsonObject = new JSONObject(rMsg.getResult());
				// A missing statusCode or non-JSON body throws here and ends in the catch below.
				int sCode = jsonObject.getInt("statusCode");
				switch (rMsg.getId()) {
					case 101:
						LogUtils.INSTANCE.e(TAG, "忘记密码  时 获取验证码   结果：%s", rMsg.getResult());
						switch (sCode) {
							// statusCode 0 means sent; the listed codes get their own toasts, and
							// any other value counts as a send failure.
							case 0:
								lHandler.sendEmptyMessage(SENDCODE_SUCCESS);
								break;
							case 60004:
								lHandler.sendEmptyMessage(USER_NO_EXIST);
								break;
							case 160040:
								lHandler.sendEmptyMessage(SEND_ON_LINE);
								break;
							case 160038:
								lHandler.sendEmptyMessage(SEND_FREQUENT);
								break;
							default:
								lHandler.sendEmptyMessage(SENDCODE_FAILURE);
								break;
						}
						break;
					case 102:
						LogUtils.INSTANCE.e(TAG, "判断验证码是否正确   结果：%s", rMsg.getResult());
						switch (sCode) {
							// Only statusCode 0 accepts the code; every other value shows the
							// code-error toast.
							case 0:
								lHandler.sendEmptyMessage(CHECK_CODE_SUC);
								break;
							default:
								lHandler.sendEmptyMessage(CHECK_CODE_FAIL);
								break;
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				// Any parse error, for request 101 or 102, shows the send-failure toast.
				lHandler.sendEmptyMessage(SENDCODE_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorNo, boolean strMsg) {
			// 请求失败
			LogUtils.INSTANCE.e(TAG, "  请求失败 -> errorCode = %s , isActive = %s", errorNo, strMsg);
			// A transport failure of either request is also reported as a send failure.
			lHandler.sendEmptyMessage(SENDCODE_FAILURE);
		}
	};

	// ----------------------------Handler
	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case SENDCODE_SUCCESS:// 发送成功
					aLDialog.dismiss();
					// The flag must be set before the thread starts, or its loop would exit at
					// once and post only -2000.
					isRunThread = true;
					// A new worker starts for each successful send; sendCode reset cTime to 0
					// beforehand, so the countdown starts from 120.
					new Thread(tRunnable).start();
					ToastUtils.showToast(mContext, getString(R.string.sendcode_success));
					break;
				case SENDCODE_FAILURE:// 发送失败
					aLDialog.dismiss();
					isRunThread = false;
					ToastUtils.showToast(mContext, getString(R.string.sendcode_failure));
					break;
				case USER_NO_EXIST:// 用户未注册
					aLDialog.dismiss();
					isRunThread = false;
					ToastUtils.showToast(mContext, getString(R.string.user_noexist));
					break;
				case SEND_ON_LINE:// 在线发送
					aLDialog.cancelDialog();
					isRunThread = false;
					ToastUtils.showToast(mContext, getString(R.string.send_on_line));
					break;
				case SEND_FREQUENT:// 频发发送
					aLDialog.cancelDialog();
					isRunThread = false;
					ToastUtils.showToast(mContext, getString(R.string.send_frequent));
					break;
				case CHECK_CODE_SUC:
					// The code is read again here and passed on with the account, so the final
					// screen receives what the field holds now.
					String verCode = mEtCode.getText().toString().trim();
					Intent intents = new Intent(mContext, WForgetPwdFinalActivity.class);
					intents.putExtra("uAccount", uAccount);
					intents.putExtra("verCode", verCode);
					startActivityForResult(intents, 1004);
					break;
				case CHECK_CODE_FAIL:
					ToastUtils.showToast(mContext, getString(R.string.code_error));
					break;
				default:
					break;
			}
		}
	};

	// ----------------------------Handler-END

	// ----------------------------线程
	private Runnable tRunnable = new Runnable() {
		@Override
		public void run() {
			// Each pass adds one first, then sleeps one second, then posts, so the first update
			// shows 119 after about a second.
			while (isRunThread) {
				// 倒计时自动加一
				cTime++;
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
				}
				vHandler.sendEmptyMessage(TIME_HINT_WHAT);
			}
			vHandler.sendEmptyMessage(-2000);
		}
	};
	// ----------------------------线程-END
}
