/*
 * Hosts a four-page ViewPager whose pages are kept in step with a tab strip managed by
 * FindTabControl. Page swipes push the new index into the tab control. Tab taps come back through
 * vHandler as messages 0–3 and move the pager. While resumed, it registers with CameraService for
 * task-count changes and forwards each count to MainActivity's quick-call bar.
 */
package com.dralenex.veepai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseFindFragment;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.adapter.FindAdapter;
import com.dralenex.veepai.controller.FindTabControl;
import com.dralenex.veepai.down.TaskObCallBack;

import java.util.ArrayList;

import vstc2.camera.CameraService;

/**
 * 
 * 功能：发现Fragment 
 */
public class FindFragment extends BaseFragment implements TaskObCallBack{

	public static final String FIND_TYPE_KEY = "FindType";

	private FindTabControl ftControl;
	
	private ViewPager ff_viewpager;
		
	private FindAdapter findAdapter;
	
	/**
	 * Children are listed in tab order, so an index here equals both the pager position and the
	 * msg.what value that vHandler handles.
	 */
	private ArrayList<BaseFindFragment> fragList = new ArrayList<BaseFindFragment>();
	
	/**
	 * The root view is cached so that a recreated view reuses the same pager and child pages
	 * instead of inflating and initialising again.
	 */
	private View rView;
	
	public FindFragment(){
		super();
	}
	
	public FindFragment(String TAG, int fLayoutId){
		super(TAG,fLayoutId);
	}
	
	public FindFragment(String TAG, int fLayoutId, boolean isWifiListen){
		super(TAG, fLayoutId, isWifiListen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// A cached root may still be attached to its previous container, and a View cannot be
		// added to a second parent, so it is detached before being returned.
		if(rView != null){
			ViewGroup vGroup = (ViewGroup)rView.getParent();
			if(vGroup != null){
				vGroup.removeView(rView);
			}
			view = rView;
		}else{
			view = super.onCreateView(inflater, container, savedInstanceState);
			rView = view;
		}
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The callback is registered on every resume, so task counts reach this fragment only
		// while it is in the foreground.
		CameraService.setTaskObCallBack(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Sets CameraService's isCallBack flag to false when the fragment pauses.
		CameraService.isCallBack = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initViews(View view) {
		ff_viewpager = (ViewPager) view.findViewById(R.id.ff_viewpager);
	}

	@Override
	public void initValues() {
		// Cleared first, so a repeated call leaves exactly four pages rather than appending
		// duplicates.
		fragList.clear();
		fragList.add(new FindMainFragment());
		fragList.add(new FindLiveFragment());
		fragList.add(new FindUnicastFragment());
		fragList.add(new FindPicFragment());
		findAdapter = new FindAdapter(getFragmentManager(), fragList);
		// The tab control receives vHandler, and its tab clicks arrive back in dispatchMessage
		// below.
		ftControl = new FindTabControl(mContext, bfView, vHandler);// Tab管理
		ff_viewpager.setAdapter(findAdapter);
	}

	@Override
	public void initListeners() {
		ff_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int pos, float percent, int location) {}
			@Override
			public void onPageSelected(int pos) {
				ftControl.setCurrentPos(pos);
			}
		});
		// ftControl is created in initValues, so that method must run before this one or this line
		// throws a NullPointerException.
		ftControl.setCurrentPos(0);
		ff_viewpager.setCurrentItem(0);
	}	
	
	private Handler vHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// The pager moves only when ftControl.isChangeView accepts the index. Any msg.what
			// outside 0–3 is ignored.
			switch (msg.what) {
			case 0:// 首页
				if(ftControl.isChangeView(msg.what, false)){
					ff_viewpager.setCurrentItem(0);
				}
				break;
			case 1:// 直播互动
				if(ftControl.isChangeView(msg.what, false)){
					ff_viewpager.setCurrentItem(1);
				}
				break;
			case 2:// 直播单播
				if(ftControl.isChangeView(msg.what, false)){
					ff_viewpager.setCurrentItem(2);
				}
				break;
			case 3:// 图片
				if(ftControl.isChangeView(msg.what, false)){
					ff_viewpager.setCurrentItem(3);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onTaskCountChange(int tState, int tCount) {
		// tState is not used here; only the count is forwarded.
		MainActivity.mQuickCall.setTaskCount(tCount);
	}

}
