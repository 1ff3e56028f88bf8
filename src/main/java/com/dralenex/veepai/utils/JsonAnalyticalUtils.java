/*
 * Turns server JSON, as strings, JSONObject or JSONArray, into the app's value objects, one static
 * method per response kind. Every method wraps its parsing in a try block that catches any
 * Exception and logs it under TAG through LogUtils. After a failure, single-object methods return
 * null, and list methods return or keep the entries parsed before the failing one. The login
 * parser returns nothing: it publishes its UserVo through ProObjectUtils and then has
 * SharePreferencesUtils act on it. Apart from the constant TAG, the class keeps no state.
 */
package com.dralenex.veepai.utils;

import android.content.Context;

import com.dralenex.veepai.share.AuthourAccountVo;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.AppVersionVo;
import com.dralenex.veepai.vo.CollectInfoVo;
import com.dralenex.veepai.vo.FindMainVo;
import com.dralenex.veepai.vo.FindTypeVo;
import com.dralenex.veepai.vo.PraiseInfoVo;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.vo.WebVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description Json格式解析类
 */
public class JsonAnalyticalUtils {
	private static final String TAG = "JsonAnalyticalUtil";
	
	/**
	 * Builds an account from a raw JSON string. It returns null for null input, malformed JSON, or
	 * a missing gender, figureurl_qq_2 or nickname key, because getString throws when a key is
	 * absent.
	 */
	public static AuthourAccountVo analyAccountJson(String json){
		if(json!=null){
			try {	
				JSONObject jsonObj= new JSONObject(json);
				String sGender=jsonObj.getString("gender");
				boolean aGender=false;
				// Only the exact string "女" sets aGender to true, so "男", "" or any other value
				// leaves it false.
				if(sGender!=null && sGender.equals("女")){
					aGender=true;
				}
				String aFigureBig=jsonObj.getString("figureurl_qq_2");
				String aNickname=jsonObj.getString("nickname");

				AuthourAccountVo aAccountVo=new AuthourAccountVo();
				aAccountVo.aGender=aGender;
				aAccountVo.aFigureBig=aFigureBig;
				aAccountVo.aNickname=aNickname;
				// Every account built here carries validation type 1002 whatever the JSON says.
				aAccountVo.aValidateType=1002;
				return aAccountVo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyAccountJson - Error", e);
			}
		}
		return null;
	}
	
	/**
	 * 解析普通用户登录信息Json
	 * @param mContext
	 * @param jsonObj
	 * @param uAccount 
	 */
	public static void analyLoginAccountJson(Context mContext,final JSONObject jsonObj, String uAccount){
		// All fields are read into a local UserVo before anything is published. If a key such as
		// "veekey" is missing, the exception skips setUserVo, so the previously stored user stays
		// as it was.
		if(jsonObj!=null){
			try {
				UserVo userVo = new UserVo();
				userVo._vUserId=jsonObj.getString("userid");
				userVo._vPaiId=jsonObj.getString("V_num");
				
				userVo.uTel=jsonObj.getString("tel");
				userVo.uEmail=jsonObj.getString("email");
				userVo.uHeadIcon=jsonObj.getString("user_icon");
				userVo.uDynamicBg=jsonObj.getString("background_image");
				userVo.uNickname=jsonObj.getString("realname");
				// Gender is read with getInt, unlike the string reads around it; Android's
				// JSONObject also accepts a numeric string such as "1" here.
				userVo.uGender=jsonObj.getInt("gender");
				userVo.uArea=jsonObj.getString("addr");
				userVo.uSign=jsonObj.getString("user_signature");
				userVo.uVkey=jsonObj.getString("veekey");
				// The account comes from the caller, not from the JSON.
				userVo.uAccount=uAccount;
				
				// The user must be set in ProObjectUtils before userMsgOperate is called with 1,
				// so that call sees the new user.
				ProObjectUtils.INSTANCE.setUserVo(userVo);
				SharePreferencesUtils.userMsgOperate(mContext, 1);
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyLoginAccountJson - Error", e);
			}
		}
	}
	
	/**
	 * 解析发现类型列表Json
	 *
	 * @param jsonAry
	 * @param fType
	 * @return
	 */
	public static ArrayList<FindTypeVo> analyFindTypeListJson(JSONArray jsonAry,
			int fType) {
		// The list is created outside the try block, so the method always returns a non-null list.
		// A null array yields an empty list. If entry 2 of 5 lacks "icon", the list holds entries
		// 0 and 1.
		ArrayList<FindTypeVo> listFindTypeVo = new ArrayList<FindTypeVo>();
		try {
			int c = jsonAry.length();
			for (int i = 0; i < c; i++) {
				JSONObject jsonObj = jsonAry.getJSONObject(i);
				FindTypeVo fTypeVo = new FindTypeVo();
				// The caller's fType is stamped on every entry; the JSON carries no type of its
				// own here.
				fTypeVo.fType = fType;
				fTypeVo._fTypeid = jsonObj.getInt("typeid");
				fTypeVo.fTypeName = jsonObj.getString("typename");
				fTypeVo.fIcon = jsonObj.getString("icon");
				listFindTypeVo.add(fTypeVo);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG,"analyFindTypeListJson - Error", e);
		}
		return listFindTypeVo;
	}
	
	/**
	 * 解析发现数据首页Json
	 * @param jsonAry
	 * @param fType
	 * @return
	 */
	public static ArrayList<FindMainVo> analyFindMainListJson(JSONArray jsonAry,int fType){
		// Any fType other than -1 overrides the per-item type. For example, fType 3 gives every
		// item fmType 3, while -1 derives each item's type from its "supertype" via
		// FindTypeVo.checkType.
		boolean isReplace = false;
		if(fType!=-1){
			isReplace=true;
		}
		ArrayList<FindMainVo> listFindMainVo = new ArrayList<FindMainVo>();
		try {
			int c = jsonAry.length();
			for (int i = 0; i < c; i++) {
				JSONObject jsonObj = jsonAry.getJSONObject(i);
				FindMainVo fmVo = new FindMainVo();
				fmVo.fmSoftid = jsonObj.getString("softid");
				fmVo.fmCount = jsonObj.getString("count");
				fmVo.fmNumber = jsonObj.getString("number");
				fmVo.fmPath = jsonObj.getString("path");
				fmVo.fmPhotoicon = jsonObj.getString("photoicon");
				fmVo.fmTime = jsonObj.getString("time");
				fmVo.fmTitle = jsonObj.getString("title");
				fmVo.fmTypeid = jsonObj.getString("typeid");
				String fmTypeStr = jsonObj.getString("supertype");
				fmVo.fmTypename = jsonObj.getString("typename");
				// fmGender is true only when the string is exactly "0", so "1" or "" both give
				// false.
				fmVo.fmGender = "0".equals(jsonObj.getString("gender"));
				fmVo.fmRealname = jsonObj.getString("realname");
				fmVo.fmUserid = jsonObj.getString("userid");
				String value= jsonObj.getString("user_icon");
				fmVo.fmUsericon = value;
				
				if(isReplace){
					fmVo.fmType=fType;
				}else{
					fmVo.fmType=FindTypeVo.checkType(fmTypeStr);
				}
				// The raw supertype string is kept in both branches, even when fmType was
				// overridden.
				fmVo.supertype = fmTypeStr;
				listFindMainVo.add(fmVo);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG,"analyFindTypeListJson - Error", e);
		}
		return listFindMainVo;
	}
	
	/**
	 * 解析网络视频Json
	 * @param mContext
	 * @param jsonObj
	 * @return
	 */
	public static WebVo analyWebVideoAccountJson(Context mContext,final JSONObject jsonObj){
		// The three counters usercount, dianzan and usercomment are read as ints and the rest as
		// strings. Any missing key returns null rather than a partly filled WebVo.
		if(jsonObj!=null){
			try {
				WebVo vo = new WebVo();
				vo.uTitle=jsonObj.getString("title");
				vo.uVideo=jsonObj.getString("video");
				vo.uUsername=jsonObj.getString("username");
				vo.uUsericon=jsonObj.getString("usericon");
				vo.uUserinfo=jsonObj.getString("userinfo");
				vo.uUsercount=jsonObj.getInt("usercount");
				vo.uVideoicon=jsonObj.getString("videoicon");
				vo.uUsersCommName_array=jsonObj.getString("usersCommName_array");
				vo.uUsersCommUserid_array=jsonObj.getString("usersCommUserid_array");
				vo.uUsersCollName_array=jsonObj.getString("usersCollName_array");
				vo.uDianzan=jsonObj.getInt("dianzan");
				vo.uUsersID=jsonObj.getString("usersID");
				vo.uUsercomment=jsonObj.getInt("usercomment");
				vo.uUsertime=jsonObj.getString("usertime");
				vo.uUrl=jsonObj.getString("url");
				vo.uSoftid=jsonObj.getString("softid");
				vo.uTypeid=jsonObj.getString("typeid");
				vo.uVideoname=jsonObj.getString("videoname");
				return vo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyWebVideoAccountJson - Error", e);
			}
		}
		return null;
	}
	
	/**
	 * 解析网络图片Json
	 * @param mContext
	 * @param jsonObj
	 * @return
	 */
	public static WebVo analyWebPicAccountJson(Context mContext,final JSONObject jsonObj){
		if(jsonObj!=null){
			try {
				WebVo vo = new WebVo();
				vo.uTitle=jsonObj.getString("title");
				// The raw picUrl string is kept in pics before ProUtils.convertStrToArray splits
				// it into uPic, so both forms stay available.
				vo.pics=jsonObj.getString("picUrl");
				vo.uPic=ProUtils.convertStrToArray(vo.pics);
				vo.uUsername=jsonObj.getString("username");
				vo.uUsericon=jsonObj.getString("usericon");
				vo.uUserinfo=jsonObj.getString("userinfo");
				vo.uUsercount=jsonObj.getInt("usercount");
				vo.uUsersCommName_array=jsonObj.getString("usersCommName_array");
				vo.uUsersCommUserid_array=jsonObj.getString("usersCommUserid_array");
				vo.uUsersCollName_array=jsonObj.getString("usersCollName_array");
				vo.uDianzan=jsonObj.getInt("dianzan");
				vo.uUsersID=jsonObj.getString("usersID");
				vo.uUsercomment=jsonObj.getInt("usercomment");
				vo.uUsertime=jsonObj.getString("usertime");
				vo.uUrl=jsonObj.getString("url");
				vo.uSoftid=jsonObj.getString("softid");
				vo.uTypeid=jsonObj.getString("typeid");
				vo.uPicname=jsonObj.getString("picName");
				return vo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyWebPicAccountJson - Error", e);
			}
		}
		return null;
	}
	
	/**
	 * 解析分享类型信息
	 * @param jsonAry
	 */
	public static void analyShareTypeJson(ArrayList<ShareTypeVo> listShareTypeVo,final JSONArray jsonAry) {
		try {
			// Clearing first drops the caller's old entries. The list is filled in place: if
			// jsonAry is null the list stays empty, and if entry 3 fails, entries 0 to 2 remain.
			listShareTypeVo.clear();
			int c = jsonAry.length();
			for(int i=0; i<c; i++) {
				JSONObject sTypeJsonObj = jsonAry.getJSONObject(i);
				String _sTypeId = sTypeJsonObj.getString("typeid");
				String sTypeName = sTypeJsonObj.getString("typename");
				
				listShareTypeVo.add(new ShareTypeVo(_sTypeId, sTypeName));
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG,"analyShareTypeJson - Error", e);
		}
	}
	
	/**
	 * 解析收藏信息
	 * @param mContext
	 * @param jsonObj
	 * @return
	 */
	public static CollectInfoVo analyCollectionJson(Context mContext,final JSONObject jsonObj){
		if(jsonObj!=null){
			try {
				// Only the count and the raw strCollcetArray string are taken; the string is
				// stored without being split.
				CollectInfoVo vo = new CollectInfoVo();
				vo.count = jsonObj.getInt("count");
				vo.strCollcetArray = jsonObj.getString("strCollcetArray");
				return vo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyWebVideoAccountJson - Error", e);
			}
		}
		return null;
	}
	
	/**
	 * 解析点赞信息
	 * @param mContext
	 * @param jsonObj
	 * @return
	 */
	public static PraiseInfoVo analyPraiseJson(Context mContext,final JSONObject jsonObj){
		if(jsonObj!=null){
			try {
				// num is read as an int, and both arrays are kept as the raw strings the server
				// sent.
				PraiseInfoVo vo = new PraiseInfoVo();
				vo.num = jsonObj.getInt("num");
				vo.strDianZanArray = jsonObj.getString("strDianZanArray");
				vo.strUseridArray = jsonObj.getString("strUseridArray");
				return vo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyWebVideoAccountJson - Error", e);
			}
		}
		return null;
	}

	/**
	 * 解析应用版本信息
	 *
	 * @param mContext
	 * @param jsonObj
	 */
	public static AppVersionVo analyAppVersionJson(Context mContext,final JSONObject jsonObj){
		if(jsonObj!=null){
			try {
				AppVersionVo vo = new AppVersionVo();
				vo.down_path = jsonObj.getString("down_path");
				vo.file_size = jsonObj.getString("file_size");
				vo.id = jsonObj.getString("id");
				vo.is_update = jsonObj.getString("is_update");
				vo.name = jsonObj.getString("name");
				vo.note = jsonObj.getString("note");
				vo.server_addr = jsonObj.getString("server_addr");
				// version_code is the only numeric field; is_update and file_size stay as strings
				// exactly as the server sent them.
				vo.version_code = jsonObj.getInt("version_code");
				return vo;
			} catch (Exception e) {
				LogUtils.INSTANCE.d(TAG,"analyAppVersionJson - Error", e);
			}
		}
		return null;
	}
}
