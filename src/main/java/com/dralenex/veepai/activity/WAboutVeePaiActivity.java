/*
 * Shows the installed version name and, when the new-version row is tapped, posts a version query
 * to the server and offers an upgrade. HttpRequest reports back through onSuccess or onFailure,
 * which turn the reply into a message for vHandler tagged with the request's id. vHandler drops
 * replies whose id no longer matches requestTime. On a newer version code the user confirms a
 * dialog, vHandler downloads the package with xUtils HttpUtils into ProConstants.VEEPAI_PATH while
 * updating apDialog, and then hands the file to the system installer. aVersionVo is the state
 * shared between the callback and the handler.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.vo.AppVersionVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.AppProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;

import org.json.JSONObject;

/****************
 * 
 * 描述:关于VeePai
 */
public class WAboutVeePaiActivity extends BaseActivity implements View.OnClickListener,RequestCallBack {

	private final String TAG="WAboutVeePaiActivity";
	private Context mContext;
	private RelativeLayout awav_nversion_rela;
	private TextView awav_nversion_tv,awav_cversion_tv;
	private ImageView awav_nversion_igview;
	private AppProgressDialog apDialog;

	//请求时间标记,请求网络所用
	private int requestTime=0;

	/**
	 * Message codes for vHandler: 200-202 carry the request id in arg1 and are checked against
	 * requestTime, while 203-205 drive the download and install steps.
	 */
	private final int REQUEST_SUCCESS=200;
	private final int REQUEST_FAIL=201;
	private final int REQUEST_ERROR=202;
	private final int DOWNLOAD_START=203;
	private final int DOWNLOAD_SUCCESS=204;
	private final int DOWNLOAD_FAIL=205;


	/**
	 * Holds the parsed server version; onSuccess sets it just before posting REQUEST_SUCCESS, and
	 * vHandler reads it while handling that message.
	 */
	private AppVersionVo aVersionVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waboutveepai);
		mContext=this;
		bHeadView=new BaseHeadView(this, 0);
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awav_nversion_rela:
			aLDialog.showDialog();
			// The current time, truncated to int, becomes the id of this request; a later tap
			// replaces it, so replies to earlier requests no longer match in vHandler and are
			// ignored.
			requestTime=(int) System.currentTimeMillis();
			ToastUtils.showToast(mContext, R.string.checking_version);
			// Posts the JSON from AppVersionVo.getVersionJson on MainActivity's shared executor;
			// the reply arrives in onSuccess or onFailure below.
			HttpRequest rUtils=new HttpRequest(requestTime, "http://api.camera-app.example:8087/VPapp/show/version", AppVersionVo.getVersionJson(), HttpMethod.POST, this);
			rUtils.executeOnExecutor(MainActivity.executor);
			break;
		}
	}
	/**
	 * 描述:初始化相应控件
	 */
	public void initViews() {
		awav_cversion_tv=(TextView) findViewById(R.id.awav_cversion_tv);
		awav_nversion_rela=(RelativeLayout) findViewById(R.id.awav_nversion_rela);
		awav_nversion_igview=(ImageView) findViewById(R.id.awav_nversion_igview);
		awav_nversion_tv=(TextView) findViewById(R.id.awav_nversion_tv);
	}
	/**
	 * 描述:初始化相应变量
	 */
	public void initValues() {
		bHeadView.setTitle(getString(R.string.about_veepai));
		aLDialog=new AppLoadingDialog(mContext);
		// The header is given vHandler, so its messages land in the same switch as the network
		// results.
		bHeadView.setHander(vHandler);

		apDialog=new AppProgressDialog(mContext);
		apDialog.setText(getString(R.string.downloading));
		awav_cversion_tv.setText(AppUtils.getVerName(mContext));
		
		requestTime=(int) System.currentTimeMillis();
	}
	/**
	 * 描述:初始化监听
	 */
	public void initListener() {
		awav_nversion_rela.setOnClickListener(this);
	}
	private Handler vHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				int rId=msg.arg1;
				// A reply whose id is not the latest requestTime is dropped and leaves the loading
				// dialog as it is.
				if(rId==requestTime){
					aLDialog.cancelDialog();
					int currentVer=AppUtils.getVerCode(mContext);
					int newVer=aVersionVo.version_code;
					// Compares integer version codes, not names: for example, server 12 against
					// installed 10 shows the indicator and the upgrade dialog, 10 against 10
					// reports up to date, and 9 against 10 reports the version info as wrong.
					if(newVer>currentVer){
						//服务器版本较高
						awav_nversion_igview.setVisibility(View.VISIBLE);
						awav_nversion_tv.setVisibility(View.VISIBLE);
						final String downPath=aVersionVo.down_path;
						// The file name embeds the server's version name, so name 2.1 gives
						// com.dralenex.veepai_2.1.apk, and each version gets its own file under
						// VEEPAI_PATH.
						final String downFileName="com.dralenex.veepai_"+aVersionVo.name+".apk";
						DialogUtils.showDialogAppUpgrade(mContext, new DialogCallBack() {
							@Override
							public void onSureClick() {
								// Path and name travel in the message Bundle because the download
								// step runs later in the handler, not inside this dialog callback.
								Bundle data=new Bundle();
								data.putString("downPath", downPath);
								data.putString("downFileName", downFileName);
								Message verMsg=new Message();
								verMsg.what=DOWNLOAD_START;
								verMsg.setData(data);
								vHandler.sendMessage(verMsg);
							}
							@Override
							public void onCancelClick() {}
						} , getString(R.string.veepai_update_hint,aVersionVo.name,"\r\n"));

					}else if(newVer==currentVer){
						ToastUtils.showToast(mContext, R.string.version_newest);
					}else if(newVer<currentVer){
						ToastUtils.showToast(mContext, R.string.current_vermsg_error);
					}
				}
				break;
			case REQUEST_FAIL:
				rId=msg.arg1;
				if(rId==requestTime){
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext, R.string.get_vermsg_fail);
				}
				break;
			case REQUEST_ERROR:
				rId=msg.arg1;
				if(rId==requestTime){
					aLDialog.cancelDialog();
					ToastUtils.showToast(mContext, R.string.analysis_vermsg_error);
				}
				break;
			case DOWNLOAD_START:
				try {
					Bundle data = msg.getData();
					String downPath = data.getString("downPath");
					String downFileName = data.getString("downFileName");
					File file = ProUtils.getHandlerFile(ProConstants.VEEPAI_PATH, downFileName);
					// With null size and md5 the check cannot pass, so any existing file is
					// deleted and the package is downloaded again.
					if (isCheckInstallPack(file, null, null)) {
						installApp(file.getAbsolutePath());
					} else {
						// 删除历史安装文件
						if (file.exists()) {
							file.delete();
						}
						apDialog.clear();
						apDialog.showDialog();
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.download(downPath,file.getAbsolutePath(), new com.lidroid.xutils.http.callback.RequestCallBack<File>() {

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										Message downMsg = new Message();
										// Reuses the same Bundle so DOWNLOAD_SUCCESS can rebuild
										// the file path from downFileName.
										downMsg.setData(data);
										downMsg.what = DOWNLOAD_SUCCESS;
										vHandler.sendMessage(downMsg);
									}

									@Override
									public void onLoading(long total,long current, boolean isUploading) {
										if (apDialog.isShowing()) {
											double cT=current;
											double tT=total;
											// The values are converted to double so the ratio is
											// not cut to zero by integer division; for example,
											// 512 of 2048 bytes gives 25.
											int progress = (int) ((cT / tT) * 100);
											apDialog.setProgress(progress);
										}
									}

									@Override
									public void onFailure(HttpException error,String msg) {
										vHandler.sendEmptyMessage(DOWNLOAD_FAIL);
									}
								});
					}
				} catch (Exception e) {
				}
				break;
			case DOWNLOAD_SUCCESS:
				apDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.down_success);
				try {
					// Rebuilds the file through the same ProUtils.getHandlerFile call used for the
					// download, so both refer to the same path.
					String downFileName = msg.getData().getString("downFileName");
					File file = ProUtils.getHandlerFile(ProConstants.VEEPAI_PATH, downFileName);
					installApp(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DOWNLOAD_FAIL:
				apDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.down_fail);
				break;
			// 标题栏返回
			case -9100:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * 描述:检测安装包合法性,校验文件大小及Md5码
	 * @param file 待校验文件
	 * @param size 文件大小，为空时校验不通过
	 * @param md5 文件Md5，为空时校验不通过
	 * @return true 合法
	 */
	private boolean isCheckInstallPack(File file,String size,String md5){
		// Passes only when the file exists, its byte count as text equals size, and its hash from
		// EncryptionUtils equals md5, ignoring case and surrounding spaces. A missing file, a null
		// argument or any exception gives false.
		try {
			if(file.exists()){
				try (FileInputStream fis=new FileInputStream(file)) {
					FileChannel fCannel=fis.getChannel();
					// Size is compared as text: a 1048576-byte file matches size "1048576" but not
					// "1 MB".
					String fSize=fCannel.size()+"";
					if(size!=null && size.trim().equals(fSize.trim())){
						String fMd5=EncryptionUtils.getHash(file.getAbsolutePath());
						if(md5!=null && fMd5!=null && md5.trim().toUpperCase().equals(fMd5.trim().toUpperCase())){
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false; 
	}
	/**
	 * 描述:安装文件
	 * @param addr 文件地址
	 */
	private void installApp(String addr){
		Uri uri = Uri.fromFile(new File(addr));  
        Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_VIEW);  
        // The package MIME type lets ACTION_VIEW hand the file URI to the system package
        // installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent); 
	}
	@Override
	public void onStart(RequestMsg rMsg) {
	}
	@Override
	public void onSuccess(RequestMsg rMsg) {
		Message msg=new Message();
		msg.arg1=rMsg.getId();
		// Starts as REQUEST_ERROR, so a non-zero statusCode, a null parse result or a JSON
		// exception all report a parse error. Only statusCode 0 with a parsed version switches it
		// to REQUEST_SUCCESS.
		msg.what=REQUEST_ERROR;
		try {
			JSONObject jsonObj=new JSONObject(rMsg.getResult());
			int sCode=jsonObj.getInt("statusCode");
			switch (sCode) {
			case 0:
				AppVersionVo aVerVo=JsonAnalyticalUtils.analyAppVersionJson(mContext, jsonObj.getJSONObject("version"));
				if (aVerVo!=null) {
					// The field is set before the message is sent, so vHandler finds it when
					// handling REQUEST_SUCCESS.
					this.aVersionVo=aVerVo;
					msg.what=REQUEST_SUCCESS;
				}
				break;
			}
		} catch (Exception e) {
			msg.what=REQUEST_ERROR;
		}
		vHandler.sendMessage(msg);
	}
	@Override
	public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
		Message msg=new Message();
		msg.arg1=rMsg.getId();
		// Network failures also carry the request id, so vHandler can drop them once a newer check
		// has replaced requestTime.
		msg.what=REQUEST_FAIL;
		vHandler.sendMessage(msg);
	}
}
