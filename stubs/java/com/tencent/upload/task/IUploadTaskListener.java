package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

/**
 * Stand-in for the cloud upload SDK, which no registry serves: the listener of one upload task,
 * called on the upload's own thread.
 */
public interface IUploadTaskListener {

	void onUploadSucceed(FileInfo result);

	void onUploadFailed(int errorCode, String errorMsg);

	void onUploadProgress(long totalSize, long sentSize);

	void onUploadStateChange(ITask.TaskState state);
}
