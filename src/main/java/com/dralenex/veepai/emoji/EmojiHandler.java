/*
 * Lazily builds one map from emoji code point to drawable out of EmojiData. It uses that map in
 * three ways: to write known emoji as "[e]hex[/e]" for the server, to turn those tags back into
 * characters, and to overlay ImageSpans on text. Characters and tags that are not in the map pass
 * through unchanged, so the two conversions undo each other for known emoji.
 */
package com.dralenex.veepai.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：手机上的表情字符与服务器保存的形式 "[e]1f602[/e]" 互转，只转换 EmojiData 中的表情
 */
public class EmojiHandler {

	/** 服务器形式 */
	private static final Pattern SERVICE_EMOJI = Pattern.compile("\\[e\\]([0-9a-f]{1,6})\\[/e\\]");

	/** 表情码点 -> 表情图片 */
	private static SparseIntArray mapEmojiDraw = null;

	private EmojiHandler() {
	}

	/**
	 * Synchronized so that concurrent first calls build the map only once. Later calls return the
	 * same map.
	 */
	private static synchronized SparseIntArray getEmojiDraws() {
		if (mapEmojiDraw == null) {
			mapEmojiDraw = new SparseIntArray();
			// 表情页从1开始
			for (int i = 1; i <= EmojiData.arrayEmoji.size(); i++) {
				// Pages are read by index from 1 to size. Delete buttons are skipped, and only the
				// first code point of each emoji becomes the key.
				for (EmojiVo emojiVo : EmojiData.arrayEmoji.get(i)) {
					if (!emojiVo.isDeleteBtn) {
						mapEmojiDraw.put(emojiVo.sEmoji.codePointAt(0), emojiVo._eDrawIcon);
					}
				}
			}
		}
		return mapEmojiDraw;
	}

	/**
	 * 表情转为上传服务器的形式
	 */
	public static String convertEmojiClient(String text) {
		if (text == null) {
			return null;
		}
		SparseIntArray draws = getEmojiDraws();
		StringBuilder sBuilder = new StringBuilder();
		// Walks the text by code point, not by char, so a character outside the BMP is read as one
		// value and written as one tag. Example: U+1F602 takes two chars and becomes
		// "[e]1f602[/e]".
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (draws.indexOfKey(codePoint) >= 0) {
				// Integer.toHexString writes lowercase digits, which is the only case
				// SERVICE_EMOJI matches, so tags written here can be read back.
				sBuilder.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
			} else {
				sBuilder.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sBuilder.toString();
	}

	/**
	 * 服务器形式转回表情
	 */
	public static String convertEmojiService(String text) {
		if (text == null) {
			return null;
		}
		SparseIntArray draws = getEmojiDraws();
		Matcher matcher = SERVICE_EMOJI.matcher(text);
		StringBuffer sBuffer = new StringBuffer();
		while (matcher.find()) {
			// At most 6 hex digits are captured, so parseInt cannot overflow. The map check below
			// runs before Character.toChars, so only known emoji code points are turned back into
			// characters.
			int codePoint = Integer.parseInt(matcher.group(1), 16);
			// An unknown code point keeps its original tag text, so nothing is lost on a round
			// trip.
			String emoji = draws.indexOfKey(codePoint) >= 0 ? new String(Character.toChars(codePoint)) : matcher.group();
			// quoteReplacement stops '$' or '\' in the replacement from being read as group
			// references.
			matcher.appendReplacement(sBuffer, Matcher.quoteReplacement(emoji));
		}
		matcher.appendTail(sBuffer);
		return sBuffer.toString();
	}

	/**
	 * 服务器形式转回表情，内容为空（isTrim 时去掉空白后为空）时返回 defaultText
	 */
	public static String convertEmojiService(String text, String defaultText, boolean isTrim) {
		// Example: with "   " and isTrim true, defaultText is returned; with isTrim false, the
		// spaces are converted and returned as they are.
		if (text == null || (isTrim ? text.trim() : text).length() == 0) {
			return defaultText;
		}
		return convertEmojiService(text);
	}

	/**
	 * 把文字中的表情显示为 emoji_<hex>_56 图片
	 */
	static void addEmojiSpans(Context context, Spannable spannable, int size) {
		SparseIntArray draws = getEmojiDraws();
		for (int i = 0; i < spannable.length(); ) {
			int codePoint = Character.codePointAt(spannable, i);
			int count = Character.charCount(codePoint);
			// SparseIntArray.get returns 0 for a missing key, so 0 means the code point is not a
			// known emoji.
			int drawId = draws.get(codePoint);
			// Skips ranges that already carry an ImageSpan, so calling this again on the same text
			// does not add duplicate images.
			if (drawId != 0 && spannable.getSpans(i, i + count, ImageSpan.class).length == 0) {
				Drawable drawable = context.getResources().getDrawable(drawId);
				// Square bounds of the given size, so each icon sits inside the line like a
				// character.
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += count;
		}
	}
}
