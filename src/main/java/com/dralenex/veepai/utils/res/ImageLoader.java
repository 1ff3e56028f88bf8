/*
 * Loads thumbnails into ImageViews from a network address, a local image file or a frame of a
 * local video, decoding off the main thread. load tags the view with its key and answers at once
 * from an in-memory LRU cache. Otherwise it queues a decode task, and each queued task also
 * submits one pool job that pulls whichever task the Type order picks, so LIFO serves the most
 * recently requested view first. Decoded bitmaps are cached, then posted to the main thread and
 * shown only if the view's tag still equals the key, so a recycled view never shows an old result.
 * One shared instance is created by the first getInstance call.
 */
package com.dralenex.veepai.utils.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图加载：后台线程解码（网络图片、本地图片、本地视频帧），内存LRU缓存，
 * ImageView 以 tag 记住当前地址，复用的控件不会显示旧结果
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** 任务队列的取出顺序 */
	public enum Type {
		FIFO, LIFO
	}

	private static final int FROM_URL = 0;
	private static final int FROM_IMAGE = 1;
	private static final int FROM_VIDEO = 2;

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		// Cache limit in bytes, because sizeOf counts each bitmap's byte count; for example a 256
		// MB heap gives a 32 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mType = type;
	}

	/**
	 * Only the first call's arguments take effect; later calls return the existing instance
	 * whatever threadCount and type they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * 已有的实例（还没有时按默认参数创建）
	 */
	public static ImageLoader getInstance() {
		return getInstance(3, Type.LIFO);
	}

	public Bitmap getBitmapFromLruCache(String key) {
		return mLruCache.get(key);
	}

	/**
	 * 网络图片（摄像机缩略图），按控件尺寸下载解码
	 * @param b true：列表小图
	 */
	public void loadImage(String url, ImageView iv, boolean b) {
		load(url, iv, FROM_URL, b);
	}

	/**
	 * 本地文件，isImage为false时取视频帧
	 * @param b true：列表小图（视频取小尺寸帧）
	 */
	public void loadImageLocal(String path, ImageView iv, boolean b, boolean isImage) {
		load(path, iv, isImage ? FROM_IMAGE : FROM_VIDEO, b);
	}

	/**
	 * 任务缩略图：保存在 CACHE_PATH + MD5(fileName)
	 */
	public void loadImageTask(String fileName, ImageView iv) {
		load(ProConstants.CACHE_PATH + EncryptionUtils.MD5(fileName), iv, FROM_IMAGE, true);
	}

	public void delAllBitmap() {
		mLruCache.evictAll();
	}

	public void delBitmapToLruCache(Context c, String url) {
		mLruCache.remove(url);
	}

	public void delBitmapToLruCacheLocal(Context c, String path) {
		mLruCache.remove(path);
	}

	private void load(final String key, final ImageView iv, final int from, final boolean b) {
		// The tag is set before the null check, so a view rebound to null no longer matches a
		// pending result for its earlier key.
		iv.setTag(key);
		if (key == null) {
			return;
		}
		Bitmap bmp = mLruCache.get(key);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			return;
		}
		// Clears the previous picture while the decode runs, so a recycled view shows nothing
		// rather than another item's image.
		iv.setImageDrawable(null);
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decode(key, iv, from, b);
				if (bm == null) {
					return;
				}
				// Cached even if the view has since been rebound, so a later request for the same
				// key hits the cache.
				mLruCache.put(key, bm);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(iv.getTag())) {
							iv.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String key, ImageView iv, int from, boolean b) {
		try {
			switch (from) {
			case FROM_URL:
				return ImageLoadDownUtils.downloadImgByUrl(key, iv);
			case FROM_IMAGE:
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, which caculateInSampleSize compares
				// with the view size to pick the downsampling factor for the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(key, options);
				ImageSize size = BitmapUtils.getImageViewSize(iv);
				options.inSampleSize = BitmapUtils.caculateInSampleSize(options, size.width, size.height);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(key, options);
			default:
				return ThumbnailUtils.createVideoThumbnail(key,
						b ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND);
			}
		} catch (Exception e) {
			// Any failure yields null, so the task ends without caching anything or touching the
			// view.
			LogUtils.INSTANCE.e(TAG, e, "decode - Error");
			return null;
		}
	}

	/**
	 * 任务入队；线程池每次按 Type 从队列取一个执行，LIFO 先加载最新显示的
	 */
	private synchronized void addTask(Runnable task) {
		// Queue entries and pool jobs are one-to-one: each job takes exactly one task, but not
		// necessarily the one added with it.
		mTaskQueue.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = takeTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable takeTask() {
		return mType == Type.LIFO ? mTaskQueue.pollLast() : mTaskQueue.pollFirst();
	}
}
