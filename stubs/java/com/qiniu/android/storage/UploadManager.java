package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the object-storage SDK's UploadManager (com.qiniu:qiniu-android-sdk). The served SDK
 * can't be used here: new UploadManager() picks its upload host by first asking the vendor's zone
 * service over HTTPS, which neither the backend replacement nor the http proxy setting can answer.
 * This one puts the file straight to the backend replacement: POST http://upload.qiniup.example/qiniu/<key>
 * with the file's bytes and "Authorization: UpToken <token>"; 200 {"key","hash"} is success (the file is
 * then served at http://cdn.example/<key>), anything else failure. complete(...) is called once, on
 * the main thread.
 */
public final class UploadManager {

	private static final String UPLOAD_URL = "http://upload.qiniup.example/qiniu/";

	public void put(final File file, final String key, final String token,
			final UpCompletionHandler completionHandler, UploadOptions options) {
		new Thread() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject json = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UPLOAD_URL + key).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Authorization", "UpToken " + token);
					conn.setFixedLengthStreamingMode(file.length());
					byte[] buf = new byte[8192];
					InputStream in = new FileInputStream(file);
					OutputStream out = conn.getOutputStream();
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					status = conn.getResponseCode();
					InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					for (int n; body != null && (n = body.read(buf)) > 0;) {
						reply.write(buf, 0, n);
					}
					json = new JSONObject(reply.toString("UTF-8"));
					error = json.optString("error", null);
				} catch (Exception e) {
					error = String.valueOf(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final ResponseInfo info = new ResponseInfo(status, error);
				final JSONObject response = info.isOK() ? json : null;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, info, response);
					}
				});
			}
		}.start();
	}
}
