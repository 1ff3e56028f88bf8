/*
 * Holds, in one lazily created instance, three lists of share type entries for live, video and
 * image sharing. Each list is filled from a pair of string-array resources on first request. init
 * clears all three and reloads them. getShareTypes picks a list by the type constant.
 */
package com.dralenex.veepai.share;

import android.content.Context;
import android.content.res.Resources;

import com.welrenor.ipai.R;
import com.dralenex.veepai.vo.ShareTypeVo;

import java.util.ArrayList;

/**
 * 分享的类型
 * 
 */

public class ShareTypeUtils {
	public static final int LIVE_TYPE = 1;
	public static final int VIDEO_TYPE = 2;
	public static final int IMAGE_TYPE = 3;
	/**
	 * Set once under the class lock by getInstance.
	 */
	private static ShareTypeUtils instance;

	private ArrayList<ShareTypeVo> liveList;
	private ArrayList<ShareTypeVo> videoList;
	private ArrayList<ShareTypeVo> imageList;

	private ShareTypeUtils() {
		liveList = new ArrayList<ShareTypeVo>();
		videoList = new ArrayList<ShareTypeVo>();
		imageList = new ArrayList<ShareTypeVo>();
	}

	public static ShareTypeUtils getInstance() {
		// The second null check inside the lock stops two threads from both creating an instance.
		if (instance == null) {
			synchronized (ShareTypeUtils.class) {
				if (instance == null) {
					instance = new ShareTypeUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据配置数组信息。转化为LIST类型
	 * 
	 * @param mContext
	 */
	public void init(Context mContext) {
		// Clearing first matters because each getter loads only when its list is empty; without
		// it, old entries would be kept.
		liveList.clear();
		videoList.clear();
		imageList.clear();

		getLiveTypes(mContext);
		getVideoTypes(mContext);
		getImageTypes(mContext);
	}

	public ArrayList<ShareTypeVo> getShareTypes(Context mContext, int sType) {
		ArrayList<ShareTypeVo> sListVo = null;
		// Returns null for a type other than the three constants. Callers receive the cached list
		// itself, so changing it changes what later calls return.
		switch (sType) {
		case LIVE_TYPE:
			sListVo = getInstance().getLiveTypes(mContext);
			break;
		case VIDEO_TYPE:
			sListVo = getInstance().getVideoTypes(mContext);
			break;
		case IMAGE_TYPE:
			sListVo = getInstance().getImageTypes(mContext);
			break;
		}

		return sListVo;
	}
	public ArrayList<ShareTypeVo> getLiveTypes(Context mContext) {
		// Loads only while the list is empty, so later calls return the same cached entries
		// without reading resources again.
		if (liveList.size() == 0) {
			Resources res = mContext.getResources();
			String[] listAry = res.getStringArray(R.array.type_live_ary);
			String[] listAryId = res.getStringArray(R.array.type_live_ary_id);

			// Names and ids are paired by index, and the count comes from the name array, so the
			// id array must have at least as many items or this loop throws.
			int c = listAry.length;
			for (int i = 0; i < c; i++) {
				String _sTypeId = listAryId[i];
				String sTypeName = listAry[i];

				liveList.add(new ShareTypeVo(_sTypeId, sTypeName));
			}
		}
		return liveList;
	}
	public ArrayList<ShareTypeVo> getVideoTypes(Context mContext) {
		if (videoList.size() == 0) {
			Resources res = mContext.getResources();
			String[] listAry = res.getStringArray(R.array.type_video_ary);
			String[] listAryId = res.getStringArray(R.array.type_video_ary_id);

			int c = listAry.length;
			for (int i = 0; i < c; i++) {
				String _sTypeId = listAryId[i];
				String sTypeName = listAry[i];

				videoList.add(new ShareTypeVo(_sTypeId, sTypeName));
			}
		}
		return videoList;
	}

	public ArrayList<ShareTypeVo> getImageTypes(Context mContext) {
		if (imageList.size() == 0) {
			Resources res = mContext.getResources();
			String[] listAry = res.getStringArray(R.array.type_image_ary);
			String[] listAryId = res.getStringArray(R.array.type_image_ary_id);

			int c = listAry.length;
			for (int i = 0; i < c; i++) {
				String _sTypeId = listAryId[i];
				String sTypeName = listAry[i];

				imageList.add(new ShareTypeVo(_sTypeId, sTypeName));
			}
		}
		return imageList;
	}
}
