/*
 * Response for a detail page: status fields, a comment list, and praise and collection summaries.
 * PraiseVo and CollectVo here are nested types, separate from the top-level CollectVo in this
 * package.
 */
package com.dralenex.veepai.vo;

import java.util.List;

public class FindWebCommentVo {
		public int ret;
		public int statusCode;
		public String msg;
		
		public List<FindDetailCommentContent>comment;
		
		public PraiseVo praisevo;
		public CollectVo collectvo;
		
		public class FindDetailCommentContent{
			public String userId;
			public String realname;
			public String info;
			public String returnid;
			public String time;
			public String usericon;
		}
		
		
		public class PraiseVo{
			//点赞人数
			public int num;
			
	        public String strDianZanArray;//被点赞的评论ID
	        public String strUseridArray;//点赞人员ID
		}
		
		public class CollectVo{
			public String strCollcetArray;
			public int count;
		}
}
