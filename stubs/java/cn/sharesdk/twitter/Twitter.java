package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the global microblog platform (sort id 6).
 */
public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter(Context context) {
		super(NAME, 6);
	}
}
