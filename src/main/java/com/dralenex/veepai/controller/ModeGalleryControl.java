/*
 * Shows the camera modes in a horizontal gallery sized to nine tenths of the screen width. The
 * labels come from camera_mode_ary and are chosen by camera type, with two maps converting between
 * mode numbers and gallery positions. Each selection sends CALL_SELECTED_VC_DISPLAY to vHandler at
 * once. After a 300 ms pause it sends CALL_SELECTED_MODE, but only once isTriggerCgi is set.
 * setHandler has to be called before the gallery reports its first selection.
 */
package com.dralenex.veepai.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welrenor.ipai.R;
import com.dralenex.veepai.adapter.ModeGalleryAdapter;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.widgets.ModeGallery;

import java.util.ArrayList;
import java.util.HashMap;

import vstc2.camera.CameraType;

/**
 * 模式（单拍、连拍、视频等）
 *
 */
public class ModeGalleryControl implements android.widget.AdapterView.OnItemSelectedListener,
		android.widget.AdapterView.OnItemClickListener {
	private final String TAG = "ModeGalleryControl";
	private Context mContext;
	private ModeGallery mGallery;
	private ModeGalleryAdapter mgAdapter;
	private Handler vHandler;

	private String[] modeArys = null;
	private ArrayList<String> listStrings = new ArrayList<String>();
	private HashMap<Integer, Integer> mapModePos = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mapPosMode = new HashMap<Integer, Integer>();

	/** 当前模式 */
	private int cModePos = 0;
	/** 需要触发cgi */
	private boolean isTriggerCgi;
	public ModeGalleryControl(Context mContext, ModeGallery gallery) {
		this.mContext = mContext;
		this.mGallery = gallery;
		// Starting from NORMAL makes the first resetCmaeraType call see a different type and build
		// the list. If the stored type is also NORMAL, the list stays empty.
		cameraType = CameraType.NORMAL;
		init();
	}

	public void init() {
		modeArys = mContext.getResources().getStringArray(
				R.array.camera_mode_ary);
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		// For example, a 1080 px wide screen gives a 972 px gallery that is 30 dp tall.
		int fWidth = sWidth * 9 / 10;
		ViewGroup.LayoutParams lParams = mGallery.getLayoutParams();
		lParams.width = fWidth;
		lParams.height = ScreenUtils.dipConvertPx(mContext, 30);
		mGallery.setLayoutParams(lParams);
		mgAdapter = new ModeGalleryAdapter(mContext, listStrings);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setAdapter(mgAdapter);

		// With the flag false, the first debounced selection after setup only arms it and does not
		// request a mode change.
		isTriggerCgi = false;
		resetCmaeraType(ProObjectUtils.INSTANCE.getCameraType());
	}
	
	/**相机类型*/
	private CameraType cameraType;
	/**
	 * CameraType类型防止不符合
	 * @param cType
	 */
	public void resetCmaeraType(CameraType cType){
		// The list is rebuilt only when the type changes; a repeat call with the same type keeps
		// the current selection.
		if(cameraType!=cType) {
			this.cameraType = cType;
			ProUtils.isSupportLive(mContext);
			// 直播模式始终显示
			boolean isSupportLive = true;
			mapModePos.clear();
			listStrings.clear();
			// Z1, Z2 and S1 show all five labels with mode equal to position, defaulting to mode
			// 2. V81 and M1 show labels 2, 3 and 4 at positions 0, 1 and 2. For them, modes 0 to 2
			// map to position 0, mode 3 to 1 and mode 4 to 2, and the default mode 3 lands on
			// position 1. Other types leave the list empty.
			switch(cType) {
				case Z1:
				case Z2:
				case S1:
					listStrings.add(modeArys[0]);
		            listStrings.add(modeArys[1]);
	                listStrings.add(modeArys[2]);
	                listStrings.add(modeArys[3]);
	                if(isSupportLive)listStrings.add(modeArys[4]);
	                mapModePos.put(0,0);
	                mapModePos.put(1,1);
	                mapModePos.put(2,2);
	                mapModePos.put(3,3);
	                if(isSupportLive)mapModePos.put(4,4);
	                
	                mapPosMode.put(0,0);
	                mapPosMode.put(1,1);
	                mapPosMode.put(2,2);
	                mapPosMode.put(3,3);
	                if(isSupportLive)mapPosMode.put(4,4);
	                cModePos = getModePos(2);
					break;
				case V81:
				case M1:
					listStrings.add(modeArys[2]);
	                listStrings.add(modeArys[3]);
	                if(isSupportLive)listStrings.add(modeArys[4]);
	                mapModePos.put(0,0);
	                mapModePos.put(1,0);
	                mapModePos.put(2,0);
	                mapModePos.put(3,1);
	                if(isSupportLive)mapModePos.put(4,2);
	                
	                mapPosMode.put(0,0);
	                mapPosMode.put(0,1);
	                mapPosMode.put(0,2);
	                mapPosMode.put(1,3);
	                if(isSupportLive)mapPosMode.put(2,4);
	                cModePos = getModePos(3);
					break;
			}
			// The adapter gets the new list and highlight before the gallery moves, so the
			// highlighted item matches the selection.
			mgAdapter.setData(listStrings);
			mgAdapter.resetPos(cModePos);
			mGallery.setSelection(cModePos);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adView) {
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
	}

	/**
	 * This Handler binds to the looper of the thread that builds the controller, so construction
	 * needs a looper thread such as the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onItemSelected(AdapterView<?> adView, View view,
			int pos, long id) {
		LogUtils.INSTANCE.d("TAT", "模式：" + pos);
		mgAdapter.setPos(pos);
		cModePos = pos;
		// Removing the pending runnable before reposting it debounces selection. While the user
		// scrolls past several items, only a selection that stays for 300 ms reaches the runnable.
		handler.removeCallbacks(thread);
		handler.postDelayed(thread, 300);
		// This message is not debounced and is sent for every selection, so vHandler must already
		// be set.
		vHandler.sendEmptyMessage(CALL_SELECTED_VC_DISPLAY);
	}

	Runnable thread = new Runnable() {
		@Override
		public void run() {
			// The first run only arms the flag, and later runs send CALL_SELECTED_MODE.
			// setMode(mode, false) or setTriggerCgi(false) disarms it, so the next programmatic
			// selection does not ask for a mode change.
			if (!isTriggerCgi) {
				isTriggerCgi = true;
			} else {// 主动引发更换模式
				vHandler.sendEmptyMessage(CALL_SELECTED_MODE);
			}
		}
	};

	/**
	 * 模式
	 * 
	 * @return
	 */
	public int getMode() {
		// Turns the current position back into a mode, for example V81 position 1 gives mode 3. A
		// position with no entry throws NullPointerException when the Integer is unboxed.
		return mapPosMode.get(cModePos);
	}

	/**
	 * 获取位置
	 * 
	 * @return
	 */
	public int getModePos(int mode) {
		// For example, on V81 mode 1 gives position 0. A mode with no entry throws
		// NullPointerException on unboxing.
		return mapModePos.get(mode);
	}

	/**
	 * Pass false to move the gallery without the resulting selection sending CALL_SELECTED_MODE.
	 */
	public void setMode(int mode, boolean isTriggerCgi) {
		this.isTriggerCgi = isTriggerCgi;
		cModePos = getModePos(mode);
		mGallery.setSelection(cModePos);
	}

	public void setTriggerCgi(boolean isTriggerCgi) {
		this.isTriggerCgi = isTriggerCgi;
	}

	public static final int CALL_SELECTED_MODE = 9998;
	public static final int CALL_SELECTED_VC_DISPLAY = 9999;

	public void setHandler(Handler vHandler) {
		this.vHandler = vHandler;
	}

	/**
	 * 显示
	 */
	public void setVisibility(boolean isDisplay) {
		// INVISIBLE keeps the gallery's layout space, so the surrounding views do not move.
		mGallery.setVisibility(isDisplay ? View.VISIBLE : View.INVISIBLE);
		if (fv_cmode_point_linear != null) {
			fv_cmode_point_linear.setVisibility(isDisplay ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/**
	 * This indicator row is optional: it stays null until setModePoint, and setVisibility skips it
	 * while null.
	 */
	private LinearLayout fv_cmode_point_linear;

	public void setModePoint(LinearLayout fv_cmode_point_linear) {
		this.fv_cmode_point_linear = fv_cmode_point_linear;
	}

	public boolean isSlide() {
		return mGallery.isSlide();
	}

	public void setSlide(boolean isSlide) {
		mGallery.setSlide(isSlide);
	}

	public void setAdapterAnim(boolean isAnim) {
		mgAdapter.setAnim(isAnim);
	}
}
