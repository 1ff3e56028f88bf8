package com.dralenex.veepai.http;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.dralenex.veepai.http.task.GetRequestTask;
import com.dralenex.veepai.http.task.PostRequestTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * HTTP请求基类
 * <p>
 * 01.构建HTTP请求需要的参数：{@link int _hrid},{@link String hrUrl},
 * {@link HttpMethod hrMethod},{@link RequestCallBack httpCallBack};<strong>
 * <p>
 * 02.可执行串行的HTTP请求：
 * <p>
 * {{
 * <p>
 * &nbsp;{@link execute()};//顺序执行
 * <p>
 * &nbsp;{@link executeOnExecutor(Executor exec)};//并行执行
 * <p>
 * }}<strong>
 * <p>
 * 03.请求结果在{@link RequestCallBack httpCallBack}中返回，如下：
 * <p>
 * {{
 * <p>
 * 1>一个请求开始：{@link onStart(RequestMsg rMsg)};
 * <p>
 * 2>请求成功：{@link onSuccess(RequestMsg rMsg)};
 * <p>
 * 3>请求失败：{@link onFailure(RequestMsg rMsg, int error, boolean errorActive)};
 * <p>
 * }}<strong>
 * <p>
 * 04.失败可能是主动停止的{@link HttpError#HTTP_ACTIVE_CLOSE}或者是错误的编号{@link HttpError}<strong>
 * 
 * @see {@link HttpMethod}
 * @see {@link HttpError}
 */
public class HttpRequest implements RequestCallBackTask {

	private final String TAG = "HttpRequest";

	private RequestMsg hrMsg = null;// 网络请求参数信息
	private RequestTask hrTask = null;// 网络请求任务
	private int _hrid = -1;// 请求ID号
	private String hrUrl = null;// 网络请求地址
	private String hrParam = null;// 网络请求参数
	private HashMap<String, String> hrMapParam = null;// 网络请求参数
	private HttpMethod hrMethod = null;// 网络请求方法
	/** 请求回调接口 */
	private RequestCallBack httpCallBack = null;

	/**
	 * 构建HTTP请求
	 * 
	 * @param _hrid
	 *            请求ID号
	 * @param hrUrl
	 *            网络请求地址
	 * @param hrParam
	 *            网络请求参数
	 * @param hrMethod
	 *            {@link HttpMethod} 网络请求方法
	 * @param httpCallBack
	 *            {@link RequestCallBack} 请求回调接口
	 */
	public HttpRequest(int _hrid, String hrUrl, String hrParam,
			HttpMethod hrMethod, RequestCallBack httpCallBack) {
		this._hrid = _hrid;
		this.hrUrl = hrUrl;
		this.hrParam = hrParam;
		this.hrMethod = hrMethod;
		this.httpCallBack = httpCallBack;

		// A null method falls back to GET so the switch in initRequestObj never sees null and a
		// task is always built.
		if (this.hrMethod == null) {
			this.hrMethod = HttpMethod.GET;
		}

		// The message and task are built once here, so later changes to the URL or parameters are
		// never seen by the request.
		this.initRequestObj();
	}

	/**
	 * 构建HTTP请求
	 * 
	 * @param _hrid
	 *            请求ID号
	 * @param hrUrl
	 *            网络请求地址
	 * @param hrMapParam
	 *            网络请求参数
	 * @param hrMethod
	 *            {@link HttpMethod} 网络请求方法
	 * @param httpCallBack
	 *            {@link RequestCallBack} 请求回调接口
	 */
	public HttpRequest(int _hrid, String hrUrl,
			HashMap<String, String> hrMapParam, HttpMethod hrMethod,
			RequestCallBack httpCallBack) {
		this._hrid = _hrid;
		this.hrUrl = hrUrl;
		this.hrMapParam = hrMapParam;
		this.hrMethod = hrMethod;
		this.httpCallBack = httpCallBack;

		if (this.hrMethod == null) {
			this.hrMethod = HttpMethod.GET;
		}

		this.initRequestObj();
	}

	/**
	 * 构建HTTP请求
	 * 
	 * @param hrUrl
	 *            网络请求地址
	 * @param hrMapParam
	 *            网络请求参数
	 * @param hrMethod
	 *            {@link HttpMethod} 网络请求方法
	 * @param httpCallBack
	 *            {@link RequestCallBack} 请求回调接口
	 */
	public HttpRequest(String hrUrl, HashMap<String, String> hrMapParam,
			HttpMethod hrMethod, RequestCallBack httpCallBack) {
		// Requests built without an id carry -1, which is also what get_rId returns for them.
		this(-1, hrUrl, hrMapParam, hrMethod, httpCallBack);
	}

	/**
	 * 构建HTTP请求
	 * 
	 * @param hrUrl
	 *            网络请求地址
	 * @param hrParam
	 *            网络请求参数
	 * @param hrMethod
	 *            {@link HttpMethod} 网络请求方法
	 * @param httpCallBack
	 *            {@link RequestCallBack} 请求回调接口
	 */
	public HttpRequest(String hrUrl, String hrParam, HttpMethod hrMethod,
			RequestCallBack httpCallBack) {
		this(-1, hrUrl, hrParam, hrMethod, httpCallBack);
	}

	/** 暂停请求 */
	public void pause() {
		if (hrTask != null) {
			hrTask.pause();
		}
	}

	/** 获取是否暂停 */
	public boolean isPause() {
		if (hrTask != null) {
			return hrTask.isPause();
		}

		return false;
	}

	/** 是否正在运行 */
	public boolean isRun() {
		if (hrTask != null) {
			return hrTask.isRun();
		}

		return false;
	}

	/** 是否运行成功 */
	public boolean isSuccess() {
		if (hrTask != null) {
			return hrTask.isSuccess();
		}

		return false;
	}

	/** 获取请求结果 */
	public String getResult() {
		if (hrTask != null) {
			return hrTask.getResult();
		}

		return null;
	}

	/** 顺序执行 */
	@SuppressWarnings("deprecation")
	public boolean execute() {
		boolean isAdd = false;

		// An AsyncTask can run only once; isRun guards against a second start once onPreExecute
		// has run, and false tells the caller nothing was queued.
		if (hrTask != null && !hrTask.isRun()) {
			hrTask.execute();
			isAdd = true;
		}

		return isAdd;
	}

	/** 并发执行 */
	@SuppressLint("NewApi")
	public boolean executeOnExecutor(Executor exec) {
		boolean isAdd = false;

		if (hrTask != null && !hrTask.isRun()) {
			// Unlike execute, which uses the platform's default executor, this lets several
			// requests run in parallel on the given executor.
			hrTask.executeOnExecutor(exec);
			isAdd = true;
		}

		return isAdd;
	}

	/** 获取请求ID号 */
	public int get_rId() {
		// hrMsg is always set by the constructors, so these getters never return through a null
		// message.
		return hrMsg.getId();
	}

	/** 获取网络请求地址 */
	public String getUrl() {
		return hrMsg.getUrl();
	}

	/** 获取网络请求方法名称 */
	public String getMethods() {
		return hrMsg.getMethods();
	}

	/** 获取网络请求方法 */
	public HttpMethod getMethod() {
		return hrMsg.getMethod();
	}

	/** 获取网络请求参数 */
	public String getParams() {
		return hrMsg.getParams();
	}

	/** 获取网络请求键值对 */
	public HashMap<String, String> getParam() {
		return hrMsg.getMapParam();
	}

	/**
	 * 请求开始
	 */
	@Override
	public void onStart() {
		if (httpCallBack != null) {
			httpCallBack.onStart(hrMsg);
		}
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess() {
		if (httpCallBack != null) {
			httpCallBack.onSuccess(hrMsg);
		}
	}

	/**
	 * 请求失败时调用
	 * <p>
	 * <strong> 1>这个请求是主动失败吗?[see: {@link HttpError#HTTP_ACTIVE_CLOSE[-1]}]
	 * <p>
	 * <strong> 2>失败的错误编号是多少?[see: {@link HttpError#E_404[404]}]
	 */
	@Override
	public void onFailure(int errorCode, boolean isActive) {
		if (httpCallBack != null) {
			httpCallBack.onFailure(hrMsg, errorCode, isActive);
		}
	}

	/** 网络请求方式 */
	private String getMethod_pri() {
		String method = "";

		switch (hrMethod) {
		case GET:
			method = "GET";
			break;
		case POST:
			method = "POST";
			break;
		default:
			method = "GET";
			break;
		}

		return method;
	}

	/** 网络请求参数 */
	private String getParam_pri() {
		// A raw string parameter wins over the map; the map is only used when hrParam is null.
		if (hrParam != null) {
			return hrParam;
		} else if (hrMapParam != null) {
			StringBuilder sBuilder = new StringBuilder();
			Set<Entry<String, String>> set = hrMapParam.entrySet();
			Iterator<Entry<String, String>> iter = set.iterator();

			Entry<String, String> entry = null;
			String key = null;
			String val = null;
			while (iter.hasNext()) {
				entry = iter.next();
				key = entry.getKey();
				val = entry.getValue();

				// Null keys are skipped entirely; a null value still yields "key=" so the key
				// reaches the server. Keys and values are URL-encoded. Example: {a=1, b=null} gives
				// "a=1&b=" (order follows HashMap).
				if (key != null) {
					sBuilder.append(Uri.encode(key) + "=");

					if (val != null) {
						sBuilder.append(Uri.encode(val));
					}

					sBuilder.append("&");
				}
			}

			int sLength = sBuilder.length();

			// Only a non-empty builder ends in "&", so trimming is skipped for an empty map, which
			// returns "".
			if (sLength != 0) {
				sBuilder.setLength(sLength - 1);// 去掉末尾的&
			}

			return sBuilder.toString();
		} else {
			return "";
		}
	}

	/** 初始化HTTP请求 */
	private void initRequestObj() {
		// The parameter string is computed before the task is built, because GetRequestTask
		// appends it to the URL and PostRequestTask measures it in their constructors.
		this.hrMsg = new RequestMsg(this._hrid, this.hrUrl, getMethod_pri(),
				getParam_pri(), this.hrMethod, this.hrMapParam, HttpRequest.this);

		switch (this.hrMethod) {
		case GET:
			this.hrTask = new GetRequestTask(this.hrMsg, HttpRequest.this);
			break;
		case POST:
			this.hrTask = new PostRequestTask(this.hrMsg, HttpRequest.this);
			break;
		default:
			break;
		}
	}

	public RequestMsg getRequestMsg() {
		return hrMsg;
	}

}
