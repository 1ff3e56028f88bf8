/*
 * Sets up process-wide state once when the app starts, before any screen opens. It configures the
 * shared ImageLoader that screens use through ImageLoader.getInstance(). It then loads the saved
 * user, applies a saved language if there is one, and restores unfinished download tasks from the
 * SQLite store. getDisplayImageOptions builds the per-call display options that screens pass when
 * they need a different placeholder or caching choice.
 */
package com.dralenex.veepai;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;

/**
 * 应用入口：初始化图片加载器、读出已登录的用户和语言、恢复下载任务
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		// The ImageLoader must be initialised here, before any screen calls displayImage, which is
		// why it comes first in onCreate.
		super.onCreate();
		// 图片加载器(多个界面直接使用ImageLoader.getInstance()): 默认缓存到内存和磁盘, 分享时取磁盘缓存的图片
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDisplayImageOptions(0, true, true)).build());
		// 读出保存的用户信息
		SharePreferencesUtils.userMsgOperate(this, SharePreferencesUtils.SP_SELECT_OPERATE);
		// 使用保存的语言(0为跟随系统)
		int language = SharePreferencesUtils.appLanguageOperate(this, SharePreferencesUtils.SP_SELECT_OPERATE, -1);
		// A saved value of 0 leaves the system locale alone; any other value is mapped through
		// ProUtils.getLocale and applied.
		if (language != 0) {
			AppUtils.setLanguage(this, ProUtils.getLocale(language));
		}
		// 恢复未完成的任务
		TaskUtils.INSTANCE.initTask(new SqlIteOperate(this));
	}

	/**
	 * 获取图片显示参数
	 * @param defaultResId 加载中、空地址、失败时显示的图片
	 * @param isMemoryCache 是否缓存到内存
	 * @param isDiskCache 是否缓存到磁盘
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultResId, boolean isMemoryCache, boolean isDiskCache) {
		// One resource id serves the loading, empty-URI and failure states. For example,
		// WDynamicActivity passes its default head drawable with memory caching on and disk
		// caching off.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(isMemoryCache).cacheOnDisk(isDiskCache).build();
	}
}
