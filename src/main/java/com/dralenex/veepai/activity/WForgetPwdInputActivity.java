/*
 * First step of password recovery: takes an account, validates it, and passes it to the
 * verification-code screen. Text in the field enables the header's submit action. vHandler handles
 * it by storing the trimmed text in the static uAccount, running checkAccount and launching
 * WForgetpwdCodeActivity for a result. When that screen returns RESULT_OK, this one finishes with
 * RESULT_OK and the account as an extra; back and the return action finish it canceled.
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
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;

//忘记密码 输入
public class WForgetPwdInputActivity extends BaseActivity implements
		View.OnClickListener {
	
	private final String TAG = "WForgetPwdInputActivity";

	private EditText mEtEmailTel;
	
	private Context mContext;

	/**
	 * Being static, the last submitted account stays readable from other classes after this
	 * activity is gone. It is set on every submit, even when checkAccount then rejects it.
	 */
	public static String uAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wforgetpwdinput);
		this.mContext = this;
		this.bHeadView = new BaseHeadView(this, 5);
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
		this.mEtEmailTel = (EditText) findViewById(R.id.awfi_account);
	}

	public void initValues() {
		this.bHeadView.setSubmitTitle(getString(R.string.next_step));
		this.bHeadView.setSubmitTextColor(getResources().getColor(
				R.color.tc_alpha_eaa005));
		this.bHeadView.setSubmitTextEnable(false);
		this.bHeadView.setTypeDiff();
		this.bHeadView.setTitle(getString(R.string.secret_setting));
		this.bHeadView.setHander(this.vHandler);
	}

	public void initListener() {
		this.mEtEmailTel.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables submit; the format is checked only when submit is
				// pressed.
				if (s.length() > 0) {
					bHeadView.setSubmitTextColor(getResources().getColor(
							R.color.tc_eaa005));
					bHeadView.setSubmitTextEnable(true);
				} else {
					bHeadView.setSubmitTextColor(getResources().getColor(
							R.color.tc_alpha_eaa005));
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
			case -9105:// ----- submit -----
				uAccount = mEtEmailTel.getText().toString().trim();
				// A validation failure shows a toast and keeps the user on this screen.
				if (checkAccount(uAccount)) {
					Intent intent = new Intent(mContext, WForgetpwdCodeActivity.class);
					intent.putExtra("uAccount", uAccount);
					// Request code 1004 is the one matched in onActivityResult.
					WForgetPwdInputActivity.this.startActivityForResult(intent, 1004);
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

	/**
	 * Empty input is reported before format; StringUtils.isFormat decides what counts as a valid
	 * account.
	 */
	private boolean checkAccount(String account) {
		if (StringUtils.isEmpty(account)) {
			ToastUtils.showToast(mContext, getString(R.string.telemail_not_empty));
			return false;
		} else if(!StringUtils.isFormat(account)) {
			ToastUtils.showToast(mContext, getString(R.string.error_format));
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; any other code, including a canceled return, leaves this screen open.
		boolean isResultOk = (-1 == resultCode) ? true : false;
		switch (requestCode) {
		case 1004:
			if(isResultOk) {
				finishResult(false);
			}
			break;

		default:
			break;
		}
	}
	
	private void finishResult(boolean boo) {
		Intent intent = new Intent();
		if(boo) {
			setResult(0, intent);	
		}
		else {
			// Reads the field again rather than the static uAccount, so the returned extra
			// reflects the field's current text.
			String uAccount = mEtEmailTel.getText().toString().trim();
			intent.putExtra("uAccount", uAccount);
			setResult(-1, intent);
		}
		this.finish();
	}

}
