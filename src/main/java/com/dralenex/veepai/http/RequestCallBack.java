/*
 * Caller-side request listener: each callback gets the RequestMsg, and failures add a code and
 * flag.
 */
package com.dralenex.veepai.http;

public interface RequestCallBack {

	/*
	 * 请求开始
	 */
	void onStart(RequestMsg rMsg);

	/*
	 * 请求成功
	 */
	void onSuccess(RequestMsg rMsg);

	/*
	 * 请求失败
	 */
	void onFailure(RequestMsg rMsg, int errorCode, boolean errorActive);
}
