package com.dralenex.veepai.able;

/**
 * Receives a Wi-Fi list action together with the chosen SSID.
 */
public interface WifiChoiceCallBack {

	/**
	 * 
	 * @param setType 触发操作方式码
	 *        	1：添加WiFi
	 *        	2：连接WIFI
	 * @param ssid 连接WiFi的SSID
	 */
	public void clickCallBack(int setType,String ssid);

}
