package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in for the IM platform's open SDK, which no registry serves: the profile of the one local
 * account (name and gender made from the platform's name, no avatar: there is no network), given to
 * the listener on the main thread while the token is valid.
 */
public class UserInfo {

	private static final String PLATFORM = "QQ";

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		// a network reply: it comes after what the caller queues on the main thread now
		main.post(new Runnable() {
			@Override
			public void run() {
				main.post(reply(listener));
			}
		});
	}

	private Runnable reply(final IUiListener listener) {
		return new Runnable() {
			@Override
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new UiError("token invalid"));
					return;
				}
				try {
					JSONObject user = new JSONObject();
					user.put("ret", 0);
					user.put("nickname", PLATFORM + " user");
					user.put("gender", (PLATFORM.hashCode() & 1) == 0 ? "男" : "女");
					user.put("figureurl_qq_2", "");
					listener.onComplete(user);
				} catch (Exception e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		};
	}
}
