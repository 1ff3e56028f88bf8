package com.tencent.upload.task.data;

/**
 * Stand-in for the cloud upload SDK, which no registry serves: what an upload succeeded with.
 */
public class FileInfo {

	/** Where the uploaded file is served. */
	public String url;

	public FileInfo(String url) {
		this.url = url;
	}
}
