/*
 * Shows one image from a URL in a zoomable view and lets the user save it. onCreate reads the URL
 * from the arguments bundle. onCreateView builds the views and a PhotoViewAttacher.
 * onActivityCreated starts the display, so it depends on mImageView and progressBar already being
 * set. A single tap closes the host activity. A long press opens a dialog whose first option
 * fetches the image again and writes it as a PNG under ProConstants.UINFO_DOWN_PATH.
 */
package com.dralenex.veepai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dralenex.veepai.able.SwitchOpCallBack;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.widgets.SwitchOpDialog;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class WImageDetailFragment extends Fragment {

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private SwitchOpDialog sopDialog;

	/**
	 * The URL goes into the arguments bundle under "url" so it survives fragment recreation;
	 * onCreate reads it back with the same key.
	 */
	public static WImageDetailFragment newInstance(String imageUrl) {
		final WImageDetailFragment f = new WImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null when the fragment was built without newInstance; that null is then passed as-is to
		// both ImageLoader calls.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sopDialog = new SwitchOpDialog(getActivity());
		View v = inflater.inflate(R.layout.activity_image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher adds pinch and drag zoom to the ImageView, so tap and long-press listeners
		// are registered on the attacher rather than on the view.
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Any tap on the photo finishes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showSaveDialog();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading_pic);
		return v;
	}

	/** 保存网络图片到sd卡 */
	private void showSaveDialog() {
		// Only position 0 of dialog type 4 starts a save; any other choice does nothing here.
		sopDialog.showDialog(4, new SwitchOpCallBack() {

			@Override
			public void clickCallBack(int type, final int position) {
				if (position == 0) {
					// The name is the current time in milliseconds plus ".png", so each save gets
					// a new file unless two happen in the same millisecond.
					final File file = ProUtils.getHandlerFile(ProConstants.UINFO_DOWN_PATH, System.currentTimeMillis() + ".png");
					ToastUtils.showToast(getActivity(), R.string.save_ing);
					// loadImage hands the bitmap to the callback without binding it to any view,
					// so saving does not disturb the image on screen.
					ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ToastUtils.showToast(getActivity(), R.string.save_failure);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							if (bitmap != null) {
								// Written at quality 100; a null bitmap writes nothing and shows
								// no success toast.
								FileUtils.saveBitmapToSDCard(bitmap, file.getAbsolutePath(), 100);
								ToastUtils.showToast(getActivity(), R.string.save_success);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress bar is shown on start and hidden on both failure and completion. update()
		// runs after completion so the zoom bounds match the newly set drawable.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case DECODING_ERROR:
					break;
				case NETWORK_DENIED:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				mAttacher.update();
			}
		});
	}

}
