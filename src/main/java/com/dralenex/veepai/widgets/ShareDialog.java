/*
 * Bottom sheet of share platforms. showDialog stores a ShareSwitchCallBack, an optional
 * VideoPlayer and a stop flag. A tap on a platform button resets that player when asked and then
 * passes the platform's ShareConstant id to the callback. PLATFORM_VIEWS and PLATFORMS pair
 * buttons with ids by index. setPlatformLimit is a separate helper that shortens a title to a
 * length read from a string resource.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.ShareSwitchCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;

/**
 * 选择分享平台的底部Dialog：点击平台回调 ShareSwitchCallBack.shareCallBack(平台ID)
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/** 平台按钮与平台ID（ShareConstant）一一对应 */
	private static final int[] PLATFORM_VIEWS = { R.id.ds_wechat_linear, R.id.ds_moments_linear, R.id.ds_sina_linear,
			R.id.ds_qq_linear, R.id.ds_qzone_linear, R.id.ds_facebook_linear, R.id.ds_instagram_linear,
			R.id.ds_twitter_linear };
	private static final int[] PLATFORMS = { ShareConstant.WECHAT_SHARE, ShareConstant.MOMENTS_SHARE,
			ShareConstant.SINA_WEIBO_SHARE, ShareConstant.QQ_SHARE, ShareConstant.QZONE_SHARE,
			ShareConstant.FACEBOOK_SHARE, ShareConstant.INSTAGRAM_SHARE, ShareConstant.TWITTER_SHARE };

	private Context mContext;
	private ShareSwitchCallBack ssCallBack;
	/**
	 * Kept from the last showDialog call; it is null when the sheet is opened through the
	 * two-argument overload.
	 */
	private VideoPlayer mVideoPlayer;
	private boolean isStopPlay;

	@SuppressWarnings("deprecation")
	public ShareDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		// The fullscreen flag keeps the status bar hidden while the sheet is up.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.dialog_share);
		this.mContext = context;
		for (int id : PLATFORM_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		final Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.3f;
			// The width is taken as element 0 of getScreenWidthHeight.
			lParams.width = ScreenUtils.getScreenWidthHeight(context)[0];
			lParams.x = 0;
			lParams.gravity = Gravity.BOTTOM;
			window.setAttributes(lParams);
		} catch(Exception e) { }
		// Unlike the other sheets here, a tap outside cancels this one.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// The player is reset before the callback runs, and the dialog itself is not closed here.
		for (int i = 0; i < PLATFORM_VIEWS.length; i++) {
			if (v.getId() == PLATFORM_VIEWS[i]) {
				// 分享内容时停止正在播放的视频
				if (isStopPlay && mVideoPlayer != null) {
					mVideoPlayer.setPlayReset();
				}
				if (ssCallBack != null) {
					ssCallBack.shareCallBack(PLATFORMS[i]);
				}
				break;
			}
		}
	}

	public void cancelDialog() {
		if (isShowing())
			cancel();
	}

	/**
	 * @param isStopPlay 选择平台后是否停止 player 的播放
	 */
	public void showDialog(ShareSwitchCallBack ssCallBack, VideoPlayer player, boolean isStopPlay) {
		this.ssCallBack = ssCallBack;
		this.mVideoPlayer = player;
		this.isStopPlay = isStopPlay;
		show();
	}

	public void showDialog(ShareSwitchCallBack ssCallBack, boolean isStopPlay) {
		showDialog(ssCallBack, null, isStopPlay);
	}

	/**
	 * 按平台的字数上限截短标题
	 */
	public String setPlatformLimit(int platform, String title) {
		// Only these four platforms have a limit; any other id returns the title unchanged.
		int limitId;
		switch (platform) {
		case ShareConstant.SINA_WEIBO_SHARE:
			limitId = R.string.platform_tlimit_sina;
			break;
		case ShareConstant.QQ_SHARE:
			limitId = R.string.platform_tlimit_qq;
			break;
		case ShareConstant.QZONE_SHARE:
			limitId = R.string.platform_tlimit_qzone;
			break;
		case ShareConstant.FACEBOOK_SHARE:
			limitId = R.string.platform_tlimit_facebook;
			break;
		default:
			return title;
		}
		// The limit is kept as a decimal string resource and parsed on every call.
		int limit = Integer.parseInt(mContext.getString(limitId));
		// The count is in code points, so a character stored as a surrogate pair counts once and
		// is never split; a limit of 3 keeps the first 3 code points even when one of them takes
		// two chars.
		if (title.codePointCount(0, title.length()) <= limit) {
			return title;
		}
		return title.substring(0, title.offsetByCodePoints(0, limit));
	}
}
