package com.qiniu.android.http;

/** Stand-in for the object-storage SDK's upload result (see com.qiniu.android.storage.UploadManager). */
public final class ResponseInfo {

	/** HTTP status of the upload, -1 when it got no answer. */
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
