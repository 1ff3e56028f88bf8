/*
 * Shows one category of items as a paged grid, loading 20 items at a time from the server as the
 * user pulls to load more. The category comes from the launching Intent's supertype, typeid and
 * type extras. Each successful page is parsed with Gson, appended to mBaseTab, and pageindex moves
 * on; lHandler then refreshes the adapter, switches to the empty view if needed and ends the
 * load-more gesture. Tapping a cell hands the item to the detail screen through the FindHomePageVo
 * singleton, and a reported deletion there restarts paging from page 1.
 */
package com.dralenex.veepai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.global.pulltorefresh.fdetail.FindDetailRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.FindHomePageVo;
import com.dralenex.veepai.vo.TypeDetailVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class WOtherTypeDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WOtherTypeDetailActivity";
	
	private Context mContext;
	
	/**
	 * Last parsed response; lHandler reads its softList to tell whether the latest page was empty.
	 */
	private TypeDetailVo typeDetailVo;
	
	private LinearLayout awtd_empty;
	private GridView awtd_gridview;
	private FindDetailRefreshLayout awtd_refresh_view;
	
	/**
	 * Read from the launching Intent, defaulting to 0, and sent with every page request.
	 */
	private int supertype,typeid;
	
	private String type;
	
	private DisplayImageOptions disImgOptions;
	private FrameLayout.LayoutParams videoLParams;
	private WOTDHomePageAdapter homepageAdapter;
	
	/**
	 * Passed to loadmoreFinish; true only when items are already shown and the latest page
	 * returned nothing.
	 */
	private boolean flag ;
	
	/**
	 * pageindex is the next page to request and moves forward only on a successful response; num
	 * is the page size.
	 */
	private int pageindex=1,num=20;
	
	private class ViewHolder{
		ImageView ihpgv_bg_igview,ihpgv_pic_igview;
		EmojiTextView ihpgv_info_tv;
		CircleImageView ihpgv_head_civ;
		TextView ihpgv_num_tv;
	}
	
	/**
	 * Every item loaded so far across pages. The adapter reads this list directly, so changes to
	 * it are followed by notifyDataSetChanged.
	 */
	private List<FindHomePageVo.BaseTab> mBaseTab = new ArrayList<FindHomePageVo.BaseTab>();
	
	private class FindDetailListener implements FindDetailRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(FindDetailRefreshLayout pullToRefreshLayout) {
			// Pulling down ends the refresh at once without reloading; only load-more fetches
			// data.
			awtd_refresh_view.refreshFinish(0);
		}
		@Override
		public void onLoadMore(FindDetailRefreshLayout pullToRefreshLayout) {
			getTypeDetailsDatas();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wtypedetail);
		mContext =this;
		bHeadView = new BaseHeadView(this, 0);
		// Created before the first fetch because getTypeDetailsDatas shows it.
		aLDialog= new AppLoadingDialog(mContext);

		Intent intent = getIntent();
		supertype =intent.getIntExtra("supertype",0);
		typeid =intent.getIntExtra("typeid",0);
		type   =intent.getStringExtra("type");
		// The first page is requested before the views are set up; the grid, empty view and
		// adapter it updates are created by the next three calls.
		getTypeDetailsDatas();
		
		initViews();
		initValues();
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
	 * 获取指定类型数据
	 * 
	 */
	private void getTypeDetailsDatas() {
		LogUtils.INSTANCE.e(TAG, "类型和id = %s", (supertype+","+typeid));
		aLDialog.showDialog();
		// Each call fetches page pageindex of size num for the current supertype and typeid.
		HttpRequest request = new HttpRequest(
				101,
				"http://api.photoshare.example:8087/VPapp/user/show/resources",
				ParamBuildUtils.getTypeDetailsParams(supertype, typeid, pageindex, num),
				HttpMethod.POST, requestCall);
		request.execute();
	}
	
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "获取直播、点播、图片 具体类型数据  请求开始 id = %s", msg.getId());
		}

		@Override
		public void onSuccess(RequestMsg msg) {
			LogUtils.INSTANCE.e(TAG, "获取直播、点播、图片 具体类型数据  信息：%s", msg.getResult());
			processJson(msg.getResult());
		}

		@Override
		public void onFailure(RequestMsg msg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			// On failure only the dialog is dismissed; pageindex is unchanged, so the next
			// load-more asks for the same page again.
			aLDialog.cancelDialog();
		}
	};

	private void processJson(String json) {
		Gson gson = new Gson();
		typeDetailVo = gson.fromJson(json, TypeDetailVo.class);
		LogUtils.INSTANCE.e(TAG, "statusCode ：%s", typeDetailVo.statusCode);
		// Only statusCode 0 counts as success. The page counter advances and the new items are
		// appended before lHandler is told, so the next load-more asks for the following page.
		switch (typeDetailVo.statusCode) {
		case 0:
			pageindex++;
			mBaseTab.addAll(typeDetailVo.softList);
			lHandler.sendEmptyMessage(SUCCESS);
			break;
		default:
			lHandler.sendEmptyMessage(FAIL);
			break;
		}
	}
	
	private final static int SUCCESS =1000,FAIL=1001;

	private Handler lHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:// 返回
				finish();
				break;
			case SUCCESS:
				aLDialog.cancelDialog();

				// The empty view replaces the grid only when nothing has ever loaded; an empty
				// later page keeps the items already shown.
				if (typeDetailVo.softList.size() ==0 && mBaseTab.size()==0) {
					awtd_gridview.setVisibility(View.GONE);
					awtd_empty.setVisibility(View.VISIBLE);
				}
				homepageAdapter.notifyDataSetChanged();
				// For example, with 40 items shown and an empty third page, flag is true; if the
				// third page brings items, it is false.
				if (mBaseTab.size() !=0 && typeDetailVo.softList.size() ==0 ) {
					flag = true;
				}else {
					flag = false;
				}
				awtd_refresh_view.loadmoreFinish(0,flag);
				break;
			case FAIL:
				aLDialog.cancelDialog();
				awtd_refresh_view.loadmoreFinish(0,false);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void initViews() {
		awtd_gridview = (GridView) findViewById(R.id.awtd_gridview);
		awtd_empty = (LinearLayout) findViewById(R.id.awtd_empty);
		awtd_refresh_view = (FindDetailRefreshLayout)findViewById(R.id.awtd_refresh_view);
		FindDetailRefreshLayout pullToRefreshLayout = (FindDetailRefreshLayout) findViewById(R.id.awtd_refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new FindDetailListener());
	}

	public void initValues() {
		bHeadView.setHander(lHandler);
		bHeadView.setTitle(type);
		homepageAdapter = new WOTDHomePageAdapter(getDisplayImageOptions());
		awtd_gridview.setAdapter(homepageAdapter);
	}

	public void initListener() {
		awtd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selected item is passed through a shared singleton rather than the Intent;
				// request code 1008 is matched in onActivityResult.
				FindHomePageVo.getFindInstance().setBaseTab(mBaseTab.get(position));
				Intent intent = new Intent(mContext, WDetailHasActivity.class);
				startActivityForResult(intent, 1008);
			}
		});
	}
	
	private class WOTDHomePageAdapter extends BaseAdapter {
		private DisplayImageOptions disImgOptions;
		
		public WOTDHomePageAdapter(DisplayImageOptions disImgOptions) {
			this.disImgOptions =disImgOptions;
		}
		
		@Override
		public int getCount() {
			// Guards the adapter against a null list, reporting zero cells.
			return mBaseTab ==null ? 0: mBaseTab.size();
		}

		@Override
		public FindHomePageVo.BaseTab getItem(int position) {
			return (FindHomePageVo.BaseTab)mBaseTab.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView ==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_gridview, null);
				holder = new ViewHolder();
				holder.ihpgv_bg_igview = (ImageView)convertView.findViewById(R.id.ihpgv_bg_igview);
				holder.ihpgv_head_civ = (CircleImageView)convertView.findViewById(R.id.ihpgv_head_civ);
				holder.ihpgv_info_tv = (EmojiTextView)convertView.findViewById(R.id.ihpgv_info_tv);
				holder.ihpgv_pic_igview = (ImageView)convertView.findViewById(R.id.ihpgv_pic_igview);
				holder.ihpgv_num_tv = (TextView)convertView.findViewById(R.id.ihpgv_num_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			FindHomePageVo.BaseTab baseTab = getItem(position);
			// The size is applied on every bind, so recycled views also get it.
			setVideoImageSize(holder.ihpgv_bg_igview);
			ImageLoader.getInstance().displayImage(baseTab.photoicon, holder.ihpgv_bg_igview);
			ImageLoader.getInstance().displayImage(baseTab.user_icon, holder.ihpgv_head_civ, disImgOptions);
			holder.ihpgv_info_tv.setText(EmojiHandler.convertEmojiService(baseTab.title, baseTab.title, true));
			// The badge follows the item's supertype text: on-demand and picture items show a like
			// icon with number, and live items show a people icon with count.
			if (baseTab.supertype.equals("点播") || baseTab.supertype.equals("图片")) {
				holder.ihpgv_pic_igview.setImageResource(R.drawable.ic_find_like);
				holder.ihpgv_num_tv.setText(baseTab.number);
			}else if (baseTab.supertype.equals("直播")) {
				holder.ihpgv_pic_igview.setImageResource(R.drawable.ic_find_people);
				holder.ihpgv_num_tv.setText(baseTab.count);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Built once on first use and then reused for every head image.
	 */
	private DisplayImageOptions getDisplayImageOptions(){
		if (disImgOptions ==null) {
			disImgOptions = BaseApplication.getDisplayImageOptions(R.drawable.ic_find_df_head, true, false);
		}
		return disImgOptions;
	}
	
	/**
	 * Cell image size is half the screen width plus 8, with a 15:9 ratio; for example, a
	 * 1080-pixel screen gives 548 wide and 548*9/15 = 328 high. The result is computed once and
	 * cached.
	 */
	public void setVideoImageSize(ImageView igView) {
		if (videoLParams != null) {
			igView.setLayoutParams(videoLParams);
		} else {
			int vWidth = ScreenUtils.getScreenWidth(mContext);
			// -1 is treated as an unknown width: the view keeps its current layout, and the size
			// is tried again on the next call.
			if (vWidth != -1) {
				int cWidth = vWidth/2 +8;
				int cHeight = (cWidth * 9) / 15;
				videoLParams = new FrameLayout.LayoutParams(cWidth, cHeight);
				igView.setLayoutParams(videoLParams);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1008:
			// Only an OK result whose delete_suc extra is true causes a reload; a null data Intent
			// ends in the catch below and is only logged.
			if (Activity.RESULT_OK == resultCode) {
				try {
					Boolean deleteFlag = data.getBooleanExtra("delete_suc", false);
					if (deleteFlag) {
						// Paging restarts from the first page with an empty list, so the reloaded
						// grid no longer shows the deleted item.
						pageindex=1;
						mBaseTab.removeAll(mBaseTab);
						getTypeDetailsDatas();
					}
				} catch (Exception e) {
					LogUtils.INSTANCE.e(TAG, e.toString());
				}
			}
			break;
		}
	}
}
