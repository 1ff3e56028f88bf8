/*
 * Pages one image URL per page, creating a WDynamicImageDetailFragment for a position only when
 * the pager asks for it. The state adapter lets pages that are off screen be destroyed and rebuilt
 * from the same URL array.
 */
package com.dralenex.veepai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralenex.veepai.activity.WDynamicImageDetailFragment;

/** 动态预览的图片分页，每页一张图片 **/
public class DynamicImagePageAdapter extends FragmentStatePagerAdapter {

	private String[] imageUrls;

	public DynamicImagePageAdapter(FragmentManager fm, String[] imageUrls) {
		super(fm);
		this.imageUrls = imageUrls;
	}

	@Override
	public Fragment getItem(int position) {
		return WDynamicImageDetailFragment.newInstance(imageUrls[position]);
	}

	@Override
	public int getCount() {
		// A null array yields zero pages, so getItem is never reached with a null array.
		return imageUrls == null ? 0 : imageUrls.length;
	}
}
