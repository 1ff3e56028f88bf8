/*
 * Lists camera entries by label: the name when it passes WifiUtils.cameraFilter, otherwise the
 * cdid. Entries arrive through setListCameraVos, which keeps the caller's list itself, or through
 * addCameraVo, which skips entries already present. Neither refreshes the view, so callers notify
 * the adapter afterwards.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.WifiUtils;
import com.dralenex.veepai.vo.CameraVo;

import java.util.ArrayList;

/**
 * 摄像机连接Adapter
 */
public class CameraConnAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CameraVo> listCameraVos = new ArrayList<CameraVo>();

	public CameraConnAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listCameraVos.size();
	}

	@Override
	public CameraVo getItem(int position) {
		return listCameraVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_conn, null);
			holder = new ViewHolder();
			holder.icc_ssid_tv = (TextView) convertView.findViewById(R.id.icc_ssid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CameraVo cameraVo = getItem(position);
		// A null name goes straight to cdid, so cameraFilter is never called with null.
		if (cameraVo.cName == null || !WifiUtils.cameraFilter(cameraVo.cName, false)) {
			holder.icc_ssid_tv.setText(cameraVo.cdid);
		} else {
			holder.icc_ssid_tv.setText(cameraVo.cName);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView icc_ssid_tv;
	}

	/**
	 * 获得摄像机VO集合
	 */
	public ArrayList<CameraVo> getListCameraVos() {
		return listCameraVos;
	}

	/**
	 * 设置摄像机vo集合
	 */
	public void setListCameraVos(ArrayList<CameraVo> listCameraVos) {
		// Stores the caller's list itself, so later changes the caller makes to it also change
		// what the adapter counts.
		this.listCameraVos = listCameraVos;
	}

	/**
	 * 添加摄像机Vo
	 */
	public void addCameraVo(CameraVo cameraVo) {
		// 显示后持有的就是界面的集合，界面已添加过
		if (!listCameraVos.contains(cameraVo)) {
			listCameraVos.add(cameraVo);
		}
	}
}
