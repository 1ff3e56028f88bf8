/*
 * Puts QQ login through the Tencent SDK and WeChat and Sina Weibo login through ShareSDK behind
 * one enum singleton. The public methods logout, isValid, login and getUserInfo switch on the
 * validate type and delegate to the QQ or ShareSDK helpers; any other type does nothing, returns
 * false or returns null. The Tencent object is created lazily and shared, and the QQ helpers load
 * the saved token into it before checking the session. Login first checks validity and calls
 * onValid instead of starting authorization when the account is already valid.
 */
package com.dralenex.veepai.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 授权
 */
public enum AccountValidateUtils {
	//单例对象
	INSTANCE;
	
	//Log tag
	public static final String TAG = "AccountValidateUtil";
	
	//授权类型
	public static final int QQ_VALIDATE = 1002;//QQ 
	public static final int WECHAT_VALIDATE = 1003;//微信 
	public static final int SINA_WEIBO_VALIDATE = 1004;//新浪微博 
	/**
	 * No switch in this enum handles this value, so passing it takes the default branch.
	 */
	public static final int SINA_WEIBO_SHARE = 1005;//新浪微博登录分享
	
	//Tencent引用
	public Tencent mTencent = null;
	
	//调用过滤
	private void callFilter(Context mContext){
		if (mTencent == null) {
			initTencentObj(mContext);
		}
	}
	//获取QQ开放的对象
	public Tencent getTencent(Context mContext){
		callFilter(mContext);
		return mTencent;
	}
	
	//初始化Tencent对象
	private void initTencentObj(Context mContext){
		if (INSTANCE.mTencent == null) {
			mTencent = Tencent.createInstance(ShareConstant.appId, mContext);
		}//end if
	}
	//+++++++QQ
	//人物是否登录
	private boolean isQQValid(Context mContext){
		callFilter(mContext);
		//1、设置本地数据，用于拉去QQ判断
		boolean isThere = setQQValidData(mContext);
		//2、设效验
		boolean isValid = mTencent.isSessionValid();
		//3、存在无效的数据，过期了
		if(!isValid && isThere){SharePreferencesUtils.setQQAuthorMsg(mContext, null);}//end if
		return isValid;
	}
	//注销 QQ登录效验
	private void logoutQQ(Context mContext){
		try {
			SharePreferencesUtils.setQQAuthorMsg(mContext, null);
			mTencent.logout(mContext);
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG, "logoutQQ - Error", e);
		}//end catch
	}
	//登录QQ效验
	private void loginQQ(Activity mContext,String scope,AccountAuthorListener authorListener){
		try {
			// A null scope defaults to "all"; any other value is passed to the Tencent login
			// unchanged.
			if(scope==null){scope="all";}//end if
			if (!isQQValid(mContext)) {
				mTencent.login(mContext, scope,authorListener);
			} else {
				// With a valid session no login starts; the listener gets onValid with QQ_VALIDATE
				// and false instead.
				authorListener.onValid(QQ_VALIDATE,false);
			}//end else
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG, e.getMessage());
		}//end catch
	}
	//获取用户信息
	private void getQQUserInfo(Context mContext,IUiListener iUiListener){
		// Uses the token set on mTencent by the earlier validity check; the result arrives on the
		// listener, not as a return value.
		UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
		mInfo.getUserInfo(iUiListener);
	}
	/** 设置效验本地数据
	 * 
	 * @param mContext
	 * @param data 参数[openID, ACCESS_TOKEN, EXPIRES_IN]，不足3个时读取本地保存的数据
	 * @return true存在数据，否则false
	 */
	public boolean setQQValidData(Context mContext,String... data){
		String[] authorData = null;
		try {
			// Exactly three values are used as openId, access token and expiry; any other count
			// reads the saved values instead. For example, isQQValid passes none, and a call with
			// two values also ignores both.
			if (data.length!=3) {
				authorData = SharePreferencesUtils.getQQAuthorMsg(mContext);
			}else {
				authorData = data;
			}//end if
			if (authorData!=null) {
				// mTencent must already exist here; isQQValid ensures this through callFilter
				// before calling.
				mTencent.setOpenId(authorData[0]);
				mTencent.setAccessToken(authorData[1], authorData[2]);
			}//end if
		} catch (Exception e) {
			// Any failure, such as a saved array with fewer than three entries, makes the method
			// report no data.
			authorData = null;
		}//end catch
		return authorData!=null;
	}
	//+++++++ShareSDK
	//通过ShareSDK平台Api判断账号是否合法
	private boolean isShareSDKValid(Context mContext,int type){
		boolean isValid = false;
		try {
			Platform plat = null;  
			switch (type) {
			case WECHAT_VALIDATE://微信
				plat = new Wechat(mContext);
				break;
			case SINA_WEIBO_VALIDATE://新浪微博
				plat = new SinaWeibo(mContext);
				break;
			default:
				break;
			}//end switch
			// For a type other than WeChat or Weibo plat is still null here; the exception is
			// caught below and the method returns false.
			boolean bValid = plat.isAuthValid();// 是否有效  
			if(bValid){  
			    //获取平台数据DB  
			    PlatformDb platDB = plat.getDb();  
			    //通过DB获取各种数据  
			    String token_id = platDB.getUserId();  
			    // A valid auth flag alone is not enough; the stored user id must also be
			    // non-empty.
			    if(!TextUtils.isEmpty(token_id)){  
			        isValid = true;  
			    }//end if   
			}//end if
		}catch(Exception e){
			LogUtils.INSTANCE.d(TAG, "isShareSDKValid - Error", e);
		}//end catch
		return isValid;
	}
	//shareSDK用户注销
	private void logoutShareSDK(Context mContext,int type){
		try {
			Platform plat = null;  
			switch (type) {
			case WECHAT_VALIDATE://微信
				plat = new Wechat(mContext);
				break;
			case SINA_WEIBO_VALIDATE://新浪微博
				plat = new SinaWeibo(mContext);
				break;
			default:
				break;
			}//end switch
			plat.removeAccount();
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG, "logoutWeChat - Error", e);
		}//end catch
	}
	private void loginShareSDK(Activity mContext,int type,AccountAuthorListener authorListener){
		try {	
			if (!isShareSDKValid(mContext, type)) {
				Platform plat = null;
				switch (type) {
				case WECHAT_VALIDATE:// 微信
					plat = new Wechat(mContext);
					plat.SSOSetting(true);
					break;
				case SINA_WEIBO_VALIDATE:// 新浪微博
					plat = new SinaWeibo(mContext);
					plat.SSOSetting(true);
					break;
				default:
					break;
				}// end switch
				plat.setPlatformActionListener(authorListener);  
				// showUser(null) requests the current user's profile, and ShareSDK reports the
				// outcome through authorListener's PlatformActionListener callbacks.
				plat.showUser(null); 
			} else {
				authorListener.onValid(type,false);
			}//end else
		} catch (Exception e) {
			LogUtils.INSTANCE.d(TAG, e.getMessage());
		}//end catch
	}
	//获取用户信息
	private AuthourAccountVo getShareSDKUserInfo(Context mContext,int type){
		AuthourAccountVo aEntity = null;
		try {
			Platform plat = null;  
			switch (type) {
			case WECHAT_VALIDATE://微信
				plat = new Wechat(mContext);
				break;
			case SINA_WEIBO_VALIDATE://新浪微博
				plat = new SinaWeibo(mContext);
				break;
			default:
				break;
			}//end switch
			// Reads the platform's stored data; any exception yields null rather than a partly
			// filled object.
			PlatformDb pDb = plat.getDb();
			aEntity = new AuthourAccountVo();
			aEntity.aOpenId = pDb.getUserId();
			aEntity.aNickname = pDb.getUserName();
			aEntity.aFigureBig = pDb.getUserIcon();
			aEntity.aValidateType = type;
			String gender = pDb.getUserGender();
			// Only the exact string "f" marks the user as female; "m", null or anything else gives
			// false.
			aEntity.aGender = (gender!=null && gender.equals("f"))?true:false;
		}catch(Exception e){
			aEntity = null;
		}//end catch
		return aEntity;
	}
	
	//注销授权用户
	public void logout(Context mContext,int type){
		switch (type) {
		case QQ_VALIDATE:
			logoutQQ(mContext);
			break;
		case WECHAT_VALIDATE:
		case SINA_WEIBO_VALIDATE:
			logoutShareSDK(mContext,type);
			break;
		default:
			break;
		}//end switch
	}
	//判断是否登录
	public boolean isValid(Context mContext,int type){
		boolean isValid = false;
		switch (type) {
		case QQ_VALIDATE:
			isValid = isQQValid(mContext);
			break;
		case WECHAT_VALIDATE:
		case SINA_WEIBO_VALIDATE:
			isValid = isShareSDKValid(mContext,type);
			break;
		default:
			break;
		}//end switch
		return isValid;
	}
	//登录操作
	/**
	 * 
	 * @param mContext
	 * @param scope//授权所要获取的信息,QQ专用
	 * @param authorListener
	 * @param type
	 */
	public void login(Activity mContext,String scope,AccountAuthorListener authorListener,int type){
		switch (type) {
			case QQ_VALIDATE:
				loginQQ(mContext,scope,authorListener);
				break;
			case WECHAT_VALIDATE:
			case SINA_WEIBO_VALIDATE:
				loginShareSDK(mContext, type, authorListener);
				break;
			default:
				break;
		}//end switch
	}
	//获取登录用户信息
	/**
	 * 
	 * @param mContext
	 * @param type
	 * @param authorListener android中只有QQ是异步的，因此第三个参数用于QQ异步时,用作异步回调
	 * @return
	 */
	public AuthourAccountVo getUserInfo(Context mContext,int type,AccountAuthorListener authorListener) {
		AuthourAccountVo aEntity = null;
		try {
			// An invalid account returns null at once, with no listener call.
			if (!isValid(mContext, type)) {
				return null;
			}//end if
			switch (type) {
				case QQ_VALIDATE:
					// QQ info is requested asynchronously and delivered to authorListener, so this
					// method returns null for QQ even on success.
					getQQUserInfo(mContext, authorListener);
				break;
				case WECHAT_VALIDATE:
				case SINA_WEIBO_VALIDATE:
					// WeChat and Weibo info is read synchronously and returned, leaving
					// authorListener unused.
					aEntity = getShareSDKUserInfo(mContext, type);
					break;
				default:
					break;
			}// end switch
		} catch (Exception e) {}// end catch
		return aEntity;
	}
	
	/** 判断是否安装app
	 * 
	 * @param mContext
	 * @param type
	 * @return
	 */
	public boolean isInstallApp(Context mContext,int type){
		boolean isInstall = false;
		switch (type) {
		case QQ_VALIDATE:
			// QQ and Sina Weibo count as installed without a check; only WeChat is looked up, by
			// its share platform ID rather than WECHAT_VALIDATE. Any other type gives false.
			isInstall = true;//QQ不检测是否安装
			break;
		case WECHAT_VALIDATE:
			isInstall = ShareSingleton.INSTANCE.checkApp(mContext, ShareConstant.WECHAT_SHARE);
			break;
		case SINA_WEIBO_VALIDATE:
			isInstall = true;
			break;
		default:
			break;
};
		return isInstall;
	}
}
