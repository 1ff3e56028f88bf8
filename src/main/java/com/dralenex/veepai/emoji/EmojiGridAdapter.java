/*
 * Feeds one page of EmojiVo items into an AdapterView, showing each item's drawable in a square
 * ImageView a seventh of the screen width on each side. getView inflates or reuses a cell, looks
 * up the item by position and applies one cached size.
 */
package com.dralenex.veepai.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.ScreenUtils;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {
	
	//上下文
	private Context  mContext;
	private FrameLayout.LayoutParams lParams=null;
	//数据
	private ArrayList<EmojiVo> listEmojiVos = new ArrayList<EmojiVo>();
	
	/**
	 * Stores the given list by reference, so later changes to it show up here. A null list makes
	 * getCount throw.
	 */
	public EmojiGridAdapter(Context context,ArrayList<EmojiVo> xListEmoji){
		super();
		this.mContext=context;
		this.listEmojiVos=xListEmoji;
	}
	

	@Override
	public int getCount() {
		return listEmojiVos.size();
	}

	@Override
	public EmojiVo getItem(int position) {
		return listEmojiVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Inflated with a null parent, so the root's layout_ attributes from XML are not
			// applied. setLayoutParams below supplies the size instead.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_emoji_imageview, null);
			holder= new ViewHolder();
			convertView.setTag(holder);
			holder.iei_igview=(ImageView) convertView.findViewById(R.id.iei_igview);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		EmojiVo emojiVo=getItem(position);
		holder.iei_igview.setImageResource(emojiVo._eDrawIcon);
		holder.iei_igview.setLayoutParams(getLayoutParams());
		return convertView;
	}
	
	class ViewHolder{
		ImageView iei_igview;
	}
	
	/**
	 * 获得显示时的布局参数（屏幕宽度的七分之一，创建后缓存）
	 */
	private FrameLayout.LayoutParams getLayoutParams(){
		FrameLayout.LayoutParams lp =null;
		if(lParams!=null){
			lp = lParams;
		}else{
			int width=ScreenUtils.getScreenWidth(mContext);
			// Computed once, from the width at the first call. For example, 1080 / 7 = 154 px by
			// integer division. The one instance is then shared by every cell.
			lParams = new FrameLayout.LayoutParams(width / 7,width / 7);
			lp = lParams;
		}
		return lp;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<EmojiVo> getListEmojiVos() {
		return listEmojiVos;
	}

}
