/*
 * Single callback passing an operation code together with the related WifiVo.
 */
package com.dralenex.veepai.able;

import com.dralenex.veepai.vo.WifiVo;

public interface WifiConnCallBack {

	/**
	 * 
	 * @param setType 触发操作方式码
	 */
	public void clickCallBack(int setType, WifiVo wvo);
}
