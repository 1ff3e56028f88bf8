/*
 * Base for fragments that build their own view: onCreateView calls the abstract initViews,
 * initValues and initListeners in that order. Each lifecycle step is logged under TAG, and the
 * host window is kept awake. It also caches one DisplayImageOptions for user avatars.
 */
package com.dralenex.veepai;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralenex.veepai.utils.log.LogUtils;

public abstract class BaseFindFragment extends Fragment {

	/** 上下文 */
	public Context mContext;
	/** 标记 */
	public String TAG = "BaseFindFragment";

	private DisplayImageOptions disImgOptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses getActivity(), so the fragment must already be attached when onCreate runs; the
		// flag applies to the whole host window.
		getActivity().getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.printLog("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.printLog("onCreateView");
		View mainView = this.initViews(inflater, container);
		// mContext is null until this point; it is set before initValues and initListeners so they
		// can use it or getFContext.
		this.mContext = mainView.getContext();
		this.initValues();
		this.initListeners();
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.printLog("onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		this.printLog("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		this.printLog("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		this.printLog("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.printLog("onDestroy");
	}
	
	/**
	 * 打印log
	 * @param msg
	 */
	private final void printLog(String msg){
		LogUtils.INSTANCE.d(TAG, "%s -> %s", TAG,msg);
	}

	/** 初始化控件 */
	public abstract View initViews(LayoutInflater inflater, ViewGroup container);

	/** 初始化参数 */
	public abstract void initValues();

	/** 初始化监听器 */
	public abstract void initListeners();
	
	
	/**
	 * 获取上下文
	 * @return
	 */
	public Context getFContext(){
		return mContext;
	}
	
	/**
	 * 获取用户头像的DisplayImageOptions对象
	 * @return
	 */
	public DisplayImageOptions getUserDisImgOptions(){
		// Built on the first call from ic_find_df_head and the two flags, then reused for every
		// later call.
		if(disImgOptions == null){
			disImgOptions = BaseApplication.getDisplayImageOptions(
					R.drawable.ic_find_df_head, true, false);
		}
		return disImgOptions;
	}
	
}
