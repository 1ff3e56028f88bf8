/*
 * Shows one remote image, fetched by URL, with pinch zoom and a progress bar while it loads.
 * newInstance stores the URL in the arguments, and onCreate reads it back. onCreateView builds the
 * image view and its PhotoViewAttacher, and onActivityCreated starts the load. The load listener
 * shows and hides the progress bar, reports failures in a toast, and on completion refreshes the
 * attacher for the new bitmap.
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
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class WDynamicImageDetailFragment extends Fragment {

    protected static final String TAG = "ImageDetailFragment";

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    private PhotoViewAttacher mAttacher;

    /**
     * Use this instead of the constructor so that the URL, stored under "url" in the arguments
     * bundle, survives when the fragment is recreated.
     */
    public static WDynamicImageDetailFragment newInstance(String imageUrl) {
        final WDynamicImageDetailFragment f = new WDynamicImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null, and the later load has no address to fetch.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and drag to mImageView and is kept so it can be refreshed once
        // the image arrives.
        mAttacher = new PhotoViewAttacher(mImageView);

        progressBar = (ProgressBar) v.findViewById(R.id.loading_pic);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so mImageView and progressBar exist when the
        // load starts.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Reason types not listed here leave message null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                    default:
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // The attacher was set up for the view's earlier content; update makes it
                // recompute its zoom bounds for the loaded bitmap.
                mAttacher.update();
            }
        });
    }
}
