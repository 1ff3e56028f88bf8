/*
 * Carries a share's result code together with the ShareSDK platform, its parameters and an
 * optional Bundle; the no-argument constructor leaves the code at 0.
 */
package com.dralenex.veepai.share;

import android.os.Bundle;

import cn.sharesdk.framework.Platform;

/**对分享的结果
 * 
 */
public class ShareResult {
	public int sResult = 0;//分享返回的结果
	
	public Platform sPlatform;//分享对象
	public Platform.ShareParams sParams = null;//分享参数

	public Bundle sBundle = null;

	public ShareResult() {

	}

	public ShareResult(int resultCode) {
		this.sResult = resultCode;
	}
}
