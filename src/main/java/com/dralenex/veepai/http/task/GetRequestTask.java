/*
 * Runs one HTTP request whose parameters are appended to the URL as a query string. onPreExecute
 * marks the task running and notifies the listener; doInBackground connects, reads a 200 body and
 * passes it to publishProgress so success is reported on the main thread. Every other outcome
 * becomes an error code through onFailure, which also sets the isPause flag that pause() and the
 * read loop share.
 */
package com.dralenex.veepai.http.task;

import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.dralenex.veepai.http.HttpError;
import com.dralenex.veepai.http.RequestCallBackTask;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.http.RequestTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * HTTP GET请求
 */
public class GetRequestTask extends RequestTask {

	private RequestMsg rMsg = null;// 请求参数/内容
	private RequestCallBackTask httpCallBackTask = null;// http监听

	private boolean isPause = false;// 正在暂停
	private boolean isSuccess = false;// 是否运行成功
	private boolean isRun = false;// 正在运行
	private String result = null;// 请求结果
	private String rUrl = null;// 请求URl

	public GetRequestTask(RequestMsg rMsg, RequestCallBackTask httpCallBackTask) {
		this.rMsg = rMsg;
		this.httpCallBackTask = httpCallBackTask;

		try {
			// Empty parameters leave the bare URL; URL u with params a=1&b= gives u?a=1&b=. If the
			// message or its params are null, the exception is swallowed and rUrl stays null.
			if (this.rMsg.getParams().length() != 0) {
				this.rUrl = this.rMsg.getUrl() + "?" + this.rMsg.getParams();
			} else {
				this.rUrl = this.rMsg.getUrl();
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection urlConnection = null;

		try {
			java.net.URL url = new URL(this.rUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "utf-8");
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置连接超时时间为5秒
			urlConnection.setConnectTimeout(5 * 1000);
			// 设置读取超时时间为7秒
			urlConnection.setReadTimeout(7 * 1000);
			urlConnection.setRequestMethod(this.rMsg.getMethods());

			// 获取服务器响应码
			int responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;

				// At most 1024 bytes per read, so a 2500-byte body needs at least three reads
				// before -1. The pause check follows each read, so a chunk read after pause() is
				// dropped.
				while ((len = inputStream.read(buffer)) != -1 && !isPause) {
					bout.write(buffer, 0, len);
				}

				bout.close();
				inputStream.close();

				// 是否取消了该请求
				if (!isPause) {
					// Decoded with the platform default charset and delivered to onProgressUpdate
					// on the main thread.
					this.publishProgress(new String(bout.toByteArray()));
				} else {
					onFailure(HttpError.HTTP_ACTIVE_CLOSE, true);
				}
			} else {
				// The raw status becomes the error code, so any non-200 answer fails, even another
				// 2xx; e.g. 500 is reported as 500.
				onFailure(responseCode, false);
			}
		} catch (MalformedURLException e) {
			onFailure(HttpError.E_404, false);
		} catch (UnknownHostException e) {
			onFailure(HttpError.E_503, false);
		} catch (SocketTimeoutException e) {
			onFailure(HttpError.E_408, false);
		} catch (IOException ioException) {
			// UnknownHostException and SocketTimeoutException, caught above, are IOExceptions; any
			// other IOException ends here as E_601.
			onFailure(HttpError.E_601, false);
		} catch (NetworkOnMainThreadException e) {
			onFailure(HttpError.E_699, false);
		} catch (Exception e) {
			onFailure(HttpError.E_699, false);
		} finally {
			if (urlConnection != null)
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
				}
		}

		// The return value is unused; results travel through publishProgress and onFailure.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

		try {
			// onSuccess sets isSuccess before calling the listener, so if the listener throws,
			// isSuccess stays true and an E_605 failure follows.
			onSuccess(values[0]);
		} catch (Exception e) {
			onFailure(HttpError.E_605, false);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		onStart();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Runs only if the AsyncTask is cancelled; pause() alone does not trigger it.
		onFailure(HttpError.HTTP_ACTIVE_CLOSE, true);
	}

	public void onStart() {
		// Never cleared in this class, so HttpRequest.execute refuses a second run.
		isRun = true;
		this.httpCallBackTask.onStart();
	}

	public void onSuccess(String result) {
		isSuccess = true;
		this.result = result;
		this.httpCallBackTask.onSuccess();
	}

	private void onFailure(final int error, final boolean errorActive) {
		// Also stops any read loop still running and makes isPause() true after every failure.
		isPause = true;
		// Failures found on the worker thread reach the listener on the main thread, as success does.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				httpCallBackTask.onFailure(error, errorActive);
			}
		});
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	public boolean isRun() {
		return isRun;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public String getResult() {
		return result;
	}
}
