/*
 * Shows a full-width, bottom-anchored dialog with share types in a grid, and reports the chosen
 * type when the confirm button is pressed. The constructor inflates the layout, finds the views
 * and builds the adapter over an empty list. It then wires the listeners and sizes the window.
 * showDialog loads the share types for the requested kind, stores the callback, resets the
 * selection to the first item and shows the dialog. Grid taps only move the adapter's selected
 * position; confirm reads that position back.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.ShareTypeCallBack;
import com.dralenex.veepai.adapter.ShareTypeAdapter;
import com.dralenex.veepai.share.ShareTypeUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.vo.ShareTypeVo;

import java.util.ArrayList;

public class ShareTypeChoiceDialog extends Dialog {

	private Context mContext;
	
	private AdjustHeightGridView dstc_gridview;
	private Button dstc_confirm_btn;
	
	private ArrayList<ShareTypeVo> listShareTypeVo = new ArrayList<ShareTypeVo>();
	
	private ShareTypeAdapter sTypeAdapter;
	private ShareTypeCallBack sTypeCallBack;
	
	@SuppressWarnings("deprecation")
	public ShareTypeChoiceDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.dialog_share_type_choice);
		this.mContext = context;
		// initValues and initListeners use the views found by initViews, so this order must be
		// kept.
		initViews();
		initValues();
		initListeners();
		final Window window = getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.3f;
			// Index 0 of the returned pair is the screen width; if any step throws, the window
			// keeps its default attributes.
			lParams.width = ScreenUtils.getScreenWidthHeight(context)[0];
			lParams.x = 0;
			lParams.gravity = Gravity.BOTTOM;
			window.setAttributes(lParams);
		} catch(Exception e) { }
		// Touching outside the dialog does not close it.
		this.setCanceledOnTouchOutside(false);
	}
	
	private void initViews() {
		dstc_gridview = (AdjustHeightGridView) findViewById(R.id.dstc_gridview);
		dstc_confirm_btn = (Button) findViewById(R.id.dstc_confirm_btn);
	}
	
	private void initValues() {
		sTypeAdapter = new ShareTypeAdapter(mContext, listShareTypeVo, 0);
		dstc_gridview.setAdapter(sTypeAdapter);
	}
	
	private void initListeners() {
		dstc_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sTypeCallBack != null) {
					// The position comes from the adapter; it is 0 right after showDialog, until a
					// grid tap moves it.
					int pos = sTypeAdapter.getPos();
					sTypeCallBack.onSureShareType(pos, sTypeAdapter.getItem(pos));
				}
			}
		});
		dstc_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				if(sTypeAdapter.getPos() != pos)
					sTypeAdapter.setPos(pos);
			}
		});
	}
	
	public void cancelDialog() {
		if(isShowing())
			cancel();
	}

	public void showDialog(int sType, ShareTypeCallBack sTypeCallBack) {
		// This replaces the field with a new list, so the adapter must be pointed at it again
		// below.
		listShareTypeVo = ShareTypeUtils.getInstance().getShareTypes(mContext, sType);
		this.sTypeCallBack = sTypeCallBack;
		sTypeAdapter.setListShareTypeVo(this.listShareTypeVo);
		// Resets the selection so a choice from an earlier showing does not carry over.
		sTypeAdapter.setPos(0);
		show();
	}
	
}
