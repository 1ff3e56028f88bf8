package com.tencent.tauth;

/**
 * Stand-in for the IM platform's open SDK, which no registry serves: the result of a sign-in, a user
 * info request or a share, called on the main thread.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
