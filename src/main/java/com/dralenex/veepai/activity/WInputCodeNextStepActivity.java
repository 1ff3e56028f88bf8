/*
 * Second step of a password change: sends a verification code and then checks what the user typed.
 * onStart requests a code (request id 101) for WModifyPsdNSActivity.emailTel. On success a
 * background thread ticks once per second through vHandler, counting the resend button down from
 * 120. The header's confirm event (-9105) sends the typed code for checking (request id 102); on
 * success WModifyPsdActivity opens. requestCall turns each server statusCode into a private
 * message for lHandler, which closes the loading dialog and shows a toast. isRequest gates
 * sending, and isRunThread is the stop flag shared by the UI and the counting thread.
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
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.TimerObj;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WInputCodeNextStepActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = WInputCodeNextStepActivity.class.getSimpleName();
	/**
	 * Message sent by tRunnable after each one-second tick so the UI thread can redraw the
	 * countdown.
	 */
	private static final int TIME_HINT_WHAT = 200;
	private Context mContext;
	private TextView mTvSendCode;
	private String code;// 验证码
	private EditText mEtCode;// 验证码编辑框
	private TimerObj timerObj;
	/**
	 * Seconds since the last send request; sendCode resets it and the counting thread increments
	 * it.
	 */
	private int cTime = 0;
	/**
	 * Starts true so the first onStart sends a code. sendCode clears it, so later onStart calls do
	 * not resend; only the resend button sets it again.
	 */
	boolean isRequest = true;
	/**
	 * Loop condition of tRunnable; clearing it stops the counter after its current sleep.
	 */
	boolean isRunThread = false;
	/**
	 * Private what-codes for lHandler, each mapped from a server statusCode in requestCall.
	 */
	private final int MODIFYPSDGETCODE_SUCCESS = 1000;// 获取验证码成功
	private final int MODIFYPSDGETCODE_FAILURE = 1001;// 获取验证码失败
	private final int MODIFYPSDJUDGECODE_SUCCESS = 1002;// 符合 修改密码
	private final int MODIFYPSDJUDGECODE_FAILURE = 1003;// 不符合
	private final int REQUEST_FAILURE = 1004;// 请求失败
	private final int NO_BIND_ACCOUNT = 1005;// 没有绑定此帐号
	private final int USER_NO_EXIST = 1006;// 用户不存在
	private final int SEND_FREQUENT = 1007;// 发送验证码过于频繁
	private final int SEND_ON_LINE = 1008;// 设备在线，修改密码失败
	private final int CHECKCODE_ERROR = 1009;// 验证码错误，操作失败
	private final int CODE_EXPIRES = 1010;//验证码过期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winputcodens);
		mContext = this;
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
		// onStart runs every time the screen becomes visible, but sendCode only acts while
		// isRequest is true.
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
		// Lets a running counter thread leave its loop instead of ticking after the screen is
		// gone.
		isRunThread = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always finishes the screen and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icns_sendcode://发送验证码
			// The button is made unclickable while the countdown runs, so a resend is only
			// possible after it ends.
			isRequest = true;
			sendCode();
			break;

		default:
			break;
		}
	}

	/***
	 * 发送验证码
	 */
	private void sendCode() {
		if (isRequest) {
			// Resetting here makes the next countdown start again from 120.
			cTime = 0;
			isRequest = false;
			aLDialog.showDialog();
			// Id 101 tells requestCall this is a code request; the params combine the logged-in
			// user's vkey with the stored email or phone.
			new HttpRequest(101, "http://api.service.example:8087/VPapp/user/obtain_code", ParamBuildUtils.getModifypwdGetCodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), WModifyPsdNSActivity.emailTel), HttpMethod.POST, requestCall).execute();

		}
	}

	public void initViews() {
		mTvSendCode = (TextView) findViewById(R.id.icns_sendcode);
		mEtCode = (EditText) findViewById(R.id.awicns_code);
	}

	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.next_step));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		// Confirm stays disabled and faded until the code field has text; the watcher in
		// initListener toggles it.
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.inputcode));
		// The header delivers its -9100 and -9105 events to vHandler.
		bHeadView.setHander(vHandler);
		timerObj = new TimerObj(vHandler);
	}

	public void initListener() {
		mTvSendCode.setOnClickListener(this);
		mEtCode.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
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

	// ------------------------------修改密码----------------------------------------
	private Handler vHandler = new Handler() {

		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Sent by tRunnable once its loop exits; it restores the button to its clickable
			// resend state.
			case -2000:
				LogUtils.INSTANCE.d(TAG, "定时结束", new Object[0]);
				mTvSendCode.setClickable(true);
				mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
				mTvSendCode.setText(getString(R.string.resend_code, 0));
				break;
			case TIME_HINT_WHAT:
				// Example: after 30 ticks cTime is 30 and the button shows 90. At 120 the flag is
				// cleared, so the thread stops and then posts -2000.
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
			// Closes this screen without checking the code.
			case -9100://下一步
				finish();
			break;
			case -9105://确认
				// Trimmed first, so a code of only spaces counts as empty and no request is sent.
				code = mEtCode.getText().toString().trim();
				if (StringUtils.isEmpty(code)) {
					ToastUtils.showToast(mContext, getString(R.string.code_no_empty));
				} else {
					new HttpRequest(102, "http://api.service.example:8087/VPapp/user/change_verify", ParamBuildUtils.getModifypwdJudgecodeParams(WModifyPsdNSActivity.emailTel, code), HttpMethod.POST, requestCall).execute();
				}
				break;
			}
		};
	};

	/**
	 * Parses the response as JSON; a body that is not JSON or has no integer statusCode ends in
	 * REQUEST_FAILURE.
	 */
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jObject = new JSONObject(rMsg.getResult());
				int sCode = jObject.getInt("statusCode");
				switch (rMsg.getId()) {
				case 101:
					LogUtils.INSTANCE.e(TAG, "修改密码时 获取验证码   结果：%s", rMsg.getResult());
					// Known statusCodes map to specific messages (for example 160038 to
					// SEND_FREQUENT); any other code becomes MODIFYPSDGETCODE_FAILURE.
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(MODIFYPSDGETCODE_SUCCESS);
						break;
					case 60004:
						//用户不存在
						lHandler.sendEmptyMessage(USER_NO_EXIST);
						break;
					case 60010:
						//校验失败
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					case 60011:
						//验证码过期
						lHandler.sendEmptyMessage(CODE_EXPIRES);
						break;
					case 60050:
						//没有绑定此帐号
						lHandler.sendEmptyMessage(NO_BIND_ACCOUNT);
						break;
					case 160038:
						//发送验证码过于频繁
						lHandler.sendEmptyMessage(SEND_FREQUENT);
						break;
					case 160040:
						//在线
						lHandler.sendEmptyMessage(SEND_ON_LINE);
						break;

					default:
						lHandler.sendEmptyMessage(MODIFYPSDGETCODE_FAILURE);
						break;
					}
					break;
				case 102:
					LogUtils.INSTANCE.e(TAG, "修改密码时 判断验证码   结果：%s", rMsg.getResult());
					// Only statusCode 0 accepts the code; every other value is reported as a wrong
					// code.
					switch (sCode) {
					case 0://成功
						lHandler.sendEmptyMessage(MODIFYPSDJUDGECODE_SUCCESS);
						break;

					default://失败
						lHandler.sendEmptyMessage(MODIFYPSDJUDGECODE_FAILURE);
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
			LogUtils.INSTANCE.e(TAG, "  请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			lHandler.sendEmptyMessage(REQUEST_FAILURE);
		}
	};

	/**
	 * Each pass increments, sleeps one second, then posts a tick, so the first update shows 119.
	 * An interrupted sleep is ignored and the tick is still posted.
	 */
	private Runnable tRunnable = new Runnable() {

		@Override
		public void run() {
			while (isRunThread) {
				cTime++;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				vHandler.sendEmptyMessage(TIME_HINT_WHAT);
			}
			vHandler.sendEmptyMessage(-2000);
		}
	};

	/** 线程数据处理 */
	protected Handler lHandler = new Handler() {

		@Override
		public void dispatchMessage(final Message msg) {
			switch (msg.what) {
			case MODIFYPSDGETCODE_SUCCESS:
				aLDialog.cancelDialog();
				// Set before the thread starts, otherwise its loop would exit at once and only
				// post -2000.
				isRunThread = true;
				new Thread(tRunnable).start();
				ToastUtils.showToast(mContext, getString(R.string.sendcode_success));
				break;
			case MODIFYPSDGETCODE_FAILURE:
				aLDialog.cancelDialog();
				// Failure messages that clear isRunThread stop any countdown already running.
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.sendcode_failure));
				break;
			case MODIFYPSDJUDGECODE_SUCCESS:
				aLDialog.cancelDialog();
				// Opens the next step without finishing this screen, which stays in the back
				// stack.
				Intent intent = new Intent(mContext, WModifyPsdActivity.class);
				startActivity(intent);
				break;
			case MODIFYPSDJUDGECODE_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.code_error));
				break;
			case REQUEST_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			case NO_BIND_ACCOUNT:
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.nobind_this_account));
				break;
			case USER_NO_EXIST:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.user_noexist));
				break;
			case SEND_FREQUENT:
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.send_frequent));
				break;
			case SEND_ON_LINE:
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.send_on_line));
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

			default:
				// Any unlisted what-code is treated as a generic request failure.
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			}
		}
	};

}
