/*
 * Runs one HTTP request whose parameters are written as the request body rather than into the URL.
 * The constructor measures the parameter string. onPreExecute marks the task running;
 * doInBackground connects, sends the body if there is one and reads a 200 response, which
 * publishProgress hands to the main thread as success. Failures from any stage, construction
 * included, are posted to the main thread through onFailure.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * HTTP POST请求
 */
public class PostRequestTask extends RequestTask {

	private RequestMsg rMsg = null;// 请求参数/内容
	private RequestCallBackTask httpCallBackTask = null;// http监听

	private boolean isPause = false;// 正在暂停
	private boolean isSuccess = false;// 是否运行成功
	private boolean isRun = false;// 正在运行
	private String result = null;// 请求结果
	/**
	 * Zero means no body is sent; it also stays zero when the constructor fails.
	 */
	private int rLength = 0;// 请求内容长度

	public PostRequestTask(RequestMsg rMsg,
			RequestCallBackTask httpCallBackTask) {
		this.rMsg = rMsg;
		this.httpCallBackTask = httpCallBackTask;

		try {
			// A null message or parameter string fails here, reporting E_606.
			this.rLength = this.rMsg.getParams().length();
		} catch (Exception e) {
			// Posted through the main-thread Handler, so the listener can hear of it before the
			// task is ever executed.
			onFailure(HttpError.E_606, false);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection urlConnection = null;

		try {
			// Unlike GetRequestTask, the URL is used as given, with no query appended.
			java.net.URL url = new URL(this.rMsg.getUrl());

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "utf-8");
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置连接超时时间为5秒
			urlConnection.setConnectTimeout(5 * 1000);
			// 设置读取超时时间为7秒
			urlConnection.setReadTimeout(7 * 1000);
			urlConnection.setRequestMethod(this.rMsg.getMethods());

			if (this.rLength != 0) {
				urlConnection.setDoInput(true);
				// Output must be enabled before getOutputStream; with rLength 0 the request goes
				// out with no body.
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);

				OutputStream outputStream = urlConnection.getOutputStream();

				// Bytes in the platform default charset; e.g. params a=1&b=2 send 7 bytes.
				outputStream.write(this.rMsg.getParams().getBytes());
				outputStream.flush();
				outputStream.close();
			}

			// 返回响应码
			int responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;

				// Stops at end of stream or once isPause is set; the check follows the read, so
				// one chunk read after pause() is discarded.
				while ((len = inputStream.read(buffer)) != -1 && !isPause) {
					bout.write(buffer, 0, len);
				}

				bout.close();
				inputStream.close();

				if (!isPause) {
					this.publishProgress(new String(bout.toByteArray()));
				} else {
					// A pause during reading is reported as an active close rather than as a
					// network error.
					onFailure(HttpError.HTTP_ACTIVE_CLOSE, true);
				}

			} else {
				// Any non-200 status, including other 2xx codes, is passed on as the error code
				// itself.
				onFailure(responseCode, false);
			}
		} catch (MalformedURLException e) {
			onFailure(HttpError.E_404, false);
		} catch (UnknownHostException e) {
			onFailure(HttpError.E_503, false);
		} catch (SocketTimeoutException e) {
			onFailure(HttpError.E_408, false);
		} catch (IOException ioException) {
			// Timeout and unknown-host IOExceptions were caught above; the rest map to E_601.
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

		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);

		try {
			onSuccess(values[0]);
		} catch (Exception e) {
			// isSuccess was already set by onSuccess when the listener throws, so both success and
			// E_605 are signalled.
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

		// Only reached through AsyncTask cancellation; pause() just sets the flag.
		onFailure(HttpError.HTTP_ACTIVE_CLOSE, true);
	}

	public void onStart() {
		// Never cleared here, so HttpRequest.execute will not start this task twice.
		isRun = true;
		this.httpCallBackTask.onStart();
	}

	public void onSuccess(String result) {
		isSuccess = true;
		this.result = result;
		this.httpCallBackTask.onSuccess();
	}

	private void onFailure(final int error, final boolean errorActive) {
		// Also halts the read loop and makes isPause() report true after any failure.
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
