/*
 * Holds a camera's Wi-Fi setup as string codes: one group for the camera's own access point and
 * one for the station link it joins. isStation decides the mode from wifi_mode alone.
 */
package com.dralenex.veepai.vo;

public class CameraWifiVo {

	/**
	 * Id of the camera these settings belong to; public and set directly, without a setter.
	 */
	public String cUid = null;
	
	private String wifi_mode = "0";// 0ap,1sta1,2sta2,3sta3
	private String ap_wifi_ssid =null;
	private String ap_wifi_authtype = "0";//0:none;1:WPA-PSK;2:WPA2-PSK
	/**
	 * Key for the access point; null until set, like both SSIDs and the station key.
	 */
	private String ap_wifi_wpa_psk = null;
	
	private String sta_wifi_ssid =null;
	private String sta_wifi_authtype = "0";//0:none;1:WPA-PSK;2:WPA2-PSK
	private String sta_wifi_wpa_psk = null;
	
	/**
	 * "0" means access point; every other value, including the sta1 to sta3 codes, counts as
	 * station. wifi_mode must not be null here; it starts as "0".
	 */
	public boolean isStation(){
		if(wifi_mode.equals("0"))return false;
		return true;
	}

	public String getWifi_mode() {
		return wifi_mode;
	}

	public void setWifi_mode(String wifi_mode) {
		this.wifi_mode = wifi_mode;
	}

	public String getAp_wifi_ssid() {
		return ap_wifi_ssid;
	}

	public void setAp_wifi_ssid(String ap_wifi_ssid) {
		this.ap_wifi_ssid = ap_wifi_ssid;
	}

	public String getAp_wifi_authtype() {
		return ap_wifi_authtype;
	}

	public void setAp_wifi_authtype(String ap_wifi_authtype) {
		this.ap_wifi_authtype = ap_wifi_authtype;
	}

	public String getAp_wifi_wpa_psk() {
		return ap_wifi_wpa_psk;
	}

	public void setAp_wifi_wpa_psk(String ap_wifi_wpa_psk) {
		this.ap_wifi_wpa_psk = ap_wifi_wpa_psk;
	}

	public String getSta_wifi_ssid() {
		return sta_wifi_ssid;
	}

	public void setSta_wifi_ssid(String sta_wifi_ssid) {
		this.sta_wifi_ssid = sta_wifi_ssid;
	}

	public String getSta_wifi_authtype() {
		return sta_wifi_authtype;
	}

	public void setSta_wifi_authtype(String sta_wifi_authtype) {
		this.sta_wifi_authtype = sta_wifi_authtype;
	}

	public String getSta_wifi_wpa_psk() {
		return sta_wifi_wpa_psk;
	}

	public void setSta_wifi_wpa_psk(String sta_wifi_wpa_psk) {
		this.sta_wifi_wpa_psk = sta_wifi_wpa_psk;
	}

}
