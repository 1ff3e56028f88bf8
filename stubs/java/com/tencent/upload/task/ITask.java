package com.tencent.upload.task;

/**
 * Stand-in for the cloud upload SDK, which no registry serves: the states an upload task reports.
 */
public interface ITask {

	enum TaskState {
		WAITING(1, "waiting"),
		SENDING(2, "sending"),
		PAUSE(3, "paused"),
		SUCCEED(4, "succeed"),
		FAILED(5, "failed"),
		CANCEL(6, "canceled");

		private final int code;
		private final String desc;

		TaskState(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
	}
}
