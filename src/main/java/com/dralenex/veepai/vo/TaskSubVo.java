package com.dralenex.veepai.vo;

import java.io.Serializable;

/**
 * 任务子项：有几个下载资源就有几个TaskVo
 *         
 */
public class TaskSubVo implements Serializable {

	/**序列化版本号*/
	private static final long serialVersionUID = 1502L;
	
	/**
	 * 数据库ID
	 */
	public int _tsId = -1;
	/**
	 * 关联的任务ID
	 */
	public int _tId = -1;
	/**
	 * 详细类型
	 */
	public int tsType = MediaResVo.IMAGE;
	/**
	 * 名字
	 */
	public String tsFName = null;
	/**
	 * 地址
	 */
	public String tsDAddr = null;
	/**
	 * 下载类型
	 */
	public int tsDownMode = 400;
	
	
	
}
