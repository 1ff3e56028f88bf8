/*
 * Bottom-anchored, full-width dialog that lists cameras in one list view and Wi-Fi networks in
 * another. Each list has its own adapter and click callback. A tap passes the position and that
 * adapter's item to the matching callback, and a null callback makes taps do nothing. Camera rows
 * come from showDialog, or from addCameraVo followed by notifyCameraData; Wi-Fi rows come from
 * setWifiData.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.CameraChoiceCallBack;
import com.dralenex.veepai.able.WifiConnCallBack;
import com.dralenex.veepai.adapter.CameraConnAdapter;
import com.dralenex.veepai.adapter.WifiConnAdapter;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.WifiVo;

import java.util.ArrayList;

public class CameraChoiceDialog extends Dialog {

	private AdjustHeightListView dcc_lan_listview;
	private AdjustHeightListView dcc_wifi_listview;
	private CameraConnAdapter ccAdapter;
	private WifiConnAdapter wcAdapter;
	
	private CameraChoiceCallBack ccCallBack;
	private WifiConnCallBack wcCallBack;
	
	public CameraChoiceDialog(Context mContext,CameraChoiceCallBack ccCallBack,WifiConnCallBack wcCallBack) {
		super(mContext, R.style.Theme_Light_FullScreenDialogAct);
		// 全屏
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog_camera_choice);
		
		this.ccCallBack = ccCallBack;
		this.wcCallBack = wcCallBack;
		dcc_lan_listview = (AdjustHeightListView) findViewById(R.id.dcc_lan_listview);
		ccAdapter = new CameraConnAdapter(mContext);
		dcc_lan_listview.setAdapter(ccAdapter);
		
		dcc_wifi_listview = (AdjustHeightListView) findViewById(R.id.dcc_wifi_listview);
		// Starts with an empty list, so the Wi-Fi list can exist before setWifiData supplies
		// networks.
		wcAdapter = new WifiConnAdapter(mContext,new ArrayList<WifiVo>());
		dcc_wifi_listview.setAdapter(wcAdapter);
		
		initListener();
		
		Window window = this.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.3f;
			// Width is element 0 of the screen-size array. With BOTTOM gravity and x at 0, the
			// dialog spans the screen width at the bottom. If any step throws, the theme's layout
			// stays in place.
			lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
			lParams.x = 0;
			lParams.gravity=Gravity.BOTTOM;
			window.setAttributes(lParams);
		} catch (Exception e) {
		}
	}

	private void initListener() {
		dcc_lan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				if(ccCallBack!=null){
					ccCallBack.clickCallBack(pos, ccAdapter.getItem(pos));
				}
			}
		});
		dcc_wifi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				if(wcCallBack!=null){
					wcCallBack.clickCallBack(pos, wcAdapter.getItem(pos));
				}
			}
		});
	}
	
	public void cancelDialog(){
		if (isShowing()) {
			cancel();
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * The camera list is replaced and refreshed before show(), so the dialog opens with the new
	 * data.
	 */
	public void showDialog(ArrayList<CameraVo> listCameraVos){
		ccAdapter.setListCameraVos(listCameraVos);
		ccAdapter.notifyDataSetChanged();
		show();
	}
	
	public void notifyCameraData() {
		ccAdapter.notifyDataSetChanged();
	}

	/**
	 * This only passes the camera to the adapter; notifyCameraData is the separate call that
	 * refreshes the list.
	 */
	public void addCameraVo(CameraVo cameraVo) {
		ccAdapter.addCameraVo(cameraVo);
	}
	
	public void setWifiData(ArrayList<WifiVo> listWifiVos){
		wcAdapter.setListWifiVos(listWifiVos);
		wcAdapter.notifyDataSetChanged();
	}

}
