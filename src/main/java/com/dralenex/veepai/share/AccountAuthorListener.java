/*
 * Joins Tencent's IUiListener and ShareSDK's PlatformActionListener so one object can receive QQ,
 * WeChat and Weibo authorization results from AccountValidateUtils. onValid is called instead of
 * any login callback when the account is already valid.
 */
package com.dralenex.veepai.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

/** 授权接口集合
 * 
 */
public interface AccountAuthorListener extends IUiListener, PlatformActionListener{
	/** 是否已登录  参数：是否已存在  */
	void onValid(int type,boolean paramBoolean);
	
	@Override
	public void onComplete(Object paramObject);
	@Override
	public void onComplete(Platform paramPlatform, int paramInt,
			HashMap<String, Object> paramHashMap);
	@Override
	public void onError(UiError arg0);
	@Override
	public void onError(Platform paramPlatform, int paramInt,
			Throwable paramThrowable);
	
	/** QQ的onError */
	void onAError(String msg);
	
	@Override
	public void onCancel();
	@Override
	public void onCancel(Platform paramPlatform, int paramInt);
	
	/** onCancel */
	void onACancel();
}
