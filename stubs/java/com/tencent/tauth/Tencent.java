package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Stand-in for the IM platform's open SDK, which no registry serves. No client app and no network:
 * login shows the authorisation page (a dialog over the activity): allowed, it completes for the one
 * local account (open id made from the platform's name) with a new token; cancelled, it reports the
 * cancel. A share completes later on the main thread and, as the platform's share page does, returns
 * its result to the calling activity's onActivityResult (10103 QQ, 10104 Qzone), where
 * onActivityResultData / handleResultData hand it to the listener.
 */
public class Tencent {

	private static final String OPEN_ID = "local_qq";
	/** 90 days, in seconds. */
	private static final String EXPIRES_IN = "7776000";
	private static final int REQUEST_QQ_SHARE = 10103, REQUEST_QZONE_SHARE = 10104;
	/** The share's response, in the result's data. */
	private static final String KEY_RESPONSE = "key_response";

	private final QQToken token = new QQToken();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Sign in to this app with the account " + OPEN_ID + "?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						authorised(listener);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
		return 0;
	}

	private void authorised(IUiListener listener) {
		String accessToken = Long.toHexString(System.currentTimeMillis()) + OPEN_ID.hashCode();
		setOpenId(OPEN_ID);
		setAccessToken(accessToken, EXPIRES_IN);
		try {
			JSONObject auth = new JSONObject();
			auth.put("ret", 0);
			auth.put("openid", OPEN_ID);
			auth.put("access_token", accessToken);
			auth.put("expires_in", EXPIRES_IN);
			listener.onComplete(auth);
		} catch (Exception e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, null);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		shared(activity, REQUEST_QQ_SHARE);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shared(activity, REQUEST_QZONE_SHARE);
	}

	/** The share page closes with its response: the activity that started it gets the result. */
	private void shared(final Activity activity, final int requestCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, requestCode, Activity.RESULT_OK,
							new Intent().putExtra(KEY_RESPONSE, "{\"ret\":0}"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** A share's result: its response goes to the listener. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) && handleResultData(data, listener);
	}

	/** Hands the response to the listener once: it is taken out of the data. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null || !data.hasExtra(KEY_RESPONSE)) {
			return false;
		}
		String response = data.getStringExtra(KEY_RESPONSE);
		data.removeExtra(KEY_RESPONSE);
		try {
			listener.onComplete(new JSONObject(response));
		} catch (Exception e) {
			listener.onError(new UiError(e.getMessage()));
		}
		return true;
	}
}
