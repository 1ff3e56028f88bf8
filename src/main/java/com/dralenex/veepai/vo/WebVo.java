/*
 * Serializable holder for one content item from the server: counts and flags for favourite, likes
 * and comments, title, author name and icon, media and picture URLs, and comment and like name
 * lists kept as single strings. isData is the only method, a string validity check.
 */
package com.dralenex.veepai.vo;

import java.io.Serializable;

/**
 * 网络数据
 *         
 */
public class WebVo implements Serializable {

    private static final String TAG = "WebVo";

    /**
     * 是否收藏
     */
    public int uFlag;
    /**
     * 点赞
     */
    public int uDianzan;
    /**
     * 评论数
     */
    public int uUsercount;
    /**
     * 是否可以点赞
     */
    public String uSoftid;

    /**
     * 标题
     */
    public String uTitle = null;
    /**
     * 视频封面地址
     */
    public String uVideo = null;
    /**
     * 作者名字
     */
    public String uUsername = null;
    /**
     * 作者头像
     */
    public String uUsericon = null;
    /**
     * 文件详细信息
     */
    public String uUserinfo = null;
    /**
     * 用户评论
     */
    public int uUsercomment = 0;
    /**
     * 时间
     */
    public String uUsertime = null;
    /**
     * 用户地址
     */
    public String uUrl = null;
    /**
     * 标签
     */
    public String uTypeid = null;
    /**
     * 视频大图
     */
    public String uVideoicon = null;

    /**
     * 评论列表
     */
    public String uUsersCommName_array = null;
    public String uUsersCommUserid_array = null;
    /**
     * 点赞名字
     */
    public String uUsersCollName_array = null;
    /**
     * 是否前台登录
     */
    public String uUsersID = null;
    /**
     * 视频小图
     */
    public String uVideoname = null;

    public String pics = null;
    /**
     * 图片数组
     */
    public String[] uPic = null;
    public String uPicname = null;

    /**
     * 是否是数据（字符串是否有效）
     *
     * @param data  过滤的字符串数据
     * @param isLen 是否同时过滤长度
     * @return
     */
    public boolean isData(String data, boolean isLen) {
        // A null string is always invalid; when isLen is true, an empty or whitespace-only string
        // such as "  " is also invalid, while with isLen false "  " counts as valid.
        return data != null && (!isLen || data.trim().length() != 0);
    }
}
