/*
 * Lists languages with a tip line under each, and marks the position in cPos with a check image
 * and highlight colors; the divider under the last row is hidden. languagesTips is indexed by the
 * same position as languages, so it must be at least as long.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;

public class LanguageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] languages = null;
	private String[] languagesTips = null;
	private int cPos = 0;

	public LanguageAdapter(Context mContext, String[] languages, String[] languagesTips, int cPos) {
		this.mContext = mContext;
		this.languages = languages;
		this.languagesTips = languagesTips;
		this.cPos = cPos;
	}

	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public String getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_language, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.il_tv = (TextView) convertView.findViewById(R.id.il_tv);
			holder.il_tips_tv = (TextView) convertView.findViewById(R.id.il_tips_tv);
			holder.il_igview = (ImageView) convertView
					.findViewById(R.id.il_igview);
			holder.il_line_view = convertView.findViewById(R.id.il_line_view);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.il_tv.setText(languages[position]);
		holder.il_tips_tv.setText(languagesTips[position]);
		// Both branches set visibility and colors because rows are recycled. The selected row uses
		// one highlight color for both texts, while the other rows use separate title and tip
		// colors.
		if (cPos == position) {
			holder.il_igview.setVisibility(View.VISIBLE);
			holder.il_tv.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
			holder.il_tips_tv.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
		} else {
			holder.il_igview.setVisibility(View.INVISIBLE);
			holder.il_tv.setTextColor(mContext.getResources().getColor(R.color.tc_0c));
			holder.il_tips_tv.setTextColor(mContext.getResources().getColor(R.color.tc_7e));
		}
		
		// Hides the divider only on the last row: with three languages, position 2 gives 3 - 1 <=
		// 2, so the line is gone.
		if (getCount() - 1 <= position) {
			holder.il_line_view.setVisibility(View.GONE);
		} else {
			holder.il_line_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged before the new selection
	 * is drawn.
	 */
	public void setPos(int cPos) {
		this.cPos = cPos;
	}

	public int getPos() {
		return cPos;
	}

	class ViewHolder {
		TextView il_tv;
		TextView il_tips_tv;
		ImageView il_igview;
		View il_line_view;
	}

}
