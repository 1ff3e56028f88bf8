/*
 * Supplies full-screen ViewPager pages, one per album entry, each built fresh in instantiateItem
 * and removed in destroyItem. Still images go through Universal Image Loader with defaultOptions,
 * and video thumbnails go through the app's ImageLoader. The source is a remote URL for the shared
 * album and the local file at mrDAddr otherwise. A video page shows a play button that reports to
 * AlbumItemCallBack without a position, so the listener learns the entry through getPrimaryItem,
 * which returns the view last passed to setPrimaryItem.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;
import com.dralenex.veepai.able.AlbumItemCallBack;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.res.ImageLoader;
import com.dralenex.veepai.vo.MediaResVo;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册大图画面
 */
public class AlbumDetailsAdapter extends PagerAdapter implements GestureImageViewListener {

	private Context mContext;
	private ImageLoader mImageLoader;
	private ArrayList<MediaResItem> listMediaRes = null;
	private boolean isVPAlbum = false; // 是否是共享相册
	private AlbumItemCallBack aiCallBack;
	private View mCurrentView;
	private DisplayImageOptions defaultOptions;

	public AlbumDetailsAdapter(Context mContext, boolean isVPAlbum, ArrayList<MediaResItem> listMediaRes, AlbumItemCallBack aiCallBack) {
		this.mContext = mContext;
		this.isVPAlbum = isVPAlbum;
		this.listMediaRes = listMediaRes;
		this.aiCallBack = aiCallBack;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		// Exact scaling and RGB_565, two bytes per pixel instead of four, keep large bitmaps
		// smaller; images are cached on disk only, not in memory.
		defaultOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return listMediaRes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object returned by instantiateItem.
		return view.equals(object);
	}

	/**
	 * 赋值
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;
	}

	/**
	 * 获得当前界面
	 */
	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View vLayout = LayoutInflater.from(mContext).inflate(R.layout.item_album_details, null);
		GestureImageView iad_igview = (GestureImageView) vLayout.findViewById(R.id.iad_igview);
		ImageView iad_play_igview = (ImageView) vLayout.findViewById(R.id.iad_play_igview);

		MediaResItem mrItem = listMediaRes.get(position);
		MediaResVo mrVo = mrItem.mResVo;

		if (isVPAlbum) {// 共享相册
			if (mrVo.isImage()) {// 图片
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mrVo.smallUrl, iad_igview, defaultOptions);
			} else {// 视频
				// Videos use thumbnailUrl, while shared still images use smallUrl.
				mImageLoader.loadImage(mrVo.thumbnailUrl, iad_igview, false);
			}
		} else {
			// 1、检测本地是否已经下载了
			String path = mrVo.mrDAddr;// 文件的本地路径
			File file = new File(path);
			// When the local file is missing nothing is loaded and the page stays empty.
			if (file.exists()) {// 说明文件存在
				path = file.getAbsolutePath();// 文件的绝对路径

				if (mrVo.isImage()) {// 图片
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, iad_igview, defaultOptions);
				} else {// 视频
					mImageLoader.loadImageLocal(path, iad_igview, false, false);
				}
			}
		}
		if (mrVo.isImage()) {
			iad_play_igview.setVisibility(View.GONE);
		} else {
			iad_play_igview.setVisibility(View.VISIBLE);
			// Locking both scale limits to 1 stops the gesture view from zooming a video
			// thumbnail.
			iad_igview.setMaxScale(1f);
			iad_igview.setMinScale(1f);
			iad_play_igview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aiCallBack.onVideoPlay();
				}
			});
		}

		((ViewPager) view).addView(vLayout, 0);
		// This view is the key later matched by isViewFromObject and handed to setPrimaryItem and
		// destroyItem.
		return vLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged drop and rebuild all live pages instead
		// of keeping them.
		return POSITION_NONE;
	}

	@Override
	public void onTouch(float x, float y) {

	}

	@Override
	public void onScale(float scale) {

	}

	@Override
	public void onPosition(float x, float y) {

	}

}
