/*
 * Turns SwitchOpItem entries into rows with an icon and a hint text, recycling rows through a
 * ViewHolder stored in the view tag. The list given to the constructor replaces the empty list the
 * field starts with.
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
import com.dralenex.veepai.item.SwitchOpItem;

import java.util.ArrayList;

public class SwitchOpAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SwitchOpItem> listSOPItems = new ArrayList<SwitchOpItem>();

	public SwitchOpAdapter(Context mContext,
			ArrayList<SwitchOpItem> listSOPItems) {
		this.mContext = mContext;
		this.listSOPItems = listSOPItems;
	}

	@Override
	public int getCount() {
		return listSOPItems.size();
	}

	@Override
	public SwitchOpItem getItem(int position) {
		return listSOPItems.get(position);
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
					R.layout.item_switch_op, null);
			holder = new ViewHolder();
			holder.iso_icon_igview = (ImageView) convertView
					.findViewById(R.id.iso_icon_igview);
			holder.iso_hint_tv = (TextView) convertView
					.findViewById(R.id.iso_hint_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SwitchOpItem soItem = getItem(position);
		// sDraw is used as a drawable resource id, so it must name a drawable among the app
		// resources.
		holder.iso_icon_igview.setImageResource(soItem.sDraw);
		holder.iso_hint_tv.setText(soItem.sHint);
		return convertView;
	}

	private class ViewHolder {
		ImageView iso_icon_igview;
		TextView iso_hint_tv;
	}

	/**
	 * Swaps the backing list without notifying; the list view shows the new items only after
	 * notifyDataSetChanged.
	 */
	public void setListSOPItems(ArrayList<SwitchOpItem> listSOPItems) {
		this.listSOPItems = listSOPItems;
	}
}
