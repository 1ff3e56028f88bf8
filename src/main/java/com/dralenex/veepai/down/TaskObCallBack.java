package com.dralenex.veepai.down;

/**
 * 任务数量变化监听
 */
public interface TaskObCallBack {

	/**
	 * @param tState 504:注册时的初始通知, 200:任务成功, 201:任务失败
	 * @param tCount 未完成的任务数量
	 */
	void onTaskCountChange(int tState, int tCount);
}
