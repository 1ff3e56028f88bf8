/*
 * Lists the app's selectable languages and, once the user confirms, saves the chosen index,
 * applies its Locale and restarts the app. Tapping a row only moves the adapter's selected
 * position. Nothing is stored until the header posts its confirm message to vHandler. Only then is
 * the locale looked up and persisted, and the activities tracked by AppManager are closed.
 */
package com.dralenex.veepai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.adapter.LanguageAdapter;
import com.dralenex.veepai.share.ShareTypeUtils;
import com.dralenex.veepai.utils.AppManager;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.widgets.AdjustHeightListView;

import java.util.Locale;

public class WLanguageActivity extends BaseActivity implements View.OnClickListener {

	private AdjustHeightListView asl_listview;

	/**
	 * Both arrays go to the adapter together. The selected row position is what gets saved and
	 * what is passed to ProUtils.getLocale.
	 */
	private String[] languages = null;
	private String[] languagesTips = null;
	private LanguageAdapter lAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slanguage);
		// 设置标题
		bHeadView = new BaseHeadView(this, 5);
		// 添加Activity方法
		AppManager appManager = AppManager.getAppManager();
		appManager.addActivity(this);
		// 初始化布局元素
		initViews();
		// 初始化数据
		initValues();
		// 初始化监听器
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back closes the screen without saving, so any row picked but not confirmed is dropped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void initViews() {
		asl_listview = (AdjustHeightListView) findViewById(R.id.asl_listview);
	}

	public void initValues() {
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.multi_language));
		bHeadView.setHander(vHandler);

		languages = getResources().getStringArray(R.array.language_ary);
		languagesTips = getResources().getStringArray(R.array.language_ary_tips);
		// appLanguageOperate is called with 0 here and with 1 plus the chosen index on confirm.
		// The value returned here is used as the saved position that the adapter marks as current.
		int cPos = SharePreferencesUtils.appLanguageOperate(mContext, 0, -1);
		lAdapter = new LanguageAdapter(mContext, languages, languagesTips, cPos);
		asl_listview.setAdapter(lAdapter);
	}

	public void initListener() {
		asl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				// The selection lives only in the adapter. notifyDataSetChanged redraws the rows
				// so the marker moves, and nothing is written until confirm.
				lAdapter.setPos(pos);
				lAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Receives the header's button messages, which are wired up through setHander in initValues.
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 返回
			case -9100:
				finish();
				break;
			// 确定
			case -9105:
				int cPos = lAdapter.getPos();
				Locale locale = ProUtils.getLocale(cPos);
				// A null locale for the selected position changes nothing and leaves this screen
				// open.
				if (locale != null) {
					// The index is stored before restartApplication and finishAllActivity run, so
					// it is written before any activity, this one included, is finished.
					SharePreferencesUtils.appLanguageOperate(mContext, 1, cPos);
					AppUtils.setLanguage(mContext, locale);
					MainActivity.clearAppLanguage();
					ShareTypeUtils.getInstance().init(mContext);
					SharePreferencesUtils.setBoolean(mContext, "setLanguage", true);
					AppUtils.restartApplication(mContext);
					AppManager.getAppManager().finishAllActivity();
				}
				break;
			default:
				break;
			}
		}
	};

}
