/*
 * Shows one posted item (a video, a live entry or a set of images) passed in through the intent,
 * together with its praise list and comments, and lets the user comment on it or delete it.
 * onCreate reads the item, starts the first comment fetch, builds the views and registers a
 * receiver that stops video playback. Fetch results go through processJson, which fills the shared
 * commentVo and posts to otherInfoHandler or resultHandler, so all view updates run on the main
 * thread. While the screen is resumed, commentRequestHandler keeps re-fetching the same data on a
 * 1 s or 3 s cycle. onPause clears the flag that keeps this loop running.
 */
package com.dralenex.veepai.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.able.OnNewLineCallBack;
import com.dralenex.veepai.adapter.CommentAdapter;
import com.dralenex.veepai.adapter.DynamicGridAdapter;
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
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.DisplayUtils;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.CommentVo;
import com.dralenex.veepai.vo.DynamicVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;
import com.dralenex.veepai.widgets.LineTextView;

import java.util.List;

import org.json.JSONObject;

/********************************************************
 * 文件描述 ：动态详情界面
 * 
 ********************************************************/
public class WDetailDynamicActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "WDetailDynamicActivity";

	private Context mContext;

	private RelativeLayout awdh_whole;

	private ImageView awdh_iv_more_praise;// 更多的点赞

	private VideoPlayer mVideoPlayerReplace; // 视频控件

	private ImageView mIvDelete; // 删除播放内容

	private CircleImageView mCivHead; // 用户头像

	private ImageView awdh_gender_iv; // 用户性别

	private TextView mTvUsername; // 用户姓名

	private EmojiTextView mTvUserinfo; // 发布的内容

	private TextView mTvTime; // 时间

	private TextView awdh_pnumber_tv; // 播放量

	private LinearLayout awdh_pnumber_linear; // 播放量

	private ListView mCommentListview; // 评论列表

	private LineTextView mTvLikeArray; // 点赞的列表

	private RelativeLayout mRLPraise;// 点赞区域布局

	private LinearLayout mLinearlayoutVideo; // 包含视频的父布局

	private LinearLayout mLinearlayoutPic; // 包含图片的父布局

	private GridView mPicGridView; // 图片

	private List<CommentVo.CommentContent> commentContent;// 评论内容

	private LinearLayout mLLPicCountShow; // 图片数量显示

	private TextView mTvPicNum; // 图片数量

	/**
	 * Read from the "dynamic_data" intent extra in onCreate. Almost every method reads its
	 * supertype, path, softid and user fields, so they assume it is present.
	 */
	private DynamicVo.DynamicData dynamicData; // 动态列表传递过来的数据

	private View awdh_videocontroller; // 视频播放控件在的布局

	private StickyScrollViewCallbacks mCallbacks; // 滚动事件

	private StickyScrollView mStickyScrollView; // 滚动布局控件

	private AppManager appManager;

	private LinearLayout awdh_ll_comment_empty;// 若评论内容为空，显示的布局

	private LinearLayout awdh_ll_whole;

	private ImageLoader imageLoader;

	/**
	 * Sent as a fixed argument of every comment request built in onClick.
	 */
	private static final String commentId = "-100";

	private DisplayImageOptions disImgOptions;// Universal Image Loader

	/**
	 * 处理数据的适配器
	 */
	private CommentAdapter commentAdapter = null;// 外表的适配器

	// 二楼评论
	private LinearLayout awdh_comment_dialog;// 底部回复信息布局
	private EmojiEditText dc_comment_edit;
	private ImageView dc_emoji_igview;
	private LinearLayout dc_emoji_linear;
	private Button dc_send_btn;

	/**
	 * Created in initValues. It inserts the chosen emoji at the cursor of dc_comment_edit, or
	 * deletes before the cursor when the delete key is chosen.
	 */
	private EmojiControl emojiControl;// 表情处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdetail_has);

		mContext = this;
		bHeadView = new BaseHeadView(this, 0);// 设置头部的标题
		aLDialog = new AppLoadingDialog(mContext);

		appManager = AppManager.getAppManager();
		appManager.addActivityToList(this);

		// Build order matters. getOtherInfo only starts the request, whose callbacks later touch
		// views, and initValues and initListener need the views that initViews finds.
		dynamicData = (DynamicVo.DynamicData) getIntent().getSerializableExtra("dynamic_data");
		LogUtils.INSTANCE.e(TAG,"用户头像:"+dynamicData.user_icon);
		if (dynamicData != null) {
			ToastUtils.showNetWorkMsg(mContext);
			getOtherInfo();// 获取评论的数据
			initViews();
			initValues();
			initListener();

			// The receiver is registered only when the item is present, which is why onDestroy
			// checks mReceiver for null before unregistering it.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mReceiver = new Receiver();
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Fetches the praise text and comments for this item, posting the item's softid and the user's
	 * vkey. The loading dialog shown here is dismissed on both the success and the failure
	 * message. This method also runs again after a comment is posted, to show the new comment.
	 */
	private void getOtherInfo() {
		aLDialog.showDialog();
		HttpRequest httpRequest = new HttpRequest("http://api.camapp.example:8087/app/user/bySoft",
				ParamBuildUtils.getDeleteParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.softid), HttpMethod.POST,
				otherInfoCallBack);
		httpRequest.execute();
	}

	/**
	 * Parses a fetch response into commentVo and commentContent before checking its status, so
	 * these fields change even on a non-zero status. Status 0 posts GET_OTHERINFO_SUC, which
	 * redraws the praise text and the list. Any other status posts GET_OTHERINFO_FAIL.
	 */
	private void processJson(String json) {
		Gson gson = new Gson();
		commentVo = gson.fromJson(json, CommentVo.class);
		commentContent = commentVo.comment;
		switch (commentVo.statusCode) {
		case 0:
			otherInfoHandler.sendEmptyMessage(GET_OTHERINFO_SUC);
			break;
		default:
			resultHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
			break;
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, including a return from the image pager. Playback of a non-image
		// item therefore restarts from dynamicData.path each time the screen comes back into view.
		videoCount = 0;
		if (!dynamicData.supertype.equals("图片")) {
			this.mVideoPlayerReplace.play(dynamicData.path);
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
		// Turns on the polling flag and schedules the first re-fetch. See requestCommentOp.
		requestCommentOp(true, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the polling flag. A message that is already queued still arrives, but the handler
		// sees the flag is false and does nothing, so the loop stops.
		requestCommentOp(true, false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Receiver mReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyCode = false;
		// Back stops any video before finishing and returns true, so the default back handling
		// never runs for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!dynamicData.supertype.equals("图片")) {
				VideoPlayer.setPlayStop();
			}
			finish();
			onKeyCode = true;
		} else {
			onKeyCode = super.onKeyDown(keyCode, event);
		}
		return onKeyCode;
	}

	public void initViews() {
		awdh_whole = (RelativeLayout) findViewById(R.id.awdh_whole);
		mVideoPlayerReplace = (VideoPlayer) findViewById(R.id.awdh_videocontroller_replaceholder);
		mIvDelete = (ImageView) findViewById(R.id.awdh_iv_delete);
		mCivHead = (CircleImageView) findViewById(R.id.awdh_hexagon);
		mTvUsername = (TextView) findViewById(R.id.awdh_username);
		mTvUserinfo = (EmojiTextView) findViewById(R.id.awdh_userinfo);
		mTvTime = (TextView) findViewById(R.id.awdh_time);
		mLinearlayoutVideo = (LinearLayout) findViewById(R.id.awdh_include_video);
		mLinearlayoutPic = (LinearLayout) findViewById(R.id.awdh_include_pic);
		mPicGridView = (GridView) findViewById(R.id.idc_gridview);
		mLLPicCountShow = (LinearLayout) findViewById(R.id.idc_piccount_show);
		mTvPicNum = (TextView) findViewById(R.id.idc_pic_count);
		mCommentListview = (ListView) findViewById(R.id.awdh_list);
		mTvLikeArray = (LineTextView) findViewById(R.id.awdh_like_array);
		awdh_pnumber_linear = (LinearLayout) findViewById(R.id.awdh_pnumber_linear); // 播放量
		awdh_pnumber_tv = (TextView) findViewById(R.id.awdh_pnumber_tv); // 播放量
		mRLPraise = (RelativeLayout) findViewById(R.id.awdh_praise_layout);
		awdh_videocontroller = findViewById(R.id.awdh_videocontroller);
		mStickyScrollView = (StickyScrollView) findViewById(R.id.scroll_view);
		awdh_ll_comment_empty = (LinearLayout) findViewById(R.id.awdh_ll_comment_empty);
		awdh_gender_iv = (ImageView) findViewById(R.id.awdh_gender_iv);
		awdh_ll_whole = (LinearLayout) findViewById(R.id.awdh_ll_whole);
		awdh_iv_more_praise = (ImageView) findViewById(R.id.awdh_iv_more_praise);// 更多的点赞

		awdh_comment_dialog = (LinearLayout) findViewById(R.id.awdh_comment_dialog);// 底部回复信息布局
		dc_comment_edit = (EmojiEditText) findViewById(R.id.dc_comment_edit);
		dc_send_btn = (Button) findViewById(R.id.dc_send_btn);
		dc_emoji_igview = (ImageView) findViewById(R.id.dc_emoji_igview);
		dc_emoji_linear = (LinearLayout) findViewById(R.id.dc_emoji_linear);
	}

	public void initValues() {
		// The like line reports each time its text wraps. The "more" arrow is shown and clickable
		// only while the text runs past one line.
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
		emojiControl = new EmojiControl(mContext);
		emojiControl.setActivity(this);
		emojiControl.setEmojiCallBack(new EmojiCallBack() {
			@Override
			public void clickEmoji(EmojiVo emojiVo) {
				// A delete key removes text through EmojiControl. Otherwise the emoji is inserted
				// at the cursor. If there is no cursor (-1) or it sits at the end, the emoji is
				// appended instead. For example, with "abc" and the cursor at 1, the result is "a"
				// + emoji + "bc".
				if (emojiVo.isDeleteBtn) {
					emojiControl.backspace(dc_comment_edit);
				} else {
					String emoji = emojiVo.sEmoji;
					// 光标所在位置插入文字
					int index = dc_comment_edit.getSelectionStart();// 获取光标所在位置
					Editable editable = dc_comment_edit.getEditableText();// 获取EditText的文字
					if (index < 0 || index >= editable.length()) {
						editable.append(emoji);
					} else {
						editable.insert(index, emoji);
					}
				}
			}
		});

		// Both sizes depend only on the screen, so they are set before any content is bound.
		setSurfaceLParams();
		setScrollParams();
		bHeadView.setTitle(getResources().getString(R.string.detail));// 标题
		bHeadView.setHander(headHandler);// 左边的返回

		awdh_comment_dialog.setVisibility(View.VISIBLE);// 底部回复信息布局显示

		// The avatar is loaded only when the icon differs from this fixed default URL. Otherwise
		// the view keeps whatever image the layout gives it.
		if (!dynamicData.user_icon.equals("http://img.camapp.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")) {
			ImageLoader.getInstance().displayImage(dynamicData.user_icon, mCivHead, getDisplayImageOptions());// 用户头像
		}
		// Gender 0 shows the male icon. Any other value shows the female icon.
		if (dynamicData.gender == 0) {
			awdh_gender_iv.setImageResource(R.drawable.ic_male_smaller);// 性别
		} else {
			awdh_gender_iv.setImageResource(R.drawable.ic_female_smaller);// 性别
		}

		mTvUsername.setText(dynamicData.realname); // 用户姓名

		// The delete icon appears only when the poster's realname equals the logged-in user's
		// nickname. Nothing here hides it again.
		if (dynamicData.realname.equals(ProObjectUtils.INSTANCE.userVo.getNickname(""))) {
			mIvDelete.setVisibility(View.VISIBLE);
		}

		if (ProUtils.getAppLanguage(mContext).equals("zh")) {
			mTvTime.setText(DateTimeUtils.convertTime(mContext, dynamicData.time));
		} else {
			mTvTime.setText(DateTimeUtils.convertForeignTime(mContext, dynamicData.time));
		}
		awdh_pnumber_tv.setText(ProUtils.convertPlayNumber(mContext, dynamicData.count));
		mTvUserinfo.setText(EmojiHandler.convertEmojiService(dynamicData.title, dynamicData.title, true)); // 发布的内容

		// 视频控件
		try {
			VideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
			this.mVideoPlayerReplace.setUp(dynamicData.path, "", false);
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
			imageLoader.init(configuration);
			imageLoader.displayImage(dynamicData.photoicon, this.mVideoPlayerReplace.mIvVideoBg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 动态列表，动态详情
		if (dynamicData.supertype.equals("图片")) {
			awdh_pnumber_linear.setVisibility(View.GONE);
			mLinearlayoutPic.setVisibility(View.VISIBLE);// 图片
			mLinearlayoutVideo.setVisibility(View.GONE);// 视频

			this.mVideoPlayerReplace.setVisibility(View.GONE);
			// Columns are 1 for one image, 2 for two and 3 for everything else, including zero.
			// The count badge appears only above three: five images show "5" over the 3-column
			// grid.
			String[] pics = ProUtils.convertStrToArray(dynamicData.path);

			if (pics.length == 1) {
				mPicGridView.setNumColumns(1);
			} else if (pics.length == 2) {
				mPicGridView.setNumColumns(2);
			} else {
				mPicGridView.setNumColumns(3);
			}

			mPicGridView.setAdapter(new DynamicGridAdapter(pics, mContext));
			if (pics.length > 3) {
				mLLPicCountShow.setVisibility(View.VISIBLE);
				mTvPicNum.setText(new StringBuilder().append(pics.length).toString());
			} else {
				mLLPicCountShow.setVisibility(View.GONE);
			}
			mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the full-screen pager at the tapped index, passing the whole URL
					// array.
					imageBrower(position, pics);
				}
			});
		} else if (dynamicData.supertype.equals("直播")) {
			awdh_pnumber_linear.setVisibility(View.GONE);// 播放量

		} else {
			awdh_pnumber_linear.setVisibility(View.VISIBLE);// 播放量
		}

		// Ties the player, its container and the scroll view together. The global-layout listener
		// gives the callbacks a chance to react after each layout pass.
		mCallbacks = new StickyScrollViewCallbacks(mVideoPlayerReplace, mLinearlayoutVideo, mStickyScrollView);
		mStickyScrollView.addCallbacks(mCallbacks);

		ViewTreeObserver treeObserver = mStickyScrollView.getViewTreeObserver();
		StickyScrollViewGlobalLayoutListener globalLayoutListener = new StickyScrollViewGlobalLayoutListener(mCallbacks);
		treeObserver.addOnGlobalLayoutListener(globalLayoutListener);

	}

	/**
	 * 通用的ImageLoader options
	 * 
	 * @return
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		// Built once and cached. The default small head drawable is shared by the avatar and every
		// comment row.
		if (disImgOptions == null) {
			disImgOptions = BaseApplication.getDisplayImageOptions(R.drawable.ic_df_small_uhead, true, false);
		}
		return disImgOptions;
	}

	private void setSurfaceLParams() {
		// 以640x360为基准，按屏幕宽度等比缩放
		float width = 640.0f;
		float height = 360.0f;
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		// Scales a 640x360 frame to the screen width, keeping 16:9. For a 1080 px screen, wRatio =
		// 440 / 640 = 0.6875, so height = 1.6875 * 360 = 607 px after the int cast. For 720 px,
		// the height is 405. The same size is applied to the player and its outer container.
		float wRatio = (sWidth - width) / width;

		int nWidth = sWidth;
		int nHeight = (int) ((1.0f + wRatio) * height);

		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(nWidth, nHeight);
		this.mVideoPlayerReplace.setLayoutParams(sParams);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(nWidth, nHeight);
		awdh_videocontroller.setLayoutParams(lParams);
	}

	private void setScrollParams() {
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		int sHeight = ScreenUtils.getScreenHeight(mContext);

		// The scroll area fills the screen width and the screen height minus 125 dp, which leaves
		// room for the header and the reply bar.
		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(sWidth, sHeight - DisplayUtils.dip2px(mContext, 125.0f));
		mStickyScrollView.setLayoutParams(sParams);
	}

	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, WImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	public void initListener() {
		awdh_iv_more_praise.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mTvLikeArray.setOnClickListener(this);
		dc_send_btn.setOnClickListener(this);
		dc_comment_edit.setOnClickListener(this);
		dc_emoji_igview.setOnClickListener(this);

		// 在listview上触碰
		View.OnTouchListener emojiOutTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
				dc_emoji_linear.setVisibility(View.GONE);
				return false;
			}
		};
		mCommentListview.setOnTouchListener(emojiOutTouch);
		awdh_whole.setOnTouchListener(emojiOutTouch);
		awdh_ll_whole.setOnTouchListener(emojiOutTouch);

		dc_comment_edit.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled, and drawn highlighted, only while the box holds at least one
				// character.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awdh_iv_delete:// 删除
			// 删除动态
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				@Override
				public void onSureClick() {// 确定
					if (!dynamicData.supertype.equals("图片")) {
						VideoPlayer.setPlayStop();
					}
					deleteDynamic();
				}

				@Override
				public void onCancelClick() {// 取消

				}
			}, getString(R.string.delete_detail));
			break;

		case R.id.awdh_iv_more_praise:// 更多的点赞的人查看
			// Toggles whether the like line may wrap, which expands or collapses the full praise
			// list.
			boolean isAllowNewLine = mTvLikeArray.isAllowNewLine();
			mTvLikeArray.setAllowNewLine(!isAllowNewLine);
			break;

		case R.id.dc_emoji_igview:// 表情
			// The emoji panel and the soft keyboard are swapped. Opening one closes the other.
			if (dc_emoji_linear.getVisibility() == View.GONE) {
				dc_emoji_linear.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
			} else {
				dc_emoji_linear.setVisibility(View.GONE);
				KeyBoardUtils.openKeybord(dc_comment_edit, mContext);
			}
			break;
		case R.id.dc_send_btn:// 发送评论
			String comment = dc_comment_edit.getText().toString();
			if (comment != null) {
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);// 评论发送之后，软键盘消失
				dc_emoji_linear.setVisibility(View.GONE);
				LogUtils.INSTANCE.e(TAG, "评论的内容 : %s", comment);
				// Emoji are converted to their client form before sending, and the content is
				// logged both before and after the conversion. The request carries id 102, which
				// operateCallBack uses to tell it apart from a delete (101).
				comment = EmojiHandler.convertEmojiClient(comment);
				LogUtils.INSTANCE.e(TAG, "评论的内容 (转换后): %s", comment);
				String nameValuePairs = ParamBuildUtils.getCommentParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.title, dynamicData.softid,
						commentId, comment);
				HttpRequest httpRequest = new HttpRequest(102, "http://api.camapp.example:8087/app/user/setComment", nameValuePairs, HttpMethod.POST, operateCallBack);
				httpRequest.execute();
			}
			break;
		case R.id.dc_comment_edit:// 编辑框
			// Focusing the text box hides the emoji panel so that the keyboard can take its place.
			if (dc_emoji_linear.getVisibility() != View.GONE) {
				dc_emoji_linear.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void deleteDynamic() {
		// Uses id 101 so operateCallBack reports the result as a delete. On success, resultHandler
		// closes the screen through finishAsk.
		HttpRequest httpRequest = new HttpRequest(101, "http://api.camapp.example:8087/app/user/remove_vedio",
				ParamBuildUtils.getDeleteParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.softid), HttpMethod.POST, operateCallBack);
		httpRequest.execute();
	}

	class Receiver extends BroadcastReceiver {

		/**
		 * Stops playback on the system "close system dialogs" broadcast, which Android sends when
		 * the user presses Home or opens the recent apps list.
		 */
		private static final String ACTION_CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null && StringUtils.isEquals(ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
				VideoPlayer.setPlayStop();
			}
		}
	}

	/**
	 * 请求操作:获取评论、点赞等其他信息
	 */
	RequestCallBack otherInfoCallBack = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "requestCall1请求开始 id = %s", msg.getId());
		}

		@Override
		public void onSuccess(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "获取评论等的其他信息：%s", msg.getResult());
			// Runs the parse in the callback. processJson then posts to a handler to reach the
			// views.
			processJson(msg.getResult());
		}

		@Override
		public void onFailure(RequestMsg msg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			resultHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
		}
	};

	protected Handler otherInfoHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_OTHERINFO_SUC:
				aLDialog.dismiss();
				mCommentListview.setVisibility(View.VISIBLE);

				// An empty or null praise string hides the whole praise row.
				if (commentVo.praise == null || commentVo.praise.equals("")) {
					mRLPraise.setVisibility(View.GONE);
				} else {
					mRLPraise.setVisibility(View.VISIBLE);
					mTvLikeArray.setText(commentVo.praise);
				}

				// With no comments, the list is hidden and the empty-state layout is shown
				// instead. Otherwise a new adapter replaces the old one on every refresh.
				if (commentVo.comment.size() == 0) {
					mCommentListview.setVisibility(View.GONE);
					awdh_ll_comment_empty.setVisibility(View.VISIBLE);
				} else {
					awdh_ll_comment_empty.setVisibility(View.GONE);
					mCommentListview.setVisibility(View.VISIBLE);
					commentAdapter = new CommentAdapter(mContext, commentContent, false, getDisplayImageOptions());
					mCommentListview.setAdapter(commentAdapter);
				}
				break;
			}
		}
	};

	private Handler headHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// The head view receives this handler through setHander in initValues. On -9100,
			// playback is stopped and the screen closes.
			case -9100:
				VideoPlayer.setPlayStop();
				finish();
				break;
			}
		}
	};

	/**
	 * 请求操作:删除动态或发表评论
	 */
	RequestCallBack operateCallBack = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", msg.getId());
		}

		@Override
		public void onSuccess(RequestMsg msg) {
			try {
				// The result is parsed only for its statusCode, then routed by the request id, 101
				// for delete and 102 for comment. A parse error or a transport failure, on either
				// request, posts DELETE_FAIL.
				JSONObject jsonObject = new JSONObject(msg.getResult());
				int sCode = jsonObject.getInt("statusCode");
				switch (msg.getId()) {
				case 101:
					LogUtils.INSTANCE.e(TAG, "删除动态详情：%s", msg.getResult());
					switch (sCode) {
					case 0:
						resultHandler.sendEmptyMessage(DELETE_SUC);
						break;
					default:
						resultHandler.sendEmptyMessage(DELETE_FAIL);
						break;
					}
					break;
				case 102:
					LogUtils.INSTANCE.e(TAG, "评论：%s", msg.getResult());
					switch (sCode) {
					case 0:
						resultHandler.sendEmptyMessage(COMMENT_SUCCESS);
						break;
					default:
						resultHandler.sendEmptyMessage(COMMENT_FAILURE);
						break;
					}
					break;
				}
			} catch (Exception e) {
				resultHandler.sendEmptyMessage(DELETE_FAIL);
			}
		}

		@Override
		public void onFailure(RequestMsg msg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			resultHandler.sendEmptyMessage(DELETE_FAIL);
		}
	};

	/**
	 * Message codes shared by the request callbacks and the handlers. GET_OTHERINFO_SUC goes to
	 * otherInfoHandler, and the rest go to resultHandler.
	 */
	private final int DELETE_SUC = 1000, DELETE_FAIL = 1001, GET_OTHERINFO_SUC = 1002, GET_OTHERINFO_FAIL = 1003, COMMENT_SUCCESS = 1004,
			COMMENT_FAILURE = 1005;
	/**
	 * Written by processJson and read by otherInfoHandler when it redraws. It holds only the
	 * latest response.
	 */
	private CommentVo commentVo;

	@SuppressLint("HandlerLeak")
	protected Handler resultHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUC:
				Toast.makeText(mContext, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				finishAsk();
				break;
			case DELETE_FAIL:
				Toast.makeText(mContext, getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
				break;
			case GET_OTHERINFO_FAIL:
				aLDialog.dismiss();
				Toast.makeText(mContext, getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				break;
			case COMMENT_SUCCESS:
				// After a successful post, the box is cleared, which also disables Send through
				// the text watcher. The item is then fetched again so the new comment appears.
				dc_comment_edit.setText("");// 清空评论内容
				getOtherInfo();
				break;
			case COMMENT_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.comment_failure));
				break;
			}
		}
	};

	private void finishAsk() {
		Intent intent = new Intent();
		// Tells the calling screen, through the result intent, that this item was deleted.
		intent.putExtra("dbdelete_suc", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/*****
	 * 请求评论操作部分
	 ****/

	public static int videoCount = 0;// 视频的个数

	/**
	 * True only between onResume and onPause. Every queued poll checks it before doing any work.
	 */
	private boolean isRequestComment = false;

	/**
	 * isChange decides whether isRequest also updates the polling flag. Callbacks inside the loop
	 * pass false so they never re-enable a paused loop. Removing any pending message 50 first
	 * keeps at most one poll of that kind queued.
	 */
	private void requestCommentOp(boolean isChange, boolean isRequest) {
		if (isChange) {
			isRequestComment = isRequest;
		}

		if (isRequest) {
			commentRequestHandler.removeMessages(50);
			Message message = new Message();
			message.what = 50;
			commentRequestHandler.sendMessageDelayed(message, getRequestTime());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler commentRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 50 runs the fetch. Message 100, sent after a failed fetch, only schedules
			// the next 50, so failures retry at the normal interval and do not loop right away.
			case 50:
				if (!isFinishing()) {
					if (isRequestComment) {
						requestComment();
					}
				}
				break;
			case 100:
				if (!isFinishing()) {
					if (isRequestComment) {
						requestCommentOp(false, true);
					}
				}
				break;
			}
		}
	};

	private int getRequestTime() {
		try {
			// Live items poll every 1000 ms and all others every 3000 ms. If dynamicData or its
			// supertype is missing, the exception is swallowed and the default of 3000 ms is used.
			if (dynamicData.supertype.equals("直播")) {
				return 1000;// 直播的时间
			}
		} catch (Exception e) {
		}
		return 3 * 1000;
	}

	/**
	 * One poll of the same endpoint as getOtherInfo, without the loading dialog. Status 0
	 * refreshes the views through processJson and schedules the next poll. Any other status, or a
	 * parse error, falls into onFailure, which sends message 100. Exceptions while building the
	 * request are swallowed, and in that case the loop ends until the next onResume.
	 */
	private void requestComment() {
		try {
			String vKey = ProObjectUtils.INSTANCE.userVo.getVkey();
			String softId = dynamicData.softid;
			String paramArr = ParamBuildUtils.getDeleteParams(vKey, softId);

			HttpRequest httpRequest = new HttpRequest("http://api.camapp.example:8087/app/user/bySoft", paramArr, HttpMethod.POST, new RequestCallBack() {
				@Override
				public void onStart(RequestMsg msg) {
				}

				@Override
				public void onSuccess(RequestMsg msg) {
					try {
						JSONObject jsonObject = new JSONObject(msg.getResult());
						int sCode = jsonObject.getInt("statusCode");
						switch (sCode) {
						case 0:
							processJson(msg.getResult());// 更新除了列表信息的其他信息
							requestCommentOp(false, true);
							break;
						default:
							onFailure(msg, -1, false);
							break;
						}
					} catch (Exception e) {
						onFailure(msg, -1, false);
					}
				}

				@Override
				public void onFailure(RequestMsg msg, int errorCode, boolean isActive) {
					commentRequestHandler.sendEmptyMessage(100);
				}
			});
			httpRequest.execute();

		} catch (Exception e) {
		}
	}
}
