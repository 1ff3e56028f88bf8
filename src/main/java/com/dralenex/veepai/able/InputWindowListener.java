/*
 * Listener told when an input window is shown or hidden.
 */
package com.dralenex.veepai.able;

public interface InputWindowListener {
	void show();
	void hidden();
}
