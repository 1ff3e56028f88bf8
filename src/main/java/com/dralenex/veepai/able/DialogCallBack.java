/*
 * Listener for a dialog's confirm and cancel buttons, used by checkCameraState below.
 */
package com.dralenex.veepai.able;

public interface DialogCallBack {

	void onSureClick();
	void onCancelClick();
}
