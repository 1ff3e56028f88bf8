package com.dralenex.veepai.able;

import com.dralenex.veepai.vo.CameraVo;

/**
 * Receives camera list actions, telling them apart by the setType code.
 */
public interface CameraChoiceCallBack {

	/**
	 * 
	 * @param setType 触发操作方式码
	 * 			 1：摄像机被点击
	 *           2：摄像机刷新操作
	 *           3：摄像机添加操作
	 *           4: 摄像机列表变化
	 */
	public void clickCallBack(int setType, CameraVo camera);

}
