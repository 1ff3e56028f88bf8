/*
 * Reports the outcome of a share, passing back the share type and message.
 */
package com.dralenex.veepai.share;

/** 分享反馈接口
 * 
 */
public interface IShareCallBack {
	void onComplete(int shareType, ShareMsgVo shareMsgVo);
	void onError(int shareType, String error, ShareMsgVo shareMsgVo);
	void onCancel(int shareType);
}
