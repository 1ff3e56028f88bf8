/*
 * Single callback that receives a long time value through preSecond.
 */
package com.dralenex.veepai.able;

public interface RecordTimeCallBack {

	public void preSecond(long mtime);
}
