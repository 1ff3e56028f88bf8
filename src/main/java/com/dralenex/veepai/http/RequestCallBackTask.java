/*
 * Task-to-request listener: the same three events, minus the message the receiver already holds.
 */
package com.dralenex.veepai.http;

public interface RequestCallBackTask {
	/**
	 * 请求开始
	 */
	void onStart();

	/**
	 * 请求成功
	 */
	void onSuccess();

	/**
	 * 请求失败
	 */
	void onFailure(int errorCode, boolean errorActive);
}
