/*
 * Builds the JSON body for creating a live channel and holds a channel's stream address and state.
 * getCreateChannelJSON fills in the key, type id, name, a version tag made from the app version
 * and the current time, and a share flag. getLiveShareUrl puts the stream URL and thumbnail into a
 * play page link.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.log.LogUtils;

public class LiveChannelVo {

	
	private static final String TAG = "LiveChannelVo";
	
	
	
	public final static String WEB_CREATE_CHANNEL_JSON="{\"veekey\":\"%s\",\"typeid\":\"%s\",\"name\":\"%s\",\"version\":\"%s\",\"vpai_share_status\":\"%s\"}";//typeid : 直播 or 点播
	
	public static String getCreateChannelJSON(String vKey,String mrType,String vApp,String  name,boolean isShareVp){
		String json = null;
		try{
			long cTime = System.currentTimeMillis();
			// Arguments follow the template order, so name comes before the version tag even
			// though vApp is passed first. vApp "2.1" at time 1000 gives
			// "VeePai_Android_Live_2.1_1000". The share flag is inverted: true sends "0".
			json = String.format(WEB_CREATE_CHANNEL_JSON,vKey,mrType,name,"VeePai_Android_Live_"+vApp+"_"+cTime,isShareVp?"0":"1");
		}catch (Exception e){
			LogUtils.INSTANCE.e(TAG, e, "getCreateChannelJSON - Error");
		}
		return json;
	}
	
	
	

	public static final String QINIU_LIVE_CHANNEL_ID = "15935720";
	                                    
	public String originLiveHlsUrl;
	public String _channelId = null;
	
	public long live_time;
	public String live_server_address;
	public String live_device_status;
	public String photoicon;
	
	
	
	public String getLiveShareUrl(){
		String strLiveHlsUrl=originLiveHlsUrl;
		String strThumbUrl = photoicon; 
		// A missing thumbnail falls back to a fixed image, and a missing stream URL is sent as the
		// literal text "null".
		if(strThumbUrl==null)strThumbUrl="http://static.example/logo.png";
		if(strLiveHlsUrl==null)strLiveHlsUrl="null";
		
		
		String strUrl2="http://api.example/VPapp/software!playVideo?channelID="+strLiveHlsUrl+"&photoicon="+strThumbUrl;
		return strUrl2;
	}
	
}
