/*
 * Shows the signed-in user's account details and opens, for each row, the screen that changes it.
 * onCreate builds the views and registers the activity with AppManager. onStart refills the V
 * number, email and phone text from ProObjectUtils.INSTANCE.userVo every time the screen becomes
 * visible, so edits made in the launched screens show on return. Row taps start WVnumberActivity,
 * WBindModifyActivity or WModifyPsdNSActivity; the bind screen learns which field to edit from the
 * shared-preference key click_type. vHandler acts only on the header's -9100 message, which closes
 * the activity.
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
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

public class WAccountSafeActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG="WAccountSafeActivity";
	private Context mContext;
	private LinearLayout mLlVnumber,mLlPhone,mLlEmail,mLlModifyPsd;
	private TextView mTvVnumber,mTvEmail,mTvTel,mTvSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waccountsafe);
		mContext=this;
		bHeadView=new BaseHeadView(this, 0);
		AppManager app = AppManager.getAppManager();
		app.addActivityToListTwo(this);
		initViews();
		initValues();
		initListener();

	}

	@Override
	protected void onStart() {
		super.onStart();
			// With no user object the three labels keep whatever text they already had.
			if (ProObjectUtils.INSTANCE.userVo != null) {
				mTvVnumber.setText(ProObjectUtils.INSTANCE.userVo.getVpaiId(getString(R.string.not_setting)));
				mTvEmail.setText(ProObjectUtils.INSTANCE.userVo.getEmail(getString(R.string.not_bind)));
				mTvTel.setText(ProObjectUtils.INSTANCE.userVo.getTel(getString(R.string.not_bind)));
			}
			
			
			
			// mTvSecret changes only when third_success is true; otherwise its current text stays.
			boolean flag=SharePreferencesUtils.getBoolean(mContext, "third_success", false);
			if(flag){
				mTvSecret.setText(getResources().getString(R.string.secret_setting));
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_number:
			boolean isUserVo=ProObjectUtils.INSTANCE.isUserVo();
				if(isUserVo) {
					// Passes "#" and opens WVnumberActivity only when exactly "#" comes back, so
					// tapping the row does nothing once a V number is set.
					String vpaiId=ProObjectUtils.INSTANCE.userVo.getVpaiId("#");
					if(vpaiId.equals("#")) {
						Intent intent=new Intent(WAccountSafeActivity.this,WVnumberActivity.class);
						startActivity(intent);
					}
				}
			break;
		case R.id.phone:
			// click_type is written before the activity starts so WBindModifyActivity can read it:
			// -1 here for the phone, 0 below for the email.
			SharePreferencesUtils.setInt(mContext, "click_type", -1);
			Intent phone=new Intent(WAccountSafeActivity.this,WBindModifyActivity.class);
			startActivity(phone);
			break;
		case R.id.emailAddr:
			SharePreferencesUtils.setInt(mContext, "click_type", 0);
			Intent email=new Intent(WAccountSafeActivity.this,WBindModifyActivity.class);
			startActivity(email);
			break;
		case R.id.modify_psd:
			Intent modifyPsd=new Intent(WAccountSafeActivity.this,WModifyPsdNSActivity.class);
			startActivity(modifyPsd);
			break;
		}
	}
	/**
	 * 描述:初始化相应控件
	 */
	public void initViews() {
		mLlVnumber=(LinearLayout) findViewById(R.id.v_number);
		mLlPhone=(LinearLayout) findViewById(R.id.phone);
		mLlEmail=(LinearLayout) findViewById(R.id.emailAddr);
		mLlModifyPsd=(LinearLayout) findViewById(R.id.modify_psd);
		mTvVnumber=(TextView) findViewById(R.id.specific_vnumber);
		mTvEmail=(TextView) findViewById(R.id.detail_eaddress);
		mTvTel=(TextView) findViewById(R.id.detail_phone);
		mTvSecret=(TextView) findViewById(R.id.as_secret);
	}
	/**
	 * 描述:初始化相应变量
	 */
	public void initValues() {
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.account_safe));
		
		aLDialog=new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
	}
	/**
	 * 描述:初始化监听
	 */   
	public void initListener() {
		mLlVnumber.setOnClickListener(this);
		mLlPhone.setOnClickListener(this);
		mLlEmail.setOnClickListener(this);
		mLlModifyPsd.setOnClickListener(this);
	}
	private Handler vHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, then the switch; any code other than -9100 is ignored.
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 标题栏返回
			case -9100:
				finish();
				break;
			}
		}
	};

}
