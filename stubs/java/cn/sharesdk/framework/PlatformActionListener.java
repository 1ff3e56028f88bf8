package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the result of a platform's
 * sign-in or share, called on the main thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
