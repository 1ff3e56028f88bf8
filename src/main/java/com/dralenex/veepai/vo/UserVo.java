/*
 * User record whose getters turn missing values into defaults. Nickname, V派 ID, VKey and user ID
 * treat null, the text "null" and "#" as missing, while area, sign, email, phone and head icon
 * treat only null and "#" as missing. The head and dynamic background URL getters fall back to
 * fixed default image URLs, and the matching isDf checks compare against those same URLs. Cache
 * file names are MD5 hashes of the user ID joined with a URL.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 用户：需要写入数据库的记录信息
 *         
 */
public class UserVo {

	/**
	 * 日志TAG
	 */
	private static final String TAG = "UserVo";

	/**
	 * 性别：男
	 */
	public static final int MAN = 0;
	/**
	 * 性别：女
	 */
	public static final int WOMEN = 1;

	/**
	 * 用户id，对应服务器userid
	 */
	public String _vUserId = null;
	/**
	 * 私人ID，对应服务器UserFriendlyID
	 */
	public String _vPaiId = null;
	/**
	 * 账号（邮箱：alias）
	 */
	public String uAccount = null;
	/**
	 * 手机号（注册用的那个）
	 */
	public String uTel = null;
	/**
	 * 邮箱
	 */
	public String uEmail = null;
	/**
	 * 密码
	 */
	public String uPwd = null;
	/**
	 * 头像URL地址
	 */
	public String uHeadIcon = null;
	/**
	 * 动态背景URL地址
	 */
	public String uDynamicBg = null;
	/**
	 * 昵称
	 */
	public String uNickname = null;
	/**
	 * 性别（uGender:0男，1女）
	 */
	public int uGender = MAN;
	/**
	 * 地区
	 */
	public String uArea = null;
	/**
	 * 个人签名
	 */
	public String uSign = null;
	/**
	 * 维持登陆：从服务器端获取的VKey
	 */
	public String uVkey = null;
	//----- variable: 直接变量 -----
	/**
	 * 头像：用户更新时的临时地址，更新完就将改值置null
	 */
	public String uHeadIconTemp = null;

	//----- 接口方法 -----
	/**
	 * 是否男
	 * @return
	 */
	public boolean isMan(){
		// Any gender code other than MAN (0), not only WOMEN (1), counts as not male.
		return uGender == MAN;
	}

	/**
	 * 获取用户的动态背景URL 
	 * @return
	 */
	public String getUserDynamicUrl(){
		return uDynamicBg != null ? uDynamicBg :
			"http://files.example/bg_dynamic.png";
	}
	
	/**
	 * 是否是默认的动态背景图
	 * @return
	 */
	public boolean isDfUserDynamicUrl(){
		// True both when uDynamicBg is null and when it was set to the default URL itself.
		String uDynamicBgUrl = getUserDynamicUrl();
		
		return "http://files.example/bg_dynamic.png".equals(uDynamicBgUrl);
	}
	
	/**
	 * 获取用户的动态背景缓存文件名
	 * @return
	 */
	public String getUserDynamicCache(String uDynamicUrl){
		// The key is MD5 of user ID, "DyBg" and the URL, e.g. ID "42" with URL "u" hashes
		// "42DyBgu"; the infix keeps it apart from the head-icon key for the same URL. Returns
		// null if either part is null.
		return _vUserId != null && uDynamicUrl != null ?
				EncryptionUtils.MD5(String.format("%sDyBg%s", _vUserId,
						uDynamicUrl)) : null;
	}
	
	/**
	 * 获取用户的头像URL（小图：加loading的，异步加载）
	 * @return
	 */
	public String getUserHeadUrl(){
		return uHeadIcon != null ? uHeadIcon :
			"http://images.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png";
	}
	
	/**
	 * 是否是默认的头像图
	 * @return
	 */
	public boolean isDfUserHeadUrl(){
		// True when uHeadIcon is null or equals the default head URL.
		String uHeadUrl = getUserHeadUrl();
		
		return "http://images.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png".equals(uHeadUrl);
	}
	
	/**
	 * 获取用户头像的缓存文件名
	 * @param uHeadUrl
	 * @return
	 */
	public String getUserHeadCache(String uHeadUrl){
		// Hashes the user ID and URL joined directly, e.g. "42" and "u" give MD5("42u"); null when
		// either is null.
		return _vUserId != null && uHeadUrl != null ?
				EncryptionUtils.MD5(String.format("%s%s", _vUserId,
						uHeadUrl)) : null;
	}
	
	/**
	 * 获取用户账号（邮箱：alias）
	 * @return
	 */
	public String getAccount() {
		return uAccount;
	}

	/**
	 * 获取昵称
	 * @param dfValue
	 * @return
	 */
	public String getNickname(String dfValue) {
		try {
			// The caller's default is kept for null, "null" or "#"; an empty nickname is still
			// accepted and returned.
			if(uNickname!=null && !uNickname.equals("null") && !uNickname.equals("#")){
				dfValue = uNickname;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getUserAccount - Error");
		}
		return dfValue;
	}

	/**
	 * 获取私人ID
	 * @param dfValue
	 * @return
	 */
	public String getVpaiId(String dfValue) {
		try {
			if(_vPaiId!=null && !_vPaiId.equals("null") && !_vPaiId.equals("#")){
				dfValue = _vPaiId;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getVpaiId - Error");
		}
		return dfValue;
	}

	/**
	 * 获取维持登陆：从服务器端获取的VKey
	 * @return
	 */
	public String getVkey() {
		try {
			// Returns "" instead of null when the key is missing, so callers can format it into
			// request JSON without a null check.
			if(uVkey!=null && !uVkey.equals("null") && !uVkey.equals("#")){
				return uVkey;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getuVkey - Error");
		}
		return "";
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public String getUserId(){
		try {
			if(_vUserId!=null && !_vUserId.equals("null") && !_vUserId.equals("#")){
				return _vUserId;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getuVkey - Error");
		}
		return "";
	}

	/**
	 * 获取性别（0：男，1：女）
	 * @return
	 */
	public int getGender(){
		return uGender;
	}
	
	/**
	 * 获取地区
	 * @param dfValue
	 * @return
	 */
	public String getArea(String dfValue) {
		try {
			// Unlike the nickname check, the text "null" is not filtered here and is returned as a
			// real area.
			if(uArea!=null && !uArea.equals("#")){
				dfValue = uArea;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getUserAccount - Error");
		}
		return dfValue;
	}

	/**
	 * 获取个人签名
	 * @param dfValue
	 * @return
	 */
	public String getSign(String dfValue) {
		try {
			if(uSign!=null && !uSign.equals("#")){
				dfValue = uSign;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getUserAccount - Error");
		}
		return dfValue;
	}

	/**
	 * 获取邮箱
	 * @param dfValue
	 * @return
	 */
	public String getEmail(String dfValue) {
		try {
			if(uEmail!=null && !uEmail.equals("#")){
				dfValue = uEmail;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getUserAccount - Error");
		}
		return dfValue;
	}

	/**
	 * 获取电话号码（注册用的那个）
	 * @param dfValue
	 * @return
	 */
	public String getTel(String dfValue) {
		try {
			if(uTel!=null && !uTel.equals("#")){
				dfValue = uTel;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getTel - Error");
		}
		return dfValue;
	}

	/**
	 * 或得头像地址
	 * @return
	 */
	public String getHeadIcon(){
		try {
			// Returns "" when missing, not the default URL that getUserHeadUrl gives.
			if(uHeadIcon!=null && !uHeadIcon.equals("#")){
				return uHeadIcon;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getHeadIcon - Error");
		}
		return "";
	}
	
}
