/*
 * Holds the string keys the app uses for SharedPreferences entries, plus one boolean flag stored
 * alongside them.
 */
package com.dralenex.veepai.constants;

/**
 * sp 常量key
 * 
 */
public final class ProKeyConstants {
	/** 加载过引导页面 */
	public static final String IS_LOAD_GUIDE = "loadGuide";
	/**
	 * A boolean value rather than a key, kept among the keys.
	 */
	public static final boolean IS_RELOAD_GUIDE = true;
	/** 是否设置过语言 */
	public static final String IS_SETTING_LANGUAGE = "setLanguage";
	/** 第三方登录成功 */
	public static final String THIRD_SUCCESS = "third_success";
	/** 验证码 */
	public static final String VERIFICATION_CODE = "verCode";
	/** 账号 */
	public static final String USER_ACCOUNT = "uAccount";
	/** 密码 */
	public static final String USER_PASSWORD = "uPassword";
	/** 用户昵称 */
	public static final String USER_NICKNAME = "uNickName";
	/** 评论数 */
	public static final String COMMENT_NUM = "comment_num";
	/** 点击效果分类 */
	public static final String CLICK_TYPE = "click_type";
	/** 下一个分类 */
	public static final String NEXT_TYPE = "next_type";

	/**
	 * Throws instead of returning, so even a reflective call cannot create an instance.
	 */
	private ProKeyConstants() {
		throw new Error("Do not need instantiate!");
	}
}
