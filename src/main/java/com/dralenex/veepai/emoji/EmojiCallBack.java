/*
 * Callback through which a tapped emoji is handed to a listener.
 */
package com.dralenex.veepai.emoji;

public interface EmojiCallBack {
    void clickEmoji(EmojiVo emojiVo);
}
