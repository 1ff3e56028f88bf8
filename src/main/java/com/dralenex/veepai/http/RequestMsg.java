/*
 * Holds one request's id, URL, method name and enum, encoded parameter string and map, plus a link
 * back to its request so the response can be fetched lazily.
 */
package com.dralenex.veepai.http;

import java.util.HashMap;

public class RequestMsg {

	private int _rmId = -1;// 请求ID号
	private String rmUrl = null;// 网络请求地址
	private String rmResult = null;// 请求的结果
	private String rmMethods = null;// 网络请求方法名称
	private String rmParams = null;// 网络请求参数
	private HttpMethod rmMethod = HttpMethod.GET;// 网络请求方法
	/**
	 * Replaced by the constructor argument, so it is null when the request was built from a
	 * parameter string.
	 */
	private HashMap<String, String> rmMapParam = new HashMap<String, String>();// 网络请求参数图
	private HttpRequest hRequest = null;

	/**
	 * Only set and read through the accessors; neither request task reads it.
	 */
	private String rmLanguage = null;// 请求界面显示语言类型

	/** 网络请求参数 */
	public RequestMsg(int _rmId, String rmUrl, String rmMethods,
			String rmParams, HttpMethod rmMethod,
			HashMap<String, String> rmMapParam, HttpRequest hRequest) {
		this._rmId = _rmId;
		this.rmUrl = rmUrl;
		this.rmMethods = rmMethods;
		this.rmParams = rmParams;
		this.rmMethod = rmMethod;
		this.rmMapParam = rmMapParam;
		this.hRequest = hRequest;
	}

	public int getId() {
		return this._rmId;
	}

	public String getUrl() {
		return this.rmUrl;
	}

	public String getResult() {
		// Caches the first non-null result; while the task has none, each call asks the request
		// again.
		if (this.rmResult == null) {
			this.rmResult = hRequest.getResult();
		}

		return this.rmResult;
	}

	public String getMethods() {
		return this.rmMethods;
	}

	public String getParams() {
		return this.rmParams;
	}

	public HttpMethod getMethod() {
		return this.rmMethod;
	}

	public HashMap<String, String> getMapParam() {
		return this.rmMapParam;
	}

	public String getLanguage() {
		return rmLanguage;
	}

	public void setLanguage(String language) {
		rmLanguage = language;
	}
}
