package com.tencent.tauth;

/**
 * Stand-in for the IM platform's open SDK, which no registry serves: why a request failed.
 */
public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
