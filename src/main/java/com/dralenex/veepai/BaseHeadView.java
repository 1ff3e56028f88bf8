/*
 * Controller for the shared title bar in a BaseActivity's layout. The constructor hands the style
 * code to init, which looks up only the widgets that style uses and makes this object their click
 * listener. setTypeDiff then applies per-style colors and visibility. Clicks become empty messages
 * carrying the negative CLICK_ codes and go to the handler given to setHander, which must be set
 * before the first click. Setters touch fields that init fills only for some styles, so each
 * setter works only with a style that looked its view up.
 */
package com.dralenex.veepai;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.HeadCallBack;

/**
 * Implements HeadCallBack so each header action is a separate overridable method; each of them
 * forwards to hvHander.
 */
public class BaseHeadView implements HeadCallBack , OnClickListener {
	/** 头部选择默认样式 **/
	public final static int DEFAULT = 0;
	/** 相册页面 **/
	public final static int ALBUM = 1;
	/** 相册详情页面 **/
	public final static int ALBUM_DETAILS = 2;
	/** 摄像机热点 **/
	public final static int CAMERA_HOTSPOT = 3;
	/** 更多设置 **/
	public final static int MORE_SETTING = 4;
	/** 下一步操作 **/
	public final static int NEXT_OP = 5;
	/** 设置标题数等样式 **/
	public final static int DOUBLE_MORE = 6;
	/**返回按钮点击**/
	public final static int CLICK_GOBACK = -9100;
	/**取消按钮点击**/
	public final static int CLICK_CANCEL = -9101;
	/**全选按钮点击**/
	public final static int CLICK_SELECT_ALL = -9102;
	/**任务按钮点击**/
	public final static int CLICK_TASK = -9103;
	/**保存到本地按钮点击**/
	public final static int CLICK_PHONE = -9104;
	/**提交按钮点击**/
	public final static int CLICK_SUBMIT = -9105;
	/**更多点击**/
	public final static int CLICK_MORE = -9106;
	

	/**
	 * Views are found through this activity, so its content view must be set before the
	 * constructor runs.
	 */
	private BaseActivity activity;
	
	/** 头部选择样式**/
	private int vType = DEFAULT;
	/** 主要头部相对布局用于更改背景颜色和文字颜色 **/
	private RelativeLayout ih_head_rela;
	/** 左边视图同时也是标题左边返回视图 **/
	private LinearLayout ih_linear;
	/** 左边退出按钮视图 **/
	private ImageView ih_lback_igview;
	/** 左边取消按钮 **/
	private ImageView ih_lcancel_igview;
	
	/** 标题文本 **/
	private TextView ih_title_tv;
	/** 标题页码文本**/
	private TextView ih_title_page_tv;
	/** 标题右侧按钮 **/
	private TextView ih_rselect_tv;
	/** 提交事件按钮 **/
	private TextView ih_submit_tv;
	/** 底部线 **/
	private View ih_bline_view;
	/** 右边按钮布局用于另一头部样式 **/
	private LinearLayout ih_right_linear;
	/** 下管家按钮 **/
	private FrameLayout ih_rtask_frame;
	/**
	 * Count badge inside ih_rtask_frame, written by setTaskCount.
	 */
	private TextView ih_rtask_tv;
	/** 保存在本地手机 **/
	private ImageView ih_rphone_igview;
	/**
	 * Looked up only for MORE_SETTING and DOUBLE_MORE.
	 */
	private ImageView ih_rmore_igview;
	
	/**操作活动处理器**/
	private Handler hvHander;

	/**
	 * 头部视图
	 * @param activity 所在的页面
	 * @param vType 头部样式
	 */
	public BaseHeadView(BaseActivity activity, int vType) {
		this.activity = activity;
		this.vType = vType;
		// init runs here, so the bar's listeners are wired as soon as the object exists.
		init();
	}

	/** 初始化视图 **/
	public void init() {
		// The bottom line is the only view found for every style, unknown codes included.
		ih_bline_view = this.activity.findViewById(R.id.ih_bline_view);
		switch (vType) {
		case DEFAULT: //默认不带下拉选项 只带有返回标题
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview.setOnClickListener(this);
			break;
		case ALBUM: //相册页面
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_lcancel_igview = (ImageView) activity.findViewById(R.id.ih_lcancel_igview);
			ih_rselect_tv = (TextView) activity.findViewById(R.id.ih_rselect_tv);
			ih_rtask_frame = (FrameLayout) activity.findViewById(R.id.ih_rtask_frame);
			ih_rtask_tv = (TextView) activity.findViewById(R.id.ih_rtask_tv);
			ih_lback_igview.setOnClickListener(this);
			ih_lcancel_igview.setOnClickListener(this);
			ih_rselect_tv.setOnClickListener(this);
			ih_rtask_frame.setOnClickListener(this);
			break;
		case ALBUM_DETAILS: //相册详情
			ih_head_rela = (RelativeLayout) activity.findViewById(R.id.ih_head_rela);
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_rphone_igview = (ImageView) activity.findViewById(R.id.ih_rphone_igview);
			// The album-detail style hides the divider below the bar.
			ih_bline_view.setVisibility(View.GONE);
			ih_lback_igview.setOnClickListener(this);
			ih_rphone_igview.setOnClickListener(this);
			break;
		case CAMERA_HOTSPOT: //摄像机热点
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_submit_tv = (TextView) activity.findViewById(R.id.ih_submit_tv);
			ih_lback_igview.setOnClickListener(this);
			ih_submit_tv.setOnClickListener(this);
			break;
		case MORE_SETTING: //更多设置
			ih_head_rela = (RelativeLayout) activity.findViewById(R.id.ih_head_rela);
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_rmore_igview = (ImageView) activity.findViewById(R.id.ih_rmore_igview);
			ih_lback_igview.setOnClickListener(this);
			ih_rmore_igview.setOnClickListener(this);
			break;
		case NEXT_OP: //下一步操作
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_submit_tv = (TextView) activity.findViewById(R.id.ih_submit_tv);
			ih_lback_igview.setOnClickListener(this);
			ih_submit_tv.setOnClickListener(this);
			break;
		case DOUBLE_MORE: //更多设置
			ih_head_rela = (RelativeLayout) activity.findViewById(R.id.ih_head_rela);
			ih_title_tv = (TextView) activity.findViewById(R.id.ih_title_tv);
			ih_title_page_tv = (TextView) activity.findViewById(R.id.ih_title_page_tv);
			ih_lback_igview = (ImageView) activity.findViewById(R.id.ih_lback_igview);
			ih_rmore_igview = (ImageView) activity.findViewById(R.id.ih_rmore_igview);
			ih_lback_igview.setOnClickListener(this);
			ih_rmore_igview.setOnClickListener(this);
			break;
		// An unknown style leaves every other view field null, so only getBottomLine is usable.
		default:
			break;
		}
	}
	
	/**
	 * 设置类型不同
	 */
	public void setTypeDiff(){
		// init does not call this; the caller runs it after construction. DEFAULT and ALBUM keep
		// the layout's own look.
		switch (vType) {
		case DEFAULT: //默认
			break;
		case ALBUM: //相册页面
			break;
		case ALBUM_DETAILS: //相册详情
			ih_head_rela.setBackgroundResource(R.color.bg_33);
			ih_title_tv.setTextColor(Color.WHITE);
			ih_lback_igview.setImageResource(R.drawable.ic_back_wy_selector);
			break;
		case CAMERA_HOTSPOT: //摄像机热点
			// The submit button is made visible here, not in init.
			ih_submit_tv.setVisibility(View.VISIBLE);
			break;
		case MORE_SETTING: //更多设置
			ih_head_rela.setBackgroundResource(R.color.bg_08);
			ih_title_tv.setTextColor(Color.WHITE);
			ih_rmore_igview.setVisibility(View.VISIBLE);
			ih_lback_igview.setImageResource(R.drawable.ic_back_wy_selector);
			break;
		case NEXT_OP: //下一步操作
			ih_submit_tv.setVisibility(View.VISIBLE);
			break;
		case DOUBLE_MORE: //更多设置
			ih_head_rela.setBackgroundResource(R.color.bg_08);
			ih_title_tv.setTextColor(Color.WHITE);
			ih_rmore_igview.setVisibility(View.VISIBLE);
			ih_lback_igview.setImageResource(R.drawable.ic_back_wy_selector);
			ih_title_page_tv.setVisibility(View.VISIBLE);
			ih_title_page_tv.setTextColor(Color.WHITE);
			break;
		}
	}

	/** 设置标题 **/
	public void setTitle(String title) {
		// Each listed style sets the same view; an unknown style makes this a no-op.
		switch (vType) {
		case DEFAULT: //默认
			ih_title_tv.setText(title);
			break;
		case ALBUM: //相册页面
			ih_title_tv.setText(title);
			break;
		case ALBUM_DETAILS: //相册详情
			ih_title_tv.setText(title);
			break;
		case CAMERA_HOTSPOT: //摄像机热点
			ih_title_tv.setText(title);
			break;
		case MORE_SETTING: //更多设置
			ih_title_tv.setText(title);
			break;
		case NEXT_OP: //下一步操作
			ih_title_tv.setText(title);
			break;
		case DOUBLE_MORE: //更多设置
			ih_title_tv.setText(title);
			break;
		}
	}
	
	/** 标题 **/
	public void setTitle(String m, CharSequence str2) {
		// Only DOUBLE_MORE has the page text view; other styles ignore the call.
		switch (vType) {
		case DOUBLE_MORE:
			ih_title_tv.setText(m);
			ih_title_page_tv.setText(str2);
			break;
		}
	}
	
	/** 标题 **/
	public void setTitle(CharSequence str2) {
		// Changes only the page text and leaves the main title as it is.
		switch (vType) {
		case DOUBLE_MORE:
			ih_title_page_tv.setText(str2);
			break;
		}
	}
	
	/** 获取底部线 **/
	public View getBottomLine(){
		return ih_bline_view;
	}
	
	/** 设置提交按钮名称 **/
	public void setSubmitTitle(String title){
		// ih_submit_tv is found only for CAMERA_HOTSPOT and NEXT_OP, so the three submit setters
		// need one of those styles.
		ih_submit_tv.setText(title);
	}
	
	/** 设置提交按钮文字颜色 **/
	public void setSubmitTextColor(int color){
		ih_submit_tv.setTextColor(color);
	}
	
	/** 设置提交按钮是否启用 **/
	public void setSubmitTextEnable(boolean blean){
		ih_submit_tv.setEnabled(blean);
	}

	/**
	 * 设置返回按钮的显示状态
	 * @param isDisplay ---- true - 显示 ; false - 不显示
	 */
	public void setBackState(boolean isDisplay){
		// The back image is found for every listed style.
		if(isDisplay){
			ih_lback_igview.setVisibility(View.VISIBLE);
		}else{
			ih_lback_igview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置手机按钮的显示状态
	 * @param isDisplay ---- true - 显示 ; false - 不显示
	 */
	public void setPhoneState(boolean isDisplay){
		if(isDisplay){
			// Only ALBUM_DETAILS looks this view up.
			ih_rphone_igview.setVisibility(View.VISIBLE);
		}else{
			ih_rphone_igview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置任务按钮的显示状态
	 * @param isDisplay ---- true - 显示 ; false - 不显示
	 */
	public void setTaskState(boolean isDisplay){
		if(isDisplay){
			// This and the following task and select methods use views that only the ALBUM style
			// looks up.
			ih_rtask_frame.setVisibility(View.VISIBLE);
		}else{
			ih_rtask_frame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置任务管家数量是否显示
	 * @param isDisplay
	 */
	public void setTaskCountState(boolean isDisplay){
		if(isDisplay){
			ih_rtask_tv.setVisibility(View.VISIBLE);
		}else{
			ih_rtask_tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置任务管家的数量
	 * @param tCount ---- 数量 - [大于6或不大于0则显示空]
	 */
	public void setTaskCount(int tCount){
		// The badge shows 1 to 6: for example, 3 shows "3", while 7 or 0 shows an empty badge.
		if (tCount > 6 || tCount <= 0) {
			ih_rtask_tv.setText("");
		} else {
			ih_rtask_tv.setText(tCount+"");
		}
	}
	
	/**
	 * 设置全选状态
	 * @param isSelectAll ---- true - 显示取消全选 ; false - 显示全选
	 */
	public void setSelectAllState(boolean isSelectAll){
		if (isSelectAll) {
			ih_rselect_tv.setText(R.string.cancel_select_all);
		} else {
			ih_rselect_tv.setText(R.string.select_all);
		}
	}
	
	/**
	 * 设置编辑状态
	 * @param isEdit ---- true - 编辑状态 ; false - 非编辑状态
	 */
	public void setEditState(boolean isEdit){
		// Edit mode swaps back for cancel, shows the select-all text and hides the task button.
		if (isEdit) {
			ih_rselect_tv.setVisibility(View.VISIBLE);
			ih_lback_igview.setVisibility(View.GONE);
			ih_lcancel_igview.setVisibility(View.VISIBLE);
			ih_rtask_frame.setVisibility(View.GONE);
		}else{
			// Leaving edit mode resets the label to select-all; the task frame keeps its current
			// visibility, staying hidden until setTaskState(true).
			ih_rselect_tv.setVisibility(View.GONE);
			ih_lback_igview.setVisibility(View.VISIBLE);
			ih_lcancel_igview.setVisibility(View.GONE);
			ih_rselect_tv.setText(R.string.select_all);
		}
	}
	
	/**设置操作句柄**/
	public void setHander(Handler hvHander){
		// Every click callback sends to this handler, so it must be set before the bar can be
		// clicked.
		this.hvHander = hvHander;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so one listener serves every style.
		switch (v.getId()) {
		case R.id.ih_lback_igview: //返回按钮
			onGoback();
			break;
		case R.id.ih_lcancel_igview: //取消按钮
			onCancel();
			break;
		case R.id.ih_submit_tv: //提交按钮
			onSubmit();
			break;
		case R.id.ih_rselect_tv: //全选按钮
			onSelectAll();
			break;
		case R.id.ih_rtask_frame: //任务按钮
			onClickTask();
			break;
		case R.id.ih_rphone_igview: //保存到本地按钮
			onSaveLocal();
			break;
		case R.id.ih_rmore_igview: //更多按钮
			onMore();
			break;
		}
	}

	/**返回**/
	@Override
	public void onGoback() {
		// The handler receives msg.what == CLICK_GOBACK (-9100); the seven actions use -9100 to
		// -9106, one code each.
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_GOBACK);
	}
	
	/**取消**/
	@Override
	public void onCancel() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_CANCEL);
	}

	/**全选**/
	@Override
	public void onSelectAll() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_SELECT_ALL);
	}
	
	/**点击任务**/
	@Override
	public void onClickTask() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_TASK);
	}
	
	/**保存到本地**/
	@Override
	public void onSaveLocal() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_PHONE);
	}
	
	/**提交**/
	@Override
	public void onSubmit() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_SUBMIT);
	}
	
	/**更多**/
	@Override
	public void onMore() {
		hvHander.sendEmptyMessage(BaseHeadView.CLICK_MORE);
	}
	
	
}
