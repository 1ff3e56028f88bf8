/*
 * Click handler for a dialog's confirm button: it calls onSureClick while the dialog is still
 * shown, then dismisses the dialog.
 */
package com.dralenex.veepai.utils;

import android.app.Dialog;
import android.view.View;

import com.dralenex.veepai.able.DialogCallBack;

/**
 * 带有确认按钮的dialog的确认点击监听
 * 
 */
class SureOnclickListener implements View.OnClickListener {
	DialogCallBack dialogCallback;
	Dialog dialog;

	SureOnclickListener(DialogCallBack dialogCallback, Dialog dialog) {
		this.dialogCallback = dialogCallback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialogCallback.onSureClick();
		dialog.dismiss();
	}

}
