/*
 * Builds the JSON request bodies the app sends to its server, with one static method per request
 * kind, each returning a String or null. Every method packs its arguments into an Object[] in a
 * fixed order and hands it to a matching JsonBuildUtils method, which alone turns the array into
 * JSON. About half the requests also carry a millisecond timestamp, a random value from
 * RandomUtils.getRandom(NUMBERS, 6), and EncryptionUtils.getRequestEncryp computed over those two,
 * all made within one call so the three agree. The class holds no state besides TAG, so calls are
 * independent, and any exception inside a try block is logged and becomes a null return.
 */
package com.dralenex.veepai.utils;

import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 自动拼装参数
 */
public class ParamBuildUtils {
	/**
	 * Tag passed as the first argument to every LogUtils.INSTANCE.e call in this class.
	 */
	private static final String TAG = "ParamBuildUtils";

	/***
	 * 获取向服务器请求验证码的时候json请求包
	 * 
	 * @param uAccount
	 * @return
	 */
	public static String getSendCodeParams(String uAccount) {
		// The random value is made before the try, so an exception from RandomUtils.getRandom is
		// not caught here; it reaches the caller instead of becoming a null return.
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonParams = null;
		try {
			// The clock is read once, and the same value is used for both the field and the
			// getRequestEncryp input. Reading it twice could put one time in the body and compute
			// the derived value from another.
			long currentTimeMillis = System.currentTimeMillis();
			// JsonBuildUtils receives only this array, so position is all that tells the values
			// apart: account, time (boxed to Long), random, then the value derived from random and
			// time. Inserting or reordering an element shifts every later one.
			Object[] params = { uAccount, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonParams = JsonBuildUtils.getJsonSendCode(params);
			// Logs the whole generated body, or the text for null if the builder returned null.
			LogUtils.INSTANCE.e(TAG, "getSendCodeParams 发送验证码请求json数据 : %s", jsonParams);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getSendCodeParams - Error");
			// Resetting to null also covers a failure in the logging call after jsonParams was
			// already assigned, so a caught exception always yields null.
			jsonParams = null;
		}
		return jsonParams;
	}

	/***
	 * 获取注册的json请求包
	 * 
	 * @param realname
	 * @param uAccount
	 * @param uPwd
	 * @param code
	 * @return
	 */
	public static String getRegisterParams(String realname, String uAccount,
			String uPwd, String code) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonParams = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Register layout is name, account, the EncryptionUtils.MD5 output of uPwd, code, then
			// time, random and the derived value. The raw uPwd is never placed in the array.
			Object[] params = { realname, uAccount,
					EncryptionUtils.MD5(uPwd), code, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonParams = JsonBuildUtils.getJsonRegister(params);
			// Logs only true or false for whether a body came back, so the password-derived field
			// stays out of the log, unlike the send-code request.
			LogUtils.INSTANCE.e(TAG, "注册请求json数据已生成 : %s", jsonParams != null);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonParams = null;
		}
		return jsonParams;
	}

	/**
	 * Follows the same flow as getRegisterParams, but both the parameter order and the array order
	 * differ: account, EncryptionUtils.MD5 of the password, name, time, random, derived value,
	 * with no verification code. All three inputs are Strings, so passing them in register order
	 * would silently swap account and name.
	 */
	public static String getForeignRegisterParams(String uAccount, String uPwd,
			String realname) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonParams = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			Object[] params = { uAccount,
					EncryptionUtils.MD5(uPwd), realname, currentTimeMillis,
					random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			// Uses its own builder because this six-element array is laid out differently from the
			// register one; the two arrays are not interchangeable.
			jsonParams = JsonBuildUtils.getJsonForeignRegister(params);
			LogUtils.INSTANCE.e(TAG, "注册请求json数据已生成 : %s", jsonParams != null);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonParams = null;
		}
		return jsonParams;
	}

	/***
	 * 登陆的json请求包
	 * 
	 * @return
	 */
	public static String getLoginParams(String uAccount, String uPwd) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonParams = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Login layout is account, EncryptionUtils.MD5(uPwd), time, random, derived value. The
			// last three are the same trailing block used by every timed request in this class.
			Object[] params = { uAccount,
					EncryptionUtils.MD5(uPwd), currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonParams = JsonBuildUtils.getJsonLogin(params);
			// Like register, this logs only whether the body was built, not its content.
			LogUtils.INSTANCE.e(TAG, "登录请求json数据已生成 : %s", jsonParams != null);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonParams = null;
		}
		return jsonParams;
	}

	/***
	 * 获取向服务器忘记密码验证码的时候json请求包
	 * 
	 * @param uAccount
	 * @return
	 */
	public static String getForgetPwdSendCodeParams(String uAccount) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonForgetPwdSendcode = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Has the same four-element layout as getSendCodeParams; only the JSON builder
			// differs, so any difference between the two requests lies in JsonBuildUtils.
			Object[] params = { uAccount, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonForgetPwdSendcode = JsonBuildUtils
					.getJsonForgetPwdSendcode(params);
			LogUtils.INSTANCE.e(TAG, "忘记密码时获取验证码 请求json数据 : %s",
					jsonForgetPwdSendcode);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonForgetPwdSendcode = null;
		}
		return jsonForgetPwdSendcode;
	}

	/***
	 * forgetPwdParamsjson请求包
	 * 
	 * @return
	 */
	public static String getForgetPwdParams(String uAccount, String code,
			String newpwd) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonForgetPwd = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// newpwd goes through EncryptionUtils.MD5 just as uPwd does in getLoginParams, so both
			// requests carry the password in the same form.
			Object[] params = { uAccount, code,
					EncryptionUtils.MD5(newpwd), currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonForgetPwd = JsonBuildUtils.getJsonForgetPwd(params);
			// Logs the full body, including the EncryptionUtils.MD5 output of the new password.
			LogUtils.INSTANCE.e(TAG, "忘记密码 请求json数据 : %s", jsonForgetPwd);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonForgetPwd = null;
		}
		return jsonForgetPwd;
	}

	/***
	 * 修改昵称json请求包
	 * 
	 * @return
	 */
	public static String getNicknameParams(String veekey, String realname) {
		String jsonNickname = null;
		try {
			// Requests like this one carry no timestamp, random value or derived field. veekey is
			// their only per-user value and always sits at index 0.
			Object[] params = { veekey, realname };
			jsonNickname = JsonBuildUtils.getJsonNickname(params);
			LogUtils.INSTANCE.e(TAG, "修改昵称 请求json数据 : %s", jsonNickname);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getNicknameParams - Error");
			jsonNickname = null;
		}
		return jsonNickname;
	}

	/***
	 * 获取修改个性签名json请求包
	 * 
	 * @return
	 */
	public static String getSignatureParams(String veekey, String signature) {
		String jsonSignature = null;
		try {
			// Uses the same two-element veekey-then-value layout as the nickname, area and
			// V-number requests; each goes to its own builder.
			Object[] params = { veekey, signature };
			jsonSignature = JsonBuildUtils.getJsonSignature(params);
			LogUtils.INSTANCE.e(TAG, "修改个性签名    请求json数据 : %s", jsonSignature);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getSignatureParams - Error");
			jsonSignature = null;
		}
		return jsonSignature;
	}

	/***
	 * 获取修改地区json请求包
	 * 
	 * @return
	 */
	public static String getAreaParams(String veekey, String addr) {
		String jsonArea = null;
		try {
			Object[] params = { veekey, addr };
			jsonArea = JsonBuildUtils.getJsonArea(params);
			LogUtils.INSTANCE.e(TAG, "修改地区    请求json数据 : %s", jsonArea);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getAreaParams - Error");
			jsonArea = null;
		}
		return jsonArea;
	}

	/***
	 * 获取修改性别json请求包
	 * 
	 * @return
	 */
	public static String getGenderParams(String veekey, int gender) {
		String jsonGender = null;
		try {
			// gender is autoboxed to an Integer, so the builder receives a number here, whereas
			// getThirdLoginParams passes gender as a String.
			Object[] params = { veekey, gender };
			jsonGender = JsonBuildUtils.getJsonGender(params);
			LogUtils.INSTANCE.e(TAG, "修改性别    请求json数据 : %s", jsonGender);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getGenderParams - Error");
			jsonGender = null;
		}
		return jsonGender;
	}

	/***
	 * 获取修改V号json请求包
	 * 
	 * @return
	 */
	public static String getVnumberParams(String veekey, String vnumber) {
		String jsonVnum = null;
		try {
			Object[] params = { veekey, vnumber };
			jsonVnum = JsonBuildUtils.getJsonVnum(params);
			LogUtils.INSTANCE.e(TAG, "设置V号 请求json数据 : %s", jsonVnum);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getVnumberParams - Error");
			jsonVnum = null;
		}
		return jsonVnum;
	}

	/***
	 * 获取修改修改密码时获取验证码的json请求包
	 * 
	 * @return
	 */
	public static String getModifypwdGetCodeParams(String veekey,
			String uAccount) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonModifypsdGetcode = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Unlike most veekey requests, this one is timed: veekey and account come first,
			// followed by time, random and the derived value.
			Object[] params = { veekey, uAccount, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonModifypsdGetcode = JsonBuildUtils
					.getJsonModifypsdGetcode(params);
			LogUtils.INSTANCE.e(TAG, "修改密码时获取验证码   请求json数据 : %s",
					jsonModifypsdGetcode);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getModifypwdGetCodeParams - Error");
			jsonModifypsdGetcode = null;
		}
		return jsonModifypsdGetcode;
	}

	/***
	 * 获取修改修改密码时的json请求包
	 * 
	 * @return
	 */
	public static String getModifypwdJudgecodeParams(String uAccount,
			String captcha) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
		String jsonModifypsdJudgecode = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// This request carries no veekey; account and captcha lead, followed by the timed
			// trailing block.
			Object[] params = { uAccount, captcha, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonModifypsdJudgecode = JsonBuildUtils
					.getJsonModifypsdJudgecode(params);
			LogUtils.INSTANCE.e(TAG, "修改密码时   请求json数据 : %s",
					jsonModifypsdJudgecode);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getModifypwdJudgecodeParams - Error");
			jsonModifypsdJudgecode = null;
		}
		return jsonModifypsdJudgecode;
	}

	/***
	 * 获取修改密码json请求包
	 * 
	 * @return
	 */
	public static String getModifypwdParams(String veekey, String pwd) {
		String jsonModifypsd = null;
		try {
			// Sends only veekey and the EncryptionUtils.MD5 form of the new password, with no
			// timestamp, random value or captcha attached.
			Object[] params = { veekey, EncryptionUtils.MD5(pwd) };
			jsonModifypsd = JsonBuildUtils.getJsonModifypsd(params);
			LogUtils.INSTANCE.e(TAG, "修改密码时   请求json数据 : %s", jsonModifypsd);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getModifypwdParams - Error");
			jsonModifypsd = null;
		}
		return jsonModifypsd;
	}

	/***
	 * 获取验证码json请求包
	 * 
	 * @return
	 */
	public static String getNoexistGetcodeParams(String veekey, String param) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String jsonNoexistGetCode = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// param is passed through unchanged; what it holds is left to the caller and to
			// getJsonNoexistGetCode.
			Object[] params = { veekey, param, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonNoexistGetCode = JsonBuildUtils.getJsonNoexistGetCode(params);
			LogUtils.INSTANCE.e(TAG, "获取验证码   请求json数据 : %s",
					jsonNoexistGetCode);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getNoexistGetcodeParams - Error");
			jsonNoexistGetCode = null;
		}
		return jsonNoexistGetCode;
	}

	/***
	 * 绑定邮箱json请求包
	 * 
	 * @return
	 */
	public static String getModifyBindParams(String veekey, String param,
			String captcha) {
		String jsonBindEmail = null;
		try {
			// The three-element layout is veekey, param, captcha, each passed as given with no
			// timing fields.
			Object[] params = { veekey, param, captcha };
			jsonBindEmail = JsonBuildUtils.getJsonBindEmail(params);
			LogUtils.INSTANCE.e(TAG, "修改邮箱  请求json数据 : %s", jsonBindEmail);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getModifyBindParams - Error");
			jsonBindEmail = null;
		}
		return jsonBindEmail;
	}

	/***
	 * 获取评论json请求包
	 * 
	 * @return
	 */
	public static String getCommentParams(String veekey, String userid,
			String softid, String returnid, String info) {
		String jsonComment = null;
		try {
			// The trailing comma does not add an element, so the array holds five; userid, softid,
			// returnid and info stay Strings in the order shown.
			Object[] params = { veekey, userid, softid, returnid, info, };
			jsonComment = JsonBuildUtils.getJsonComment(params);
			LogUtils.INSTANCE.e(TAG, "评论  请求json数据 : %s", jsonComment);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getCommentParams - Error");
			jsonComment = null;
		}
		return jsonComment;
	}

	/***
	 * 获取收藏json请求包
	 * 
	 * @return
	 */
	public static String getCollectParams(String veekey, String path,
			String softid, String typeid, String videoicon) {
		String jsonCollect = null;
		try {
			// typeid is a String passed as given here, unlike the int typeid that
			// getTypeDetailsParams boxes to Integer.
			Object[] params = { veekey, path, softid, typeid, videoicon };
			jsonCollect = JsonBuildUtils.getJsonCollect(params);
			LogUtils.INSTANCE.e(TAG, "收藏  请求json数据 : %s", jsonCollect);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getCollectParams - Error");
			jsonCollect = null;
		}
		return jsonCollect;
	}

	/***
	 * 点赞功能
	 * 
	 * @return
	 */
	public static String getLikeParams(String veekey, String softid) {
		String jsonLike = null;
		try {
			// Same veekey-softid pair as getDeleteParams, but routed to getJsonLike.
			Object[] params = { veekey, softid };
			jsonLike = JsonBuildUtils.getJsonLike(params);
			LogUtils.INSTANCE.e(TAG, "点赞  请求json数据 : %s", jsonLike);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLikeParams - Error");
			jsonLike = null;
		}
		return jsonLike;
	}

	/***
	 * 第三方登录
	 * 
	 * @return
	 */
	public static String getThirdLoginParams(String openid, String realname,
			String user_icon, String gender) {
		String jsonThirdLogin = null;
		try {
			// No veekey and no timing fields: openid, realname, user_icon and gender make up the
			// whole array.
			Object[] params = { openid, realname, user_icon, gender };
			jsonThirdLogin = JsonBuildUtils.getJsonThirdLogin(params);
			LogUtils.INSTANCE.e(TAG, "第三方登录 请求json数据 : %s", jsonThirdLogin);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getThirdLoginParams - Error");
			jsonThirdLogin = null;
		}
		return jsonThirdLogin;
	}

	/***
	 * 上传头像
	 * 
	 * @return
	 */
	public static String getUploadPhotoParams(String veekey) {
		String jsonUploadphoto = null;
		try {
			Object[] params = { veekey };
			jsonUploadphoto = JsonBuildUtils.getJsonUploadphoto(params);
			LogUtils.INSTANCE.e(TAG, "上传头像   请求json数据 : %s", jsonUploadphoto);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getUploadPhotoParams - Error");
			jsonUploadphoto = null;
		}
		return jsonUploadphoto;
	}

	/***
	 * 设置密码
	 * 
	 * @return
	 */
	public static String getSettingPsdParams(String veekey, String pwd,
			String param, String captcha) {
		String jsonSettingPsd = null;
		try {
			// The trailing comma still leaves four elements. pwd goes in through
			// EncryptionUtils.MD5, while param and captcha go in as given.
			Object[] params = { veekey, EncryptionUtils.MD5(pwd), param,
					captcha, };
			jsonSettingPsd = JsonBuildUtils.getJsonSettingPsd(params);
			LogUtils.INSTANCE.e(TAG, "设置密码 请求json数据 : %s", jsonSettingPsd);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getThirdLoginParams - Error");
			jsonSettingPsd = null;
		}
		return jsonSettingPsd;
	}

	/***
	 * 获取数据
	 * 
	 * @return
	 */
	public static String getDataParams(String veekey) {
		String jsonData = null;
		try {
			// A single element, veekey; getDataParamsPage adds the paging values right after it.
			Object[] params = { veekey };
			jsonData = JsonBuildUtils.getJsonData(params);
			LogUtils.INSTANCE.e(TAG, "获取数据 请求json数据 : %s", jsonData);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDataParams - Error");
			jsonData = null;
		}
		return jsonData;
	}
	/***
	 * 分页获取数据
	 * @return
	 */
	public static String getDataParamsPage(String veekey,int pageindex,int num) {
		String jsonData = null;
		try {
			// pageindex and num are boxed to Integer at indices 1 and 2 with no range check, so
			// zero or negative values reach the builder unchanged.
			Object[] params = { veekey,pageindex,num};
			jsonData = JsonBuildUtils.getJsonDataPage(params);
			LogUtils.INSTANCE.e(TAG, "获取数据 请求json数据 : %s", jsonData);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDataParams - Error");
			jsonData = null;
		}
		return jsonData;
	}
	/***
	 * 获取其他用户数据
	 * 
	 * @return
	 */
	public static String getOtherDataParams(String id) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String jsonOtherData = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// id takes the leading slot that veekey holds elsewhere, followed by the timed
			// trailing block; no veekey is sent.
			Object[] params = { id, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonOtherData = JsonBuildUtils.getJsonOtherData(params);
			LogUtils.INSTANCE.e(TAG, "获取数据 请求json数据 : %s", jsonOtherData);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDataParams - Error");
			jsonOtherData = null;
		}
		return jsonOtherData;
	}
	/***
	 * 获取其他用户数据分页
	 * 
	 * @return
	 */
	public static String getOtherDataParamsPage(String id,int pageindex,int num) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String jsonOtherData = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// The paging values come after the derived value, at indices 4 and 5, not right after
			// the id as in getDataParamsPage. Example: id "7", pageindex 2 and num 10 give {"7",
			// time, random, derived, 2, 10}.
			Object[] params = { id, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis),pageindex,num };
			jsonOtherData = JsonBuildUtils.getJsonOtherDataPage(params);
			LogUtils.INSTANCE.e(TAG, "获取数据 请求json数据 : %s", jsonOtherData);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDataParams - Error");
			jsonOtherData = null;
		}
		return jsonOtherData;
	}

	/***
	 * 删除、获取详情页面的其他信息
	 * 
	 * @return
	 */
	public static String getDeleteParams(String veekey, String softid) {
		String deleteDynamic = null;
		try {
			// Same two-element layout as getLikeParams, but routed to getDeleteDynamic.
			Object[] params = { veekey, softid };
			deleteDynamic = JsonBuildUtils.getDeleteDynamic(params);
			LogUtils.INSTANCE.e(TAG, "删除动态、获取详情页面的其他信息     请求json数据 : %s",
					deleteDynamic);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDeleteDynamicParams - Error");
			deleteDynamic = null;
		}
		return deleteDynamic;
	}

	/***
	 * 发现详情页面的评论信息
	 * 
	 * @return
	 */
	public static String getFindWebDetailParams(String softid) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String findWebDetail = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// softid leads, followed by the timed trailing block; no veekey is included.
			Object[] params = { softid, currentTimeMillis, random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			findWebDetail = JsonBuildUtils.getFindWebDetail(params);
			LogUtils.INSTANCE.e(TAG, "发现详情页面的评论信息     请求json数据 : %s",
					findWebDetail);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getFindWebDetailParams - Error");
			findWebDetail = null;
		}
		return findWebDetail;
	}

	/***
	 * 更换动态个人背景
	 * @return
	 */
	public static String getDynamicBgParams(String veekey,String image) {
		String dynamicBgDetail = null;
		try {

			// image is passed as the String given, and the request carries no timing fields.
			Object[] params = {veekey,image};
			dynamicBgDetail = JsonBuildUtils.getDynamicBgDetail(params);
			LogUtils.INSTANCE.e(TAG, "发现详情页面的评论信息     请求json数据 : %s",
					dynamicBgDetail);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getFindWebDetailParams - Error");
			dynamicBgDetail = null;
		}
		return dynamicBgDetail;
	}

	/***
	 * 获取数据
	 * 
	 * @return
	 */
	public static String getFindHomePageParams() {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String jsonFindHomePage = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// With no arguments, the array is only the timed block, so time sits at index 0. This
			// method does not log its result on success.
			Object[] params = {
					currentTimeMillis,
					random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis) };
			jsonFindHomePage = JsonBuildUtils.getJsonFindHomePage(params);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getLoginParams - Error");
			jsonFindHomePage = null;
		}
		return jsonFindHomePage;
	}

	/***
	 * 发现页面中活动、视频、图文获取首页展示数据/
	 * 
	 * @return
	 */
	public static String getFindOtherParams(int supertype, String language) {

		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String jsonFindHomePage = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// Caller values come after the timed block here: supertype boxed to Integer at index 3
			// and language at index 4. Example: supertype 2 and language "en" give {time, random,
			// derived, 2, "en"}.
			Object[] params = {
					currentTimeMillis,
					random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis),
					supertype, language };
			jsonFindHomePage = JsonBuildUtils.getJsonFindOther(params);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getFindOtherParams - Error");
			jsonFindHomePage = null;
		}
		return jsonFindHomePage;

	}

	/***
	 * 发现页面中活动、视频、图文页面详情的其他信息 /
	 * 
	 * @return
	 */
	public static String getTypeDetailsParams(int supertype, int typeid,
			int pageindex, int num) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String typeDetailsOther = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// supertype, typeid, pageindex and num are all ints boxed to Integer at indices 3 to
			// 6, after the timed block.
			Object[] params = {
					currentTimeMillis,
					random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis),
					supertype, typeid, pageindex, num };
			typeDetailsOther = JsonBuildUtils.getTypeDetailsOther(params);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getTypeDetailsParams - Error");
			typeDetailsOther = null;
		}
		return typeDetailsOther;

	}

	/***
	 * 发现页面中活动、视频、图文页面更多的其他信息/
	 * 
	 * @return
	 */
	public static String getFindTypeDetailsParams(int supertype, String type,
			int pageindex, int num) {
		String random = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);

		String findTypeDetailsOther = null;
		try {
			long currentTimeMillis = System.currentTimeMillis();

			// Matches the seven-slot layout of getTypeDetailsParams, except that index 4 holds the
			// String type instead of an int typeid, and the array goes to getFindTypeDetailsOther.
			Object[] params = {
					currentTimeMillis,
					random,
					EncryptionUtils.getRequestEncryp(random, currentTimeMillis),
					supertype, type, pageindex, num };
			findTypeDetailsOther = JsonBuildUtils
					.getFindTypeDetailsOther(params);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getTypeDetailsParams - Error");
			findTypeDetailsOther = null;
		}
		return findTypeDetailsOther;

	}

}
