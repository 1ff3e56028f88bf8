/*
 * Shows the detail page of one collected item passed in through the intent extra: author, title,
 * time, play count, either a video player or a picture grid, a praise line and a comment list
 * fetched from the server. onCreate reads the extra, starts the first detail fetch, builds the
 * views and registers a receiver. processJson parses each detail response and applies it on the
 * main thread through lHandler, which the delete and comment requests also feed by message code.
 * While the activity is resumed, commentHandler re-fetches the same detail endpoint on a delay,
 * rescheduling after each success or failure until onPause clears the flag.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.CollectVo;
import com.dralenex.veepai.vo.CommentVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;
import com.dralenex.veepai.widgets.LineTextView;

import java.util.List;

import org.json.JSONObject;

public class WDetailCollectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the serializable CollectVo.CollectData extra that the starting intent must carry;
	 * when it is absent, onCreate does none of the view, request or receiver setup.
	 */
	public static final String COLLECTION_DATA = "collection_data";
	private final String TAG = "WDetailCollectActivity";
	private Context mContext;
	private ImageView mIvDelete;
	private CircleImageView mCivHead;
	private TextView mTvUsername;
	private EmojiTextView mTvUserinfo;
	private TextView mTvTime;
	private LinearLayout mLinearlayoutVideo;
	private LinearLayout mLinearlayoutPic;
	private GridView mPicGridView;
	private LinearLayout mLLPicCountShow;
	private TextView mTvPicNum;
	private LineTextView mTvLikeArray;
	private ListView mCommentListview;
	private Button mBtnComment;
	private EditText mEtComment;
	private RelativeLayout mRLPraise;
	private CollectVo.CollectData collectData;
	private VideoPlayer mVideoPlayerReplace;
	private ImageLoader imageLoader;
	
	private ImageView awdh_iv_more_praise;
	private View awdh_videocontroller;
	
	/** 播放次数 */
	private LinearLayout awdh_pnumber_linear;
	private TextView awdh_pnumber_tv;
	
	private CommentAdapter commentAdapter = null;
	private CommentVo commentVo;
	private List<CommentVo.CommentContent> commentContent;
	private StickyScrollViewCallbacks mCallbacks;
	private StickyScrollView mStickyScrollView;
	
	public static int videoCount = 0;
	private LinearLayout awdh_ll_comment_empty;
	private String commentInfo;
	/**
	 * Maximum comment length in characters, enforced by the second text watcher on mEtComment.
	 */
	private int commentNum = 400 ;
	
	/**
	 * Message codes handled by lHandler's switch; they must stay distinct from each other.
	 */
	private final int DELETE_SUC = 1000;
	private final int DELETE_FAIL = 1001;
	private final int GET_OTHERINFO_SUC = 1002;
	private final int GET_OTHERINFO_FAIL = 1005;
	private final int COMMENT_SUCCESS = 1003;
	private final int COMMENT_FAILURE=1004;
	private ImageView awdh_gender_iv;
	private DisplayImageOptions disImgOptions;
	private Receiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdetail_has);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		aLDialog = new AppLoadingDialog(mContext);
		// getSerializableExtra returns null when the extra is missing, which is what the check
		// below guards.
		collectData = (CollectVo.CollectData) getIntent().getSerializableExtra(COLLECTION_DATA);
		if(collectData!=null){
			// 显示网络未连接
			ToastUtils.showNetWorkMsg(mContext);

			// The loading dialog shown by this request is dismissed by lHandler on either the
			// success or the failure message.
			getOtherInfo();
			
			// 初始化控件
			initViews();
			initValues();
			initListener();
			
			//注册监听广播
			  IntentFilter intentFilter=new IntentFilter();
			  // Listens only for the system broadcast sent when system dialogs close; the receiver
			  // stops playback on it and is unregistered in onDestroy.
			  intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			  mReceiver = new Receiver(); 
			  registerReceiver(mReceiver,intentFilter);
			}
	}


	/**
	 * Posts the user's vkey and the item's softid to the detail endpoint; requestCall1 hands the
	 * result to processJson. Also called after a successful comment to refresh praise and
	 * comments.
	 */
	private void getOtherInfo() {
		aLDialog.show();
		new HttpRequest("http://api.vendor.example:8087/VPapp/user/bySoft",ParamBuildUtils.getDeleteParams(ProObjectUtils.INSTANCE.userVo.getVkey(), collectData.softid),HttpMethod.POST,requestCall1).execute();
	}

	/**
	 * Callback for getOtherInfo only; any transport failure becomes GET_OTHERINFO_FAIL, which
	 * dismisses the dialog and shows a toast.
	 */
	RequestCallBack requestCall1 = new RequestCallBack() {
		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "requestCall1请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG,"获取收藏中详情页面的其他信息：%s",rMsg.getResult());
			processJson(rMsg.getResult());
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",
					errorCode, isActive);
			lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
		}
	};
	@Override
	protected void onStart() {
		// Runs each time the activity becomes visible, so a non-picture item restarts playback of
		// its path after returning from another screen.
		videoCount = 0;
		if (!collectData.supertype.equals("图片")) {
			mVideoPlayerReplace.play(collectData.path);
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
		// Turns polling on and schedules the first poll after getRequestTime.
		requestCommentOp(true, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Turns polling off without scheduling; a poll already queued still fires but returns
		// early because the flag is now false.
		requestCommentOp(true, false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key: stops the shared player for non-picture items, then finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//停止播放
				if (!collectData.supertype.equals("图片")) {
					VideoPlayer.setPlayStop();
				}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar opens the author's page, passing userid; the player is reset first so the
		// video does not keep running behind the new screen.
		case R.id.awdh_hexagon:
			if (!collectData.supertype.equals("图片")) {
				mVideoPlayerReplace.setPlayReset();
			}
			Intent intent = new Intent(mContext, WDynamicActivity.class);
			intent.putExtra("userid", collectData.userid);
			startActivity(intent);
			break;
			
		case R.id.awdh_iv_delete:
			// Deletion happens only after the confirmation dialog; confirming stops playback
			// before the delete request is posted.
			DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
				
				@Override
				public void onSureClick() {
					if (!collectData.supertype
							.equals("图片")) {
						VideoPlayer.setPlayStop();
					}
					deleteCollectData();
				}
				
				@Override
				public void onCancelClick() {
					
				}
			}, getString(R.string.delete_detail));
			break;
			
		case R.id.dc_send_btn:
			sendComment();
			break;
			
		// Toggles whether the praise text may wrap onto more lines.
		case R.id.awdh_iv_more_praise:
			boolean isAllowNewLine = mTvLikeArray.isAllowNewLine();
			if (isAllowNewLine) {
				mTvLikeArray.setAllowNewLine(false);
			} else {
				mTvLikeArray.setAllowNewLine(true);
			}
			break;
		default:
			break;
		}
	}

	private void sendComment() {
		commentInfo = mEtComment.getText().toString().trim();
		// Request id 102 routes the response to the comment branch of requestCall; "-100" is the
		// same value as commentId.
		new HttpRequest(102,"http://api.vendor.example:8087/VPapp/user/setComment",ParamBuildUtils.getCommentParams(ProObjectUtils.INSTANCE.userVo.getVkey(), collectData.title,collectData.softid, "-100",commentInfo),HttpMethod.POST,requestCall).execute();
	}
	private void deleteCollectData() {
		// Request id 101 routes the response to the delete branch of requestCall.
		new HttpRequest(101,"http://api.vendor.example:8087/VPapp/user/delete/Collect",ParamBuildUtils.getDeleteParams(ProObjectUtils.INSTANCE.userVo.getVkey(), collectData.softid),HttpMethod.POST,requestCall).execute();
	}
	/**
	 * Shared by delete and comment requests; it tells them apart by the request id, and a
	 * statusCode of 0 is the only success value for either.
	 */
	RequestCallBack requestCall = new RequestCallBack()
	{
		@Override
		public void onStart(RequestMsg rMsg)
		{
			LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg)
		{
			try {
				JSONObject jObject = new JSONObject(rMsg.getResult());
				int sCode = jObject.getInt("statusCode");
				switch (rMsg.getId()) {
				case 101:
					LogUtils.INSTANCE.e(TAG, "删除收藏：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(DELETE_SUC);
						break;
					default:
						lHandler.sendEmptyMessage(DELETE_FAIL);
						break;
					}
					break;
				case 102:
					LogUtils.INSTANCE.e(TAG, "评论：%s",rMsg.getResult());
					switch (sCode) {
					case 0:
						lHandler.sendEmptyMessage(COMMENT_SUCCESS);
						break;
					default:
						lHandler.sendEmptyMessage(COMMENT_FAILURE);
						break;
					}	
					break;
				default:
					break;
				}
			} catch (Exception e) {
				lHandler.sendEmptyMessage(DELETE_FAIL);
			}
			
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive)
		{
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",
					errorCode, isActive);
			lHandler.sendEmptyMessage(DELETE_FAIL);
		}
	};
	
	/**
	 * Gson maps the whole response into commentVo, and its comment list is kept in commentContent
	 * for the adapter. Called by both the first fetch and every poll, so each successful poll ends
	 * in GET_OTHERINFO_SUC and a rebuilt list.
	 */
	private void processJson(String result) {
		Gson gson = new Gson();
		commentVo = gson.fromJson(result, CommentVo.class);
		commentContent = commentVo.comment;
		switch (commentVo.statusCode) {
		case 0:
			lHandler.sendEmptyMessage(GET_OTHERINFO_SUC);
			break;
		default:
			lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
			break;
		}
	}
	/**
	 * 消息回调
	 */
	protected Handler lHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) {
			// This handler is built on the main thread as a field initializer, so every branch
			// here may touch views.
			switch (msg.what) {
			case DELETE_SUC:
				// finishAsk returns RESULT_OK with the cdelete_suc flag so the caller can tell the
				// item was removed.
				Toast.makeText(mContext, getString(R.string.delete_success), 0).show();
				finishAsk();
				break;
				case DELETE_FAIL:
					Toast.makeText(mContext, getString(R.string.delete_failure), 0).show();
					break;
				case GET_OTHERINFO_SUC:
					aLDialog.dismiss();
					
					mCommentListview.setVisibility(View.VISIBLE);
					
					//点赞
					if (commentVo.praise!=null&&!commentVo.praise.equals("")) {
						mRLPraise.setVisibility(View.VISIBLE);
						mTvLikeArray.setText(commentVo.praise);
					}else{
						mRLPraise.setVisibility(View.GONE);
					}
					
					//评论
					if (commentVo.comment.size()==0) {
						mCommentListview.setVisibility(View.GONE);
						awdh_ll_comment_empty.setVisibility(View.VISIBLE);
					}else{
						awdh_ll_comment_empty.setVisibility(View.GONE);
						mCommentListview.setVisibility(View.VISIBLE);
						commentAdapter = new CommentAdapter(mContext, commentContent, true,getDisplayImageOptions(),mVideoPlayerReplace, collectData);
						mCommentListview.setAdapter(commentAdapter);
					}
					break;
				case COMMENT_SUCCESS:
					// Clearing the field makes the first text watcher disable the send button;
					// getOtherInfo then reloads with the loading dialog.
					mEtComment.setText("");
					getOtherInfo();
					break;
				
				case COMMENT_FAILURE:
					ToastUtils.showToast(mContext, getString(R.string.comment_failure));
					break;
				case GET_OTHERINFO_FAIL:
					aLDialog.dismiss();
					Toast.makeText(mContext, getString(R.string.get_data_fail), 0).show();
					break;
					
				default:
					break;
			}
		};
	};

	/**
	 * Builds the avatar display options once and reuses them for the header and the comment
	 * adapter.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		if (disImgOptions==null) {
			disImgOptions = BaseApplication.getDisplayImageOptions(R.drawable.ic_df_small_uhead, true, false);
		}
		return disImgOptions;
	}

	private void finishAsk() {
		Intent intent = new Intent();
		intent.putExtra("cdelete_suc", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Must run before initValues and initListener, which dereference every field assigned here.
	 */
	public void initViews() {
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
		mTvLikeArray = (LineTextView) findViewById(R.id.awdh_like_array);
		awdh_pnumber_linear = (LinearLayout) findViewById(R.id.awdh_pnumber_linear);
		awdh_pnumber_tv = (TextView) findViewById(R.id.awdh_pnumber_tv);
		mCommentListview = (ListView) findViewById(R.id.awdh_list);
		mBtnComment = (Button) findViewById(R.id.dc_send_btn);
		mEtComment = (EditText) findViewById(R.id.dc_comment_edit);
		mRLPraise = (RelativeLayout) findViewById(R.id.awdh_praise_layout);
	    mVideoPlayerReplace = (VideoPlayer) findViewById(R.id.awdh_videocontroller_replaceholder);
	    awdh_videocontroller = findViewById(R.id.awdh_videocontroller);
	    mStickyScrollView = (StickyScrollView) findViewById(R.id.scroll_view);
	    awdh_ll_comment_empty = (LinearLayout) findViewById(R.id.awdh_ll_comment_empty);
	    awdh_gender_iv = (ImageView) findViewById(R.id.awdh_gender_iv);
	    
		awdh_iv_more_praise = (ImageView) findViewById(R.id.awdh_iv_more_praise);
	}

	public void initValues() {
		// The more-praise arrow is visible and clickable only while the praise text reports that
		// it wraps to a new line.
		mTvLikeArray.setNewLineEvent(new OnNewLineCallBack() {
			
			@Override
			public void onNewLine() {
				boolean isNewLine = mTvLikeArray.isNewLine();
				if (isNewLine) {
					awdh_iv_more_praise.setVisibility(View.VISIBLE);
					awdh_iv_more_praise.setEnabled(true);
				}else{
					awdh_iv_more_praise.setVisibility(View.INVISIBLE);
					awdh_iv_more_praise.setEnabled(false);
				}
			}
		});
		
		// Needs the player and its container from initViews, so it runs after them.
		setSurfaceLParams();
		
		bHeadView.setTitle(getString(R.string.detail));
		// vHandler receives the header's messages; -9100 closes the page.
		bHeadView.setHander(vHandler);
		// The avatar is loaded only when its URL differs from one fixed placeholder icon URL;
		// otherwise the view keeps its layout default.
		if(!collectData.user_icon.equals("http://cdn.vendor.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png"))
			ImageLoader.getInstance().displayImage(collectData.user_icon, mCivHead, getDisplayImageOptions());
		// A gender of 0 shows the male icon; any other value shows the female icon.
		if (collectData.gender==0) {
			awdh_gender_iv.setImageResource(R.drawable.ic_male_smaller);
		}else{
			awdh_gender_iv.setImageResource(R.drawable.ic_female_smaller);
		}
			mTvUsername.setText(collectData.realname);
		
		mIvDelete.setVisibility(View.VISIBLE);
		
		/** 播放次数  */
		awdh_pnumber_tv.setText(ProUtils.convertPlayNumber(mContext, collectData.count));
		
		String language = ProUtils.getAppLanguage(mContext);
		LogUtils.INSTANCE.e(TAG, "language= : %s"+language);
		
		// The app language code "zh" selects convertTime; every other language uses
		// convertForeignTime.
		if(language.equals("zh")){
			//中文
			mTvTime.setText(DateTimeUtils.convertTime(mContext, collectData.time));
		}else {
			//外文
			mTvTime.setText(DateTimeUtils.convertForeignTime(mContext, collectData.time));
		}
		
		mTvUserinfo.setText(EmojiHandler.convertEmojiService(collectData.title, collectData.title, true));

		// Player setup and image loader init are wrapped so that a failure only prints the trace;
		// the thumbnail goes into the player's background image view. This runs for picture items
		// too, whose player is hidden below.
		try {
			VideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
			// 视频初始化
			mVideoPlayerReplace.setUp(collectData.path, "", false);
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mContext);
			imageLoader.init(configuration);
			imageLoader.displayImage(collectData.photoicon,mVideoPlayerReplace.mIvVideoBg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// For pictures, path holds several image addresses split by convertStrToArray. One or two
		// images get that many columns, any other count gets three; e.g. 5 images gives three
		// columns and a badge reading 5, while 3 images shows no badge.
		if (collectData.supertype.equals("图片")) {
			/** 播放次数隐藏*/
			awdh_pnumber_linear.setVisibility(View.GONE);
			
			mLinearlayoutPic.setVisibility(View.VISIBLE);
			mLinearlayoutVideo.setVisibility(View.GONE);
			mVideoPlayerReplace.setVisibility(View.GONE);
			String[] pics = ProUtils.convertStrToArray(collectData.path);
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
				mTvPicNum.setText(pics.length + "");
			}else{
				mLLPicCountShow.setVisibility(View.GONE);
			}
			mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Opens the pager at the tapped position over the same array the grid shows.
					imageBrower(position, pics);
				}
			});

		}else if(collectData.supertype.equals("直播")){
			/** 播放次数隐藏*/
			awdh_pnumber_linear.setVisibility(View.GONE);
		} else {
			// Only supertypes other than the picture and live literals show the play count.
			awdh_pnumber_linear.setVisibility(View.VISIBLE);
		}
		
		
		// Links the player, its container and the scroll view so the callbacks can react to
		// scrolling; the global layout listener also passes layout changes to them.
		mCallbacks = new StickyScrollViewCallbacks(mVideoPlayerReplace,mLinearlayoutVideo,mStickyScrollView);
		mStickyScrollView.addCallbacks(mCallbacks);
		mStickyScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new StickyScrollViewGlobalLayoutListener(mCallbacks));
	}

	/**
	 * Sizes the player and its container to the full screen width at a 640 by 360 aspect. height =
	 * 360 * (1 + (sWidth - 640) / 640), i.e. 360 * sWidth / 640; for a 1080 wide screen, wRatio =
	 * 0.6875 and the height is 607.5, truncated to 607.
	 */
	private void setSurfaceLParams() {
		float width = 640;
		float height = 360;
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		float wRatio = (sWidth-width)/width;
		int nWidth = sWidth;
		int nHeight = (int) (height*(1+wRatio));
		FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(nWidth, nHeight);
		mVideoPlayerReplace.setLayoutParams(sParams);
		
		android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(nWidth, nHeight);
		awdh_videocontroller.setLayoutParams(lParams);
	}
	
	/**
	 * Passes the whole path array and the start index to the image pager.
	 */
	private void imageBrower(int position, String[] imagePath) {
		Intent intent = new Intent(mContext, WImagePagerActivity.class);
		// 图片的路径数组
		intent.putExtra("image_urls", imagePath);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	public void initListener() {
		awdh_iv_more_praise.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mTvLikeArray.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
		mCivHead.setOnClickListener(this);
		// The send button is highlighted and enabled only while the field holds at least one
		// character, and greyed and disabled when it is empty.
		mEtComment.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mBtnComment.setTextColor(mContext.getResources().getColor(R.color.white));
					mBtnComment.setBackgroundColor(mContext.getResources().getColor(R.color.line_f1a609));
					mBtnComment.setEnabled(true);
				} else {
					mBtnComment.setTextColor(mContext.getResources().getColor(R.color.tc_99));
					mBtnComment.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					mBtnComment.setEnabled(false);
				}
			}
		});
		
		/** 最大输入字数 */
		mEtComment.addTextChangedListener(new TextWatcher() {
		// Latest text seen by onTextChanged, read by afterTextChanged to test the length limit.
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			int i = commentNum - s.length();
			selectionStart = mEtComment.getSelectionStart();
			selectionEnd = mEtComment.getSelectionEnd();

			// Past the limit, the range from one before the cursor start to the cursor end is
			// deleted, which is the last typed character when nothing is selected. setText
			// re-enters this watcher, but the shortened text no longer exceeds the limit, so it
			// does not recurse further.
			if (temp.length() > commentNum) {
				ToastUtils.showToast(mContext, mContext.getResources()
						.getString(R.string.max_comment_num));
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				mEtComment.setText(s);
				mEtComment.setSelection(tempSelection);
			}
		}
	});
	
	}
	
	/**
	 * Stops the shared player when the system closes its dialogs, such as on a home key press, so
	 * playback does not continue in the background.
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
	
	/**
	 * Set on bHeadView in initValues; message -9100 stops playback for non-picture items and
	 * closes the page like the back key.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:
				if (!collectData.supertype.equals("图片")) {
					VideoPlayer.setPlayStop();
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True between onResume and onPause; both commentHandler branches check it before doing any
	 * work.
	 */
	private boolean isRequestComment = false;
	private final static String commentId="-100";
	/**
	 * Message 50 performs a poll; message 100 schedules the next one after a failure. Both do
	 * nothing once the activity is finishing or polling is off.
	 */
	private Handler commentHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
				case 50: {
					if (isFinishing() || !isRequestComment) {
						return;
					}
					requestComment();
				}break;
				
				case 100: {
					if (isFinishing() || !isRequestComment) {
						return;
					}
					requestCommentOp(false, true);
				}break;
			}
		};
	};
	
	/**
	 * isChange decides whether the polling flag is updated; isRequest schedules message 50 after
	 * the delay. Removing any pending 50 first keeps at most one poll queued. onResume passes
	 * (true, true), onPause (true, false), and rescheduling passes (false, true).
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
	 * The live literal polls every 1000 ms and everything else every 3000 ms; an exception while
	 * reading supertype, such as a null value, also falls back to 3000 ms.
	 */
	private int getRequestTime() {
		try {
			if (collectData.supertype.equals("直播")) {
				return 1 * 1000;
			}
		} catch (Exception e) {}
		
		return 3 * 1000;
	}
	/**
	 * Same endpoint and parameters as getOtherInfo, but without the loading dialog. A status of 0
	 * is applied through processJson and the next poll is scheduled directly. A non-zero status or
	 * a parse error is passed to onFailure, which reschedules through message 100, so polling
	 * continues on both paths at the same interval.
	 */
	private void requestComment() {
		try {
			String rParams = ParamBuildUtils.getDeleteParams(
					ProObjectUtils.INSTANCE.userVo.getVkey(),collectData.softid);
			new HttpRequest("http://api.vendor.example:8087/VPapp/user/bySoft", rParams, HttpMethod.POST,
					new RequestCallBack()
					{
						@Override
						public void onStart(RequestMsg rMsg)
						{							
						}
						@Override
						public void onSuccess(RequestMsg rMsg)
						{
							try {
								JSONObject object = new JSONObject(rMsg.getResult());
								int sCode = object.getInt("statusCode");
								switch (sCode) {
								case 0:
									processJson(rMsg.getResult());
									
									/** 重复请求 */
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
						public void onFailure(RequestMsg rMsg, int errorCode,
								boolean isActive)
						{
							commentHandler.sendEmptyMessage(100);
						}
					}).execute();
		} catch (Exception e) {
		}
	}
}
