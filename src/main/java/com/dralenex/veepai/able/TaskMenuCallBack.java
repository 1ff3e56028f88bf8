/*
 * Listener for task list item clicks, swipe start and end, and menu actions.
 */
package com.dralenex.veepai.able;

public interface TaskMenuCallBack {

	void onMenuItemClick(int xType,int position, int hander);//0:删除，1：停止录像
	void onItemClick(int position);
	void onSwipeStart(int position);
	void onSwipeEnd(int position);
}
