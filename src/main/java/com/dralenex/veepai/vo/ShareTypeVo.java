package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 分享到V派的类型：音乐、电影等
 */
public class ShareTypeVo {

	/**
	 * JSON : 获取分享类型：{"veekey":"%s","typename":%s,"language":"%s"}
	 */
	public static final String WEB_GET_SHARETYPE_JSON = "{\"veekey\":\"%s\",\"typename\":%s," +
			"\"language\":\"%s\"" +
			"}";
	/**
	 * 数据库id
	 */
	public String _sTypeId = null;
	/**
	 * 类型名字
	 */
	public String sTypeName = null;

	/**
	 * 构造
	 * @param sTypeId
	 * @param sTypeName
	 */
	public ShareTypeVo(String sTypeId, String sTypeName) {
		super();
		this._sTypeId = sTypeId;
		this.sTypeName = sTypeName;
	}
	
	// ----- 一些辅助静态方法 -----
	/**
	 * 获取获取分享类型的json
	 * @param uKey
	 * @param typeName
	 * @param lang
	 * @return
	 */
	public static String getShareTypeJson(String uKey, int typeName, String lang){
		// typeName fills an unquoted slot, so it lands in the JSON as a number; the other two
		// values are quoted and not escaped.
		String json = null;
		try {
			json = String.format(ShareTypeVo.WEB_GET_SHARETYPE_JSON, uKey, typeName, lang);
		} catch (Exception e) {
			// Logged without a TAG; null is returned on failure.
			LogUtils.INSTANCE.e(e,"getShareTypeJson - Error");
		}
		return json;
	}

}
