/*
 * Declares the logging calls that LogUtils implements, in four groups of overloads: the level
 * methods d, e, w, i, v and wtf with only a message, with a tag, with a boolean print flag, and
 * with both flag and tag. Each message is a format string followed by its arguments, and the e
 * variants may also carry a Throwable.
 */
package com.dralenex.veepai.utils.log;

public interface IPrinter {

	public void d(String message, Object... args);

	public void e(String message, Object... args);

	public void e(Throwable throwable, String message, Object... args);

	public void e(Throwable throwable);

	public void w(String message, Object... args);

	public void i(String message, Object... args);

	public void v(String message, Object... args);

	public void wtf(String message, Object... args);

	/**
	 * In LogUtils this tag is passed straight to android.util.Log in place of the default tag.
	 */
	public void d(String tag, String message, Object... args);

	public void e(String tag, String message, Object... args);

	public void e(String tag, Throwable throwable, String message, Object... args);

	public void e(String tag, Throwable throwable);

	public void w(String tag, String message, Object... args);

	public void i(String tag, String message, Object... args);

	public void v(String tag, String message, Object... args);

	public void wtf(String tag, String message, Object... args);

	/**
	 * In LogUtils a false isPrint skips both formatting and logging.
	 */
	public void d(boolean isPrint, String message, Object... args);

	public void e(boolean isPrint, String message, Object... args);

	public void e(boolean isIPrint, Throwable throwable, String message, Object... args);

	public void w(boolean isPrint, String message, Object... args);

	public void i(boolean isPrint, String message, Object... args);

	public void v(boolean isPrint, String message, Object... args);

	public void wtf(boolean isPrint, String message, Object... args);

	/**
	 * These take every input explicitly; in LogUtils all other overloads end up here.
	 */
	public void d(boolean isPrint, String tag, String message, Object... args);

	public void e(boolean isPrint, String tag, String message, Object... args);

	public void e(boolean isPrint, String tag, Throwable throwable, String message, Object... args);

	public void e(boolean isPrint, String tag, Throwable throwable);

	public void w(boolean isPrint, String tag, String message, Object... args);

	public void i(boolean isPrint, String tag, String message, Object... args);

	public void v(boolean isPrint, String tag, String message, Object... args);

	public void wtf(boolean isPrint, String tag, String message, Object... args);

}
