package com.dralenex.veepai.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务封装
 *         
 */
public class TaskVo implements Serializable{
	
	/**序列化版本号*/
	private static final long serialVersionUID = 1501L;

	/**
	 * 数据库ID
	 */
	public int _tId = -1;
	/**
	 * 当前状态
	 */
	public int tState = 202;
	/**
	 * 创建时间点
	 */
	public long tCTime = -1;
	/**
	 * 任务种类
	 */
	public int tDownMode = 400;
	/**
	 * 分享平台
	 */
	public int tSharePlatform = -1;
	/**
	 * 分享的内容（V派用于主页分享内容显示）
	 */
	public String tShareContent = null;
	
	/**
	 * 是否要分享给V派：1：是
	 */
	public boolean isShareToVp = false;
	
	/**
	 * 分享到v派的类型
	 */
	public String tShareTypeId = null;
	

	/**
	 * 子任务列表
	 */
	public ArrayList<TaskSubVo> listTaskSubVos = null;
}
