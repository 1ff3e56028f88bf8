/*
 * Bottom sheet asking for the password of a named Wi-Fi network. showDialog puts the SSID in the
 * title, prefills a saved password, masks it and opens the sheet; the eye icon toggles between
 * plain and masked text. Confirm only calls onSureClick, leaving the caller to read getEditPwd and
 * close the sheet with closeInput and cancelDialog. The left button closes the keyboard and the
 * dialog itself before it calls onCancelClick.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.utils.KeyBoardUtils;

/**
 * 输入wifi密码的Dialog：确定只回调，由调用者检查密码后关闭；取消关闭
 */
public class WifiConnInputPwdDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView dwcip_title_tv;
	private EditText dwcip_pwd_edit;
	private ImageView dwcip_pwd_igview;
	private DialogCallBack dCallBack;
	/** 密码是否明文显示 */
	private boolean isShowPwd = false;

	public WifiConnInputPwdDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogOperate);
		this.mContext = context;
		setContentView(R.layout.dialog_wifi_conn_input_pwd);
		dwcip_title_tv = (TextView) findViewById(R.id.dwcip_title_tv);
		dwcip_pwd_edit = (EditText) findViewById(R.id.dwcip_pwd_edit);
		dwcip_pwd_igview = (ImageView) findViewById(R.id.dwcip_pwd_igview);
		dwcip_pwd_igview.setOnClickListener(this);
		findViewById(R.id.dwcip_left_btn).setOnClickListener(this);
		findViewById(R.id.dwcip_right_btn).setOnClickListener(this);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		// 显示时弹出键盘
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Outside taps don't dismiss the sheet; back still cancels it through Dialog's default
		// handling, which does not call onCancelClick.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dwcip_pwd_igview:
			setShowPwd(!isShowPwd);
			break;
		case R.id.dwcip_left_btn:
			// The order is keyboard, then dialog, then callback, so the callback runs with the
			// sheet already gone.
			closeInput();
			cancelDialog();
			if (dCallBack != null) {
				dCallBack.onCancelClick();
			}
			break;
		case R.id.dwcip_right_btn:
			if (dCallBack != null) {
				dCallBack.onSureClick();
			}
			break;
		default:
			break;
		}
	}

	private void setShowPwd(boolean isShowPwd) {
		this.isShowPwd = isShowPwd;
		dwcip_pwd_edit.setTransformationMethod(isShowPwd ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		dwcip_pwd_igview.setImageResource(isShowPwd ? R.drawable.ic_pwd_show : R.drawable.ic_pwd_hide);
		// The cursor is moved to the end of the text, e.g. position 8 for an 8-char password.
		dwcip_pwd_edit.setSelection(dwcip_pwd_edit.length());
	}

	/**
	 * @param pwd 保存过的密码，可为null
	 */
	public void showDialog(DialogCallBack dCallBack, String pwd, String ssid) {
		this.dCallBack = dCallBack;
		// The SSID fills the input_xxx_wifi_pwd format string.
		dwcip_title_tv.setText(mContext.getString(R.string.input_xxx_wifi_pwd, ssid));
		// A null value means no saved password and gives an empty field, which replaces whatever
		// the last opening left.
		dwcip_pwd_edit.setText(pwd == null ? "" : pwd);
		// Every opening starts masked, whatever the user toggled last time.
		setShowPwd(false);
		// Focus is set before show so the always-visible soft input mode opens the keyboard on
		// this field.
		dwcip_pwd_edit.requestFocus();
		show();
	}

	public String getEditPwd() {
		return dwcip_pwd_edit.getText().toString();
	}

	public void closeInput() {
		KeyBoardUtils.closeKeybord(dwcip_pwd_edit, mContext);
	}

	public void cancelDialog() {
		if (isShowing())
			cancel();
	}
}
