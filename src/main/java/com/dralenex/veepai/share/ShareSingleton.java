/*
 * Prepares and dispatches a share request for one platform code. executeShare first normalises the
 * message in place with handleShareMsg, which sets a default link, default image URL and default
 * title and text, then branches by platform code. Some codes are checked for an installed client
 * first. The ShareSDK codes go through shareOp, which picks a content type from the mode, builds
 * ShareParams in retShareObject and calls Platform.share with a ShareSdkCallBack. The two QQ codes
 * only get a Bundle built for the caller to send. Results come back as ShareResult status codes,
 * with 200 meaning ready or started.
 */
package com.dralenex.veepai.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  enum ShareSingleton {

	INSTANCE;

	private final String TAG = "ShareSingleton";
	/**
	 * Shared by every share because the enum has one instance: each executeShare call replaces it,
	 * and every ShareSdkCallBack reads it when the SDK reports back, so outcomes reach whichever
	 * listener was stored most recently.
	 */
	private IShareCallBack iShareCallBack;

	/**
	 * The listener must be stored before dispatch, because the SDK callbacks read it.
	 * handleShareMsg runs first, so every branch sees the defaulted title, text and URLs. An
	 * unlisted platform code returns null rather than a ShareResult.
	 */
	public ShareResult executeShare(Context mContext, ShareMsgVo sMsgVo, IShareCallBack iShareCallBack) {
		this.iShareCallBack = iShareCallBack;
		handleShareMsg(mContext, sMsgVo);

		ShareResult sResult = null;
		switch (sMsgVo.sPlatform) {
		case 50001: // 微信好友
		case 50002: // 微信朋友圈
		case 50007: // Instagram
			// These three codes need a local client app; when it is missing, checkApp has already
			// shown a toast and the caller gets -301 without any SDK call.
			if (checkApp(mContext, sMsgVo.sPlatform)) {
				sResult = executeShareSDK(sMsgVo, new ShareSdkCallBack(mContext, sMsgVo));
			} else {
				// 未安装客户端
				sResult = new ShareResult(-301);
			}
			break;
		case 50008: // Twitter
		case 50006: // Facebook
		case 50003: // 新浪微博
			// No installed-app check for these codes; the SDK is called directly.
			sResult = executeShareSDK(sMsgVo, new ShareSdkCallBack(mContext, sMsgVo));
			break;
		case 50004: // QQ好友
		case 50005: // QQ空间
			// Nothing is sent here: the result carries a Bundle that the caller must pass on to
			// the QQ share API itself.
			sResult = executeShareQQorZone(sMsgVo);
			break;
		default:
			break;
		}

		return sResult;
	}

	/**
	 * 分享给QQ好友、QQ空间
	 * 
	 * @param sMsgVo
	 * @return
	 */
	protected ShareResult executeShareQQorZone(ShareMsgVo sMsgVo) {
		// Starts at -100 and becomes 200 with the bundle attached once getQQZoneShareBundle
		// returns one.
		ShareResult sResult = new ShareResult(-100);
		Bundle bundle = getQQZoneShareBundle(sMsgVo);
		if (bundle != null) {
			sResult.sResult = 200;
			sResult.sBundle = bundle;
		}
		return sResult;
	}

	/**
	 * 执行分享
	 * 
	 * @param sMsgVo
	 */
	protected ShareResult executeShareSDK(ShareMsgVo sMsgVo, ShareSdkCallBack shareOpCallBack) {
		// 分享操作
		return shareOp(sMsgVo, shareOpCallBack);
	}

	/**
	 * 分享操作-委托者
	 * 
	 * @param sMsgVo
	 * @param shareOpCallBack
	 * @return
	 */
	protected ShareResult shareOp(ShareMsgVo sMsgVo, ShareSdkCallBack shareOpCallBack) {
		ShareResult sResult = null;
		// The mode decides weChatATShareType, which retShareObject then uses to choose the
		// ShareParams share type for the two WeChat codes. For example, mode 30002 sets 55001,
		// which later becomes share type 6 with the link as URL. Any other mode leaves sResult
		// null.
		switch (sMsgVo.sMode) {
		case 30001: // 一张图片分享
			sMsgVo.weChatATShareType = 55000;
			sResult = shareImage(sMsgVo, shareOpCallBack);
			break;
		case 30002: // 一个视频分享
			sMsgVo.weChatATShareType = 55001;
			sResult = shareVideo(sMsgVo, shareOpCallBack);
			break;
		case 30004:// 多个视频分享
		case 30003: // 多张图片分享
			// For the multi-item modes, a message that arrives with type 0 gets -1, which matches
			// no case in retShareObject, so no share type is set. Any other incoming value is
			// forced to 55002, a web page share.
			if (sMsgVo.weChatATShareType == 0) {
				sMsgVo.weChatATShareType = -1;
			} else {
				sMsgVo.weChatATShareType = 55002;
			}
			sResult = shareFiles(sMsgVo, shareOpCallBack);
			break;
		}

		if (sResult != null) {
			// SDK shares never hand a Bundle back to the caller; only the QQ path does.
			sResult.sBundle = null;
		}
		return sResult;
	}

	/**
	 * 分享一张图片
	 * 
	 * @param sMsgVo
	 * @param shareOpCallBack
	 * @return
	 */
	protected ShareResult shareImage(ShareMsgVo sMsgVo, ShareSdkCallBack shareOpCallBack) {
		// 构造返回值
		ShareResult sResult = retShareObject(sMsgVo);

		// Only a message that passed judgeShareMsg is sent. The platform instance is kept on the
		// result so the caller can use it after the asynchronous share has started.
		if (sResult.sResult == 200) {
			// 执行分享操作
			Platform.ShareParams sParams = sResult.sParams;

			// 获得分享平台实例
			Platform platform = retPlatformObject(sMsgVo.sPlatform);
			// An unmapped platform code leaves the status at -100 and shares nothing.
			if (platform != null) {
				sResult.sPlatform = platform;

				// 配置回调函数
				platform.setPlatformActionListener(shareOpCallBack);

				// 分享操作正式执行
				platform.share(sParams);
			} else {
				sResult.sResult = -100;
			}
		}

		return sResult;
	}

	/**
	 * 分享视频
	 * 
	 * @param sMsgVo
	 * @param shareOpCallBack
	 * @return
	 */
	protected ShareResult shareVideo(ShareMsgVo sMsgVo, ShareSdkCallBack shareOpCallBack) {
		// 构造返回值
		ShareResult sResult = retShareObject(sMsgVo);

		if (sResult.sResult == 200) {
			// 执行分享操作
			Platform.ShareParams sParams = sResult.sParams;

			// 获得分享平台实例
			Platform platform = retPlatformObject(sMsgVo.sPlatform);
			if (platform != null) {
				sResult.sPlatform = platform;

				// 配置回调函数
				platform.setPlatformActionListener(shareOpCallBack);

				// 分享操作正式执行
				platform.share(sParams);
			} else {
				sResult.sResult = -100;
			}
		}

		return sResult;
	}

	/**
	 * 分享多个文件
	 * 
	 * @param sMsgVo
	 * @param shareOpCallBack
	 * @return
	 */
	protected ShareResult shareFiles(ShareMsgVo sMsgVo, PlatformActionListener shareOpCallBack) {
		// 构造返回值
		ShareResult sResult = retShareObject(sMsgVo);

		// Same flow as shareImage and shareVideo; the difference in content comes entirely from
		// the fields retShareObject set for the mode.
		if (sResult.sResult == 200) {
			// 执行分享操作
			Platform.ShareParams sParams = sResult.sParams;

			// 获得分享平台实例
			Platform platform = retPlatformObject(sMsgVo.sPlatform);
			if (platform != null) {
				sResult.sPlatform = platform;

				// 配置回调函数
				platform.setPlatformActionListener(shareOpCallBack);

				// 分享操作正式执行
				platform.share(sParams);
			} else {
				sResult.sResult = -100;
			}
		}

		return sResult;
	}

	/**
	 * 生成分享类。注意之间的差异
	 * 
	 * @param sMsgVo
	 * @return
	 */
	protected ShareResult retShareObject(ShareMsgVo sMsgVo) {
		// Status comes from judgeShareMsg, and ShareParams is built only on 200, so a failed check
		// returns a result whose sParams is null.
		ShareResult sResult = new ShareResult();
		sResult.sResult = judgeShareMsg(sMsgVo);
		if (sResult.sResult == 200) {
			Platform.ShareParams sParams = new Platform.ShareParams();
			switch (sMsgVo.sPlatform) {
			case 50001:
			case 50002:
				// A type of -1, set by shareOp for multi-item modes, falls to default: no share
				// type or URL is set, only text, title and image.
				switch (sMsgVo.weChatATShareType) {
				case 55000: // 图片
					sParams.setShareType(2);
					break;
				case 55001: // 视频
					sParams.setShareType(6);
					sParams.setUrl(sMsgVo.sTitleUrl);
					break;
				case 55002: // 网页
					sParams.setShareType(4);
					sParams.setUrl(sMsgVo.sTitleUrl);
					break;
				default:

					break;
				}
				// Text, title and local image are set for both WeChat codes whatever the share
				// type.
				sParams.setText(sMsgVo.sText);
				sParams.setTitle(sMsgVo.sTitle);
				sParams.setImagePath(sMsgVo.sImagePath);
				break;
			case 50003:
				sParams.setText(sMsgVo.sText);
				sParams.setImagePath(sMsgVo.sImagePath);


				// For video and multi-item modes the link is appended to the text with
				// tab-dash-tab separators; image-only shares send the text unchanged.
				switch (sMsgVo.sMode) {
				case 30002:
				case 30004:
				case 30003:
					sParams.setText(sMsgVo.sText + "\t-\t" + sMsgVo.sTitleUrl);
					break;

				default:
					break;
				}

				break;
			case 50006:
				sParams.setText(sMsgVo.sText);
				// Video and multi-item modes send a network image URL plus the link in the text.
				// Other modes attach the local image file instead.
				switch (sMsgVo.sMode) {
				case 30002:
				case 30004:
				case 30003:
					sParams.setText(sMsgVo.sText + "\t\t" + sMsgVo.sTitleUrl);
					sParams.setImageUrl(sMsgVo.sImageUrl);
					break;
				default:
					sParams.setImagePath(sMsgVo.sImagePath);
					break;
				}
				break;
			case 50007:
				sParams.setText(sMsgVo.sText);
				sParams.setImagePath(sMsgVo.sImagePath);

				switch (sMsgVo.sMode) {
				case 30002:
				case 30004:
				case 30003:
					sParams.setText(sMsgVo.sText + "\t\t" + sMsgVo.sTitleUrl);
					break;
				default:

					break;
				}
				break;
			case 50008:
				sParams.setText(sMsgVo.sText);
				sParams.setImagePath(sMsgVo.sImagePath);

				switch (sMsgVo.sMode) {
				case 30002:
				case 30004:
				case 30003:
					sParams.setText(sMsgVo.sText + "\t\t" + sMsgVo.sTitleUrl);
					break;
				default:

					break;
				}
				break;
			}

			sResult.sParams = sParams;
		}
		return sResult;
	}

	/**
	 * 注销平台已登录的账号
	 * 
	 * @param mContext
	 * @param sPlatform
	 */
	public void logout(Context mContext, int sPlatform) {
		// 分享平台实例
		Platform platform = sPlatform == ShareConstant.FACEBOOK_SHARE ? ShareSDK.getPlatform(Facebook.NAME) : retPlatformObject(sPlatform);
		// The account is removed only while its authorization is still valid; any SDK exception is
		// logged and swallowed, so logout never throws.
		if (platform != null) {
			try {
				if (platform.isAuthValid()) {
					platform.removeAccount(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.INSTANCE.e(TAG, e, "logout - Error");
			}
		}
	}

	/**
	 * 获得分享平台实例
	 * 
	 * @param sPlatform
	 * @return
	 */
	protected Platform retPlatformObject(int sPlatform) {
		// Returns null for any code not listed, including the two QQ codes, which the callers
		// treat as failure (-100).
		Platform platform = null;
		switch (sPlatform) {
		case 50001:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case 50002:
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case 50003:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		case 50006:
			platform = ShareSDK.getPlatform(Facebook.NAME);
			// Every Facebook lookup here also starts an authorize with the configured
			// permissions; logout looks the platform up directly.
			platform.authorize(ShareConstant.FACEBOOK_PERMISSIONS);
			break;
		case 50007:
			platform = ShareSDK.getPlatform(Instagram.NAME);
			break;
		case 50008:
			platform = ShareSDK.getPlatform(Twitter.NAME);
			break;
		}
		return platform;
	}

	/**
	 * 检查分享信息的合法性。并返回相应的提示代码
	 * 
	 * @param sMsgVo
	 * @return
	 */
	protected int judgeShareMsg(ShareMsgVo sMsgVo) {
		// Checks only that a message exists (-102 if not) and that its platform code is non-zero
		// (-100); content fields are not checked.
		int ret = 200;
		if (sMsgVo == null) {
			ret = -102;
		} else {
			if (sMsgVo.sPlatform == 0) {
				ret = -100;
			}
		}
		return ret;
	}

	/**
	 * 获得Bundle对象
	 * 
	 * @param sMsgVo
	 * @return
	 */
	protected Bundle getQQZoneShareBundle(ShareMsgVo sMsgVo) {
		// Keys are the plain strings the QQ share API reads; the Bundle is always newly built,
		// never null.
		Bundle bundle = new Bundle();

		bundle.putString("targetUrl",
				sMsgVo.sTitleUrl);
		bundle.putString("title", sMsgVo.sTitle);
		bundle.putString("summary", sMsgVo.sText);
		bundle.putString("appName",
				"IPai" + ShareConstant.appId);
		// Putting the same key again replaces the earlier value, so the bundle ends up with the
		// plain name.
		bundle.putString("appName",
				"IPai");
		// Request type 1 is the default; only an image share to code 50004 replaces it with 5.
		bundle.putInt("req_type",
				1);
		// Image data is added only for modes 30001 and 30002. Code 50004 gets a local file path,
		// and 50005 gets a list of network URLs. Modes 30003 and 30004 carry no image key.
		switch (sMsgVo.sMode) {
		case 30002:
			switch (sMsgVo.sPlatform) {
			case 50004:
				bundle.putString("imageLocalUrl",
						sMsgVo.sImagePath);
				break;
			case 50005:
				bundle.putStringArrayList("imageUrl",
						getQZoneShareUrl(sMsgVo.sImageUrl));
				break;
			}
			break;
		case 30001:
			switch (sMsgVo.sPlatform) {
			case 50004:
				bundle.putString("imageLocalUrl",
						sMsgVo.sImagePath);
				// 纯图片分享
				bundle.putInt("req_type",
						5);
				break;
			case 50005:
				bundle.putStringArrayList("imageUrl",
						getQZoneShareUrl(sMsgVo.sImageUrl));
				break;
			}
			break;
		}
		return bundle;
	}

	/**
	 * 处理分享信息
	 * 
	 * @param mContext
	 * @param sMsgVo
	 */
	protected void handleShareMsg(Context mContext, ShareMsgVo sMsgVo) {
		// Mutates sMsgVo in place. The locals sTitle and sText track whether a value counts as
		// missing: null or empty becomes null, and the mode switch at the end fills missing ones
		// from string resources. sText is only nulled for code 50003, so elsewhere an empty text
		// stays empty.
		String sTitle = sMsgVo.sTitle;
		String sText = sMsgVo.sText;
		String sImageUrl = sMsgVo.sImageUrl;
		// Keeps only the first comma-separated link. For example "a,b" becomes "a".
		sMsgVo.sTitleUrl = getTitleUrl(sMsgVo.sTitleUrl);

		if (sImageUrl == null) {
			sMsgVo.sImageUrl = "http://files.share-cdn.example/ipai_logo.png";
		}

		if (sMsgVo.sTitleUrl == null) {
			sMsgVo.sTitleUrl = "http://www.product-site.example/";
		}

		switch (sMsgVo.sPlatform) {
		case 50004:
			if (isStrNull(sTitle, true)) {
				sTitle = null;
			}
			break;
		case 50005:
			if (isStrNull(sTitle, true)) {
				sTitle = null;
			}
			break;
		case 50002:
			if (isStrNull(sTitle, true)) {
				sTitle = null;
			} else {
				// Non-empty titles for 50002 get a suffix, e.g. "Trip" becomes "Trip--" followed
				// by the shareVideo string.
				sMsgVo.sTitle = sTitle + "--" + mContext.getString(R.string.shareVideo);
			}
			break;
		case 50001:
			if (isStrNull(sTitle, true)) {
				sTitle = null;
			}
			break;
		case 50003:
			if (isStrNull(sTitle, true)) {
				sTitle = null;
			}

			// For 50003 the body text is replaced by the title. With title "" both locals become
			// null, so mode 30001 then sets text and title to the sharePic string.
			sMsgVo.sText = sTitle;
			sText = sMsgVo.sText;
			if (isStrNull(sText, true)) {
				sText = null;
			}
			break;

		}

		// A default is written only when the local is null, so a title that was changed above for
		// 50002 is kept.
		switch (sMsgVo.sMode) {
		case 30001:
			if (sText == null) {
				sMsgVo.sText = mContext.getString(R.string.sharePic);
			}
			if (sTitle == null) {
				sMsgVo.sTitle = mContext.getString(R.string.sharePic);
			}
			break;
		case 30002:
			if (sText == null) {
				sMsgVo.sText = mContext.getString(R.string.shareVideo);
			}
			if (sTitle == null) {
				sMsgVo.sTitle = mContext.getString(R.string.shareVideo);
			}
			break;
		case 30003:
			if (sText == null) {
				sMsgVo.sText = mContext.getString(R.string.shareMorePic);
			}
			if (sTitle == null) {
				sMsgVo.sTitle = mContext.getString(R.string.shareMorePic);
			}
			break;
		case 30004:
			if (sText == null) {
				sMsgVo.sText = mContext.getString(R.string.shareMoreVideo);
			}
			if (sTitle == null) {
				sMsgVo.sTitle = mContext.getString(R.string.shareMoreVideo);
			}
			break;
		}
	}

	private boolean isStrNull(String str, boolean isLength) {
		// With isLength false only null counts as empty; every call here passes true, so "" also
		// counts.
		if (str == null || (isLength && str.length() == 0)) {
			return true;
		}

		return false;
	}

	/**
	 * QZone分享支持多个图片；
	 * 
	 * @param sUrl
	 * @return
	 */
	private ArrayList<String> getQZoneShareUrl(String sUrl) {
		// Splits a comma-separated list into separate URLs, e.g. "a,b" gives [a, b].
		ArrayList<String> listUrl = new ArrayList<String>();
		try {
			String[] urls = sUrl.split(",");
			int count = urls.length;
			if (count == 0) {
				listUrl.add(sUrl);
			} else {
				for (int i = 0; i < count; i++) {
					listUrl.add(urls[i]);
				}
			}
		} catch (Exception e) {
			// On any failure, such as a null input, the list falls back to the single raw value.
			listUrl.clear();
			listUrl.add(sUrl);
			LogUtils.INSTANCE.e(TAG, e, "getQZoneShareUrl - Error");
		}
		return listUrl;
	}

	/**
	 * 处理URL
	 * 
	 * @param sUrl
	 * @return
	 */
	private String getTitleUrl(String sUrl) {
		// Returns the part before the first comma, or null for null input or on an exception,
		// which handleShareMsg then replaces with its default link.
		String szRet = null;
		try {
			if (sUrl != null) {
				String[] urls = sUrl.split(",");
				int count = urls.length;
				// split drops trailing empty strings, so only inputs made entirely of commas reach
				// this branch. For example ",," yields an empty array and returns ",".
				if (count == 0) {
					if (sUrl.endsWith(",")) {
						sUrl = sUrl.substring(0, sUrl.length() - 1);
					}
					szRet = sUrl;
				} else {
					szRet = urls[0];
				}
			}
		} catch (Exception e) {
			szRet = null;
			LogUtils.INSTANCE.e(TAG, e, "getTitleUrl - Error");
		}
		return szRet;
	}

	/**
	 * An inner, non-static class, so each instance reads the enum's current iShareCallBack field.
	 * Its fields tie each SDK event to the message it came from.
	 */
	class ShareSdkCallBack implements PlatformActionListener {
		protected Context mContext;
		protected ShareMsgVo sMsgVo;

		private ShareSdkCallBack(Context mContext, ShareMsgVo sMsgVo) {
			this.mContext = mContext;
			this.sMsgVo = sMsgVo;
		}

		public void onError(Platform platform, int action, Throwable t) {
			// Only the Throwable's message is passed on, not the Throwable itself.
			iShareCallBack.onError(sMsgVo.sPlatform, t.getMessage(), sMsgVo);
		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			iShareCallBack.onComplete(sMsgVo.sPlatform, sMsgVo);
		}

		public void onCancel(Platform platform, int action) {
			iShareCallBack.onCancel(sMsgVo.sPlatform);
		}
	}

	/**
	 * 检查是否有客户端
	 * 
	 * @param mContext
	 * @param sPlatform
	 * @return
	 */
	public boolean checkApp(Context mContext, int sPlatform) {
		// Only the three client-dependent codes are looked up; any other code returns false. A
		// missing client or a failed lookup also gives false, and the toast is shown only when the
		// lookup completed and found nothing.
		boolean result = false;
		switch (sPlatform) {
		case 50002:
		case 50001:
			try {
				result = getAllApps(mContext, "com.tencent.mm");
				if(!result){
					ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
				}
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "checkApp - Error");
			}
			break;
		case 50007:
			try {
				result = getAllApps(mContext, "com.instagram.android");
				if(!result){
					ToastUtils.showToast(mContext, R.string.ssdk_instagram_client_inavailable);
				}
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "checkApp - Error");
			}
			break;
		}
		return result;
	}

	/**
	 * 判断是否存在相应客户端
	 * 
	 * @param context
	 * @param pName
	 * @return
	 */
	public boolean getAllApps(Context context, String pName) {
		boolean isFound = false;
		// A linear, case-insensitive scan over every installed package; the flags value 0 asks for
		// no extra package details.
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packlist = pManager.getInstalledPackages(0);
		for (int i = 0; i < packlist.size(); i++) {
			PackageInfo pak = (PackageInfo) packlist.get(i);
			if (pak.packageName.equalsIgnoreCase(pName)) {
				isFound = true;
				break;
			}
		}

		return isFound;
	}

	public void printShareLog(String TAG, ShareMsgVo sMsgVo, int sResult, int sMode, int platform) {
		// Debug aid only: gathers the message fields and the given status, mode and platform into
		// one log line.
		String sLocalPath = "\n分享图片地址(本地)：" + sMsgVo.sImagePath;
		String sNetPath = "\n分享图片地址(网络)：" + sMsgVo.sImageUrl;
		String sContent = "\n分享内容：" + sMsgVo.sText;
		String sTitleText = "\n分享标题：" + sMsgVo.sTitle;
		String sTitleClickPath = "\n分享标题点击路径：" + sMsgVo.sTitleUrl;
		String sModeText = "\n分享模式：" + sMode;
		String sPlatformText = "\n分享平台：" + platform;

		// The message fields are passed as a format argument, so they are logged as they are.
		LogUtils.INSTANCE.d(TAG,
				String.format("分享前操作状态值(200为成功)：%d%s", sResult, sLocalPath + sNetPath + sContent
						+ sTitleText + sTitleClickPath + sModeText + sPlatformText));
	}

}
