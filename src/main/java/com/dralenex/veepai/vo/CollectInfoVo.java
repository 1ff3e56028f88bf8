/*
 * Carries a collection summary: a comma-separated id string and a count of distinct users.
 */
package com.dralenex.veepai.vo;

public class CollectInfoVo {
	
	public String strCollcetArray;//使用搜藏的动态id串，中间用逗号分隔
	public int  count;  //使用搜藏的不重复的用户个数
}
