package com.dralenex.veepai.constants;

/**
 * 系统 activity 返回值常量类
 * 
 */
public class ARequestConstants {
    /** 系统网络设置 **/
    public static final int NETWORK_SETTING_REQUEST = 998;
    /** 系统设置 WIFI **/
    public static final int WIFI_SETTING_REQUEST = 999;
    /** 摄像头连接 **/
    public static final int CAMERA_CONN_REQUEST = 1000;
    /** wifi设置 **/
    public static final int WIFI_CONN_REQUEST = 1001;
    /** 进入专辑详情 **/
    public static final int ALBUM_DETAILS_REQUEST = 1002;
    
    /** 摄像头连接 WIFISPOT */
    public static final int CAMERA_CONN_WIFISPOT_REQUEST = 1003;
    
    /** 忘记密码 */
    public static final int FORGETPWD_REQUEST = 1004;
    
    /** 注册 */
    public static final int REGISTER_REUEST = 1005;
    
    /** 评论成功 */
    public static final int COMMENT_SUC = 1006;
    
    /** 删除收藏成功 */
    public static final int COLLECTION_DELETE_SUC = 1007;
    
    /** 删除成功 */
    public static final int DELETE_SUC = 1008;
    
    /** 删除动态成功 */
    public static final int DYNAMIC_DELETE_SUC = 1009;
    
    /** 删除黑名单成功 */
    public static final int DYNAMIC_BLACK_DELETE_SUC = 1010;
    
    /** 摄像头连接输入WIFI密码 */
    public static final int CONN_STATION_INPUT_PWD_REQUEST = 1009;
}
