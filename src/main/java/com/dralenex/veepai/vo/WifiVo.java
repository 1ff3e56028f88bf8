package com.dralenex.veepai.vo;

import java.io.Serializable;

/**
 * WIFI
 *         
 */
public class WifiVo implements Serializable {
	/**序列化UID*/
	private static final long serialVersionUID = 453825062613130386L;
	/**
	 * SSID
	 */
	public String wSSID = null;
	/**
	 * PWD
	 */
	public String wPwd = null;
	/**
	 * 类型：wep、wpa、...
	 */
	public int wType = 1;
	/**
	 * 信号等级（0~4）：0x检测不到；1=<25%；2=<50%；3=<75%；4=<100%
	 */
	public int wLevel = 0;
	
}
