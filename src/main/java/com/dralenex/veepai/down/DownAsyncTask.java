/*
 * Downloads one sub task's tsDAddr into a temporary file and renames it to the final file only
 * after the whole body has been read. Progress and the outcome go through DownTaskCallBack, all
 * from the background thread. Every run ends in exactly one onSuccess or onFailure. pause() sets a
 * flag that is checked before connecting and between reads. The returned Integer is HTTP_OK on
 * success, or the HTTP status or HttpError code that was also passed to onFailure.
 */
package com.dralenex.veepai.down;

import android.os.AsyncTask;

import com.dralenex.veepai.http.HttpError;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.TaskSubVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载一个子任务：先写入 DOWN_PATH 下的 ".download" 临时文件，完成后改名为正式文件。
 * 所有回调都在下载线程中执行。
 */
public class DownAsyncTask extends AsyncTask<Void, Integer, Integer> {

	private final String TAG = "DownAsyncTask";

	private TaskSubVo taskSubVo;
	private DownTaskCallBack callBack;
	/** 下载进度 0-100 */
	private int downPercent = 0;
	/** 是否被暂停 */
	private volatile boolean isPause = false;

	public DownAsyncTask(TaskSubVo taskSubVo, DownTaskCallBack callBack) {
		this.taskSubVo = taskSubVo;
		this.callBack = callBack;
	}

	/**
	 * Possible results: HTTP_OK; a non-200 status; E_604 when the rename fails; HTTP_ACTIVE_CLOSE
	 * when paused; E_408, E_601 or E_699 for a timeout, another I/O failure or any other
	 * exception.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		callBack.onStart(this);
		HttpURLConnection conn = null;
		int errorCode;
		try {
			// A task paused while still queued never opens a connection and goes straight to the
			// active-close failure below.
			if (!isPause) {
				conn = (HttpURLConnection) new URL(taskSubVo.tsDAddr).openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(7 * 1000);
				int responseCode = conn.getResponseCode();
				// A non-200 status is reported as a download error (isActive false), and the
				// status itself is the error code.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					callBack.onFailure(this, responseCode, false);
					return responseCode;
				}
				// -1 when the server sends no length; the percent then stays 0 until success sets
				// it to 100.
				long total = conn.getContentLengthLong();
				File tempFile = ProUtils.getTaskTempDownFile(taskSubVo.tsFName);
				InputStream input = conn.getInputStream();
				OutputStream output = new FileOutputStream(tempFile);
				byte[] buffer = new byte[8 * 1024];
				long done = 0;
				int len;
				while (!isPause && (len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					done += len;
					// Uses long arithmetic so done * 100 cannot overflow on large files. Example:
					// total 2,000,000 and done 8,192 gives 0; at done 20,000 it gives 1.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// onLoading fires only when the whole percent changes, so there are at most
					// about a hundred progress callbacks, not one per 8 KB buffer.
					if (percent != downPercent) {
						downPercent = percent;
						callBack.onLoading(this);
					}
				}
				output.close();
				input.close();
				// The loop ends on end of stream or on pause. Only a full read is renamed; a
				// paused partial file is deleted below and reported as active close.
				if (!isPause) {
					// A failed rename leaves the data in the temp file and reports E_604 as an
					// error, not as a pause.
					if (tempFile.renameTo(ProUtils.getTaskDownFile(taskSubVo.tsFName))) {
						downPercent = 100;
						callBack.onSuccess(this);
						return HttpURLConnection.HTTP_OK;
					}
					callBack.onFailure(this, HttpError.E_604, false);
					return HttpError.E_604;
				}
				tempFile.delete();
			}
			// Reached only when paused, either before connecting or during the read loop.
			callBack.onFailure(this, HttpError.HTTP_ACTIVE_CLOSE, true);
			return HttpError.HTTP_ACTIVE_CLOSE;
		} catch (SocketTimeoutException e) {
			errorCode = HttpError.E_408;
		} catch (IOException e) {
			errorCode = HttpError.E_601;
		} catch (Exception e) {
			errorCode = HttpError.E_699;
		} finally {
			// Runs on every exit, including the early returns inside try.
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtils.INSTANCE.e(TAG, "下载失败 - " + taskSubVo.tsDAddr + ", errorCode: " + errorCode);
		// isPause is passed through, so an exception raised after pause() counts as an active stop
		// rather than an error.
		callBack.onFailure(this, errorCode, isPause);
		return errorCode;
	}

	/** 暂停（停止）下载，由 onFailure(isActive = true) 通知；已结束的任务不再回调 */
	public void pause() {
		// Only sets the flag; the running loop notices it at its next read, and a task that has
		// already ended gets no further callback.
		isPause = true;
	}

	public int getTaskId() {
		return taskSubVo._tId;
	}

	public TaskSubVo getTaskSubVo() {
		return taskSubVo;
	}

	public int getDownPercent() {
		return downPercent;
	}

	public String getDownName() {
		return taskSubVo.tsFName;
	}
}
