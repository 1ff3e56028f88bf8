package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Stand-in for the object-storage SDK's completion callback (see UploadManager). */
public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
