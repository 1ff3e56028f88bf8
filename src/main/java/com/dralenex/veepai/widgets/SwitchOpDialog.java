/*
 * Shows a bottom sheet of operation rows, each an icon with a label, whose set is chosen by a mode
 * constant. showDialog rebuilds the rows only when the mode differs from the one last shown.
 * Tapping a row closes the dialog and relays the last mode and the row position to the caller's
 * SwitchOpCallBack. The dialog implements that same interface to do the relaying.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.SwitchOpCallBack;
import com.dralenex.veepai.adapter.SwitchOpAdapter;
import com.dralenex.veepai.item.SwitchOpItem;
import com.dralenex.veepai.utils.ScreenUtils;

import java.util.ArrayList;

public class SwitchOpDialog extends Dialog implements AdapterView.OnItemClickListener, SwitchOpCallBack {

	/**
	 * Mode values for showDialog, each mapped to a row set in getData; any other value leaves the
	 * list empty.
	 */
	public static final int		CAMERA_SWITCH		= 1;
	public static final int		SHARE_COLL_SWITCH	= 2;
	public static final int		ALBUM_SWITCH		= 3;
	public static final int		SAVE_PHONE			= 4;
	public static final int		COLL_SWITCH			= 5;
	
	private ListView				dbs_listview;
	/**
	 * Starts at -1, which matches no mode constant, so the first showDialog always builds the
	 * rows.
	 */
	private int					cMODE				= -1;
	private Context				mContext;
	private SwitchOpAdapter		sopAdapter;
	private SwitchOpCallBack		swOpCall;

	private ArrayList<SwitchOpItem>	listSOPItems		= new ArrayList<SwitchOpItem>();

	public SwitchOpDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_bottom_switch);
		final Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.3f;
			lParams.width = ScreenUtils.getScreenWidthHeight(context)[0];
			lParams.x = 0;
			lParams.gravity = Gravity.BOTTOM;
			window.setAttributes(lParams);
		} catch (Exception e) {
		}
		mContext = context;
		dbs_listview = (ListView) findViewById(R.id.dbs_listview);
		dbs_listview.setOnItemClickListener(this);
		// The adapter gets the same list instance that getData clears and refills in place.
		sopAdapter = new SwitchOpAdapter(context, listSOPItems);
		dbs_listview.setAdapter(sopAdapter);
	}

	public void cancelDialog() {
		if (isShowing())
			cancel();
	}
	
	public void showDialog(int mode, SwitchOpCallBack swOpCall) {
		this.swOpCall = swOpCall;
		// For example, showDialog(2, a) then showDialog(2, b) reuses the three rows but switches
		// the callback to b; showDialog(5, b) next clears them and builds two.
		if (mode != cMODE) {
			cMODE = mode;
			getData(mode, mContext.getResources());
			sopAdapter.setListSOPItems(listSOPItems);
			sopAdapter.notifyDataSetChanged();
		}
		show();
	}

	private void getData(int mode, Resources res) {
		listSOPItems.clear();
		switch (mode) {
		case CAMERA_SWITCH:
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_camera, res.getString(R.string.photo)));
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_album, res.getString(R.string.album_switch)));
			break;
		case SHARE_COLL_SWITCH:
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_share, res.getString(R.string.share)));
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_collection, res.getString(R.string.collection)));
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_save, res.getString(R.string.save_to_phone)));
			break;
		case ALBUM_SWITCH:
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_album, res.getString(R.string.album_switch)));
			break;
		case SAVE_PHONE:
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_save_photo, res.getString(R.string.save_to_phone)));
			break;
		case COLL_SWITCH:
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_collection, res.getString(R.string.collection)));
			listSOPItems.add(new SwitchOpItem(R.drawable.ic_switch_save, res.getString(R.string.save_to_phone)));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
		// The callback receives cMODE, the mode last shown; in SHARE_COLL_SWITCH, pos 2 is the
		// save-to-phone row.
		cancel();
		clickCallBack(cMODE, pos);
	}

	@Override
	public void clickCallBack(int mode, int pos) {
		// With no callback, a row tap only closes the dialog.
		if(swOpCall != null) {
			swOpCall.clickCallBack(mode, pos);
		}
	}

}
