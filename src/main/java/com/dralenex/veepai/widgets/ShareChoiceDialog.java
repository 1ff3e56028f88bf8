/*
 * Bottom sheet where the user writes a share message with optional emoji, picks one target
 * platform and sets the dsc_vpai_cbox box. It is opened through showDialog, which records the
 * callback, works out which platforms can take the content, resets every input and selects
 * VEEPAI_SHARE. Three parallel arrays link each platform button, its icon and its ShareConstant id
 * by index. onClick maps a tapped button to its id through that index, and selectPlatform dims the
 * icons. Confirm only calls onSureClick, and the caller then reads the choices through the
 * getters.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.emoji.EmojiCallBack;
import com.dralenex.veepai.emoji.EmojiControl;
import com.dralenex.veepai.emoji.EmojiEditText;
import com.dralenex.veepai.emoji.EmojiVo;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ToastUtils;

/**
 * 分享到…的底部Dialog：分享语（可加表情）、分享平台、是否同时分享到V派；
 * 确定后调用者通过 getXxx 读取选择
 */
public class ShareChoiceDialog extends Dialog implements View.OnClickListener, EmojiCallBack {

	/** 平台按钮、图标与平台ID（ShareConstant）一一对应 */
	private static final int[] PLATFORM_VIEWS = { R.id.dsc_vpai_linear, R.id.dsc_wechat_linear,
			R.id.dsc_moments_linear, R.id.dsc_sina_linear, R.id.dsc_qq_linear, R.id.dsc_qzone_linear,
			R.id.dsc_facebook_linear, R.id.dsc_instagram_linear, R.id.dsc_twitter_linear };
	/**
	 * Must keep the same length and order as PLATFORM_VIEWS and PLATFORMS, because all three are
	 * read with the same index i.
	 */
	private static final int[] PLATFORM_ICONS = { R.id.dsc_vpai_igview, R.id.dsc_wechat_igview,
			R.id.dsc_moments_igview, R.id.dsc_sina_igview, R.id.dsc_qq_igview, R.id.dsc_qzone_igview,
			R.id.dsc_facebook_igview, R.id.dsc_instagram_igview, R.id.dsc_twitter_igview };
	private static final int[] PLATFORMS = { ShareConstant.VEEPAI_SHARE, ShareConstant.WECHAT_SHARE,
			ShareConstant.MOMENTS_SHARE, ShareConstant.SINA_WEIBO_SHARE, ShareConstant.QQ_SHARE,
			ShareConstant.QZONE_SHARE, ShareConstant.FACEBOOK_SHARE, ShareConstant.INSTAGRAM_SHARE,
			ShareConstant.TWITTER_SHARE };

	private Context mContext;
	private EmojiEditText dsc_content_edit;
	private ImageView dsc_emoji_igview;
	private LinearLayout dsc_emoji_linear;
	private CheckBox dsc_vpai_cbox;
	private EmojiControl emojiControl;
	private DialogCallBack dCallBack;

	/** 选中的平台 */
	private int sPlatform = ShareConstant.VEEPAI_SHARE;
	/** 各平台是否支持要分享的内容 */
	private boolean[] isSupports = new boolean[PLATFORMS.length];

	public ShareChoiceDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogOperate);
		this.mContext = context;
		setContentView(R.layout.dialog_share_choice);
		dsc_content_edit = (EmojiEditText) findViewById(R.id.dsc_content_edit);
		dsc_emoji_igview = (ImageView) findViewById(R.id.dsc_emoji_igview);
		dsc_emoji_linear = (LinearLayout) findViewById(R.id.dsc_emoji_linear);
		dsc_vpai_cbox = (CheckBox) findViewById(R.id.dsc_vpai_cbox);
		for (int id : PLATFORM_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		dsc_emoji_igview.setOnClickListener(this);
		dsc_content_edit.setOnClickListener(this);
		findViewById(R.id.dsc_confirm_btn).setOnClickListener(this);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		emojiControl = new EmojiControl(mContext);
		emojiControl.setView(window.getDecorView());
		emojiControl.setEmojiCallBack(this);
		// Outside taps don't cancel, so the sheet ends only through back or through whatever the
		// callback does.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm leaves the dialog open; the callback decides what happens next and can call
		// cancelDialog.
		case R.id.dsc_confirm_btn:
			if (dCallBack != null) {
				dCallBack.onSureClick();
			}
			break;
		case R.id.dsc_emoji_igview:
			// 表情栏与键盘只显示一个
			if (dsc_emoji_linear.getVisibility() == View.GONE) {
				dsc_emoji_linear.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeybord(dsc_content_edit, mContext);
			} else {
				dsc_emoji_linear.setVisibility(View.GONE);
				KeyBoardUtils.openKeybord(dsc_content_edit, mContext);
			}
			break;
		// A tap on the field brings the keyboard back, so the emoji panel is hidden to keep only
		// one of the two showing.
		case R.id.dsc_content_edit:
			dsc_emoji_linear.setVisibility(View.GONE);
			break;
		default:
			// Any other id is a platform button; its index picks the platform id, and an
			// unsupported platform only shows a toast and keeps the current choice.
			for (int i = 0; i < PLATFORM_VIEWS.length; i++) {
				if (v.getId() == PLATFORM_VIEWS[i]) {
					if (isSupports[i]) {
						selectPlatform(PLATFORMS[i]);
					} else {
						ToastUtils.showToast(mContext, R.string.share_platform_issupport);
					}
				}
			}
			break;
		}
	}

	@Override
	public void clickEmoji(EmojiVo emojiVo) {
		// Non-delete keys insert at the cursor, or append when there is no selection (-1) or the
		// cursor is at the end, e.g. index 3 in a 3-char text appends.
		if (emojiVo.isDeleteBtn) {
			emojiControl.backspace(dsc_content_edit);
		} else {
			int index = dsc_content_edit.getSelectionStart();
			Editable edit = dsc_content_edit.getEditableText();
			if (index < 0 || index >= edit.length()) {
				edit.append(emojiVo.sEmoji);
			} else {
				edit.insert(index, emojiVo.sEmoji);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling cancels the dialog when it is cancelable, and onCancelClick is
		// called after that.
		super.onBackPressed();
		if (dCallBack != null) {
			dCallBack.onCancelClick();
		}
	}

	/** 选中平台高亮，不支持的平台变淡 */
	private void selectPlatform(int platform) {
		this.sPlatform = platform;
		for (int i = 0; i < PLATFORMS.length; i++) {
			// Alpha per icon is 0.15 when unsupported, 1 for the chosen platform and 0.4 for the
			// rest, e.g. after showDialog(cb, 2, true) the INSTAGRAM_SHARE icon gets 0.15.
			float alpha = !isSupports[i] ? 0.15f : (PLATFORMS[i] == platform ? 1f : 0.4f);
			findViewById(PLATFORM_ICONS[i]).setAlpha(alpha);
		}
	}

	public void showDialog(DialogCallBack dCallBack, boolean isImage) {
		showDialog(dCallBack, 1, isImage);
	}

	/**
	 * @param count 要分享的数目（1~9）
	 * @param isImage 图片为true，视频、直播为false
	 */
	public void showDialog(DialogCallBack dCallBack, int count, boolean isImage) {
		this.dCallBack = dCallBack;
		// Every platform accepts the content except INSTAGRAM_SHARE, which needs isImage and count
		// 1; a video gives false, and so do two images.
		for (int i = 0; i < PLATFORMS.length; i++) {
			// Instagram只能分享一张图片
			isSupports[i] = PLATFORMS[i] != ShareConstant.INSTAGRAM_SHARE || (isImage && count == 1);
		}
		// Every opening resets the platform, text, checkbox and emoji panel, so nothing from the
		// last use carries over.
		selectPlatform(ShareConstant.VEEPAI_SHARE);
		dsc_content_edit.setText("");
		dsc_vpai_cbox.setChecked(false);
		dsc_emoji_linear.setVisibility(View.GONE);
		show();
	}

	/**
	 * Cancels only while showing, but hides the keyboard in either case.
	 */
	public void cancelDialog() {
		if (isShowing()) {
			cancel();
		}
		KeyBoardUtils.closeKeybord(dsc_content_edit, mContext);
	}

	public String getShareContent() {
		return dsc_content_edit.getText().toString();
	}

	public int getSharePlatform() {
		return sPlatform;
	}

	public boolean isShareToVPai() {
		return dsc_vpai_cbox.isChecked();
	}

	/**
	 * Stays true until the user picks another supported platform, because showDialog always
	 * selects VEEPAI_SHARE.
	 */
	public boolean isVPaiPlatform() {
		return sPlatform == ShareConstant.VEEPAI_SHARE;
	}
}
