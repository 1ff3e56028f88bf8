/*
 * Holds an app version record as public fields and builds the signed request body used to fetch
 * it. getVersionJson takes a six-digit random number and the current millisecond time, gets a
 * signature for them from EncryptionUtils, and formats all three into JSON.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.RandomUtils;

public class AppVersionVo {

	
	public String id;
	public String name;
	public String file_size;
	public String down_path;
	public String server_addr;
	public int version_code;
	public String is_update;
	public String note;
	
	/**
	 * Placeholders are filled in order: time in milliseconds, random digits, signature.
	 */
	private static final String FORMAT_VERSION_JSON = "{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
	public static String getVersionJson(){
		String json = null;
        try{
            
            String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS,6);
            long cTime=System.currentTimeMillis();
            String encrypStr = EncryptionUtils.getRequestEncryp(rNumber,cTime);
            json = String.format(FORMAT_VERSION_JSON, cTime,rNumber,encrypStr);
            
        }catch (Exception e){e.printStackTrace();}
		return json;
	}
	
	
}
