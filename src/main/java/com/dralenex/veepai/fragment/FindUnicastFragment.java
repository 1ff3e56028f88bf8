/*
 * Fetches a list of find-type categories from a remote endpoint and shows them as tappable tiles,
 * switching between a loading panel, a network-error panel and the data area. A request starts on
 * each resume, on the reload button, or on pull-to-refresh. The request callbacks post message
 * codes to a Handler, and that Handler does the panel switching and toasts. The list field keeps
 * the last non-empty result, so a failed or empty response leaves earlier tiles visible. A
 * background Runnable animates three loading dots while the loading panel is visible, and
 * isCloseThread stops it.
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

public class FindUnicastFragment extends BaseFindFragment implements RequestCallBack, FindRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = "FindUnicastFragment";
    private LinearLayout fft_data_linear; //数据视图
    private LinearLayout fft_dshow_linear; //数据显示视图
    private LinearLayout fft_network_linear; //网络异常视图
    private LinearLayout fft_loading_linear; //加载视图
    private ImageView fft_one_igview; //第一个点
    private ImageView fft_two_igview; //第二个点
    private ImageView fft_three_igview; //第三个点

    private Button fft_reload_btn; //重新加载
    private Button fft_network_btn; //设置网络

    private FindRefreshLayout fft_refresh_view; //刷新响应

    /**
     * Replaced only when a response parses to at least one item, so an empty success keeps the
     * previous entries and the tiles built from them.
     */
    private ArrayList<FindTypeVo> listFindTypeVo = new ArrayList<>(); //存放获取过来的类型列表

    /**
     * Pull-to-refresh sets isRef and the reload button sets isReLoad; joinStart and onRefresh each
     * clear the other one. A plain resume leaves both false, so the handler shows no toast for it.
     */
    private boolean isRef = false; //提示刷新是否成功
    private boolean isReLoad = false; //提示重新加载是否成功

    /**
     * Message codes used by vHandler; the values only need to differ from each other.
     */
    private final int LOAD_POINT_CHANGE = 0x01; //更改点数据通知
    private final int REQUEST_SUCCESS = 0xC8;
    private final int REQUEST_FAIL = 0xC9;
    private final int REQUEST_ERROR = 0xCA;

    /**
     * The Handler is bound to the looper of the thread that creates the fragment, and it overrides
     * dispatchMessage, so handleMessage is never reached; all view changes for results go through
     * here.
     */
    @SuppressLint("HandlerLeak")
    private Handler vHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // The dot thread increments cPointPos without bound, so it is wrapped here; for
                // example, 2 becomes 3 on the thread and is reset to 0, which highlights the first
                // dot again.
                case LOAD_POINT_CHANGE:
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
                case REQUEST_SUCCESS: //请求成功
                    // Only the success branch checks for a detached fragment before touching views
                    // and toasts.
                    if (getActivity() == null) {
                        break;
                    }
                    loadViewOp(false);
                    netWorkViewOp(false);
                    // A success with nothing cached (no items now or earlier) shows the network
                    // panel rather than an empty data area.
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
                // A failure keeps any cached tiles on screen and only toasts; with nothing cached,
                // the network panel replaces the data area.
                case REQUEST_FAIL: //请求失败
                    loadViewOp(false);
                    if (listFindTypeVo.size() != 0) {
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
                // Covers exceptions from parsing the response; handled the same way as
                // REQUEST_FAIL.
                case REQUEST_ERROR: //请求出错
                    loadViewOp(false);
                    if (listFindTypeVo.size() != 0) {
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
     * Index of the highlighted dot, 0 to 2 once wrapped; written by the loading thread and read by
     * the handler.
     */
    private int cPointPos = 0; //当前点的位置

    /**
     * Starts true so the dot loop cannot run until loadViewOp(true) clears it; loadViewOp(false)
     * and onStop set it again.
     */
    private boolean isCloseThread = true; //停止加载线程

    public FindUnicastFragment() {
    }

    /**
     * Runs while the loading panel is visible and not closed, reading view visibility from the
     * background thread; each 700 ms step advances the dot and asks the handler to redraw.
     */
    private Runnable loadThread = new Runnable() {
        @Override
        public void run() {
            while (fft_loading_linear.getVisibility() == View.VISIBLE && !isCloseThread) {
                cPointPos++;
                vHandler.sendEmptyMessage(LOAD_POINT_CHANGE);
                try {
                    Thread.sleep(700);
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Each resume re-requests; joinStart shows cached tiles at once if any exist.
        joinStart(false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the dot loop and hides the loader so no animation continues while stopped.
        isCloseThread = true;
        loadViewOp(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container) {
        // Caches the panel, button and dot references; initListeners and every *ViewOp method rely
        // on these fields being set.
        View view = inflater.inflate(R.layout.fragment_find_type, container, false);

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
                // Passing true makes the next result show a load success or failure toast.
                joinStart(true);
                break;
            case R.id.fft_network_btn:
                // Opens the system settings screen so the user can fix connectivity.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
        }
    }

    /**
     * 加入开始
     *
     * @param isReLoad
     */
    private void joinStart(boolean isReLoad) {
        // With data cached, it is shown immediately and still refreshed. Otherwise the loader
        // starts only if not already visible, which avoids launching a second dot thread.
        isRef = false;
        this.isReLoad = isReLoad;
        int count = listFindTypeVo.size();
        if (count != 0) {
            loadViewOp(false);
            netWorkViewOp(false);
            dataViewOp(true);
            refTypeView(count);
        } else {
            if (fft_loading_linear.getVisibility() != View.VISIBLE) {
                loadViewOp(true);
            }
            netWorkViewOp(false);
            dataViewOp(false);
        }
        request();
    }

    /**
     * 发送请求
     */
    private void request() {
        // The request body is built from the app language; this fragment receives the callbacks,
        // and the task runs on MainActivity.executor.
        String rJson = FindTypeVo.getFindUnicastTypes(MainActivity.getAppLanguage(mContext));
        new HttpRequest("http://api.camapp.example:8087/VPapp/user/getSubHome", rJson, HttpMethod.POST, this).executeOnExecutor(MainActivity.executor);
    }

    /**
     * 加载视图操作
     * false取消加载
     *
     * @param isShow
     */
    private void loadViewOp(boolean isShow) {
        // Showing resets the dot to 0 and starts a new thread on every call. Hiding sets the flag
        // and GONE, and either of those ends the loop.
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
     * 设置加载图片资源
     *
     * @param pos
     */
    private void setLoadImageRes(int pos) {
        // The white drawable marks the current dot; a position outside 0 to 2 changes nothing.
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


    /**
     * 网络视图操作
     *
     * @param isShow
     */
    private void netWorkViewOp(boolean isShow) {
        if (isShow) {
            fft_network_linear.setVisibility(View.VISIBLE);
        } else {
            fft_network_linear.setVisibility(View.GONE);
        }
    }

    /**
     * 数据视图处理
     * false隐藏
     *
     * @param isShow
     */
    private void dataViewOp(boolean isShow) {
        if (isShow) {
            fft_data_linear.setVisibility(View.VISIBLE);
        } else {
            fft_data_linear.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新类型视图
     *
     * @param count
     */
    private void refTypeView(int count) {
        // The first item becomes a full-width banner and the rest become rows of two. For count 4:
        // banner 0, then i=1 builds row (1,2), the inner i++ and the loop step move i to 3, and
        // row (3) has only a left tile. For count 1, only the banner is added.
        fft_dshow_linear.removeAllViews();
        fft_dshow_linear.addView(getView(false, 0, count));
        for (int i = 1; i < count; i++) {
            if (count >= i) {
                fft_dshow_linear.addView(getView(true, i, count));
                i++;
            }
        }
    }

    @Override
    public void onStart(RequestMsg rMsg) {
        LogUtils.INSTANCE.d(TAG, "开始请求类型");
    }

    @Override
    public void onSuccess(RequestMsg rMsg) {
        // statusCode 0 parses the "list" array; any other code reports failure. A missing key or
        // malformed JSON throws and becomes REQUEST_ERROR.
        try {
            String result = rMsg.getResult();
            JSONObject jsonObject = new JSONObject(result);

            int sCode = jsonObject.getInt("statusCode");
            switch (sCode) {
                case 0:
                    ArrayList<FindTypeVo> tlistFindTypeVo = JsonAnalyticalUtils.analyFindTypeListJson(jsonObject.getJSONArray("list"), 1);
                    // An empty parsed list does not clear the cached one.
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
            vHandler.sendEmptyMessage(REQUEST_ERROR);
        }
    }

    @Override
    public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
        // Transport-level failure is treated the same as a non-zero statusCode.
        vHandler.sendEmptyMessage(REQUEST_FAIL);
    }

    /**
     * 获取View
     *
     * @param isLinear
     * @param pos
     * @param count
     * @return
     */
    @SuppressLint("NewApi")
    private View getView(boolean isLinear, int pos, int count) {
        // A row is full screen width and 3/10 of it tall, split into two halves; a banner is 3/5
        // tall. With width 1080, a row is 1080x324 with 540-wide halves, and a banner is 1080x648.
        int width = ScreenUtils.getScreenWidth(getActivity());
        FindTypeVo fTypeVo;
        View view;
        LinearLayout.LayoutParams lParams;
        fTypeVo = listFindTypeVo.get(pos);
        if (isLinear) {
            lParams = new LinearLayout.LayoutParams(width, (width / 10) * 3);
            LinearLayout linearLayout = new LinearLayout(getActivity());
            view = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(lParams);
            // False for the last index when the remaining item count is odd, so that row gets a
            // single left tile.
            boolean isHave = count > pos + 1;
            width = width / 2;
            linearLayout.addView(getItemView(fTypeVo, width, true));
            if (isHave) {
                linearLayout.addView(getItemView(listFindTypeVo.get(pos + 1), width, false));
            }
        } else {
            lParams = new LinearLayout.LayoutParams(width, (width / 5) * 3);
            view = getItemView(fTypeVo);
            view.setLayoutParams(lParams);
        }

        return view;
    }

    /**
     * 获取子View
     *
     * @param fTypeVo
     * @param width
     * @param isLeft
     * @return
     */
    private View getItemView(final FindTypeVo fTypeVo, int width, boolean isLeft) {
        // Each tile is half width minus 1dp. Both tiles get a 1dp top margin and the left tile a
        // 1dp right margin, which leaves a 1dp gap. At a density of 3, a 540 half yields 537 px.
        int dip = ScreenUtils.dipConvertPx(getActivity(), 1.0F);
        View view = getItemView(fTypeVo);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width - (1 * dip), LinearLayout.LayoutParams.MATCH_PARENT);
        if (isLeft) {
            lParams.setMargins(0, dip, dip, 0);
        } else {
            lParams.setMargins(0, dip, 0, 0);
        }
        view.setLayoutParams(lParams);

        return view;
    }

    /**
     * 获取子View
     *
     * @return
     */
    private View getItemView(final FindTypeVo fTypeVo) {
        // Inflated with no parent so the caller can set its own LayoutParams. The icon loads
        // asynchronously through ImageLoader, and tapping opens the detail screen with the
        // supertype, typeid and type extras.
        View vLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_find_type, null);
        ImageView igView = (ImageView) vLayout.findViewById(R.id.ift_igview);
        ImageLoader.getInstance().displayImage(fTypeVo.fIcon, igView);
        TextView tv = (TextView) vLayout.findViewById(R.id.ift_tv);
        tv.setText(fTypeVo.fTypeName);
        vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WOtherTypeDetailActivity.class);
                intent.putExtra("supertype", fTypeVo.fType);
                intent.putExtra("typeid", fTypeVo._fTypeid);
                intent.putExtra("type", fTypeVo.fTypeName);
                startActivity(intent);
            }
        });

        return vLayout;
    }

    @Override
    public void onRefresh(FindRefreshLayout pullToRefreshLayout) {
        // The refresh indicator is finished immediately rather than on response; the outcome is
        // reported later by the handler's toast via isRef.
        isRef = true;
        isReLoad = false;
        request();
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(FindRefreshLayout pullToRefreshLayout) {
        // No paging is done; the load-more gesture is finished at once.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
