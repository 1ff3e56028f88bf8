/*
 * Shows a paged feed of posts with the author's header above the list. getDynamicData posts the
 * current page to one of two endpoints. requestCall turns the response into a message for
 * rHandler, which updates the list, the header and the empty or no-network panels on the main
 * thread. Pull-to-refresh restarts at page 1, load-more asks for the next page, and returning from
 * WDynamicBlackActivity after a delete reloads from page 1. An expired login clears the stored
 * user and offers to open WLoginActivity.
 */
package com.dralenex.veepai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.global.pulltorefresh.collect.CollectRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.adapter.DynamicOtherPicAdapter;
import com.dralenex.veepai.constants.ARequestConstants;
import com.dralenex.veepai.constants.HttpConstants;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.DynamicVo;
import com.dralenex.veepai.widgets.AdjustHeightGridView;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: 无 userid 时为自己的动态, 否则为该用户的动态
 */
public class WDynamicActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "WDynamicActivity";

	/** 其他用户的id, 为空时显示自己的动态 */
	private String userid;
	/**
	 * pageindex is the page to ask for next and num is the page size.
	 */
	private int pageindex = 1;
	private int num = 10;
	private DynamicVo dynamicVo;
	/**
	 * Backs DynamicAdapter; it is cleared only when a page-1 request succeeds, so refreshes
	 * replace the list and load-more appends to it.
	 */
	private List<DynamicVo.DynamicData> mDynamicList = new ArrayList<DynamicVo.DynamicData>();
	private DynamicAdapter mDynamicAdapter;

	private CollectRefreshLayout ptrl;
	private ListView mListView;
	private LinearLayout mLLEmptyShow;
	private LinearLayout mLLNoNetwork;
	private Button mBtnReload;
	private Button mBtnSettingNet;
	// 头部
	private CircleImageView idh_hex_head;
	private ImageView idh_iv_sex;
	private TextView idh_nickname;
	private TextView idh_signature;

	/**
	 * These message codes are posted from requestCall to rHandler.
	 */
	private final int GET_DYNAMIC_SUC = 1000;
	private final int GET_DYNAMIC_FAIL = 1001;
	private final int NO_NETWORK = 1002;
	private final int AUTHORIZATION_EXPIRED = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdynamic);
		userid = getIntent().getStringExtra("userid");
		bHeadView = new BaseHeadView(this, 0);
		aLDialog = new AppLoadingDialog(mContext);
		initViews();
		initValues();
		getDynamicData();
	}

	private void getDynamicData() {
		// The user's own feed needs a logged-in user; without one, the expired-login path runs and
		// no request is made.
		if (userid == null && ProObjectUtils.INSTANCE.userVo == null) {
			rHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
			return;
		}
		aLDialog.showDialog();
		// The user's own feed is requested with the user's vkey; another user's feed is requested
		// with that userid.
		if (userid == null) {
			new HttpRequest(HttpConstants.GET_MY_DYNAMIC_DATA, ParamBuildUtils.getDataParamsPage(
					ProObjectUtils.INSTANCE.userVo.getVkey(), pageindex, num), HttpMethod.POST, requestCall).execute();
		} else {
			new HttpRequest(HttpConstants.GET_OTHER_DYNAMIC_DATA, ParamBuildUtils.getOtherDataParamsPage(userid,
					pageindex, num), HttpMethod.POST, requestCall).execute();
		}
	}

	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "请求开始 id : %s", rMsg.getId());
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			LogUtils.INSTANCE.e(TAG, "获取动态 请求结果：%s", rMsg.getResult());
			dynamicVo = new Gson().fromJson(rMsg.getResult(), DynamicVo.class);
			// A statusCode of 0 counts as success and 60023 as an expired login; any other code is
			// a failure.
			rHandler.sendEmptyMessage(dynamicVo.statusCode == 0 ? GET_DYNAMIC_SUC
					: dynamicVo.statusCode == 60023 ? AUTHORIZATION_EXPIRED : GET_DYNAMIC_FAIL);
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG, "请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
			// Every transport failure shows the no-network panel, whatever the error code.
			rHandler.sendEmptyMessage(NO_NETWORK);
		}
	};

	@SuppressLint("HandlerLeak")
	protected Handler rHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Every message first closes the loading dialog and ends the refresh animation,
			// whatever the outcome.
			aLDialog.cancelDialog();
			ptrl.refreshFinish(0);
			switch (msg.what) {
			case GET_DYNAMIC_SUC:
				// 第一页替换原有数据
				if (pageindex == 1) {
					mDynamicList.clear();
				}
				// The page number moves on only after a success, so a failed load-more asks for
				// the same page again. For example, the first success moves 1 to 2, load-more then
				// asks for page 2, and its success moves 2 to 3.
				pageindex++;
				mDynamicList.addAll(dynamicVo.list);
				setHeadValues();
				ptrl.setVisibility(View.VISIBLE);
				mLLNoNetwork.setVisibility(View.GONE);
				mLLEmptyShow.setVisibility(mDynamicList.size() == 0 ? View.VISIBLE : View.GONE);
				mDynamicAdapter.notifyDataSetChanged();
				// 本页为空即没有更多
				ptrl.loadmoreFinish(0, dynamicVo.list.size() == 0);
				break;
			case GET_DYNAMIC_FAIL:
				ptrl.loadmoreFinish(0);
				ToastUtils.showToast(mContext, getString(R.string.get_data_fail));
				break;
			case NO_NETWORK:
				// The list is hidden and the panel with the reload and settings buttons is shown
				// instead.
				ptrl.loadmoreFinish(0);
				mLLNoNetwork.setVisibility(View.VISIBLE);
				ptrl.setVisibility(View.GONE);
				mLLEmptyShow.setVisibility(View.GONE);
				break;
			case AUTHORIZATION_EXPIRED:
				// 验证失效: 退出登录, 提示重新登录
				ptrl.loadmoreFinish(0);
				// The in-memory user is cleared and userMsgOperate is called with 2 before the
				// re-login dialog appears.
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
				break;
			}
		}
	};

	// 头部视图发来的消息，-9100 时关闭当前页面
	@SuppressLint("HandlerLeak")
	private Handler vHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == -9100) {
				finish();
			}
		}
	};

	/** 头部: 头像, 昵称, 性别, 签名 */
	private void setHeadValues() {
		ImageLoader.getInstance().displayImage(dynamicVo.user_icon, idh_hex_head,
				BaseApplication.getDisplayImageOptions(R.drawable.ic_find_df_head, true, false));
		idh_nickname.setText(dynamicVo.realname);
		// A gender of 0 gets the male icon; any other value gets the female icon.
		idh_iv_sex.setImageResource(dynamicVo.gender == 0 ? R.drawable.ic_male_smaller : R.drawable.ic_female_smaller);
		// "#" 为未设置
		idh_signature.setText("#".equals(dynamicVo.user_signature) ? "" : dynamicVo.user_signature);
		// 其他用户的动态以其昵称为标题
		if (userid != null) {
			bHeadView.setTitle(dynamicVo.realname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awd_reload:
			// Reload keeps the current pageindex, so after a failed first load it asks for page 1
			// again.
			getDynamicData();
			break;
		case R.id.awd_setting_net:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}

	public void initViews() {
		ptrl = (CollectRefreshLayout) findViewById(R.id.awd_frame);
		mListView = (ListView) findViewById(R.id.awd_dynamic);
		mLLEmptyShow = (LinearLayout) findViewById(R.id.awd_empty);
		mLLNoNetwork = (LinearLayout) findViewById(R.id.awd_ll_nonetwork);
		mBtnReload = (Button) findViewById(R.id.awd_reload);
		mBtnSettingNet = (Button) findViewById(R.id.awd_setting_net);
		View head = View.inflate(mContext, R.layout.include_dynamic_head, null);
		idh_hex_head = (CircleImageView) head.findViewById(R.id.idh_hex_head);
		idh_iv_sex = (ImageView) head.findViewById(R.id.idh_iv_sex);
		idh_nickname = (TextView) head.findViewById(R.id.idh_nickname);
		idh_signature = (TextView) head.findViewById(R.id.idh_signature);
		// The header is added as not selectable, and it shifts list positions by one. This is why
		// the item click uses parent.getItemAtPosition and not mDynamicList.get.
		mListView.addHeaderView(head, null, false);
	}

	public void initValues() {
		bHeadView.setTitle(getString(R.string.dynamic));
		bHeadView.setHander(vHandler);
		mDynamicAdapter = new DynamicAdapter();
		mListView.setAdapter(mDynamicAdapter);
		mBtnReload.setOnClickListener(this);
		mBtnSettingNet.setOnClickListener(this);
		ptrl.setOnRefreshListener(new CollectRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(CollectRefreshLayout pullToRefreshLayout) {
				// Resetting to page 1 makes the next success replace the list instead of appending
				// to it.
				pageindex = 1;
				getDynamicData();
			}

			@Override
			public void onLoadMore(CollectRefreshLayout pullToRefreshLayout) {
				getDynamicData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, WDynamicBlackActivity.class);
				intent.putExtra(WDynamicBlackActivity.DYNAMIC_DATA,
						(DynamicVo.DynamicData) parent.getItemAtPosition(position));
				// The result for this request code is checked in onActivityResult.
				startActivityForResult(intent, ARequestConstants.DYNAMIC_DELETE_SUC);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 删除动态后重新加载
		if (requestCode == ARequestConstants.DYNAMIC_DELETE_SUC && resultCode == RESULT_OK
				&& data.getBooleanExtra("ddelete_suc", false)) {
			pageindex = 1;
			getDynamicData();
		}
	}

	private class DynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_dynamic_list, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.ivt_dynamic_time);
				holder.info = (EmojiTextView) convertView.findViewById(R.id.idl_dynamic_info);
				holder.pic = (ImageView) convertView.findViewById(R.id.idl_list_video_bg);
				holder.videoPic = (ImageView) convertView.findViewById(R.id.idl_video);
				holder.llimage = (LinearLayout) convertView.findViewById(R.id.idl_linearlayout_image);
				holder.firstPic = (ImageView) convertView.findViewById(R.id.idl_first_iv);
				holder.gridView = (AdjustHeightGridView) convertView.findViewById(R.id.idl_gridView);
				// The grid is disabled so a tap on it does not act as a separate touch target.
				holder.gridView.setEnabled(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DynamicVo.DynamicData dynamicData = mDynamicList.get(position);
			// With the app language "zh", convertTime formats the time; any other language uses
			// convertForeignTime.
			if (ProUtils.getAppLanguage(mContext).equals("zh")) {
				holder.time.setText(DateTimeUtils.convertTime(mContext, dynamicData.time));
			} else {
				holder.time.setText(DateTimeUtils.convertForeignTime(mContext, dynamicData.time));
			}
			holder.info.setText(EmojiHandler.convertEmojiService(dynamicData.title, dynamicData.title, true));
			// 图片动态显示首图和其余图片, 视频动态显示封面
			boolean isPic = dynamicData.supertype.equals("图片");
			holder.llimage.setVisibility(isPic ? View.VISIBLE : View.GONE);
			holder.pic.setVisibility(isPic ? View.GONE : View.VISIBLE);
			holder.videoPic.setVisibility(isPic ? View.GONE : View.VISIBLE);
			if (isPic) {
				ImageLoader.getInstance().displayImage(ProUtils.getFirstImg(dynamicData.path), holder.firstPic);
				// path holds a comma-separated list. With no comma, the grid is hidden and only
				// the first-image view is filled. With a comma, the grid gets an adapter over
				// ProUtils.convertOtherStrToArray(path), so "a,b,c" fills both views.
				holder.gridView.setVisibility(dynamicData.path.contains(",") ? View.VISIBLE : View.GONE);
				if (dynamicData.path.contains(",")) {
					holder.gridView.setAdapter(new DynamicOtherPicAdapter(
							ProUtils.convertOtherStrToArray(dynamicData.path), mContext));
				}
			} else {
				ImageLoader.getInstance().displayImage(dynamicData.photoicon, holder.pic);
			}
			return convertView;
		}
	}

	/**
	 * One holder is kept in each row's tag so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		TextView time;
		EmojiTextView info;
		ImageView pic;
		ImageView videoPic;
		LinearLayout llimage;
		ImageView firstPic;
		AdjustHeightGridView gridView;
	}
}
