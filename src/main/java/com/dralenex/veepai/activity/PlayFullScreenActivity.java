/*
 * Plays one video full screen with a MediaPlayer drawn on a SurfaceView, with back and pause
 * controls, a seek bar and elapsed and total time labels. onCreate reads the path, the album flag
 * and the start position from the intent extras, and each onResume builds a new MediaPlayer that
 * surfaceCreated configures and prepares asynchronously. Playback starts only once both onPrepared
 * and a nonzero onVideoSizeChanged have arrived. A Timer then posts refresh messages every 300 ms
 * to a Handler that updates the labels and the seek bar. The position in playTime is saved and
 * restored only when the path is an existing local file, and an error, completion, the back key or
 * the screen toggle all finish the activity.
 */
package com.dralenex.veepai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayFullScreenActivity extends BaseActivity implements OnClickListener,
		SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		OnCompletionListener, MediaPlayer.OnPreparedListener,
		OnVideoSizeChangedListener, OnErrorListener {
	private final String TAG = PlayFullScreenActivity.class.getSimpleName();

	private ImageView apfs_back_igview, apfs_mstop_igview, apfs_nscreen_igview;
	private SurfaceView apfs_video_surface;
	private SurfaceHolder apfs_video_surface_holder;
	private RelativeLayout apfs_mpop_rela;
	private SeekBar apfs_mplay_seekbar;
	private TextView apfs_mptime_tv, apfs_mctime_tv;

	private MediaPlayer mMediaPlayer;
	private Context mContext;

	/**
	 * True only when videoPath names an existing file; it gates saving and restoring playTime and
	 * seeking by dragging the bar.
	 */
	private boolean isLocalExist = false;
	private boolean isVPAlbum = false;// 是否是从相册进入，是否有该字段
	private String videoName = null;
	private String videoPath = null;
	/**
	 * Position in milliseconds, as returned by getCurrentPosition; starts from the PLAY_TIME
	 * extra, or 0 when that extra is absent.
	 */
	private int playTime = 0;
	private int vTotalTime = 0;
	private Timer videoTimer;
	private TimerTask videoTask;
	
	/**
	 * Set true in startPlay and false whenever the player is released; the timer, seek, click and
	 * Home paths check it before touching the player.
	 */
	private boolean isPlayerState = false;
	/**
	 * Both readiness flags are cleared in playVideoBefore, and startPlay runs from whichever of
	 * the two callbacks arrives second.
	 */
	private boolean isVideoSizeKnown =false;
	private boolean isVideoReadyToBePlayed = false;
	private boolean isSeekBarTouchIng = false;
	/**
	 * Set in onError so the onCompletion call that follows an unhandled error skips the
	 * end-of-play toast.
	 */
	private boolean isPlayError = false;

	public static final String VIDEO_NAME = "videoName";
	public static final String VIDEO_PATH = "videoPath";
	public static final String PLAY_TIME = "playTime";// 播放的时间点，本地视频有效

	/**
	 * Also used as the timer period, so refresh messages arrive every 300 ms.
	 */
	private final int REF_VIDEO_TIME = 300;
	private final int SEEKBAR_TOUCH_END = 301;
	/**
	 * The Handler is created with the activity on the main thread, so messages posted from the
	 * Timer thread update the views there.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case REF_VIDEO_TIME:
				if (isPlayerState && mMediaPlayer != null
						&& mMediaPlayer.isPlaying()) {
					int currentTime = mMediaPlayer.getCurrentPosition();// 当前播放时间
					vTotalTime = mMediaPlayer.getDuration();
					// Clamps to one second so the label never reads zero, e.g. 400 ms shows as 1
					// s; the seek bar gets the clamped value too.
					if (currentTime < 1000) {
						currentTime = 1000;
					}
					// Integer division turns milliseconds into whole seconds, e.g. 65432 ms
					// becomes 65.
					apfs_mptime_tv.setText(DateUtils.secToTimeRetain(currentTime / 1000));
					apfs_mctime_tv.setText(DateUtils.secToTimeRetain(vTotalTime / 1000));
					// 如果不是用户手动滑动时间条，就刷新进度条
					if (!isSeekBarTouchIng) {
						apfs_mplay_seekbar.setProgress((int) currentTime);
					}
				}
				break;
			case SEEKBAR_TOUCH_END:// 进度条滑动结束时触发
				// The bar's max is the duration in ms, so e.g. progress 30000 of max 120000 gives
				// 0.25, and a 120000 ms video seeks to 30000.
				float percent = (float)apfs_mplay_seekbar.getProgress()/(float)apfs_mplay_seekbar.getMax();
				if (isPlayerState && mMediaPlayer != null) {
					try {
						int pTime = (int)(mMediaPlayer.getDuration()*percent);
						mMediaPlayer.seekTo(pTime);
						// Restarts the timer so the labels refresh at once after the seek.
						setVideoTimer(true);
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG,e, "SeekBar滑动结束，触发修改时间 - Error");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stops playback when the system dialogs close for the Home key, keeping the position of a
	 * local file so the next onResume can resume there.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Home键
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					try {
						if (isPlayerState && mMediaPlayer != null
								&& mMediaPlayer.isPlaying()) {
							if(isLocalExist){
								playTime = mMediaPlayer.getCurrentPosition();
							}
							// The stopped player is not reused; playVideoBefore replaces it on the
							// next onResume.
							mMediaPlayer.stop();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_play_fullscreen);
		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 是否是从相册进入
				isVPAlbum = bundle.getBoolean("albumType");
				// 视频名字，如果是从VP相册进入需要该字段
				videoName = bundle.getString(PlayFullScreenActivity.VIDEO_NAME);

				// 视频路径
				videoPath = bundle.getString(PlayFullScreenActivity.VIDEO_PATH);
				playTime = bundle.getInt(PlayFullScreenActivity.PLAY_TIME, 0);
			}
		}
		isLocalExist = videoPath != null && new File(videoPath).exists();

		initViews();
		initValues();
		initListener();
	}

	/**
	 * Registered in onStart and unregistered in onStop; exceptions are swallowed, e.g.
	 * unregistering a receiver that was never registered.
	 */
	private void receiverHomeKeyBind(boolean isBind) {
		try {
			if (isBind) {
				registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} else {
				unregisterReceiver(mHomeKeyEventReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		receiverHomeKeyBind(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen rebuilds the player and shows the loading dialog until
		// startPlay cancels it.
		playVideoBefore(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		receiverHomeKeyBind(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled only here, so between onStop and onDestroy it keeps posting, and
		// the handler's player checks make those messages harmless.
		setVideoTimer(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apfs_back_igview:
			finish();
			break;
		case R.id.apfs_mstop_igview:// 暂停/播放
			// Ignored until startPlay has run; resuming restarts the timer before starting the
			// player.
			if (isPlayerState) {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					apfs_mstop_igview.setImageResource(R.drawable.ic_small_pause);
					mMediaPlayer.pause();
				} else {
					apfs_mstop_igview.setImageResource(R.drawable.ic_small_play);
					setVideoTimer(true);
					mMediaPlayer.start();
				}
			}
			break;
		case R.id.apfs_nscreen_igview:// 横竖屏
			finish();
			break;
		default:
			break;
		}
	}

	public void initViews() {
		apfs_back_igview = (ImageView) findViewById(R.id.apfs_back_igview);
		apfs_video_surface = (SurfaceView) findViewById(R.id.apfs_video_surface);
		apfs_mpop_rela = (RelativeLayout) findViewById(R.id.apfs_mpop_rela);
		apfs_mstop_igview = (ImageView) findViewById(R.id.apfs_mstop_igview);
		apfs_mptime_tv = (TextView) findViewById(R.id.apfs_mptime_tv);
		apfs_mplay_seekbar = (SeekBar) findViewById(R.id.apfs_mplay_seekbar);
		apfs_mctime_tv = (TextView) findViewById(R.id.apfs_mctime_tv);
		apfs_nscreen_igview = (ImageView) findViewById(R.id.apfs_nscreen_igview);
	}

	/**
	 * A null path finishes silently. A missing file finishes with a toast unless the album flag is
	 * set, in which case the path still goes to setDataSource.
	 */
	public void initValues() {
		if (videoPath == null) {
			finish();
			return;
		} else if (!isVPAlbum && !new File(videoPath).exists()) {
			ToastUtils.showToast(mContext, R.string.video_not_exist);
			finish();
			return;
		}

		aLDialog = new AppLoadingDialog(mContext);
	}

	public void initListener() {
		apfs_back_igview.setOnClickListener(this);
		apfs_mstop_igview.setOnClickListener(this);
		apfs_nscreen_igview.setOnClickListener(this);
		apfs_mplay_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeekBarTouchIng = false;

				// Dragging seeks only while a local file is playing; otherwise the next timer
				// refresh moves the bar back to the real position.
				if (isPlayerState && mMediaPlayer != null
						&& mMediaPlayer.isPlaying() && isLocalExist) {
					vHandler.sendEmptyMessage(SEEKBAR_TOUCH_END);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekBarTouchIng = true;
			}

			// Progress changes during a drag are not applied; the seek happens only when the thumb
			// is released.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		apfs_video_surface.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the video toggles both control areas together; if either is hidden, both
				// are shown.
				if(apfs_back_igview.getVisibility() != View.GONE && apfs_mpop_rela.getVisibility() != View.GONE){
					apfs_back_igview.setVisibility(View.GONE);
					apfs_mpop_rela.setVisibility(View.GONE);
				}else{
					apfs_back_igview.setVisibility(View.VISIBLE);
					apfs_mpop_rela.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void playVideoBefore(boolean isEnterPlay) {
		isVideoReadyToBePlayed = false;
		isVideoSizeKnown = false;
		if (isEnterPlay)
			aLDialog.show();
		// Runs on every onResume, so each return to the screen builds a fresh MediaPlayer; a
		// previous one still held here is released first, otherwise surfaceDestroyed released it.
		try {
			if (mMediaPlayer != null) {
				isPlayerState = false;
				if (isLocalExist && mMediaPlayer.isPlaying()) {
					playTime = mMediaPlayer.getCurrentPosition();
				}
				// The old player's position is saved only while it is playing, so a player stopped
				// by the Home key keeps the playTime saved there.
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();

			apfs_video_surface_holder = apfs_video_surface.getHolder();
			apfs_video_surface_holder.addCallback(this);
			apfs_video_surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// When the surface already exists the holder will not report its creation again, so
			// surfaceCreated is called directly; otherwise the callback calls it later.
			if (apfs_video_surface_holder.getSurface().isValid()) {
				surfaceCreated(apfs_video_surface_holder);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG,e, "playVideoBefore - Error");
		}
	}

	public void startPlay() {
		// The duration becomes the seek bar's max, so progress and player position share
		// millisecond units.
		vTotalTime = mMediaPlayer.getDuration();

		isPlayerState = true;
		apfs_mplay_seekbar.setProgress(0);
		apfs_mplay_seekbar.setMax((int) vTotalTime);

		if (isLocalExist) {
			// Resumes at the saved position; other paths always play from the start.
			mMediaPlayer.seekTo(playTime);
		}
		mMediaPlayer.start();

		setVideoTimer(true);

		LogUtils.INSTANCE.d(TAG,"startPlay - vTotalTime: " + vTotalTime);

		aLDialog.cancelDialog();
	}

	/**
	 * 作用：设置视频定时器
	 * 
	 * @param isOpen
	 *            设置是否开启
	 */
	private void setVideoTimer(boolean isOpen) {
		// Any running timer and task are cancelled first, so only one timer posts refresh messages
		// at a time.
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
						LogUtils.INSTANCE.e(TAG,e, "setVideoTimer - Error");
					}
				}
			};
			// Runs at once and then every 300 ms on the Timer's own thread, which is why it only
			// sends a message instead of touching views.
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

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.INSTANCE.e(TAG,"onError -> what:" + what + ",extra:" + extra);

		isPlayError = true;
		aLDialog.cancelDialog();
		ToastUtils.showToast(mContext,getString(R.string.play_ecode_hint, what, extra));
		
		finish();
		// Returning false makes MediaPlayer call onCompletion next, which isPlayError lets tell
		// apart from a normal end.
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogUtils.INSTANCE.v(TAG,"onVideoSizeChanged width:" + width + " , height:"
				+ height);
		// A zero width or height means no usable video size yet, so playback is not started from
		// this call.
		if (width == 0 || height == 0) {
			LogUtils.INSTANCE.e(TAG,"invalid video width(" + width + ") or height("
					+ height + ")");
			return;
		}
		isVideoSizeKnown = true;
		if (isVideoReadyToBePlayed && isVideoSizeKnown) {
			startPlay();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtils.INSTANCE.d(TAG,"onPrepared called");
		isVideoReadyToBePlayed = true;
		if (isVideoReadyToBePlayed && isVideoSizeKnown) {
			startPlay();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (isPlayError) {
			isPlayError = false;
		} else {
			LogUtils.INSTANCE.d(TAG,"onCompletion - 播放完成");
			ToastUtils.showToast(mContext, R.string.play_end);
		}
		finish();

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtils.INSTANCE.d(TAG,"onBufferingUpdate percent:" + percent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.INSTANCE.d(TAG,"surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			LogUtils.INSTANCE.w(TAG,"surfaceCreated -> 视频地址：" + videoPath + " , holder:" + holder);

			// reset returns the player to its idle state so that setDataSource is allowed.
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
				// The buffer is fixed to the screen's width and height, whatever the video's own
				// size.
				holder.setFixedSize(screenWH[0], screenWH[1]);

				// Returns at once; onPrepared and onVideoSizeChanged arrive later and together
				// start playback.
				mMediaPlayer.prepareAsync();

			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG,e, "surfaceCreated - Error");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// The player is released and cleared here, so a new one must be built, as onResume
			// does, before playing again.
			isPlayerState = false;
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
			}
			mMediaPlayer = null;
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG,e, "surfaceDestroyed - Error");
		}
	}
}
