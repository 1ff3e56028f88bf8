package cn.sharesdk.instagram;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the photo network platform (sort id 5).
 */
public class Instagram extends Platform {

	public static final String NAME = "Instagram";

	public Instagram(Context context) {
		super(NAME, 5);
	}
}
