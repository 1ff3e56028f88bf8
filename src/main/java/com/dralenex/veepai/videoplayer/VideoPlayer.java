/*
 * Inline video player view with a poster image and start button, which after starting plays
 * through a MediaPlayer drawing into a SurfaceView with a bottom bar holding the pause button,
 * seek bar and times. setUp stores the address and shows the poster. play creates a new
 * MediaPlayer and prepares it asynchronously, and onPrepared starts playback, hides the poster and
 * begins a once-per-second progress update on the main handler. Completion, errors and
 * setPlayReset all release the player and return to the poster. The static cPlayer holds the
 * single playing instance, so starting another player resets it first, and setPlayStop can reset
 * it from anywhere.
 */
package com.dralenex.veepai.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 页面内的视频播放器：封面 mIvVideoBg、播放按钮和底部进度栏，用 MediaPlayer 播放一个地址；
 * 同一时间只有一个在播放
 */
public class VideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static final String TAG = "VideoPlayer";

	/** 正在播放的播放器 */
	private static VideoPlayer cPlayer = null;
	/** 之后设置的封面缩放方式 */
	private static ImageView.ScaleType thumbScaleType = ImageView.ScaleType.FIT_XY;

	/** 封面 */
	public ImageView mIvVideoBg;
	private ImageView ivcv_start;
	private ImageView ivcv_small_play;
	private ProgressBar ivcv_loading;
	private LinearLayout layout_bottom;
	private SeekBar ivcv_progress;
	private TextView icvc_current_time;
	private TextView icvc_total_time;

	/**
	 * Kept because the surface may be created before or after the player exists; whichever arrives
	 * second connects them.
	 */
	private SurfaceHolder sHolder = null;
	private MediaPlayer mPlayer = null;
	/**
	 * True only between onPrepared and release; position, pause and seek calls check it because
	 * the player is not usable before it is prepared.
	 */
	private boolean isPrepared = false;
	private String mUrl;

	private Handler vHandler = new Handler();
	/** 每秒刷新进度 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The task stops rescheduling itself once the player is released or unprepared, so a
			// stale post ends on its own.
			if (mPlayer != null && isPrepared) {
				int position = mPlayer.getCurrentPosition();
				ivcv_progress.setProgress(position);
				// Progress is in milliseconds, matching the seek bar maximum set from the
				// duration; the label uses whole seconds, for example 65300 ms gives 65.
				icvc_current_time.setText(DateUtils.secToTime(position / 1000));
				vHandler.postDelayed(this, 1000);
			}
		}
	};

	public VideoPlayer(Context context) {
		this(context, null);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_video_control_view, this);
		SurfaceView surface = new SurfaceView(context);
		((FrameLayout) findViewById(R.id.parentview)).addView(surface);
		// The callback lets surface creation and destruction attach or detach the player's
		// display.
		surface.getHolder().addCallback(this);
		mIvVideoBg = (ImageView) findViewById(R.id.ivcv_bg_video);
		ivcv_start = (ImageView) findViewById(R.id.ivcv_start);
		ivcv_small_play = (ImageView) findViewById(R.id.ivcv_small_play);
		ivcv_loading = (ProgressBar) findViewById(R.id.ivcv_loading);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		ivcv_progress = (SeekBar) findViewById(R.id.ivcv_progress);
		icvc_current_time = (TextView) findViewById(R.id.icvc_current_time);
		icvc_total_time = (TextView) findViewById(R.id.icvc_total_time);
		ivcv_start.setOnClickListener(this);
		ivcv_small_play.setOnClickListener(this);
		ivcv_progress.setOnSeekBarChangeListener(this);
	}

	/** 停止正在播放的播放器 */
	public static void setPlayStop() {
		if (cPlayer != null) {
			cPlayer.setPlayReset();
		}
	}

	public static void setThumbImageViewScalType(ImageView.ScaleType scaleType) {
		thumbScaleType = scaleType;
	}

	/** 设置地址，显示封面，不播放 */
	public void setUp(String url, String title, boolean isFullScreen) {
		this.mUrl = url;
		// The scale type is read here, so a change through setThumbImageViewScalType affects only
		// later setUp calls.
		mIvVideoBg.setScaleType(thumbScaleType);
		showPoster();
	}

	/** 播放地址 */
	public void play(String url) {
		this.mUrl = url;
		// Another instance that is playing is reset to its poster before this one takes over
		// cPlayer.
		if (cPlayer != null && cPlayer != this) {
			cPlayer.setPlayReset();
		}
		// Drops any earlier player of this same view, for example after a second tap on start, so
		// each view holds at most one MediaPlayer.
		releasePlayer();
		cPlayer = this;
		ivcv_start.setVisibility(View.GONE);
		ivcv_loading.setVisibility(View.VISIBLE);
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setDataSource(url);
			// If the surface is not ready yet, surfaceCreated attaches it later.
			if (sHolder != null) {
				mPlayer.setDisplay(sHolder);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "play - Error");
			// Setup failures go through the same reset and toast as playback errors; setPlayReset
			// also releases the half-built player.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** 停止、释放，回到封面 */
	public void setPlayReset() {
		releasePlayer();
		// Clears the shared reference only when it points to this view, so resetting an idle
		// player leaves another playing one registered.
		if (cPlayer == this) {
			cPlayer = null;
		}
		showPoster();
	}

	/** 直播：不能拖动进度 */
	public void setSeekBarDisable() {
		ivcv_progress.setEnabled(false);
	}

	/** 直播：没有暂停按钮 */
	public void setIcPlayDisable() {
		ivcv_small_play.setVisibility(View.GONE);
	}

	private void releasePlayer() {
		vHandler.removeCallbacks(progressTask);
		isPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void showPoster() {
		mIvVideoBg.setVisibility(View.VISIBLE);
		ivcv_start.setVisibility(View.VISIBLE);
		ivcv_loading.setVisibility(View.GONE);
		layout_bottom.setVisibility(View.GONE);
		ivcv_progress.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivcv_start:
			play(mUrl);
			break;
		case R.id.ivcv_small_play:
			if (mPlayer == null || !isPrepared) {
				break;
			}
			// 暂停/继续
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				vHandler.removeCallbacks(progressTask);
				ivcv_small_play.setImageResource(R.drawable.ic_small_play);
			} else {
				mPlayer.start();
				// Progress updates restart on resume; removing them on pause keeps the task from
				// being scheduled twice.
				vHandler.post(progressTask);
				ivcv_small_play.setImageResource(R.drawable.ic_small_pause);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		mp.start();
		mIvVideoBg.setVisibility(View.GONE);
		ivcv_loading.setVisibility(View.GONE);
		layout_bottom.setVisibility(View.VISIBLE);
		ivcv_small_play.setImageResource(R.drawable.ic_small_pause);
		// The seek bar range is the duration in milliseconds, so seekTo can use the bar's progress
		// directly.
		ivcv_progress.setMax(mp.getDuration());
		icvc_total_time.setText(DateUtils.secToTime(mp.getDuration() / 1000));
		vHandler.post(progressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlayReset();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.INSTANCE.e(TAG, "onError what : %d, extra : %d", what, extra);
		setPlayReset();
		Toast.makeText(getContext(), getContext().getString(R.string.play_ecode_hint, what, extra), Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mPlayer != null && isPrepared) {
			// Seeks only when the user lets go, not on every progress change while dragging.
			mPlayer.seekTo(seekBar.getProgress());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		sHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detached so the player keeps no reference to a destroyed surface; surfaceCreated
		// reattaches the new one.
		sHolder = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
