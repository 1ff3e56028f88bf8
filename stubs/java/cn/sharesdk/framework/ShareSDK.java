package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the platforms by name.
 */
public class ShareSDK {

	/** null for a name no platform has. */
	public static Platform getPlatform(String name) {
		Platform[] all = { new Wechat(null), new WechatMoments(null), new SinaWeibo(null),
				new Facebook(null), new Instagram(null), new Twitter(null) };
		for (Platform platform : all) {
			if (platform.name.equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
