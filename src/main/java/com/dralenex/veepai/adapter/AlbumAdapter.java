/*
 * Binds album entries to square grid cells, four across, each showing a thumbnail, a selection
 * circle in edit mode and a duration bar for videos. getView reads each MediaResItem's MediaResVo
 * and picks the image source: the remote thumbnailUrl for the shared album, otherwise the local
 * file at mrDAddr when it exists. The item's isChecked flag is shared state that getView itself
 * writes from the edit and select-all flags. Modes are switched through setEditState, which also
 * refreshes the grid, and setSelectChange(false) is needed afterwards if individual checks should
 * survive rebinds. A video's missing duration is read from its file once and cached in the item.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.res.ImageLoader;
import com.dralenex.veepai.vo.MediaResVo;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册界面
 */
public class AlbumAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private ArrayList<MediaResItem> listMediaRes = new ArrayList<MediaResItem>();
	private boolean isVPAlbum = false;// 是否是共享相册
	/**
	 * While true, every bind copies isSelectAll into the bound item's isChecked and overrides
	 * per-item choices; setEditState sets it, and only setSelectChange(false) clears it.
	 */
	private boolean isSelectChange = false;
	private boolean isSelectAll = false;
	private boolean isEdit = false;

	public AlbumAdapter(Context mContext, ArrayList<MediaResItem> listMediaRes) {
		this.mContext = mContext;
		this.listMediaRes = listMediaRes;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return listMediaRes.size();
	}

	@Override
	public MediaResItem getItem(int position) {
		return listMediaRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, null);
			holder = new ViewHolder();
			holder.ia_igview = (ImageView) convertView.findViewById(R.id.ia_igview);
			holder.ia_cbox_igview = (ImageView) convertView.findViewById(R.id.ia_cbox_igview);
			holder.ia_video_rela = (LinearLayout) convertView.findViewById(R.id.ia_video_rela);
			holder.ia_vtime_tv = (TextView) convertView.findViewById(R.id.ia_vtime_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tile side is (screen width minus dipConvertPx(9)) / 4; e.g. a 1080-pixel screen with
		// dipConvertPx returning 27 gives 1053 / 4 = 263 pixels, integer division dropping the
		// remainder.
		int width = ScreenUtils.getScreenWidth(mContext);
		width -= ScreenUtils.dipConvertPx(mContext, 9);
		FrameLayout.LayoutParams imagebtn_params = new FrameLayout.LayoutParams(width / 4, width / 4);
		holder.ia_igview.setLayoutParams(imagebtn_params);

		MediaResItem mrItem = getItem(position);
		MediaResVo mrVo = mrItem.mResVo;
		if (isEdit) {
			holder.ia_cbox_igview.setVisibility(View.VISIBLE);
			if (isSelectChange) {
				mrItem.isChecked = isSelectAll;
			}
			if (mrItem.isChecked) {
				holder.ia_cbox_igview.setBackgroundResource(R.drawable.cbox_round_solid_pressed);
			} else {
				holder.ia_cbox_igview.setBackgroundResource(R.drawable.cbox_round_normal);
			}
		} else {
			// Outside edit mode every displayed item is unchecked, so a selection does not carry
			// into the next edit session for items that have been bound.
			mrItem.isChecked = false;
			holder.ia_cbox_igview.setVisibility(View.GONE);
		}

		if (mrVo.isImage()) {// 图片
			holder.ia_video_rela.setVisibility(View.GONE);
		} else {// 视频
			holder.ia_video_rela.setVisibility(View.VISIBLE);
			// mrVTime holds seconds and is cast to int for formatting; for a local video still at
			// 0, the text is rewritten below once the real duration is read.
			holder.ia_vtime_tv.setText(DateUtils.secToTimeAlbumRetain((int) mrVo.mrVTime));
		}
		// Both branches load thumbnailUrl the same way for the shared album.
		if (isVPAlbum) {
			if (mrVo.isImage()) {// 图片
				mImageLoader.loadImage(mrVo.thumbnailUrl, holder.ia_igview, true);
			} else {// 视频
				mImageLoader.loadImage(mrVo.thumbnailUrl, holder.ia_igview, true);
			}
		} else {
			// 1、检测本地是否已经下载了
			String path = mrVo.mrDAddr;// 文件的本地路径
			File file = new File(path);
			if (file.exists()) {// 说明文件存在
				path = file.getAbsolutePath();// 文件的绝对路径
				if (mrVo.isImage()) {// 图片
					mImageLoader.loadImageLocal(path, holder.ia_igview, true, true);
				} else {// 视频
					// Zero means the duration is not yet known; reading it here stores it in mrVo
					// so later binds skip the retriever, while a failed read leaves 0 and the next
					// bind tries again.
					if (mrVo.mrVTime == 0) {
						// 取视频时长
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						try {
							retriever.setDataSource(path);
							String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							// The metadata value is in milliseconds, so "65432" becomes 65
							// seconds; a null value makes parseLong throw, which lands in the
							// catch.
							mrVo.mrVTime = (Long.parseLong(duration) / 1000);
							holder.ia_vtime_tv.setText(DateUtils.secToTimeAlbumRetain((int) mrVo.mrVTime));
						} catch (Exception exception) {
							holder.ia_igview.setBackgroundResource(R.drawable.loading_image_hint);// 设置默认图
						} finally {
							// The retriever is always released here, even when reading the
							// duration fails. (release() declares IOException on newer SDKs.)
							try {
								retriever.release();
							} catch (Exception e) {
							}
						}
					}

					mImageLoader.loadImageLocal(path, holder.ia_igview, true, false);
				}
			} else {
				// Clearing the drawable stops a recycled cell from keeping the previous item's
				// thumbnail over the placeholder.
				holder.ia_igview.setImageDrawable(null);
				holder.ia_igview.setBackgroundResource(R.drawable.loading_image_hint);// 设置默认图
			} // end 是否已经下载了
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView ia_igview, ia_cbox_igview;
		LinearLayout ia_video_rela;
		TextView ia_vtime_tv;
	}

	/**
	 * Unlike the single-flag setters below, this refreshes the grid, and it arms isSelectChange so
	 * the following binds apply isSelectAll to each item.
	 */
	public void setEditState(boolean isVPAlbum, boolean isEdit, boolean isSelectAll) {
		this.isVPAlbum = isVPAlbum;
		this.isSelectAll = isSelectAll;
		this.isEdit = isEdit;
		this.isSelectChange = true;
		notifyDataSetChanged();
	}


	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to show the
	 * new list.
	 */
	public void setListMediaRes(ArrayList<MediaResItem> listMediaRes) {
		this.listMediaRes = listMediaRes;
	}

	public void setVPAlbum(boolean isVPAlbum) {
		this.isVPAlbum = isVPAlbum;
	}

	public void setSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setSelectChange(boolean isSelectChange) {
		this.isSelectChange = isSelectChange;
	}

	public boolean isVPAlbum() {
		return isVPAlbum;
	}
}
