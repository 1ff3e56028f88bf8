package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the xUtils 2 library, which no registry serves: downloads a URL to a file on a thread
 * of its own (plain HttpURLConnection) and reports progress, success and failure on the main thread.
 */
public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + status);
					}
					final long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target);
					byte[] buf = new byte[8192];
					long current = 0;
					long percent = -1;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						current += n;
						// One report a percent (every buffer when the length is unknown)
						if (total <= 0 || current * 100 / total != percent) {
							percent = total > 0 ? current * 100 / total : -1;
							final long loaded = current;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, loaded, false);
								}
							});
						}
					}
					out.close();
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(new File(target)));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
