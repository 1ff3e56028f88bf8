/*
 * Holds every network address the app calls, built at class load by appending fixed paths to two
 * bases: BASE_URL for the user and stream API and WEB_BASE_URL for web pages and video info.
 * Because every endpoint is concatenated from one of these, changing a base moves all endpoints
 * built on it at once. Constants containing %s are templates to fill with String.format, and their
 * arguments must follow the placeholder order, for example channel ID before photo icon in the
 * share and play prefixes, with softid added third in the variant that has it. The REQUEST_TYPE
 * integers at the end are plain codes that stand apart from the address strings.
 */
package com.dralenex.veepai.constants;

/**
 * Only static constants; there is nothing to set up before reading them.
 */
public class HttpConstants {
	
	/**
	 * Ends with a slash, so every path appended below starts without one; removing it would merge
	 * the port with the path.
	 */
	public static final String BASE_URL = "http://api.service.example:8087/";
	
	/**
	 * Carries no port, unlike the API base; the page and video-info addresses, and LIVE_URL
	 * itself, resolve against this host.
	 */
	public static final String WEB_BASE_URL = "http://api.service.example/";
	
	/** 评论留言 Url */
	public static final String WEB_COMMENT_URL = WEB_BASE_URL + "VPapp/users_comment.jsp";
	
	/** 更多视频 */
	public static final String TWO_URL = WEB_BASE_URL + "VPapp/software!morevideo";
	
	/** 直播信息获取Url。 */
	public static final String LIVEVIDEO_URL = WEB_BASE_URL + "VPapp/software!getLiveVideo";
	
	/** 连接摄像头后信息获取Url。 */
	public static final String LINKVIDEO_URL = WEB_BASE_URL + "VPapp/software!getLinkVideo";
	
	/** 图片信息获取Url。 */
	public static final String PHOTO_URL = WEB_BASE_URL + "VPapp/software!getPhoto";
	
	/**
	 * Built on the web base, not the API base, even though it returns data rather than a page.
	 */
	public static final String GETVIDEOINFO = WEB_BASE_URL + "VPapp/software!getVideoInfo";
	
	/** 分享页面Url。 */
	public static final String SHARE_URL = WEB_BASE_URL + "VPapp/software!Video?channelID=";
	
	/** 直播播放分享页面Url。 */
	public static final String LIVE_SHARE_PREFIX = WEB_BASE_URL + "VPapp/software!playVideo?" + "channelID=%s&photoicon=%s";
	
	/** 播放视频分享页面Url前缀。 */
	public static final String PLAY_VIDEO_PREFIX = WEB_BASE_URL + "VPapp/software!Video?" + "channelID=%s&photoicon=%s";
	
	/** 播放视频分享页面Url前缀。*/
	public static final String PLAY_VIDEO_VEEPAI_PREFIX = WEB_BASE_URL + "VPapp/software!Video?" + "channelID=%s&photoicon=%s&softid=%s"; 

	/** 直播主页Url。 */
	public static final String LIVE_URL = WEB_BASE_URL;
	
	/** 获取发现网 URL */
	public static final String FIND_URL = WEB_BASE_URL + "VPapp/software!QueryList?language=%s";
	
/*-----------------------	↓↓↓↓↓API 相关 变量↓↓↓↓↓	-----------------------*/
	
	/** 登录信息提交Url。 */
	public static final String LOGIN_REQUEST_URL = BASE_URL
	      + "VPapp/user/login";
	
	/**
	 * Same path family as the normal login, with a separate endpoint for third-party sign-in.
	 */
	public static final String THIRD_LOGIN_REQUEST_URL = BASE_URL + "VPapp/user/login_third"; //第三方登录
	
	/**
	 * Lives under the foreign path segment, not the user segment used by the normal register
	 * request.
	 */
	public static final String FOREIGN_REGISTER_REQUEST_URL = BASE_URL + "VPapp/foreign/register"; // 摄像头注册
	
	/** 注册信息提交Url。 */
	public static final String REGISTER_REQUEST_URL = BASE_URL
		      + "VPapp/user/register";
	
	/** 收藏提交。*/
	public static final String COLLECT_URL = BASE_URL
	      + "VPapp/user/setCollect";
	
	/** 获取收藏信息。*/
	public static final String GET_COLLECTION_DATA = BASE_URL
	      + "VPapp/user/getCollect";
	/** 删除收藏信息。*/
	public static final String DELETE_COLLECTION_DATA = BASE_URL
	      + "VPapp/user/delete/Collect";
	
	/** 【获取评论】。*/
	public static final String GET_FINDWEB_DETAIL_INFO = BASE_URL
	      + "VPapp/user/comment/show";
	/** 【获取视频中收藏】。*/
	public static final String GET_DETAIL_OTHER_INFO = BASE_URL
	      + "VPapp/user/bySoft";
	
	/** 【评论进行操作】。*/
	public static final String COMMENT_URL = BASE_URL
	      + "VPapp/user/setComment";
	/** 【发现】。*/
	public static final String FIND_HOMEPAGE_URL = BASE_URL
	      + "VPapp/user/show/homeFound";
	/** 【发现】。*/
	public static final String FIND_TYPE_URL = BASE_URL
	      + "VPapp/user/getSubHome";
	
/*-----------------------	↓↓↓↓↓更多相关↓↓↓↓↓	-----------------------*/
	/** 【更多】网络请求 */
	public static final String FIND_MORE_URL = BASE_URL
		      + "VPapp/user/show/softVideo";
	/** 【更多 类型】网络请求 */
	public static final String TYPE_DETAIL_URL = BASE_URL
		      + "VPapp/user/show/resources";
	/** 【点赞】。 */
	public static final String LIKE_URL = BASE_URL
		      + "VPapp/user/setPraise";
	/** 【取消点赞】。 */
	public static final String CANCEL_LIKE_URL = BASE_URL
		      + "VPapp/user/cancel/Praise";
	
/*-----------------------	↓↓↓↓↓分享视频相关 变量↓↓↓↓↓	-----------------------*/
	/** 提交视频信息Url。 */
	public static final String UPLOAD_VIDEO_MSG_URL = BASE_URL
			+ "VPapp/user/SendLinkVideo";
	/** 图片上传。 */
	public static final String UPLOAD_IMAGE_MSG_URL = BASE_URL
			+ "VPapp/user/SubmitImgs";
	
	/** 直播 创建通道。 */
	public static final String LIVE_CREATE_CHANNEL_URL = BASE_URL + "Stream/createStream";

/*-----------------------	↓↓↓↓↓观看视频相关 变量↓↓↓↓↓	-----------------------*/
	/** 获取专辑分享类型 */
	public static final String GET_SHARE_TYPE_URL = BASE_URL
			+ "VPapp/user/getSubtypeID";
	
	/** 发送验证码。 */
	public static final String SENDCODE_URL = BASE_URL
			+ "VPapp/user/getCode";
	
	
/*-----------------------	↓↓↓↓↓忘记密码相关 变量↓↓↓↓↓	-----------------------*/
	/** 忘记密码之发送验证码。 */
	public static final String FORGET_PSD_GETCODE = BASE_URL + "VPapp/user/forgotPwd_validation";
	/** 忘记密码之找回密码。 */
	public static final String FORGET_PSD = BASE_URL + "VPapp/user/pwd_Retake";
	
/*-----------------------	↓↓↓↓↓用户信息相关 变量↓↓↓↓↓	-----------------------*/
	
	/** 更新用户的昵称 */
	public static final String MODIFY_NICKNAME = BASE_URL + "VPapp/user/change_name";
	/** 更新用户的性别 */
	public static final String MODIFY_SEX = BASE_URL + "VPapp/user/change_gender";
	/** 更新用户的邮箱 */
	public static final String MODIFY_EMAIL = BASE_URL + "VPapp/user/change_email";
	/** 更新用户的地区 */
	public static final String MODIFY_AREA = BASE_URL + "VPapp/user/change_addr";
	/** 更新用户的签名 */
	public static final String MODIFY_SIGN = BASE_URL + "VPapp/user/change_signature";
	/** 修改手机信息。 */
	public static final String UNBIND_URL = BASE_URL
		+ "VPapp/user/change_info";
	/** 更改V号进行操作 */
	public static final String MODIFY_VNUMBER = BASE_URL + "VPapp/user/changeV_num";
	/** 修改 手机号信息。 */
	public static final String MODIFY_PHONE = BASE_URL
		+ "VPapp/user/change_tel";
/*-----------------------	↓↓↓↓↓修改相关 变量↓↓↓↓↓	-----------------------*/
	/** 发送验证码。 */
	public static final String MODIFY_PSD_GETCODE = BASE_URL
			+ "VPapp/user/obtain_code";
	/** 修改密码。 */
	public static final String MODIFY_PSD = BASE_URL
			+ "VPapp/user/change_pwd";
	/** 加载背景图*/
	public static final String DYNAMIC_BG_URL = BASE_URL
			+ "VPapp/user/background/icon";
	/** 上传头像 */
	public static final String UPLOAD_PHOTO = BASE_URL + "VPapp/user/change_head";
	/** 获取对象存储Cos Sign 签名 */
	public static final String GET_COS_SIGN_URL = BASE_URL + "LVBChannel/auth_VP/getsign";
	/** 检测验证码的正确性 */
	public static final String CHECK_CODE = BASE_URL + "VPapp/user/change_verify";
	
/*-----------------------	↓↓↓↓↓动态相关 变量↓↓↓↓↓	-----------------------*/
	/** 自己的动态 */
	public static final String GET_MY_DYNAMIC_DATA = BASE_URL + "VPapp/user/getAllvideoByName";
	/** 别人的动态 */
	public static final String GET_OTHER_DYNAMIC_DATA = BASE_URL + "VPapp/user/getAllByid";
	
	/**
	 * Part of the user's own content endpoints; the path segment is used exactly as written.
	 */
	public static final String DELETE_DYNAMIC = BASE_URL + "VPapp/user/remove_vedio";
	
	/** 更新App相关 */
	public static final String UPDATE_VERSION_URL = BASE_URL + "VPapp/show/version";

	/**
	 * Sibling of the obtain_code endpoint used for password changes, with a distinct suffix in the
	 * path.
	 */
	public static final String NOEXIST_GETCODE = BASE_URL + "VPapp/user/obtain_code_yz";
	
	/**
	 * Six consecutive codes from 101 to 106, all distinct, so they can be compared or switched on
	 * without clashing.
	 */
	public static final int REQUEST_TYPE1 = 101;
	public static final int REQUEST_TYPE2 = 102;
	public static final int REQUEST_TYPE3 = 103;
	public static final int REQUEST_TYPE4 = 104;
	public static final int REQUEST_TYPE5 = 105;
	public static final int REQUEST_TYPE6 = 106;

	/**
	 * Separate from the change-password endpoint above, under its own set_pwd path.
	 */
	public static final String SETTING_PSD = BASE_URL + "VPapp/user/set_pwd";
}
