package com.lidroid.xutils.http;

/**
 * Stand-in for the xUtils 2 library, which no registry serves: what a finished request gives.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
