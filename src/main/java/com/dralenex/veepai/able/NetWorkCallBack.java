/*
 * Two no-argument callbacks, one for Wi-Fi and one for mobile network.
 */
package com.dralenex.veepai.able;

public interface NetWorkCallBack {

	void wifi();
	
	void mobileNetwork();
}
