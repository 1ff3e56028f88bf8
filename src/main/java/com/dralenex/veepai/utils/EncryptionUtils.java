/*
 * Gives MD5 digests as lowercase hex for UTF-8 strings and for file contents. Also builds the
 * request encryp values by joining the parts in order and hashing the result. Any failure is
 * logged and null is returned.
 */
package com.dralenex.veepai.utils;

import com.dralenex.veepai.utils.log.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要工具类
 */
public class EncryptionUtils {

	private static final String TAG = "EncryptionUtils";

	/**
	 * 字符串的MD5（小写16进制）
	 */
	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null s throws inside try, so it also ends up as a logged null.
			return toHex(md.digest(s.getBytes(StringUtils.UTF_8)));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "MD5 - Error");
			return null;
		}
	}

	/**
	 * 文件内容的MD5（小写16进制），读取失败返回null
	 */
	public static String getHash(String filePath) {
		// Reads in 8 KB chunks so large files are never held in memory; try-with-resources closes
		// the stream on every path.
		try (InputStream is = new FileInputStream(filePath)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getHash - Error");
			return null;
		}
	}

	/**
	 * 请求的 encryp 字段：MD5(ran + date)
	 */
	public static String getRequestEncryp(String ran, long date) {
		// The long is appended in decimal, so ran "123456" with date 42 hashes "12345642".
		return MD5(ran + date);
	}

	/**
	 * 带密钥的 encryp 字段：MD5(key + ran + date)
	 */
	public static String getRequestEncryp(String key, String ran, long date) {
		return MD5(key + ran + date);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b & 0xff turns negative bytes into 0 to 255, and %02x pads each one to two digits,
			// so a 16-byte digest always gives 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
