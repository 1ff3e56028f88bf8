/*
 * Backs a grid of images from an array of URL strings: each cell is one string, and getView
 * recycles cells through a Holder kept in the view tag and hands the URL to the shared Universal
 * Image Loader instance, which loads it into the cell's image view. Position also serves as the
 * item id.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicOtherPicAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private String[] pic;

    public DynamicOtherPicAdapter(String[] pic, Context mContext) {
        this.pic = pic;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return pic.length;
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
        Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_otherpic_gridview, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iog_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        String url = getItem(position);
        // the default placeholder image is not loaded
        if (!url.equals("http://assets.example/default-avatar%402x.png")) {
            ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
        }
        return convertView;
    }

    private static class Holder {
        ImageView imageView;
    }
}
