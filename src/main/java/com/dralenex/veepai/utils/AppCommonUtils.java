/*
 * Static helpers that check a Wi-Fi password and wrap text in an HTML font-colour tag.
 */
package com.dralenex.veepai.utils;

/**
 * 通用校验与格式工具类
 */
public class AppCommonUtils {

	/**
	 * WIFI密码校验：200 合法；-1 为空；-2 长度不在8~63；-3 含有非可见ASCII字符
	 */
	public static int isWifiPwd(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return -1;
		}
		// Only reached with non-empty input, so -1 and -2 cannot overlap. Example: "short" gives
		// -2.
		if (pwd.length() < 8 || pwd.length() > 63) {
			return -2;
		}
		for (int i = 0; i < pwd.length(); i++) {
			char ch = pwd.charAt(i);
			// Allows only space through '~'. Example: "pässword1" has the right length but gives
			// -3.
			if (ch < 0x20 || ch > 0x7e) {
				return -3;
			}
		}
		return 200;
	}

	/**
	 * 给文字加颜色：&lt;font color="color"&gt;text&lt;/font&gt;
	 */
	public static String addHtmlColor(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * 把加了颜色的arg填入format
	 */
	public static String addHtmlColor(String format, String arg, String color) {
		// format needs one %s for the coloured text. Example: ("Hi %s", "cat", "#f00") gives Hi
		// <font color="#f00">cat</font>.
		return String.format(format, addHtmlColor(arg, color));
	}
}
