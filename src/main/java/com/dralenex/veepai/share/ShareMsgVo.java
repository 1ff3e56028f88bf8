package com.dralenex.veepai.share;

/**被分享信息
 * 
 */
public class ShareMsgVo {
	/**
	 * Holds one of the platform ids from ShareConstant; 0 means none set.
	 */
	public int sPlatform = 0;// 分享平台
	public String sTitle = null;// 标题
	/** text：内容 */
	public String sText = null; 
	public String sImagePath = null;// 本地图片
	/**
	 * Used only when sImagePath is not set.
	 */
	public String sImageUrl = null;// 缩略图url，可选,在没有本地图片的情况下使用
	public String sTitleUrl = null;// 点击链接
	public String sUrl = null;

	public String sComment = null;// 我的评论
	public String sSite = null;// 站点
	
	public String sSiteUrl = null;// 点击链接
	/** 微信分享模式 */
	public int weChatATShareType = 0;
	
	public boolean isShareToVpai = false;
	/**
	 * -1 means no task is attached.
	 */
	public int sTaskId = -1;
	
	public int sMode = -1;//模式
}
