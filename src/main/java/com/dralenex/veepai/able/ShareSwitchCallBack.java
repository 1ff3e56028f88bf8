package com.dralenex.veepai.able;

/**
 * Receives the share target chosen by the user.
 */
public interface ShareSwitchCallBack {

	/**
	 * 分享回调
	 * @param shareType 分享类型
	 */
	public void shareCallBack(int shareType);
}
