/*
 * Response wrapper for comments on an item: status fields, a praise count kept as a string, and a
 * list of CommentContent entries.
 */
package com.dralenex.veepai.vo;

import java.util.List;

public class CommentVo {
	
	public int ret;
	public int statusCode;
	public String msg;
	
	public String  praise;  //点赞数
	public List<CommentContent> comment;
	
	public class CommentContent{
		public String userId;
        public String realname;
        public String info;
        public String returnid;
        public String time;
        public String usericon;
	}
	
}
