package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the social network platform (sort id 4).
 */
public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(NAME, 4);
	}
}
