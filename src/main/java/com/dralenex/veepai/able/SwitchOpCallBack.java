package com.dralenex.veepai.able;

/**
 * Receives a switch change together with the code of its trigger.
 */
public interface SwitchOpCallBack {

	/**
	 * 开关操作
	 * @param setType 触发操作方式码
	 * @param state 开关状态  1：打开 0：关闭
	 */
	public void clickCallBack(int setType,int state);
}
