/*
 * Lets the signed-in user edit their nickname and send the change to the server. onStart fills the
 * field from the in-memory UserVo held by ProObjectUtils, cut to 24 characters, and the header's
 * save button is enabled only while the field is non-empty. Saving posts the user's vkey and the
 * new name. The request callback maps the server's statusCode to a local message code, and
 * lHandler turns that code into a toast, an updated cached UserVo, or a prompt to log in again.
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
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

public class WNicknameActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG ="WNicknameActivity";
	
	private EditText mEtNickname;
	private TextView mTvNickNum;

	private Context mContext;

	/**
	 * Maximum nickname length. onStart trims the pre-filled name to it, and it is passed with the
	 * counter view to StringUtils.modifyRemainNum.
	 */
	private int nickCount =24;
	
	/**
	 * Holds the exact text that was submitted; lHandler copies it into the cached UserVo on
	 * success, so it is set before the request starts.
	 */
	public String nickname;
	
	/**
	 * Local message codes posted to lHandler, one for each outcome of the change-name request.
	 */
	private final int NICKNAME_SUCCESS =1000,NIAKNAME_FAILURE=1001,NICKNAME_ONLY=1002,AUTHORIZATION_EXPIRED=1003;

	/**
	 * Given to the header view in initValues, so the header's back and save actions arrive here as
	 * messages.
	 */
	private Handler vHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:// 返回
				finish();
				break;
			case -9105:// 提交
				modifyNickname();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wnickname);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A longer stored name is cut so the field starts within nickCount; for example, a
		// 30-character name shows only its first 24 characters.
		String uName = ProObjectUtils.INSTANCE.userVo.getNickname("");
		if (uName.length() > nickCount) {
			uName = uName.substring(0, 24);
		}
		
		mEtNickname.setText(uName);
		mEtNickname.setSelection(uName.length());
		// setText above has already fired the text watcher, which enables save for any non-empty
		// name, so this check runs afterwards to grey save out again until the user edits.
		if (mEtNickname.getText().toString().trim().equals(uName)) {
			bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
			bHeadView.setSubmitTextEnable(false);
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

	/**
	 * Back always closes the screen and reports the key as consumed; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void initViews() {
		mEtNickname = (EditText) findViewById(R.id.nickname_content);
		mTvNickNum = (TextView) findViewById(R.id.awn_remain_nickcount);
	}

	public void initValues() {
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.nickname));
		bHeadView.setSubmitTitle(getString(R.string.save));
		bHeadView.setSubmitTextEnable(false);
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		
		StringUtils.modifyRemainNum(mEtNickname, nickCount, mTvNickNum);
	}

	public void initListener() {
		mEtNickname.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.INSTANCE.e(TAG, "afterTextChanged：%s", s);
				// Only emptiness is checked here, so an edited name equal to the current one can
				// still be submitted.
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

	private void modifyNickname() {
		// The raw text is used, untrimmed, so a name made only of spaces passes the empty check.
		nickname = mEtNickname.getText().toString();
		if (nickname.equals("")) {
			ToastUtils.showToast(mContext, getString(R.string.nickname_noempty));
		} else {
			// The loading dialog is shown before the null check, so every path below ends in
			// lHandler, and every case there cancels it.
			aLDialog.showDialog();
			UserVo uVo = ProObjectUtils.INSTANCE.userVo;
			// Without a cached user there is no vkey to send, so this is handled like an expired
			// login.
			if (uVo == null) {
				lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
				return;
			}
			HttpRequest request = new HttpRequest("http://api.photoshare.example:8087/VPapp/user/change_name",
					ParamBuildUtils.getNicknameParams(uVo.getVkey(), nickname), HttpMethod.POST, requestCall);
			request.execute();
		}
	}

	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "修改昵称请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			// A body that is not JSON or lacks statusCode is reported as a plain failure through
			// the catch below.
			try {
				JSONObject jo = new JSONObject(rMsg.getResult());
				int sCode = jo.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG, "修改昵称 结果：%s", rMsg.getResult());
				switch (sCode) {
				case 0:// 成功
					lHandler.sendEmptyMessage(NICKNAME_SUCCESS);
					break;
				// This is the duplicate-name result that lHandler reports with modnickname_only.
				case 60002:
					lHandler.sendEmptyMessage(NICKNAME_ONLY);
					break;
				case 60023:// 验证失效
					lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
					break;
				default:
					lHandler.sendEmptyMessage(NIAKNAME_FAILURE);
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(NIAKNAME_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "修改昵称  请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			lHandler.sendEmptyMessage(NIAKNAME_FAILURE);
		}
	};

	/**
	 * Created with the default constructor while the activity is being built, so outcomes posted
	 * from the request callback run on the main looper, where dialogs, toasts and finish() are
	 * used.
	 */
	protected Handler lHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case NICKNAME_SUCCESS://成功
				aLDialog.cancelDialog();
				// The cached user is changed only after the server confirms; userMsgOperate is
				// then called with 1 before the screen closes.
				ProObjectUtils.INSTANCE.userVo.uNickname =nickname;
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				Toast.makeText(mContext, getString(R.string.modnickname_success), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case NIAKNAME_FAILURE://失败
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modnickname_failure));
				break;
			case NICKNAME_ONLY://呢称跟别人重复了
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modnickname_only));
				break;
			case AUTHORIZATION_EXPIRED://验证失效
				aLDialog.cancelDialog();
				// Clears the cached user and calls userMsgOperate with 2, then offers to open
				// WLoginActivity; cancelling leaves this screen open.
				ProObjectUtils.INSTANCE.setUserVo(null);
				SharePreferencesUtils.userMsgOperate(mContext, 2);
				DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						startActivity(new Intent(mContext, WLoginActivity.class));
					}

					@Override
					public void onCancelClick() {}
				});
				break;
			default:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modnickname_failure));
				break;
			}
		};
	};
}
