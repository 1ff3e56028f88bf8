/*
 * Single callback passing a type code and a click code to its listener.
 */
package com.dralenex.veepai.able;

public interface ModeParamCallBack {

	public void clickCall(int xType,int clickType);
}
