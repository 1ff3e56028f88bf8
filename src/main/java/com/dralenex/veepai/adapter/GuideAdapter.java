/*
 * Pages a fixed array of prebuilt views. Each view is its own page key: instantiateItem adds it
 * and returns it, isViewFromObject compares by identity, and destroyItem detaches it again.
 */
package com.dralenex.veepai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 引导页适配器 **/
public class GuideAdapter extends PagerAdapter {

	private View[] views;

	public GuideAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the array and is added back when the user pages back
		// to it.
		container.removeView(views[position]);
	}
}
