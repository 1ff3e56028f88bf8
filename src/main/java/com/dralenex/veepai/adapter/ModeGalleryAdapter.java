/*
 * Supplies the text items of a mode picker and plays a scale animation on the item at the selected
 * position. setPos changes the selection and refreshes only when the position differs, while
 * resetPos always refreshes. setAnim(false) stops the animation from starting on later binds.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrenor.ipai.R;

import java.util.ArrayList;

public class ModeGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> listStrings = null;
	private boolean isAnim = true;// 是否执行动画
	private int cPos = 0;

	public ModeGalleryAdapter(Context mContext, ArrayList<String> listStrings) {
		this.mContext = mContext;
		this.listStrings = listStrings;
	}

	@Override
	public int getCount() {
		return listStrings.size();
	}

	@Override
	public String getItem(int position) {
		return listStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_tv, null);
			holder = new ViewHolder();
			holder.igt_mode_tv = (TextView) convertView
					.findViewById(R.id.igt_mode_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.igt_mode_tv.setText(getItem(position));
		// The animation starts on every bind of the selected row while isAnim is true, so each
		// refresh triggered by setPos or resetPos replays it.
		if (cPos == position && isAnim) {
			Animation scaleAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.scale_tv_size_mode);
			holder.igt_mode_tv.startAnimation(scaleAnim);
		}
		return convertView;
	}

	/**
	 * 如果切换成功返回true，否则返回false
	 */
	public boolean setPos(int cPos) {
		if (this.cPos != cPos) {
			this.cPos = cPos;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Unlike setPos, always notifies, which rebinds the rows and replays the selected-row
	 * animation even when the position is unchanged.
	 */
	public void resetPos(int cPos) {
		this.cPos = cPos;
		notifyDataSetChanged();
	}

	public int getPos() {
		return cPos;
	}

	/**
	 * Replaces the list without notifying; a following setPos, resetPos or notifyDataSetChanged is
	 * needed before the new items show.
	 */
	public void setData(ArrayList<String> listStrings) {
		this.listStrings = listStrings;
	}

	private class ViewHolder {
		TextView igt_mode_tv;
	}

	public boolean isAnim() {
		return isAnim;
	}

	public void setAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}
}
