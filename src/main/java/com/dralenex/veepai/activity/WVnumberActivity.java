/*
 * Lets the logged-in user set a V number. The header's save button stays disabled until the field
 * has text. modifyVnumber checks length and format locally, then posts the value with the user's
 * vkey. requestCall maps the statusCode to a message code, and lHandler applies it on the main
 * thread: on success it updates and saves the stored user; otherwise it shows a toast or the
 * re-login path.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.constants.HttpConstants;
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
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 设置V号（只能设置一次）
 */
public class WVnumberActivity extends BaseActivity {

	private final String TAG = "WVnumberActivity";

	private Context mContext;

	private EditText mEtVnumber;
	private TextView mTvVnumNum;

	private int vnumCount = 10; // V号最长10个字符

	/**
	 * Set by modifyVnumber and read on success to update the stored user.
	 */
	public String vnumber;

	private final int VNUM_SUCCESS = 1000, VNUM_FAILURE = 1001, VNUM_ONLY = 1002,
			AUTHORIZATION_EXPIRED = 1003;

	/**
	 * Receives the header's button messages.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9105:// 提交
				modifyVnumber();
				break;
			case -9100:// 返回
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvnumber);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		mEtVnumber = (EditText) findViewById(R.id.vnumber_content);
		mTvVnumNum = (TextView) findViewById(R.id.awv_remain_vnumcount);

		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.vnumber));
		bHeadView.setSubmitTitle(getString(R.string.save));
		bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
		// Submit starts disabled with the faded color; the text watcher below turns it on once the
		// field has any character.
		bHeadView.setSubmitTextEnable(false);
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		// The 10-character limit and the counter view are passed on; the counter starts by showing
		// the full 10.
		StringUtils.modifyRemainNum(mEtVnumber, vnumCount, mTvVnumNum);
		mTvVnumNum.setText(String.valueOf(vnumCount));

		mEtVnumber.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				boolean has = s.length() > 0;
				bHeadView.setSubmitTextColor(getResources().getColor(
						has ? R.color.tc_eaa005 : R.color.tc_alpha_eaa005));
				bHeadView.setSubmitTextEnable(has);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and simply finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void modifyVnumber() {
		vnumber = mEtVnumber.getText().toString().trim();
		// The checks run in order: empty, then length 6 to 10, then format, then login. For
		// example, "abc" and an 11-character value both get the length toast.
		if (vnumber.equals("")) {
			ToastUtils.showToast(mContext, R.string.vnumber_cannot_null);
		} else if (vnumber.length() < 6 || vnumber.length() > vnumCount) {
			ToastUtils.showToast(mContext, R.string.vnumber_length);
		} else if (!StringUtils.vNumberFormat(vnumber)) {
			ToastUtils.showToast(mContext, R.string.vnumber_format);
		} else if (ProObjectUtils.INSTANCE.userVo == null) {
			// With no stored user, the expired-login path runs without a request.
			lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
		} else {
			aLDialog.showDialog();
			HttpRequest request = new HttpRequest(HttpConstants.MODIFY_VNUMBER,
					ParamBuildUtils.getVnumberParams(ProObjectUtils.INSTANCE.userVo.getVkey(), vnumber),
					HttpMethod.POST, requestCall);
			request.execute();
		}
	}

	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jo = new JSONObject(rMsg.getResult());
				// A missing or non-numeric statusCode throws and is reported as a failure by the
				// catch below.
				int sCode = jo.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG, "设置V号 结果：%s", rMsg.getResult());
				switch (sCode) {
				case 0:
					lHandler.sendEmptyMessage(VNUM_SUCCESS);
					break;
				case 60002:// V号已被占用
					lHandler.sendEmptyMessage(VNUM_ONLY);
					break;
				case 60023:// 验证失效
					lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
					break;
				default:
					lHandler.sendEmptyMessage(VNUM_FAILURE);
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(VNUM_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "设置V号 请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			lHandler.sendEmptyMessage(VNUM_FAILURE);
		}
	};

	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Every outcome closes the loading dialog first.
			aLDialog.cancelDialog();
			switch (msg.what) {
			case VNUM_SUCCESS:
				// The new value is put on the in-memory user, then persisted with userMsgOperate
				// called with 1.
				ProObjectUtils.INSTANCE.userVo._vPaiId = vnumber;
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				ToastUtils.showToast(mContext, R.string.modvnum_success);
				finish();
				break;
			case VNUM_ONLY:
				ToastUtils.showToast(mContext, R.string.modvnum_only);
				break;
			case AUTHORIZATION_EXPIRED:
				// The in-memory user is cleared and userMsgOperate is called with 2 before the
				// re-login dialog is shown.
				ProObjectUtils.INSTANCE.setUserVo(null);
				SharePreferencesUtils.userMsgOperate(mContext, 2);
				DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						startActivity(new Intent(mContext, WLoginActivity.class));
					}

					@Override
					public void onCancelClick() {
					}
				});
				break;
			default:
				ToastUtils.showToast(mContext, R.string.modvnum_failure);
				break;
			}
		}
	};
}
