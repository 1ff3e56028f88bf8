/*
 * Saves bitmaps through FileUtils, works out the size an ImageView will show, and picks a sampling
 * factor for decoding an image at that size.
 */
package com.dralenex.veepai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralenex.veepai.utils.res.ImageSize;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/**
	 * 保存图片到 dirPath + fileName，bmp为null时不保存
	 */
	public static void saveBitmap(String dirPath, String fileName, Bitmap bmp) {
		if (bmp != null) {
			// Always quality 100; the format follows the file name suffix, as FileUtils decides.
			FileUtils.saveBitmapToSDCard(bmp, dirPath + fileName, 100);
		}
	}

	/**
	 * ImageView的显示尺寸：实际宽高，其次布局参数、最大宽高，最后屏幕尺寸
	 */
	public static ImageSize getImageViewSize(ImageView iv) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics dm = iv.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = iv.getLayoutParams();

		// Each dimension tries, in order, the laid-out size, the layout params, the max size and
		// then the screen. Example: before layout the width is 0; MATCH_PARENT (-1) or
		// WRAP_CONTENT (-2) are skipped; an unset max width (Integer.MAX_VALUE) falls back to the
		// screen width.
		int width = iv.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = iv.getMaxWidth();
		}
		// Integer.MAX_VALUE is what an ImageView reports when no max is set, so it counts as
		// unknown.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = dm.widthPixels;
		}

		int height = iv.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = iv.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = dm.heightPixels;
		}

		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 按目标宽高计算采样率
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// No sampling when the image already fits. Example: 4000x3000 into 1000x1000 gives ratios
		// 4 and 3, so 4. Math.round makes 1500 against 1000 give 2.
		if (width > reqWidth || height > reqHeight) {
			int widthRatio = Math.round(width * 1.0f / reqWidth);
			int heightRatio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;
	}
}
