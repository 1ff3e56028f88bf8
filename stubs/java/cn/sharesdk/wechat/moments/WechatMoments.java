package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the chat app's moments platform (sort id 3).
 */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(NAME, 3);
	}
}
