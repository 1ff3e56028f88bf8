package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud upload SDK, which no registry serves. Each task's file goes to the backend
 * on a thread of its own: POST http://upload.example/cos/upload/<destination name> with the file's
 * bytes as body, reply {"code":0,"url":"<where it is served>"}. Progress, state, success (with the
 * url) and failure go to the task's listener. pause and cancel stop the running upload; resume sends
 * a paused one again from the start.
 */
public class UploadManager {

	private static final String UPLOAD_URL = "http://upload.example/cos/upload/";

	/** Uploads by task id, while running or paused. */
	private final Map<Integer, Upload> uploads = new HashMap<Integer, Upload>();

	/**
	 * All four arguments are ignored in this stub, so every upload goes to UPLOAD_URL whatever the
	 * app id or file type; the SDK's manager is bound to that app id.
	 */
	public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
	}

	/** false when the same task is already running. */
	public boolean upload(FileUploadTask task) {
		synchronized (uploads) {
			Upload old = uploads.get(task.getTaskId());
			if (old != null && old.state != TaskState.PAUSE) {
				return false;
			}
			start(task);
		}
		return true;
	}

	public boolean pause(int taskId) {
		return stop(taskId, TaskState.PAUSE);
	}

	public boolean resume(int taskId) {
		synchronized (uploads) {
			Upload paused = uploads.get(taskId);
			if (paused == null || paused.state != TaskState.PAUSE) {
				return false;
			}
			start(paused.task);
		}
		return true;
	}

	public boolean cancel(int taskId) {
		return stop(taskId, TaskState.CANCEL);
	}

	private void start(FileUploadTask task) {
		Upload upload = new Upload(task);
		uploads.put(task.getTaskId(), upload);
		upload.moveTo(TaskState.WAITING);
		upload.start();
	}

	private boolean stop(int taskId, TaskState state) {
		Upload upload;
		synchronized (uploads) {
			upload = uploads.get(taskId);
		}
		return upload != null && upload.moveTo(state);
	}

	private class Upload extends Thread {
		final FileUploadTask task;
		volatile TaskState state;

		Upload(FileUploadTask task) {
			this.task = task;
		}

		/** Moves on and reports the state, unless the upload has ended or is paused (which only a cancel ends). */
		boolean moveTo(TaskState next) {
			synchronized (this) {
				boolean ended = state == TaskState.SUCCEED || state == TaskState.FAILED || state == TaskState.CANCEL;
				if (ended || (state == TaskState.PAUSE && next != TaskState.CANCEL)) {
					return false;
				}
				state = next;
			}
			if (next == TaskState.SUCCEED || next == TaskState.FAILED || next == TaskState.CANCEL) {
				synchronized (uploads) {
					uploads.remove(task.getTaskId());
				}
			}
			task.listener.onUploadStateChange(next);
			return true;
		}

		@Override
		public void run() {
			if (!moveTo(TaskState.SENDING)) {
				return;
			}
			String name = task.destFilePath.startsWith("/") ? task.destFilePath.substring(1) : task.destFilePath;
			HttpURLConnection conn = null;
			try {
				FileInputStream in = new FileInputStream(task.srcFilePath);
				long total = in.getChannel().size();
				conn = (HttpURLConnection) new URL(UPLOAD_URL + name).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(total);
				if (task.auth != null) {
					conn.setRequestProperty("Authorization", task.auth);
				}
				OutputStream out = conn.getOutputStream();
				byte[] buf = new byte[8192];
				long sent = 0;
				long percent = -1;
				for (int n; (n = in.read(buf)) > 0;) {
					if (state != TaskState.SENDING) {
						in.close();
						return;
					}
					out.write(buf, 0, n);
					sent += n;
					// One report a percent
					if (sent * 100 / total != percent) {
						percent = sent * 100 / total;
						task.listener.onUploadProgress(total, sent);
					}
				}
				in.close();
				out.close();
				int status = conn.getResponseCode();
				InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				for (int n; body != null && (n = body.read(buf)) > 0;) {
					reply.write(buf, 0, n);
				}
				String text = reply.toString("UTF-8");
				JSONObject json = status == 200 ? new JSONObject(text) : null;
				if (json != null && json.optInt("code", -1) == 0) {
					if (moveTo(TaskState.SUCCEED)) {
						task.listener.onUploadSucceed(new FileInfo(json.getString("url")));
					}
				} else if (moveTo(TaskState.FAILED)) {
					task.listener.onUploadFailed(json != null ? json.optInt("code", -1) : -status, text);
				}
			} catch (Exception e) {
				if (moveTo(TaskState.FAILED)) {
					task.listener.onUploadFailed(-1, String.valueOf(e));
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
