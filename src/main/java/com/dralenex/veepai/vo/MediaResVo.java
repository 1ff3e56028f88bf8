/*
 * Holds one media item, image or video, with its name, local path, type code and local and server
 * paths for a video thumbnail and short preview clip; instances are serializable. The static
 * helpers build submit-message JSON by filling the fixed templates with String.format, placing
 * each argument verbatim between quotes in template order. getSmallVideoName derives the preview
 * clip's file name from mrName and falls back to the small field when it cannot.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.log.LogUtils;

import java.io.Serializable;

/**
 * 多媒体资源
 *         
 */
public class MediaResVo implements Serializable{
	/**序列化版本号*/
	private static final long serialVersionUID = 6558729079945831257L;
	/**日志TAG*/
	private static final String TAG = "MediaResVo";
	/**
	 * 类型：图片
	 */
	public static final int IMAGE = 100;
	/**
	 * 类型：视频
	 */
	public static final int VIDEO = 200;
	/**
	 * 提交图片消息的JSON
	 */
	public static final String SUBMIT_IMAGE_MSG_JSON = "{\"veekey\":\"%s\"," +
			"\"title\":\"%s\"," +
			"\"Imgines\":\"%s\"," +
			"\"subtype\":\"%s\"," +
			"\"icon\":\"%s\"" +
			"}";
	/**
	 * 提交视频消息的JSON
	 */
	public static final String SUBMIT_VIDEO_MSG_JSON = "{\"veekey\":\"%s\"," +
			"\"title\":\"%s\"," +
			"\"videourl\":\"%s\"," +
			"\"typeid\":\"%s\"," +
			"\"icon\":\"%s\"" +
			"}";
	
	/**
	 * 数据库ID
	 */
	public int _mrId = -1;
	/**
	 * 资源名字
	 */
	public String mrName = null;
	/**
	 * 本地施行地址
	 */
	public String mrDAddr = null;
	/**
	 * 详细类型
	 */
	public int mrType = IMAGE;
	/**
	 * 视频时长
	 */
	public long mrVTime = -1;
	/**
	 * 视频封面缩略图（本地）
	 */
	public String thumbnail = null;
	/**
	 * 视频封面缩略图（服务器下载地址）
	 */
	public String thumbnailUrl = null;
	/**
	 * 视频封面小视频（本地）
	 */
	public String small = null;
	/**
	 * 视频封面小视频（服务器下载地址）
	 */
	public String smallUrl = null;
	
	/**
	 * 是否是图片
	 * @return
	 */
	public boolean isImage() {
		// Only the IMAGE code (100) gives true; VIDEO and any unknown type code both give false.
		boolean isImage = false;
		switch (mrType) {
		case VIDEO:
			isImage = false;
			
			break;
		case IMAGE:
			isImage = true;
			
			break;
		default:
			isImage = false;
			
			break;
		}
		return isImage;
	}
	
	/**
	 * 获取小视频的本地文件名
	 * @return
	 */
	public String getSmallVideoName() {
		// The "_small" suffix is inserted only when mrName splits on dots into exactly two parts,
		// e.g. "clip.mp4" gives "clip_small.mp4".
		try {
			if(mrName!=null) {
				String[] vNames = mrName.split("\\.");
				if(vNames.length==2) {
					return vNames[0] + "_small." + vNames[1];
				}
			}
		} catch (Exception e) {
		}
		// Reached for a null name, a name with no dot, or one with several dots such as "a.b.mp4",
		// so the stored small value may itself be null.
		return small;
	}
	
	//----- 辅助方法 -----
	/**
	 * 获取发布图片信息的JSON
	 * @param vKey
	 * @param title
	 * @param iUrl
	 * @param typeId
	 * @param icon
	 * @return
	 */
	public static String getImageMsgJSON(String vKey, String title, String iUrl, String typeId,
			String icon){
		String json = null;
		try {
			// The five arguments fill the %s slots in order: veekey, title, Imgines, subtype,
			// icon; a null argument is written as the text "null".
			json = String.format(SUBMIT_IMAGE_MSG_JSON, vKey, title, iUrl, typeId,
					icon);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getImageMsgJSON - Error");
		}
		
		// Stays null when formatting threw, so callers must handle a null result.
		return json;
	}
	
	/**
	 * 获取发布视频信息的JSON
	 * @param vKey
	 * @param title
	 * @param vUrl
	 * @param typeId
	 * @param vIcon
	 * @return
	 */
	public static String getVideoMsgJSON(String vKey, String title, String vUrl, String typeId,
			String vIcon){
		String json = null;
		try {
			// Fills veekey, title, videourl, typeid and icon in that order; on failure the error
			// is logged and null is returned.
			json = String.format(SUBMIT_VIDEO_MSG_JSON, vKey, title, vUrl, typeId,
					vIcon);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e,"getVideoMsgJSON - Error");
		}
		return json;
	}
}
