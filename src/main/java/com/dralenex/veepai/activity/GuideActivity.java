/*
 * Shows a three-page intro pager with a row of dots and an indicator dot that slides between them
 * as the pages scroll. initValues inflates the pages and adds three fixed dots. A one-shot layout
 * listener then measures the spacing between the first two dots, which onPageScrolled uses to
 * place the indicator. The start button appears only on the last page; tapping it stores the app
 * version code under "loadGuide", opens MainActivity and closes this screen.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.adapter.GuideAdapter;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;

/** 引导页Activity **/
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager ag_viewpager;// viewpager
	private LinearLayout ag_point_linear;// 小圆点的根布局的LinearLayout控件
	private ImageView ag_point_igview;// 小圆点的ImageView控件
	private Button ag_start_btn;// 开始体验按钮
	private Context mContext;
	private int	mPointSpace;// 两点之间的距路
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mContext=this;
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

	/** onClick **/
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ag_start_btn://引导点击确定按钮
				int verCode=AppUtils.getVerCode(mContext);
				SharePreferencesUtils.setInt(mContext,"loadGuide", verCode);
				mContext.startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, MainActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	/** init **/
	public void initViews() {
		ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);
		ag_point_linear = (LinearLayout) findViewById(R.id.ag_point_linear);
		ag_point_igview = (ImageView) findViewById(R.id.ag_point_igview);
		ag_start_btn = (Button) findViewById(R.id.ag_start_btn);
	}

	public void initValues() {
		ag_point_linear.removeAllViews();
		View[] v=new View[]{
				LayoutInflater.from(mContext).inflate(R.layout.item_guide_1,null),
				LayoutInflater.from(mContext).inflate(R.layout.item_guide_2,null),
				LayoutInflater.from(mContext).inflate(R.layout.item_guide_3,null)};
		// Three dots, one per page. Every dot after the first gets a 20px left margin, which sets
		// the spacing measured later in onGlobalLayout.
		for (int i = 0; i < 3; i++) {//初始化小圆点
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0,0,0,34);
			if(i!=0){
				params.leftMargin=20;
			}
			ag_point_linear.addView(point, params);
		}
		ag_viewpager.setAdapter(new GuideAdapter(v));
	}

	public void initListener() {
		ag_point_igview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Spacing is read only after layout, once the dots have positions, and the
				// listener then removes itself so it runs once. Until then mPointSpace is 0 and
				// the indicator stays at the left.
				mPointSpace = ag_point_linear.getChildAt(1).getLeft() - ag_point_linear.getChildAt(0).getLeft();
				ag_point_igview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		ag_start_btn.setOnClickListener(this);
		ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 2 is the last of the three pages.
				ag_start_btn.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Offset is spacing times (page plus scroll fraction), rounded to the nearest
				// pixel by adding 0.5 before the int cast. With a 40px spacing, page 1 scrolled
				// halfway gives 40×0.5 + 40×1 + 0.5 = 60.5, which becomes 60.
				int marginLeft = (int) (mPointSpace * positionOffset + mPointSpace * position + 0.5f);
				// 1.获取移动小圆点的布局参数
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ag_point_igview.getLayoutParams();
				params.leftMargin = marginLeft;
				// 2.给图片移动位置
				ag_point_igview.setLayoutParams(params);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
