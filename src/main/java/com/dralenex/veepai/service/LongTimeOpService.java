/*
 * Scans the SD card for media on a background thread and lets bound clients read the results.
 * Clients bind, get the service instance through the binder, then call querySDCardRes with a
 * Handler and a message code. The scan fills the shared listMediaRes, posts that code to the most
 * recently given Handler and clears the loading flag. getMediaResItems then returns the list
 * sorted by FileTimeComparator. Only one scan is started at a time, guarded by isQueryLoadIng, and
 * the same Runnable is reused for every scan.
 */
package com.dralenex.veepai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.FileTimeComparator;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 长时间操作服务
 */
public class LongTimeOpService extends Service {

	// > Logz Log tag
	protected final String TAG = "LongTimeOpService";
	// > Service 上下文引用
	private Context mContext;
	// > 查询界面所有的媒体资源
	private ArrayList<MediaResItem> listMediaRes = new ArrayList<MediaResItem>();
	// > 标记是否正加载数据
	private boolean isQueryLoadIng;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onBind - LongTimeOpService");
		// Each bind gets a new binder, but it only exposes the outer service, so clients call the
		// service's methods directly.
		return new LongTimeOpBinder();
	}

	/**
	 * LongTimeOpBinder
	 */
	public class LongTimeOpBinder extends Binder {
		/**
		 * 获取LongTimeOpService实例
		 * 
		 * @return LongTimeOpService
		 */
		public LongTimeOpService getLongTimeOpService() {
			return LongTimeOpService.this;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onUnbind - onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.INSTANCE.d(TAG, "onUnbind - LongTimeOpService");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.INSTANCE.d(TAG, "onCreate - LongTimeOpService");
		mContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.INSTANCE.d(TAG, "onDestroy - LongTimeOpService");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.INSTANCE.d(TAG, "onStart - LongTimeOpService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.INSTANCE.d(TAG, "onStartCommand - LongTimeOpService");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 查询sd卡的资源文件
	 */
	public void querySDCardRes(final Handler handler, final int what) {
		// With no Handler there is nobody to notify, so no scan starts.
		if (handler == null)
			return;
		try {
			// > 查询sd卡图片资源
			initRunnable(handler, what);
			// > a.标记加载
			if (isQueryLoadIng == false) {
				isQueryLoadIng = true;
				// > b.开启子线程搜索sd卡资源，发送信息结果
				new Thread(querySDCardRun).start();
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "querySDCardRes - Error");
		}
	}

	public ArrayList<MediaResItem> getMediaResItems() {
		// Sorts the shared list in place and returns that same list object, so callers see any
		// change made to it afterwards.
		Collections.sort(listMediaRes, new FileTimeComparator());
		return listMediaRes;
	}

	public boolean isQueryLoadIng() {
		return isQueryLoadIng;
	}

	public void setQueryLoad(boolean isQueryLoadIng) {
		this.isQueryLoadIng = isQueryLoadIng;
	}

	// > Runnable
	private Runnable querySDCardRun;

	// > 扫描完成时通知最近一次调用的Handler和消息
	private volatile Handler queryHandler;
	private volatile int queryWhat;

	// > 只在第一次调用时创建，之后沿用同一个Runnable
	public Runnable initRunnable(final Handler handler, final int what) {
		queryHandler = handler;
		queryWhat = what;
		if (querySDCardRun == null) {
			querySDCardRun = new Thread() {
				@Override
				public void run() {
					try {
						// The completion message is sent before the flag is cleared; if the scan
						// or the send throws, the flag stays true and later calls start no scan
						// until setQueryLoad(false) is called.
						ProUtils.querySDCardMedia(ProConstants.BASE_SDCARD_PATH, listMediaRes, new boolean[2]);
						// > 发送查询完成信息
						queryHandler.sendEmptyMessage(queryWhat);
						// > 标记加载完成
						isQueryLoadIng = false;
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "querySDCardRun => run - Error");
					}
				}
			};
		}
		return querySDCardRun;
	}
}
