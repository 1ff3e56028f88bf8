/*
 * Receives the life cycle of one DownAsyncTask. DownAsyncTask calls these methods on its
 * background thread: onStart once, onLoading on each percent change, then exactly one of onSuccess
 * or onFailure. Any UI work must be moved to the main thread by the implementation.
 */
package com.dralenex.veepai.down;

/**
 * 下载监听（在下载线程中回调）
 */
public interface DownTaskCallBack {

	void onStart(DownAsyncTask dATask);

	void onLoading(DownAsyncTask dATask);

	void onSuccess(DownAsyncTask dATask);

	/**
	 * @param isActive true:被 pause() 主动停止, false:下载出错
	 */
	void onFailure(DownAsyncTask dATask, int errorCode, boolean isActive);
}
