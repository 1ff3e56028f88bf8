/*
 * Shows share types as a single-choice list: each row has the type name and a radio button, and
 * the row at cPos is checked and highlighted. setPos moves the selection and refreshes, while
 * setListShareTypeVo only swaps the data.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.vo.ShareTypeVo;

import java.util.ArrayList;

public class ShareTypeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShareTypeVo> listShareTypeVo;
	private int cPos;//选中的pos

	public ShareTypeAdapter(Context mContext,
			ArrayList<ShareTypeVo> listShareTypeVo,
			int cPos) {
		this.mContext = mContext;
		this.listShareTypeVo = listShareTypeVo;
		this.cPos = cPos;
	}

	@Override
	public int getCount() {
		return listShareTypeVo.size();
	}

	@Override
	public ShareTypeVo getItem(int position) {
		return listShareTypeVo.get(position);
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
					R.layout.item_share_type, null);
			holder = new ViewHolder();
			holder.ist_tv = (TextView) convertView
					.findViewById(R.id.ist_tv);
			holder.ist_radiobtn = (RadioButton) convertView
					.findViewById(R.id.ist_radiobtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShareTypeVo wrVo = getItem(position);
		holder.ist_tv.setText(wrVo.sTypeName);
		// Each branch sets both the checked state and the text color, since a recycled row may
		// still show the previous selection.
		if (cPos == position) {
			holder.ist_radiobtn.setChecked(true);
			holder.ist_tv.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
		} else {
			holder.ist_radiobtn.setChecked(false);
			holder.ist_tv.setTextColor(mContext.getResources().getColor(R.color.tc_0f));
		}
		return convertView;
	}

	public int getPos() {
		return cPos;
	}

	/**
	 * Notifies so that every visible row is rebound, and the old row loses its check in the same
	 * pass.
	 */
	public void setPos(int cPos) {
		this.cPos = cPos;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView ist_tv;
		RadioButton ist_radiobtn;
	}

	/**
	 * Does not notify; the new list shows on the next refresh, such as the one setPos triggers.
	 */
	public void setListShareTypeVo(ArrayList<ShareTypeVo> listShareTypeVo) {
		this.listShareTypeVo = listShareTypeVo;
	}
}
