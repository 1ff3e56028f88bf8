/*
 * Holds one emoji-keyboard entry: the text to insert (sEmoji), the drawable id for its key, and
 * whether it is the delete key. Static factories fill it. The icon-taking ones build keys for
 * display, and the icon-less ones build text-only values for the edit box, leaving _eDrawIcon at
 * 0.
 */
package com.dralenex.veepai.emoji;

public class EmojiVo {

	public String sEmoji;
	public int _eDrawIcon;
	public boolean isDeleteBtn = false;
	
	/**
	 * A code point that fits in one char is cast directly. A larger one, such as 0x1F600, has
	 * charCount 2, and Character.toChars turns it into a surrogate pair.
	 */
	public static final String newString(int codePoint) {
		if (Character.charCount(codePoint) == 1) {
			return String.valueOf((char) codePoint);
		}
		return new String(Character.toChars(codePoint));
	}
	
	/*表情展示*/
	public static EmojiVo fromDelete(int _eDrawIcon){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo._eDrawIcon = _eDrawIcon;
		emojiVo.isDeleteBtn = true;
		return emojiVo;
	}
	public static EmojiVo fromChar(int _eDrawIcon, char cEmoji){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo._eDrawIcon = _eDrawIcon;
		emojiVo.sEmoji = Character.toString(cEmoji);
		return emojiVo;
	}
	public static EmojiVo fromChars(int _eDrawIcon, String chars){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo._eDrawIcon = _eDrawIcon;
		emojiVo.sEmoji = chars;
		return emojiVo;
	}
	public static EmojiVo fromCodePoint(int _eDrawIcon, int codePoint){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo._eDrawIcon = _eDrawIcon;
		emojiVo.sEmoji = newString(codePoint);
		return emojiVo;
	}
	
	/*控制编辑框*/
	public static EmojiVo fromChar(char cEmoji){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo.sEmoji = Character.toString(cEmoji);
		return emojiVo;
	}
	public static EmojiVo fromChars(String chars){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo.sEmoji = chars;
		return emojiVo;
	}
	public static EmojiVo fromCodePoint(int codePoint){
		EmojiVo emojiVo = new EmojiVo();
		emojiVo.sEmoji = newString(codePoint);
		return emojiVo;
	}
	
}
