/*
 * Fills a feed of cards from FindMainVo items: each card gets a background image sized from the
 * screen width, an avatar, an emoji-converted title, and an icon plus number chosen by the item
 * type. The background layout params are computed once and then shared by all cards.
 * setListFindMainVos swaps the data and refreshes the list in one call, and getCount treats a null
 * list as empty.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.vo.FindMainVo;
import com.dralenex.veepai.widgets.CircleImageView;

import java.util.ArrayList;

public class FindMainAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FindMainVo> listFindMainVos;
	private DisplayImageOptions disImgOptions;

	private FrameLayout.LayoutParams videoLParams;

	public FindMainAdapter(Context mContext,
			ArrayList<FindMainVo> listFindMainVos,
			DisplayImageOptions disImgOptions) {
		this.mContext = mContext;
		this.listFindMainVos = listFindMainVos;
		this.disImgOptions = disImgOptions;
	}

	@Override
	public int getCount() {
		return listFindMainVos == null ? 0 : listFindMainVos.size();
	}

	@Override
	public FindMainVo getItem(int position) {
		return listFindMainVos.get(position);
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
					R.layout.item_find_main, null);
			holder = new ViewHolder();
			holder.ifm_bg_igview = (ImageView) convertView
					.findViewById(R.id.ifm_bg_igview);
			holder.ifm_head_civ = (CircleImageView) convertView
					.findViewById(R.id.ifm_head_civ);
			holder.ifm_info_tv = (EmojiTextView) convertView
					.findViewById(R.id.ifm_info_tv);
			holder.ifm_pic_igview = (ImageView) convertView
					.findViewById(R.id.ifm_pic_igview);
			holder.ifm_num_tv = (TextView) convertView
					.findViewById(R.id.ifm_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FindMainVo fmVo = getItem(position);

		// Runs on every bind, but after the first successful computation it only reapplies the
		// cached params.
		setVideoImageSize(holder.ifm_bg_igview);
		ImageLoader.getInstance().displayImage(fmVo.fmPhotoicon,
				holder.ifm_bg_igview);
		// The placeholder avatar URL is not loaded. Passing null lets disImgOptions supply its
		// empty-URI image, which also replaces whatever a recycled view was showing.
		if (!fmVo.fmUsericon
				.equals("http://assets.example/default-avatar%402x.png")) {
			ImageLoader.getInstance().displayImage(fmVo.fmUsericon,
					holder.ifm_head_civ, disImgOptions);
		} else {
			ImageLoader.getInstance().displayImage(null,
					holder.ifm_head_civ, disImgOptions);
		}
		holder.ifm_info_tv.setText(EmojiHandler.convertEmojiService(
				fmVo.fmTitle, fmVo.fmTitle, true));

		// Type 0 shows the people icon with fmCount turned into text by string concatenation.
		// Types 1 and 2 share the like icon and show fmNumber as given. Other types set neither
		// view, so the row keeps its previous icon and number.
		switch (fmVo.fmType) {
		case 0:
			holder.ifm_pic_igview.setImageResource(R.drawable.ic_find_people);
			holder.ifm_num_tv.setText(fmVo.fmCount + "");
			break;
		case 1:
		case 2:
			holder.ifm_pic_igview.setImageResource(R.drawable.ic_find_like);
			holder.ifm_num_tv.setText(fmVo.fmNumber);
			break;
		}
		return convertView;
	}

	/**
	 * Width is half the screen plus 8 px, and height is width times 9/15 in integer math; e.g. a
	 * 1080 px screen gives 548 x 328 (4932/15 truncated). The result is cached in videoLParams for
	 * every card. If ScreenUtils reports -1, nothing is set and the next bind tries again.
	 */
	private void setVideoImageSize(final ImageView igView) {
		if (videoLParams != null) {
			igView.setLayoutParams(videoLParams);
		} else {
			int vWidth = ScreenUtils.getScreenWidth(mContext);
			if (vWidth != -1) {
				int cWidth = vWidth / 2 + 8;
				int cHeight = (cWidth * 9) / 15;
				videoLParams = new FrameLayout.LayoutParams(cWidth, cHeight);
				igView.setLayoutParams(videoLParams);
			}
		}
	}

	private class ViewHolder {
		ImageView ifm_bg_igview;// 背景图
		CircleImageView ifm_head_civ;// 用户头像
		EmojiTextView ifm_info_tv;// 用户描述
		ImageView ifm_pic_igview;
		TextView ifm_num_tv;
	}

	public ArrayList<FindMainVo> getListFindMainVos() {
		return listFindMainVos;
	}

	public void setListFindMainVos(ArrayList<FindMainVo> listFindMainVos) {
		this.listFindMainVos = listFindMainVos;
		notifyDataSetChanged();
	}
}
