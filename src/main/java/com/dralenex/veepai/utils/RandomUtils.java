/*
 * Builds random strings by drawing characters from a given alphabet.
 */
package com.dralenex.veepai.utils;

import java.util.Random;

/**
 * 随机字符串工具类
 */
public class RandomUtils {

	public static final String NUMBERS = "0123456789";

	private static final Random RANDOM = new Random();

	/**
	 * 从chars中随机取length个字符
	 */
	public static String getRandom(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Characters may repeat. Example: getRandom(NUMBERS, 6) gives six digits such as
			// "047193". A length of 0 gives "".
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
