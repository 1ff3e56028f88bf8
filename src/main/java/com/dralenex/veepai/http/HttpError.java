package com.dralenex.veepai.http;

/**
 * HTTP连接失败的原因
 * 
 * <li>
 * <p>
 * 错误描述：<strong>HTTP_ACTIVE_CLOSE[-1]</strong>
 * <p>
 * 网络请求被主动关闭：
 * <p>
 * 01.被网络请求进度的【暂停】操作调用;
 * <p>
 * 02.在下载时，点击取消按钮；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_404[404]</strong>
 * <p>
 * 请求的页面找不到：
 * <p>
 * 01.请与服务器联系，确定地址是否正确；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_503[503]</strong>
 * <p>
 * 服务器端繁忙，无法连接：
 * <p>
 * 01.请检查你的网络是否连接正常；
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_408[408]</strong>
 * <p>
 * 处理超时：
 * <p>
 * 01.请检查你的网络运行速度，网络环境可能有问题；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_601[601]</strong>
 * <p>
 * 网络不通畅,can't resolve host：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 02.请求接口地址是否正确；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_603[603]</strong>
 * <p>
 * 上传的路径不存在,</strong>
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 02.请求接口地址是否正确；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_606[606]</strong>
 * <p>
 * 上传文件路径不存在,</strong>
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 02.请求接口地址是否正确；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_602[602]</strong>
 * <p>
 * 网络不通畅,socket error：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_604[604]</strong>
 * <p>
 * 网络不通畅,io error：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_600[600]</strong>
 * <p>
 * 网络不通畅,exception error：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_605[605]</strong>
 * <p>
 * 网络不通畅,alarmError：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 * 
 * <li>
 * <p>
 * 错误描述：<strong>E_699[699]</strong>
 * <p>
 * 网络不通畅,其它异常错误：
 * <p>
 * 01.检查网络或者是代理的状态是否正常；
 * <p>
 */
public final class HttpError {

	/**
	 * HTTP连接被主动关闭
	 */
	public static final int HTTP_ACTIVE_CLOSE = -1;
	/**
	 * 网页地址不存在[404]
	 */
	public static final int E_404 = 404;
	/**
	 * 服务器端繁忙,无法连接[503]
	 */
	public static final int E_503 = 503;

	/**
	 * HTTP请求超时[408]
	 */
	public static final int E_408 = 408;

	/**
	 * 网络不通畅,can't resolve host[601]
	 */
	public static final int E_601 = 601;
	/**
	 * 上传的路径不存在[603]
	 */
	public static final int E_603 = 603;
	/**
	 * 网络不通畅,下载文件路径不存在[606]
	 */
	public static final int E_606 = 606;
	/**
	 * 网络不通畅,socket error[602]
	 */
	public static final int E_602 = 602;
	/**
	 * 网络不通畅,io error[604]
	 */
	public static final int E_604 = 604;
	/**
	 * 网络不通畅,exception error[600]
	 */
	public static final int E_600 = 600;
	/**
	 * 网络不通畅,alarmError[605]
	 */
	public static final int E_605 = 605;
	/**
	 * 网络不通畅,其它异常错误[699]
	 */
	public static final int E_699 = 699;

	/**
	 * 禁止初始化
	 */
	private HttpError() {
		// The private constructor throws so that even reflective instantiation fails; the class is
		// only a holder of int codes.
		throw new Error("Do not need instantiate!");
	}
}
