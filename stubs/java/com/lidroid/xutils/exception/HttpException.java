package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 library, which no registry serves: why a download failed.
 */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
