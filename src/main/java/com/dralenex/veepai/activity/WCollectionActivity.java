/*
 * Shows the signed-in user's saved items as a paged list, eight per request. getCollectData posts
 * the user's key and the current page to the collect endpoint. requestCall turns each reply into a
 * message for rHandler, and rHandler switches between the list, empty and no-network views and
 * drives the refresh layout. processJson appends each page to mCollectList, which CollectAdapter
 * renders, and then advances pageindex. Tapping a row opens WDetailCollectActivity; when it
 * reports a deletion, the list is cleared and paging restarts from page one.
 */
package com.dralenex.veepai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.global.pulltorefresh.collect.CollectRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.DynamicOtherPicAdapter;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.DisplayUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CollectVo;
import com.dralenex.veepai.widgets.AdjustHeightGridView;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏模块
 */
public class WCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "WCollectionActivity";

	private Context mContext;

	private ListView mListView;
	private CollectRefreshLayout ptrl;

	private DisplayImageOptions disImgOptions;
	/**
	 * Backing list for CollectAdapter and the row-click handler; it only grows by whole pages and
	 * is emptied after a deletion.
	 */
	private List<CollectVo.CollectData> mCollectList = new ArrayList<CollectVo.CollectData>();
	private CollectAdapter mCollectAdapter;

	private CollectVo collectVo;
	/**
	 * Next page to request; it starts at 1 and advances only after a page parses, so a failed
	 * request retries the same page.
	 */
	private int pageindex = 1;
	private int num = 8;

	private LinearLayout mLLEmptyShow;
	// 没有网络的界面
	private LinearLayout mLLNoNetwork;
	private Button mBtnReload;
	private Button mBtnSettingNet;

	/**
	 * Message codes that requestCall and processJson send to rHandler, so every view change
	 * happens in one place.
	 */
	private final int GET_COLLECTDATA_SUC = 1000;
	private final int GET_COLLECTDATA_FAIL = 1001;
	private final int NO_NETWORK = 1002;

	private final int AUTHORIZATION_EXPIRED = 1003;

	/**
	 * 取消收藏成功的标记
	 */
	public final static String CDELETE_SUC = "cdelete_suc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bHeadView and aLDialog are created before getCollectData because that method shows the
		// dialog at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wcollection);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		aLDialog = new AppLoadingDialog(mContext);
		getCollectData();
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Without a logged-in user nothing is sent, and the expired-authorization path is taken
	 * instead.
	 */
	private void getCollectData() {
		if (ProObjectUtils.INSTANCE.userVo == null) {
			rHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
			return;
		}
		aLDialog.showDialog();
		new HttpRequest(
				"http://app-server.example:8087/VPapp/user/getCollect",
				ParamBuildUtils.getDataParamsPage(
						ProObjectUtils.INSTANCE.userVo.getVkey(), pageindex,
						num), HttpMethod.POST, requestCall).execute();
	}

	/**
	 * Maps a reply to a handler message: status 0 is parsed, 60023 is treated as expired
	 * authorization, and any other status is shown as a load failure.
	 */
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id : %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			try {
				JSONObject json = new JSONObject(rMsg.getResult());
				int sCode = json.getInt("statusCode");
				switch (sCode) {
				case 60023:
					rHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
					break;
				case 0:
					LogUtils.INSTANCE.e(TAG, "获取收藏的数据 请求结果：%s",
							rMsg.getResult());
					processJson(rMsg.getResult());
					break;
				default:
					rHandler.sendEmptyMessage(GET_COLLECTDATA_FAIL);
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s",
					errorCode, isActive);
			// Any transport failure, whatever its errorCode, shows the no-network panel with its
			// reload and settings buttons.
			rHandler.sendEmptyMessage(NO_NETWORK);
		}

	};

	/**
	 * Created with no Looper, so it is bound to the thread that builds the activity, and
	 * dispatchMessage is overridden so each code is handled directly.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler rHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_COLLECTDATA_SUC:
				aLDialog.cancelDialog();
				ptrl.setVisibility(android.view.View.VISIBLE);
				mLLNoNetwork.setVisibility(android.view.View.GONE);
				mLLEmptyShow.setVisibility(android.view.View.GONE);
				// 上次没有数据了，而且本次获取的数据集为空，就提示没有数据了
				if (mCollectList.size() == 0 && collectVo.list.size() == 0) {
					mLLEmptyShow.setVisibility(android.view.View.VISIBLE);
					mLLNoNetwork.setVisibility(android.view.View.GONE);
					ptrl.setVisibility(android.view.View.GONE);
				}
				// By now processJson has already appended the new page, so mCollectList includes
				// it when these checks run.
				mCollectAdapter.notifyDataSetChanged();
				// 上次有值，这次的没值
				if (mCollectList.size() != 0 && collectVo.list.size() == 0) {
					flag = true;
				} else {
					flag = false;
				}
				// The flag is true only when earlier pages loaded but the latest page was empty,
				// which tells the layout there is nothing more to load.
				ptrl.loadmoreFinish(0, flag);
				break;
			case GET_COLLECTDATA_FAIL:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.get_data_fail), 0)
						.show();
				break;
			case NO_NETWORK:
				aLDialog.cancelDialog();
				mLLNoNetwork.setVisibility(android.view.View.VISIBLE);
				ptrl.setVisibility(android.view.View.GONE);
				mLLEmptyShow.setVisibility(android.view.View.GONE);
				break;
			case AUTHORIZATION_EXPIRED:
				aLDialog.cancelDialog();
				// Clears the cached user and the stored user data with operation 2, then offers to
				// open the login screen; cancelling only closes the dialog.
				ProObjectUtils.INSTANCE.setUserVo(null);
				SharePreferencesUtils.userMsgOperate(mContext, 2);
				DialogUtils.showDialogReLogin(mContext, new DialogCallBack() {
					@Override
					public void onSureClick() {
						startActivity(new Intent(mContext, WLoginActivity.class));
					}

					@Override
					public void onCancelClick() {

					}
				});
				break;
			default:
				aLDialog.cancelDialog();
				Toast.makeText(mContext, getString(R.string.get_data_fail), 0)
						.show();
				break;
			}
		}
	};

	// 头部视图发来的消息，-9100 时关闭当前页面
	@SuppressLint("HandlerLeak")
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch still runs first, so callbacks and handleMessage are honoured
			// before the header's code is checked.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -9100:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void processJson(String json) {
		Gson gson = new Gson();
		collectVo = (CollectVo) gson.fromJson(json, CollectVo.class);
		// The page counter advances before the items are appended; for example, after pages 1 and
		// 2 load, pageindex is 3 and the next load-more asks for page 3.
		pageindex++;
		mCollectList.addAll(collectVo.list);
		LogUtils.INSTANCE.e(TAG, "收藏长度：%s", mCollectList.size());
		rHandler.sendEmptyMessage(GET_COLLECTDATA_SUC);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes this screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reload re-requests the current pageindex, which is still the page that failed.
		case R.id.awc_reload:
			aLDialog.showDialog();
			getCollectData();
			break;
		case R.id.awc_setting_network:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}

	public void initViews() {
		mListView = (ListView) findViewById(R.id.awc_collect_listview);
		ptrl = ((CollectRefreshLayout) findViewById(R.id.awc_refresh_view));
		mLLEmptyShow = (LinearLayout) this.findViewById(R.id.awc_empty);
		mLLNoNetwork = (LinearLayout) this.findViewById(R.id.awc_ll_nonetwork);
		mBtnReload = (Button) this.findViewById(R.id.awc_reload);
		mBtnSettingNet = (Button) this.findViewById(R.id.awc_setting_network);
	}

	public void initValues() {
		bHeadView.setTypeDiff();
		bHeadView.setTitle(getString(R.string.collection));
		bHeadView.setHander(vHandler);
		mCollectAdapter = new CollectAdapter(getDisplayImageOptions());
		mListView.setAdapter(mCollectAdapter);
	}

	/**
	 * The options are built once and then reused, with the small head drawable as the placeholder.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		if (disImgOptions == null) {
			disImgOptions = BaseApplication.getDisplayImageOptions(
					R.drawable.ic_df_small_uhead, true, false);
		}
		return disImgOptions;
	}

	public void initListener() {
		mBtnReload.setOnClickListener(this);
		mBtnSettingNet.setOnClickListener(this);
		ptrl.setOnRefreshListener(new CollectListener());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.INSTANCE.e("position", "position:" + position);
				Intent intent = new Intent(mContext,
						WDetailCollectActivity.class);
				Bundle mBundle = new Bundle();
				// The row position indexes mCollectList directly, so the list must stay in step
				// with the adapter; request code 1007 is matched in onActivityResult.
				mBundle.putSerializable("collection_data",
						(Serializable) mCollectList.get(position));
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1007);
			}
		});
	}

	/**
	 * Every video thumbnail shares one cached LayoutParams that is computed once from the screen
	 * width; if the width is -1, nothing is set and the next call tries again.
	 */
	public void setVideoImageSize(ImageView igView) {
		if (videoLParams != null) {
			igView.setLayoutParams(videoLParams);
		} else {
			int vWidth = ScreenUtils.getScreenWidth(mContext);
			if (vWidth != -1) {
				// cWidth : cHeight = 5 : 3
				int cWidth = vWidth / 5 * 2;
				// Integer division truncates at each step; for a 1080 px screen, cWidth = 1080 / 5
				// * 2 = 432 and cHeight = 432 / 5 * 3 = 258.
				int cHeight = cWidth / 5 * 3;
				videoLParams = new FrameLayout.LayoutParams(cWidth, cHeight);
				igView.setLayoutParams(videoLParams);
			}
		}
	}

	private FrameLayout.LayoutParams videoLParams;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 取消收藏后处理
		case 1007:
			// Results other than RESULT_OK, or a missing flag, leave the list as it is; a deletion
			// resets paging to page one, empties the list and refreshes the adapter before
			// refetching.
			if (RESULT_OK == resultCode) {
				try {
					Boolean deleteFlag = data.getBooleanExtra(CDELETE_SUC,
							false);
					if (deleteFlag) {
						pageindex = 1;
						mCollectList.removeAll(mCollectList);
						mCollectAdapter.notifyDataSetChanged();
						getCollectData();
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
	 * Renders mCollectList rows through the ViewHolder cached in each recycled view's tag.
	 */
	private class CollectAdapter extends BaseAdapter {

		private DisplayImageOptions disImgOptions;

		public CollectAdapter(DisplayImageOptions disImgOptions) {
			this.disImgOptions = disImgOptions;
		}

		@Override
		public int getCount() {
			// The null checks are on the outer list field, which is set when the activity is
			// created.
			return mCollectList != null ? mCollectList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCollectList != null ? mCollectList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view, and all child lookups are
			// stored in its holder once.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_collect,
						null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.picHead = (CircleImageView) convertView
						.findViewById(R.id.ic_list_hexagon);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.ic_list_nickname);
				holder.time = (TextView) convertView
						.findViewById(R.id.ic_list_time);
				holder.info = (EmojiTextView) convertView
						.findViewById(R.id.ic_list_info);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.ic_list_video_bg);
				holder.videoPic = (ImageView) convertView
						.findViewById(R.id.ic_video);
				holder.llimage = (LinearLayout) convertView
						.findViewById(R.id.ic_linearlayout_image);
				holder.ic_play_time = (TextView) convertView
						.findViewById(R.id.ic_play_time);
				holder.ic_first_iv = (ImageView) convertView
						.findViewById(R.id.ic_first_iv);
				holder.ic_gridView = (AdjustHeightGridView) convertView
						.findViewById(R.id.ic_gridView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The grid's interaction state is set on every bind, so recycled rows behave the same
			// as new ones.
			holder.ic_gridView.setClickable(false);
			holder.ic_gridView.setPressed(false);
			holder.ic_gridView.setEnabled(false);
			holder.ic_gridView.setFocusable(false);

			CollectVo.CollectData collectData = mCollectList.get(position);
			// The user icon is loaded only when it differs from this fixed URL.
			if (!collectData.user_icon
					.equals("http://cdn-assets.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")) {
				ImageLoader.getInstance().displayImage(collectData.user_icon,
						holder.picHead, disImgOptions);
			}
			holder.nickName.setText(collectData.realname);
			// The time format depends on the app language: only "zh" uses convertTime, and every
			// other language uses convertForeignTime.
			if (ProUtils.getAppLanguage(mContext).equals("zh")) {
				holder.time
						.setText(DateTimeUtils.convertTime(mContext,
								collectData.time));
			} else {
				holder.time.setText(DateTimeUtils.convertForeignTime(mContext,
						collectData.time));
			}
			
			holder.info.setText(EmojiHandler.convertEmojiService(collectData.title,collectData.title, true));

			// The row layout depends on supertype: "图片" shows the image block and hides the video
			// views, "点播" does the reverse, and any other value leaves visibility as the recycled
			// view had it.
			if (collectData.supertype.equals("图片")) {
				holder.llimage.setVisibility(View.VISIBLE);
				holder.videoPic.setVisibility(View.GONE);
				holder.pic.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mContext,
						140.0F), DisplayUtils.dip2px(mContext, 130.0F));
				holder.ic_first_iv.setLayoutParams(lp);
				holder.ic_first_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// A path without a comma is treated as a single image; otherwise
				// ProUtils.getFirstImg fills the large view and the array from
				// convertOtherStrToArray feeds the grid.
				if (!collectData.path.contains(",")) {
					holder.ic_gridView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(collectData.path,
							holder.ic_first_iv);
				} else {
					holder.ic_gridView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							ProUtils.getFirstImg(collectData.path),
							holder.ic_first_iv);
					String[] pics = ProUtils
							.convertOtherStrToArray(collectData.path);
					holder.ic_gridView.setAdapter(new DynamicOtherPicAdapter(
							pics, mContext));
				}

			} else if (collectData.supertype.equals("点播")) {
				holder.pic.setVisibility(View.VISIBLE);
				holder.videoPic.setVisibility(View.VISIBLE);
				holder.llimage.setVisibility(View.GONE);
				// The video thumbnail gets the shared size computed by setVideoImageSize before
				// its image loads.
				setVideoImageSize(holder.pic);
				ImageLoader.getInstance().displayImage(collectData.photoicon,
						holder.pic);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		CircleImageView picHead;
		TextView nickName;
		TextView time;
		EmojiTextView info;
		ImageView videoPic;
		ImageView pic;
		LinearLayout llimage;
		TextView ic_play_time;
		ImageView ic_first_iv;
		AdjustHeightGridView ic_gridView;
	}

	private class CollectListener implements CollectRefreshLayout.OnRefreshListener{

		/**
		 * Pull-down only ends the refresh state with code 0; it does not reload or reset paging.
		 */
		@Override
		public void onRefresh(CollectRefreshLayout pullToRefreshLayout) {
			// 刷新
			ptrl.refreshFinish(0);
		}

		@Override
		public void onLoadMore(CollectRefreshLayout pullToRefreshLayout) {
			// Load-more fetches the page at pageindex, and rHandler ends the load through
			// loadmoreFinish.
			getCollectData();
		}
		
		
	};

	/**
	 * Written by rHandler on success and passed to loadmoreFinish.
	 */
	private boolean flag;



}
