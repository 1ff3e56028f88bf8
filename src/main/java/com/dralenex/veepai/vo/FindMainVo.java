/*
 * One discovery feed item as public fields, plus a builder for the signed request body that
 * fetches the feed. getFindMainJson takes a six-digit random number and the current millisecond
 * time, gets a signature from EncryptionUtils, and formats the three into JSON.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.RandomUtils;

import java.io.Serializable;

public class FindMainVo implements Serializable {

	
	private static final long serialVersionUID = -3198798900651755646L;

	public int fmType;
	public String fmCount;
	public String fmNumber; //观看人数
	public String fmTypeid;
	public String fmTypename;
	public String supertype;
	/**
	 * FindHomePageVo.getBaseTab maps true to 0 and false to 1.
	 */
	public boolean fmGender;
	public String fmTitle;
	public String fmTime;
	public String fmPath; //直播/点播的URL
	public String fmPhotoicon;
	public String fmUsericon;   //用户图片URL
	public String fmSoftid;
	public String fmUserid;
	public String fmRealname;
	
	
	private final static String  FORMAT_MAIN_JSON="{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
	public static String getFindMainJson(String language){
		String json=null;
		String rNumber = "";
		 long cTime=0;
		 String encrypStr = "";
		try{
			rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS,6);
			cTime=System.currentTimeMillis();
		    encrypStr=EncryptionUtils.getRequestEncryp(rNumber,cTime);
			json=String.format(FORMAT_MAIN_JSON, cTime,rNumber,encrypStr);
			
			} catch(Exception e){ }
		
		return json;
	}
	
}
