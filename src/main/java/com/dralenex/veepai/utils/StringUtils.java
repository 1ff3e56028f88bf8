/*
 * Static string helpers: emptiness and case-insensitive equality checks, regex checks for phone
 * numbers, email addresses, passwords and ID numbers, a text watcher that caps EditText length and
 * shows how many characters remain, and helpers that add or remove a name in a comma-separated
 * name list. The regex checks dereference their argument, so they need a non-null string.
 */
package com.dralenex.veepai.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * @描述: 字符串工具类.
 */
public class StringUtils {

	public static final String UTF_8 = "utf-8";

	/**
	 * 字符串判空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		// The text "null" in any case also counts as empty, so isEmpty("NULL") is true.
		return value == null || "".equalsIgnoreCase(value) || "null".equalsIgnoreCase(value);
	}

	/**
	 * 字符串判等
	 * 
	 * @param agrs
	 * @return
	 */
	public static boolean isEquals(String... agrs) {
		// True only when every argument is non-empty and all are equal ignoring case: ("Ab", "aB")
		// is true, ("a", null) is false, and an empty argument list is true.
		String last = null;
		for (int i = 0; i < agrs.length; i++) {
			String str = agrs[i];
			if (isEmpty(str)) {
				return false;
			}
			if (last != null && !str.equalsIgnoreCase(last)) {
				return false;
			}
			last = str;
		}
		return true;
	}

	public static boolean isFormat(String str) {
		// matches() tests the whole string, so this needs exactly eleven characters: a 1, one
		// character from the class, then nine digits.
		String telRegex = "[1]{1}[3,4,5,8]{1}[0-9]{9}";
		String emailRegex = "^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$";
		return str.matches(telRegex) || str.matches(emailRegex);
	}

	public static boolean telFormat(String str) {
		String telRegex = "[1]{1}[3,4,5,8]{1}[0-9]{9}";
		return str.matches(telRegex);
	}

	public static boolean emailFormat(String str) {
		String emailRegex = "^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$";
		return str.matches(emailRegex);
	}

	public static boolean pwdFormat(String str) {
		// Six to twenty-four ASCII letters or digits; any other character fails.
		String pwdRegex = "([a-zA-Z0-9]){6,24}";
		return str.matches(pwdRegex);
	}

	public static boolean vNumberFormat(String str) {
		String vNumberRegex = "([a-zA-Z0-9]){6,10}";
		return str.matches(vNumberRegex);
	}

	/**
	 * Counts characters of any kind, so unlike pwdFormat, "ab cd!" passes this length check.
	 */
	public static boolean isMatchLength(String str) {
		/*
		 * 判断长度是否介于6-24位
		 */
		return str.length() < 6 || str.length() > 24 ? false : true;

	}

	/**
	 * 显示剩余可输入字数，超出上限时删除多余输入
	 */
	public static void modifyRemainNum(EditText et, final int num, final TextView tv) {

		// Shows num minus the current length in tv after each change; when the text is longer than
		// num, one character before the cursor is deleted and the text is set again, which runs
		// this watcher once more with the shorter text.
		et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp1;
			private int selectionStart1;
			private int selectionEnd1;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept so afterTextChanged can compare the new length against num.
				temp1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int number = num - s.length();
				tv.setText(number + "");

				selectionStart1 = et.getSelectionStart();
				selectionEnd1 = et.getSelectionEnd();
				if (temp1.length() > num) {
					s.delete(selectionStart1 - 1, selectionEnd1);
					int tempSelection = selectionStart1;
					et.setText(s);
					et.setSelection(tempSelection);
				}
			}

		});

	}

	/**
	 * 展示名称
	 * 
	 * @param uCommentNames
	 *            备注名称
	 * @param uNickName
	 *            昵称
	 * @return
	 */
	public static String addString(String uCommentNames, String uNickName) {
		// With no comment names the nickname alone is used. With a null nickname the result is "".
		// If the nickname already occurs as a substring it is not added again; otherwise it is put
		// first, so ("Bob", "Al") gives "Al,Bob".
		String commentNames = "";
		if (uCommentNames == null) {
			if (uNickName == null) {
				commentNames = "";
			} else {
				commentNames = uNickName;
			}
		} else {

			if (uNickName == null) {
				commentNames = "";
			} else {
				boolean isContains = uCommentNames.contains(uNickName);

				if (isContains) {
					commentNames = uCommentNames;
				} else {
					commentNames = uNickName + "," + uCommentNames;
				}
			}

		}
		return commentNames;
	}

	public static String deleteString(String commentName, String nickName) {
		// A null list gives "", a null nickname leaves the list as is, and otherwise removal is
		// done by ProUtils.removeStr.
		String names = "";
		if (commentName == null) {
			names = "";
		} else {
			if (nickName == null) {
				names = commentName;
			} else {
				names = ProUtils.removeStr(commentName, nickName);
			}

		}
		return names;

	}

	/**
	 * 删除或添加字符串
	 * 
	 * @param str1
	 * @param str2
	 * @param isDelete
	 *            是否执行删除 true 删除
	 * @return
	 */
	public static String addString(String str1, String str2, boolean isDelete) {
		// A null list gives "" and an empty list gives str2 alone. With isDelete true the list is
		// returned unchanged; otherwise str2 is appended, so ("a", "b", false) gives "a,b".
		String commentNames = "";
		if (str1 == null) {
			commentNames = "";
		} else {
			if (str1.equals("")) {
				commentNames = str2;
			} else {
				if (isDelete) {
					commentNames = str1;
				} else {
					commentNames = str1 + "," + str2;
				}
			}
		}
		return commentNames;
	}

	public static String deleteString(String str1, String str2, boolean isDelete) {
		String commentName = "";

		if (str1 == null) {
			commentName = "";
		} else {
			// With no comma, every occurrence of str2 is removed whatever isDelete says, so ("ab",
			// "b", false) gives "a"; a comma-separated list only changes when isDelete is true.
			if (!str1.contains(",")) {
				commentName = str1.replace(str2, "");
			} else {
				if (isDelete) {
					commentName = ProUtils.removeStr(str1, str2);
				} else {
					commentName = str1;
				}
			}
		}

		return commentName;
	}

}
