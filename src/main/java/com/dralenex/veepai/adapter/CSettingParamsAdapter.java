/*
 * Lists setting choices by name and marks the row at index cPos with a visible check icon and a
 * highlight color, leaving the other rows black with the icon hidden. A divider follows every row
 * except the last. setPos only stores the index, so the owner must refresh the adapter to move the
 * mark. An index outside the list, such as -1, marks no row.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.item.CSettingParamsItem;

import java.util.ArrayList;

/**
 * 设置参数adapter
 */
public class CSettingParamsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CSettingParamsItem> listCSParams;
	/**
	 * Index of the marked row, compared against each bound position.
	 */
	private int cPos;

	public CSettingParamsAdapter(Context mContext, ArrayList<CSettingParamsItem> listCSParams, int cPos) {
		this.mContext = mContext;
		this.listCSParams = listCSParams;
		this.cPos = cPos;
	}

	@Override
	public int getCount() {
		return listCSParams.size();
	}

	@Override
	public CSettingParamsItem getItem(int position) {
		return listCSParams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_csetting_params, null);
			holder = new ViewHolder();
			holder.icsp_tv = (TextView) convertView.findViewById(R.id.icsp_tv);
			holder.icsp_igview = (ImageView) convertView.findViewById(R.id.icsp_igview);
			holder.icsp_line_view = convertView.findViewById(R.id.icsp_line_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CSettingParamsItem cspItem = getItem(position);
		holder.icsp_tv.setText(cspItem.csPName);

		if (cPos == position) {
			holder.icsp_igview.setVisibility(View.VISIBLE);
			holder.icsp_tv.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
			// rows.
			holder.icsp_igview.setVisibility(View.INVISIBLE);
			holder.icsp_tv.setTextColor(Color.BLACK);
		}

		// With 5 rows, positions 0 to 3 get a divider and position 4 does not.
		if (position != getCount() - 1) {
			holder.icsp_line_view.setVisibility(View.VISIBLE);
		} else {
			holder.icsp_line_view.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView icsp_tv;
		ImageView icsp_igview;
		View icsp_line_view;
	}

	public int getPos() {
		return cPos;
	}

	public void setPos(int cPos) {
		this.cPos = cPos;
	}

}
