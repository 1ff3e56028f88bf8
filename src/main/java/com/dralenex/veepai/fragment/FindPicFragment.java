/*
 * Fetches a list of picture categories by POST and shows one of three panels: a loading panel with
 * three animated dots, a network-error panel with reload and settings buttons, or the category
 * tiles. Every resume, reload button press and pull-to-refresh sends the request again. The HTTP
 * callbacks only post message codes to vHandler, which switches the panels and toasts based on the
 * shared listFindTypeVo and the isRef/isReLoad flags. Tiles are laid out as one large first tile
 * followed by rows of two half-width tiles, and tapping a tile opens WOtherTypeDetailActivity.
 */
package com.dralenex.veepai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.global.pulltorefresh.find.FindRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.BaseFindFragment;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WOtherTypeDetailActivity;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.FindTypeVo;

import java.util.ArrayList;

import org.json.JSONObject;

public class FindPicFragment extends BaseFindFragment implements RequestCallBack,
		FindRefreshLayout.OnRefreshListener, View.OnClickListener {

	private static final String TAG = "FindPicFragment";

	private LinearLayout fft_data_linear;
	private FindRefreshLayout fft_refresh_view;
	private LinearLayout fft_dshow_linear;

	private LinearLayout fft_network_linear;
	private Button fft_reload_btn;
	private Button fft_network_btn;

	private LinearLayout fft_loading_linear;
	private ImageView fft_one_igview;
	private ImageView fft_two_igview;
	private ImageView fft_three_igview;

	/**
	 * Cached categories that persist across requests; it is only replaced when a response with
	 * statusCode 0 carries a non-empty list, so failures and empty responses keep the previous
	 * tiles on screen.
	 */
	private ArrayList<FindTypeVo> listFindTypeVo = new ArrayList<FindTypeVo>();

	private boolean isRef = false; // 是否是刷新 , 如果不是刷新不做提示
	private boolean isReLoad = false; // 是否是加载 , 如果不是加载不做提示

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so cached tiles reappear at once with no toast while a fresh
		// request is sent.
		joinStart(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		isCloseThread = true;
		// Hiding the loading panel also ends the dot-animation thread at its next loop check, at
		// most 700 ms later.
		loadViewOp(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_find_type, container,
				false);
		fft_data_linear = (LinearLayout) view
				.findViewById(R.id.fft_data_linear);
		fft_refresh_view = (FindRefreshLayout) view
				.findViewById(R.id.fft_refresh_view);
		fft_dshow_linear = (LinearLayout) view
				.findViewById(R.id.fft_dshow_linear);

		fft_network_linear = (LinearLayout) view
				.findViewById(R.id.fft_network_linear);
		fft_reload_btn = (Button) view.findViewById(R.id.fft_reload_btn);
		fft_network_btn = (Button) view.findViewById(R.id.fft_network_btn);

		fft_loading_linear = (LinearLayout) view
				.findViewById(R.id.fft_loading_linear);
		fft_one_igview = (ImageView) view.findViewById(R.id.fft_one_igview);
		fft_two_igview = (ImageView) view.findViewById(R.id.fft_two_igview);
		fft_three_igview = (ImageView) view.findViewById(R.id.fft_three_igview);

		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		fft_refresh_view.setOnRefreshListener(this);
		fft_reload_btn.setOnClickListener(this);
		fft_network_btn.setOnClickListener(this);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fft_reload_btn:
			joinStart(true);
			break;
		case R.id.fft_network_btn:
			// Opens the system settings screen so the user can fix connectivity, then return and
			// press reload.
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		}
	}

	/**
	 * 加入<BR>
	 * isReLoad : 控制是否提示是否加载请求返回正常
	 */
	private void joinStart(boolean isReLoad) {
		this.isRef = false;
		this.isReLoad = isReLoad;
		int count = listFindTypeVo.size(); // 数量
		// With cached data the tiles are rebuilt immediately and the request below only refreshes
		// them; with no data the loading panel stands in until a handler message arrives.
		if (count != 0) { // 不为空时 不显示加载页面
			loadViewOp(false);
			netWorkViewOp(false);
			dataViewOp(true);
			refTypeView(count);
		} else {
			// Skipping when the panel is already visible avoids starting a second animation
			// thread.
			if (fft_loading_linear.getVisibility() != View.VISIBLE) {
				loadViewOp(true);
			}
			netWorkViewOp(false);
			dataViewOp(false);
		}
		request();
	}

	private void request() {
		// The body depends on the current app language; because this fragment is the callback, the
		// reply comes back through onSuccess or onFailure.
		String rJson = FindTypeVo.getFindPicTypes(MainActivity
				.getAppLanguage(mContext));
		new HttpRequest("http://api.camera-app.example:8087/VPapp/user/getSubHome",
				rJson, HttpMethod.POST, this)
				.executeOnExecutor(MainActivity.executor);
	}

	/**
	 * Shared between the UI thread and the animation thread: cleared when loading is shown, set
	 * when it is hidden, and the worker loop exits as soon as it is true.
	 */
	private boolean isCloseThread = true;
	/**
	 * Incremented by the animation thread and wrapped back to 0 by the handler once it passes 2.
	 */
	private int cPointPos = 0; // 点的位置

	/**
	 * 加载页面的显示和隐藏
	 */
	private void loadViewOp(boolean isShow) {
		if (isShow) {
			fft_loading_linear.setVisibility(View.VISIBLE);
			cPointPos = 0; // 重置位置
			isCloseThread = false; // 开启start
			// A new thread is started each time the loading panel is shown.
			new Thread(loadThread).start();
		} else {
			isCloseThread = true; // 关闭start
			fft_loading_linear.setVisibility(View.GONE);
		}
	}

	private Runnable loadThread = new Runnable() {

		@Override
		public void run() {
			// Each pass advances the dot and posts LOAD_POINT_CHANGE. Because the position is
			// reset to 0 and then incremented before the first post, the first frame lights dot
			// index 1. An interrupted sleep is ignored and the loop keeps going.
			while (fft_loading_linear.getVisibility() == View.VISIBLE
					&& !isCloseThread) {
				cPointPos++;
				vHandler.sendEmptyMessage(LOAD_POINT_CHANGE);
				try {
					Thread.sleep(700);
				} catch (Exception e) {
				}
			}
		}
	};

	private final int LOAD_POINT_CHANGE = 1;
	private final int REQUEST_SUCCESS = 200;
	private final int REQUEST_FAIL = 201; // 请求失败
	private final int REQUEST_ERROR = 202; // 解析失败
	private Handler vHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD_POINT_CHANGE: // 加载页面的点的改变
				// Wraps the position so the dots cycle 0, 1, 2, 0. For example, the worker raising
				// it to 3 shows index 0.
				switch (cPointPos) {
				case 0:
				case 1:
				case 2:
					;
					break;
				default:
					cPointPos = 0;
					break;
				}
				setLoadImageRes(cPointPos);
				break;
			case REQUEST_SUCCESS: // 请求成功
				// The success path is skipped entirely if the fragment is no longer attached to an
				// activity.
				if (getActivity() == null) {
					break;
				}
				loadViewOp(false);
				netWorkViewOp(false);
				int count = listFindTypeVo.size();
				if (count != 0) {
					if (isRef) {
						ToastUtils.showToast(mContext, R.string.refresh_succeed);
					} else if (isReLoad) {
						ToastUtils.showToast(mContext, R.string.load_succeed);
					}
					refTypeView(count);
					dataViewOp(true);
				} else {
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			case REQUEST_FAIL: // 请求失败
				loadViewOp(false);
				int counts = listFindTypeVo.size();
				// On failure, existing tiles stay visible. A toast appears only for a
				// pull-to-refresh or reload-button request, and the error panel appears only when
				// nothing is cached.
				if (counts != 0) {
					if (isRef) {
						ToastUtils.showToast(mContext, R.string.refresh_fail);
					} else if (isReLoad) {
						ToastUtils.showToast(mContext, R.string.load_fail);
					}
					netWorkViewOp(false);
					dataViewOp(true);
				} else {
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			case REQUEST_ERROR:
				loadViewOp(false);
				// Parse errors are presented exactly like request failures.
				int countss = listFindTypeVo.size();
				if (countss != 0) {
					if (isRef) {
						ToastUtils.showToast(mContext, R.string.refresh_fail);
					} else if (isReLoad) {
						ToastUtils.showToast(mContext, R.string.load_fail);
					}
					netWorkViewOp(false);
					dataViewOp(true);
				} else {
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			}
		}
	};

	/**
	 * 设置点的图片<BR>
	 * index标示是哪个点 0 1 2
	 */
	private void setLoadImageRes(int index) {
		// Any index outside 0 to 2 leaves the dot images unchanged.
		switch (index) {
		case 0:
			fft_one_igview.setImageResource(R.drawable.ic_loading_point_white);
			fft_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			fft_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 1:
			fft_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			fft_two_igview.setImageResource(R.drawable.ic_loading_point_white);
			fft_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 2:
			fft_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			fft_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			fft_three_igview.setImageResource(R.drawable.ic_loading_point_white);
			break;
		}
	}

	/**
	 * 网络状提示页面的显示和隐藏
	 */
	private void netWorkViewOp(boolean isShow) {
		if (isShow) {
			fft_network_linear.setVisibility(View.VISIBLE);
		} else {
			fft_network_linear.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示数据页面<BR>
	 * isShow : 是否显示显示数据页面
	 */
	private void dataViewOp(boolean isShow) {
		if (isShow) {
			fft_data_linear.setVisibility(View.VISIBLE);
		} else {
			fft_data_linear.setVisibility(View.GONE);
		}
	}

	/**
	 * 第一项单独显示, 其余每两项一行
	 */
	private void refTypeView(int count) {
		// Item 0 becomes a full-width tile, then the loop adds one two-tile row per iteration and
		// skips ahead two positions. For count 4 this gives tile 0, row (1,2), then row (3) alone.
		fft_dshow_linear.removeAllViews();
		fft_dshow_linear.addView(getView(false, 0, count));
		for (int pos = 1; pos < count; pos++) {
			if (count >= pos) {
				fft_dshow_linear.addView(getView(true, pos, count));
				pos++;
			}
		}
	}

	/**
	 * 开始时调用
	 */
	@Override
	public void onStart(RequestMsg rMsg) {
		LogUtils.INSTANCE.d(TAG, "开始请求类型", new Object[0]);
	}

	@Override
	public void onSuccess(RequestMsg rMsg) {
		try {
			String result = rMsg.getResult();
			JSONObject jsonObject = new JSONObject(result);
			// statusCode 0 means success. Any other code posts REQUEST_FAIL, and malformed JSON or
			// a missing field throws and posts REQUEST_ERROR.
			int sCode = jsonObject.getInt("statusCode");
			switch (sCode) {
			case 0: // 成功
				ArrayList<FindTypeVo> tlistFindTypeVo = JsonAnalyticalUtils
						.analyFindTypeListJson(jsonObject.getJSONArray("list"),
								2);
				// Only a non-empty list replaces the cache, so the previous categories survive an
				// empty reply.
				if (tlistFindTypeVo.size() != 0) {
					listFindTypeVo.clear();
					listFindTypeVo.addAll(tlistFindTypeVo);
				}
				vHandler.sendEmptyMessage(REQUEST_SUCCESS);
				break;
			default:
				vHandler.sendEmptyMessage(REQUEST_FAIL); // 请求失败
				break;
			}
		} catch (Exception e) {
			vHandler.sendEmptyMessage(REQUEST_ERROR);
		}
	}

	@Override
	public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
		vHandler.sendEmptyMessage(REQUEST_FAIL);
	}

	/**
	 * 得到不同View<BR>
	 * islinear : 是否是线性布局<BR>
	 * pos : 位置<BR>
	 * count : 个数
	 */
	private View getView(boolean islinear, int pos, int count) {
		View view = null;
		// Sizes derive from screen width with integer division first. At width 1080 the single
		// tile is 1080/5*3 = 648 px tall, a row is 1080/10*3 = 324 px tall, and each half is 540
		// px wide.
		int width = ScreenUtils.getScreenWidth(getActivity());
		FindTypeVo fTypeVo = listFindTypeVo.get(pos);
		if (islinear) {
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					width, width / 10 * 3);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(lParams);
			// The right-hand tile is added only when pos + 1 is still a valid index, so an odd
			// leftover item sits alone on the left.
			boolean islinearSec = (count > pos + 1) ? true : false;
			int halfWidth = width / 2;

			layout.addView(getItemView(fTypeVo, halfWidth, true));
			if (islinearSec) {
				layout.addView(getItemView(listFindTypeVo.get(pos + 1),
						halfWidth, false));
			}
			view = layout;
		} else {
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					width, width / 5 * 3);
			view = getItemView(fTypeVo);
			view.setLayoutParams(lParams);
		}
		return view;
	}

	/**
	 * 功能简述：得到子View<BR>
	 * 注意：isLeft : true , 设置到左部 , false, 设置到右部
	 */
	private View getItemView(FindTypeVo fTypeVo, int width, boolean isLeft) {
		// Each tile is half the width minus 1 dp. The left tile's 1 dp right margin draws the gap
		// between the pair, and both get a 1 dp top margin. At 540 px half-width and density 3, a
		// tile is 537 px plus a 3 px margin.
		int dip = ScreenUtils.dipConvertPx(getActivity(), 1.0F);
		View view = getItemView(fTypeVo);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width
				- dip * 1, LinearLayout.LayoutParams.MATCH_PARENT);
		if (isLeft) {
			lParams.setMargins(0, dip, dip, 0);
		} else {
			lParams.setMargins(0, dip, 0, 0);
		}
		view.setLayoutParams(lParams);
		return view;
	}

	/**
	 * 得到子项View<BR>
	 * 功能简述：得到子项View<BR>
	 * fTypeVo : 信息类
	 */
	private View getItemView(final FindTypeVo fTypeVo) {
		// Inflating with a null parent drops the XML root's layout params, which is why both
		// callers set their own.
		View vLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_find_type, null);
		ImageView igView = (ImageView) vLayout.findViewById(R.id.ift_igview);
		ImageLoader.getInstance().displayImage(fTypeVo.fIcon, igView); // 显示图片
		TextView tv = (TextView) vLayout.findViewById(R.id.ift_tv);
		tv.setText(fTypeVo.fTypeName);
		vLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						WOtherTypeDetailActivity.class);
				// The detail activity receives the category's type, id and display name under
				// these three keys.
				intent.putExtra("supertype", fTypeVo.fType);
				intent.putExtra("typeid", fTypeVo._fTypeid);
				intent.putExtra("type", fTypeVo.fTypeName);
				startActivity(intent);
			}
		});
		return vLayout;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh(FindRefreshLayout pullToRefreshLayout) {
		// Marks the request as a refresh so its result toasts use the refresh strings. The loading
		// panel is not shown, and the pull indicator is closed immediately rather than waiting for
		// the reply.
		this.isRef = true;
		this.isReLoad = false;
		request();
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(FindRefreshLayout pullToRefreshLayout) {
		// Loading more is not implemented here; the indicator is simply closed right away.
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
