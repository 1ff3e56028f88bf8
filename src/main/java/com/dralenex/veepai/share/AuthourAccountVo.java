/*
 * Holds profile fields read from a platform's stored data; aGender is true only for "f".
 */
package com.dralenex.veepai.share;

/** 整合授权用户的信息
 * 
 */
public class AuthourAccountVo {
	public String aOpenId = null;
	public boolean aGender = false;//是否女性 true是, false否
	public String aFigureBig = null;
	public String aNickname = null;
	public int aValidateType = AccountValidateUtils.QQ_VALIDATE;//授权类型  1002 QQ，1003微信，1004新浪微博
}
