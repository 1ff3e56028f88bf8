/*
 * Holds the share module's codes and defaults as static fields in separate numeric ranges: share
 * return codes near -900, content types 3000x, WeChat share modes 5500x, platform IDs 50000 to
 * 50010 and error codes from -100 to -301. Most are final, but appId, CURRENT_SHARE_TYPE and
 * CHECK_QQSHARE_TASK are mutable and shared by all callers.
 */
package com.dralenex.veepai.share;

/**定义分享常量的构建类
 * 
 *
 */
public final class ShareConstant {

	// ___________________________________________________ 常量定义
	// 分享返回码
	public static final int SHARE_COMPLETE = -900;// 完成
	public static final int SHARE_ERROR = -901;// 失败
	public static final int SHARE_CANCEL = -902;// 取消
	public static final int SHARE_OPERATE_TIPS = -903;
	// SSO的AppId
	public static String appId = "YOUR_QQ_APP_ID";

	/** 内容分类 */
	public static final int SHARE_IMAGE = 30001;// 图片
	public static final int SHARE_VIDEO = 30002;// 视频
	public static final int SHARE_IMAGES = 30003;// 连续拍摄
	public static final int SHARE_VIDEOS = 30004;// 组合视频

	/**
	 * Mutable and global, so whichever code writes last decides the type every reader sees; 0
	 * matches none of the content type constants.
	 */
	public static int CURRENT_SHARE_TYPE = 0;// 要分享的类型
	/** 微信相关数据 */
	public static final int WECHAT_SHARE_IMAGE = 55000;//微信分享图片
	public static final int WECHAT_SHARE_VIDEO = 55001;//微信分享视频
	public static final int WECHAT_SHARE_WEBPAGE = 55002;//微信分享网页

	public static final String SHARE_APP_NAME = "IPai";// app名称
	public static final String SHARE_IMAGE_URL_DF = "http://static.example/logo.png";// 默认分享图片
	public static final String SHARE_TITLE_CLICK_URL_DF = "http://www.app.example/"; //默认图文点击连接

	/** 平台ID */
	public static final int VEEPAI_SHARE = 50000;// veepai

	public static final String WECHAT_PACKNAME = "com.tencent.mm";// 微信包名
	/**
	 * These platform IDs differ from the login type codes in AccountValidateUtils; isInstallApp
	 * passes WECHAT_SHARE, not WECHAT_VALIDATE, to the install check.
	 */
	public static final int WECHAT_SHARE = 50001;// 微信

	public static final String SINA_WEIBO_PACKNAME = "com.sina.weibo";//新浪微博包名
	public static final int SINA_WEIBO_SHARE = 50003;// 新浪微博

	public static final int MOMENTS_SHARE = 50002;// 微信朋友圈

	public static final String QQ_PACKNAME = "com.tencent.mobileqq";//QQ包名
	public static final int QQ_SHARE = 50004;// QQ
	public static final int QZONE_SHARE = 50005;// QZONE

	public static final int FACEBOOK_SHARE = 50006;// facebook
	/** Facebook分享所需的权限 */
	public static final String[] FACEBOOK_PERMISSIONS = { "publish_actions" };

	public static final String INSTAGRAM_PACKNAME = "com.instagram.android";//Instagram包名
	public static final int INSTAGRAM_SHARE = 50007;// Instagram

	public static final int TWITTER_SHARE = 50008;// Twitter

	public static final int CONSERVE_LOCAL = 50010;// 保存本地

	// ___________________________________________________错误码
	public static final int ERROR_GET_PLATFORM = -100;// 获取分享对象失败
	public static final int ERROR_CALLBACK_NULL = -101;// callback为空
	public static final int ERROR_PARAMS_NULL = -102;// getShareParams is null
	public static final int ERROR_APP_NOTINSTALL = -301;// APP没有安装
	
	public static final int IS_VEEPAI_SHARE = -200;

	public static final int SUCCESS_OPERATE = 200;// 操作成功
	// 腾讯分享组件SDK
	public static final int TENCENT_SHARE_SDK = 510000;

	/**
	 * Shared mutable slot for a message, null until some code assigns it.
	 */
	public static ShareMsgVo CHECK_QQSHARE_TASK = null;

	// 不允许实例化它
	private ShareConstant() {
		// Throwing from the private constructor stops instantiation even through reflection.
		throw new Error("Do not need instantiate!");
	}
}
