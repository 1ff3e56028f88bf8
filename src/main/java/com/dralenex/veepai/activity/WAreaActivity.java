/*
 * Lets the user edit the stored area text and post it to the server. onStart prefills the field
 * from the cached UserVo, and the header's save action stays disabled until the text changes to
 * non-empty. When the header's submit message arrives, the trimmed text is copied into area and
 * ModifyArea starts a POST behind a loading dialog. requestCall turns the reply into one of three
 * private message codes. lHandler closes the dialog and applies the result, reading area again on
 * success, so that field carries the submitted value across the request.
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

public class WAreaActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WAreaActivity";

	private Context mContext;

	private EditText mEtArea;
	private TextView mTvAreaNum;

	/**
	 * Limit passed to StringUtils.modifyRemainNum in initValues; onStart truncates the prefilled
	 * text to the same 12 characters.
	 */
	private int areaCount = 12; //地区最长输入12个字符

	/**
	 * Captured at submit time and written into the cached user only after the server reports
	 * success.
	 */
	public String area;

	/**
	 * requestCall never touches views; it only posts these codes to lHandler, which does all
	 * dialog, toast and navigation work.
	 */
	private final int AREA_SUCCESS = 1000, AREA_FAILURE = 1001,
			AUTHORIZATION_EXPIRED = 1002;

	/*
	 * 设置导航栏的监听
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 提交
			case -9105:
				// Captured here rather than read in the success branch, so the value saved locally
				// is exactly the value that was sent.
				area = mEtArea.getText().toString().trim();
				ModifyArea();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warea);
		mContext = this;
		bHeadView = new BaseHeadView(this, 5);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		UserVo user = ProObjectUtils.INSTANCE.userVo;
		if (user == null) {
			return;
		}
		String area1 = user.getArea("");
		// A stored area longer than the limit is cut for display, e.g. a 15-character value shows
		// only its first 12.
		if(area1.length()>12){
			area1 = area1.substring(0, 12);
		}
		mEtArea.setText(area1);
		mEtArea.setSelection(area1.length());
		// setText above fires the watcher, which enables save for any non-empty text, so this
		// check must come after it to switch save back off until the user edits; it holds whenever
		// area1 has no surrounding spaces.
		if(mEtArea.getText().toString().trim().equals(area1)){
			bHeadView.setSubmitTextColor(getResources().getColor(
					R.color.tc_alpha_eaa005));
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
		default:
			break;
		}
	}

	// 初始化控件
	public void initViews() {
		mEtArea = (EditText) findViewById(R.id.awa_area_content);
		mTvAreaNum = (TextView) findViewById(R.id.awa_remain_areacount);
	}

	// 初始化值
	public void initValues() {
		bHeadView.setSubmitTitle(getString(R.string.save));
		bHeadView.setSubmitTextEnable(false);
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.area));
		aLDialog = new AppLoadingDialog(mContext);
		bHeadView.setHander(vHandler);
		StringUtils.modifyRemainNum(mEtArea, areaCount, mTvAreaNum);
	}

	// 初始化监听
	public void initListener() {
		mEtArea.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables save, including whitespace only; clearing the field
				// disables it again.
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
	
	private void ModifyArea() {
		// The dialog stays up until lHandler cancels it, which every branch there does.
		aLDialog.showDialog();
		UserVo vo = ProObjectUtils.INSTANCE.userVo;
		// Parameters come from the cached user's vkey and the captured area; the reply is
		// delivered to requestCall.
		HttpRequest request = new HttpRequest("http://api.service.example:8087/VPapp/user/change_addr",
				ParamBuildUtils.getAreaParams(vo.getVkey(), area),
				HttpMethod.POST, requestCall );
		request.execute();
	}

	/**
	 * post提交的请求回调
	 */
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG,
					"\u4fee\u6539\u5730\u533a\u8bf7\u6c42\u5f00\u59cb id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject json = new JSONObject(rMsg.getResult());
				// getInt throws if the body is not JSON or lacks statusCode; the catch below turns
				// that into AREA_FAILURE.
				int sCode = json.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG,
						"\u4fee\u6539\u5730\u5740 \u7ed3\u679c\uff1a%s",
						rMsg.getResult());
				// Status 0 reports success and 60023 takes the re-login path; every other status
				// counts as a failure.
				switch (sCode) {
				case 0:
					/* 操作成功 */
					lHandler.sendEmptyMessage(AREA_SUCCESS);
					break;
				case 60023:
					/* 授权过期 */
					lHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
					break;
				default:
					lHandler.sendEmptyMessage(AREA_FAILURE);
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(AREA_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "\u4fee\u6539\u5730\u533a  \u8bf7\u6c42\u5931\u8d25 -> errorCode = %s , isActive = %s",
					errorCode, isActive);
			lHandler.sendEmptyMessage(AREA_FAILURE);
		}
	};

	/**
	 * 接收UI改变的handler
	 */
	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AREA_SUCCESS:
				aLDialog.cancelDialog();
				// The cached user gets the submitted area before userMsgOperate with mode 1 runs
				// and the activity finishes.
				ProObjectUtils.INSTANCE.userVo.uArea = area;
				SharePreferencesUtils.userMsgOperate(getApplicationContext(), 1);
				ToastUtils.showToast(mContext, getString(R.string.modarea_success));
				finish();
				break;
			case AREA_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modarea_failure));
				break;
			case AUTHORIZATION_EXPIRED:
				aLDialog.cancelDialog();
				// Clears the cached user and calls userMsgOperate with mode 2 before offering
				// re-login; this activity stays open, and cancelling the dialog does nothing.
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
			// Any other code is handled the same as a failure.
			default:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.modarea_failure));
				break;
			}
		}
	};

}
