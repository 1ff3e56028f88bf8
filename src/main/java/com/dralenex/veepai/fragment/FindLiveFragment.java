/*
 * Shows the live-interaction category list of the Find section. On every resume it shows cached
 * categories immediately, or an animated three-dot loader if there are none, and then posts a
 * category request on MainActivity's executor. HTTP callbacks run off the view code and only post
 * messages to vHandler, which decides between the data, loading and network-error panels and shows
 * refresh/reload toasts. The categories are laid out as one full-width banner followed by rows of
 * two, and tapping any item opens WOtherTypeDetailActivity for that category.
 */
package com.dralenex.veepai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

/**
 * 
 * 功能：Find 直播互動 Fragment 
 */
@SuppressLint("InflateParams")
public class FindLiveFragment extends BaseFindFragment implements RequestCallBack, FindRefreshLayout.OnRefreshListener, View.OnClickListener{
	
	private static final String TAG = "FindLiveFragment";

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
	
	//数据
	private ArrayList<FindTypeVo> listFindTypeVo = new ArrayList<FindTypeVo>();
	//是否下拉刷新
	private boolean isRef = false;
	/**
	 * Set by joinStart when the reload button triggered the request, so that a success or failure
	 * toast is shown. isRef plays the same role for pull-to-refresh.
	 */
	private boolean isReLoad = false;
	//Begin loading对应的消息
	private final int LOAD_POINT_CHANGE = 1;
	//请求返回的消息
	private final int REQUEST_SUCCESS = 200;
	private final int REQUEST_FAIL = 201;
	private final int REQUEST_ERROR = 202;
	//主线程与子线程通信
	private Handler vHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD_POINT_CHANGE:
				// cPointPos is incremented by the loader thread without bound, so here it is
				// folded back: 3 or above resets to 0, giving the dot sequence 1, 2, 0, 1, and so
				// on.
				switch (cPointPos) {
				case 0:
				case 1:
				case 2:
					break;
				default:
					cPointPos = 0;
					break;
				}
				setLoadImageRes(cPointPos);
				break;
			case REQUEST_SUCCESS:
				// The reply can arrive after the fragment has left its activity; in that case the
				// view updates are skipped.
				if (getActivity() == null) {
					break;
				}
				loadViewOp(false);
				netWorkViewOp(false);
				int count = listFindTypeVo.size();
				// Success with an empty list can only happen when there is no earlier data,
				// because onSuccess keeps the old list when the server returns none. That case
				// shows the network panel.
				if(count != 0){
					if(isRef){
						ToastUtils.showToast(mContext, R.string.refresh_succeed);
					}else if(isReLoad){
						ToastUtils.showToast(mContext, R.string.load_succeed);
					}
					refTypeView(count);
					dataViewOp(true);
				}else{
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			// With cached data, a failed request keeps showing the old list and only reports the
			// failure. Without data, the network panel with its reload button is shown.
			case REQUEST_FAIL:
				loadViewOp(false);
				if(listFindTypeVo.size()!=0){
					if(isRef){
						ToastUtils.showToast(mContext, R.string.refresh_fail);
					}else if(isReLoad){
						ToastUtils.showToast(mContext, R.string.load_fail);
					}
					netWorkViewOp(false);
					dataViewOp(true);
				}else{
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			// Parse errors from onSuccess are handled exactly like a failed request.
			case REQUEST_ERROR:
				loadViewOp(false);
				if(listFindTypeVo.size()!=0){
					if(isRef){
						ToastUtils.showToast(mContext, R.string.refresh_fail);
					}else if(isReLoad){
						ToastUtils.showToast(mContext, R.string.load_fail);
					}
					netWorkViewOp(false);
					dataViewOp(true);
				}else{
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			}
		}
	};
	
	public FindLiveFragment() {
		
	}
	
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
		joinStart(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the loader loop. Hiding the panel also ends it, since the loop checks visibility.
		isCloseThread = true;//关闭进度开条
		loadViewOp(false);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container){
		View view = inflater.inflate(R.layout.fragment_find_type,container, false);
		fft_data_linear = (LinearLayout) view.findViewById(R.id.fft_data_linear);
		
		fft_refresh_view = (FindRefreshLayout) view.findViewById(R.id.fft_refresh_view);
		fft_dshow_linear = (LinearLayout) view.findViewById(R.id.fft_dshow_linear);
		
		fft_network_linear = (LinearLayout) view.findViewById(R.id.fft_network_linear);
		fft_reload_btn = (Button) view.findViewById(R.id.fft_reload_btn);
		fft_network_btn = (Button) view.findViewById(R.id.fft_network_btn);
		
		fft_loading_linear = (LinearLayout) view.findViewById(R.id.fft_loading_linear);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fft_reload_btn:
			joinStart(true);
			break;
		case R.id.fft_network_btn:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		}
	}

	/**
	 * Shows cached data at once if there is any, otherwise the loader. A request is always sent,
	 * so cached data is replaced when the reply arrives.
	 */
	private void joinStart(boolean isReLoad){
		isRef = false;
		this.isReLoad = isReLoad;
		int count = listFindTypeVo.size();
		if(count != 0){
			loadViewOp(false);
			netWorkViewOp(false);
			dataViewOp(true);
			refTypeView(count);
		}else{
			// Starting the loader only when it is hidden avoids a second animation thread running
			// beside the first.
			if(fft_loading_linear.getVisibility() != View.VISIBLE){
				loadViewOp(true);
			}
			netWorkViewOp(false);
			dataViewOp(false);
		}
		request();
	}
	
	//加载框Loading
	private boolean isCloseThread = true;
	private int cPointPos = 0;
	/**
	 * The loader runs on a plain background thread: every 700 ms it advances cPointPos and asks
	 * vHandler to redraw the dots on the main thread.
	 */
	private Runnable loadThread = new Runnable() {

		@Override
		public void run() {
			// The loop stops as soon as the panel is no longer visible or isCloseThread is set, so
			// either loadViewOp(false) or onStop ends it.
			while (fft_loading_linear.getVisibility() == View.VISIBLE && !isCloseThread) {
				cPointPos = cPointPos + 1;
				vHandler.sendEmptyMessage(LOAD_POINT_CHANGE);
				try {
					Thread.sleep(700);
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Showing the panel resets the dot position and starts a fresh loader thread. Hiding it sets
	 * the stop flag before changing visibility.
	 */
	private void loadViewOp(boolean isShow) {
		if (isShow) {
			fft_loading_linear.setVisibility(View.VISIBLE);
			cPointPos = 0;
			isCloseThread = false;
			new Thread(loadThread).start();
		} else {
			isCloseThread = true;
			fft_loading_linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Highlights the dot at pos (0–2) in white and greys the other two. Other values change
	 * nothing.
	 */
	private void setLoadImageRes(int pos) {
		switch (pos) {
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

	private void netWorkViewOp(boolean isShow) {
		if (isShow) {
			fft_network_linear.setVisibility(View.VISIBLE);
		} else {
			fft_network_linear.setVisibility(View.GONE);
		}
	}

	private void dataViewOp(boolean isShow) {
		if (isShow) {
			fft_data_linear.setVisibility(View.VISIBLE);
		} else {
			fft_data_linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Item 0 becomes a full-width banner, and later items are paired into rows. For count 5, the
	 * banner holds item 0, then rows hold 1–2 and 3–4. For count 4, the last row holds item 3
	 * alone.
	 */
	private void refTypeView(int count){
		fft_dshow_linear.removeAllViews();
		fft_dshow_linear.addView(getView(false,0,count));
		for(int i=1;i<count;i++){
			if(count >= i){
				fft_dshow_linear.addView(getView(true,i,count));
				i++;//每行两个，额外加一
			}
		}
	}
	
	/**
	 * 服务器请求
	 */
	private void request(){
		// The body carries the app language, so the categories returned follow the current locale.
		// Results come back through onSuccess or onFailure.
		String rJson = FindTypeVo.getFindLiveTypes(MainActivity.getAppLanguage(mContext));
		new HttpRequest("http://api.camera-app.example:8087/VPapp/user/getSubHome", rJson, HttpMethod.POST, this).executeOnExecutor(MainActivity.executor);
	}
	
	@Override
	public void onStart(RequestMsg rMsg) {
		LogUtils.INSTANCE.d(TAG, "开始请求类型", new Object[0]);
	}

	@Override
	public void onSuccess(RequestMsg rMsg) {
		try {
			String result = rMsg.getResult();
			JSONObject jsonObject = new JSONObject(result);
			// Only statusCode 0 is treated as success. Any other code, or a missing key, ends in
			// REQUEST_FAIL or REQUEST_ERROR.
			int sCode = jsonObject.getInt("statusCode");
			switch (sCode) {
			case 0:
				// 获取类别
				ArrayList<FindTypeVo> tlistFindTypeVo = JsonAnalyticalUtils.analyFindTypeListJson(jsonObject.getJSONArray("list"),0);
				// An empty parsed list leaves the previous categories in place, so a blank reply
				// never wipes data already on screen.
				if (tlistFindTypeVo.size() != 0) {
					listFindTypeVo.clear();
					listFindTypeVo.addAll(tlistFindTypeVo);
				}
				vHandler.sendEmptyMessage(REQUEST_SUCCESS);
				break;
			default:
				vHandler.sendEmptyMessage(REQUEST_FAIL);
				break;
			}
		} catch (Exception e) {
			// Any parse exception is reported as REQUEST_ERROR rather than being thrown on the
			// HTTP callback thread.
			vHandler.sendEmptyMessage(REQUEST_ERROR);
		}
	}

	@Override
	public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
		vHandler.sendEmptyMessage(REQUEST_FAIL);
	}

	/**
	 * 
	 * @param isLinear  :  包装
	 * @param pos       ： 添加的位置
	 * @param count     ： 总数
	 */
	private View getView(boolean isLinear,int pos,int count){
		// Sizes follow the screen width with integer division. On a 1080 px screen the banner is
		// 1080×648 (width/5*3), and a two-item row is 1080×324 (width/10*3).
		View view = null;
		int width = ScreenUtils.getScreenWidth(getActivity());
		final FindTypeVo fTypeVo = listFindTypeVo.get(pos);
		if(isLinear){
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, width/10*3);
			LinearLayout layout =new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(lParams);
			boolean isTwo = false;
			if(count > pos+1){//至少两个
				isTwo = true;
			}
			// Each row item gets half the screen width; getItemView then takes 1 dp off it for the
			// divider.
			width = width/2;
			layout.addView(getItemView(fTypeVo, width, true));
			if(isTwo){
				layout.addView(getItemView(listFindTypeVo.get(pos+1), width, false));
			}
			view = layout;
		}else{
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width,width/5*3);
			view = getItemView(fTypeVo);
			view.setLayoutParams(lParams);
		}
		return view;
	}
	
	private View getItemView(FindTypeVo fTypeVo,int width,boolean isLeft){
		// d1 is 1 dp in pixels. The left item has its width reduced by d1 and gets a d1 right
		// margin, and both items get a d1 top margin, which leaves thin gaps between tiles.
		int d1 = ScreenUtils.dipConvertPx(getActivity(), 1.0F);
		View view = getItemView(fTypeVo);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width-d1*1,LinearLayout.LayoutParams.MATCH_PARENT);
		if(isLeft){
			lParams.setMargins(0, d1, d1, 0);
		}else{
			lParams.setMargins(0, d1, 0, 0);
		}
		view.setLayoutParams(lParams);
		return view;
	}
	
	private View getItemView(final FindTypeVo fTypeVo){
		// Every tile, whether banner or row half, is inflated from the same item layout, filled
		// with the category icon and name, and wired to open the detail screen.
		View vLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_find_type, null);   
		ImageView igView = (ImageView) vLayout.findViewById(R.id.ift_igview);
		// The image is loaded asynchronously from the URL in fIcon by the shared Universal Image
		// Loader instance.
		ImageLoader.getInstance().displayImage(fTypeVo.fIcon, igView);
		TextView tv = (TextView) vLayout.findViewById(R.id.ift_tv);
		tv.setText(fTypeVo.fTypeName);
		vLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen reads the category through these three extra keys: supertype,
				// typeid and type.
				Intent intent = new Intent(mContext, WOtherTypeDetailActivity.class);
				intent.putExtra("supertype", fTypeVo.fType);
				intent.putExtra("typeid", fTypeVo._fTypeid);
				intent.putExtra("type", fTypeVo.fTypeName);
				startActivity(intent);
			}
		});
		return vLayout;
	}
	
	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh(FindRefreshLayout pullToRefreshLayout) {
		// Marks the request as a pull-to-refresh so that vHandler shows the refresh toasts rather
		// than the reload toasts.
		isRef = true;
		isReLoad = false;
		request();
		// Called right after the request is queued, without waiting for the reply.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(FindRefreshLayout pullToRefreshLayout) {
		// This list does not page, so a load-more gesture is closed immediately.
		pullToRefreshLayout.loadmoreFinish(0);
	}


}
