/*
 * Describes one discovery category and builds signed requests for category lists. The three public
 * getters pass a fixed code (LIVE_TYPE 0, UNICAST_TYPE 1, PIC_TYPE 2) to getFindTypes.
 * getFindTypes signs six random digits and the current time with EncryptionUtils and adds the code
 * and language to the JSON. checkType maps a category name back to one of these codes.
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.RandomUtils;

import java.io.Serializable;

public class FindTypeVo implements Serializable {

	private static final long serialVersionUID = 1344509073918962340L;
   
   /**
    * These codes are sent as supertype in requests and kept in fType; checkType returns
    * UNKNOWN_TYPE for names it does not match.
    */
   public final static int LIVE_TYPE = 0;
   public final static int UNICAST_TYPE = 1;
   public final static int PIC_TYPE = 2;
   public final static int UNKNOWN_TYPE = 3;
   
	public int _fTypeid;//用于在服务器端做类型统计，一般不做任何用处，DB主键ID
	public String fTypeName;
	public String fIcon;
	public int fType=0;  //枚举在FindTypeVo
	
	
	
	/**
	 * Trims the input and compares it with three fixed names, so surrounding spaces still match;
	 * null or any other text returns UNKNOWN_TYPE.
	 */
	public static int checkType(String type){
		if(type!=null){
			if("\u70b9\u64ad".equals(type.trim()))return FindTypeVo.UNICAST_TYPE;
			if("\u76f4\u64ad".equals(type.trim()))return FindTypeVo.LIVE_TYPE;
			if("\u56fe\u7247".equals(type.trim()))return FindTypeVo.PIC_TYPE;
		}
		return FindTypeVo.UNKNOWN_TYPE;
	}
	
	
	private final static String  FORMAT_TYPE_JSON="{\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"supertype\":\"%s\",\"language\":\"%s\"}";
	public static String getFindLiveTypes(String language){
		return getFindTypes(LIVE_TYPE,language);
	}
	
	public static String getFindUnicastTypes(String language){
		return getFindTypes(UNICAST_TYPE,language);
	}
	
	public static String getFindPicTypes(String language){
		return getFindTypes(PIC_TYPE,language);
	}
	
	
	private static String getFindTypes(int type,String language){
		String json=null;
		String rNumber = "";
		 long cTime=0;
		 String encrypStr = "";
		try{
			rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS,6);
			cTime=System.currentTimeMillis();
		    encrypStr=EncryptionUtils.getRequestEncryp(rNumber,cTime);
			// The int type is formatted with %s, so UNICAST_TYPE appears as "1" in supertype.
			json=String.format(FORMAT_TYPE_JSON, cTime,rNumber,encrypStr,type,language);
			
			} catch(Exception e){ }
		
		return json;
	}
	 
}
