/*
 * Builds the app's storage paths from the card root once, at class initialization, with every
 * directory nested under VEEPAI_PATH. VEEPAI_PATH already ends in a separator and most subpaths
 * add another, so for a card root P the cache folder is P/IPai//Cache/; the upload-head and
 * resource folders append to UINFO_PATH directly and avoid the doubling. The remaining fields are
 * file names, a temporary suffix, a delay in milliseconds and fixed identifiers used as they
 * stand.
 */
package com.dralenex.veepai.constants;

import com.dralenex.veepai.utils.SDCardUtils;

import java.io.File;

/**
 * 
 * 项目常量抽取类
 */
public class ProConstants {
	/** 基础文件目录 */
	public static final String BASE_NAME = "IPai";
	/**
	 * Read once when the class loads; if the card root changes later, none of the derived paths
	 * follow it.
	 */
	public static final String BASE_SDCARD_PATH = SDCardUtils.getSDCartPath();
	/** 主目录 */
	public static final String VEEPAI_PATH = BASE_SDCARD_PATH + File.separator + BASE_NAME + File.separator;
	/** 崩溃日志目录 */
	public static final String CARSH_PATH = VEEPAI_PATH + File.separator + "Crash" + File.separator;
	/** 下载目录 */
	public static final String DOWN_PATH = VEEPAI_PATH + File.separator + "IPDownload" + File.separator;
	/** 加载缓存目录 */
	public static final String CACHE_PATH = VEEPAI_PATH + File.separator + "Cache" + File.separator;
	/** 临时文件目录 */
	public static final String TEMP_PATH = VEEPAI_PATH + File.separator + "Temp" + File.separator;
	/** 用户信息目录 */
	public static final String UINFO_PATH = VEEPAI_PATH + File.separator + "UInfo" + File.separator;
	/** 用户头像目录 */
	public static final String UHEAD_PATH = UINFO_PATH + "UHead" + File.separator;
	/** 用户资源目录 */
	public static final String URES_PATH = UINFO_PATH + "URes" + File.separator;
	/** 用户下载目录 */
	public static final String UINFO_DOWN_PATH = VEEPAI_PATH + File.separator + "UInfo" + File.separator + "UDownload" + File.separator;
	/** 闪屏app iocn */
	public static final String ICON_NAME = "APPICON";
	/** 闪屏app iocn */
	public static final String ICON_NAME_ANGEL = "ICON";
	/** APP iocn */
	public static final String APP_ICON_PATH = TEMP_PATH + ICON_NAME;
	/** APP iocn */
	public static final String APP_ICON_PATH_ANGEL = TEMP_PATH + ICON_NAME_ANGEL;
	
	/** 下载文件临时后缀 */
	public final static String DOWN_FILE_TEMP_SUFFIX = ".download";
	
	// 单位 — ms
	public final static int WELCOME_DELAYED_TIME = 2000;

	/** APP收藏图片 */
	public static final String SAVE_PHOTOS = VEEPAI_PATH + File.separator + "Images" + File.separator;
	/** APP收藏视频 */
	public static final String SAVE_VIDEOS = VEEPAI_PATH + File.separator + "Videos" + File.separator;
	/** APP升级包 */
	public static final String SAVE_APP = VEEPAI_PATH + File.separator;
	/** 用户头像 */
	public static final String USER_ICON = "B0E15C9C744F954EB89CCFEE3978D561";
	/** 默认用户头像 */
	public static final String USER_DF_UCION = "http://cdn.assets.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png";
	/** 默认视频封面 */
	public static final String VP_ALBUM_SNAPSHOT = "C85789D1B7C391D9A029DF1E5352B1A8";
	/** 默认动态背景 */
	public static final String DYNAMIC_DF_UCION = "http://files.assets.example/bg_dynamic.png";
	/** APP的 UUID */
	public static final String GUID = "{ca9fbb72409af6db29e4d8da5339a194}";
	    
}
