/*
 * Shows one album's photos and videos in a swipeable pager, plays videos inline on a SurfaceView,
 * and lets the user delete, download or share the current item. Items come either from a remote
 * VeePai album or from local files, depending on the albumType extra, and the list is the one
 * AlbumActivity holds. Remote deletes and device status arrive through a bound CameraService that
 * calls back into this activity; the callbacks that do work post messages to vHandler or
 * cameraHandler, so views change on the main thread. Inline playback needs the surface, onPrepared
 * and a known video size before startPlay runs. Sharing may first download the file or queue a
 * task that the service carries out, and on exit the addresses of deleted items go back to the
 * caller.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.AlbumItemCallBack;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.ShareTypeCallBack;
import com.dralenex.veepai.adapter.AlbumDetailsAdapter;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.down.DownAsyncTask;
import com.dralenex.veepai.down.DownTaskCallBack;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.utils.BitmapUtils;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.NetWorkUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.MediaResVo;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.dralenex.veepai.widgets.ShareTypeChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraJsonAnalyticalUtils;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.AlbumDetailsDao;

/**
 * 相册-详情
 *
 */
public class AlbumDetailsActivity extends BaseActivity implements AlbumDetailsDao, AlbumItemCallBack, View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, DownTaskCallBack {

    /**
     * log标志
     **/
    private final String TAG = "AlbumDetailsActivity";
    /**
     * 相册类型标识：VeePai相册为true,本地相册为false
     **/
    private boolean isVPAlbum = false;
    /**
     * 选中一张图片
     **/
    private int sPos = 0;
    /**
     * 资源列表
     **/
    private ArrayList<MediaResItem> listMediaRes = new ArrayList<MediaResItem>();
    /**
     * 删除标记
     **/
    private HashMap<String, String> mapDelData = new HashMap<String, String>();
    /**
     * 分享对象
     **/
    private ShareChoiceVo scVo = new ShareChoiceVo();
    /**
     * 视频大小是否知道
     **/
    private boolean isVideoSizeKnown = false;
    /**
     * 视频是否可以播放标志
     **/
    private boolean isVideoReadyToBePlayed = false;
    /**
     * 进度条是否正在滑动
     **/
    private boolean isSeekBarTouchIng = false;
    /**
     * 播放出错情况
     **/
    private boolean isPlayError = false;
    /**
     * Message codes posted by callBackFileLists once the box answers a delete command; the handler
     * then either removes the page or only reports the failure.
     */
    private final int ALBUM_DELETE_SUC = 102;
    private final int ALBUM_DELETE_FAIL = 103;
    /**
     * REF_VIDEO_TIME serves two roles: it is the message code the timer posts, and it is the timer
     * period in milliseconds, so the time labels refresh every 300 ms.
     */
    private final int REF_VIDEO_TIME = 300;// 刷新时间
    /**
     * Posted when the user lifts a finger from the seek bar; the handler turns the bar position
     * into a seek on the player.
     */
    private final int SEEKBAR_TOUCH_END = 301;// 滑动完操作截止标志

    private Context mContext;
    private WifiUtils wifiUtils;
    /**
     * Confirm and cancel handler for the share dialog, built once in initValues and reused each
     * time the dialog opens, including after a mode-401 image download.
     */
    private DialogCallBack dCallBack;
    private ShareChoiceDialog scDialog;
    private ShareTypeChoiceDialog stcDialog;
    /**
     * Sub-task of the most recent single-image download, set by cDownImageObj and read on success
     * to decide between closing the dialog and opening the share dialog.
     */
    private TaskSubVo taskSubVo;
    private Dialog downDialog;
    private ProgressBar dd_progressbar;
    private TextView dd_ophint_tv;
    private ImageView dd_confirm_igview, dd_cancel_igview;
    /**
     * The image download currently running; the dialog's cancel button reaches it through message
     * 205, which pauses it.
     */
    private DownAsyncTask downTask;

    private SurfaceView aad_video_surface;
    private SurfaceHolder aad_video_surface_holder;
    /**
     * Created fresh in playVideoBefore and released and cleared in onStopPlay, so code running
     * outside that span must check it for null.
     */
    private MediaPlayer mMediaPlayer;
    private RelativeLayout aad_mpop_rela;
    private ImageView aad_mstop_igview;
    private TextView aad_mptime_tv;
    private SeekBar aad_mplay_seekbar;
    private TextView aad_mctime_tv;
    private ImageView aad_fscreen_igview;
    private ViewPager aad_viewpager;
    private Button aad_share_btn, aad_delete_btn;
    private AlbumDetailsAdapter adAdapter;

    /**
     * Main-thread handler for download progress, playback ticks, seek ends, share results and
     * delete replies. Background callbacks post here instead of touching views. It is also handed
     * to the head view in initValues.
     */
    private Handler vHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only message -903 reads this, and there arg2 overwrites it before use.
            boolean isShareToVpaiTips = true;
            switch (msg.what) {
                case 200:// 下载成功
                    downStateChange(msg.what, -1);
                    break;
                case 201:// 下载失败
                    int rCode = msg.arg1;
                    downStateChange(msg.what, rCode);
                    break;
                case 202:// 更新数据
                    int dPrs = msg.arg1;
                    downStateChange(msg.what, dPrs);
                    break;
                case 205:// 取消任务
                    downStateChange(msg.what, -1);
                    break;
                case 300:// 视频间隔刷新时间
                    // Ticks act only while a video is actually playing. After onStopPlay,
                    // isPlayerState is false and the player is null, so late ticks do nothing.
                    if (isPlayerState && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int currentTime = mMediaPlayer.getCurrentPosition();
                        vTotalTime = mMediaPlayer.getDuration();
                        // Positions under one second are clamped to one second, so a video at 450
                        // ms reads as 1 s rather than 0. The seek bar receives the same clamped
                        // value in milliseconds.
                        if (currentTime < 1000) {
                            currentTime = 1000;
                        }
                        aad_mptime_tv.setText(DateUtils.secToTimeRetain(currentTime / 1000));
                        aad_mctime_tv.setText(DateUtils.secToTimeRetain(vTotalTime / 1000));
                        // While the user drags, the tick leaves the bar alone so the thumb does
                        // not jump back under the finger.
                        if (!isSeekBarTouchIng) {
                            aad_mplay_seekbar.setProgress(currentTime);
                        }
                    }
                    break;
                case SEEKBAR_TOUCH_END:// 滑动完后，刷新时间
                    // Converts the bar position into a fraction of the bar max and applies it to
                    // the player's duration. With max 60000 and progress 15000 the fraction is
                    // 0.25, so a 60 s video seeks to 15000 ms. A zero max keeps the fraction at 0.
                    float percent = 0f;
                    float max = aad_mplay_seekbar.getMax();
                    if (max != 0) {
                        percent = aad_mplay_seekbar.getProgress() / max;
                    }
                    if (isPlayerState && mMediaPlayer != null) {
                        try {
                            int pTime = (int) (mMediaPlayer.getDuration() * percent);
                            mMediaPlayer.seekTo(pTime);
                            // Restarting the timer cancels the old one, so the labels resume from
                            // the new position at once.
                            setVideoTimer(true);
                        } catch (Exception e) {
                            LogUtils.INSTANCE.e(TAG, e, "SeekBar滑动结束，触发修改时间 - Error");
                        }
                    }
                    break;
                // -9104 downloads the visible item in plain mode 400. -9100 follows the same path
                // as the back key.
                case -9104:// 下载当前资源
                    onDown(aad_viewpager.getCurrentItem(), 400);
                    break;
                case -9100:
                    finishAsk();
                    break;
                // Posted by checkShareDialog. arg1 is -900 after a completed share and -901 after
                // an error; -902, sent for a cancel, matches no case and shows nothing. arg2 is 1
                // when a toast may be shown.
                case -903:// 处理分享
                    int opType = msg.arg1;
                    isShareToVpaiTips = msg.arg2 == 1 ? true : false;
                    switch (opType) {
                        case -901:
                            if (isShareToVpaiTips) {
                                ToastUtils.showToast(mContext, R.string.share_fail_hint);
                            }
                            break;
                        case -900:
                            if (isShareToVpaiTips) {
                                ToastUtils.showToast(mContext, R.string.share_suc_hint);
                            }
                            break;
                    }
                    break;
                // Removes whichever item is under the pager when the reply arrives, records its
                // address for the activity result, and closes the loading dialog that the delete
                // confirmation opened.
                case ALBUM_DELETE_SUC:
                    ToastUtils.showToast(mContext, R.string.delFileSuc);
                    int pos = aad_viewpager.getCurrentItem();
                    MediaResVo mrVo = listMediaRes.get(pos).mResVo;
                    mapDelData.put(mrVo.mrDAddr, mrVo.mrDAddr);
                    deleteItem(pos);
                    aLDialog.cancelDialog();
                    break;
                case ALBUM_DELETE_FAIL:
                    ToastUtils.showToast(mContext, R.string.delFileFail);
                    aLDialog.cancelDialog();
                    break;
            }
        }
    };

    /**
     * The list field is pointed at AlbumActivity.listMediaRes itself, so removals here also change
     * that activity's list. With no intent, the field keeps its new empty list. Views are found
     * before initValues uses them, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        mContext = this;
        bHeadView = new BaseHeadView(this, 2);
        Intent intent = getIntent();
        if (intent != null) {
            isVPAlbum = intent.getBooleanExtra("albumType", false);
            sPos = intent.getIntExtra("albumPos", 0);
            listMediaRes = AlbumActivity.listMediaRes;
        }
        initViews();
        initValues();
        initListener();
    }

    /**
     * Binds the camera service on start. onStop calls the same toggle to unbind, so each start is
     * paired with one stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toggleSBind();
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
        toggleSBind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back never reaches the default handling. A first press leaves video playback; only a press
     * with nothing playing finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAsk();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aad_mstop_igview:
                playState(false);
                break;
            case R.id.aad_fscreen_igview:
                onFullScreenPlay();
                break;
            // Sharing needs a signed-in user. An image must exist as a local file before the share
            // dialog opens. For a VeePai album that file is its copy in the download folder; if
            // the copy is missing, it is downloaded with mode 401 so that success opens the
            // dialog. A local album uses the file itself. Videos open the dialog at once with the
            // flag false.
            case R.id.aad_share_btn:
                if (ProObjectUtils.INSTANCE.isUserVo()) {
                    int pos = aad_viewpager.getCurrentItem();
                    MediaResVo mrVo = listMediaRes.get(pos).mResVo;
                    // scVo carries the chosen page, resource and local path into dCallBack and the
                    // task builders, which read them after the dialog closes.
                    scVo.cPos = pos;
                    scVo.mrVo = mrVo;
                    if (mrVo.isImage()) {
                        if (isVPAlbum) {
                            File mFile = ProUtils.getHandlerFile(ProConstants.DOWN_PATH, mrVo.mrName);
                            scVo.mrDAddr = mFile.getAbsolutePath();
                            if (mFile.exists()) {
                                ToastUtils.showNetWorkMsgOther(mContext);
                                scDialog.showDialog(dCallBack, true);
                            } else {
                                onDown(scVo.cPos, 401);
                            }
                        } else {
                            scVo.mrDAddr = mrVo.mrDAddr;
                            if (new File(mrVo.mrDAddr).exists()) {
                                ToastUtils.showNetWorkMsgOther(mContext);
                                scDialog.showDialog(dCallBack, true);
                            } else {
                                ToastUtils.showToast(mContext, getString(R.string.res_not_exist_hint));
                            }
                        }
                    } else {
                        ToastUtils.showNetWorkMsgOther(mContext);
                        scDialog.showDialog(dCallBack, false);
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.not_login_hint);
                }
                break;
            // Deletion asks for confirmation first, and playback is left before the list changes.
            // A VeePai item is removed by a command to the box and stays on screen, behind the
            // loading dialog, until callBackFileLists reports back. A local file is deleted at
            // once, and its page is removed only when deleteFile succeeds.
            case R.id.aad_delete_btn:
                DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                    @Override
                    public void onSureClick() {
                        playState(false);
                        int pos = aad_viewpager.getCurrentItem();
                        MediaResItem mrItem = listMediaRes.get(pos);
                        MediaResVo mrVo = mrItem.mResVo;
                        if (isVPAlbum) {// 微派云端
                            veePaiDelete(mrItem);
                            aLDialog.showDialog();
                        } else {// 本地删除
                            boolean dResult = FileUtils.deleteFile(mrVo.mrDAddr);
                            if (dResult) {
                                ToastUtils.showToast(mContext, R.string.delFileSuc);
                                mapDelData.put(mrVo.mrDAddr, mrVo.mrDAddr);
                                deleteItem(pos);
                            } else {
                                ToastUtils.showToast(mContext, R.string.delFileFail);
                            }
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }, getString(R.string.del_cfile));

                break;
        }
    }

    public void initViews() {
        aad_video_surface = (SurfaceView) findViewById(R.id.aad_video_surface);
        aad_mpop_rela = (RelativeLayout) findViewById(R.id.aad_mpop_rela);
        aad_mstop_igview = (ImageView) findViewById(R.id.aad_mstop_igview);
        aad_mptime_tv = (TextView) findViewById(R.id.aad_mptime_tv);
        aad_mplay_seekbar = (SeekBar) findViewById(R.id.aad_mplay_seekbar);
        aad_mctime_tv = (TextView) findViewById(R.id.aad_mctime_tv);
        aad_fscreen_igview = (ImageView) findViewById(R.id.aad_fscreen_igview);
        aad_viewpager = (ViewPager) findViewById(R.id.aad_viewpager);
        aad_share_btn = (Button) findViewById(R.id.aad_share_btn);
        aad_delete_btn = (Button) findViewById(R.id.aad_delete_btn);
    }

    /**
     * Clears the image memory cache before the pager loads new bitmaps. The adapter receives this
     * activity as its AlbumItemCallBack, along with the album type and the shared list.
     */
    public void initValues() {
        ImageLoader.getInstance().clearMemoryCache();
        bHeadView.setTypeDiff();
        bHeadView.setTitle((sPos + 1) + " / " + listMediaRes.size());
        aLDialog = new AppLoadingDialog(mContext);
        bHeadView.setHander(vHandler);
        bHeadView.setPhoneState(isVPAlbum);
        adAdapter = new AlbumDetailsAdapter(mContext, isVPAlbum, listMediaRes, this);
        aad_viewpager.setAdapter(adAdapter);
        // The page listener is attached later, in initListener, so setCurrentItem fires no
        // onPageSelected here; changeItem sets the title for the first page directly.
        aad_viewpager.setCurrentItem(sPos);
        changeItem(sPos);
        initDownDialog();
        setSurfaceLParams();
        // 分享相关初始化
        wifiUtils = new WifiUtils(mContext);
        scDialog = new ShareChoiceDialog(mContext);
        stcDialog = new ShareTypeChoiceDialog(mContext);
        // Runs when the share dialog is confirmed. It copies the text (emoji converted for the
        // client), the platform and the VeePai flag into scVo, and choosing the VeePai platform
        // forces the flag on. VeePai shares of either kind pass through a share-type chooser and
        // then become a queued task, unless the task limit is reached. A third-party image share
        // starts at once from the local file. A third-party video share is queued as a
        // download-and-share task.
        dCallBack = new DialogCallBack() {
            @Override
            public void onSureClick() {
                String sContent = scDialog.getShareContent();
                boolean isIgnoreContent = true;
                if (isIgnoreContent) {
                    MediaResVo mrVo = scVo.mrVo;
                    sContent = EmojiHandler.convertEmojiClient(sContent);
                    scVo.scContent = sContent;
                    scVo.scPlatform = scDialog.getSharePlatform();
                    scVo.isShareToVPai = scDialog.isShareToVPai();
                    boolean isVPai = scDialog.isVPaiPlatform();
                    if (isVPai) {
                        scVo.isShareToVPai = true;
                    }
                    if (mrVo.isImage()) {// 图片
                        if (scVo.isShareToVPai) {// 微派平台
                            scDialog.cancelDialog();
                            // The chooser opens with 3 for an image and 2 for a video. The picked
                            // type's id later becomes the task's share type id.
                            stcDialog.showDialog(3, new ShareTypeCallBack() {
                                @Override
                                public void onSureShareType(int pos, ShareTypeVo sTypeVo) {
                                    scVo.scsTypeVo = sTypeVo;
                                    stcDialog.cancelDialog();
                                    if (TaskUtils.INSTANCE.isTaskMax()) {
                                        ToastUtils.showToast(mContext, R.string.task_number_max_hint);
                                    } else {
                                        boolean isResult = cShareImageObj();
                                        if (isResult) {
                                            ToastUtils.showToast(mContext, R.string.task_add_suc);
                                        } else {
                                            ToastUtils.showToast(mContext, R.string.task_add_fail);
                                        }
                                    }
                                }
                            });
                        } else {// 为第三方平台
                            scDialog.cancelDialog();
                            shareBeforeDeal();
                        }
                    } else {// 视频
                        if (scVo.isShareToVPai) {// 微派平台
                            scDialog.cancelDialog();
                            stcDialog.showDialog(2, new ShareTypeCallBack() {
                                @Override
                                public void onSureShareType(int pos, ShareTypeVo sTypeVo) {
                                    scVo.scsTypeVo = sTypeVo;
                                    stcDialog.cancelDialog();
                                    if (TaskUtils.INSTANCE.isTaskMax()) {
                                        ToastUtils.showToast(mContext, R.string.task_number_max_hint);
                                    } else {
                                        boolean isResult = cDownShareVideoObj();
                                        if (isResult) {
                                            ToastUtils.showToast(mContext, R.string.task_add_suc);
                                        } else {
                                            ToastUtils.showToast(mContext, R.string.task_add_fail);
                                        }
                                    }
                                }
                            });
                        } else {// 为第三方平台
                            scDialog.cancelDialog();
                            if (TaskUtils.INSTANCE.isTaskMax()) {
                                ToastUtils.showToast(mContext, R.string.task_number_max_hint);
                            } else {
                                boolean isResult = cDownShareVideoObj();
                                if (isResult) {
                                    ToastUtils.showToast(mContext, R.string.task_add_suc);
                                } else {
                                    ToastUtils.showToast(mContext, R.string.task_add_fail);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.atleast_say_aword_hint);
                }
            }

            @Override
            public void onCancelClick() {
                scDialog.cancelDialog();
            }
        };
    }

    public void initListener() {
        aad_share_btn.setOnClickListener(this);
        aad_delete_btn.setOnClickListener(this);
        aad_mstop_igview.setOnClickListener(this);
        aad_fscreen_igview.setOnClickListener(this);
        // Dragging only marks the bar as touched. The seek happens on release, and only while a
        // video plays from an existing local file. For a streamed remote video no seek is made,
        // and the next tick moves the thumb back.
        aad_mplay_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTouchIng = false;
                if (isPlayerState && mMediaPlayer != null && mMediaPlayer.isPlaying() && new File(videoPath).exists()) {
                    vHandler.sendEmptyMessage(SEEKBAR_TOUCH_END);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouchIng = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Each page change redraws the "n / total" title.
        aad_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                changeItem(pos);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 返回键询问
     */
    private void finishAsk() {
        // While playing, this only returns to the pager. isPlayerState is cleared only in
        // onStopPlay, which runs when the surface is destroyed, so a later call finishes the
        // activity.
        if (isPlayerState) {
            playState(false);
        } else {
            finishResult();
        }
    }

    /**
     * Returns RESULT_CANCELED when nothing was deleted. Otherwise it returns RESULT_OK with the
     * map under "albumDelData"; each key and its value are the same deleted address, so two
     * deletions give a two-entry map.
     */
    private void finishResult() {
        Intent intent = new Intent();
        if (mapDelData.size() == 0) {
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("albumDelData", mapDelData);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 微派盒子删除文件
     */
    public void veePaiDelete(MediaResItem mrItem) {
        // Wraps the single item in a list for delObjectToJson and sends it as command 1101 to the
        // device returned by getDID. callBackFileLists matches the reply by that same command. A
        // null JSON sends nothing.
        LogUtils.INSTANCE.i(TAG, "发送删除文件指令");
        ArrayList<MediaResItem> listDelMrItem = new ArrayList<MediaResItem>();
        listDelMrItem.add(mrItem);
        String dJson = CameraUtils.delObjectToJson(listDelMrItem);
        LogUtils.INSTANCE.d(TAG, "拼接删除JSON => " + dJson);
        if (dJson != null) {
            CameraRequest.sendDelCommand(getDID(""), "1101", dJson);
        }
    }

    /**
     * Shows the 1-based position over the list size; index 2 in a list of 7 reads "3 / 7".
     */
    private void changeItem(int pos) {
        bHeadView.setTitle((pos + 1) + " / " + listMediaRes.size());
    }

    /**
     * Deleting the only remaining item finishes the activity with the result instead of emptying
     * the pager. An index past the end is clamped to the last item, so index 5 with 5 items
     * becomes 4. After removal the adapter is refreshed and the title is redrawn with the same
     * index and the smaller size.
     */
    public void deleteItem(int dPos) {
        int lCount = listMediaRes.size();
        try {
            if (lCount <= 1) {
                finishResult();
            } else {
                if (lCount <= dPos) {
                    dPos = lCount - 1;
                }
                listMediaRes.remove(dPos);
                adAdapter.notifyDataSetChanged();
                changeItem(dPos);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "deleteItem - Error");
        }
    }

    /**
     * Scales a 640 x 360 frame to the screen width, which keeps the 16:9 shape. On a
     * 1080-pixel-wide screen wRatio is 0.6875, and the height is 1.6875 x 360 = 607.5, truncated
     * to 607.
     */
    private void setSurfaceLParams() {
        float width = 640, height = 360;
        int sWidth = ScreenUtils.getScreenWidth(mContext);
        float wRatio = (sWidth - width) / width;
        int nHeight = (int) ((1 + wRatio) * height);
        FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(sWidth, nHeight);
        aad_video_surface.setLayoutParams(sParams);
    }

    /**
     * Begins a playback attempt for videoPath, which onVideoPlay sets first. Both readiness flags
     * are cleared because startPlay waits for onPrepared and onVideoSizeChanged. The player gets
     * its data source in surfaceCreated, which follows once the surface is visible with this
     * activity registered as the holder callback.
     */
    public void playVideoBefore(boolean displayDialog) {
        isVideoReadyToBePlayed = false;
        isVideoSizeKnown = false;
        if (displayDialog) {
            aLDialog.showDialog();
        }
        try {
            mMediaPlayer = new MediaPlayer();
            aad_video_surface.setVisibility(View.VISIBLE);
            aad_video_surface_holder = aad_video_surface.getHolder();
            aad_video_surface_holder.addCallback(this);
            aad_video_surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "playVideoBefore - Error");
        }
    }

    /**
     * 播放视频
     */
    public void startPlay() {
        // Runs once both readiness flags are true. The seek bar is scaled in milliseconds, with
        // its max equal to the duration, so timer ticks can set progress straight from
        // getCurrentPosition.
        vTotalTime = mMediaPlayer.getDuration();
        isPlayerState = true;
        playState(true);
        aad_mplay_seekbar.setProgress(0);
        aad_mplay_seekbar.setMax(vTotalTime);
        mMediaPlayer.start();
        setVideoTimer(true);
        LogUtils.INSTANCE.d(TAG, "startPlay - vTotalTime: " + vTotalTime);
        aLDialog.cancelDialog();
    }

    /**
     * 播放状态切换 isPlay true：在视频播放状态下 false：普通状态
     */
    public void playState(boolean isPlay) {
        // Leaving play mode stops the tick timer but neither stops nor releases the player;
        // onStopPlay does that.
        if (isPlay) {// 在播放状态下
            aad_viewpager.setVisibility(View.GONE);
            aad_video_surface.setVisibility(View.VISIBLE);
            aad_mpop_rela.setVisibility(View.VISIBLE);
        } else {
            aad_viewpager.setVisibility(View.VISIBLE);
            aad_video_surface.setVisibility(View.GONE);
            aad_mpop_rela.setVisibility(View.GONE);
            setVideoTimer(false);
        }
    }

    private Timer videoTimer;
    private TimerTask videoTask;

    /**
     * Any existing timer is cancelled before a new one starts, so at most one keeps posting ticks.
     * The TimerTask runs on the timer's own thread, so it only posts REF_VIDEO_TIME to vHandler,
     * and the views change on the main thread. The first tick fires with no delay.
     */
    private void setVideoTimer(boolean isOpen) {
        if (isOpen) {
            try {
                if (videoTimer != null) {
                    videoTimer.cancel();
                    videoTimer = null;
                }
                if (videoTask != null) {
                    videoTask.cancel();
                    videoTask = null;
                }
            } catch (Exception e) {
            }
            videoTimer = new Timer();
            videoTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        vHandler.sendEmptyMessage(REF_VIDEO_TIME);
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "setVideoTimer - Error");
                    }
                }
            };
            videoTimer.schedule(videoTask, 0, REF_VIDEO_TIME);
        } else {
            try {
                if (videoTimer != null) {
                    videoTimer.cancel();
                    videoTimer = null;
                }
                if (videoTask != null) {
                    videoTask.cancel();
                    videoTask = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides whether a failure is really the end of the video by comparing the bar position, as a
     * fraction of its max, with 0.95. With max 100000 and progress 96000 the fraction is 0.96, so
     * "play end" is shown; at 50000 the error codes are shown. A zero max counts as 1. Returning
     * false makes MediaPlayer call onCompletion next, where isPlayError suppresses a second toast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.INSTANCE.e(TAG, "onError -> what:" + what + ",extra:" + extra);
        isPlayError = true;
        aLDialog.cancelDialog();
        float percent = 1;
        float max = aad_mplay_seekbar.getMax();
        if (max != 0) {
            percent = aad_mplay_seekbar.getProgress() / max;
        }
        LogUtils.INSTANCE.d("JINDU_TEXT", "播放进度：" + percent);
        if (percent < 0.95f) {
            ToastUtils.showToast(mContext, getString(R.string.play_ecode_hint, what, extra));
        } else {
            ToastUtils.showToast(mContext, R.string.play_end);
        }
        return false;
    }

    /**
     * A zero width or height is ignored and leaves the size unknown. Whichever of this callback
     * and onPrepared comes second calls startPlay.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtils.INSTANCE.v(TAG, "onVideoSizeChanged width:" + width + " , height:" + height);
        if (width == 0 || height == 0) {
            LogUtils.INSTANCE.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        isVideoSizeKnown = true;
        if (isVideoReadyToBePlayed && isVideoSizeKnown) {
            startPlay();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.INSTANCE.d(TAG, "onPrepared called");
        isVideoReadyToBePlayed = true;
        if (isVideoReadyToBePlayed && isVideoSizeKnown) {
            startPlay();
        }
    }

    /**
     * After a completion caused by an error, the flag is reset and no toast is shown, so the next
     * video starts clean. In both cases the screen returns to the pager.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isPlayError) {
            LogUtils.INSTANCE.d(TAG, "onCompletion - 播放完成");
            ToastUtils.showToast(mContext, R.string.play_end);
        } else {
            isPlayError = false;
        }
        playState(false);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtils.INSTANCE.d(TAG, "onBufferingUpdate percent:" + percent);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.INSTANCE.d(TAG, "surfaceChanged");
    }

    /**
     * The source is set only here, after the surface exists, because setDisplay needs a live
     * holder. reset clears earlier state, every listener points to this activity, and prepareAsync
     * returns at once; onPrepared and onVideoSizeChanged then lead to startPlay. The player must
     * already exist from playVideoBefore, or the exception is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            LogUtils.INSTANCE.w(TAG, "surfaceCreated -> 视频地址：" + videoPath + " , holder:" + holder);
            mMediaPlayer.reset();
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (holder != null) {
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setDataSource(videoPath);
                int[] screenWH = ScreenUtils.getScreenWidthHeight(mContext);
                holder.setFixedSize(screenWH[0], screenWH[1]);
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "surfaceCreated - Error");
        }
    }

    /**
     * The surface goes away when it is hidden or the activity stops, and each time that happens
     * playback is stopped and released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onStopPlay();
    }

    /**
     * A VeePai video plays from its downloaded copy when one exists and streams smallUrl
     * otherwise. A local video must exist on disk, or only a toast appears. videoName and
     * videoPath stay set for the full-screen hand-off.
     */
    @Override
    public void onVideoPlay() {
        int pos = aad_viewpager.getCurrentItem();
        MediaResVo mrVo = listMediaRes.get(pos).mResVo;
        videoName = mrVo.mrName;
        if (isVPAlbum) {// 微派相册
            File vFile = ProUtils.getHandlerFile(ProConstants.DOWN_PATH, mrVo.mrName);
            if (vFile.exists()) {
                videoPath = vFile.getAbsolutePath();
            } else {
                videoPath = mrVo.smallUrl;
            }
            playVideoBefore(true);
        } else {// 本地相册
            File vFile = new File(mrVo.mrDAddr);
            if (vFile.exists()) {
                videoPath = vFile.getAbsolutePath();
                playVideoBefore(true);
            } else {
                ToastUtils.showToast(mContext, R.string.video_not_exist);
            }
        }
    }

    /**
     * videoName and videoPath are set by onVideoPlay and read by surfaceCreated and
     * onFullScreenPlay. vTotalTime is the duration in ms. isPlayerState is true from startPlay
     * until onStopPlay.
     */
    private String videoName = null;
    private String videoPath = null;
    private int vTotalTime = 0;
    private boolean isPlayerState = false;

    /**
     * Passes the album type, name, path and the current position in ms under "playTime".
     * playState(false) runs before the new activity starts, which stops the tick timer. The player
     * must still be non-null when this is called.
     */
    @Override
    public void onFullScreenPlay() {
        // 全屏显示
        Intent intent = new Intent(mContext, PlayFullScreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("albumType", isVPAlbum);
        bundle.putString("videoName", videoName);
        bundle.putString("videoPath", videoPath);
        bundle.putInt("playTime", mMediaPlayer.getCurrentPosition());
        intent.putExtras(bundle);
        playState(false);
        mContext.startActivity(intent);
    }

    @Override
    public void onPausePlay() {
    }

    /**
     * Stops only if playing, then releases, then drops the reference, so the next attempt builds a
     * new player. isPlayerState goes false first, so ticks and seeks stop acting on the player.
     */
    @Override
    public void onStopPlay() {
        try {
            isPlayerState = false;
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "surfaceDestroyed - Error");
        }
        playState(false);
    }

    /**
     * dMode is 400 for a plain download and 401 when the download feeds a share, as
     * downStateChange reads back later. Images download right here, with the progress dialog reset
     * to its ready state first. Videos become a persisted background task, refused when a mode-400
     * sub-task with the same address exists or the task limit is reached.
     */
    @Override
    public void onDown(int pos, int dMode) {
        MediaResVo mrVo = listMediaRes.get(pos).mResVo;
        if (isExists(mrVo)) {
            ToastUtils.showToast(mContext, R.string.file_exist_hint);
        } else {
            if (mrVo.isImage()) {
                downStateChange(204, -1);
                cDownImageObj(mrVo, dMode);
                downDialog.show();
            } else {
                if (TaskUtils.INSTANCE.isExistTaskSub(mrVo.mrDAddr, 400)) {
                    ToastUtils.showToast(mContext, R.string.exist_task_downing_hint);
                } else {
                    if (TaskUtils.INSTANCE.isTaskMax()) {
                        ToastUtils.showToast(mContext, R.string.task_number_max_hint);
                    } else {
                        boolean isResult = cDownVideoObj(mrVo);
                        if (isResult) {
                            ToastUtils.showToast(mContext, R.string.task_add_suc);
                        } else {
                            ToastUtils.showToast(mContext, R.string.task_add_fail);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否已经下载
     */
    private boolean isExists(MediaResVo mrVo) {
        // Starts as true, so only a VeePai album is looked up in the download folder; a local
        // album, or a lookup that throws, reports the file as present.
        boolean z = true;
        try {
            if (isVPAlbum) {
                z = FileUtils.isFileExistsInSDCard(ProConstants.DOWN_PATH, mrVo.mrName);
            }
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * 初始化下载Dialog
     */
    private void initDownDialog() {
        // Back and outside touches cannot close the dialog, so it closes only through its buttons
        // or downStateChange. Cancel goes through vHandler as 205, the same code used for a
        // failure the task marks as active; confirm only dismisses.
        View dvDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
        dd_progressbar = (ProgressBar) dvDialog.findViewById(R.id.dd_progressbar);
        dd_ophint_tv = (TextView) dvDialog.findViewById(R.id.dd_ophint_tv);
        dd_confirm_igview = (ImageView) dvDialog.findViewById(R.id.dd_confirm_igview);
        dd_cancel_igview = (ImageView) dvDialog.findViewById(R.id.dd_cancel_igview);
        downDialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        downDialog.setContentView(dvDialog);
        Window window = downDialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.dimAmount = 0.3f;
        window.setAttributes(lParams);
        downDialog.setCancelable(false);
        downDialog.setCanceledOnTouchOutside(false);
        dd_cancel_igview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vHandler.sendEmptyMessage(205);
            }
        });
        dd_confirm_igview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downDialog != null && downDialog.isShowing()) {
                    downDialog.dismiss();
                }
            }
        });
    }

    /**
     * Drives the download dialog from the codes the download callbacks post. params is the
     * progress percent for 202; 201 receives the error code but does not display it.
     */
    public void downStateChange(int dState, int params) {
        switch (dState) {
            case 200:// 下载成功
                dd_progressbar.setProgress(100);
                dd_ophint_tv.setText(R.string.down_success);
                dd_confirm_igview.setVisibility(View.VISIBLE);
                dd_cancel_igview.setVisibility(View.GONE);
                ToastUtils.showToast(mContext, R.string.down_success);
                // Mode 400 keeps the success state visible for 1500 ms before closing. Any other
                // mode, which here is 401 from the share button, closes at once and opens the
                // share dialog for the image that is now local.
                if (taskSubVo.tsDownMode == 400) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (downDialog != null && downDialog.isShowing()) {
                                downDialog.dismiss();
                            }
                        }
                    }, 1500);
                } else {
                    downDialog.dismiss();
                    ToastUtils.showNetWorkMsgOther(mContext);
                    scDialog.showDialog(dCallBack, true);
                }
                break;
            case 201:// 下载失败
                dd_ophint_tv.setText(R.string.down_fail);
                dd_confirm_igview.setVisibility(View.GONE);
                dd_cancel_igview.setVisibility(View.VISIBLE);
                ToastUtils.showToast(mContext, R.string.down_fail);
                break;
            case 202:// 下载进度更新
                dd_progressbar.setProgress(params);
                dd_ophint_tv.setText(R.string.downing);
                break;
            case 204:// 准备下载
                dd_progressbar.setProgress(100);
                dd_ophint_tv.setText(R.string.down_ready);
                dd_confirm_igview.setVisibility(View.GONE);
                dd_cancel_igview.setVisibility(View.VISIBLE);
                break;
            case 205:// 取消下载
                // Pausing the task and closing the dialog share one try block, so an exception
                // skips the rest and is only logged.
                try {
                    downTask.pause();
                    downDialog.dismiss();
                    ToastUtils.showToast(mContext, R.string.cancel_down_task);
                } catch (Exception e) {
                    LogUtils.INSTANCE.e(TAG, e, "downStateChange - Error");
                }
                break;
        }
    }

    /**
     * 下载图片实现
     */
    private void cDownImageObj(MediaResVo mrVo, int downMode) {
        // Builds a sub-task of type 100 with the chosen mode, keeps it in taskSubVo for the
        // success handler, and runs the download on DownTaskManager.executor. The callbacks never
        // touch views; each posts to vHandler: 200 on success, 202 with the percent, and on
        // failure 205 if isActive is true or 201 otherwise, with the error code in arg1.
        taskSubVo = new TaskSubVo();
        taskSubVo.tsFName = mrVo.mrName;
        taskSubVo.tsDAddr = mrVo.mrDAddr;
        taskSubVo.tsType = 100;
        taskSubVo.tsDownMode = downMode;
        downTask = new DownAsyncTask(taskSubVo, new DownTaskCallBack() {
            @Override
            public void onStart(DownAsyncTask dATask) {
                LogUtils.INSTANCE.d(TAG, "开始下载");
            }

            @Override
            public void onSuccess(DownAsyncTask dATask) {
                LogUtils.INSTANCE.d(TAG, "下载成功 ");
                vHandler.sendEmptyMessage(200);
            }

            @Override
            public void onLoading(DownAsyncTask dATask) {
                int dPercent = dATask.getDownPercent();
                LogUtils.INSTANCE.d(TAG, "下载中 - " + dPercent);
                Message msg = vHandler.obtainMessage(202);
                msg.arg1 = dPercent;
                msg.sendToTarget();
            }

            @Override
            public void onFailure(DownAsyncTask dATask, int errorCode, boolean isActive) {
                LogUtils.INSTANCE.d(TAG, "关闭下载 - errorCode：" + errorCode);
                Message msg = vHandler.obtainMessage(isActive ? 205 : 201);
                msg.arg1 = errorCode;
                msg.sendToTarget();
            }
        });
        downTask.executeOnExecutor(DownTaskManager.executor);
    }

    /**
     * 构建下载对象Vo - 视频
     */
    private boolean cDownVideoObj(MediaResVo mrVo) {
        // Builds a one-item TaskVo in mode 400, with no share data and state 202, and stores it
        // through TaskUtils with sqlOperate. A null result means nothing was stored, and false is
        // returned. Once stored, the task joins DownTaskManager.listTasks, the camera service
        // starts downloading the sub-task, and the thumbnail is saved. Any exception leaves the
        // result false.
        boolean z = false;
        try {
            ArrayList<TaskSubVo> listTaskSubVos = new ArrayList<TaskSubVo>();
            TaskSubVo tsVo = new TaskSubVo();
            tsVo.tsType = mrVo.mrType;
            tsVo.tsFName = mrVo.mrName;
            tsVo.tsDAddr = mrVo.mrDAddr;
            tsVo.tsDownMode = 400;
            listTaskSubVos.add(tsVo);
            // 构建TaskVo对象
            TaskVo taskVo = new TaskVo();
            taskVo.listTaskSubVos = listTaskSubVos;
            taskVo.tDownMode = 400;
            taskVo.tSharePlatform = -1;
            taskVo.tShareContent = "";
            taskVo.isShareToVp = false;
            taskVo.tShareTypeId = "";
            taskVo.tCTime = System.currentTimeMillis();
            taskVo.tState = 202;
            taskVo = TaskUtils.INSTANCE.addTaskVo(taskVo, sqlOperate);
            if (taskVo != null) {
                DownTaskManager.listTasks.add(taskVo);
                cameraService.addDownloading(listTaskSubVos);
                saveThumbnail(mrVo, mrVo.mrName);
                z = true;
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "cDownVideoObj - Error");
        }
        return z;
    }

    /**
     * 下载分享视频实现
     */
    private boolean cDownShareVideoObj() {
        // A VeePai video is shared from its small version, which the camera service fetches, with
        // state 202. A local video uses its own file with state 200, and the service's upload is
        // started instead. The share type id is filled only for VeePai shares, because scsTypeVo
        // is set only by the type chooser.
        boolean z = false;
        try {
            MediaResVo mrVo = scVo.mrVo;
            String fName = isVPAlbum ? mrVo.getSmallVideoName() : mrVo.mrName, fPath = isVPAlbum ? mrVo.smallUrl : mrVo.mrDAddr;
            int dState = isVPAlbum ? 202 : 200;
            ArrayList<TaskSubVo> listTaskSubVos = new ArrayList<TaskSubVo>();
            TaskSubVo tsVo = new TaskSubVo();
            tsVo.tsType = mrVo.mrType;
            tsVo.tsFName = fName;
            tsVo.tsDAddr = fPath;
            tsVo.tsDownMode = 401;
            listTaskSubVos.add(tsVo);
            // 构建TaskVo对象
            TaskVo taskVo = new TaskVo();
            taskVo.listTaskSubVos = listTaskSubVos;
            taskVo.tDownMode = 401;
            taskVo.tSharePlatform = scVo.scPlatform;
            taskVo.tShareContent = scVo.scContent;
            taskVo.isShareToVp = scVo.isShareToVPai;
            taskVo.tShareTypeId = scVo.isShareToVPai ? scVo.scsTypeVo._sTypeId : "";
            taskVo.tCTime = System.currentTimeMillis();
            taskVo.tState = dState;
            taskVo = TaskUtils.INSTANCE.addTaskVo(taskVo, sqlOperate);
            if (taskVo != null) {
                DownTaskManager.listTasks.add(taskVo);
                if (isVPAlbum) {
                    cameraService.addDownloading(listTaskSubVos);
                } else {
                    cameraService.autoUploadFile();
                }
                saveThumbnail(mrVo, fName);
                z = true;
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "cDownShareVideoObj - Error");
        }
        return z;
    }

    /**
     * 下载分享图片实现
     */
    private boolean cShareImageObj() {
        // By this point the image is local, since scVo.mrDAddr comes from onClick or from the
        // mode-401 download. So the task starts in state 200, and only the upload is started, and
        // only when the service is bound.
        boolean z = false;
        try {
            MediaResVo mrVo = scVo.mrVo;
            String fName = mrVo.mrName, fPath = scVo.mrDAddr;
            int dState = 200;
            ArrayList<TaskSubVo> listTaskSubVos = new ArrayList<TaskSubVo>();
            TaskSubVo tsVo = new TaskSubVo();
            tsVo.tsType = mrVo.mrType;
            tsVo.tsFName = fName;
            tsVo.tsDAddr = fPath;
            tsVo.tsDownMode = 401;
            listTaskSubVos.add(tsVo);
            // 构建TaskVo对象
            TaskVo taskVo = new TaskVo();
            taskVo.listTaskSubVos = listTaskSubVos;
            taskVo.tDownMode = 401;
            taskVo.tSharePlatform = scVo.scPlatform;
            taskVo.tShareContent = scVo.scContent;
            taskVo.isShareToVp = scVo.isShareToVPai;
            taskVo.tShareTypeId = scVo.isShareToVPai ? scVo.scsTypeVo._sTypeId : "";
            taskVo.tCTime = System.currentTimeMillis();
            taskVo.tState = dState;
            taskVo = TaskUtils.INSTANCE.addTaskVo(taskVo, sqlOperate);
            if (taskVo != null) {
                DownTaskManager.listTasks.add(taskVo);
                if (cameraService != null) {
                    cameraService.autoUploadFile();
                }
                saveThumbnail(mrVo, fName);
                z = true;
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "cShareImageObj - Error");
        }
        return z;
    }

    /**
     * 保存缩略图
     */
    private void saveThumbnail(MediaResVo mrVo, String fName) {
        // Copies the bitmap already held in the app's own LRU cache into CACHE_PATH under the MD5
        // of fName. The cache key is the thumbnail URL for VeePai items and the file path for
        // local ones. fName is the task's file name, so for a VeePai video share it is the small
        // video's name rather than mrName.
        try {
            com.dralenex.veepai.utils.res.ImageLoader mImageLoader = com.dralenex.veepai.utils.res.ImageLoader.getInstance(3, com.dralenex.veepai.utils.res.ImageLoader.Type.LIFO);
            String loadAddr = null;
            if (isVPAlbum) {
                if (mrVo.isImage()) {
                    loadAddr = mrVo.thumbnailUrl;
                } else {
                    loadAddr = mrVo.thumbnailUrl;
                }
            } else {
                loadAddr = mrVo.mrDAddr;
            }
            if (loadAddr != null) {
                Bitmap bmp = mImageLoader.getBitmapFromLruCache(loadAddr);
                String s = EncryptionUtils.MD5(fName);
                BitmapUtils.saveBitmap(ProConstants.CACHE_PATH, s, bmp);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "saveThumbnail - Error");
        }
    }

    @Override
    public void setSearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
    }

    /**
     * Called by the camera service, where this activity is registered through setAlbumDetailsDao.
     * The status is copied into a Bundle and posted to cameraHandler, so it is handled on the main
     * thread.
     */
    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        Message msg = cameraHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("status_params", param);
        bundle.putString("status_did", did);
        msg.what = msgType;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Handles status messages of type 0. Param 2 marks the camera connected, and the other listed
     * values run checkCameraState, which may show the reconnect prompt. The device id is read but
     * not used.
     */
    private Handler cameraHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bd = msg.getData();
                    int msgParam = bd.getInt("status_params");
                    bd.getString("status_did");
                    if (msgParam == 2) {// 连接成功
                        CameraConnectUtil.isConnectCamera = true;
                    } else if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 7 || msgParam == 8 || msgParam == 4 || msgParam == 9 || msgParam == 10 || msgParam == 7 || msgParam == 4) {
                        LogUtils.INSTANCE.e(TAG, "返回状态 msgParam =>" + msgParam);
                        checkCameraState();
                    }
                    break;
            }
        }
    };

    @Override
    public void callBackFileLists(String ret) {
        String jsonRet = CameraJsonAnalyticalUtils.replaceCallData(ret);
        LogUtils.INSTANCE.d(TAG, "callBackFileLists - ret : %s , jsonRet : %s", ret, jsonRet);
        try {
            if (jsonRet != null) {
                JSONObject jsonObject = new JSONObject(jsonRet);
                String cmd = jsonObject.getString("cmd");
                LogUtils.INSTANCE.d(TAG, ">>> 返回命令CMd:" + cmd);
                if (cmd.equals("1101")) {
                    try {
                        if (jsonObject.getString("response").equals("0")) {
                            vHandler.sendEmptyMessage(ALBUM_DELETE_SUC);
                        } else {
                            vHandler.sendEmptyMessage(ALBUM_DELETE_FAIL);
                        }
                    } catch (Exception e) {
                        LogUtils.INSTANCE.e(TAG, e, "删除回调 - Error");
                    }
                }
            } else {
                LogUtils.INSTANCE.d(TAG, "替换回调数据 replaceCallData => jsonRet = null");
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "callBackFileLists - Error");
        }
    }

    /**
     * Null until onServiceConnected runs; the task builders use it to start downloads and uploads.
     */
    protected CameraService cameraService;
    protected boolean isBindCService = false;
    /**
     * On connection, the activity registers itself with the service for download callbacks and for
     * the AlbumDetailsDao calls, then marks itself bound.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceDisconnected => name: %s", name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.INSTANCE.i(TAG, "CameraConnActivity onServiceConnected => name: %s", name);
            CameraService.ControllerBinder cBinder = ((CameraService.ControllerBinder) service);
            cameraService = cBinder.getCameraService();
            cameraService.setDownCallBack(AlbumDetailsActivity.this);
            cameraService.setAlbumDetailsDao(AlbumDetailsActivity.this);
            isBindCService = true;
        }
    };

    /**
     * 服务开关
     */
    private void toggleSBind() {
        // Unbinding first asks the service to drop what it holds under this class name, then
        // releases the connection. Binding stores what bindService returns, so a refused bind
        // leaves the flag false.
        try {
            if (isBindCService) {
                if (cameraService != null) {
                    cameraService.unbindSetNull(AlbumDetailsActivity.class.getName());
                }
                mContext.unbindService(cameraAIDL);
                // The bound flag is set when the bind request is accepted and cleared here, which
                // controls whether the next toggle binds or unbinds.
                isBindCService = false;
            } else {
                // 绑定回调服务
                Intent intent = new Intent();
                intent.setClass(mContext, CameraService.class);
                isBindCService = mContext.bindService(intent, cameraAIDL, BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "toggleSBind - Error");
        }
    }

    /**
     * 检测摄像头状态
     */
    public void checkCameraState() {
        // A result of -1 from checkOnLineMethod is handled as the camera dropping off. The loading
        // dialog closes, the global connected flag and the stored connected-mode preference are
        // cleared, and a prompt offers to open CameraConnActivity to reconnect. Any other result
        // changes nothing.
        int isLine = CameraUtils.checkOnLineMethod(sqlOperate, getDID(""));
        if (isLine == -1) {
            aLDialog.cancelDialog();
            CameraConnectUtil.isConnectCamera = false;
            SharePreferencesUtils.setBoolean(mContext, "pref_device_connected_mode", false);
            DialogUtils.showDialogOperateNoTitle(mContext, new DialogCallBack() {
                @Override
                public void onSureClick() {
                    LogUtils.INSTANCE.d(TAG, "onSureClick - 重新连接");
                    mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, CameraConnActivity.class));
                }

                @Override
                public void onCancelClick() {
                    LogUtils.INSTANCE.d(TAG, "onCancelClick - 断开连接");
                }
            }, getString(R.string.camera_dropped_rconn_hint));
        }
    }

    /**
     * Results for the two Tencent request codes go to the SDK with qqShareListener. When
     * resultCode is -1 (RESULT_OK), the data is also passed to handleResultData. This happens only
     * when a Tencent instance exists, and the base class always sees the result afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccountValidateUtils.INSTANCE.mTencent != null) {
            if (requestCode == 10104 || requestCode == 10103) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
                if (resultCode == -1) {
                    Tencent.handleResultData(data, qqShareListener);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports every QQ outcome to iShareCallBack under platform code 510000.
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
     * Logs each outcome and passes it to checkShareDialog: -901 for an error, -900 for success and
     * -902 for a cancel.
     */
    private IShareCallBack iShareCallBack = new IShareCallBack() {
        @Override
        public void onError(int sPlatform, String eData, ShareMsgVo sMsgVo) {
            switch (sPlatform) {
                case 510000:
                    LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: " + eData);
                    break;
                default:
                    LogUtils.INSTANCE.e(TAG, "分享异常,平台: " + sPlatform + " , eData: " + eData);
                    break;
            }
            checkShareDialog(sPlatform, -901, true);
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
            checkShareDialog(sPlatform, -900, true);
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
            checkShareDialog(sPlatform, -902, true);
        }
    };

    /**
     * Always closes the loading dialog. Only platforms 50003, 50006 and 50008 post message -903 so
     * vHandler can show a toast. These are the same platforms for which shareEnclosure keeps the
     * loading dialog open. Other platforms end silently here.
     */
    private void checkShareDialog(int sPlatform, int opType, boolean isShareToVpai) {
        if (aLDialog != null) {
            aLDialog.cancelDialog();
        }
        switch (sPlatform) {
            case 50003:
            case 50006:
            case 50008:
                Message msg = new Message();
                msg.what = -903;
                msg.arg1 = opType;
                msg.arg2 = isShareToVpai ? 1 : 0;
                vHandler.sendMessage(msg);
                break;
        }
    }

    /**************************************** 图片/视频分享 ***********************************************/

    protected void shareBeforeDeal() {
        // When WifiUtils.isConnectAphot reports true, Wi-Fi is switched off and mobile data is
        // turned on before sharing. The share then uses the local path set in onClick, with no
        // URL.
        if (WifiUtils.isConnectAphot(mContext)) {
            wifiUtils.closeWifi();
            NetWorkUtils.openMobileDataEnabled(mContext);
        }
        // 开始分享
        String sImagePath = scVo.mrDAddr;
        shortcutShareOp(scVo.scPlatform, sImagePath, null);
    }

    /**
     * The local path is used as both the image path and the image URL. The title is the user's
     * text converted with convertEmojiService, the text field stays empty, and the mode is fixed
     * at 30001.
     */
    private void shortcutShareOp(int platform, String iPath, String iUrl) {
        String sImagePath = null, sImageUrl = null, sTitle = null, sTitleUrl = null, sText = null;
        sImagePath = iPath;
        sImageUrl = iPath;
        sText = null;
        sTitle = EmojiHandler.convertEmojiService(scVo.scContent);
        sTitleUrl = iUrl;
        int shareMode = 30001;
        int sPlatform = platform;
        shareEnclosure(sImagePath, sImageUrl, sText, sTitle, sTitleUrl, shareMode, sPlatform);
    }

    /**
     * Platform 50000 returns -200 without sharing. Any other platform is logged out first, the
     * message goes to ShareSingleton.executeShare, and its result code is returned. Result 200
     * counts as success: three platforms keep the loading dialog up until checkShareDialog closes
     * it, and the rest close it at once. Only 50004 and 50005 go on to shareToQQ or shareToQzone,
     * and only when the result carries a bundle.
     */
    private int shareEnclosure(String sImagePath, String sImageUrl, String sText, String sTitle, String sTitleUrl, int sMode, int platform) {
        int result = 0;
        if (platform == 50000) {// 微派平台
            result = -200;
        } else {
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
            boolean isQQShare = false;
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
            if (sResultVo.sResult == 200) {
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
                if (sResultVo.sBundle != null && isTencentShare) {
                    if (isQQShare) {// 判断是分享到QQ好友
                        AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQQ(AlbumDetailsActivity.this, sResultVo.sBundle, qqShareListener);
                    } else {
                        AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQzone(AlbumDetailsActivity.this, sResultVo.sBundle, qqShareListener);
                    }
                }
            } else {
                aLDialog.cancelDialog();
            }
            result = sResultVo.sResult;
        }
        return result;
    }

    /**
     * The service receives this activity as its download callback, but these four handlers do
     * nothing. Single-image progress goes through the callback built in cDownImageObj.
     */
    @Override
    public void onStart(DownAsyncTask dATask) {
    }

    @Override
    public void onLoading(DownAsyncTask dATask) {
    }

    @Override
    public void onSuccess(DownAsyncTask dATask) {
    }

    @Override
    public void onFailure(DownAsyncTask dATask, int errorCode, boolean isActive) {
    }

}
