/*
 * Shows a full-screen, lightly dimmed loading dialog whose three dot images light up one at a
 * time. Each show() creates a Handler and starts a background loop. While the dialog is showing,
 * that loop raises the shared index cPos every 700 ms and posts a message. The handler wraps the
 * index into 0..2 and repaints the dots. Closing happens at once through cancelDialog(), or after
 * a delay through cancelDialog(Handler, long), which posts the thread runnable.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.log.LogUtils;

/**
 * 加载进度框
 */
public class AppLoadingDialog extends Dialog {

	private Context mContext;
	private Handler vHandler;
	/**
	 * Raised by the background loop and wrapped back to 0 by the handler; -1 means no dot has been
	 * lit yet.
	 */
	private int cPos = -1;
	
	private ImageView dla_one_igview;
	private ImageView dla_two_igview;
	private ImageView dla_three_igview;

	/**
	 * Posted by cancelDialog(Handler, long); any exception while closing is swallowed.
	 */
	Runnable thread = new Runnable() {

		@Override
		public void run() {
			try {
				cancelDialog();
			} catch (Exception e) {
			}
		}
	};
	
	public AppLoadingDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		
		// 全屏
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog_loading_app);
		this.mContext = context;
		dla_one_igview = (ImageView) findViewById(R.id.dla_one_igview);
		dla_two_igview = (ImageView) findViewById(R.id.dla_two_igview);
		dla_three_igview = (ImageView) findViewById(R.id.dla_three_igview);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.2f;
		} catch (Exception e) {
		}
		setCanceledOnTouchOutside(false);
	}
	
	public void cancelDialog(){
		if(isShowing()){
			cancel();
		}
	}

	public void setBgDimAmount(float f) {
		Window window = this.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.dimAmount = f;
		window.setAttributes(lParams);
	}

	public void setBgDimAmount(WindowManager.LayoutParams lParams, float f) {
		lParams.dimAmount = f;
	}
	
	public void showDialog(boolean isClose){
		this.setCancelable(isClose);
		show();
	}
	
	public void showDialog(){
		this.setCancelable(true);
		show();
	}

	@Override
	public void show() {
		super.show();
		initLoading();
	}
	
	public void initLoading(){
		cPos = -1;
		// Built on the thread that calls show(), so messages are handled on that thread's looper,
		// the one that owns the dot views.
		vHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Values 0..2 pass through and anything else restarts at 0. Trace: -1 becomes 0
				// and lights the first dot, then 1 and 2; when 3 arrives it is reset to 0, so the
				// cycle 0,1,2,0 repeats.
				switch (cPos) {
				case 0:
				case 1:
				case 2:
					break;
				default:
					cPos = 0;
					break;
				}
				setImageRes(cPos);
			}
		};
		setLoadingPoint();
	}

	private Thread loadThread;
	private Thread checkThread;

	public void setLoadingPoint() {

		// loadThread is never started itself; it only serves as the Runnable wrapped by
		// checkThread, so one instance is reused for every showing.
		if (loadThread == null) {
			loadThread = new Thread() {

				@Override
				public void run() {

					// The loop ends on its own once the dialog is no longer showing, up to about
					// 700 ms later.
					while (AppLoadingDialog.this.isShowing()) {
						LogUtils.INSTANCE.d("AppLoading", "当前索引："+cPos);
						cPos++;
						vHandler.sendEmptyMessage(-1);
						try {
							sleep(700);
						} catch (Exception e) {
						}
					}

				}
			};
		}

		if (checkThread == null) {
			checkThread = new Thread(loadThread);
			checkThread.start();
		} else {
			// A new worker starts only when the previous one has finished; if show() runs again
			// while the old loop is still sleeping, that loop just carries on.
			if (!checkThread.isAlive()) {
				checkThread = new Thread(loadThread);
				checkThread.start();
			} else {
				if (checkThread.isAlive())
					;
			}
		}
	}
	
	private void setImageRes(int pos){
		switch (pos) {
		case 0:
			dla_one_igview.setImageResource(R.drawable.ic_loading_point_white);
			dla_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			dla_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 1:
			dla_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			dla_two_igview.setImageResource(R.drawable.ic_loading_point_white);
			dla_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 2:
			dla_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			dla_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			dla_three_igview.setImageResource(R.drawable.ic_loading_point_white);
			break;
		default:
			break;
		}
	}

	/**
	 * Removing first means repeated calls restart the delay rather than queueing several closes;
	 * time is in milliseconds.
	 */
	public void cancelDialog(Handler handler,long time) {
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, time);
	}
	
}
