/*
 * Shows a full-screen menu dialog with camera parameters, a mode gallery, a video area and a badge
 * for the task count. The constructor sizes the window to the screen width, and to the screen
 * height minus the status bar. It attaches the caller's click listener to the exit, album and
 * camera icons. It then finds the other views and builds ModeParamControl and ModeGalleryControl
 * over them. show() refreshes the badge each time the dialog appears; checkTaskCount can also be
 * called from outside, but does nothing while the dialog is hidden.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.log.LogUtils;

public class VeepaiMenuDialog extends Dialog {

	protected final String TAG = "VeepaiMenuDialog";
	
	protected Context mContext;
	
	private ImageView dvm_exit_igview, dvm_vp_camera_igview;
	private ImageView dvm_album_igview, dvm_camera_igview;
	private LinearLayout dvm_vp_vl_linear, dvm_vp_ccontrol_linear;
	private LinearLayout dvm_vp_ds_linear, dvm_vp_video_linear, dvm_vp_cparams_linear;
	private TextView dvm_vp_vtd_normal_tv, dvm_vp_vtd_multiple_tv;
	private TextView dvm_vp_vlt_normal_tv, dvm_vp_cmemory_tv;
	private ImageView dvm_vp_cbattery_igview;
	private ImageView dvm_vp_album_igview, dvm_vp_task_igview;
	private TextView dvm_vp_tcount_tv;
	private ImageView dvm_vp_setting_igview;
	private ModeParamControl mpControl;
	private ModeGalleryControl mgControl;
	private RecordTimeView dvm_vp_vlt_view;
	private ModeGallery dvm_vp_cmode_gallery;
	private ModeParamCallBack mParamCallBack = null;
	private RelativeLayout dvm_vp_vtiem_double_rela;
	
	public VeepaiMenuDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.Theme_Light_FullScreenDialogOperate);
		mContext = context;
        setContentView(R.layout.dialog_veepai_menu);
        final Window window = getWindow();
        WindowManager.LayoutParams layoutPrams = window.getAttributes();
        try {
            final int[] screenWH = ScreenUtils.getScreenWidthHeight(mContext);
            layoutPrams.width = screenWH[0];
            // For example, a 1080x1920 screen with a 72 px status bar gives a height of 1848.
            layoutPrams.height = screenWH[1]-ScreenUtils.getStatusHeight(mContext);
            window.setAttributes(layoutPrams);
        } catch (Exception e) {
        	// On failure the window keeps its default size and the error is logged.
        	LogUtils.INSTANCE.e(TAG, e, "VeepaiMenuDialog - Error");
        }
        dvm_exit_igview = (ImageView) findViewById(R.id.dvm_exit_igview);
        dvm_album_igview = (ImageView) findViewById(R.id.dvm_album_igview);
        dvm_camera_igview = (ImageView) findViewById(R.id.dvm_camera_igview);
        // One listener serves all three icons, so the caller must tell the views apart, for
        // example by id.
        dvm_exit_igview.setOnClickListener(onClickListener);
        dvm_album_igview.setOnClickListener(onClickListener);
        dvm_camera_igview.setOnClickListener(onClickListener);
        // initValues uses views found in initViews, so this order is required.
        initViews();
        initValues();
	}

	public void cancelDialog() {
		if(isShowing())
			cancel();
	}
	
	@Override
	public void show() {
		super.show();
		// Runs after super.show so that isShowing() is true and the badge actually updates.
		checkTaskCount();
	}
	
	private void initViews() {
		dvm_vp_album_igview = (ImageView) findViewById(R.id.dvm_vp_album_igview);
		dvm_vp_tcount_tv = (TextView) findViewById(R.id.dvm_vp_tcount_tv);
		dvm_vp_camera_igview = (ImageView) findViewById(R.id.dvm_vp_camera_igview);
		dvm_vp_task_igview = (ImageView) findViewById(R.id.dvm_vp_task_igview);
		dvm_vp_setting_igview = (ImageView) findViewById(R.id.dvm_vp_setting_igview);
		dvm_vp_ccontrol_linear = (LinearLayout) findViewById(R.id.dvm_vp_ccontrol_linear);
		dvm_vp_cmemory_tv = (TextView) findViewById(R.id.dvm_vp_cmemory_tv);
		dvm_vp_cbattery_igview = (ImageView) findViewById(R.id.dvm_vp_cbattery_igview);
		dvm_vp_ds_linear = (LinearLayout) findViewById(R.id.dvm_vp_ds_linear);
		dvm_vp_video_linear = (LinearLayout) findViewById(R.id.dvm_vp_video_linear);
		dvm_vp_cparams_linear = (LinearLayout) findViewById(R.id.dvm_vp_cparams_linear);
		dvm_vp_vtiem_double_rela = (RelativeLayout) findViewById(R.id.dvm_vp_vtiem_double_rela);
		dvm_vp_vtd_normal_tv = (TextView) findViewById(R.id.dvm_vp_vtd_normal_tv);
		dvm_vp_vtd_multiple_tv = (TextView) findViewById(R.id.dvm_vp_vtd_multiple_tv);
		dvm_vp_vl_linear = (LinearLayout) findViewById(R.id.dvm_vp_vl_linear);
		dvm_vp_vlt_view = (RecordTimeView) findViewById(R.id.dvm_vp_vlt_view);
		dvm_vp_vlt_normal_tv = (TextView) findViewById(R.id.dvm_vp_vlt_normal_tv);
		dvm_vp_cmode_gallery = (ModeGallery) findViewById(R.id.dvm_vp_cmode_gallery);
	}

	/**
	 * 初始化参数
	 */
	public void initValues() {
		mParamCallBack  = new ModeParamCallBack() {
			@Override
			public void clickCall(int mode, int pos) {
				
			}
		};
		// 相机的相关配置
		mpControl = new ModeParamControl(mContext, dvm_vp_cparams_linear, mParamCallBack);
		// 图库的相关配置
		mgControl = new ModeGalleryControl(mContext, dvm_vp_cmode_gallery);
		// The gallery control gets a Handler bound to the constructing thread's looper, with
		// sliding and adapter animation turned off.
		mgControl.setHandler(new Handler());
		mgControl.setSlide(false);
		mgControl.setAdapterAnim(false);
		mgControl.setMode(3, false);
		// 按屏幕宽度设置视频区域的高度
		try {
			final int sWidth = ScreenUtils.getScreenWidth(mContext);
			// 当前宽度所占的高度 正常比例是9:16(360，640)
			final int cHeight = sWidth * 360 / 640;
			android.widget.FrameLayout.LayoutParams glLParams = 
					new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cHeight);
            dvm_vp_video_linear.setLayoutParams(glLParams);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "vHandler - CHANGE_GLFRAME_LPARAM_SIZE - Error");
		}
	}
	
	/**
	 * 显示任务数量，超过6个或没有任务时隐藏
	 */
	public void checkTaskCount() {
		if(isShowing()) {
			// Reads the size of the static task list shared with the download code.
			final int tCount = DownTaskManager.listTasks.size();
			// The badge shows only counts from 1 to 6; 0 or 7 and above hide it.
			if(tCount <= 0)
				dvm_vp_tcount_tv.setVisibility(View.GONE);
			else if(tCount > 6)
				dvm_vp_tcount_tv.setVisibility(View.GONE);
			else {
				// Builds a string from the int, since setText(int) would treat the number as a
				// resource id.
				dvm_vp_tcount_tv.setText("" + tCount);
				dvm_vp_tcount_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
