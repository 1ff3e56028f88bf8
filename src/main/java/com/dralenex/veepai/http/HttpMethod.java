package com.dralenex.veepai.http;

/**
 * HTTP网络请求方式
 * <p>
 * 目前，未添加对DELETE，HEAD，OPTIONS，PUT，TRACE的支持
 * <p>
 * 支持方法如下：GET POST
 */
public enum HttpMethod {
	/**
	 * Any other verb would need a new task class, since HttpRequest builds a task only for these
	 * two.
	 */
	GET, POST
}
