/*
 * Static helpers that show, hide or toggle the soft keyboard through the system
 * InputMethodManager, fetched from the given Context on every call. Each helper wraps its whole
 * body in a try that swallows any exception, so a missing focus view or window just leaves the
 * keyboard as it was.
 */
package com.dralenex.veepai.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyBoardUtils {

	private KeyBoardUtils() {

		// Throwing an Error makes even reflective instantiation fail.
		throw new Error("Do not need instantiate!");

	}

	public static void toggleKeyboard(Context mContext) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, 2);
		} catch (Exception e) {
		}
	}

	/** 关闭键盘 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public static void closeKeybord(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; the exception that follows
			// is swallowed and nothing is hidden.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public static void openKeybord(EditText mEditText, Context mContext) {

		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
			imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} catch (Exception e) {
		}
	}

	public static void closeKeybord(Context mContext) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// An Activity's decor view token hides the keyboard whatever view has focus. Other
			// contexts have no window to use here, so the keyboard is toggled instead.
			if (mContext instanceof Activity) {
				imm.hideSoftInputFromWindow(((Activity) mContext).getWindow()
						.getDecorView().getWindowToken(), 0);
				return;
			}
			imm.toggleSoftInput(0, 2);
		} catch (Exception e) {
		}

	}

	/**
	 * 打开软键盘
	 */
	public static void openKeybord(Context mContext) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Falls back to toggling when the context is not an Activity or no view is focused.
			if (mContext instanceof Activity) {
				View view = ((Activity) mContext).getCurrentFocus();
				if (view != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					return;
				}
			}
			imm.toggleSoftInput(0, 2);
		} catch (Exception e) {
		}
	}

}
