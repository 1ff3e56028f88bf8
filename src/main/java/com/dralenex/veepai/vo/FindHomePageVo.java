/*
 * Holds the discovery home page reply as four lists of BaseTab entries, plus one shared instance
 * that carries a single selected entry. getBaseTab(FindMainVo) copies a FindMainVo field by field
 * into a BaseTab, and setFindMainVo stores that copy, or null, on the instance from
 * getFindInstance.
 */
package com.dralenex.veepai.vo;

import java.io.Serializable;
import java.util.List;

public class FindHomePageVo implements Serializable {
    
	/**
	 * Created on the first getFindInstance call and then reused, so the selected entry persists
	 * between callers.
	 */
	private static FindHomePageVo instance;
	private BaseTab baseTab;
    public int ret;
    public int statusCode;
    public String msg;
    //最热直播
    public List<BaseTab> hotestLive;
    //最热点播
    public List<BaseTab> hotestUnicast;
    //最新直播
    public List<BaseTab> newestLive;
    //最新点播
    public List<BaseTab> newestUnicast;
    
    public class BaseTab implements Serializable {
    	private static final long serialVersionUID = 181144883718390950L;
	public String count;
        public int gender;
        public String number;//当前观看人数
        public String path;
        public String photoicon;
        public String realname;//用户昵称
        public String softid;
        public String supertype;
        public String time;
        public String title;
        public String typeid;
        public String typename;
        public String user_icon;
        public String userid;
        
    }

    public static BaseTab getBaseTab(FindMainVo fmVo){
    	// BaseTab is an inner class, so a throwaway outer FindHomePageVo is built only to
    	// construct it.
    	BaseTab bTab = ((new FindHomePageVo()).new BaseTab());
    	bTab.count = fmVo.fmCount;
    	// Turns the boolean into an int: true becomes 0 and false becomes 1.
    	bTab.gender = fmVo.fmGender ? 0 : 1;
    	bTab.number = fmVo.fmNumber;
    	bTab.path = fmVo.fmPath;
    	bTab.photoicon = fmVo.fmPhotoicon;
    	bTab.realname = fmVo.fmRealname;
    	bTab.softid = fmVo.fmSoftid;
    	bTab.supertype = fmVo.supertype;
    	bTab.time = fmVo.fmTime;
    	bTab.title = fmVo.fmTitle;
    	bTab.typeid = fmVo.fmTypeid;
    	bTab.typename = fmVo.fmTypename;
    	bTab.user_icon = fmVo.fmUsericon;
    	bTab.userid = fmVo.fmUserid;
    	return bTab;
    }
    public static FindHomePageVo getFindInstance(){
    	if(instance==null){
    		instance = new FindHomePageVo();
    	}
    	return instance;
    }
    
    public void setFindMainVo(FindMainVo findMainVo){
    	// Cleared first so that a null argument leaves no earlier entry behind.
    	baseTab = null;
    	if(findMainVo!=null){
    		baseTab = getBaseTab(findMainVo);
    	}
    }
    public BaseTab getBaseTab() {
		return baseTab;
	}
    
    public void setBaseTab(BaseTab baseTab) {
		this.baseTab = baseTab;
	}
}
