/*
 * Static helpers for creating directories, writing bitmaps, deleting files, checking if a file
 * exists, and formatting sizes and suffixes.
 */
package com.dralenex.veepai.utils;

import android.graphics.Bitmap;

import com.dralenex.veepai.utils.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * 创建目录（不存在时）
	 */
	public static void createFile(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
	}

	/**
	 * 保存图片到文件，.png 结尾存PNG，其他存JPEG
	 */
	public static void saveBitmapToSDCard(Bitmap bmp, String filePath, int quality) {
		File file = new File(filePath);
		// A bare file name has no parent, so no directory is created for it.
		if (file.getParentFile() != null) {
			createFile(file.getParent());
		}
		try (FileOutputStream fos = new FileOutputStream(file)) {
			// The suffix test ignores case. ".PNG" gives PNG, while ".jpg", ".webp" or no suffix
			// at all give JPEG.
			Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bmp.compress(format, quality, fos);
			fos.flush();
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "saveBitmapToSDCard - Error");
		}
	}

	/**
	 * 删除文件，返回是否已删除
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// False when the file is missing or delete fails, so true means this call removed it.
		return file.exists() && file.delete();
	}

	/**
	 * dirPath + fileName 是否存在
	 */
	public static boolean isFileExistsInSDCard(String dirPath, String fileName) {
		// Plain concatenation, so dirPath needs a trailing separator: "/a/b" plus "c.jpg" checks
		// "/a/bc.jpg".
		return new File(dirPath + fileName).exists();
	}

	/**
	 * 文件大小格式化，如 1.23MB
	 */
	public static String formetFileSize(long bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1023 gives "1023B" and 1536 gives "1.50KB". The GB limit 1024*1024*1024 still
		// fits in an int.
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return df.format(bytes / 1024d) + "KB";
		} else if (bytes < 1024 * 1024 * 1024) {
			return df.format(bytes / (1024d * 1024)) + "MB";
		}
		return df.format(bytes / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * 后缀（不带点），没有后缀返回""
	 */
	public static String getFileSuffix(String fileName) {
		int index = fileName.lastIndexOf('.');
		// Uses the last dot: "a.b.mp4" gives "mp4" and ".hidden" gives "hidden".
		return index == -1 ? "" : fileName.substring(index + 1);
	}

	/**
	 * 去掉后缀的文件名
	 */
	public static String getFileNotSuffix(String fileName) {
		int index = fileName.lastIndexOf('.');
		return index == -1 ? fileName : fileName.substring(0, index);
	}
}
