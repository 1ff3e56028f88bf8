/*
 * Runs a row of four tabs (home, live, unicast, pic) inside the supplied root view. The
 * constructor looks up each tab's container, label and underline, then listens for taps on the
 * containers. A tap only posts the tab's index to vHandler as an empty message. The highlight
 * changes only when the owner calls setCurrentPos, and isChangeView helps it decide whether a
 * switch is needed. cPos starts at -1, so no tab is highlighted until the first setCurrentPos
 * call.
 */
package com.dralenex.veepai.controller;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;

/**
 * FindTabControl
 *
 */
public class FindTabControl implements View.OnClickListener{
	private final String TAG = "FindTabControl";
	/**
	 * These indices are both the message codes that onClick sends and the positions that
	 * setCurrentPos and setChoiceOp accept.
	 */
	public static final int FIND_MAIN = 0, FIND_LIVE = 1, FIND_UNICAST = 2, FIND_PIC = 3;
	private Context mContext;
	private Handler vHandler;
	private View rView;
	private LinearLayout ff_home_linear, ff_live_linear, ff_unicast_linear, ff_pic_linear;
	private TextView ff_home_tv, ff_live_tv, ff_unicast_tv, ff_pic_tv;
	private View ff_home_line, ff_live_line, ff_unicast_line, ff_pic_line;

	public FindTabControl(Context mContext, View rView, Handler vHandler) {
		this.mContext = mContext;
		this.rView = rView;
		this.vHandler = vHandler;
		// initViews must run before initListeners, because the listeners attach to the containers
		// it looks up. rView must contain every ff_* id used.
		initViews();
		initListeners();
	}
	
	private void initViews() {
		ff_home_linear = (LinearLayout) rView
				.findViewById(R.id.ff_home_linear);
		ff_home_tv = (TextView) rView
				.findViewById(R.id.ff_home_tv);
		ff_home_line = rView
				.findViewById(R.id.ff_home_line);

		ff_live_linear = (LinearLayout) rView
				.findViewById(R.id.ff_live_linear);
		ff_live_tv = (TextView) rView
				.findViewById(R.id.ff_live_tv);
		ff_live_line = rView
				.findViewById(R.id.ff_live_line);

		ff_unicast_linear = (LinearLayout) rView
				.findViewById(R.id.ff_unicast_linear);
		ff_unicast_tv = (TextView) rView
				.findViewById(R.id.ff_unicast_tv);
		ff_unicast_line = rView
				.findViewById(R.id.ff_unicast_line);

		ff_pic_linear = (LinearLayout) rView
				.findViewById(R.id.ff_pic_linear);
		ff_pic_tv = (TextView) rView
				.findViewById(R.id.ff_pic_tv);
		ff_pic_line = rView.findViewById(R.id.ff_pic_line);
	}
	
	private void initListeners() {
		ff_home_linear.setOnClickListener(this);
		ff_live_linear.setOnClickListener(this);
		ff_unicast_linear.setOnClickListener(this);
		ff_pic_linear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A tap never changes the highlight itself. With a null handler a tap does nothing at all.
		switch (v.getId()) {
		case R.id.ff_home_linear:
			if (vHandler != null) {
				vHandler.sendEmptyMessage(FIND_MAIN);
			}
			break;
		case R.id.ff_live_linear:
			if (vHandler != null) {
				vHandler.sendEmptyMessage(FIND_LIVE);
			}
			break;
		case R.id.ff_unicast_linear:
			if (vHandler != null) {
				vHandler.sendEmptyMessage(FIND_UNICAST);
			}
			break;
		case R.id.ff_pic_linear:
			if (vHandler != null) {
				vHandler.sendEmptyMessage(FIND_PIC);
			}
			break;
		}
	}
	
	/**
	 * -1 means no tab is chosen yet; setChoiceOp matches no case for it, so the first clear step
	 * does nothing.
	 */
	private int cPos = -1;
	/**
	 * 设置当前位置
	 */
	public void setCurrentPos(int pos) {
		// The old tab is cleared before the new one is set. Going from 1 to 3, the live label
		// turns black and its line hides, then the pic label takes tc_eaa005 and its line shows.
		// Passing the current position again clears that tab and then re-highlights it.
		setChoiceOp(cPos, false);
		setChoiceOp(pos, true);
		cPos = pos;
	}

	private void setChoiceOp(int pos, boolean isTrue) {
		Resources res = mContext.getResources();
		int tvColor = isTrue ? res.getColor(R.color.tc_eaa005) : res
				.getColor(R.color.black);
		// INVISIBLE keeps the underline's space, so the labels do not shift when the selection
		// moves.
		int visibility = isTrue ? View.VISIBLE : View.INVISIBLE;
		switch (pos) {
		case FIND_MAIN:
			ff_home_tv.setTextColor(tvColor);
			ff_home_line.setVisibility(visibility);
			break;
		case FIND_LIVE:
			ff_live_tv.setTextColor(tvColor);
			ff_live_line.setVisibility(visibility);
			break;
		case FIND_UNICAST:
			ff_unicast_tv.setTextColor(tvColor);
			ff_unicast_line.setVisibility(visibility);
			break;
		case FIND_PIC:
			ff_pic_tv.setTextColor(tvColor);
			ff_pic_line.setVisibility(visibility);
			break;
		}
	}

	public void setLineWidth(int width) {
		// One LayoutParams object is shared by all four underlines. The width is in pixels and the
		// height fills the parent.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
		ff_home_line.setLayoutParams(lParams);
		ff_live_line.setLayoutParams(lParams);
		ff_unicast_line.setLayoutParams(lParams);
		ff_pic_line.setLayoutParams(lParams);
	}

	/**
	 * 获取位置
	 */
	public int getPos() {
		return cPos;
	}
	
	/**
	 * 是否切换布局
	 * @param pos
	 * @param isAllow
	 * @return
	 */
	public boolean isChangeView(int pos, boolean isAllow) {
		// True when forced or when the target differs from the current tab. For example, with cPos
		// 2 and pos 2 it returns false, but with isAllow true it returns true.
		return (isAllow || cPos != pos);
	}
}
