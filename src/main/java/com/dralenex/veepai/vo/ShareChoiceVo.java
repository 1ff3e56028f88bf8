/*
 * Carries one share selection: the target platform code, the message text, whether and under which
 * type to share to V派, the chosen resource slot, the media item or its address and type, and an
 * upload path.
 */
package com.dralenex.veepai.vo;

/**
 * 分享选择的封装类
 *         
 */
public class ShareChoiceVo {
	/**
	 * 分享平台
	 */
	public int scPlatform = 50000;
	/**
	 * 要分享的消息内容
	 */
	public String scContent = null;
	/**
	 * 是否要分享给V派：1：是
	 */
	public boolean isShareToVPai = false;
	/**
	 * 分享到v派的类型
	 */
	public ShareTypeVo scsTypeVo = null;
	/**
	 * 分享的资源位置(0~8)
	 */
	public int cPos = -1;
	/**
	 * 要分享的媒体数据类
	 */
	public MediaResVo mrVo = null;
	/**
	 * 要分享的媒体数据地址
	 */
	public String mrDAddr = null;
	/**
	 * 要分享的媒体数据类型
	 */
	public int mrType = MediaResVo.IMAGE;

	/**
	 * 上传的路径：gif
	 */
	public String upPath = null;
	
	/**
	 * 是否是图片
	 * @return
	 */
	public boolean isImage(){
		// Only MediaResVo.IMAGE counts as an image; VIDEO and any other code give false.
		boolean isImage = false;
		switch (mrType) {
		case MediaResVo.IMAGE:
			isImage = true;
			break;

		default:
			isImage = false;
			break;
		}
		return isImage;
	}

	public void setMrType(int mrType) {
		this.mrType = mrType;
	}
}
