/*
 * Shows one posted item (a picture set, an on-demand video or a live stream) taken from the
 * FindHomePageVo singleton, and lets a logged-in user like, collect, comment on, share or delete
 * it. Every server call goes through the shared requestCall, which tells requests apart by numeric
 * id and turns each status code into a message for lHandler, so all UI changes run on the main
 * thread. Like and cancel-like chain into each other when the server reports the opposite state.
 * While the screen is resumed, a loop on commentHandler re-fetches collect, praise and comment
 * data every one or three seconds. Share results come back through iShareCallBack and reach
 * vHandler as toasts.
 */
package com.dralenex.veepai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.google.gson.Gson;
import com.likebamboo.stickyscrollview.StickyScrollView;
import com.likebamboo.stickyscrollview.StickyScrollViewCallbacks;
import com.likebamboo.stickyscrollview.StickyScrollViewGlobalLayoutListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.able.OnNewLineCallBack;
import com.dralenex.veepai.able.ShareSwitchCallBack;
import com.dralenex.veepai.adapter.DynamicGridAdapter;
import com.dralenex.veepai.adapter.FindDetailCommentAdapter;
import com.dralenex.veepai.emoji.EmojiCallBack;
import com.dralenex.veepai.emoji.EmojiControl;
import com.dralenex.veepai.emoji.EmojiEditText;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.emoji.EmojiVo;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.DisplayUtils;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.CollectInfoVo;
import com.dralenex.veepai.vo.FindHomePageVo;
import com.dralenex.veepai.vo.FindWebCommentVo;
import com.dralenex.veepai.vo.PraiseInfoVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;
import com.dralenex.veepai.widgets.LineTextView;
import com.dralenex.veepai.widgets.MFixSizeListview;
import com.dralenex.veepai.widgets.ShareDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 查看详情
 */
public class WDetailHasActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WDetailHasActivity";
	private Context mContext;
	private CircleImageView mCivHead;
	private TextView mTvUsername, mTvTime, mTvLikeCount, mTvCommentCount;

	private EmojiTextView mTvUserinfo;

	private ImageView mIvCollect, mIvDelete, mIvlike, mIvComment, mIvShare;
	private LinearLayout mLinearlayout03, mLinearlayoutVideo, mLinearlayoutPic;
	private GridView mPicGridView;
	private LinearLayout mLLPicCountShow;
	private TextView mTvPicNum;
	private LineTextView mTvLikeArray;// 赞的列表
	private View awdh_videocontroller;
	private TextView awdh_livecount_tv;
	private LinearLayout awdh_livecount_linear;
	private TextView awdh_pnumber_tv;
	private LinearLayout awdh_pnumber_linear;
	private MFixSizeListview mCommentListview;// 评论
	/**
	 * Starts true, so an ACTION_UP with no ACTION_DOWN seen first is never taken as a tap.
	 */
	private boolean isMove = true;
	private RelativeLayout awdh_whole, mRLPraise;
	private ImageLoader imageLoader;
	private StickyScrollViewCallbacks mCallbacks;
	private FindHomePageVo.BaseTab baseTab;
	private VideoPlayer mVideoPlayerReplace;
	/**
	 * Static, so every instance shares it; onStart resets it to zero.
	 */
	public static int videoCount = 0;
	private StickyScrollView mStickyScrollView;
	private ImageView awdh_iv_more_praise;
	private FindWebCommentVo findwebCommentVo;
	private List<FindWebCommentVo.FindDetailCommentContent> finddetailCommentcontent;
	private FindDetailCommentAdapter commentAdapter;
	private CollectInfoVo collectInfoVo;
	private PraiseInfoVo praiseInfoVo;
	/**
	 * Set from the fetched comment list size in processJson; bumped by one on COMMENT_SUCCESS
	 * until the re-fetch replaces it.
	 */
	private int commentNum;
	private LinearLayout awdh_ll_comment_empty;
	private ImageView awdh_gender_iv;
	private LinearLayout awdh_ll_whole, awdh_userinfo_above, awdh_comment_dialog;
	private EmojiEditText dc_comment_edit;// 评论输入框
	private Button dc_send_btn;// 评论发送按钮
	private ImageView dc_emoji_igview;
	private LinearLayout dc_emoji_linear;// 表情列表
	private EmojiControl emojiControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdetail_has);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		aLDialog = new AppLoadingDialog(mContext);
		// The item to show is handed over through a singleton, not the Intent, so a null here
		// means nothing is selected and the screen closes at once.
		baseTab = FindHomePageVo.getFindInstance().getBaseTab();
		if (baseTab == null) {
			finish();
		} else {
			ToastUtils.showNetWorkMsg(mContext);
			// The request can be started before the views exist because its result only reaches
			// the UI through lHandler, whose messages run after onCreate returns.
			getOtherInfo();
			initViews();
			initValues();
			initListener();
		}
	}

	public final static String DELETE_SUC = "delete_suc";

	@Override
	protected void onStart() {
		// removeCallbacks first, so coming back through onStart several times never queues a
		// second delayed play; playback starts about one second after the screen becomes visible.
		videoCount = 0;
		vHandler.removeCallbacks(playThread);
		vHandler.postDelayed(playThread, 1000);
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// Registered on every start and unregistered in onStop; the empty catch ignores a
			// failed registration.
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {

		}
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns the comment polling flag on and schedules the first poll; onPause turns the flag
		// off, and queued poll messages then stop at the isRequestComment check.
		requestCommentOp(true, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		requestCommentOp(true, false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Wrapped in try because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}
		// Repeats the polling stop from onPause, so no queued poll message fetches again once the
		// screen is stopped.
		isRequestComment = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取其它信息
	 */
	private void getOtherInfo() {
		// The loading dialog is closed by GET_OTHERINFO_SUC, GET_OTHERINFO_FAIL, REQUEST_FAILURE
		// or AUTHORIZATION_EXPIRED in lHandler.
		aLDialog.showDialog();
		LogUtils.INSTANCE.e(TAG, " baseTab.softid : %s", baseTab.softid);
		// Request id 106 is handled in requestCall.onSuccess; it fills collectInfoVo and
		// praiseInfoVo, then processJson reads the comment list from the same body.
		new HttpRequest(106, "http://api.vendor.example:8087/VPapp/user/comment/show", ParamBuildUtils.getFindWebDetailParams(baseTab.softid), HttpMethod.POST, requestCall).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awdh_hexagon:
			// 个人信息
			if (!closeEmoji()) {
				if (ProObjectUtils.INSTANCE.userVo != null) {
					// Only video items have a player to reset before leaving the screen.
					if (!baseTab.supertype.equals("图片")) {
						mVideoPlayerReplace.setPlayReset();
					}
					Intent intent = new Intent(mContext, WDynamicActivity.class);
					intent.putExtra("userid", baseTab.userid);
					startActivity(intent);
				} else {
					ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
				}

			}
			break;
		case R.id.awdh_iv_delete:
			// 删除个人动态
			if (!closeEmoji()) {
				DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {

					@Override
					public void onSureClick() {
						// Runs only after the user confirms; a status of 0 leads to
						// DELETE_SUCCESS, which ends the screen through finishAsk.
						new HttpRequest(104, "http://api.vendor.example:8087/VPapp/user/remove_vedio", ParamBuildUtils.getDeleteParams(ProObjectUtils.INSTANCE.userVo.getVkey(), baseTab.softid),
								HttpMethod.POST, requestCall).execute();
					}

					@Override
					public void onCancelClick() {

					}
				}, getString(R.string.delete_detail));
			}
			break;
		case R.id.awdh_iv_collect:
			// 收藏
			if (ProObjectUtils.INSTANCE.userVo != null) {
				// Unlike the head and delete taps, collect does not close an open comment box
				// first. A status of 60021 maps to COLLECT_ALREADY and 60023 to the
				// authorization-expired message.
				new HttpRequest(102, "http://api.vendor.example:8087/VPapp/user/setCollect", ParamBuildUtils.getCollectParams(ProObjectUtils.INSTANCE.userVo.getVkey(), baseTab.path, baseTab.softid, baseTab.typeid, baseTab.photoicon),
						HttpMethod.POST, requestCall).execute();
			} else {
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.awdh_iv_like:
			// 赞
			if (ProObjectUtils.INSTANCE.userVo != null) {
				// If the server answers 60020, requestCall sends cancelLike instead, so this
				// button toggles the like.
				sendLike();
			} else {
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.awdh_iv_comment:
			// 评论
			if (ProObjectUtils.INSTANCE.userVo != null) {
				// Opening the box always hides the emoji panel, so it starts in text mode.
				if (awdh_comment_dialog.getVisibility() != View.VISIBLE) {
					dc_emoji_linear.setVisibility(View.GONE);// 隐藏表情
					awdh_comment_dialog.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.awdh_iv_share:
			// 分享
			closeEmoji();
			if (ProObjectUtils.INSTANCE.userVo != null) {
				// Shows the platform picker; the chosen platform comes back to ssCallBack set up
				// in initValues.
				shareDialog.showDialog(ssCallBack, mVideoPlayerReplace, true);
			} else {
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.awdh_iv_more_praise:
			boolean isAllowNewLine = mTvLikeArray.isAllowNewLine();
			// Flips whether the like-name list may wrap onto more lines; the arrow itself only
			// shows when the text wraps.
			mTvLikeArray.setAllowNewLine(!isAllowNewLine ? true : false);
			break;
		case R.id.dc_emoji_igview:
			// The emoji panel and soft keyboard replace each other: showing the panel closes the
			// keyboard and hiding it opens the keyboard again.
			if (dc_emoji_linear.getVisibility() == View.GONE) {
				dc_emoji_linear.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
			} else {
				dc_emoji_linear.setVisibility(View.GONE);
				KeyBoardUtils.openKeybord(dc_comment_edit, mContext);
			}
			break;
		case R.id.dc_send_btn:
			// The send button is only enabled while the text is non-empty, as set by the text
			// watcher in initListener.
			String comment = dc_comment_edit.getText().toString();
			if (comment != null) {
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
				dc_emoji_linear.setVisibility(View.GONE);
				awdh_comment_dialog.setVisibility(View.GONE);
				// The box is cleared and hidden before the request is sent, so a failed post shows
				// only a toast and the typed text is not restored.
				dc_comment_edit.setText("");
				LogUtils.INSTANCE.e(TAG, "评论的内容 : %s", comment);
				// Emoji in the typed text are converted to the form sent to the server;
				// EmojiHandler.convertEmojiService converts them back when text is shown.
				comment = EmojiHandler.convertEmojiClient(comment);
				LogUtils.INSTANCE.e(TAG, "评论的内容 (转换后): %s", comment);

				// commentId is the fixed root value, so every comment from this screen is a
				// top-level comment.
				String cParams = ParamBuildUtils.getCommentParams(ProObjectUtils.INSTANCE.userVo.getVkey(), baseTab.title, baseTab.softid, commentId, comment);
				new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/setComment", cParams, HttpMethod.POST, requestCall).execute();
			}

			break;
		case R.id.dc_comment_edit:
			// A tap on the input hides the emoji panel so it does not stay open beside the
			// keyboard.
			dc_emoji_linear.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Must run before initValues and initListener, which use these fields without null checks.
	 */
	public void initViews() {
		awdh_whole = (RelativeLayout) findViewById(R.id.awdh_whole);
		mCivHead = (CircleImageView) findViewById(R.id.awdh_hexagon);
		mTvUsername = (TextView) findViewById(R.id.awdh_username);
		mTvTime = (TextView) findViewById(R.id.awdh_time);
		mTvUserinfo = (EmojiTextView) findViewById(R.id.awdh_userinfo);
		mTvLikeCount = (TextView) findViewById(R.id.awdh_tv_likecount);
		mTvCommentCount = (TextView) findViewById(R.id.awdh_tv_commentcount);
		mIvCollect = (ImageView) findViewById(R.id.awdh_iv_collect);
		mIvDelete = (ImageView) findViewById(R.id.awdh_iv_delete);
		mIvlike = (ImageView) findViewById(R.id.awdh_iv_like);
		mIvComment = (ImageView) findViewById(R.id.awdh_iv_comment);
		mIvShare = (ImageView) findViewById(R.id.awdh_iv_share);
		mLinearlayout03 = (LinearLayout) findViewById(R.id.awdh_video_below);
		mLinearlayoutVideo = (LinearLayout) findViewById(R.id.awdh_include_video);
		mLinearlayoutPic = (LinearLayout) findViewById(R.id.awdh_include_pic);
		mPicGridView = (GridView) findViewById(R.id.idc_gridview);
		mLLPicCountShow = (LinearLayout) findViewById(R.id.idc_piccount_show);
		mTvPicNum = (TextView) findViewById(R.id.idc_pic_count);
		mTvLikeArray = (LineTextView) findViewById(R.id.awdh_like_array);
		awdh_livecount_linear = (LinearLayout) findViewById(R.id.awdh_livecount_linear);
		awdh_livecount_tv = (TextView) findViewById(R.id.awdh_livecount_tv);
		awdh_pnumber_linear = (LinearLayout) findViewById(R.id.awdh_pnumber_linear);
		awdh_pnumber_tv = (TextView) findViewById(R.id.awdh_pnumber_tv);
		mCommentListview = (MFixSizeListview) findViewById(R.id.awdh_list);
		mRLPraise = (RelativeLayout) findViewById(R.id.awdh_praise_layout);
		mVideoPlayerReplace = (VideoPlayer) findViewById(R.id.awdh_videocontroller_replaceholder);
		awdh_videocontroller = findViewById(R.id.awdh_videocontroller);
		mStickyScrollView = (StickyScrollView) findViewById(R.id.scroll_view);
		awdh_iv_more_praise = (ImageView) findViewById(R.id.awdh_iv_more_praise);
		awdh_ll_comment_empty = (LinearLayout) findViewById(R.id.awdh_ll_comment_empty);
		awdh_gender_iv = (ImageView) findViewById(R.id.awdh_gender_iv);
		awdh_ll_whole = (LinearLayout) findViewById(R.id.awdh_ll_whole);

		awdh_userinfo_above = (LinearLayout) findViewById(R.id.awdh_userinfo_above);
		awdh_comment_dialog = (LinearLayout) findViewById(R.id.awdh_comment_dialog);
		dc_comment_edit = (EmojiEditText) findViewById(R.id.dc_comment_edit);
		dc_send_btn = (Button) findViewById(R.id.dc_send_btn);
		dc_emoji_igview = (ImageView) findViewById(R.id.dc_emoji_igview);
		dc_emoji_linear = (LinearLayout) findViewById(R.id.dc_emoji_linear);
	}

	public void initValues() {
		// LineTextView reports when its text wraps; the expand arrow is shown and clickable only
		// then.
		mTvLikeArray.setNewLineEvent(new OnNewLineCallBack() {

			@Override
			public void onNewLine() {
				boolean isNewLine = mTvLikeArray.isNewLine();
				if (isNewLine) {
					awdh_iv_more_praise.setVisibility(View.VISIBLE);
					awdh_iv_more_praise.setEnabled(true);
				} else {
					awdh_iv_more_praise.setVisibility(View.INVISIBLE);
					awdh_iv_more_praise.setEnabled(false);
				}
			}
		});

		// Created here and registered or unregistered in onStart and onStop, which run after
		// onCreate.
		mReceiver = new Receiver();
		// 调整视频的宽高
		setSurfaceLParams();
		mLinearlayout03.setVisibility(View.VISIBLE);
		// The header view gets vHandler, whose -9100 case stops playback and closes the screen.
		bHeadView.setHander(vHandler);
		shareDialog = new ShareDialog(mContext);
		ssCallBack = new ShareSwitchCallBack() {

			@Override
			public void shareCallBack(int sPlatform) {
				shareDialog.cancelDialog();
				String sImageUrl = "http://img.vendor.example/ipai_logo.png";
				// Title text is cut to what the chosen platform allows, after emoji conversion
				// from the item title.
				String sTitle = shareDialog.setPlatformLimit(sPlatform, EmojiHandler.convertEmojiService(baseTab.title, "IPai", true));
				String sText = null;
				String sTitleUrl = "http://api.vendor.example/VPapp/software!Video?channelID=" + baseTab.path;
				String sImagePath = ProUtils.getAppIconAngel(mContext);
				if (baseTab.supertype.equals("点播")) {
					// On-demand items share the thumbnail file from the image loader's disk cache;
					// live items keep the app icon path set above.
					sImagePath = imageLoader.getDiscCache().get(baseTab.photoicon).getPath();// photoIcon缓存文件
				} else if (baseTab.supertype.equals("直播")) {
					// 直播沿用应用图标
				}
				// Mode 30001 is the default; platforms 50001 to 50006 switch to 30002 before the
				// request is built.
				int shareMode = 30001;
				switch (sPlatform) {
				case 50001:
				case 50002:
				case 50003:
				case 50004:
				case 50005:
				case 50006:
					shareMode = 30002;
					break;
				}
				shareEnclosure(sImagePath, sImageUrl, sText, sTitle, sTitleUrl, shareMode, sPlatform);
			}

		};
		if (baseTab.supertype.equals("点播")) {
			bHeadView.setTitle(mContext.getResources().getString(R.string.unicast));
		} else if (baseTab.supertype.equals("直播")) {
			bHeadView.setTitle(mContext.getResources().getString(R.string.live));
		} else if (baseTab.supertype.equals("图片")) {
			bHeadView.setTitle(mContext.getResources().getString(R.string.pic));
		}
		// 头像
		if (!baseTab.user_icon.equals("http://cdn.vendor.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")) {
			ImageLoader.getInstance().displayImage(baseTab.user_icon, mCivHead, getDisplayImageOptions());
		}
		LogUtils.INSTANCE.e(TAG, "用户头像 : %s", baseTab.user_icon);

		// 性别
		if (baseTab.gender == 0) {
			awdh_gender_iv.setImageResource(R.drawable.ic_male_smaller);
		} else {
			awdh_gender_iv.setImageResource(R.drawable.ic_female_smaller);
		}
		// 用户名
		mTvUsername.setText(baseTab.realname);
		// The delete button shows only when the logged-in user posted this item.
		if (ProObjectUtils.INSTANCE.userVo != null && baseTab.userid.equals(ProObjectUtils.INSTANCE.userVo._vUserId)) {
			mIvDelete.setVisibility(View.VISIBLE);
		}
		// 时间
		if (ProUtils.getAppLanguage(mContext).equals("zh")) {
			mTvTime.setText(DateTimeUtils.convertTime(mContext, baseTab.time));
		} else {
			mTvTime.setText(DateTimeUtils.convertForeignTime(mContext, baseTab.time));
		}
		// 标题
		mTvUserinfo.setText(EmojiHandler.convertEmojiService(baseTab.title, baseTab.title, true));
		// 点赞数
		mTvLikeCount.setText(baseTab.number);
		// 视频点播数目
		awdh_pnumber_tv.setText(ProUtils.convertPlayNumber(mContext, baseTab.count));
		// 视频path
		try {
			VideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
			// The player is set up for every type, including pictures, where it is hidden just
			// below.
			mVideoPlayerReplace.setUp(baseTab.path, "", false);
			LogUtils.INSTANCE.e(TAG, new StringBuilder().append(baseTab.path).append(",").append(baseTab.photoicon).toString());
			// 获取图片
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
			// The image loader is (re)initialized here and kept in imageLoader, which the share
			// callback later uses to find the cached thumbnail.
			imageLoader.init(configuration);
			imageLoader.displayImage(baseTab.photoicon, mVideoPlayerReplace.mIvVideoBg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Live count is hidden by default and shown again only in the live branch.
		awdh_livecount_linear.setVisibility(View.GONE);
		if (baseTab.supertype.equals("图片")) {
			awdh_pnumber_linear.setVisibility(View.GONE);
			mLinearlayoutPic.setVisibility(View.VISIBLE);
			mLinearlayoutVideo.setVisibility(View.GONE);
			mVideoPlayerReplace.setVisibility(View.GONE);
			mIvShare.setVisibility(View.GONE);
			mTvUserinfo.setText(EmojiHandler.convertEmojiService(baseTab.title, baseTab.title, true));
			// For picture items, path holds several image URLs that ProUtils splits into an array.
			String[] pics = ProUtils.convertStrToArray(baseTab.path);
			// One or two pictures set the grid to that many columns; three or more use three
			// columns, e.g. 5 pictures give 3 columns in two rows.
			if (pics.length == 1) {
				mPicGridView.setNumColumns(1);
			} else if (pics.length == 2) {
				mPicGridView.setNumColumns(2);
			} else {
				mPicGridView.setNumColumns(3);
			}

			mPicGridView.setAdapter(new DynamicGridAdapter(pics, mContext));
			// The count badge appears only above three pictures, e.g. 5 pictures show "5".
			if (pics.length > 3) {
				mLLPicCountShow.setVisibility(View.VISIBLE);
				mTvPicNum.setText(new StringBuilder().append(pics.length).toString());
			} else {
				mLLPicCountShow.setVisibility(View.GONE);
			}
			mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// pics is effectively final, so the listener can hand the whole array and the
					// tapped index to the image pager.
					imageBrower(position, pics);
				}
			});
		} else if (baseTab.supertype.equals("直播")) {
			awdh_pnumber_linear.setVisibility(View.GONE);
			awdh_livecount_linear.setVisibility(View.VISIBLE);
			awdh_livecount_tv.setText(ProUtils.convertPlayNumber(mContext, baseTab.count, false));
			// 不允许快进进度条
			mVideoPlayerReplace.setSeekBarDisable();
			// 不允许播放按钮
			mVideoPlayerReplace.setIcPlayDisable();
			// 不允许收藏
			mIvCollect.setVisibility(View.GONE);
			// 设置分享按钮的参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(DisplayUtils.dip2px(mContext, 10), 0, 0, 0);
			mIvShare.setLayoutParams(lp);
		} else {
			awdh_pnumber_linear.setVisibility(View.VISIBLE);
		}

		// The callbacks tie the player, its placeholder layout and the scroll view together; the
		// global layout listener lets them measure once layout is done.
		mCallbacks = new StickyScrollViewCallbacks(mVideoPlayerReplace, mLinearlayoutVideo, mStickyScrollView);

		mStickyScrollView.addCallbacks(mCallbacks);

		mStickyScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new StickyScrollViewGlobalLayoutListener(mCallbacks));

		mStickyScrollView.setScrollViewListener(new StickyScrollView.ScrollViewListener() {

			@Override
			public void scrollOritention(StickyScrollView.Orition orition) {
				// Scroll-driven showing or hiding of the comment box applies only to a logged-in
				// user and only once isOverHalf reports true.
				if (ProObjectUtils.INSTANCE.isUserVo()) {
					if (orition == StickyScrollView.Orition.SCROLL_DOWN) {
						// 滚动过半显示评论框
						if (mCallbacks.isOverHalf()) {
							dc_emoji_linear.setVisibility(View.GONE);
							awdh_comment_dialog.setVisibility(View.VISIBLE);
						}
					} else if (orition == StickyScrollView.Orition.SCROLL_UP) {
						// 滚动过半隐藏评论框
						if (mCallbacks.isOverHalf()) {
							awdh_comment_dialog.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		emojiControl = new EmojiControl(mContext);
		emojiControl.setActivity(this);
		emojiControl.setEmojiCallBack(new EmojiCallBack() {

			@Override
			public void clickEmoji(EmojiVo emojiVo) {
				// The delete key on the emoji panel removes from the input through EmojiControl;
				// any other key inserts its emoji at the cursor.
				if (emojiVo.isDeleteBtn) {
					emojiControl.backspace(dc_comment_edit);
				} else {
					String emoji = emojiVo.sEmoji;
					int index = dc_comment_edit.getSelectionStart();
					Editable edit = dc_comment_edit.getEditableText();
					// With no cursor, or the cursor at the end, the emoji is appended; otherwise
					// it is inserted at the cursor, e.g. cursor 2 in "abcd" gives "ab" + emoji +
					// "cd".
					if (index < 0 || index >= edit.length()) {
						edit.append(emoji);
					} else {
						edit.insert(index, emoji);
					}
				}
			}
		});

		// The comment box starts hidden; focus moves to the scroll view so the input does not take
		// focus and raise the keyboard on entry.
		awdh_comment_dialog.setVisibility(View.GONE);
		mStickyScrollView.setFocusableInTouchMode(true);
		mStickyScrollView.requestFocus();
	}

	private void setSurfaceLParams() {
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		float s16Height = 640;
		float s09Height = 360;
		// Scales a 640x360 base to the screen width, so the height is always width times 9/16.
		// Example: width 1080 gives ratio (1080-640)/640 = 0.6875, height (int)(360*1.6875) = 607.
		float ratio = ((float) sWidth - s16Height) / s16Height;
		// 拉伸到16:9
		int nWidth = sWidth;
		int nHeight = (int) (s09Height * (1 + ratio));
		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(nWidth, nHeight);
		// The player and its placeholder get the same size, so the sticky scroll logic sees
		// matching boxes.
		mVideoPlayerReplace.setLayoutParams(sParams);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(nWidth, nHeight);
		awdh_videocontroller.setLayoutParams(lParams);
	}

	/**
	 * 设置监听
	 * */
	public void initListener() {
		mCivHead.setOnClickListener(this);
		mIvCollect.setOnClickListener(this);
		mIvlike.setOnClickListener(this);
		mIvComment.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mTvLikeArray.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		awdh_iv_more_praise.setOnClickListener(this);
		dc_send_btn.setOnClickListener(this);
		dc_comment_edit.setOnClickListener(this);
		dc_emoji_igview.setOnClickListener(this);

		// Shared by the comment list and the whole content layout: a touch that goes down and up
		// with no move in between counts as a tap and closes the comment box.
		View.OnTouchListener emojiOutTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					isMove = true;
					break;
				case MotionEvent.ACTION_DOWN:
					isMove = false;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (!isMove) {
						closeEmoji();
					}
					break;
				}
				// Always consumes the event, so these two views take no other touch handling
				// through this path.
				return true;
			}
		};
		mCommentListview.setOnTouchListener(emojiOutTouch);
		awdh_ll_whole.setOnTouchListener(emojiOutTouch);

		dc_comment_edit.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any text enables the send button with highlighted colors; an empty input greys
				// and disables it.
				if (s.length() > 0) {
					dc_send_btn.setTextColor(mContext.getResources().getColor(R.color.white));
					dc_send_btn.setBackgroundColor(mContext.getResources().getColor(R.color.line_f1a609));
					dc_send_btn.setEnabled(true);
				} else {
					dc_send_btn.setTextColor(mContext.getResources().getColor(R.color.tc_99));
					dc_send_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					dc_send_btn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Returns true only when the comment box was open and has now been closed with keyboard and
	 * emoji panel, so callers can treat the tap as used up.
	 */
	private boolean closeEmoji() {
		boolean closed = false;
		if (awdh_comment_dialog.getVisibility() == View.VISIBLE) {
			KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
			dc_emoji_linear.setVisibility(View.GONE);
			awdh_comment_dialog.setVisibility(View.GONE);
			closed = true;
		}
		return closed;
	}

	private DisplayImageOptions disImgOptions;

	/**
	 * Built once on first use and reused for the avatar and the comment adapter.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		if (disImgOptions == null) {
			disImgOptions = BaseApplication.getDisplayImageOptions(R.drawable.ic_df_small_uhead, true, false);
		}
		return disImgOptions;
	}

	// 返回取消
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops video playback (pictures have none) and finishes without calling super;
			// other keys go to the default handling.
			if (!baseTab.supertype.equals("图片")) {
				VideoPlayer.setPlayStop();
			}
			finish();
			is = true;
		} else {
			is = super.onKeyDown(keyCode, event);
		}
		return is;
	}

	/**
	 * Opens the image pager on the tapped picture with the full URL array.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, WImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Message codes for lHandler; requestCall also sends the literal 1015, which equals
	 * AUTHORIZATION_EXPIRED.
	 */
	private final int COMMENT_SUCCESS = 1000;// 评论成功
	private final int COMMENT_FAILURE = 1001;// 评论失败
	private final int REQUEST_FAILURE = 1002;// 请求失败
	private final int COLLECT_SUCCESS = 1003;// 收藏成功
	private final int COLLECT_ALREADY = 1008;// 已经收藏
	private final int COLLECT_FAILURE = 1004;// 收藏失败
	private final int LIKE_SUCCESS = 1005;// 点赞成功
	private final int LIKE_FAILURE = 1006;// 点赞失败
	private final int DELETE_SUCCESS = 1009; // 删除成功
	private final int DELETE_FAILURE = 10010; // 删除失败
	private final int CANCEL_LIKE_SUCCESS = 10011; // 取消点赞成功
	private final int CANCEL_LIKE_FAILURE = 10012; // 取消点赞失败
	private final int GET_OTHERINFO_SUC = 1013; // 获取信息成功
	private final int GET_OTHERINFO_FAIL = 1014; // 获取信息失败
	private final int AUTHORIZATION_EXPIRED = 1015;// 授权过期
	/**
	 * Handles screen-level events: -9100 closes the screen, and DIALOG_S carries a share outcome
	 * in arg1.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:
				if (!baseTab.supertype.equals("图片")) {
					VideoPlayer.setPlayStop();
				}
				WDetailHasActivity.this.finish();
				break;
			// Only failure and success show a toast; a cancelled share (SHARE_CANCLE) reaches here
			// and shows nothing.
			case DIALOG_S:
				switch (msg.arg1) {
				case SHARE_FAIL:
					ToastUtils.showToast(mContext, R.string.share_fail_hint);
					break;
				case SHARE_SUC:
					ToastUtils.showToast(mContext, R.string.share_suc_hint);
					break;
				}
				break;
			}
		}
	};

	// 取消点赞
	private void cancelLike() {
		// The login check is repeated here because it is also reached from the like request's
		// 60020 reply.
		if (ProObjectUtils.INSTANCE.userVo != null) {
			new HttpRequest(105, "http://api.vendor.example:8087/VPapp/user/cancel/Praise", ParamBuildUtils.getLikeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), baseTab.softid), HttpMethod.POST, requestCall).execute();
		} else {
			ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
		}
	}

	// 赞
	private void sendLike() {
		// Assumes a logged-in user; onClick checks this, and so does cancelLike before its reply
		// can lead back here.
		new HttpRequest(103, "http://api.vendor.example:8087/VPapp/user/setPraise", ParamBuildUtils.getLikeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), baseTab.softid), HttpMethod.POST, requestCall).execute();
	}

	// 处理请求回调的消息
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}

		// Any parse error, including a missing statusCode, falls into the catch and shows the
		// generic request failure.
		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject jsonObject = new JSONObject(rMsg.getResult());
				int sCode = jsonObject.getInt("statusCode");
				switch (rMsg.getId()) {
				case 101:
					LogUtils.INSTANCE.e(TAG, "评论：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(COMMENT_SUCCESS);
						break;
					// 60023 is sent on as 1015 (AUTHORIZATION_EXPIRED) in every branch except 106,
					// which sends any non-zero status to GET_OTHERINFO_FAIL.
					case 60023:
						lHandler.sendEmptyMessage(1015);
						break;
					default:
						lHandler.sendEmptyMessage(COMMENT_FAILURE);
						break;
					}
					break;
				case 102:
					LogUtils.INSTANCE.e(TAG, "收藏：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(COLLECT_SUCCESS);
						break;
					case 60023:
						lHandler.sendEmptyMessage(1015);
						break;
					case 60021:
						lHandler.sendEmptyMessage(COLLECT_ALREADY);
						break;
					default:
						lHandler.sendEmptyMessage(COLLECT_FAILURE);
						break;
					}
					break;
				case 103:
					LogUtils.INSTANCE.e(TAG, "点赞：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(LIKE_SUCCESS);
						break;
					case 60023:
						lHandler.sendEmptyMessage(1015);
						break;
					// 60020 on a like starts a cancel request, and 60022 on a cancel starts a
					// like, so one tap sets the state opposite to the server's.
					case 60020:
						cancelLike();
						break;
					default:
						lHandler.sendEmptyMessage(LIKE_FAILURE);
						break;
					}
					break;
				case 104:
					LogUtils.INSTANCE.e(TAG, "删除动态：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(DELETE_SUCCESS);
						break;
					case 60023:
						lHandler.sendEmptyMessage(1015);
						break;
					default:
						lHandler.sendEmptyMessage(DELETE_FAILURE);
						break;
					}
					break;
				case 105:
					LogUtils.INSTANCE.e(TAG, "取消点赞：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(CANCEL_LIKE_SUCCESS);
						break;
					case 60023:
						lHandler.sendEmptyMessage(1015);
						break;
					case 60022:
						sendLike();
						break;
					default:
						lHandler.sendEmptyMessage(CANCEL_LIKE_FAILURE);
						break;
					}
					break;
				case 106:
					LogUtils.INSTANCE.e(TAG, "获取收藏、评论、点赞 信息 ：%s", rMsg.getResult());
					switch (sCode) {
					case 0:
						JSONObject collectJson = jsonObject.getJSONObject("collect");
						collectInfoVo = JsonAnalyticalUtils.analyCollectionJson(mContext, collectJson);
						JSONObject praiseJson = jsonObject.getJSONObject("praise");
						praiseInfoVo = JsonAnalyticalUtils.analyPraiseJson(mContext, praiseJson);
						// collectInfoVo and praiseInfoVo are set before processJson posts
						// GET_OTHERINFO_SUC, which reads both.
						processJson(rMsg.getResult());
						break;
					default:
						lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
						break;
					}
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			lHandler.sendEmptyMessage(REQUEST_FAILURE);
		}
	};
	/**
	 * Runs all UI updates for request results on the main thread, since requestCall may be called
	 * elsewhere.
	 */
	protected Handler lHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMMENT_SUCCESS:
				// The count is raised at once, then getOtherInfo reloads the list and replaces it
				// with the real list size.
				commentNum++;
				mTvCommentCount.setText(new StringBuilder(String.valueOf(commentNum)).toString());
				getOtherInfo();
				break;
			case LIKE_SUCCESS:
				if (mRLPraise.getVisibility() == View.GONE) {
					mRLPraise.setVisibility(View.VISIBLE);
				}
				mIvlike.setImageResource(R.drawable.ic_praise_press);
				// Without praise data from a finished fetch, only the icon changes and the count
				// and name list stay as they are.
				if (praiseInfoVo == null) {
					break;
				}
				praiseInfoVo.num++;
				mTvLikeCount.setText(new StringBuilder(String.valueOf(praiseInfoVo.num)).toString());
				boolean addContains = praiseInfoVo.strUseridArray.contains(ProObjectUtils.INSTANCE.userVo._vUserId);
				// Adds the user's nickname to the shown like names; whether the user id is already
				// listed is passed on to StringUtils.
				String strDianZanArray = StringUtils.addString(praiseInfoVo.strDianZanArray, ProObjectUtils.INSTANCE.userVo.getNickname(""), addContains);
				mTvLikeArray.setText(strDianZanArray);
				break;
			case COLLECT_SUCCESS:
				ToastUtils.showToast(mContext, getString(R.string.collect_success));
				// 收藏成功
				mIvCollect.setImageResource(R.drawable.ic_collect_press);
				break;
			case COLLECT_ALREADY:
				ToastUtils.showToast(mContext, getString(R.string.only_collect_one));
				break;
			case DELETE_SUCCESS:
				ToastUtils.showToast(mContext, getString(R.string.delete_success));
				finishAsk();
				break;
			case GET_OTHERINFO_SUC:
				aLDialog.cancelDialog();
				LogUtils.INSTANCE.e(TAG, "收藏id ：%s", collectInfoVo.strCollcetArray);
				if (ProObjectUtils.INSTANCE.userVo != null) {
					// Collected and liked icons are set only when the user's id appears in the
					// lists; matching is a substring test on the id strings.
					if (collectInfoVo.strCollcetArray != null && !collectInfoVo.strCollcetArray.equals("")) {
						if (collectInfoVo.strCollcetArray.contains(ProObjectUtils.INSTANCE.userVo._vUserId)) {
							mIvCollect.setImageResource(R.drawable.ic_collect_press);
						}
					}
					if (praiseInfoVo.strUseridArray != null && !praiseInfoVo.strUseridArray.equals("")) {
						if (praiseInfoVo.strUseridArray.contains(ProObjectUtils.INSTANCE.userVo._vUserId)) {
							mIvlike.setImageResource(R.drawable.ic_praise_press);
						}
					}
				}
				if (praiseInfoVo.strDianZanArray != null && !praiseInfoVo.strDianZanArray.equals("")) {
					mRLPraise.setVisibility(View.VISIBLE);
					mTvLikeArray.setText(praiseInfoVo.strDianZanArray);
				} else {
					mRLPraise.setVisibility(View.GONE);
				}
				// Counts come from the latest fetch, overwriting the local changes made on like,
				// cancel or comment success.
				mTvCommentCount.setText(new StringBuilder(String.valueOf(commentNum)).toString());
				mTvLikeCount.setText(new StringBuilder(String.valueOf(praiseInfoVo.num)).toString());

				// An empty list shows the empty view; otherwise a new adapter is built on every
				// fetch, including each poll.
				if (findwebCommentVo.comment.size() == 0) {
					// 隐藏评论列表
					mCommentListview.setVisibility(View.GONE);
					// 显示空页面
					awdh_ll_comment_empty.setVisibility(View.VISIBLE);
				} else {
					// 显示评论列表
					awdh_ll_comment_empty.setVisibility(View.GONE);
					mCommentListview.setVisibility(View.VISIBLE);
					commentAdapter = new FindDetailCommentAdapter(mContext, finddetailCommentcontent, mVideoPlayerReplace, baseTab, getDisplayImageOptions());
					mCommentListview.setAdapter(commentAdapter);
				}
				break;
			case GET_OTHERINFO_FAIL:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				break;
			case COMMENT_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.comment_failure));
				break;
			case COLLECT_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.collect_failure));
				break;
			case AUTHORIZATION_EXPIRED:// 授权过期
				aLDialog.cancelDialog();
				// Clears the in-memory user and the stored user data (operation 2), then offers to
				// log in again; cancelling stays on this screen logged out.
				ProObjectUtils.INSTANCE.setUserVo(null);
				SharePreferencesUtils.userMsgOperate(mContext, 2);
				DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {

					@Override
					public void onSureClick() {
						Intent intent = new Intent(mContext, WLoginActivity.class);
						startActivity(intent);

					}

					@Override
					public void onCancelClick() {

					}
				});
				break;
			case REQUEST_FAILURE:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, getString(R.string.request_failure));
				break;
			case DELETE_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.delete_failure));
				break;
			case LIKE_FAILURE:
				// 点赞失败
				ToastUtils.showToast(mContext, getString(R.string.like_failure));
				break;
			case CANCEL_LIKE_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.cancel_like_failure));
				break;
			case CANCEL_LIKE_SUCCESS:
				// Removes the user's nickname from the shown like names and hides the like area
				// when none are left.
				mIvlike.setImageResource(R.drawable.ic_praise_normal);
				boolean deleteContains = praiseInfoVo.strUseridArray.contains(ProObjectUtils.INSTANCE.userVo._vUserId);
				String deleteStrDianZanArray = StringUtils.deleteString(praiseInfoVo.strDianZanArray, ProObjectUtils.INSTANCE.userVo.getNickname(""), deleteContains);
				mTvLikeArray.setText(deleteStrDianZanArray);
				if (deleteStrDianZanArray.equals("")) {
					mRLPraise.setVisibility(View.GONE);
				}
				// The count never drops below zero, e.g. 1 becomes 0 and 0 stays 0.
				if (praiseInfoVo.num >= 1) {
					praiseInfoVo.num--;
					mTvLikeCount.setText(new StringBuilder(String.valueOf(praiseInfoVo.num)).toString());
				}
				break;
			}
		}
	};

	/**
	 * Parses the whole reply with Gson into FindWebCommentVo, takes its comment list and size,
	 * then lets lHandler redraw. Callers set collectInfoVo and praiseInfoVo first.
	 */
	private void processJson(String json) {
		Gson gson = new Gson();
		findwebCommentVo = gson.fromJson(json, FindWebCommentVo.class);
		finddetailCommentcontent = findwebCommentVo.comment;
		commentNum = findwebCommentVo.comment.size();
		lHandler.sendEmptyMessage(GET_OTHERINFO_SUC);
	}

	private final static String commentId = "-100";// 根

	/**
	 * Tells the caller through the result Intent that this item was deleted, then closes.
	 */
	private void finishAsk() {
		Intent intent = new Intent();
		intent.putExtra(WDetailHasActivity.DELETE_SUC, true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns -200 for platform 50000 without sharing; otherwise the ShareSingleton result code,
	 * where 200 means the share was started. The caller in ssCallBack ignores the return value.
	 */
	private int shareEnclosure(String sImagePath, String sImageUrl, String sText, String sTitle, String sTitleUrl, int sMode, int platform) {
		int result = 0;
		if (platform == 50000) {
			result = -200;
		} else {
			// Logs out of the platform before each share.
			ShareSingleton.INSTANCE.logout(mContext, platform);

			ShareMsgVo sMsgVo = new ShareMsgVo();
			sMsgVo.sImagePath = sImagePath;
			sMsgVo.sImageUrl = sImageUrl;
			sMsgVo.sText = sText;
			sMsgVo.sPlatform = platform;
			sMsgVo.sTitle = sTitle;
			sMsgVo.sTitleUrl = sTitleUrl;
			sMsgVo.sMode = sMode;

			boolean isTencentShare = true;
			boolean isQQShare = false; // QQ和Qzone的区分
			// Only 50004 (shareToQQ) and 50005 (shareToQzone) are sent on to the Tencent SDK
			// below; every other platform is left to ShareSingleton alone.
			switch (platform) {
			case 50004:
				isQQShare = true;
				break;
			case 50005:
				isQQShare = false;
				break;
			default:
				isTencentShare = false;
				break;
			}

			ShareResult sResultVo = ShareSingleton.INSTANCE.executeShare(mContext, sMsgVo, iShareCallBack);
			ShareSingleton.INSTANCE.printShareLog(TAG, sMsgVo, sResultVo.sResult, sMode, platform);
			if (sResultVo.sResult == 200) { // Execute share
				// For 50003, 50006 and 50008 the loading dialog stays up until a share callback
				// closes it in checkShareDialog; for others it is closed now.
				switch (platform) {
				case 50003:
				case 50006:
				case 50008:
					aLDialog.showDialog();
					break;
				default:
					aLDialog.cancelDialog();
					break;
				}
				// Tencent platforms need the Bundle built by executeShare; without it nothing is
				// sent to the SDK.
				if (sResultVo.sBundle != null && isTencentShare) {
					if (isQQShare) {
						AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQQ(this, sResultVo.sBundle, qqShareListener);
					} else {
						AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQzone(this, sResultVo.sBundle, qqShareListener);
					}
				}
			}
			result = sResultVo.sResult;
		}
		return result;
	}

	private ShareDialog shareDialog;
	/**
	 * All three outcomes log, then go through checkShareDialog, which closes the loading dialog
	 * and passes the outcome to vHandler.
	 */
	private IShareCallBack iShareCallBack = new IShareCallBack() {
		@Override
		public void onError(int sPlatform, String eData, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间 " + " , eData: " + eData);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享异常,平台: " + sPlatform + " , eData: " + eData);
				break;
			}
			checkShareDialog(sPlatform, SHARE_FAIL, false);
		}

		@Override
		public void onComplete(int sPlatform, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享成功：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享成功,平台: " + sPlatform);
				break;
			}
			checkShareDialog(sPlatform, SHARE_SUC, false);
		}

		@Override
		public void onCancel(int sPlatform) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享取消：QQ、QQ空间");
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享取消,平台: " + sPlatform);
				break;
			}
			checkShareDialog(sPlatform, SHARE_CANCLE, false);
		}
	};
	/**
	 * Maps Tencent SDK results onto iShareCallBack under the single code 510000 used for both QQ
	 * targets.
	 */
	private IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			iShareCallBack.onCancel(510000);
		}

		@Override
		public void onComplete(Object response) {
			iShareCallBack.onComplete(510000, null);
		}

		@Override
		public void onError(UiError e) {
			iShareCallBack.onError(510000, e.errorMessage, ShareConstant.CHECK_QQSHARE_TASK);
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (AccountValidateUtils.INSTANCE.mTencent != null) {
			// Results for these two request codes go to the Tencent SDK so qqShareListener fires;
			// other codes go only to super.
			if (requestCode == 10104 || requestCode == 10103) {
				Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
				if (resultCode == RESULT_OK) {
					Tencent.handleResultData(data, qqShareListener);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always closes the loading dialog and posts DIALOG_S with the outcome in arg1; the platform
	 * and last flag do not change the message.
	 */
	private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai) {
		if (aLDialog != null) {
			aLDialog.cancelDialog();
		}
		Message msg = new Message();
		msg.what = DIALOG_S;
		msg.arg1 = opType;
		vHandler.sendMessage(msg);
	}

	private Receiver mReceiver;

	/**
	 * Inner class, so it can only be created from an instance; it stops playback when the
	 * system-dialog close broadcast arrives.
	 */
	class Receiver extends BroadcastReceiver {
		private static final String ACTION_CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && StringUtils.isEquals(ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
				VideoPlayer.setPlayStop();
			}
		}
	}

	private ShareSwitchCallBack ssCallBack;
	/**
	 * Never started as a thread; it is posted to vHandler as a Runnable, so run executes on the
	 * main thread. The finishing and picture checks keep a late post from playing.
	 */
	private Thread playThread = new Thread() {
		@Override
		public void run() {
			if (!isFinishing() && baseTab != null && !baseTab.supertype.equals("图片")) {
				mVideoPlayerReplace.play(baseTab.path);
			}
		}
	};

	private final static int DIALOG_S = -903;// 对话框
	private static final int SHARE_SUC = -900;// 分享成功
	private static final int SHARE_FAIL = -901;// 分享失败
	private static final int SHARE_CANCLE = -902; // 分享取消

	/**
	 * Gate for the comment poll: set by onResume and onPause through requestCommentOp, cleared in
	 * onStop, and checked before each poll.
	 */
	private boolean isRequestComment = false;
	// 定时刷新评论
	private Handler commentHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				if (!isFinishing() && isRequestComment) {
					requestCommentOp(false, true);
				}
				break;
			case 50:
				if (!isFinishing() && isRequestComment) {
					requestComment();
				}
				break;
			}
		}
	};

	/**
	 * isChange sets the polling flag to isRequest; with isRequest true the next poll is scheduled
	 * after getRequestTime. Removing pending 50 messages first keeps a single poll queued.
	 */
	private void requestCommentOp(boolean isChange, boolean isRequest) {
		if (isChange) {
			isRequestComment = isRequest;
		}

		if (isRequest) {
			commentHandler.removeMessages(50);
			Message rMsg = new Message();
			rMsg.what = 50;
			commentHandler.sendMessageDelayed(rMsg, getRequestTime());
		}
	}

	/**
	 * Falls back to 3000 ms if baseTab is null or has no type, because the exception is swallowed.
	 */
	private int getRequestTime() {
		int rTime = 3000;
		// 直播1秒，其它3秒
		try {
			if (baseTab.supertype.equals("直播")) {
				rTime = 1000;
			}
		} catch (Exception ex) {

		}
		return rTime;
	}

	private void requestComment() {
		try {

			String rParams = ParamBuildUtils.getFindWebDetailParams(baseTab.softid);
			// Uses no request id and its own callback, so poll replies never go through
			// requestCall and never show or close the loading dialog.
			new HttpRequest("http://api.vendor.example:8087/VPapp/user/comment/show", rParams, HttpMethod.POST, new RequestCallBack() {

				@Override
				public void onStart(RequestMsg rMsg) {

				}

				@Override
				public void onSuccess(RequestMsg rMsg) {
					try {

						JSONObject jsonObject = new JSONObject(rMsg.getResult());
						int sCode = jsonObject.getInt("statusCode");
						switch (sCode) {
						case 0:
							JSONObject collectJson = jsonObject.getJSONObject("collect");
							collectInfoVo = JsonAnalyticalUtils.analyCollectionJson(mContext, collectJson);
							JSONObject praiseJson = jsonObject.getJSONObject("praise");
							praiseInfoVo = JsonAnalyticalUtils.analyPraiseJson(mContext, praiseJson);
							processJson(rMsg.getResult());
							// A good poll schedules the next one right away; every failure path
							// sends 100, which schedules it too, so polling runs until the flag is
							// cleared.
							requestCommentOp(false, true);
							break;
						default:
							onFailure(rMsg, -1, false);
							break;
						}
					} catch (Exception e) {
						onFailure(rMsg, -1, false);
					}
				}

				@Override
				public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
					commentHandler.sendEmptyMessage(100);
				}
			}).execute();
		} catch (Exception ex) {

		}

	}

}
