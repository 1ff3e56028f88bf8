/*
 * An EditText that adds emoji image spans to its text after every edit. All three constructors go
 * through init, so the watcher is attached however the view is created.
 */
package com.dralenex.veepai.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dralenex.veepai.able.MyTextWatcher;

/**
 * 输入时把表情显示为图片的EditText
 */
public class EmojiEditText extends EditText {

	public EmojiEditText(Context context) {
		super(context);
		init();
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Icons are 1.2 times the text size; for example, 40 px text gives 48 px icons.
				// EmojiHandler skips characters that already have an ImageSpan, so running this on
				// every edit does not stack images.
				EmojiHandler.addEmojiSpans(getContext(), s, (int) (getTextSize() * 1.2f));
			}
		});
	}
}
