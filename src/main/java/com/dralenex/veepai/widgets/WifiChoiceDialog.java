/*
 * Shows a full-width, bottom-anchored list of WifiVo entries and reports taps to a
 * WifiChoiceCallBack. setData swaps in a new list and a current SSID, and redraws. A row tap
 * passes the row position together with the SSID last given to setData, not one read from the
 * tapped row.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.WifiChoiceCallBack;
import com.dralenex.veepai.adapter.WifiConnAdapter;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.vo.WifiVo;

import java.util.ArrayList;

/**
 * 选择wifi的Dialog
 */
public class WifiChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView dwc_listview;
	private WifiChoiceCallBack wcCallBack;
	private WifiConnAdapter wcAdapter;
	/**
	 * Null until setData is called, so taps before then pass a null SSID.
	 */
	private String cSSID = null;
	
	@SuppressWarnings("deprecation")
	public WifiChoiceDialog(Context context, ArrayList<WifiVo> listWifiVos, WifiChoiceCallBack wcCallBack) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.dialog_wifi_choice);
		this.wcCallBack = wcCallBack;
		dwc_listview = (ListView) findViewById(R.id.dwc_listview);
		wcAdapter = new WifiConnAdapter(context, listWifiVos);
		dwc_listview.setAdapter(wcAdapter);
		// The dialog itself handles row taps through onItemClick.
		dwc_listview.setOnItemClickListener(this);
		final Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.3f;
			lParams.width = ScreenUtils.getScreenWidthHeight(context)[0];
			lParams.x = 0;
			lParams.gravity = Gravity.BOTTOM;
			window.setAttributes(lParams);
		} catch(Exception e) { }
	}
	
	@Override
	public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
		// The position identifies the tapped row; the SSID is the stored one.
		if(wcCallBack != null)
			wcCallBack.clickCallBack(pos, cSSID);
	}

	public void cancelDialog() {
		if(isShowing())
			cancel();
	}
	
	public void setData(ArrayList<WifiVo> listWifiVos, String ssid) {
		this.cSSID = ssid;
		wcAdapter.setListWifiVos(listWifiVos);
		wcAdapter.setSSID(ssid);
		// Redraws the rows with the new list and SSID.
		wcAdapter.notifyDataSetChanged();
	}

}
