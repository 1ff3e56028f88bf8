/*
 * Base for one-shot background HTTP tasks; the String progress type carries the response body, and
 * subclasses add pause and status queries.
 */
package com.dralenex.veepai.http;

import android.os.AsyncTask;

public abstract class RequestTask extends AsyncTask<String, String, String> {
	/**
	 * 是否暂停
	 */
	public abstract boolean isPause();
	
	/**
	 * 暂停请求
	 */
	public abstract void pause();
	
	/**
	 * 获取是否运行中
	 */
	public abstract boolean isRun();
	
	/**
	 * 是否运行成功
	 */
	public abstract boolean isSuccess();
	
	/**
	 * 获取请求结果
	 */
	public abstract String getResult();
}
