package com.dralenex.veepai.vo;

/**
 * 点赞的数据结构封装
 */
public class PraiseInfoVo {

    //点赞的总个数
    public int num;
    //点赞用户的userid列表
    public String strUseridArray;
    //点赞用户的头像 地址列表
    public String strDianZanArray;

}
