/*
 * Screen for binding, changing or unbinding either a phone number or an email, chosen by the
 * click_type preference: -1 selects the phone path, any other value the email path. Each onStart
 * calls setDatas, which compares the cached user's tel and email against '#' to set the title,
 * status, masked current value and input hint. When the header's submit message arrives, the input
 * is checked for emptiness and format, then stored in the static emailphone. next_type is set to 4
 * and WInputCodeActivity is opened. Unbinding sets next_type to 5 after a confirmation dialog. The
 * next screen gets no Intent extras, so the chosen value reaches it only through emailphone and
 * the preference.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

/**
 * Email,Telephone绑定/修改
 */

public class WBindModifyActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "WNicknameActivity";

	private Context mContext;

	private TextView mTvStatus;// 是否绑定
	private TextView mTvShow;// 显示的提示
	private TextView mTvInput;// 输入框提示
	private EditText mEtEmailTel;// 输入框
	private Button mBtnUnbind;// 解绑按钮

	/**
	 * Static, so it outlives this instance; it is written on every submit before validation, so it
	 * can hold input that was then rejected.
	 */
	public static String emailphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbindmodify);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		AppManager appmanager = AppManager.getAppManager();
		appmanager.addActivityToListTwo(WBindModifyActivity.this);
		appmanager.addActivityToList(this);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setDatas();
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
		case R.id.unbind_button:
			// Written before the dialog opens, so next_type becomes 5 even if the user cancels.
			SharePreferencesUtils.setInt(mContext, "next_type", 5);
			DialogUtils.showDialogOperateNoTitle(mContext,
					new DialogCallBack() {
						@Override
						public void onSureClick() {
							toNextStep();
						}

						@Override
						public void onCancelClick() {

						}
					}, getString(R.string.unbind_info), getString(R.string.unbind));
			break;
		default:
			break;
		}
	}

	// 初始化控件
	public void initViews() {
		mTvStatus = (TextView) findViewById(R.id.already_and_not);
		mTvShow = (TextView) findViewById(R.id.detail_phone_email);
		mTvInput = (TextView) findViewById(R.id.input_information);
		mEtEmailTel = (EditText) findViewById(R.id.telemailaddr);
		mBtnUnbind = (Button) findViewById(R.id.unbind_button);
	}

	// 初始化值
	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.next_step));
		// Save starts dimmed and disabled; only the text watcher below re-enables it.
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
	}

	// 初始化监听
	public void initListener() {
		mBtnUnbind.setOnClickListener(this);
		mEtEmailTel.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text enables save; the format is checked only when save is pressed.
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

	/**
	 * 跳转到下一步输入类别验证码的页面
	 */
	private void toNextStep() {
		// No extras are attached, so the next screen has only emailphone and the next_type
		// preference to go on.
		Intent intent = new Intent(WBindModifyActivity.this, WInputCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置控件的填入值
	 */
	public void setDatas(){
		// '#' is passed as the fallback for both values, and every branch below compares against
		// it to tell bound from unbound.
		String tel = ProObjectUtils.INSTANCE.userVo.getTel("#");
		String email = ProObjectUtils.INSTANCE.userVo.getEmail("#");
		// -1 picks the phone layout; the default 0 or any other value picks the email layout.
		int clickType = SharePreferencesUtils.getInt(mContext, "click_type", 0);
		if(clickType == -1){
			// The four branches cover every bound/unbound combination, so exactly one of them runs
			// for each layout.
			if(!email.equals("#")&&tel.equals("#")){
				bHeadView.setTitle(getString(R.string.bind_phone));
				mTvStatus.setText(R.string.nobind_phone);
				mTvShow.setText("");
				mTvInput.setText(R.string.please_input_bindtel);
			}else if(email.equals("#")&&!tel.equals("#")){
				bHeadView.setTitle(getString(R.string.change_tel));
				mTvStatus.setText(R.string.already_bind_phone);
				mTvShow.setText(getHint(tel));
				mTvInput.setText(R.string.please_input_newtel);
			}else if(!email.equals("#")&&!tel.equals("#")){
				bHeadView.setTitle(getString(R.string.change_tel));
				mTvStatus.setText(R.string.already_bind_phone);
				mTvShow.setText(getHint(tel));
				mBtnUnbind.setVisibility(View.VISIBLE);
				mTvInput.setText(R.string.please_input_newtel);
			}else if(email.equals("#")&&tel.equals("#")){
				bHeadView.setTitle(getString(R.string.bind_phone));
				mTvStatus.setText(R.string.nobind_phone);
				mTvShow.setText("");
				mTvInput.setText(R.string.please_input_bindtel);
			}
		}else{
			if(!email.equals("#")&&tel.equals("#")){
				bHeadView.setTitle(getString(R.string.change_email));
				mTvStatus.setText(R.string.already_bind_email);
				mTvShow.setText(getHint(email));
				mTvInput.setText(R.string.please_input_newemail);
			}else if(email.equals("#")&&!tel.equals("#")){
				bHeadView.setTitle(getString(R.string.bind_email));
				mTvStatus.setText(R.string.nobind_email);
				mTvShow.setText("");
				mTvInput.setText(R.string.please_input_bindemail);
			}else if(!email.equals("#")&&!tel.equals("#")){
				bHeadView.setTitle(getString(R.string.change_email));
				mTvStatus.setText(R.string.already_bind_email);
				mTvShow.setText(getHint(email));
				mBtnUnbind.setVisibility(View.VISIBLE);
				mTvInput.setText(R.string.please_input_newemail);
			}else if(email.equals("#")&&tel.equals("#")){
				bHeadView.setTitle(getString(R.string.bind_email));
				mTvStatus.setText(R.string.nobind_email);
				mTvShow.setText("");
				mTvInput.setText(R.string.please_input_bindemail);
			}
		}
	}
	
	// 将中间部分替换为******，只显示前3位和后2位
	public String getHint(String str){
		// Example: '13812345678' gives middle '123456' (indices 3 to 8) and returns '138******78'.
		// The input needs at least 5 characters for these bounds, and replace swaps every
		// occurrence of middle, not just the one at index 3.
		String middle = str.substring(3,str.length()-2);
		String masked = str.replace(middle, "******");
		return masked;
	}
	
	/**
	 * @param uAccount 请求传入账户的信息
	 */
	private boolean checkAccount(String uAccount) {
		boolean result = false;
		// Only emptiness is checked here; the caller checks phone or email format afterwards.
		if (StringUtils.isEmpty(uAccount)) {
			Toast.makeText(mContext, getString(R.string.not_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 设置导航栏的监听
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 提交
			case -9105:
				emailphone = mEtEmailTel.getText().toString().trim();
				// Same preference that setDatas reads, so validation matches the layout shown: -1
				// requires a phone number, anything else an email.
				int click_type = SharePreferencesUtils.getInt(mContext, "click_type", 0);
				if (checkAccount(emailphone)) {
					/**输入后点击“下一步”按钮后跳转的流程，编辑成功保存，并跳转，等待获取验证码的过程*/
					if (click_type == -1) {
						//设置点击“下一步”按钮之后跳转到的页面类型
						if (!StringUtils.telFormat(emailphone)) {
							Toast.makeText(mContext,
									getString(R.string.tel_only),
									Toast.LENGTH_SHORT).show();
						} else {
							// Both valid paths set next_type to 4, while the unbind confirmation
							// sets 5.
							SharePreferencesUtils.setInt(mContext, "next_type", 4);
							toNextStep();
						}
					} else {
						if (!StringUtils.emailFormat(emailphone)) {
							Toast.makeText(mContext,
									getString(R.string.email_only),
									Toast.LENGTH_SHORT).show();
						} else {
							SharePreferencesUtils.setInt(mContext, "next_type", 4);
							toNextStep();
						}
					}
				}
				break;

			// 返回
			case -9100:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
