/*
 * Shows the settings screen, whose rows lead to the language, account-safety and about screens or
 * log the user out. On creation it registers itself in both of AppManager's lists. It labels the
 * language row with the entry from language_ary at the index that SharePreferencesUtils returns.
 * Account safety and logout both require ProObjectUtils to hold a user. Logout confirms through a
 * dialog, then clears the in-memory user and the saved user data before closing the screen.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.widgets.SwitchOpDialog;

/**
 * 设置
 */
public class WSettingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WSettingActivity";
	private Context mContext;
	private TextView aws_language_tv;
	private LinearLayout mLLAccSafe, mLLExitLogin, mLLMultiLanguage, aws_about_veepai;
	/**
	 * Filled from language_ary; the entry at the saved index is shown as the current language.
	 */
	private String[] languages = null;
	private SwitchOpDialog sopDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wsetting);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		AppManager appManager = AppManager.getAppManager();
		// The screen is added to both lists AppManager keeps, so code that works through either
		// list can reach it.
		appManager.addActivityToListTwo(this);
		appManager.addActivity(this);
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
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen without setting a result.
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void initViews() {
		aws_language_tv = (TextView) findViewById(R.id.aws_language_tv);
		mLLAccSafe = (LinearLayout) findViewById(R.id.aws_account_safe);
		mLLExitLogin = (LinearLayout) findViewById(R.id.aws_exit_login);
		mLLMultiLanguage = (LinearLayout) findViewById(R.id.aws_multi_language);
		aws_about_veepai = (LinearLayout) findViewById(R.id.aws_about_veepai);
	}

	public void initValues() {
		sopDialog = new SwitchOpDialog(mContext);
		bHeadView.setTitle(getString(R.string.setting));
		// The header's back action arrives as -9100 on vHandler.
		bHeadView.setHander(vHandler);
		try {
			languages = this.getResources().getStringArray(R.array.language_ary);
			// An index outside the array, or a missing resource, throws into the empty catch below
			// and leaves the label as laid out.
			int cPos = SharePreferencesUtils.appLanguageOperate(mContext, 0, -1);
			aws_language_tv.setText(languages[cPos]);
		} catch (Exception e) {

		}
	}

	public void initListener() {
		mLLAccSafe.setOnClickListener(this);
		mLLExitLogin.setOnClickListener(this);
		mLLMultiLanguage.setOnClickListener(this);
		aws_about_veepai.setOnClickListener(this);
	}

	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs before the switch, so only -9100 gets extra handling here.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:// 返回
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.aws_multi_language:
			Intent intent = new Intent(this,WLanguageActivity.class);
			startActivity(intent);
			break;
		case R.id.aws_account_safe:
			// Account safety opens only when a user object is present; otherwise a not-logged-in
			// toast is shown.
			if (ProObjectUtils.INSTANCE.isUserVo() ) {
				Intent intent1 = new Intent(this,WAccountSafeActivity.class);
				startActivity(intent1);
			} else {
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.aws_about_veepai:
			Intent intent2 = new Intent(this,WAboutVeePaiActivity.class);
			startActivity(intent2);
			break;
		case R.id.aws_exit_login:
			// 是否退出，删除已经登录的信息
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						// The in-memory user is cleared before userMsgOperate runs with code 2 on
						// the saved user data, and the screen closes only after both steps.
						// Cancelling leaves everything unchanged.
						ProObjectUtils.INSTANCE.setUserVo(null);
						SharePreferencesUtils.userMsgOperate(getApplicationContext(), 2);
						finish();
					}

					@Override
					public void onCancelClick() {
					}

				}, getString(R.string.exit_login));
			} else {
				// Without a user object there is nothing to log out of, so a toast is shown and no
				// dialog opens.
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		default:
			break;
		}

	}
}
