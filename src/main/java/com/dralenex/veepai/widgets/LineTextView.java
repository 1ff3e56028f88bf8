/*
 * Text view that shows one line ending in an ellipsis, unless setAllowNewLine(true) lets it wrap
 * freely. After the text changes, on a later main-thread pass once it is laid out, or after the
 * width changes, checkNewLine measures the full text against the inner width. It stores whether
 * the text exceeds one line and notifies the callback, so a caller can show or hide an expand
 * control.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralenex.veepai.able.OnNewLineCallBack;

/**
 * 点赞人列表：默认一行（省略号），setAllowNewLine(true)展开全部行；
 * 文字或宽度变化后判断是否超过一行并回调 onNewLine
 */
public class LineTextView extends TextView {

	private boolean isAllowNewLine = false;
	private boolean isNewLine = false;
	private OnNewLineCallBack nlCallBack;

	public LineTextView(Context context) {
		super(context);
		// Forces the one-line state after super, overriding any maxLines or ellipsize given in
		// XML.
		setAllowNewLine(false);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllowNewLine(false);
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAllowNewLine(false);
	}

	public boolean isAllowNewLine() {
		return isAllowNewLine;
	}

	public void setAllowNewLine(boolean allow) {
		this.isAllowNewLine = allow;
		setMaxLines(allow ? Integer.MAX_VALUE : 1);
		setEllipsize(allow ? null : TextUtils.TruncateAt.END);
	}

	public boolean isNewLine() {
		return isNewLine;
	}

	public void setNewLineEvent(OnNewLineCallBack cb) {
		this.nlCallBack = cb;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 布局后再判断
		post(new Runnable() {
			@Override
			public void run() {
				checkNewLine();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			checkNewLine();
		}
	}

	private void checkNewLine() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		// Measured as one unbroken run regardless of maxLines, so the answer is the same collapsed
		// or expanded; the callback fires on every check, changed or not.
		isNewLine = getPaint().measureText(getText().toString()) > width;
		if (nlCallBack != null) {
			nlCallBack.onNewLine();
		}
	}
}
