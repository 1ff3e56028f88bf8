package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

/**
 * Stand-in for the cloud upload SDK, which no registry serves: one file to upload. The id comes from
 * the source and destination paths, so a task built again for the same pair has the same id.
 */
public class FileUploadTask {

	public final String bucket;
	public final String srcFilePath;
	public final String destFilePath;
	public final String bizAttr;
	public final IUploadTaskListener listener;
	public String auth;

	/**
	 * bucket and bizAttr go unused by this stub's UploadManager; the SDK uploads into that bucket.
	 */
	public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String bizAttr, IUploadTaskListener listener) {
		this.bucket = bucket;
		this.srcFilePath = srcFilePath;
		this.destFilePath = destFilePath;
		this.bizAttr = bizAttr;
		this.listener = listener;
	}

	public int getTaskId() {
		return (srcFilePath + "|" + destFilePath).hashCode() & 0x7fffffff;
	}

	/** The signature sent with the upload. */
	public void setAuth(String auth) {
		this.auth = auth;
	}
}
