/*
 * Shows up to three images from a URL array in a grid and sizes each cell from the screen width
 * when the array holds one or two images. Each cell loads its URL through Universal Image Loader,
 * skipping one fixed URL. With three or more images the cell keeps the size set by item_gridview.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.utils.ScreenUtils;

/**
 * 动态的图片Adapter
 */
public class DynamicGridAdapter extends BaseAdapter {
    private String[] pic;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public DynamicGridAdapter(String[] pic, Context context) {
        this.pic = pic;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null array counts as empty; otherwise the count is capped at 3, so entries past index
        // 2 are never shown.
        if (pic == null)
            return 0;
        // 最多显示3张
        if (pic.length < 3) {
            return pic.length;
        } else {
            return 3;
        }
    }

    @Override
    public String getItem(int position) {
        return pic[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.item_gridview, parent, false);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.album_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        String url = getItem(position);
        // Sizing follows the full array length, not the capped count; with one image on a
        // 1080-wide screen the cell is 1080 wide and 1080/2+60 = 600 tall, stretched with FIT_XY.
        if (pic.length == 1){
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int sWidth = ScreenUtils.getScreenWidth(mContext);
            int sHeight = ScreenUtils.getScreenWidth(mContext);
            AbsListView.LayoutParams sParams = new AbsListView.LayoutParams(sWidth,sHeight/2+60);
            viewHolder.imageView.setLayoutParams(sParams);
        }else if (pic.length == 2){
            int sWidth = ScreenUtils.getScreenWidth(mContext);
            // With two images on a 1080-wide screen each cell is 540-5 = 535 wide and 540-30 = 510
            // tall.
            AbsListView.LayoutParams sParams = new AbsListView.LayoutParams(sWidth/2-5,sWidth/2+-30);
            viewHolder.imageView.setLayoutParams(sParams);
        }


        // 默认头像地址不加载
        if (!url.equals("http://cdn.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")) {
            // For the skipped URL nothing is loaded, so a recycled cell keeps whatever image it
            // held before.
            ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
        }

        return convertView;
    }

    private static class GridViewHolder {
        ImageView imageView;
    }
}
