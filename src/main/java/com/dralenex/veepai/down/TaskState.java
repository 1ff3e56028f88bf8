/*
 * Turns a numeric task state into the label shown in the task list: 200 to 202 are download states
 * and 300 to 302 are upload states.
 */
package com.dralenex.veepai.down;

/**
 * 任务状态说明
 */
public class TaskState {

	public static String formatState(int tState) {
		switch (tState) {
		case 200:
			return "下载完成";
		case 201:
			return "下载失败";
		case 202:
			return "下载中";
		case 300:
			return "上传成功";
		case 301:
			return "上传中";
		case 302:
			return "上传失败";
		default:
			// Any other code is shown with its number instead of failing, for example 504 gives
			// "未知状态(504)".
			return "未知状态(" + tState + ")";
		}
	}
}
