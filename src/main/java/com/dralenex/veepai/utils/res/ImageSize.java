/*
 * Plain pixel width and height, as returned by BitmapUtils.getImageViewSize.
 */
package com.dralenex.veepai.utils.res;

/**
 * 图片尺寸（px）
 */
public class ImageSize {
	public int width;
	public int height;
}
