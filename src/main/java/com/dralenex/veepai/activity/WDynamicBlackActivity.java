/*
 * Shows one community post in a dark layout, either a set of pictures in a pager or a single
 * video, built from a serialized DynamicData extra read in onCreate. The string comparison of
 * supertype with "图片" picks the picture or video behaviour in almost every method. onCreate must
 * run initViews, initValues and initListener in that order, and onStart reloads the comment and
 * like figures on every start. Like, unlike, collect and info requests report back through two
 * RequestCallBack objects, which turn status codes into message codes for lHandler. Share results
 * reach vHandler through checkShareDialog.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.able.ShareSwitchCallBack;
import com.dralenex.veepai.able.SwitchOpCallBack;
import com.dralenex.veepai.adapter.DynamicImagePageAdapter;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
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
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.utils.res.ImageLoadDownUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.DynamicVo;
import com.dralenex.veepai.vo.FindWebCommentVo;
import com.dralenex.veepai.vo.PraiseInfoVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.MyViewPager;
import com.dralenex.veepai.widgets.ShareDialog;
import com.dralenex.veepai.widgets.SwitchOpDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社区模块动态区 黑色主题
 */
public class WDynamicBlackActivity extends FragmentActivity implements View.OnClickListener {

    private final String TAG = "WDynamicBlackActivity";

    /**
     * Set to this in onCreate before any view or dialog is built; every toast, dialog and request
     * in the class uses it.
     */
    private Context mContext;
    /** 动态详情数据 */
    private DynamicVo.DynamicData dynamicData;
    /**
     * Filled by processJson from the comment request's response; only the size of its comment list
     * is shown on screen.
     */
    private FindWebCommentVo commentVo;
    protected AppLoadingDialog aLDialog;
    /**
     * Created in initValues and opened from the video options menu; ssCallBack closes it again
     * once a platform is picked.
     */
    private ShareDialog shareDialog = null;

    /**
     * Extra key used in both directions: onCreate reads the post from it, and the comment and
     * detail screens are started with the same post stored under it.
     */
    public static final String DYNAMIC_DATA = "dynamic_data";
    public static final String COMMENT_SUC = "comment_suc";

    private List<ImageView> mImageDatas;// ViewPager图片信息
    private SwitchOpDialog sopDialog;// 中间按钮选择弹框
    // 控件
    private MyViewPager mPager;// 图片通道
    private EmojiTextView mTvInfo;// 动态文本
    private TextView mTvComment;
    private TextView mTvLike;
    private LinearLayout awdb_video;
    private VideoPlayer mVideoPlayer;
    private FrameLayout awdb_left_frame;
    private LinearLayout awdb_right_linear;
    private TextView awdb_title_tv;
    private TextView awdb_title_page_tv;
    private LinearLayout mLLComment;
    private RelativeLayout mLLCommentLike;
    private LinearLayout mLLLike;
    private ImageLoader imageLoader;
    private TextView mTvDianzanShow;
    private ImageView mIvPraise;

    /**
     * Boolean extra read from the detail screen's result; when it is true this screen closes
     * itself through finishAsk.
     */
    public static final String DBDELETE_SUC = "dbdelete_suc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdynamicblack);
        mContext = this;
        // 加入list数组
        AppManager appManager = AppManager.getAppManager();
        appManager.addActivityToList(this);
        // 接收传递过来的参数
        dynamicData = (DynamicVo.DynamicData) getIntent().getSerializableExtra(DYNAMIC_DATA);
        // This log dereferences dynamicData before the null check below runs.
        LogUtils.INSTANCE.e(TAG, " 评论人数和点赞人数: %s", dynamicData.comment_num + "," + dynamicData.number);
        // 检查传入参数是否为空
        if (dynamicData != null) {
            // Without the extra, none of the views, dialogs or the receiver are set up, so every
            // later method depends on this branch having run.
            ToastUtils.showNetWorkMsg(mContext);
            // Order matters: initValues sizes and loads mVideoPlayer and the pager found by
            // initViews, and initListener attaches clicks to the same views.
            initViews();
            initValues();
            initListener();
            // 动态注册广播 (用于监听手机电源键)
            IntentFilter filter = new IntentFilter();
            // The receiver registered here is removed in onDestroy; the mReceiver null check there
            // covers the case where this branch never ran.
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mReceiver = new Receiver();
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from the comment or detail screen refreshes the like
        // count, the like label and the comment count.
        getOtherInfo();
        // 非图片动态即视频动态
        if (!dynamicData.supertype.equals("图片")) {
            // Video starts again on each start; picture posts skip this because their player area
            // is hidden.
            mVideoPlayer.play(dynamicData.path);
        }

        super.onStart();
    }

    private void getOtherInfo() {
        // Request id 101 goes to requestCall2, not requestCall, so it does not collide with the
        // like request that uses the same id.
        new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/comment/show",
                ParamBuildUtils.getFindWebDetailParams(dynamicData.softid), HttpMethod.POST, requestCall2).execute();
    }

    private void processJson(String jsonString) {
        Gson gson = new Gson();
        // The whole response is parsed a second time here; if it has no comment list, size()
        // throws and the catch in requestCall2 shows the load failure toast.
        commentVo = gson.fromJson(jsonString, FindWebCommentVo.class);
        mTvComment.setText(commentVo.comment.size()+"");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Receiver mReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregistered when onCreate registered it, which happens only when the post extra
        // was present.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /** 返回键停止视频并关闭页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true is returned) after stopping a playing video, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 非图片动态即视频动态
            if (!dynamicData.supertype.equals("图片")) {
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
        // Top-left frame acts as the back control: it stops video playback first, then closes the
        // screen just as the back key does.
        case R.id.awdb_left_frame:
            // 非图片动态即视频动态
            if (!dynamicData.supertype.equals("图片")) {
                VideoPlayer.setPlayStop();
            }
            finish();

            break;
        // Options menu: picture posts get mode 5 with two choices, video posts get mode 2 with
        // three choices; the pos index picks the action.
        case R.id.awdb_right_linear:
            // 图片动态与视频动态的操作选项不同
            if (dynamicData.supertype.equals("图片")) {
                // pos 0 collects the post; any other pos saves the picture currently shown in the
                // pager.
                sopDialog.showDialog(5, new SwitchOpCallBack() {

                    @Override
                    public void clickCallBack(int mode, int pos) {
                        if (pos == 0) {
                            sendCollect();
                        } else {
                            saveImageToPhone();
                        }
                    }
                });
            } else {
                // pos 0 opens the share dialog, pos 1 collects, any other pos downloads the video
                // to local storage.
                sopDialog.showDialog(2, new SwitchOpCallBack() {

                    @Override
                    public void clickCallBack(int mode, int pos) {
                        if (pos == 0) {
                            shareDialog.showDialog(ssCallBack, mVideoPlayer, true);
                        } else if (pos == 1) {
                            sendCollect();
                        } else {
                            saveVideoToPhone();
                        }
                    }
                });
            }

            break;
        // Opens the comment screen with the same post; no result is expected, because onStart
        // reloads the counts on return.
        case R.id.blb_comment:
            Intent intent = new Intent(mContext, WCommentActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(DYNAMIC_DATA, dynamicData);
            intent.putExtras(mBundle);
            startActivity(intent);
            break;
        // Always sends a like request; if the server answers 60020, requestCall turns it into an
        // unlike request.
        case R.id.blb_like:
            dianZan();
            break;
        case R.id.blb_comment_like:
            if (!dynamicData.supertype.equals("图片")) {
                // Playback is reset before leaving, because the detail screen is opened for a
                // result and this screen may close itself when that result comes back.
                mVideoPlayer.setPlayReset();
            }
            Intent intent1 = new Intent(mContext, WDetailDynamicActivity.class);
            Bundle mBundle1 = new Bundle();
            mBundle1.putSerializable(DYNAMIC_DATA, dynamicData);
            intent1.putExtras(mBundle1);
            // Request code 1010 is handled in onActivityResult, where a deleted post closes this
            // screen too.
            startActivityForResult(intent1, 1010);
            break;
        default:
            break;
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // All look-ups need the layout set in onCreate; each later method relies on these fields
        // being non-null.
        mIvPraise = (ImageView) findViewById(R.id.dynamic_right_likepic);
        mLLComment = (LinearLayout) findViewById(R.id.blb_comment);
        mLLLike = (LinearLayout) findViewById(R.id.blb_like);
        mLLCommentLike = (RelativeLayout) findViewById(R.id.blb_comment_like);
        mTvInfo = (EmojiTextView) findViewById(R.id.awdb_sign_info);
        mTvComment = (TextView) findViewById(R.id.dynamic_right_comment);
        mTvLike = (TextView) findViewById(R.id.dynamic_right_like);
        mTvDianzanShow = (TextView) findViewById(R.id.awdb_tv_dianzan);
        mPager = (MyViewPager) findViewById(R.id.awdb_viewpager);
        awdb_video = (LinearLayout) findViewById(R.id.awdb_video);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.awdb_videocontroller);
        awdb_left_frame = (FrameLayout) findViewById(R.id.awdb_left_frame);
        awdb_right_linear = (LinearLayout) findViewById(R.id.awdb_right_linear);
        awdb_title_tv = (TextView) findViewById(R.id.awdb_title_tv);
        awdb_title_page_tv = (TextView) findViewById(R.id.awdb_title_page_tv);
    }

    /**
     * 初始化数据
     */
    public void initValues() {
        // 设置播放视频的样式
        setSurfaceLParams();

        // The loading, options and share dialogs are created once here and reused for every later
        // tap.
        aLDialog = new AppLoadingDialog(mContext);
        sopDialog = new SwitchOpDialog(mContext);
        shareDialog = new ShareDialog(mContext);
        // Share handler given to shareDialog; it builds the share fields for a video post and
        // passes them to shareEnclosure.
        ssCallBack = new ShareSwitchCallBack() {

            @Override
            public void shareCallBack(int sPlatform) {
                // 只分享视频动态
                if (!dynamicData.supertype.equals("图片")) {
                    // Picture posts do nothing here, which matches the picture options menu not
                    // offering a share choice.
                    shareDialog.cancelDialog();
                    String sImageUrl = "http://files.vendor.example/ipai_logo.png";
                    String sTitle = shareDialog.setPlatformLimit(sPlatform,
                            EmojiHandler.convertEmojiService(dynamicData.title, "IPai", true));
                    String sText = null;
                    String sTitleUrl = "http://api.vendor.example/VPapp/software!Video?channelID=" + dynamicData.path;
                    // Uses the locally cached file of the post's cover image from imageLoader's
                    // disk cache, so imageLoader must have been set in initValues.
                    String sImagePath = imageLoader.getDiscCache().get(dynamicData.photoicon).getPath();
                    // Default mode 30001; platforms 50001 to 50006 switch to 30002. For example
                    // sPlatform 50004 gives shareMode 30002, while 50008 keeps 30001.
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
                    default:
                        break;
                    }
                    // The int returned by shareEnclosure is not read here; success and failure are
                    // reported later through iShareCallBack.
                    shareEnclosure(sImagePath, sImageUrl, sText, sTitle, sTitleUrl, shareMode, sPlatform);
                }
            }
        };

        // 时间显示
        if (ProUtils.getAppLanguage(mContext).equals("zh")) {
            // App language "zh" uses convertTime, any other language uses convertForeignTime.
            awdb_title_tv.setText((DateTimeUtils.convertTime(mContext, dynamicData.time)));
        } else {
            awdb_title_tv.setText((DateTimeUtils.convertForeignTime(mContext, dynamicData.time)));
        }

        // 动态信息更新
        mTvInfo.setText(EmojiHandler.convertEmojiService(dynamicData.title, dynamicData.title, true));
        try {
            // Player setup and image loader start-up sit in one try block; an exception is only
            // printed, and the rest of initValues still runs.
            VideoPlayer.setThumbImageViewScalType(ImageView.ScaleType.FIT_XY);
            mVideoPlayer.setUp(dynamicData.path, "", false);
            // imageLoader is set here and used below for the pager images and later by the share
            // callback, so this step must come before both.
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
            imageLoader.init(configuration);
            imageLoader.displayImage(dynamicData.photoicon, mVideoPlayer.mIvVideoBg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 是否该动态为图片
        if (dynamicData.supertype.equals("图片")) {
            // Picture posts show the pager and hide the video area; video posts keep the layout's
            // default visibility.
            mPager.setVisibility(View.VISIBLE);
            awdb_video.setVisibility(View.GONE);

            mImageDatas = new ArrayList<ImageView>();
            // path holds the picture addresses, split into one string per page; the same array
            // feeds the parallel ImageViews and the pager adapter.
            String[] pics = ProUtils.convertStrToArray(dynamicData.path);
            for (int i = 0; i < pics.length; i++) {
                ImageView iv = new ImageView(this);
                imageLoader.displayImage(pics[i], iv);
                mImageDatas.add(iv);
            }
            // Pages come from the adapter, while mImageDatas keeps separate ImageViews with the
            // same index order; saveImageToPhone reads from those by pager index.
            mPager.setAdapter(new DynamicImagePageAdapter(getSupportFragmentManager(), pics));
            awdb_title_page_tv.setVisibility(View.VISIBLE);
            // Page numbers start at 1: at position 0 with three pictures, the indicator is
            // formatted with 1 and 3.
            String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
            awdb_title_page_tv.setText(text);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Adds 1 to the zero-based position, so the last of three pages is formatted
                    // with 3 and 3.
                    String text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter()
                            .getCount());
                    awdb_title_page_tv.setText(text);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
        // 点击事件
        mLLComment.setOnClickListener(this);
        // Every listener points to this activity, and onClick tells the views apart by id.
        mLLCommentLike.setOnClickListener(this);
        mLLLike.setOnClickListener(this);
        awdb_left_frame.setOnClickListener(this);
        awdb_right_linear.setOnClickListener(this);
    }

    /**
     * 设置播放器样式
     */
    private void setSurfaceLParams() {
        // Scales a 640 by 360 base to the screen width, so the height is width times 360/640. For
        // a 1080 wide screen, scaleWidth = 440/640 = 0.6875, and height = 360 * 1.6875 = 607.5,
        // cast to 607.
        float mVpWidth = 640;
        float mVpHeight = 360;

        int sWidth = ScreenUtils.getScreenWidth(mContext);
        float scaleWidth = ((float) sWidth - mVpWidth) / mVpWidth;

        int nWidth = sWidth;
        int nHeight = (int) ((float) mVpHeight * (1 + scaleWidth));
        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(nWidth, nHeight);
        // LinearLayout params are used, so the player's parent in the layout is expected to be a
        // LinearLayout.
        mVideoPlayer.setLayoutParams(sParams);
    }

    private void saveVideoToPhone() {
        // The target directory is created on first use; mkdirs also creates any missing parent
        // directories.
        File file = new File(ProConstants.SAVE_VIDEOS);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Named by the current time in milliseconds, so each save creates a new file; final lets
        // the worker thread below read it.
        final File file2 = new File(file, System.currentTimeMillis() + ".mp4");
        new Thread() {

            @Override
            public void run() {
                // The download runs off the main thread; its result goes to lHandler, which was
                // created on the main thread, so the toast is shown there.
                boolean videoFlag = ImageLoadDownUtils.downloadImgByUrl(dynamicData.path, file2);
                if (videoFlag) {
                    lHandler.sendEmptyMessage(SAVE_SUCCESS);
                } else {
                    lHandler.sendEmptyMessage(SAVE_FAILURE);
                }
            }
        }.start();
    }

    private void saveImageToPhone() {
        // The current pager index picks the matching ImageView from mImageDatas; this is reached
        // only from the picture menu, which is the only case where that list exists.
        int currentItem = this.mPager.getCurrentItem();
        ImageView imageView = mImageDatas.get(currentItem);
        File file = new File(ProConstants.SAVE_PHOTOS);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Millisecond file name, as in saveVideoToPhone, so repeated saves do not overwrite each
        // other.
        File file2 = new File(file, System.currentTimeMillis() + ".png");
        try {
            // a picture still loading has no drawable yet: that save fails
            Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // The bitmap is written at quality 100 to the path built above.
            FileUtils.saveBitmapToSDCard(image, file2.toString(), 100);
            Toast.makeText(mContext, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception ends in the failure toast, including a drawable that is not a
            // BitmapDrawable.
            Toast.makeText(mContext, getString(R.string.save_failure), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /***************************************************************************************
     * 
     * 点赞取消 网络请求
     * 
     **************************************************************************************/
    private PraiseInfoVo praiseInfoVo;
    /**
     * Message codes handled by lHandler; they must stay distinct from each other because
     * dispatchMessage switches on them.
     */
    private final int LIKE_SUCCESS = 1000;
    private final int LIKE_FAILURE = 1001;
    private final int REQUEST_FAILURE = 1002;
    private final int COLLECT_SUCCESS = 1003;
    private final int COLLECT_ALREADY = 1004;
    private final int COLLECT_FAILURE = 1005;
    private final int COMMENT_SUCCESS = 1006;
    private final int TO_CANCEL_DIANZAN = 1007;
    private final int CANCEL_DIANZAN_SUCCESS = 1008;
    private final int CANCEL_LIKE_FAILURE = 1009;
    private final int GET_OTHERINFO_FAIL = 1010;
    private final int SAVE_SUCCESS = 1012;
    private final int SAVE_FAILURE = 1013;
    /***** 请求完成之后的回调 *****/
    RequestCallBack requestCall2 = new RequestCallBack() {

        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "requestCall1请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            // Handles only the info request from getOtherInfo; the like count and like label come
            // from the praise object, and the comment count comes from processJson.
            LogUtils.INSTANCE.e(TAG, "获取动态预览中评论点赞等信息：%s", rMsg.getResult());
            try {
                JSONObject jsonObject = new JSONObject(rMsg.getResult());
                // A missing statusCode, malformed JSON or any later exception drops into the catch
                // and shows the load failure toast.
                int statusCode = jsonObject.getInt("statusCode");
                switch (rMsg.getId()) {
                case 101: // 点赞、收藏、评论
                    LogUtils.INSTANCE.e(TAG, "获取收藏、评论、点赞 信息 ：%s", rMsg.getResult());
                    switch (statusCode) {
                    case 0:
                      // Status 0 is the only success; any other code shows the failure toast
                      // instead of updating the counts.
                      JSONObject object = jsonObject.getJSONObject("praise");
                      praiseInfoVo = JsonAnalyticalUtils.analyPraiseJson(mContext, object);
                      mTvLike.setText(praiseInfoVo.num+"");
                      // The label shows "cancel" when the current user's id is in the praise list,
                      // otherwise "like". A null userVo throws here and is handled by the catch.
                      if(praiseInfoVo.strUseridArray.contains(ProObjectUtils.INSTANCE.userVo.getUserId())){
                          mTvDianzanShow.setText(getString(R.string.cancel));
                      }else{
                          mTvDianzanShow.setText(getString(R.string.like));
                      }
                        
                        
                        // Runs after the praise fields are set, so a failure while reading the
                        // comment list still leaves the like count updated.
                        processJson(rMsg.getResult());
                        break;
                    default:
                        lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
                        break;
                    }
                    break;
                }
            } catch (Exception e) {
                lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
            }
        }

        @Override
        public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",errorCode,isActive);
            // Network failures share the same toast as a bad response.
            lHandler.sendEmptyMessage(GET_OTHERINFO_FAIL);
        }
    };
    /**
     * Receives the share result message from checkShareDialog and turns it into a toast.
     */
    private Handler vHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first and calls the default handleMessage; the switch
            // below does the real work.
            super.dispatchMessage(msg);
            switch (msg.what) {
            // Repeats the options menu logic from onClick with the same mode numbers and choice
            // order.
            case -9106:
                // 图片动态与视频动态的操作选项不同
                if (dynamicData.supertype.equals("图片")) {
                    sopDialog.showDialog(5, new SwitchOpCallBack() {

                        @Override
                        public void clickCallBack(int mode, int pos) {
                            if (pos == 0) {
                                sendCollect();
                            } else {
                                saveImageToPhone();
                            }
                        }
                    });
                } else {
                    sopDialog.showDialog(2, new SwitchOpCallBack() {

                        @Override
                        public void clickCallBack(int mode, int pos) {
                            if (pos == 0) {
                                shareDialog.showDialog(ssCallBack, mVideoPlayer, true);
                            } else if (pos == 1) {
                                sendCollect();
                            } else {
                                saveVideoToPhone();
                            }
                        }
                    });
                }
                break;
            // Repeats the close logic of the top-left frame: stop video, then finish.
            case -9100:
                // 非图片动态即视频动态
                if (!dynamicData.supertype.equals("图片")) {
                    VideoPlayer.setPlayStop();
                }
                finish();
                break;
            // arg1 holds the outcome code: -900 shows the share success toast, -901 shows the
            // failure toast, and anything else, such as the -902 sent on cancel, shows nothing.
            case -903:
                int opType = msg.arg1;
                switch (opType) {
                case -900:
                    ToastUtils.showToast(mContext, R.string.share_suc_hint);
                    break;
                case -901:
                    ToastUtils.showToast(mContext, R.string.share_fail_hint);
                    break;
                default:
                    break;
                }
                break;
            }
        }
    };

    /***** 请求完成之后的回调 *****/
    RequestCallBack requestCall = new RequestCallBack() {

        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            // Sorts replies by request id: 101 like, 102 collect, 103 unlike; each status code
            // becomes a message code for lHandler.
            try {
                JSONObject jsonObject = new JSONObject(rMsg.getResult());
                int statusCode = jsonObject.getInt("statusCode");
                switch (rMsg.getId()) {
                case 101: // 点赞
                    LogUtils.INSTANCE.e(TAG, "点赞：%s", rMsg.getResult());
                    switch (statusCode) {
                    // Status 0 means the like was stored; lHandler then raises the local count by
                    // one.
                    case 0:
                        lHandler.sendEmptyMessage(LIKE_SUCCESS);
                        break;
                    case 60020:
                        // On 60020, a second request (cancelDianZan) is sent instead of a toast,
                        // so one tap on like acts as a toggle.
                        lHandler.sendEmptyMessage(TO_CANCEL_DIANZAN);
                        break;
                    default:
                        lHandler.sendEmptyMessage(LIKE_FAILURE);
                        break;
                    }
                    break;
                case 102: // 收藏
                    LogUtils.INSTANCE.e(TAG, "收藏：%s", rMsg.getResult());
                    switch (statusCode) {
                    case 0:
                        lHandler.sendEmptyMessage(COLLECT_SUCCESS);
                        break;
                    // Status 60021 gets its own toast, separate from a general collect failure.
                    case 60021:
                        lHandler.sendEmptyMessage(COLLECT_ALREADY);
                        break;
                    default:
                        lHandler.sendEmptyMessage(COLLECT_FAILURE);
                        break;
                    }
                    break;
                // Replies to cancelDianZan; only status 0 lowers the count.
                case 103:
                    LogUtils.INSTANCE.e(TAG, "取消点赞：%s", rMsg.getResult());
                    switch (statusCode) {
                    case 0:
                        lHandler.sendEmptyMessage(CANCEL_DIANZAN_SUCCESS);
                        break;
                    default:
                        lHandler.sendEmptyMessage(CANCEL_LIKE_FAILURE);
                        break;
                    }
                    break;
                }
            } catch (Exception e) {
                // lHandler has no branch for REQUEST_FAILURE, so a bad reply here changes nothing
                // on screen.
                lHandler.sendEmptyMessage(REQUEST_FAILURE);
            }
        }

        @Override
        public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",errorCode,isActive);
            // Same code as the parse failure, so a network error also leaves the screen unchanged.
            lHandler.sendEmptyMessage(REQUEST_FAILURE);
        }
    };

    /**
     * Every message is processed on the main thread, because the handler is created while the
     * activity is built there; worker threads and callbacks post to it to touch views.
     */
    protected Handler lHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case LIKE_SUCCESS:
                // Counts locally from dynamicData.number instead of reloading, so the shown number
                // is whatever number held plus one.
                dynamicData.number = dynamicData.number + 1;
                mTvLike.setText(dynamicData.number + "");
                mTvDianzanShow.setText(getString(R.string.cancel));
                break;
            case LIKE_FAILURE:
                Toast.makeText(mContext, getString(R.string.like_failure), Toast.LENGTH_SHORT).show();
                break;
            case COLLECT_SUCCESS:
                Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                break;
            case COLLECT_ALREADY:
                Toast.makeText(mContext, getString(R.string.only_collect_one), Toast.LENGTH_SHORT).show();
                break;
            case COLLECT_FAILURE:
                Toast.makeText(mContext, getString(R.string.collect_failure), Toast.LENGTH_SHORT).show();
                break;
            // Sent when the like reply was 60020; this step issues the unlike request.
            case TO_CANCEL_DIANZAN:
                cancelDianZan();// 调用取消点赞接口
                break;
            case CANCEL_DIANZAN_SUCCESS:
                // Never goes below zero: at 0 both the count and the label stay as they are.
                if (dynamicData.number >= 1) {
                    dynamicData.number = dynamicData.number - 1;
                    mTvLike.setText(dynamicData.number + "");
                    mTvDianzanShow.setText(getString(R.string.like));
                }
                break;
                // Used for every failure of the info request, whether a network error, a non-zero
                // status or a parse error.
                case GET_OTHERINFO_FAIL:
                    ToastUtils.showToast(mContext, getString(R.string.get_data_fail));
                    break;
            case SAVE_SUCCESS:
                ToastUtils.showToast(mContext, getString(R.string.save_success));
                break;
            case SAVE_FAILURE:
                ToastUtils.showToast(mContext, getString(R.string.save_failure));
                break;

            }
        }
    };

    /** 点赞请求 */
    private void dianZan() {
        // The user's vkey and the post's softid are sent; the reply goes to requestCall under id
        // 101.
        new HttpRequest(101, "http://api.vendor.example:8087/VPapp/user/setPraise",
                ParamBuildUtils.getLikeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.softid),
                HttpMethod.POST, requestCall).execute();
    }

    /** 取消点赞请求 */
    private void cancelDianZan() {
        // Same parameters as the like request, but id 103, so requestCall handles the reply as an
        // unlike.
        new HttpRequest(103, "http://api.vendor.example:8087/VPapp/user/cancel/Praise",
                ParamBuildUtils.getLikeParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.softid),
                HttpMethod.POST, requestCall).execute();
    }

    /** 收藏请求 */
    private void sendCollect() {
        // Sends vkey, path, softid, typeid and photoicon; the reply is read under id 102.
        new HttpRequest(102, "http://api.vendor.example:8087/VPapp/user/setCollect",
                ParamBuildUtils.getCollectParams(ProObjectUtils.INSTANCE.userVo.getVkey(), dynamicData.path,dynamicData.softid,dynamicData.typeid,dynamicData.photoicon),
                HttpMethod.POST, requestCall).execute();
    }

    /**
     * 分享操作
     */
    private ShareSwitchCallBack ssCallBack;
    /**
     * Passes the tauth SDK's listener events on to iShareCallBack with platform code 510000, so
     * all share outcomes go through one handler.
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

    /**
     * Each of the three outcomes logs the event and then calls checkShareDialog with its own code:
     * -901 for an error, -900 for success, -902 for cancel.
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
            // The eData string is only logged; the user sees just the generic share failure toast.
            checkShareDialog(sPlatform, -901, false);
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
            checkShareDialog(sPlatform, -900, false);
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
            checkShareDialog(sPlatform, -902, false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 10104 and 10103 the data goes to the Tencent class with
        // qqShareListener, but only when a Tencent instance exists; handleResultData additionally
        // runs on RESULT_OK.
        if (AccountValidateUtils.INSTANCE.mTencent != null && (requestCode == 10104 || requestCode == 10103)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        // The super call and the switch below also run for the share request codes; they fall to
        // the switch's empty default.
        super.onActivityResult(requestCode, resultCode, data);
        boolean resultFlag = false;
        if (Activity.RESULT_OK == resultCode) {
            resultFlag = true;
        }
        switch (requestCode) {
        case 1006:
        case 1010:
            if(resultFlag){
                try {
                    // Null data throws here and is logged by the catch, so this screen stays open.
                    Boolean deleteFlag = data.getBooleanExtra(DBDELETE_SUC, false);
                    //删除该动态成功需要使当前页面结束
                    if(deleteFlag){
                        // A post deleted on the detail screen (codes 1006 or 1010 with RESULT_OK)
                        // also closes this screen.
                        finishAsk();
                    }
                } catch (Exception e) {
                    LogUtils.INSTANCE.e(TAG, e.toString());
                }
            }
            break;
        }
    }

    private void finishAsk() {
        Intent intent = new Intent();
        // The literal key "ddelete_suc" is used, not DBDELETE_SUC, so the calling screen must read
        // that exact key.
        intent.putExtra("ddelete_suc", true);
        setResult(Activity.RESULT_OK, intent);
        finish();        
    }

    /**
     * Always hides the loading dialog, then posts message -903 to vHandler with opType in arg1;
     * sPlatform and isShareToVpai are not read.
     */
    private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai) {
        if (aLDialog != null) {
            aLDialog.cancelDialog();
        }
        Message msg = new Message();
        msg.what = -903;
        msg.arg1 = opType;
        vHandler.sendMessage(msg);
    }

    /**
     * 分享
     */
    private int shareEnclosure(String sImagePath, String sImageUrl, String sText, String sTitle, String sTitleUrl,
            int sMode, int platform) {
        int result;

        // Platform 50000 returns -200 at once: no logout and no share call happen.
        if (platform == 50000) {
            result = -200;
        } else {
            ShareSingleton.INSTANCE.logout(mContext, platform); // 注销掉第三方账号

            // Copies all share fields into the object that executeShare and printShareLog read.
            ShareMsgVo sMsgVo = new ShareMsgVo();
            sMsgVo.sImagePath = sImagePath;
            sMsgVo.sImageUrl = sImageUrl;
            sMsgVo.sText = sText;
            sMsgVo.sPlatform = platform;
            sMsgVo.sTitle = sTitle;
            sMsgVo.sTitleUrl = sTitleUrl;
            sMsgVo.sMode = sMode;

            boolean isTencentShare = false;
            boolean isQQShare = false;
            // 50004 sets both flags and later uses shareToQQ; 50005 sets only isTencentShare and
            // uses shareToQzone; other platforms skip the SDK hand-off.
            switch (platform) {
            case 50004:
                isQQShare = true;
                isTencentShare = true;
                break;
            case 50005:
                isTencentShare = true;
                break;
            default:
                break;
            }
            // iShareCallBack is passed in, so platforms handled inside ShareSingleton report their
            // outcome to the same place as qqShareListener.
            ShareResult sResultVo = ShareSingleton.INSTANCE.executeShare(mContext, sMsgVo, iShareCallBack);
            ShareSingleton.INSTANCE.printShareLog(TAG, sMsgVo, sResultVo.sResult, sMode, platform);

            // Only a result of 200 goes on to the dialog and SDK steps; any other result is just
            // returned.
            if (sResultVo.sResult == 200) {
                switch (platform) {
                case 50003:
                case 50006:
                case 50008:
                    // Platforms 50003, 50006 and 50008 show the loading dialog until
                    // checkShareDialog hides it; every other platform hides it right away.
                    aLDialog.showDialog();
                    break;
                default:
                    aLDialog.cancelDialog();
                    break;
                }

                // The SDK share runs only when executeShare returned a bundle and the platform was
                // one of the two marked above.
                if (sResultVo.sBundle != null) {
                    if (isTencentShare) {
                        if (isQQShare) {
                            AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQQ(this, sResultVo.sBundle,
                                    qqShareListener);
                        } else {
                            AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQzone(this, sResultVo.sBundle,
                                    qqShareListener);
                        }
                    }
                }
            }
            // Returns the share result code for both the 200 and non-200 cases.
            result = sResultVo.sResult;
        }
        return result;
    }

    /**
     * 电源键发生的系统广播事件
     */
    class Receiver extends BroadcastReceiver {

        /**
         * Same action string as Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which onCreate registers for.
         */
        private static final String ACTION_CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (StringUtils.isEquals(ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                    // Stops playback each time the broadcast arrives, even on picture posts where
                    // no video is playing.
                    VideoPlayer.setPlayStop();
                }
            }
        }
    }

}
