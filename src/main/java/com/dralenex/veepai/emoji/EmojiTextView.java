/*
 * A TextView whose setText copies non-empty text into a SpannableString and covers known emoji
 * with image spans 1.2 times the text size. The result is always stored as SPANNABLE, whatever
 * buffer type was requested.
 */
package com.dralenex.veepai.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情图片的TextView
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text goes through unchanged, with the requested buffer type.
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		// Copying leaves the caller's CharSequence unchanged. Spans already on it, including emoji
		// ImageSpans, are copied and then skipped by addEmojiSpans.
		SpannableString spannable = new SpannableString(text);
		EmojiHandler.addEmojiSpans(getContext(), spannable, (int) (getTextSize() * 1.2f));
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
