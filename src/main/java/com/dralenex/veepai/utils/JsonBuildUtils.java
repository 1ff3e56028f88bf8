/*
 * Builds JSON request bodies as plain strings by filling fixed templates in which every value is a
 * quoted %s placeholder. Each public method owns one template, so the order of the varargs it
 * receives is the order of its keys, and callers must pass exactly those values in that order.
 * Some methods first pass the values through escapeJson, which backslash-escapes quotes,
 * backslashes and control characters. The other methods insert each value's string form as given.
 * Every method catches any formatting failure, logs it through LogUtils under the shared TAG and
 * returns null, so callers must check for null.
 */
package com.dralenex.veepai.utils;

import com.dralenex.veepai.utils.log.LogUtils;

public class JsonBuildUtils {
	/**
	 * Log tag shared by the error path of every builder.
	 */
	private static String TAG = "JsonBuildUtils";

	/**
	 * Returns a new array of the same length holding each value's string form with
	 * JSON-significant characters escaped. A null array gives null, and a null entry stays null,
	 * which String.format then prints as the text null inside the quotes.
	 */
	private static Object[] escapeJson(Object[] values) {
		if (values == null) {
			return null;
		}
		Object[] escaped = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			// Numbers and other objects are turned to text first, so the result holds only Strings
			// or nulls.
			String text = String.valueOf(values[i]);
			StringBuilder sb = new StringBuilder(text.length());
			for (int j = 0; j < text.length(); j++) {
				char c = text.charAt(j);
				// A quote or backslash gets a leading backslash, so the characters a, quote, b
				// become a, backslash, quote, b, and the quote cannot close the surrounding JSON
				// string.
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			escaped[i] = sb.toString();
		}
		return escaped;
	}

	// 用户注册发送验证码
	public static String getJsonSendCode(Object... values) {
		// Expects param, date, ran and encryp in that order. String.format ignores extra arguments
		// and throws when there are too few, which leads to a null result.
		String format_json = "{\"param\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			// For example, a call with only three values throws MissingFormatArgumentException
			// here, which is logged and leaves result null.
			LogUtils.INSTANCE.e(TAG, e, "getJsonSendCode - Error");
		}
		return result;
	}
	// 用户注册
	public static String getJsonRegister(Object... values) {
		// Takes seven values in key order realname, name, password, captcha, date, ran, encryp,
		// all escaped, so a name containing a quote still yields valid JSON.
		String format_json = "{\"realname\":\"%s\",\"name\":\"%s\",\"password\":\"%s\",\"captcha\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, escapeJson(values));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonRegister - Error");
		}
		return result;
	}
	//  用户海外注册
	public static String getJsonForeignRegister(Object... values) {
		// Takes no captcha and puts name first: name, password, realname, date, ran, encryp, all
		// escaped.
		String format_json = "{\"name\":\"%s\",\"password\":\"%s\",\"realname\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, escapeJson(values));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonForeignRegister - Error");
		}
		return result;
	}
	// 用户登录
	public static String getJsonLogin(Object... values) {
		// Values go in the order name, password, date, ran, encryp and are inserted as given.
		String format_json = "{\"name\":\"%s\",\"password\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonLogin - Error");
		}
		return result;
	}
	// 忘记密码发送验证码
	public static String getJsonForgetPwdSendcode(Object... values) {
		// Same four-key shape as getJsonSendCode: param, date, ran, encryp.
		String format_json = "{\"param\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonForgetPwdSendcode - Error");
		}
		return result;
	}
	// 忘记密码判断验证码
	public static String getJsonForgetPwd(Object... values) {
		// Six values: param, captcha, newpwd, then the date, ran, encryp triple shared by many
		// templates here.
		String format_json = "{\"param\":\"%s\",\"captcha\":\"%s\",\"newpwd\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonForgetPwd - Error");
		}
		return result;
	}
	// 修改用户昵称
	public static String getJsonNickname(Object... values) {
		// veekey then realname, both escaped, so the nickname text may contain quotes, backslashes
		// or line breaks.
		String format_json = "{\"veekey\":\"%s\",\"realname\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, escapeJson(values));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonNickname - Error");
		}
		return result;
	}
	// 修改用户签名
	public static String getJsonSignature(Object... values) {
		// veekey then signature, escaped like the nickname builder.
		String format_json = "{\"veekey\":\"%s\",\"signature\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, escapeJson(values));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonSignature - Error");
		}
		return result;
	}
	// 用户修改所在地
	public static String getJsonArea(Object... values) {
		// veekey then addr, inserted as given.
		String format_json = "{\"veekey\":\"%s\",\"addr\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonArea - Error");
		}
		return result;
	}
	// 用户修改性别
	public static String getJsonGender(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"gender\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonGender - Error");
		}
		return result;
	}
	// 修改VEE号
	public static String getJsonVnum(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"v_num\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonVnum - Error");
		}
		return result;
	}
	// 修改密码-获取验证码
	public static String getJsonModifypsdGetcode(Object... values) {
		// veekey first, then param, date, ran, encryp; getJsonNoexistGetCode builds the identical
		// shape.
		String format_json = "{\"veekey\":\"%s\",\"param\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonModifypsdGetcode - Error");
		}
		return result;
	}
	// 修改密码-判断验证码
	public static String getJsonModifypsdJudgecode(Object... values) {
		// Has no veekey, unlike the get-code variant: param, captcha, date, ran, encryp.
		String format_json = "{\"param\":\"%s\",\"captcha\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonModifypsdJudgecode - Error");
		}
		return result;
	}
	// 修改密码
	public static String getJsonModifypsd(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"pwd\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonModifypsd - Error");
		}
		return result;
	}
	// 没有邮箱和手机的获取验证码
	public static String getJsonNoexistGetCode(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"param\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonNoexistGetCode - Error");
		}
		return result;
	}
	// 没有邮箱和手机的绑定邮箱和手机
	public static String getJsonBindEmail(Object... values) {
		// Order is veekey, param, captcha.
		String format_json = "{\"veekey\":\"%s\",\"param\":\"%s\",\"captcha\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonBindEmail - Error");
		}
		return result;
	}
	// 更多条目的评论
	public static String getJsonComment(Object... values) {
		// Five values: veekey, userid, softid, returnid, info. All are escaped, so free comment
		// text in info keeps the JSON valid.
		String format_json = "{\"veekey\":\"%s\",\"userid\":\"%s\",\"softid\":\"%s\",\"returnid\":\"%s\",\"info\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, escapeJson(values));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonComment - Error");
		}
		return result;
	}
	// 更多条目页的收藏(发现)
	public static String getJsonCollect(Object... values) {
		// Order is veekey, path, softid, typeid, photoicon.
		String format_json = "{\"veekey\":\"%s\",\"path\":\"%s\",\"softid\":\"%s\",\"typeid\":\"%s\",\"photoicon\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonCollect - Error");
		}
		return result;
	}
	// 更多条目页的点赞(发现)
	public static String getJsonLike(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"softid\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonLike - Error");
		}
		return result;
	}
	// 上传头像
	public static String getJsonUploadphoto(Object... values) {
		// Takes a single veekey value; getJsonData uses the same template.
		String format_json = "{\"veekey\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonUploadphoto - Error");
		}
		return result;
	}
	// 第三方登录
	public static String getJsonThirdLogin(Object... values) {
		// Order is openid, realname, user_icon, gender, with no date, ran, encryp triple.
		String format_json = "{\"openid\":\"%s\",\"realname\":\"%s\",\"user_icon\":\"%s\",\"gender\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonThirdLogin - Error");
		}
		return result;
	}
	// 没有邮箱和手机的设置密码
	public static String getJsonSettingPsd(Object... values) {
		// Order is veekey, pwd, param, captcha.
		String format_json = "{\"veekey\":\"%s\",\"pwd\":\"%s\",\"param\":\"%s\",\"captcha\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonSettingPsd - Error");
		}
		return result;
	}
	// veekey
	public static String getJsonData(Object... values) {
		String format_json = "{\"veekey\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonData - Error");
		}
		return result;
	}
	// veekey + 页码
	public static String getJsonDataPage(Object... values) {
		// Order is veekey, pageindex, num. Every placeholder is quoted, so page index 2 is sent as
		// the JSON string "2", not a number.
		String format_json = "{\"veekey\":\"%s\",\"pageindex\":\"%s\",\"num\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonDataPage - Error");
		}
		return result;
	}
	// 其他用户个人中心
	public static String getJsonOtherData(Object... values) {
		String format_json = "{\"userid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonOtherData - Error");
		}
		return result;
	}
	// 其他用户个人中心个人动态列表
	public static String getJsonOtherDataPage(Object... values) {
		// The paging keys come after the triple here: userid, date, ran, encryp, pageindex, num,
		// so six values are needed.
		String format_json = "{\"userid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"pageindex\":\"%s\",\"num\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonOtherDataPage - Error");
		}
		return result;
	}
	// 删除动态
	
	public static String getDeleteDynamic(Object... values) {
		// Same shape as getJsonLike: veekey then softid.
		String format_json = "{\"veekey\":\"%s\",\"softid\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDeleteDynamic - Error");
		}
		return result;
	}
	
	// 发现页条目详情
	
	public static String getFindWebDetail(Object... values) {
		// softid followed by the date, ran, encryp triple.
		String format_json = "{\"softid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getFindWebDetail - Error");
		}
		return result;
	}
	// 动态-动态背景图详情
	
	public static String getDynamicBgDetail(Object... values) {
		String format_json = "{\"veekey\":\"%s\",\"image\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDynamicBgDetail - Error");
		}
		return result;
	}
	// 发现页首页的json
	public static String getJsonFindHomePage(Object... values) {
		// Only the date, ran, encryp triple.
		String format_json = "{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonFindHomePage - Error");
		}
		return result;
	}
	// 发现页更多的json
	public static String getJsonFindOther(Object... values) {
		// The triple followed by supertype and language.
		String format_json = "{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"supertype\":\"%s\",\"language\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getJsonFindOther - Error");
		}
		return result;
	}
	// 获取类别详情的json
	public static String getTypeDetailsOther(Object... values) {
		// Seven values: the triple, then supertype, typeid, pageindex, num.
		String format_json = "{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"supertype\":\"%s\",\"typeid\":\"%s\",\"pageindex\":\"%s\",\"num\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getTypeDetailsOther - Error");
		}
		return result;
	}
	// 获取条目详情其他的json
	public static String getFindTypeDetailsOther(Object... values) {
		// Same order as getTypeDetailsOther, with the key type in place of typeid.
		String format_json = "{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"supertype\":\"%s\",\"type\":\"%s\",\"pageindex\":\"%s\",\"num\":\"%s\"}";
		String result = null;
		try {
			result = String.format(format_json, values);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getTypeDetailsOther - Error");
		}
		return result;
	}
}
