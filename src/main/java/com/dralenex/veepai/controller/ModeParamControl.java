/*
 * Builds a row of option buttons for the two recording modes: time-lapse (mode 0,
 * delayed_shoot_ary) and slow motion (mode 1, slow_motion_ary). The row sits in a container sized
 * from the screen width. changeMode rebuilds the buttons and highlights cPos. A tap is checked
 * against the recording state and the resolution, then updates the highlight and the remembered
 * position in rPos, and finally reports mode and position to ModeParamCallBack. Positions map to
 * fixed values: delays of 15, 60, 150, 300 and 600 seconds, and slow-motion factors of 2, 3 and 6.
 * setMode(int, String) and the param and multiple getters convert between the two.
 */
package com.dralenex.veepai.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;

/**
 * 模式（延时摄影、慢动作）参数条
 *
 */
public class ModeParamControl {
	private final String TAG = "ModeParamControl";
	private Context mContext;
	private LinearLayout rLinear;
	// 模式: 0 延时摄影, 1 慢动作
	private int cMode = 0, cPos = 0;
	private String[] dShootArys = null, sMotionArys = null;
	private Button[] btns = null;
	/**
	 * rPos remembers the last chosen position for each mode. tSizes holds the button font sizes in
	 * sp, indexed by mode.
	 */
	private int[] rPos = new int[2], tSizes = new int[2];

	/**
	 * While recording is true, every button tap is ignored.
	 */
	private boolean isRecordIng = false;
	private ModeParamCallBack mParamCallBack = null;

	public ModeParamControl(Context mContext, LinearLayout rLinear,
			ModeParamCallBack mParamCallBack) {
		this.mContext = mContext;
		this.rLinear = rLinear;
		this.mParamCallBack = mParamCallBack;
		init();
	}

	public void init() {
		Resources res = mContext.getResources();
		dShootArys = res.getStringArray(R.array.delayed_shoot_ary);
		sMotionArys = res.getStringArray(R.array.slow_motion_ary);
		int sWidth = ScreenUtils.getScreenWidth(mContext);
		int fWidth = sWidth * 3 / 4;
		// getMaxCount needs both arrays loaded first. For example, a 1080 px screen with five
		// options gives a width of 810 and a height of (810/5)*4/5 = 129.
		int fHeight = (fWidth / getMaxCount()) * 4 / 5;
		ViewGroup.LayoutParams lParams = rLinear.getLayoutParams();
		lParams.width = fWidth;
		lParams.height = fHeight;
		rLinear.setLayoutParams(lParams);
		// 字体大小
		calTSize(fWidth, fHeight);
	}

	/**
	 * 最大选项数
	 * 
	 * @return
	 */
	public int getMaxCount() {
		int dCount = dShootArys.length;
		int sCount = sMotionArys.length;
		return (dCount > sCount ? dCount : sCount);
	}

	/**
	 * 计算字体大小
	 * 
	 * @param width
	 * @param height
	 */
	private void calTSize(int width, int height) {
		// Sizes are fixed at 15 sp for time-lapse buttons and 17 sp for slow-motion buttons.
		int dTSize = 15, sTSize = 17;
		tSizes = new int[] { dTSize, sTSize };
	}

	/**
	 * 改变模式
	 * 
	 * @param mode
	 * @param pos
	 * @return
	 */
	public boolean changeMode(int mode, int pos) {
		boolean isValid = false;
		// The guard checks the current mode, not the requested one. A requested mode other than 0
		// or 1 is stored and leaves the row empty, and after that every change returns false.
		if (cMode == 0
				|| cMode == 1) {
			cMode = mode;
			cPos = pos;
			rLinear.removeAllViews();
			switch (cMode) {
			case 0:
				dCreateOptionView(dShootArys, tSizes[0]);
				break;
			case 1:
				dCreateOptionView(sMotionArys, tSizes[1]);
				break;
			}
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 创建选项
	 * 
	 * @param params
	 * @param fSize
	 */
	private void dCreateOptionView(String[] params, int fSize) {
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		try {
			int pLength = params.length;
			// An out-of-range position falls back to the first option. For example, cPos 4 with
			// three slow-motion entries becomes 0.
			if (cPos >= pLength)
				cPos = 0;
			btns = new Button[pLength];
			Button btn = null;
			for (int i = 0; i < pLength; i++) {
				btn = new Button(mContext);
				btns[i] = btn;
				btn.setLayoutParams(lParams);
				if (i == cPos) {
					// color
					btn.setBackgroundColor(Color.WHITE);
					btn.setTextColor(Color.BLACK);
				} else {
					btn.setBackgroundResource(R.drawable.mode_param_selector);
					btn.setTextColor(mContext.getResources().getColor(R.color.color_74));
				}
				btn.setGravity(Gravity.CENTER);
				btn.setText(params[i]);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
				// Each listener captures the mode and index at build time, which is why a mode
				// change rebuilds all the buttons.
				btn.setOnClickListener(btnClickCall(cMode, i));
				rLinear.addView(btn);
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "dCreateOptionView - Error");
		}
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param cMode
	 * @param cPos
	 * @return
	 */
	private android.view.View.OnClickListener btnClickCall(final int cMode,
			final int cPos) {
		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRecordIng) {
					// In slow motion, one option is accepted per resolution. That is position 1 at
					// 720p or when no camera state exists, and position 0 otherwise. Any other tap
					// shows a toast naming the option and returns before changePos and the
					// callback.
					if(isSlowMode()) {
						CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
						if(csVo==null) {
							if(cPos != 1) {
								ToastUtils.showToast(mContext, R.string.slow_720p_not_support_hint, sMotionArys[cPos]);
								return;
							}
						}else {
							if(csVo.is720P()) {
								if (cPos != 1) {
									ToastUtils.showToast(mContext, R.string.slow_720p_not_support_hint, sMotionArys[cPos]);
									return;
								}
							}else {
								if (cPos != 0) {
									ToastUtils.showToast(mContext, R.string.slow_1080p_not_support_hint, sMotionArys[cPos]);
									return;
								}
							}
						}
					}
					// changePos runs before the callback, so getPos already returns the new
					// position inside the callback.
					changePos(cPos);
					mParamCallBack.clickCall(cMode, cPos);
				}
			}
		};
	}

	/**
	 * 改变模式位置
	 * 
	 * @param uPos
	 * @return
	 */
	private void changePos(int uPos) {
		// Tapping the button that is already selected changes nothing here, but the callback still
		// fires.
		if (cPos != uPos) {
			cPos = uPos;
			this.setRecordPos();
			Button btn = null;
			int c = btns.length;
			for (int i = 0; i < c; i++) {
				btn = btns[i];
				if (i == cPos) {
					// color
					btn.setBackgroundColor(Color.WHITE);
					btn.setTextColor(Color.BLACK);
				} else {
					btn.setBackgroundResource(R.drawable.mode_param_selector);
					btn.setTextColor(mContext.getResources().getColor(R.color.color_74));
				}
			}
		}
	}

	/**
	 * 获取记录的位置
	 * 
	 * @param mode
	 * @return
	 */
	private int getRecordPos(int mode) {
		// Time-lapse returns the remembered position. Slow motion ignores rPos and derives the
		// position from resolution: 1 at 720p or with no state, else 0, which is the only option a
		// tap accepts.
		int pos = 0;
		try {
			switch (mode) {
			case 0:
				pos = rPos[0];
				break;
			case 1:
				pos = rPos[1];
				CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
				if(csVo==null) {
					pos = 1;
				}else {
					if(csVo.is720P()) {
						pos = 1;
					}else {
						pos = 0;
					}
				}
				break;
			}
		} catch (Exception e) {
		}
		return pos;
	}

	/**
	 * 设置记录位置
	 */
	private void setRecordPos() {
		try {
			switch (cMode) {
			case 0:
				rPos[0] = cPos;
				break;
			case 1:
				rPos[1] = cPos;
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取模式
	 * 
	 * @return
	 */
	public int getMode() {
		return cMode;
	}

	/**
	 * 仅设置模式
	 * 
	 * @param mode
	 */
	public boolean setMode(int mode) {
		// Restores the mode's last position. For example, after picking time-lapse 300 s (position
		// 3), switching to slow motion and back returns to position 3.
		return changeMode(mode, getRecordPos(mode));
	}

	/**
	 * 改变模式
	 * 
	 * @param mode
	 * @param pos
	 */
	public boolean setMode(int mode, int pos) {
		return changeMode(mode, pos);
	}

	/**
	 * 改变模式
	 * 
	 * @param mode
	 * @param params
	 */
	public boolean setMode(int mode, String params) {
		// A null or unrecognised value string falls back to position 0.
		int pos = 0;
		switch (mode) {
		case 0:
			if (params != null) {
				if ("15".equals(params)) {
					pos = 0;
				} else if ("60".equals(params)) {
					pos = 1;
				} else if ("150".equals(params)) {
					pos = 2;
				} else if ("300".equals(params)) {
					pos = 3;
				} else if ("600".equals(params)) {
					pos = 4;
				}
			}
			break;
		case 1:
			if (params != null) {
				if ("-2".equals(params)) {
					pos = 0;
				} else if ("-3".equals(params)) {
					pos = 1;
				} else if ("-6".equals(params)) {
					pos = 2;
				}
			}
			break;
		}
		// cMode is set before changeMode, so its guard tests the requested mode. rPos is updated
		// so a later setMode(mode) restores this choice. For example, setMode(0, "150") selects
		// position 2.
		cMode = mode;
		cPos = pos;
		this.setRecordPos();
		return changeMode(mode, pos);
	}

	public void setRecordIng(boolean isRecordIng) {
		this.isRecordIng = isRecordIng;
	}

	/**
	 * 是否延时摄影模式
	 * 
	 * @return
	 */
	public boolean isDelayMode() {
		return (this.cMode == 0);
	}

	/**
	 * 是否慢动作模式
	 * 
	 * @return
	 */
	public boolean isSlowMode() {
		return this.cMode == 1;
	}

	/**
	 * 延时摄影模式
	 * @return
	 */
	public int getDelayMode() {
		return 0;
	}

	/**
	 * 慢动作模式
	 * @return
	 */
	public int getSlowMode() {
		return 1;
	}

	/**
	 * 数据
	 * 
	 * @param mode
	 * @return
	 */
	public String[] getDatas(int mode, Context mContext) {
		String[] datas = null;
		try {
			switch (mode) {
			case 0:
				// When the arrays are not loaded yet, they are read from the resources through the
				// given Context.
				datas = (dShootArys != null ? dShootArys : mContext
						.getResources().getStringArray(
								R.array.delayed_shoot_ary));
				break;
			case 1:
				datas = (sMotionArys != null ? sMotionArys : mContext
						.getResources().getStringArray(
								R.array.slow_motion_ary));
				break;
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getDatas - Error");
		}
		return datas;
	}

	/**
	 * 获取延时时间（用于拍摄每张图片等待时间）
	 * 
	 * @return
	 */
	public int getDelayMultiple() {
		// Returns 15 when the mode is not time-lapse or the position is outside 0 to 4.
		int multiple = 15;
		switch (cMode) {
		case 0:
			switch (cPos) {
			case 0:
				multiple = 15;
				break;
			case 1:
				multiple = 60;
				break;
			case 2:
				multiple = 150;
				break;
			case 3:
				multiple = 300;
				break;
			case 4:
				multiple = 600;
				break;
			}
			break;
		}
		return multiple;
	}

	/**
	 * 慢动作倍率
	 * 
	 * @return
	 */
	public int getSlowMultiple() {
		// Returns 2 when the mode is not slow motion or the position is outside 0 to 2.
		int multiple = 2;
		switch (cMode) {
		case 1:
			switch (cPos) {
			case 0:
				multiple = 2;
				break;
			case 1:
				multiple = 3;
				break;
			case 2:
				multiple = 6;
				break;
			}
			break;
		}
		return multiple;
	}

	/**
	 * 获取位置
	 * 
	 * @return
	 */
	public int getPos() {
		return cPos;
	}

	/**
	 * 延时摄影参数
	 * 
	 * @return
	 */
	public String getDelayParams() {
		String params = null;
		// Reads cPos without checking cMode; a position above 4 gives null.
		switch (cPos) {
		case 0:
			params = "15";
			break;
		case 1:
			params = "60";
			break;
		case 2:
			params = "150";
			break;
		case 3:
			params = "300";
			break;
		case 4:
			params = "600";
			break;
		}
		return params;
	}

	/**
	 * 慢动作参数
	 * 
	 * @return
	 */
	public String getSlowParams() {
		// Reads cPos without checking cMode; a position above 2 gives null.
		String params = null;
		switch (cPos) {
		case 0:
			params = "-2";
			break;
		case 1:
			params = "-3";
			break;
		case 2:
			params = "-6";
			break;
		}
		return params;
	}

	/**
	 * 检测能否保存(毫秒)
	 * 
	 * @return
	 */
	public boolean checkSave(int mode, int time, int cPos) {
		// time is in milliseconds, and time-lapse needs at least one full interval. For example,
		// mode 0 position 1 gives false at 59999 and true at 60000. The slow-motion branch tests
		// the field cPos, not the parameter. An unknown mode or position gives false.
		switch (mode) {
		case 0:// 延时摄影
			switch (cPos) {
			case 0:// 15s
				return time < 15 * 1000 ? false : true;
			case 1:// 60s
				return time < 60 * 1000 ? false : true;
			case 2:// 150s
				return time < 150 * 1000 ? false : true;
			case 3:// 300s
				return time < 300 * 1000 ? false : true;
			case 4:// 600s
				return time < 600 * 1000 ? false : true;
			}
			break;
		case 1:// 慢动作
			switch (this.cPos) {
			case 0:// 2倍
			case 1:// 3倍
			case 2:// 6倍
				return true;
			}
			break;
		}
		return false;
	}
}
