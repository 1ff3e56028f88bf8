/*
 * Response wrapper for a collection list. ret, statusCode and msg describe the reply, and list
 * holds one CollectData per collected item.
 */
package com.dralenex.veepai.vo;

import java.io.Serializable;
import java.util.List;

public class CollectVo {

    public int ret;
    public int statusCode;
    public String msg;

    public List<CollectData> list;
    
    /**
     * Inner, non-static class, so each instance is tied to an enclosing CollectVo.
     */
    public class CollectData implements Serializable{
        public String number;
        public String count;
        public String typeid;
        public String supertype;
        public String realname;
        public int gender;
        public String title;
        public String time;
        public String path;
        public String photoicon;
        public String user_icon;
        public String softid;
        public String userid;
        public String comment_num;//收藏的评论数目
    }
}
