/*
 * Handles the verification-code step for binding, changing or unbinding the account's email or
 * phone. Each onStart may request a code with request id 101. A successful send starts a
 * background thread that raises cTime once a second and drives a 120-second resend countdown on
 * the send label through vHandler. When vHandler gets -9105 it calls bindModify, which uses the
 * stored email and phone plus clickType and nextType to pick one of requests 102 to 106.
 * requestCall maps each JSON statusCode to a constant posted to lHandler, which updates the UI and
 * the shared user object and closes screens through AppManager.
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
import android.widget.TextView;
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
import com.dralenex.veepai.utils.TimerObj;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 输入验证码界面 Activity -> 包括绑定邮箱、绑定手机号码, 重新发送验证码，确认验证码界面
 */
public class WInputCodeActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "WInputCodeActivity";
	private Context mContext;
	/**
	 * Loaded from shared preferences in sendCode, so it only has its stored value after sendCode
	 * has run; bindModify and unbind read it later.
	 */
	private int clickType;//0表示邮箱相关操作，其他表示手机相关操作
	/**
	 * Also loaded in sendCode, with a default of 4 when nothing is stored. When both email and
	 * phone are bound and it is neither 4 nor 5, neither sendCode nor bindModify sends anything.
	 */
	private int nextType;//4表示修改邮箱或者手机，5表示解绑
	/**
	 * Starts true so the first onStart sends a code. sendCode clears it and only onClick sets it
	 * again, so a later onStart, for example after returning from another app, sends no new
	 * request.
	 */
	boolean isRequest = true;
	private TextView mTvSendCode;
	private EditText mEtCode;
	private String code;
	private TimerObj timerObj;
	
	/**
	 * Shared by the UI thread and the countdown thread. Setting it false ends the loop in
	 * tRunnable within about one second, after which the thread posts -2000.
	 */
	boolean isRunThread = false;
	/**
	 * The message ids below are internal: requestCall posts them to lHandler, and each one selects
	 * one branch there.
	 */
	private static final int TIME_HINT_WHAT = 200;
	
	private final int USER_EXIST = 999;
	//验证码相关提示
	private final int CODE_SUCCESS = 1000;
	private final int CODE_FAILURE = 1001;
	private final int REQUEST_FAILURE = 1002;
	//更改邮箱提示
	private final int MODIFYEMAIL_SUCCESS = 1003;
	private final int MODIFYEMAIL_FAILURE = 1004;
	//更改手机提示
	private final int MODIFYPHONE_SUCCESS = 1005;
	private final int MODIFYPHONE_FAILURE = 1006;
	//绑定邮箱提示
	private final int BINDEMAIL_SUCCESS = 1007;
	private final int BINDEMAIL_FAILURE = 1008;
	//绑定手机提示
	private final int BINDPHONE_SUCCESS = 1009;
	private final int BINDPHONE_FAILURE = 1010;
	//解绑提示
	private final int UNBIND_SUCCESS = 1011;
	private final int UNBIND_FAILURE = 1012;
	//输入验证码有误
	private final int CODE_ERROE = 1013;
	private final int SEND_ON_LINE = 1014;
	private final int CODE_EXPIRES = 1015;
	private final int SEND_FREQUENT = 1016;
	private final int CHECKCODE_ERROR = 1017;
	private final int USER_NO_EXIST = 1018;
	private AppManager appManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winputcode);
		mContext = this;
		// The 5 passed here is a head-view mode; vHandler is handed to this head view in
		// initValues.
		bHeadView = new BaseHeadView(this,5);
		appManager = AppManager.getAppManager();
		// Registered in both AppManager lists: jump() finishes one list after a bind or change,
		// and the unbind success path finishes the other.
		appManager.addActivityToListTwo(this);
		appManager.addActivityToList(this);
		initViews();
		initValues();
		initListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, but the isRequest guard inside sendCode allows a request only the
		// first time or after a click.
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
		// Ends a running countdown loop so the thread stops posting ticks.
		isRunThread = false;
	}
	
	/**
	 * 重置module返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consum = false;
		// Back always closes this screen and reports the key as consumed; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consum = true;
		} else {
			consum = super.onKeyDown(keyCode, event);
		}
		return consum;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awic_sendcode:
			// Resets the guard so sendCode may request again. During a countdown the label is set
			// unclickable, which keeps this from firing until the countdown ends.
			isRequest = true;
			sendCode();
			break;

		default:
			break;
		}
	}
	
	public void initViews() {
		mTvSendCode = (TextView) findViewById(R.id.awic_sendcode);
		mEtCode = (EditText) findViewById(R.id.awic_code);
	}

	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.confirm));
		// The confirm button starts faded and disabled; the text watcher turns it on once the code
		// field has text.
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));//开始默认颜色灰化
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		/**
		 * 发送验证码
		 */
		bHeadView.setTitle(getString(R.string.send_code));
		aLDialog = new AppLoadingDialog(mContext);
		// The head view gets vHandler, which handles -9100 by finishing and -9105 by calling
		// bindModify.
		bHeadView.setHander(vHandler);
		timerObj= new TimerObj(vHandler);
	}
	
	public void initListener() {
		mTvSendCode.setOnClickListener(this);
		mEtCode.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Enables confirm for any non-empty text, including spaces only. The requests trim
				// the code, and checkIsEmpty then rejects it.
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
	
	private void bindModify(){
		// The code treats "#" as meaning the value is not bound, so every branch below compares
		// against it.
		String tel = ProObjectUtils.INSTANCE.userVo.getTel("#");
		String email = ProObjectUtils.INSTANCE.userVo.getEmail("#");
		// Example: clickType 0 with no email and a bound phone goes to bindEmail (id 104). Both
		// bound with nextType 5 goes to unbind (id 106).
		if (clickType == 0) {// 0表示邮箱相关操作
			if (!email.equals("#") && tel.equals("#")) {//已绑定邮箱，未绑定手机
				modifyEmail();
			} else if ((!tel.equals("#") && email.equals("#"))// 已绑定手机，未绑定邮箱
					|| (email.equals("#") && tel.equals("#"))) {// 邮箱手机都未绑定,默认步骤为绑定邮箱
				bindEmail();
			} else if (!tel.equals("#") && !email.equals("#")) {
				// Only when both are bound does nextType decide between changing the email and
				// unbinding.
				if (nextType == 4) {
					modifyEmail();
				} else if (nextType == 5) {
					unbind();				
				}
			}
		} else {//手机相关操作
			// Phone side: with no phone bound, whatever the email, the path is a first bind (id
			// 105). With only the phone bound it is a change (id 103).
			if ((!email.equals("#") && tel.equals("#")) || (email.equals("#") && tel.equals("#"))) {//已绑定邮箱，未绑定手机/邮箱手机都未绑定
				BindPhone();
			} else if (!tel.equals("#") && email.equals("#")) {// 已绑定手机，未绑定邮箱
				modifyPhone();
			} else if (!tel.equals("#") && !email.equals("#")) {
				if (nextType == 4) {
					modifyPhone();
				} else if (nextType == 5) {
					unbind();
				}
			}
		}
	}
	
	/**
	 * 修改邮箱
	 */
	private void modifyEmail() {
		code = mEtCode.getText().toString().trim();
		// Sends only when the trimmed code is non-empty. The new address is
		// WBindModifyActivity.emailphone, and the response arrives as id 102.
		if(checkIsEmpty(code)){//网络请求
			/**
			 * 改变绑定邮箱 -> 已经绑定一个邮箱
			 */
			new HttpRequest(102, "http://api.vendor.example:8087/VPapp/user/change_email", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone, code), HttpMethod.POST, requestCall).execute();
		}
	}
	
	/**
	 * 绑定邮箱
	 */
	private void bindEmail() {
		code = mEtCode.getText().toString().trim();
		// Same endpoint and parameters as modifyEmail. Only the id 104 differs, and that id makes
		// requestCall report bind messages instead of change messages.
		if(checkIsEmpty(code)){//网络请求
			/**
			 * 用户未绑定邮箱，绑定邮箱
			 */
			new HttpRequest(104, "http://api.vendor.example:8087/VPapp/user/change_email", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone, code), HttpMethod.POST, requestCall).execute();
		}
	}
	
	/**
	 * 绑定手机
	 */
	private void BindPhone() {
		code = mEtCode.getText().toString().trim();
		// Uses the same phone endpoint as modifyPhone, with id 105 so the response maps to the
		// bind-phone messages.
		if(checkIsEmpty(code)){//网络请求
			/**
			 * 用户未绑定手机，绑定手机号
			 */
			new HttpRequest(105, "http://api.vendor.example:8087/VPapp/user/change_tel", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone, code), HttpMethod.POST, requestCall).execute();
		}
	}

	/**
	 * 修改手机
	 */
	private void modifyPhone() {
		code = mEtCode.getText().toString().trim();
		if(checkIsEmpty(code)){//网络请求
			/**
			 * 用户已绑定手机号，改变手机号
			 */
			new HttpRequest(103, "http://api.vendor.example:8087/VPapp/user/change_tel", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone, code), HttpMethod.POST, requestCall).execute();
		}
	}
	
	/**
	 * 解绑
	 */
	private void unbind() {
		String tel = ProObjectUtils.INSTANCE.userVo.getTel("#");
		String email = ProObjectUtils.INSTANCE.userVo.getEmail("#");
		// Unlike the other request methods, this one does not call checkIsEmpty, so an empty code
		// is still sent.
		code = mEtCode.getText().toString().trim();
		if (clickType == 0) {
			// Unbinding sends the currently bound email, or the phone when clickType is not 0,
			// rather than emailphone. It needs both to be bound, or nothing is sent.
			if (!tel.equals("#") && !email.equals("#")) {
				//已绑定邮箱和手机
				new HttpRequest(106, "http://api.vendor.example:8087/VPapp/user/change_info", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(), email, code),HttpMethod.POST, requestCall).execute();
			}
		} else {
			if (!tel.equals("#") && !email.equals("#")) {
				new HttpRequest(106, "http://api.vendor.example:8087/VPapp/user/change_info", ParamBuildUtils.getModifyBindParams(ProObjectUtils.INSTANCE.userVo.getVkey(), tel, code),HttpMethod.POST, requestCall).execute();
			}
		}
	}
	
	/**
	 * 判断验证码是否为空
	 * @param code
	 * @return
	 */
	private boolean checkIsEmpty(String code){
		// Returns true only when the code has text. When the code is empty it shows a toast and
		// returns false, so callers send only on true.
		boolean isEmpty = false;
		if(StringUtils.isEmpty(code)){
			Toast.makeText(mContext, getString(R.string.code_no_empty), Toast.LENGTH_SHORT).show();
		}else{
			isEmpty =  true;
		}
		return isEmpty;
	}
	
	/**
	 * 获取验证码
	 */
	private void sendCode() {
		String tel = ProObjectUtils.INSTANCE.userVo.getTel("#");
		String email = ProObjectUtils.INSTANCE.userVo.getEmail("#");
		// Re-read on every call, so a value stored by another screen takes effect the next time a
		// code is requested.
		clickType = SharePreferencesUtils.getInt(mContext, "click_type", 0);
		nextType = SharePreferencesUtils.getInt(mContext, "next_type", 4);
		// For email (clickType 0), the three partly bound or unbound cases all request a code for
		// the new address in emailphone.
		if (clickType == 0) {
			if (!email.equals("#") && tel.equals("#")
					|| !tel.equals("#") && email.equals("#")
					|| (email.equals("#") && tel.equals("#"))) {// 邮箱手机未全部绑定
				if (isRequest) {
					// Resets the countdown before the request, so the label counts from 120 again
					// once CODE_SUCCESS starts the thread.
					cTime=0;
					isRequest = false;// 防止连续点击获取验证码
					aLDialog.showDialog();
					//接口判断用户是否已存在或用户不存在
					new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code_yz", ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone),HttpMethod.POST, requestCall).execute();
				}
			} else if (!tel.equals("#") && !email.equals("#")) {// 邮箱手机均已绑定
				// Both bound and changing (nextType 4): the code goes to the new address, as in
				// the unbound cases.
				if (nextType == 4) {
					if (isRequest) {
						cTime=0;
						isRequest = false;// 防止连续点击获取验证码
						aLDialog.showDialog();
						//已绑定
						new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code_yz",ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone),HttpMethod.POST, requestCall).execute();
					}
				} else if (nextType == 5) {
					// Both bound and unbinding (nextType 5): a different endpoint is used and the
					// code goes to the currently bound email.
					if (isRequest) {
						cTime=0;
						isRequest = false;// 防止连续点击获取验证码
						aLDialog.showDialog();
						//已绑定 发送到当前邮箱
						new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code", ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),email),HttpMethod.POST, requestCall).execute();
					}
				}
			}
		} else {
			// The phone path mirrors the email path above. For unbinding it sends to the bound
			// phone number instead.
			if ((!email.equals("#") && tel.equals("#"))
					|| (!tel.equals("#") && email.equals("#"))
					|| (tel.equals("#") && email.equals("#"))) {// 邮箱手机未全部绑定
				if (isRequest) {
					cTime=0;
					isRequest = false;// 防止连续点击获取验证码
					aLDialog.showDialog();
					new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code_yz", ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone),HttpMethod.POST, requestCall).execute();
				}
			} else if (!tel.equals("#") && !email.equals("#")) {// 邮箱手机均已绑定
				if (nextType == 4) {
					if (isRequest) {
						cTime=0;
						isRequest = false;
						aLDialog.showDialog();
						new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code_yz",ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),WBindModifyActivity.emailphone),HttpMethod.POST, requestCall).execute();
					}
				} else if (nextType == 5) {
					if (isRequest) {
						cTime=0;
						isRequest = false;
						aLDialog.showDialog();
						new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/obtain_code", ParamBuildUtils.getNoexistGetcodeParams(ProObjectUtils.INSTANCE.userVo.getVkey(),tel),HttpMethod.POST, requestCall).execute();
					}
				}
			}
		}

	}
	
	/**
	 * 跳转顺利完成
	 */
	private void jump(){
		// Runs after each successful bind or change, once the new value has been saved.
		appManager.finishAllListActivity();
	}
	
	/**
	 * 关于消息通讯
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case TIME_HINT_WHAT:
				// Example: after 30 ticks cTime is 30 and the label shows 120 - 30 = 90. At 120
				// the thread is told to stop and the label becomes clickable with 0.
				if (cTime >= 120) {
					isRunThread = false;
					mTvSendCode.setClickable(true);
					mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
					mTvSendCode.setText(getString(R.string.resend_code, 0));
					break;
				} else {
					mTvSendCode.setClickable(false);
					mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_alpha_eaa005));
					// Keeps the label unclickable on every tick, so onClick cannot fire a new send
					// mid-countdown.
					mTvSendCode.setText(getString(R.string.resend_code, 120 - cTime));
				}
				break;
			case -9100://返回
				finish();
				break;
			// Confirm from the head view: checks are done inside bindModify using the fields
			// loaded by sendCode.
			case -9105:
				//绑定
				bindModify();
				break;
			// Posted by tRunnable whenever its loop exits, whether by timeout or because an error
			// message cleared isRunThread, so the resend label is always turned back on.
			case -2000://定时结束
				LogUtils.INSTANCE.d(TAG, "定时结束", new Object[0]);
				mTvSendCode.setClickable(true);
				mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
				mTvSendCode.setText(getString(R.string.resend_code, 0));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 关于请求回调监听
	 */
	RequestCallBack requestCall = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}
		
		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				// The response body must be JSON with an integer statusCode; otherwise the catch
				// below reports REQUEST_FAILURE.
				JSONObject jObject = new JSONObject(rMsg.getResult());
				int sCode = jObject.getInt("statusCode");
				// The request id chosen when sending (101 to 106) decides how the same statusCode
				// is read. For example, 60011 means CODE_EXPIRES for id 101 but CODE_ERROE for id
				// 102.
				switch (rMsg.getId()) {
				case 101:			
					LogUtils.INSTANCE.e(TAG, "获取验证码  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(CODE_SUCCESS);
						break;
					case 60004://用户不存在									
						lHandler.sendEmptyMessage(USER_NO_EXIST);
						break;
					case 60011://验证码过期
						lHandler.sendEmptyMessage(CODE_EXPIRES);
						break;
					case 60050:	//用户已存在						
						lHandler.sendEmptyMessage(USER_EXIST);
						break;
					case 160038://请求过于频繁
						lHandler.sendEmptyMessage(SEND_FREQUENT);
						break;
					case 160040://验证码已发送
						lHandler.sendEmptyMessage(SEND_ON_LINE);
						break;
					default:
						lHandler.sendEmptyMessage(CODE_FAILURE);
						break;
					}
					break;
				case 102://更换邮箱
					LogUtils.INSTANCE.e(TAG, "更换邮箱  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(MODIFYEMAIL_SUCCESS);
						break;
					case 60010://验证码有误
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					case 60011://验证码过期
						lHandler.sendEmptyMessage(CODE_ERROE);
						break;
					default:
						lHandler.sendEmptyMessage(MODIFYEMAIL_FAILURE);
						break;
					}
					break;
				case 103://更换手机
					LogUtils.INSTANCE.e(TAG, "更换手机  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(MODIFYPHONE_SUCCESS);
						break;
					case 60010://验证码有误
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					default:
						lHandler.sendEmptyMessage(MODIFYPHONE_FAILURE);
						break;
					}
					break;
				case 104://绑定邮箱
					LogUtils.INSTANCE.e(TAG, "绑定邮箱  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(BINDEMAIL_SUCCESS);
						break;
					case 60010://验证码有误
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					default:
						lHandler.sendEmptyMessage(BINDEMAIL_FAILURE);
						break;
					}
					break;
				case 105://绑定手机
					LogUtils.INSTANCE.e(TAG, "绑定手机  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(BINDPHONE_SUCCESS);
						break;
					case 60010://验证码有误
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					default:
						lHandler.sendEmptyMessage(BINDPHONE_FAILURE);
						break;
					}
					break;
				case 106://解绑
					LogUtils.INSTANCE.e(TAG, "解绑  请求结果：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(UNBIND_SUCCESS);
						break;
					case 60010://验证码有误
						lHandler.sendEmptyMessage(CHECKCODE_ERROR);
						break;
					default:
						lHandler.sendEmptyMessage(UNBIND_FAILURE);
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Covers bad JSON, a missing statusCode and any other exception thrown while
				// mapping.
				lHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "登录请求失败 -> errorCode = %s , isActive = %s",errorCode,isActive);
			// Transport failures share the parse-failure message, so the user sees the same
			// generic toast.
			lHandler.sendEmptyMessage(REQUEST_FAILURE);
		}
	};
	
	/**
	 * 关于网络通信
	 */
	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Runs on the handler's thread, so toasts, dialog and view changes happen there while
			// requestCall only posts ids.
			switch (msg.what) {
			case CODE_EXPIRES:/*验证码过期*/
				aLDialog.cancelDialog();
				// Clearing the flag stops any running countdown, which then posts -2000 and
				// re-enables the send label.
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.code_expires));
				break;
			case SEND_FREQUENT:/*请求过于频繁*/
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext,getString(R.string.send_frequent));
				break;
			case SEND_ON_LINE:/*验证码已发送*/
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext,getString(R.string.send_on_line));
				break;
			case CODE_ERROE:/*验证码过期*/
				aLDialog.cancelDialog();
				Toast.makeText(mContext,getString(R.string.code_error),Toast.LENGTH_SHORT).show();
				break;
			case CHECKCODE_ERROR:/*验证码有误*/
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.code_error));
				break;
			case USER_EXIST: /*用户已存在*/
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.user_exist));
				break;
			case USER_NO_EXIST: /*用户不存在*/
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.user_noexist));
				break;
			case CODE_SUCCESS://验证码发送成功开始120秒倒计时
				aLDialog.cancelDialog();
				// Must be set before the thread starts, or the while loop in tRunnable would exit
				// at once and post -2000.
				isRunThread = true;
				// Starts a new thread on each successful send.
				new Thread(tRunnable).start();
				ToastUtils.showToast(mContext, getString(R.string.sendcode_success));
				break;
			case CODE_FAILURE:
				aLDialog.cancelDialog();
				isRunThread = false;
				ToastUtils.showToast(mContext, getString(R.string.sendcode_failure));
				break;
			case REQUEST_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.request_failure),Toast.LENGTH_SHORT).show();
				break;
			case MODIFYEMAIL_SUCCESS:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.modifyemail_success),Toast.LENGTH_SHORT).show();
				// Updates the shared in-memory user before it is persisted, so other screens read
				// the new email.
				ProObjectUtils.INSTANCE.userVo.uEmail = WBindModifyActivity.emailphone;
				//用户信息持久化
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				jump();
				break;
			case MODIFYEMAIL_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.modifyemail_failure),Toast.LENGTH_SHORT).show();
				break;
			case MODIFYPHONE_SUCCESS:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.modifyphone_success),Toast.LENGTH_SHORT).show();
				ProObjectUtils.INSTANCE.userVo.uTel = WBindModifyActivity.emailphone;
				//用户信息持久化
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				jump();
				break;
			case MODIFYPHONE_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.modifyphone_failure),Toast.LENGTH_SHORT).show();
				break;
			case BINDEMAIL_SUCCESS:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.bindemail_success),Toast.LENGTH_SHORT).show();
				ProObjectUtils.INSTANCE.userVo.uEmail = WBindModifyActivity.emailphone;
				//用户信息持久化
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				jump();
				break;
			case BINDEMAIL_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.bindemail_failure),Toast.LENGTH_SHORT).show();
				break;
			case BINDPHONE_SUCCESS:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.bindphone_success),Toast.LENGTH_SHORT).show();
				ProObjectUtils.INSTANCE.userVo.uTel = WBindModifyActivity.emailphone;
				//用户信息持久化
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				jump();
				break;
			case BINDPHONE_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.bindphone_failure),Toast.LENGTH_SHORT).show();
				break;
			case UNBIND_SUCCESS:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.unbind_success),Toast.LENGTH_SHORT).show();
				Toast.makeText(mContext, getString(R.string.relogin),Toast.LENGTH_SHORT).show();
				// The user object is cleared here, so any later getTel or getEmail on it would
				// depend on a new login.
				ProObjectUtils.INSTANCE.setUserVo(null);//用户信息清空,校正邮箱和手机
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 2);
				// Closes the other AppManager list instead of the one jump() uses.
				appManager.finishAllListTwoActivity();
				break;
			case UNBIND_FAILURE:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.unbind_failure),Toast.LENGTH_SHORT).show();
				break;
			default:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.request_failure),Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Counts seconds since the last send. It is written by the countdown thread and by sendCode,
	 * and read by vHandler.
	 */
	private int cTime=0;
	/**
	 * 定时器线程
	 */
	private Runnable tRunnable = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps about one second and then posts a tick, so the 120 limit in
			// vHandler is about two minutes.
			while (isRunThread) {
				// Incremented before the sleep, so the first tick already shows 119 remaining.
				cTime++;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				vHandler.sendEmptyMessage(TIME_HINT_WHAT);//定时器
			}
			// Always posted once when the loop ends, even after onDestroy has stopped it.
			vHandler.sendEmptyMessage(-2000);//定时结束
		}
	};
}
