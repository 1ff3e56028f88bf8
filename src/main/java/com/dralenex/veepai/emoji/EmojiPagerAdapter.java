/*
 * Builds the pages of an emoji keyboard: each page is a GridView bound to one EmojiGridAdapter
 * taken from the list passed in. Pages are built on demand and removed when they scroll out. A tap
 * on a cell looks up that page's EmojiVo and hands it to the EmojiCallBack.
 */
package com.dralenex.veepai.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrenor.ipai.R;

import java.util.ArrayList;

public class EmojiPagerAdapter extends PagerAdapter{

	private ArrayList<EmojiGridAdapter> listEmojiAdapters = new ArrayList<EmojiGridAdapter>(); 
	private EmojiCallBack eCallBack;
	private Context mContext;
	/**
	 * Page count reported to the ViewPager. It is independent of the list, so it must not exceed
	 * listEmojiAdapters.size(), because instantiateItem indexes the list by position.
	 */
	private int mNumber = 0;
	
	public EmojiPagerAdapter(Context mContext, int mNumber,
			ArrayList<EmojiGridAdapter> listEmojiAdapters,
			EmojiCallBack eCallBack){
		this.mContext = mContext;
		this.mNumber = mNumber;
		this.listEmojiAdapters = listEmojiAdapters;
		this.eCallBack = eCallBack;
	}
	
	@Override
	public int getCount() {
		return mNumber;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position){
		// The position is copied because the click listener's own position parameter (the grid
		// cell) shadows this page position.
		final int pos = position;
		View vLayout = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_gridview,null);
		GridView ieg_gridview = (GridView)vLayout.findViewById(R.id.ieg_gridview);
		ieg_gridview.setAdapter(listEmojiAdapters.get(pos));
		ieg_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The page's adapter is read by the captured page index, and the tapped cell's
				// index selects the emoji within it.
				EmojiVo emojiVo = listEmojiAdapters.get(pos).getItem(position);
				eCallBack.clickEmoji(emojiVo);
			}
		});
		((ViewPager) container).addView(vLayout, 0);
		// The inflated root doubles as the page key, so isViewFromObject can compare by identity
		// and destroyItem can cast the key back to a View to remove it.
		return vLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);// 移出当前
	}
	
}
