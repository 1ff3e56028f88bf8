/*
 * Serves a fragment list built by the caller, page order equal to list order. The list reference
 * is kept as given, so page count and content follow whatever the caller's list holds.
 */
package com.dralenex.veepai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dralenex.veepai.BaseFindFragment;

import java.util.ArrayList;

/** 发现页的四个分页：首页、直播、点播、图片 **/
public class FindAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFindFragment> fragList;

	public FindAdapter(FragmentManager fm, ArrayList<BaseFindFragment> fragList) {
		super(fm);
		this.fragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		// The same fragment object is returned each time for a position.
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragList.size();
	}
}
