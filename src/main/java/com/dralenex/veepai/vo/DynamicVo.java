/*
 * Response for a user's posts: profile fields, status fields, and a list of DynamicData entries.
 */
package com.dralenex.veepai.vo;

import java.io.Serializable;
import java.util.List;

public class DynamicVo {
	
	public String background_image;//背景图片
	public String user_icon;//用户头像
	public String user_signature;//签名
	public String realname;//用户昵称
	public int gender;//性别
	
	public int ret;
	public int statusCode;
	public String msg;
	
	
	
	public List<DynamicData> list;
	
	public class DynamicData implements Serializable{
		/**
		 * Unlike CollectData, number and comment_num are ints here, not strings.
		 */
		public int number;
		public String count;
		public String typeid;
		public String supertype;
		public int gender;
		public String title;
		public String time;
		public String path;
		public String photoicon;
		public String user_icon;
		public String softid;
		public int comment_num;
		public String realname;
	}
	
	
	
}
