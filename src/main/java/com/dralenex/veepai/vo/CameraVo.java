/*
 * Holds one camera's identity, login and connection fields, and builds the signed JSON body for
 * activating a device by its id. The body carries the id, a fixed oemid, the current time, six
 * random digits and a signature computed from them by EncryptionUtils.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.RandomUtils;
import com.dralenex.veepai.utils.log.LogUtils;

public class CameraVo {

	private final static String TAG="CameraVo";
	
	public final static String WEB_ACTIVATION_DEVICE_JSON="{\"uid\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
	
	public static String getActivationDeviceJson(String did){
		String json = null;
        try{
        	// The oemid is fixed here and sent unchanged with every activation request.
        	String oemid = "VP_VSTC";//客户ID根据不同固件厂商更换
        	String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS,6);
        	long cTime=System.currentTimeMillis();
            String encrypStr = EncryptionUtils.getRequestEncryp("YOUR_ACTIVATION_KEY",rNumber,cTime);
        	json = String.format(WEB_ACTIVATION_DEVICE_JSON,did,oemid,cTime,rNumber,encrypStr);
        }catch (Exception e){
			LogUtils.INSTANCE.e(TAG, e, "getActivationDeviceJson - Error");
		}
        return json;
	}
	
	
	/**
	 * Stays -1 until a value is assigned.
	 */
	public int _cId = -1;


	public String cName = "WIFICAM";
	public String cdid = null;
	public String cUser = null;
	public String cPwd = null;
	public int cStatus = 0;//0:offline,//1:online,//2:Connecting
    public int cType = -1;
    public String cIpAddr = null;
   	/**
   	 * Defaults to port 81 until set.
   	 */
   	public int cPort = 81;
    public String cMac = null;
    
}
