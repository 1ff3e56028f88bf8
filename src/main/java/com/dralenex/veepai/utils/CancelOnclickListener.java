/*
 * Click listener for a dialog's cancel button: it calls the callback's onCancelClick, then
 * dismisses the dialog.
 */
package com.dralenex.veepai.utils;

import android.app.Dialog;
import android.view.View;

import com.dralenex.veepai.able.DialogCallBack;

class CancelOnclickListener implements View.OnClickListener {
	DialogCallBack dialogCallback;
	Dialog dialog;
	CancelOnclickListener(DialogCallBack dialogCallback, Dialog dialog) {
		this.dialogCallback = dialogCallback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialogCallback.onCancelClick();
		dialog.dismiss();
	}
}
