/*
 * Full-screen image browser that reads an array of URLs and a start index from the Intent. Each
 * page is a WImageDetailFragment for one URL, and a TextView shows the 1-based page number out of
 * the total.
 */
package com.dralenex.veepai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseFragmentActivity;
import com.dralenex.veepai.widgets.MyViewPager;

/** 图片浏览：一页一张图片，顶部显示 i/n **/
public class WImagePagerActivity extends BaseFragmentActivity {

	private MyViewPager aid_pager_photo;// 图片
	private TextView aid_indicator;// 页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail_pager);
		// The Intent must supply "image_urls", because urls.length is read straight away; the
		// start index defaults to 0.
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		aid_pager_photo = (MyViewPager) findViewById(R.id.aid_pager_photo);
		aid_indicator = (TextView) findViewById(R.id.aid_indicator);
		aid_pager_photo.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		aid_pager_photo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position is 0-based, so it is shifted by one for display: page 2 of 5 shows as 3
				// and 5.
				aid_indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
			}
		});
		// The indicator is set by hand because opening on index 0 changes no page, so
		// onPageSelected would not fire.
		aid_indicator.setText(getString(R.string.viewpager_indicator, index + 1, urls.length));
		aid_pager_photo.setCurrentItem(index);
	}

	private static class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private String[] urls;

		public ImagePagerAdapter(FragmentManager fm, String[] urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built for each position from its URL, and the state adapter keeps
			// only the pages near the current one.
			return WImageDetailFragment.newInstance(urls[position]);
		}

		@Override
		public int getCount() {
			return urls.length;
		}
	}
}
