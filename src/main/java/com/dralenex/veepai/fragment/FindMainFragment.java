/*
 * Shows a discovery screen with four grids (newest and hottest live, newest and hottest unicast),
 * all filled from one POST request, and switches between a loading panel, a no-network panel and
 * the data area. Each resume and the reload button go through joinStart, which picks the first
 * panel from whatever the lists already hold and then calls request; pull-to-refresh calls request
 * directly. The HTTP callbacks parse the reply into the four shared lists and post one of three
 * result codes to vHandler, which rebuilds the grids through refFindView and sets the panels.
 * While the loading panel is visible, a background Runnable advances cPointPos every 700 ms and
 * posts LOAD_POINT_CHANGE, so the handler moves the highlight across three dots. Tapping a grid
 * item stores it in the FindHomePageVo singleton before opening the detail screen, and each "more"
 * link opens a list screen with supertype and type extras.
 */
package com.dralenex.veepai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.global.pulltorefresh.find.FindRefreshLayout;
import com.dralenex.veepai.BaseFindFragment;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WDetailHasActivity;
import com.dralenex.veepai.activity.WFindTypeDetailActivity;
import com.dralenex.veepai.adapter.FindMainAdapter;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.FindHomePageVo;
import com.dralenex.veepai.vo.FindMainVo;
import com.dralenex.veepai.widgets.AdjustHeightGridView;

import java.util.ArrayList;

import org.json.JSONObject;

/**发现主界面
 *
 */
public class FindMainFragment extends BaseFindFragment implements RequestCallBack, FindRefreshLayout.OnRefreshListener, View.OnClickListener{

	private static final String TAG = "FindMainFragment";
	/**
	 * These lists are refilled in place by onSuccess and handed to the adapters again by
	 * refFindView; a section keeps its old items when a new reply gives it nothing.
	 */
	private ArrayList<FindMainVo> listNLives = new ArrayList<FindMainVo>();						// 最新直播
	private ArrayList<FindMainVo> listHLives = new ArrayList<FindMainVo>();						// 最热直播
	private ArrayList<FindMainVo> listNUnicasts = new ArrayList<FindMainVo>();					// 最新单播
	private ArrayList<FindMainVo> listHUnicasts = new ArrayList<FindMainVo>();					// 最热单播
	/**
	 * isRef and isReLoad choose which toast the handler shows: refresh messages after a pull, load
	 * messages after the reload button, and none after a plain resume.
	 */
	private boolean isRef = false; // 是否刷新
	private boolean isReLoad = false;
	
	/********************************************刷新**************************************************/
	private ImageView ffm_one_igview, ffm_two_igview, ffm_three_igview;
	private final int LOAD_POINT_CHANGE = 1;
	
	/**
	 * These result codes only need to differ from LOAD_POINT_CHANGE, because all of them share one
	 * handler.
	 */
	private final int REQUEST_SUCCESS = 200;
	private final int REQUEST_FAIL = 201;
	private final int REQUEST_ERROR = 202;
	
	/**
	 * The handler is created with the default constructor, so it runs on the thread that built the
	 * fragment; the loading thread and the HTTP callbacks change views only by posting messages
	 * here.
	 */
	private Handler vHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD_POINT_CHANGE:
				// The loading thread increments cPointPos before each message, so values 1, 2 and
				// 3 arrive. Value 3 is wrapped to 0 here, which gives the dot order 1, 2, 0, 1 and
				// so on.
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
				loadViewOp(false);
				netWorkViewOp(false);
				// refFindView pushes the lists into the grids. If every list is still empty after
				// a successful reply, the no-network panel is shown, not an empty data area.
				if(refFindView()){
					if(isRef){
						ToastUtils.showToast(mContext, R.string.refresh_succeed);
					}else if(isReLoad){
						ToastUtils.showToast(mContext, R.string.load_succeed);
					}
					dataViewOp(true);
				}else{
					netWorkViewOp(true);
					dataViewOp(false);
				}
				break;
			case REQUEST_FAIL:
				loadViewOp(false);
				// On failure, any data from earlier stays on screen and only a toast reports the
				// problem; the no-network panel appears only when there is nothing to show.
				if(refFindView()){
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
			case REQUEST_ERROR:
				loadViewOp(false);
				if(refFindView()){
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
			default:
				break;
			}
		};
	};
	
	/********************************************刷新**************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen starts a new request, and it clears the refresh flag so that
		// no refresh toast is shown.
		joinStart(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Setting the flag ends the dot loop at its next check; loadViewOp(false) also hides the
		// panel, so the loop's visibility test fails as well.
		isCloseThread = true;
		loadViewOp(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/******************************************刷新*****************************************************/
	private LinearLayout ffm_data_linear, ffm_nlive_linear, ffm_hlive_linear, ffm_nunicast_linear, ffm_hunicast_linear;
	private FindRefreshLayout ffm_refresh_view;
	private AdjustHeightGridView ffm_nlive_gridview, ffm_hlive_gridview, ffm_nunicast_gridview, ffm_hunicast_gridview;
	private TextView ffm_nlive_more_tv, ffm_hlive_more_tv, ffm_nunicast_more_tv, ffm_hunicast_more_tv;
	// 加载
	private LinearLayout ffm_loading_linear;
	// 无网络
	private LinearLayout ffm_network_linear;
	private Button ffm_reload_btn, ffm_network_btn;
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the inflated view is returned to the base class, which
		// does the attaching.
		View view = inflater.inflate(R.layout.fragment_find_main, container, false);
		
		ffm_data_linear = (LinearLayout) view.findViewById(R.id.ffm_data_linear);
		ffm_refresh_view = (FindRefreshLayout) view.findViewById(R.id.ffm_refresh_view);
		ffm_nlive_linear = (LinearLayout) view.findViewById(R.id.ffm_nlive_linear);
		ffm_nlive_more_tv = (TextView) view.findViewById(R.id.ffm_nlive_more_tv);
		ffm_nlive_gridview = (AdjustHeightGridView) view.findViewById(R.id.ffm_nlive_gridview);
		ffm_hlive_linear = (LinearLayout) view.findViewById(R.id.ffm_hlive_linear);
		ffm_hlive_more_tv = (TextView) view.findViewById(R.id.ffm_hlive_more_tv);
		ffm_hlive_gridview = (AdjustHeightGridView) view.findViewById(R.id.ffm_hlive_gridview);
		ffm_nunicast_linear = (LinearLayout) view.findViewById(R.id.ffm_nunicast_linear);
		ffm_nunicast_more_tv = (TextView) view.findViewById(R.id.ffm_nunicast_more_tv);
		ffm_nunicast_gridview = (AdjustHeightGridView) view.findViewById(R.id.ffm_nunicast_gridview);
		ffm_hunicast_linear = (LinearLayout) view.findViewById(R.id.ffm_hunicast_linear);
		ffm_hunicast_more_tv = (TextView) view.findViewById(R.id.ffm_hunicast_more_tv);
		ffm_hunicast_gridview = (AdjustHeightGridView) view.findViewById(R.id.ffm_hunicast_gridview);
		
		ffm_network_linear = (LinearLayout) view.findViewById(R.id.ffm_network_linear);
		ffm_reload_btn = (Button) view.findViewById(R.id.ffm_reload_btn);
		ffm_network_btn = (Button) view.findViewById(R.id.ffm_network_btn);
		
		// 加载控件
		ffm_loading_linear = (LinearLayout) view.findViewById(R.id.ffm_loading_linear);
		ffm_one_igview = (ImageView) view.findViewById(R.id.ffm_one_igview);
		ffm_two_igview = (ImageView) view.findViewById(R.id.ffm_two_igview);
		ffm_three_igview = (ImageView) view.findViewById(R.id.ffm_three_igview);
		
		return view;
	}

	private FindMainAdapter fmNLiveAdapter, fmHLiveAdapter, fmNUnicastAdapter, fmHUnicastAdapter;
	@Override
	public void initValues() {
		// Each grid gets its own adapter backed by one of the four lists, so the click listeners
		// below can resolve a position through the matching adapter.
		fmNLiveAdapter = new FindMainAdapter(mContext, listNLives, getUserDisImgOptions());
		fmHLiveAdapter = new FindMainAdapter(mContext, listHLives, getUserDisImgOptions());
		fmNUnicastAdapter = new FindMainAdapter(mContext, listNUnicasts, getUserDisImgOptions());
		fmHUnicastAdapter = new FindMainAdapter(mContext, listHUnicasts, getUserDisImgOptions());
		
		ffm_nlive_gridview.setAdapter(fmNLiveAdapter);
		ffm_hlive_gridview.setAdapter(fmHLiveAdapter);
		ffm_nunicast_gridview.setAdapter(fmNUnicastAdapter);
		ffm_hunicast_gridview.setAdapter(fmHUnicastAdapter);
	}

	@Override
	public void initListeners() {
		ffm_refresh_view.setOnRefreshListener(this);
		ffm_nlive_more_tv.setOnClickListener(this);
		ffm_hlive_more_tv.setOnClickListener(this);
		ffm_nunicast_more_tv.setOnClickListener(this);
		ffm_hunicast_more_tv.setOnClickListener(this);
		
		ffm_reload_btn.setOnClickListener(this);
		ffm_network_btn.setOnClickListener(this);
		
		ffm_nlive_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// All four grids send the tapped item through convertObj; only the adapter used
				// for the lookup differs.
				FindMainVo fmVo = fmNLiveAdapter.getItem(position);
				convertObj(fmVo);
			}
		});
		
		ffm_hlive_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FindMainVo fmVo = fmHLiveAdapter.getItem(position);
				convertObj(fmVo);
			}
		});
		
		ffm_nunicast_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FindMainVo fmVo = fmNUnicastAdapter.getItem(position);
				convertObj(fmVo);
			}
		});
		
		ffm_hunicast_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FindMainVo fmVo = fmHUnicastAdapter.getItem(position);
				convertObj(fmVo);
			}
		});
	}
	
	/**
	 * 数据转发
	 * @param fmVo
	 */
	private void convertObj(FindMainVo fmVo){
		// The item is passed through the singleton, not through the Intent, so the detail activity
		// must read it from FindHomePageVo. A later tap overwrites the stored item.
		FindHomePageVo.getFindInstance().setFindMainVo(fmVo);
		Intent intent = new Intent(mContext, WDetailHasActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// supertype 0 means live and 1 means unicast, the same flag onSuccess passes to the
		// parser. The type extra is "newest" or "hotest".
		switch (v.getId()) {
		case R.id.ffm_nlive_more_tv:
			Intent ffmLNewIntent = new Intent(mContext, WFindTypeDetailActivity.class);
			ffmLNewIntent.putExtra("supertype", 0);
			ffmLNewIntent.putExtra("type", "newest");
			mContext.startActivity(ffmLNewIntent);
			break;
		case R.id.ffm_hlive_more_tv:
			Intent ffmLHotIntent = new Intent(mContext, WFindTypeDetailActivity.class);
			ffmLHotIntent.putExtra("supertype", 0);
			ffmLHotIntent.putExtra("type", "hotest");
			mContext.startActivity(ffmLHotIntent);
			break;
		case R.id.ffm_nunicast_more_tv:
			Intent ffmUNewIntent = new Intent(mContext, WFindTypeDetailActivity.class);
			ffmUNewIntent.putExtra("supertype", 1);
			ffmUNewIntent.putExtra("type", "newest");
			mContext.startActivity(ffmUNewIntent);
			break;
		case R.id.ffm_hunicast_more_tv:
			Intent ffmUHotIntent = new Intent(mContext, WFindTypeDetailActivity.class);
			ffmUHotIntent.putExtra("supertype", 1);
			ffmUHotIntent.putExtra("type", "hotest");
			mContext.startActivity(ffmUHotIntent);
			break;
		case R.id.ffm_reload_btn:
			// Reload sets isReLoad, so the handler shows load-succeeded or load-failed toasts.
			joinStart(true);
			break;
		case R.id.ffm_network_btn:
			// Opens the system settings screen so the user can turn on a connection.
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 随便启动的时候调用
	 */
	private void joinStart(boolean isReLoad){
		isRef = false;
		this.isReLoad = isReLoad;
		// Lists that already hold data from an earlier reply stay visible while the new request
		// runs; the loading panel is used only when there is nothing to show.
		if(refFindView()){
			loadViewOp(false);
			netWorkViewOp(false);
			dataViewOp(true);
		}else{
			// The visibility check stops a second dot-animation thread from starting when
			// joinStart runs again during a load.
			if(ffm_loading_linear.getVisibility() != View.VISIBLE){
				loadViewOp(true);
			}
			netWorkViewOp(false);
			dataViewOp(false);
		}
		request();
	}
	
	/**
	 * 请求数据
	 */
	private void request(){
		// The request body is built from the app language, so the content returned depends on the
		// language setting.
		String rJson = FindMainVo.getFindMainJson(MainActivity.getAppLanguage(mContext));
		// The request runs on MainActivity.executor and reports back to this fragment through
		// onStart, onSuccess and onFailure.
		new HttpRequest("http://api.camera-host.example:8087/VPapp/user/show/homeFound", rJson, HttpMethod.POST, this).executeOnExecutor(MainActivity.executor);
	}
	
	/************************************************加载****************************************************/
	private boolean isCloseThread = true; // 是否关闭线程
	/**
	 * 处理View加载的View显示状态
	 * @param isShow
	 */
	private void loadViewOp(boolean isShow){
		// isCloseThread must be cleared before the thread starts, or the loop would return at
		// once. Each show starts a new thread, and each hide sets the flag and hides the panel to
		// end it.
		if(isShow){
			ffm_loading_linear.setVisibility(View.VISIBLE);
			cPointPos = 0;
			isCloseThread = false;
			new Thread(loadThread).start();
		}else{
			isCloseThread = true;
			ffm_loading_linear.setVisibility(View.GONE);
		}
	}
	
	private int cPointPos = 0;
	private Runnable loadThread = new Runnable() {
		@Override
		public void run() {
			// The loop runs only while the panel is visible and the flag is clear, one step every
			// 700 ms; exceptions from sleep are swallowed, and the loop then goes on to its next
			// check.
			while(ffm_loading_linear.getVisibility() == View.VISIBLE){
				if(isCloseThread) return;
				cPointPos += 1;
				vHandler.sendEmptyMessage(LOAD_POINT_CHANGE);
				try {
					Thread.sleep(700);
				} catch (Exception e) {}
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private void setLoadImageRes(int pos){
		// Any pos other than 0, 1 or 2 leaves the dots unchanged.
		switch (pos) {
		case 0:
			ffm_one_igview.setImageResource(R.drawable.ic_loading_point_white);
			ffm_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			ffm_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 1:
			ffm_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			ffm_two_igview.setImageResource(R.drawable.ic_loading_point_white);
			ffm_three_igview.setImageResource(R.drawable.ic_loading_point_grey);
			break;
		case 2:
			ffm_one_igview.setImageResource(R.drawable.ic_loading_point_grey);
			ffm_two_igview.setImageResource(R.drawable.ic_loading_point_grey);
			ffm_three_igview.setImageResource(R.drawable.ic_loading_point_white);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理网络加载的View显示状态
	 * @param isShow
	 */
	private void netWorkViewOp(boolean isShow){
		if(isShow){
			ffm_network_linear.setVisibility(View.VISIBLE);
		}else{
			ffm_network_linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 数据加载的View显示状态
	 * @param isShow
	 */
	private void dataViewOp(boolean isShow){
		if(isShow){
			ffm_data_linear.setVisibility(View.VISIBLE);
		}else{
			ffm_data_linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新界面纤细
	 * @return
	 */
	private boolean refFindView(){
		// Each section is shown only if its list is non-empty. For example, if only the
		// hottest-unicast list has items, the flags are {false, false, false, true}, only that
		// block is visible, and true is returned.
		boolean[] isExistData = new boolean[]{false, false, false, false};
		if(listNLives.size() != 0) {
			isExistData[0] = true;
			fmNLiveAdapter.setListFindMainVos(listNLives);
		} 
		if(listHLives.size() != 0) {
			isExistData[1] = true;
			fmHLiveAdapter.setListFindMainVos(listHLives);
		}
		if(listNUnicasts.size() != 0) {
			isExistData[2] = true;
			fmNUnicastAdapter.setListFindMainVos(listNUnicasts);
		}
		if(listHUnicasts.size() != 0) {
			isExistData[3] = true;
			fmHUnicastAdapter.setListFindMainVos(listHUnicasts);
		}
		ffm_nlive_linear.setVisibility(isExistData[0] ? View.VISIBLE : View.GONE);
		ffm_hlive_linear.setVisibility(isExistData[1] ? View.VISIBLE : View.GONE);
		ffm_nunicast_linear.setVisibility(isExistData[2] ? View.VISIBLE : View.GONE);
		ffm_hunicast_linear.setVisibility(isExistData[3] ? View.VISIBLE : View.GONE);
		
		boolean isExist = false;
		if(isExistData[0] || isExistData[1] || isExistData[2] || isExistData[3]){
			isExist = true;
		}
		return isExist;
	}

	/**************************************************网络**************************************************/
	@Override
	public void onStart(RequestMsg rMsg) {
		LogUtils.INSTANCE.d(TAG, "开始请求类型", new Object[0]);
	}

	@Override
	public void onSuccess(RequestMsg rMsg) {
		try {
			String result = rMsg.getResult();
			JSONObject jsonObject = new JSONObject(result);
			// Only statusCode 0 counts as success and goes to REQUEST_SUCCESS; any other code goes
			// to REQUEST_FAIL. A body that is not JSON, or that has no statusCode, throws and goes
			// to REQUEST_ERROR.
			int sCode = jsonObject.getInt("statusCode");
			switch (sCode) {
			case 0:
				try {
					// Each array is parsed in its own try block, so a missing key or a bad array
					// skips only that section. The second argument is 0 for live data and 1 for
					// unicast data.
					ArrayList<FindMainVo> tlistNLives = JsonAnalyticalUtils.analyFindMainListJson(jsonObject.getJSONArray("newestLive"), 0);
					if(tlistNLives.size() != 0){
						listNLives.clear();
						listNLives.addAll(tlistNLives);
					}
				} catch (Exception e) {}
				
				try {
					ArrayList<FindMainVo> tlistHLives = JsonAnalyticalUtils.analyFindMainListJson(jsonObject.getJSONArray("hotestLive"), 0);
					if(tlistHLives.size() != 0){
						listHLives.clear();
						listHLives.addAll(tlistHLives);
					}
				} catch (Exception e) {}
				
				try {
					ArrayList<FindMainVo> tlistNUnicasts = JsonAnalyticalUtils.analyFindMainListJson(jsonObject.getJSONArray("newestUnicast"), 1);
					if(tlistNUnicasts.size() != 0){
						listNUnicasts.clear();
						listNUnicasts.addAll(tlistNUnicasts);
					}
				} catch (Exception e) {}
				
				try {
					ArrayList<FindMainVo> tlistHUnicasts = JsonAnalyticalUtils.analyFindMainListJson(jsonObject.getJSONArray("hotestUnicast"), 1);
					if(tlistHUnicasts.size() != 0){
						listHUnicasts.clear();
						listHUnicasts.addAll(tlistHUnicasts);
					}
				} catch (Exception e) {}
				
				// REQUEST_SUCCESS is sent even when every section fails to parse; the handler then
				// relies on refFindView to find out whether anything can be shown.
				vHandler.sendEmptyMessage(REQUEST_SUCCESS);
				break;
			default:
				vHandler.sendEmptyMessage(REQUEST_FAIL);
				break;
			}
		} catch (Exception e) {
			vHandler.sendEmptyMessage(REQUEST_ERROR);
		}
	}

	@Override
	public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
		// A transport failure is handled the same way as a non-zero status code.
		vHandler.sendEmptyMessage(REQUEST_FAIL);
	}
	
	/**************************************************刷新**************************************************/
	@Override
	public void onRefresh(FindRefreshLayout pullToRefreshLayout) {
		// Clearing isReLoad makes the handler show refresh toasts, not load toasts; the loading
		// panel is left as it is.
		isRef = true;
		isReLoad = false;
		request();
		// The pull indicator is closed as soon as the request is sent, before the reply arrives.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(FindRefreshLayout pullToRefreshLayout) {
		// Load-more sends no request; it only closes the indicator.
		pullToRefreshLayout.loadmoreFinish(0);
	}
	
}
