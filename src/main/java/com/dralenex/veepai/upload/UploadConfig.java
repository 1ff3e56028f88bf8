/*
 * Holds the shared upload account settings and a cached upload signature, and creates the SDK
 * upload managers lazily. checkSign builds the general manager, then asks loadkSign whether the
 * signature saved in preferences is still usable; if it is not, it posts a JSON body built by
 * getSignJson over HTTP on DownTaskManager.executor. A reply with code "0" stores the new
 * signature in SIGN and in preferences together with a timestamp. A handler registered through the
 * two-argument checkSign gets GET_SIGN_SUC or GET_SIGN_FAIL once and is then cleared.
 * getUploadManager returns null until checkSign has run at least once.
 */
package com.dralenex.veepai.upload;

import android.content.Context;
import android.os.Handler;

import com.tencent.upload.Const;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.RandomUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 网盘Sdk参数配置
 */
public enum UploadConfig{
	INSTANCE;
	
	/**腾讯云账户信息 - 开始**/
	public static String APPID = "YOUR_APP_ID";
	public static String USERID = "0";
	public static String BUCKET = "dv";
	public static String SIGN = null;
	/**腾讯云账户信息 - 结束**/
	
	/**获取签名 - 成功**/
	public static final int GET_SIGN_SUC = 9000;
	/**获取签名 - 失败**/
	public static final int GET_SIGN_FAIL = -9000;
	
	/**
	 * Static, so a single receiver is shared across all checks; the request callbacks clear it
	 * after one message so a later refresh never reports to an old receiver.
	 */
	private static Handler handler = null;
	
	/**签名SP **/
	private static final String SP_SIGN = "uploadSign"; 
	/**签名时间SP **/
	private static final String SP_SIGN_TIME = ""; 

	private final String TAG = "UploadConfig";
	
	private UploadConfig(){}
	
	/** 获取签名Json **/
	private final String WEB_GET_SIGN_JSON = "{\"expired\":%s,\"userid\":\"%s\",\"appid\":\"%s\",\"bucket\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
	
	private com.tencent.upload.UploadManager mUploadManager = null;
	private com.tencent.upload.UploadManager mUploadImageManager = null;
	
	public com.tencent.upload.UploadManager getUploadManager(){
		return mUploadManager;
	}
	
	/**
	 * 图片专用通道
	 * @param mContext
	 * @return
	 */
	public com.tencent.upload.UploadManager getUploadImageManager(Context mContext){
		// Created on first call whether or not checkSign has run, and then reused for every image
		// upload.
		if(mUploadImageManager == null)
			mUploadImageManager= new com.tencent.upload.UploadManager(mContext, APPID, Const.FileType.File, "persistenceId");
		
		return mUploadImageManager;
	}
	
	public void checkSign(Context mContext){
		if(mUploadManager == null)
			mUploadManager= new com.tencent.upload.UploadManager(mContext, APPID, Const.FileType.File, "persistenceId");
			
		// loadkSign returns true only when the cached signature is missing or expired, so a
		// network request is made only in those cases.
		if(loadkSign(mContext))
			getSign(mContext);
	}
	
	/**
	 * 检测签名
	 * @param mContext
	 * @param handler - 签名渠道的回调handler
	 */
	public void checkSign(Context mContext, Handler handler){
		// Set before the check; if the cached signature is still valid, no request is made, no
		// message is ever sent, and this handler stays registered.
		UploadConfig.handler = handler;
		checkSign(mContext);
	}
	
	/**
	 * 是否需要更新签名
	 * @param mContext
	 * @return
	 */
	public static boolean loadkSign(Context mContext){
		/**一个月更新一次签名**/
		final long timeDiff = (1000L * 60 * 60 * 24) * 30;
		
		/**记录最后更新签名的时间,与当前时间比较得出是否超过30天**/
		long lastTime = SharePreferencesUtils.getLong(mContext, SP_SIGN_TIME , 0L);
		
		/**未超过30天且本地签名有效时, 沿用本地签名**/
		if(System.currentTimeMillis() - lastTime < timeDiff){
			// timeDiff is 2,592,000,000 ms, so a refresh 10 days ago falls inside the window and
			// the stored sign is reused if it is longer than 13 characters; the default last time
			// of 0 makes the difference the whole epoch time and forces a refresh.
			String sign = SharePreferencesUtils.getString(mContext, SP_SIGN, null);
			if(sign != null && sign.length() > 13){
				SIGN = sign;
				return false;
			}
		}
		
		// Uploads see no signature from here until getSign's reply arrives.
		SIGN = null;
		return true;
	}
	
	private void getSign(final Context mContext){
		String sJson = getSignJson();
		// When building the body fails, the error has already been logged; nothing is sent and a
		// registered handler never hears back.
		if(sJson == null) return;
		
		new HttpRequest("http://sign-api.example:8087/LVBChannel/auth_VP/getsign", sJson, HttpMethod.POST, new RequestCallBack() {
			
			@Override
			public void onFailure(RequestMsg rMsg, int errorCode, boolean isNoNet) {
				if(handler != null) {
					handler.sendEmptyMessage(GET_SIGN_FAIL);
					handler = null;
				}
			}
			
			@Override
			public void onSuccess(RequestMsg rMsg) {
				try {
					JSONObject jsonObj = new JSONObject(rMsg.getResult());
					// A reply that cannot be parsed or lacks these keys is only logged in the
					// catch below, so the handler gets no message in that case either.
					if(jsonObj.getString("code").equals("0")){
						String sign = jsonObj.getString("sign");
						SharePreferencesUtils.setString(mContext, SP_SIGN, sign);
						SIGN = sign;
						SharePreferencesUtils.setLong(mContext, SP_SIGN_TIME, System.currentTimeMillis());
						
						if(handler != null) {
							handler.sendEmptyMessage(GET_SIGN_SUC);
							handler = null;
						} 
					}else{
						if(handler != null) {
							handler.sendEmptyMessage(GET_SIGN_FAIL);
							handler = null;
						}
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "getSign - Error", new Object[0]);
				}
			}
			
			@Override
			public void onStart(RequestMsg rMsg) {}
		}).executeOnExecutor(DownTaskManager.executor);
	}
	
	/**获取签名**/
	private String getSignJson(){
		try {
			// A six-digit random number and the current time in ms go into both the body and the
			// value from getRequestEncryp, so the two must match.
			String rNumber = RandomUtils.getRandom(RandomUtils.NUMBERS, 6);
			long cTime = System.currentTimeMillis();
			
			/**30天有效**/
			long expired = 2592000L;
			
			String encryp = EncryptionUtils.getRequestEncryp(rNumber, cTime);
			
			// expired is 2,592,000 seconds, that is 30 days, the same span as loadkSign's local
			// refresh window.
			return String.format(WEB_GET_SIGN_JSON, 
					expired,
					UploadConfig.USERID,
					UploadConfig.APPID, 
					UploadConfig.BUCKET,
					cTime,
					rNumber,
					encryp);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getChannelMsgJSON - Error", new Object[0]);
		}
		return null;
	}
}
