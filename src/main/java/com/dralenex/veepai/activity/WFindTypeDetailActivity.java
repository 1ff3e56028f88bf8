/*
 * Shows a paged grid of items for one category, picked by the "supertype" and "type" extras.
 * onCreate reads the extras and sends the first POST request. The shared callback parses the reply
 * in processJson, appends that page to mBaseTab and posts SUCCESS or FAIL to lHandler. lHandler
 * closes the loading dialog, refreshes the grid and tells the refresh layout whether more pages
 * remain. Pulling up repeats the request for the next page. Tapping an item opens a detail screen,
 * and a delete reported back from it resets paging and reloads from page 1.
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

/**
 * @Description: 发现  类详情界面
 * @content		微直播界面
 */
public class WFindTypeDetailActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = WFindTypeDetailActivity.class.getSimpleName();
	/**
	 * Message codes that processJson and the request callback post to lHandler.
	 */
	private final static int SUCCESS = 1000;
	private final static int FAIL = 1001;
	
	private Context mContext;
	private GridView awtd_gridview;
	private LinearLayout awtd_empty;
	private DisplayImageOptions disImgOptions;
	private FindDetailRefreshLayout awtd_refresh_view;
	/**
	 * Set by the SUCCESS branch and passed to loadmoreFinish; true once a page comes back empty
	 * while items are already listed.
	 */
	private boolean flag;
	
	/**
	 * pageindex is the next page to ask for, starting at 1; num is the page size sent with every
	 * request.
	 */
	private int pageindex = 1,num=20;
	private int supertype;
	private String type;
	private TypeDetailVo typeDetailVo;
	private WFTDHomePageAdapter homepageAdapter;
	private FrameLayout.LayoutParams videoLParams;
	/**
	 * Holds the items of every page loaded so far, in arrival order. It backs both the adapter and
	 * the item click lookup.
	 */
	private List<FindHomePageVo.BaseTab> mBaseTab = new ArrayList<FindHomePageVo.BaseTab>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wtypedetail);
		mContext = this;
		// bHeadView and aLDialog are not declared here, so they come from BaseActivity. The dialog
		// must exist before getFindTypeDetailsDatas shows it.
		bHeadView = new BaseHeadView(this, 0);
		aLDialog = new AppLoadingDialog(mContext);
		// 接受从上个界面获取的数据
		Intent intent = getIntent();
		// A missing supertype extra becomes 0.
		supertype = intent.getIntExtra("supertype", 0);
		type = intent.getStringExtra("type");
		
		// The request is sent before the views are bound. Results reach the views only through
		// lHandler messages, which the main looper handles after onCreate returns, so the grid and
		// refresh layout exist by then.
		getFindTypeDetailsDatas();
		initViews();// 初始化 View
		initValues();// 初始化 相关值
		initListener();// 初始化 事件
	
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	
	/** 
	 * 获取  发现 详情 数据
	 */
	private void getFindTypeDetailsDatas()
	{
		LogUtils.INSTANCE.e(TAG, "类型和id = %s", supertype+","+type);
		aLDialog.showDialog();
		// The parameters carry the current pageindex and num, so each call asks for the page after
		// the last successful one.
		new HttpRequest(101, "http://api.service.example:8087/VPapp/user/show/softVideo",
				ParamBuildUtils.getFindTypeDetailsParams(supertype,type,pageindex,num),
				HttpMethod.POST,requestCall).execute();
		LogUtils.INSTANCE.e(TAG, "num = %s", supertype+","+type);
		
	}
	/** 处理 json */
	private void processJson(String json)
	{
		Gson gson = new Gson();
		typeDetailVo = gson.fromJson(json, TypeDetailVo.class);
		LogUtils.INSTANCE.e(TAG, "statusCode ：%s", typeDetailVo.statusCode);
		switch (typeDetailVo.statusCode) 
		{
			case 0:
				// pageindex moves on only for status 0, so a failed page is asked for again on the
				// next load-more. For example, after the first successful reply it goes from 1 to
				// 2.
				pageindex+=1;
				// Pages are appended without checking for repeats. The list is cleared only in
				// onActivityResult.
				mBaseTab.addAll(typeDetailVo.softList);
				LogUtils.INSTANCE.e(TAG, "长度 ：%s", mBaseTab.size());
				lHandler.sendEmptyMessage(SUCCESS);
				break;
			default:
				// A non-zero status sends FAIL, so the loading dialog is closed and the
				// refresh layout gets loadmoreFinish for this request.
				lHandler.sendEmptyMessage(FAIL);
				break;
		}
	}
	
	/**
	 * One callback serves every request from this screen. onSuccess leaves closing the dialog to
	 * the SUCCESS or FAIL branch of lHandler.
	 */
	RequestCallBack requestCall =  new RequestCallBack(){
		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "Message  请求开始 id = %s", rMsg.getId());
		}
		@Override
		public void onSuccess(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "Message  信息：%s", rMsg.getResult());
			processJson(rMsg.getResult());
		}
		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) 
		{
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",errorCode,isActive);
			aLDialog.cancelDialog();
			lHandler.sendEmptyMessage(FAIL);
		}
	};
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			default:
				break;
		}
	}


	
	/** 初始化 View */
	public void initViews()
	{
		awtd_gridview = (GridView) findViewById(R.id.awtd_gridview);
		awtd_empty = (LinearLayout)findViewById(R.id.awtd_empty);
		awtd_refresh_view = (FindDetailRefreshLayout) findViewById(R.id.awtd_refresh_view);
		FindDetailRefreshLayout mFindRefreshLayout = (FindDetailRefreshLayout) findViewById(R.id.awtd_refresh_view);
		mFindRefreshLayout.setOnRefreshListener(new FindTypeDetailListener());
	}
	/** 初始化 相关值 */
	public void initValues()
	{
		// Giving the header this handler lets its events arrive in dispatchMessage below, such as
		// the -9100 case.
		bHeadView.setHander(lHandler);
		// Only these four supertype/type pairs set a title; any other pair keeps the header's own
		// title.
		if(supertype==0&&type.equals("newest")){
			bHeadView.setTitle(getString(R.string.livenewest));
		}else if(supertype==0&&type.equals("hotest")){
			bHeadView.setTitle(getString(R.string.livehotest));
		}else if(supertype==1&&type.equals("newest")){
			bHeadView.setTitle(getString(R.string.unicastnewest));
		}else if(supertype==1&&type.equals("hotest")){
			bHeadView.setTitle(getString(R.string.unicasthotest));
		}
		
		// The adapter reads mBaseTab directly, so notifyDataSetChanged after an append is enough
		// to show new pages.
		homepageAdapter = new WFTDHomePageAdapter(getDisplayImageOptions());
		awtd_gridview.setAdapter(homepageAdapter);
	}
	
	/** 初始化  事件*/
	public void initListener()
	{
		awtd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The chosen item is handed to the detail screen through the FindHomePageVo
				// singleton, not the intent. Request code 1008 is matched in onActivityResult.
				FindHomePageVo.getFindInstance().setBaseTab(mBaseTab.get(position));
				Intent intent = new Intent(mContext, WDetailHasActivity.class);
				startActivityForResult(intent, 1008);
				
			}
		});
		
	}
	
	/**
	 * 处理消息
	 */
	private Handler lHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what) 
			{
				case SUCCESS:
					aLDialog.cancelDialog();
					// The empty view is shown only when nothing has ever loaded, meaning the first
					// page came back empty.
					if(typeDetailVo.softList.size()==0&&mBaseTab.size()==0){
						awtd_empty.setVisibility(View.VISIBLE);
						awtd_gridview.setVisibility(View.GONE);
					}
					homepageAdapter.notifyDataSetChanged();
					// Example: after 40 items, an empty page sets flag to true and loading more
					// stops. An empty first page leaves flag false, because mBaseTab is also
					// empty.
					if ((mBaseTab.size()!=0)&&(typeDetailVo.softList.size()==0))
					{	//已有数据且本页为空 没有更多分页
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
				case -9100://基类的事件 返回
					finish();
					break;
				default:
					break;
			}
		}
	};
	


	/** 为 type 类详情  设置 适配器 */
	private class WFTDHomePageAdapter extends BaseAdapter
	{
		private DisplayImageOptions disImgOptions;
		public WFTDHomePageAdapter(DisplayImageOptions disImgOptions)
		{
			this.disImgOptions =disImgOptions;
		}
		
		@Override
		public int getCount() 
		{
			// Treats a null list as zero rows.
			return mBaseTab == null ? 0:mBaseTab.size();
		}
		@Override
		public FindHomePageVo.BaseTab getItem(int position) 
		{
			return mBaseTab.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The holder saved in the view's tag lets recycled cells skip findViewById.
			ViewHolder holder = null;
			
			if(convertView==null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_gridview,null);
				holder = new ViewHolder();
				holder.ihpgv_bg_igview 	= (ImageView) convertView.findViewById(R.id.ihpgv_bg_igview);
				holder.ihpgv_head_civ 	= (CircleImageView) convertView.findViewById(R.id.ihpgv_head_civ);
				holder.ihpgv_info_tv 	= (EmojiTextView) convertView.findViewById(R.id.ihpgv_info_tv);
				holder.ihpgv_pic_igview = (ImageView) convertView.findViewById(R.id.ihpgv_pic_igview);
				holder.ihpgv_num_tv 	= (TextView) convertView.findViewById(R.id.ihpgv_num_tv);
				
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			FindHomePageVo.BaseTab baseTab = getItem(position);
			// Every cover image gets the same cached size from setVideoImageSize.
			setVideoImageSize(holder.ihpgv_bg_igview);
			ImageLoader.getInstance().displayImage(baseTab.photoicon, holder.ihpgv_bg_igview);
			// When user_icon equals this fixed URL, no load is started and the cell shows the
			// default head image.
			if(!baseTab.user_icon.equals("http://7xpxs9.com2.z0.glb.qiniucdn.com/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")){
				ImageLoader.getInstance().displayImage(baseTab.user_icon, holder.ihpgv_head_civ, disImgOptions);
			}else{
				ImageLoader.getInstance().displayImage(null, holder.ihpgv_head_civ, disImgOptions);
			};
			holder.ihpgv_info_tv.setText(EmojiHandler.convertEmojiService(baseTab.title, baseTab.title,true));	
			// Cells with "点播" or "图片" show a like icon and number; "直播" shows a people icon and
			// count. For any other value, a recycled cell keeps the icon and text of its previous
			// item.
			if (baseTab.supertype.equals("点播")||baseTab.supertype.equals("图片"))//喜欢数量
			{
				holder.ihpgv_pic_igview.setImageResource(R.drawable.ic_find_like);
				holder.ihpgv_num_tv.setText(baseTab.number);
			}else if(baseTab.supertype.equals("直播"))
			{
				holder.ihpgv_pic_igview.setImageResource(R.drawable.ic_find_people);//人数
				holder.ihpgv_num_tv.setText(baseTab.count);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * 图片与文字的 holder 集装箱..
	 */
	private class ViewHolder
	{
		ImageView ihpgv_bg_igview;//背景 图片
		CircleImageView ihpgv_head_civ;//人物头像
		EmojiTextView ihpgv_info_tv;//info
		ImageView ihpgv_pic_igview;//图片的 img 喜欢的 那个图片
		TextView ihpgv_num_tv;//显示 人数或者喜欢数量 的 tv
	}
	/**
	 * 获取 DisplayImageOptions实例
	 * 
	 * @return
	 */
	private DisplayImageOptions getDisplayImageOptions()
	{
		// Built once on first use and reused for all head images.
		if (disImgOptions == null) 
		{
			//个人资料头像显示
			disImgOptions = BaseApplication.getDisplayImageOptions(
					R.drawable.ic_find_df_head, true, false);
		}
		return disImgOptions;
	}
	
	/** 设置 视频 封面 的大小 */
	public void setVideoImageSize(ImageView igView)
	{
		if (videoLParams != null) 
		{
			igView.setLayoutParams(videoLParams);
		} 
		else 
		{
			// A width of -1 leaves the image's size unchanged and caches nothing, so the next call
			// tries again.
			int vWidth = ScreenUtils.getScreenWidth(mContext);
			if (vWidth != -1) 
			{
				// Example: a 1080 px screen gives cWidth 548 and cHeight 548*9/15 = 328 (integer
				// division). The result is kept in videoLParams for all later cells.
				int cWidth = (vWidth / 2 +8);
				int cHeight = (cWidth * 9) / 15;
				videoLParams = new FrameLayout.LayoutParams(cWidth, cHeight);
				igView.setLayoutParams(videoLParams);
			}
		}
	}
	
	/** 处理详情页的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case 1008:
				//刷新页面
				if(Activity.RESULT_OK==resultCode){
					try {
					Boolean deleteFlag = data.getBooleanExtra( "delete_suc",false);
					if(deleteFlag){//刷新
						// Resetting to page 1 and clearing the list before the request makes the
						// reload rebuild the grid from scratch rather than append to it.
						pageindex=1;
						mBaseTab.removeAll(mBaseTab);
						getFindTypeDetailsDatas();
					}
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e.toString());
					}
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 封装类别详情刷新监听器
	 */
	private class FindTypeDetailListener implements FindDetailRefreshLayout.OnRefreshListener{

		
		@Override
		public void onRefresh(FindDetailRefreshLayout pullToRefreshLayout) {
			//不实现
			awtd_refresh_view.refreshFinish(0);
		}

		@Override
		public void onLoadMore(FindDetailRefreshLayout pullToRefreshLayout) {
			// Uses the pageindex left by the last successful page, so a failed load-more retries
			// the same page.
			getFindTypeDetailsDatas();
			
		}
		
	}
}
