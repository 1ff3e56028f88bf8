/*
 * Shows the current user's avatar in full. It uses the cached file under ProConstants.UHEAD_PATH
 * when it exists. Otherwise it shows the default icon and downloads the image with Universal Image
 * Loader, then writes it to that cache file. Any touch closes the screen.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.vo.UserVo;

import java.io.File;

public class WHexagonZoomActivity extends Activity
{
	private ImageView imageView;
	private File uHeadFile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hexagonzoom);
		imageView = (ImageView) findViewById(R.id.iv_user_icon);
		imageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_skip_anim));
		//配置图片显示格式
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				//设置缓存
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		// Creates the cache location before anything is read from or written to it.
		FileUtils.createFile(ProConstants.UHEAD_PATH);
		
		UserVo uVo = ProObjectUtils.INSTANCE.userVo;
		// Without a logged-in user object there is nothing to show, so the screen closes after a
		// toast.
		if (uVo == null)
		{
			ToastUtils.showToast(this, R.string.account_uhead_error);
			finish();
			return;
		}
		boolean isLoad = true;
		String uHeadUrl = uVo.getUserHeadUrl();
		String uHeadCache = uVo.getUserHeadCache(uHeadUrl);
		// A null cache name leaves uHeadFile null. The download condition below also requires a
		// non-null name, so the default icon stays.
		if (uHeadCache != null)
		{
			uHeadFile = new File(ProConstants.UHEAD_PATH + uHeadCache);
			if (uHeadFile.exists())
			{
				isLoad = false;
				//从文件中获取
				Bitmap bm = BitmapFactory.decodeFile(uHeadFile.getAbsolutePath());
				imageView.setImageBitmap(bm);
			}
		}
		if (isLoad)
		{
			imageView.setImageResource(R.drawable.ic_df_uhead);
			// Downloads only when the URL is not the default one, is non-empty and has a cache
			// name. This is the case where uHeadFile was set for the save below.
			if ((!uVo.isDfUserHeadUrl()) && uHeadUrl.length() != 0 && uHeadCache != null && !uVo.isDfUserHeadUrl())
			{
				// Loads from uVo.uHeadIcon, not from the uHeadUrl checked above.
				ImageLoader.getInstance().displayImage(uVo.uHeadIcon, imageView, options, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
					{
						//缓存成功
						if (bitmap != null)
						{
							// Saves at quality 100 to the cache path, so the next opening reads
							// the file instead of downloading.
							FileUtils.saveBitmapToSDCard(bitmap, uHeadFile.getAbsolutePath(), 100);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch event, including the first down, closes the screen.
		finish();
		return true;
	}
}
