/*
 * Shows the user's own page (login state, nickname, id, gender icon and avatar), opens profile,
 * login, dynamic, collection or settings screens on tap, and runs an app-sharing flow. Each
 * onStart calls resetUserData, which fills the header from ProObjectUtils.INSTANCE.userVo and
 * either shows a cached avatar file or starts a background download whose success makes vHandler
 * redraw the header. Sharing goes from the share row through ShareDialog and ssCallBack into
 * shareEnclosure. Results from iShareCallBack, qqShareListener and onActivityResult all end in
 * checkShareDialog, which posts a -903 message so vHandler can show the outcome toast.
 */
package com.dralenex.veepai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.ShareSwitchCallBack;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WCollectionActivity;
import com.dralenex.veepai.activity.WDynamicActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.activity.WPrivateInfoActivity;
import com.dralenex.veepai.activity.WSettingActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.share.AccountValidateUtils;
import com.dralenex.veepai.share.IShareCallBack;
import com.dralenex.veepai.share.ShareConstant;
import com.dralenex.veepai.share.ShareMsgVo;
import com.dralenex.veepai.share.ShareResult;
import com.dralenex.veepai.share.ShareSingleton;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.utils.res.ImageLoadDownUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;
import com.dralenex.veepai.widgets.ShareDialog;

import java.io.File;

import vstc2.camera.CameraService;

@SuppressLint("ValidFragment")
public class WoFragment extends BaseFragment implements android.view.View.OnClickListener,TaskObCallBack {

	private static final String TAG = "WoFragment";

	private LinearLayout mLlSetting, mLlDynamic, mLlCollection;

	private CircleImageView mCivLogin;
	
	private TextView mTvNickname;

	private TextView mTvVnum;

	private ImageView mIvBackground;

	private TextView mTvVnumHint;
	
	private ImageView fw_iv_sex;//性别
	/**
	 * Created in onCreateView. It is shown after a share starts on platform 50003, 50006 or 50008,
	 * and dismissed by checkShareDialog when any share result arrives.
	 */
	protected AppLoadingDialog aLDialog;//进度对话框
	private LinearLayout fw_share;
	public WoFragment() {
		super();
	}

	public WoFragment(String TAG, int fLayoutId) {
		super(TAG, fLayoutId);
	}

	public WoFragment(String TAG, int fLayoutId, boolean isWifiListen) {
		super(TAG, fLayoutId, isWifiListen);
	}

	// 用户头像下载成功
	private final int DOWN_HEAD_SUC = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// shareEnclosure uses aLDialog without a null check, so the view must be created before
		// any share is started.
		aLDialog = new AppLoadingDialog(mContext);
		
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();

		// 初始化个人信息
		resetUserData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 注册任务统计接口
		CameraService.setTaskObCallBack(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		CameraService.isCallBack = false;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void initViews(View view) {

		mLlSetting = (LinearLayout) view.findViewById(R.id.wo_setting);
		mLlDynamic = (LinearLayout) view.findViewById(R.id.wo_dynamic);
		mLlCollection = (LinearLayout) view.findViewById(R.id.wo_collection);

		mCivLogin = (CircleImageView) view.findViewById(R.id.login_photo);

		mTvVnumHint = (TextView) view.findViewById(R.id.vnum_hint);

		mTvNickname = (TextView) view.findViewById(R.id.nologin_to_nickname);

		mTvVnum = (TextView) view.findViewById(R.id.presslogin_to_vnum);

		mIvBackground = (ImageView) view.findViewById(R.id.wo_background);
		fw_iv_sex=(ImageView) view.findViewById(R.id.fw_iv_sex);
		fw_share=(LinearLayout) view.findViewById(R.id.fw_share);
	}

	@Override
	public void initValues() {
		shareDialog=new ShareDialog(mContext);
		ssCallBack=new ShareSwitchCallBack() {
		@Override
			public void shareCallBack(int sPlatform) {
				shareDialog.cancelDialog();
				String sImageUrl="http://share-assets.example/logo.png";//分享缩略图在线路径
				String sText=getString(R.string.share_app_stext,"\r\n");
				String sTitle= getString(R.string.share_app_stitle,"\r\n");
				String sTitleUrl="http://a.app.qq.com/o/simple.jsp?pkgname=com.dralenex.veepai";//分享跳转根据情况而定，例如：企业网站
				String sImagePath=ProUtils.getAppIconAngel(mContext);//APP缩略图本地路径
				// Platform codes map to a share mode. 50001 and 50002 give 30004, 50003 to 50006
				// give 30002, and every other code keeps 30001. For example, 50004 gives 30002.
				int shareMode=30001;
				switch (sPlatform) {
				case 50001:
				case 50002:
					shareMode=30004;
					break;
				case 50003:
				case 50004:
				case 50005:
				case 50006:
					shareMode=30002;
					break;
				default:
					break;
				}
				// Platform 50000 is turned away inside shareEnclosure with -200 before any logout
				// or message building.
				shareEnclosure(sImagePath,sImageUrl,sText,sTitle,sTitleUrl,shareMode,sPlatform);//分享步骤一，点击
			}
		};
	}

	@Override
	public void initListeners() {
		mLlSetting.setOnClickListener(this);
		mCivLogin.setOnClickListener(this);
		mLlDynamic.setOnClickListener(this);
		mLlCollection.setOnClickListener(this);
		fw_share.setOnClickListener(this);
	}

	@Override
	public void onTaskCountChange(int tState, int tCount) {

		MainActivity.mQuickCall.setTaskCount(tCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_photo: {

			Intent intent;
			// Login is judged by ProObjectUtils alone: a logged-in user goes to the profile screen
			// and anyone else goes to the login screen.
			if (ProObjectUtils.INSTANCE.isUserVo()) {// 打开个人信息界面
				intent = new Intent(mContext, WPrivateInfoActivity.class);
			} else {// 打开登录界面
				intent = new Intent(mContext, WLoginActivity.class);
			}
			this.startActivity(intent);
			break;
		}
		case R.id.wo_dynamic:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(mContext, WDynamicActivity.class);
				startActivity(intent);
			} else {// 提示用户先登陆
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.wo_collection:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(mContext, WCollectionActivity.class);
				startActivity(intent);
			} else {// 提示用户先登陆
				ToastUtils.showToast(mContext, getString(R.string.nologin_hint));
			}
			break;
		case R.id.wo_setting: {

			Intent intent = new Intent(mContext, WSettingActivity.class);
			mContext.startActivity(intent);
			break;
		}
		case R.id.fw_share:
			shareDialog.showDialog(ssCallBack, false);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void resetUserData() {
		
		shareDialog.cancelDialog();
		
		UserVo uVo = ProObjectUtils.INSTANCE.userVo;
		// The logged-in state depends only on userVo being non-null. The same flag later decides
		// whether a personal avatar is looked up.
		boolean isLogin = (uVo != null);

		if (isLogin) {// 已经登陆
			mTvVnumHint.setVisibility(View.VISIBLE);
			mTvNickname.setText(uVo.getNickname(getString(R.string.nickname)));
			mTvVnum.setText(uVo.getVpaiId(getString(R.string.not_setting)));
			fw_iv_sex.setVisibility(View.VISIBLE);
			// Gender 0 shows the male icon, and any other value shows the female icon.
			if (ProObjectUtils.INSTANCE.userVo.getGender()==0) {
				fw_iv_sex.setImageResource(R.drawable.ic_male_bigger);
			}else {
				fw_iv_sex.setImageResource(R.drawable.ic_female_bigger);
			}
		} else {// 未登录
			mTvVnumHint.setVisibility(View.GONE);
			fw_iv_sex.setVisibility(View.GONE);
			mTvNickname.setText(R.string.not_login);
			mTvVnum.setText(R.string.point_to_login);
			
			mIvBackground.setBackgroundResource(R.drawable.bg_wo);
			
			String headPath=getString(R.drawable.ic_df_uhead);
			Bitmap headBitmap=BitmapFactory.decodeFile(headPath);
			
			mCivLogin.setImageBitmap(headBitmap);
			
		}

		try {
			
			Resources res=getResources();
			boolean isDfRes=true;
			Bitmap bitmap=null;
			
			// 通过本地文件显示
			if (isLogin&&!uVo.isDfUserHeadUrl()) {
				String uHeadUrl = uVo.getUserHeadUrl();
				
				String uHeadCache=uVo.getUserHeadCache(uHeadUrl);//头像缓存
				// A null cache name skips both the file check and the download, so the default
				// avatar is shown.
				if (uHeadCache!=null) {
					File uHeadFile = new File(ProConstants.UHEAD_PATH+uHeadCache);
					if (uHeadFile.exists()) {// 存在，重新绘制头像
						isDfRes=false;
						bitmap=BitmapFactory.decodeFile(uHeadFile.toString());
						mCivLogin.setImageBitmap(bitmap);
						
						Drawable drawable=Drawable.createFromPath(uHeadFile.getAbsolutePath());
						mIvBackground.setImageDrawable(drawable);
					} else {// 在本地Cache文件中不存在，进行下载
						FileUtils.createFile(ProConstants.UHEAD_PATH);
						// isDfRes stays true here, so the default avatar shows while the download
						// runs. On success, vHandler reruns this method, which then finds the
						// file.
						downImage(uHeadUrl, uHeadFile);
					}
				}
			}
			
			// Drawing the default case last also overwrites the logged-out branch's avatar with
			// the decoded ic_df_uhead resource.
			if (isDfRes) {
				bitmap=BitmapFactory.decodeResource(res,R.drawable.ic_df_uhead);
				mCivLogin.setImageBitmap(bitmap);
				mIvBackground.setTag(null);
				mIvBackground.setImageResource(R.drawable.bg_wo);
			}
			
		} catch (Exception e) {
			// Any exception, such as a failed decode, is only logged. The header keeps whatever
			// was set before the failure.
			LogUtils.INSTANCE.d(TAG, e, "resetUserData - Error");
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 *            下载地址
	 * @param file
	 *            保存文件
	 */
	public void downImage(final String url, final File file) {

		LogUtils.INSTANCE.d(TAG, "下载地址：" + url, new Object[0]);
		LogUtils.INSTANCE.d(TAG, "保存地址：" + file.getAbsolutePath(), new Object[0]);

		// Each call starts its own thread, so every onStart that finds no cached file starts a new
		// download. Only success is reported; a failure leaves the default avatar until the next
		// start.
		new Thread() {
			@Override
			public void run() {

				boolean isResult = ImageLoadDownUtils.downloadImgByUrl(url, file);
				LogUtils.INSTANCE.d(TAG, "下载结果：" + isResult, new Object[0]);
				if (isResult) {
					vHandler.sendEmptyMessage(DOWN_HEAD_SUC);
				}
			}
		}.start();
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment. Download and share results are both routed through it before any
	 * view or toast is touched.
	 */
	Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_HEAD_SUC://重新加载数据
				// The reload finds the cached file that now exists and shows it instead of
				// starting another download; a fragment no longer attached shows it at its next onStart.
				if (isAdded()) {
					resetUserData();
				}
				break;
			case -903://分享结果
				int opType=msg.arg1;
				// Only -901 and -900 produce a toast. The -902 code from a cancelled share reaches
				// this switch and shows nothing.
				switch (opType) {
				case -901://分享失败
					ToastUtils.showToast(mContext, R.string.share_fail_hint);
					break;
				case -900://分享成功
					ToastUtils.showToast(mContext, R.string.share_suc_hint);
					break;
				}
				break;
			}
		}
	};
	
	private IShareCallBack iShareCallBack=new IShareCallBack() { //第三步，点击分享结果
		@Override
		public void onError(int sPlatform, String eData,ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			// 510000 is the id qqShareListener passes for both QQ-friend and QQ-space results, so
			// the two cannot be told apart here.
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享异常：QQ、QQ空间  , eData: "+eData, new Object[0]);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享异常,平台: "+sPlatform+" , eData: "+eData, new Object[0]);
				break;
			}
			checkShareDialog(sPlatform,-901,false);
		}
		@Override
		public void onCancel(int sPlatform) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享取消：QQ、QQ空间", new Object[0]);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享取消,平台: "+sPlatform, new Object[0]);
				break;
			}
			checkShareDialog(sPlatform,-902,false);
		}
		@Override
		public void onComplete(int sPlatform, ShareMsgVo sMsgVo) {
			switch (sPlatform) {
			case 510000:
				LogUtils.INSTANCE.e(TAG, "分享成功：QQ、QQ空间", new Object[0]);
				break;
			default:
				LogUtils.INSTANCE.e(TAG, "分享成功,平台: "+sPlatform, new Object[0]);
				break;
			}
			checkShareDialog(sPlatform,-900,false);
		}
	};
	
	// QQ好友与QQ空间共用的回调平台标识
	private IUiListener qqShareListener = new IUiListener() {//第三步，回调分享
		@Override
		public void onCancel() {
			iShareCallBack.onCancel(510000);
		}
		@Override
		public void onComplete(Object response) {
			iShareCallBack.onComplete(510000,null);
		}
		@Override
		public void onError(UiError e) {
			// The Tencent UiError keeps only its message, and ShareConstant.CHECK_QQSHARE_TASK is
			// passed in the ShareMsgVo slot.
			iShareCallBack.onError(510000,e.errorMessage,ShareConstant.CHECK_QQSHARE_TASK);
		}
	};
	
	private ShareDialog shareDialog;
	private ShareSwitchCallBack ssCallBack;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The Tencent result is handled only when an SDK instance already exists and the request
		// code is one of the two QQ codes. handleResultData runs only for resultCode -1
		// (Activity.RESULT_OK), and super is called in every case.
		if (AccountValidateUtils.INSTANCE.mTencent != null){
			// QQ好友 / QQ空间分享的请求码
			if (requestCode==10104||requestCode==10103) {
				Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
				if(resultCode == -1){
					Tencent.handleResultData(data, qqShareListener);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Dismisses the progress dialog first, then posts opType in arg1 so vHandler picks the toast.
	 * sPlatform and isShareToVpai do not affect what is posted.
	 */
	private void checkShareDialog(int sPlatform,int opType,boolean isShareToVpai){
		if (aLDialog!=null) {
			aLDialog.cancelDialog();
		}
		Message msg=new Message();
		msg.what=-903;
		msg.arg1=opType;
		vHandler.sendMessage(msg);
	}
	private int shareEnclosure(String sImagePath,String sImageUrl,String sText,String sTitle,String sTitleUrl,int sMode,int platform){

		int result;
		
		// Returns before any side effect, so platform 50000 neither logs out nor shares.
		if (platform==50000) {//该平台暂不支持
			return -200;
		}
		// The third-party login for the chosen platform is cleared before every share attempt.
		ShareSingleton.INSTANCE.logout(mContext,platform);//退出第三方登录

		ShareMsgVo sMsgVo=new ShareMsgVo();
		sMsgVo.sImagePath=sImagePath;//APP缩略图本地路径
		sMsgVo.sImageUrl=sImageUrl;//分享缩略图在线路径
		sMsgVo.sText=sText;
		sMsgVo.sPlatform=platform;//分享平台（微信、QQ好友等）
		sMsgVo.sTitle=sTitle;
		sMsgVo.sTitleUrl=sTitleUrl;//分享跳转根据情况而定，例如：企业网站
		sMsgVo.sMode=sMode;
		// The WeChat share style is fixed at 55002 whatever platform is chosen.
		sMsgVo.weChatATShareType=55002;//微信分享样式
		
		boolean isTencentShare=true;//腾讯QQ分享
		boolean isQQShare=false;//是否QQ好友分享
		
		// isTencentShare is true only for 50004 and 50005. isQQShare then chooses shareToQQ
		// (50004) or shareToQzone (50005); every other platform is left entirely to executeShare.
		switch (platform) {
		case 50004://QQ好友
			isQQShare=true;
			break;
		case 50005://QQ空间
			isQQShare=false;
			break;
		default:
			isTencentShare=false;
			break;
		}
		
		ShareResult sResultVo=ShareSingleton.INSTANCE.executeShare(mContext, sMsgVo,iShareCallBack);//第二步，启动分享
		ShareSingleton.INSTANCE.printShareLog(TAG,sMsgVo, sResultVo.sResult, sMode, platform);
		
		// Only result 200 counts as started. Any other code is returned unchanged, with the
		// progress dialog untouched. For 50003, 50006 and 50008, the dialog stays up until a
		// callback reaches checkShareDialog.
		if (sResultVo.sResult==200) {
			switch (platform) {
			case 50003:
			case 50006:
			case 50008:
				aLDialog.showDialog();
				break;
			default :
				aLDialog.cancelDialog();
				break;
			}
			// The QQ path also needs a non-null sBundle from executeShare. Its outcome comes back
			// through qqShareListener, directly or by way of onActivityResult.
			if (sResultVo.sBundle!=null&&isTencentShare) {//处理腾讯分享
				if (isQQShare) {//QQ好友分享
					AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQQ(this.getActivity(), sResultVo.sBundle,qqShareListener);
				} else {//QQ空间
					AccountValidateUtils.INSTANCE.getTencent(mContext).shareToQzone(this.getActivity(), sResultVo.sBundle,qqShareListener);
				}
			}
		}
		result=sResultVo.sResult;
		return result;
	}
}
