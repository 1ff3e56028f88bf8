/*
 * Shows the signed-in user's profile fields, opens an editor screen for each one, and replaces the
 * avatar through a capture-or-pick, crop and upload chain. The avatar change runs cameraSwitch,
 * then onActivityResult passes the image to startPhotoZoom, and the crop result calls uploadPhoto.
 * The server reply gives a file name and an upload key, which requestCall passes to UploadManager.
 * Every background outcome is posted to vHandler, which updates the views, the avatar cache folder
 * and the saved user data on the main thread. All steps share one working image file under
 * ProConstants.UINFO_PATH, and ProObjectUtils.INSTANCE.userVo holds the shared user state.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.SwitchOpCallBack;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;
import com.dralenex.veepai.widgets.CircleImageView;
import com.dralenex.veepai.widgets.SwitchOpDialog;

import java.io.File;

import org.json.JSONObject;

public class WPrivateInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = WPrivateInfoActivity.class.getSimpleName();
	private Context mContext;

	private LinearLayout mChangeIcon;
	private LinearLayout mLlSign;
	private LinearLayout mLlArea;
	private LinearLayout mLlSex;
	private LinearLayout mLlVnumber;
	private LinearLayout mLlNickname;

	private TextView mTvSign;
	private TextView mTvArea;
	private TextView mTvSex;
	private TextView mTvVnumber;
	private TextView mTvNickname;

	// 上传图像相关的变量
	private CircleImageView mCircleView;
	/**
	 * MIME filter for the gallery pick, so the picker lists images of any format.
	 */
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult: camera capture, gallery pick that then goes to
	 * crop, and crop result.
	 */
	private static final int PHOTO_GRAPH = 1;
	private static final int PHOTO_ZOOM = 2;
	private static final int PHOTO_RESOULT = 3;
	/**
	 * Compared with resultCode in onActivityResult; 0 equals Activity.RESULT_CANCELED, so a
	 * cancelled screen stops the chain.
	 */
	private static final int NONE = 0;
	
	// 获取上传图像的授权码失败
	private final int GET_UPLOAD_AUTHORIZATION_FAIL = 99;

	/**
	 * Message codes for vHandler, each picked by one branch of dispatchMessage.
	 */
	private final int SUBMIT_FAIL = 100;
	private final int AUTHORIZATION_EXPIRED = 101;

	private SwitchOpDialog sopDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wprivateinfo);
		mContext = this;
		bHeadView = new BaseHeadView(this, 0);
		initViews();
		initValues();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fields are refreshed in onStart, not onCreate, so values changed in the child edit
		// screens appear when the user returns here.
		reserUserData();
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
			// Back closes the screen at once and consumes the key.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_changeicon:
			// Mode 1 of the switch dialog; position 0 starts the camera and any other position
			// opens the gallery.
			sopDialog.showDialog(1, new SwitchOpCallBack() {
				@Override
				public void clickCallBack(int mode, int pos) {
					if (pos == 0) {
						cameraSwitch(true);
					} else {
						cameraSwitch(false);
					}
				}
			});
			break;

		case R.id.priinfo_sign:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(this, WSignatureActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.priinfo_area:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(this, WAreaActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.priinfo_sex:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(this, WSexActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.priinfo_vnumber:
			// The V-number screen opens only when getVpaiId returns the passed fallback "#". Once
			// it returns anything else, the row does nothing.
			if (ProObjectUtils.INSTANCE.isUserVo()
					&& ProObjectUtils.INSTANCE.userVo.getVpaiId(
							"#").equals("#")) {
				Intent intent = new Intent(this, WVnumberActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.priinfo_nickname:
			if (ProObjectUtils.INSTANCE.isUserVo()) {
				Intent intent = new Intent(this, WNicknameActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.hexagonview:
			// Unlike the other rows, the avatar preview opens without checking isUserVo.
			Intent intent = new Intent(this, WHexagonZoomActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 先初始化先各个组件
	public void initViews() {
		mLlSign = (LinearLayout) findViewById(R.id.priinfo_sign);
		mLlArea = (LinearLayout) findViewById(R.id.priinfo_area);
		mLlSex = (LinearLayout) findViewById(R.id.priinfo_sex);
		mLlVnumber = (LinearLayout) findViewById(R.id.priinfo_vnumber);
		mLlNickname = (LinearLayout) findViewById(R.id.priinfo_nickname);

		mChangeIcon = (LinearLayout) findViewById(R.id.layout_changeicon);

		mTvSex = (TextView) findViewById(R.id.detail_sex);
		mTvNickname = (TextView) findViewById(R.id.detail_nickname);
		mTvVnumber = (TextView) findViewById(R.id.detail_vnumber);
		mTvArea = (TextView) findViewById(R.id.detail_area);
		mTvSign = (TextView) findViewById(R.id.detail_sign);
		mCircleView = (CircleImageView) findViewById(R.id.hexagonview);

	}

	@SuppressWarnings("deprecation")
	public void initValues() {
		// onClick uses sopDialog, so initValues must run before initListener attaches the click
		// handlers, as onCreate does.
		this.sopDialog = new SwitchOpDialog(this.mContext);
		bHeadView.setTitle(getString(R.string.private_info));
		aLDialog = new AppLoadingDialog(mContext);
		// Gives the header the handler, so its back message -9100 reaches dispatchMessage and
		// finishes the screen.
		bHeadView.setHander(vHandler);

	}

	// 初始化各个组建的监听
	public void initListener() {
		mChangeIcon.setOnClickListener(this);
		mLlSign.setOnClickListener(this);
		mLlArea.setOnClickListener(this);
		mLlSex.setOnClickListener(this);
		mLlVnumber.setOnClickListener(this);
		mLlNickname.setOnClickListener(this);
		mCircleView.setOnClickListener(this);
	}

	// 读取里面的用户数据
	private void reserUserData() {
		UserVo uVo = ProObjectUtils.INSTANCE.userVo;
		if (uVo != null) {
			mTvNickname.setText(uVo.getNickname(getString(R.string.not_setting)));
			mTvVnumber.setText(uVo.getVpaiId(getString(R.string.not_setting)));
			// Gender 0 shows male; any other value shows female.
			if (uVo.getGender() == 0)
				mTvSex.setText(getString(R.string.male));
			else {
				mTvSex.setText(getString(R.string.female));
			}

			mTvArea.setText(uVo.getArea(getString(R.string.not_setting)));
			// A signature longer than 30 characters is replaced by the not-set text rather than
			// cut. For example, 31 characters show not_setting and 30 show the signature.
			if (uVo.getSign(getString(R.string.not_setting)).length() > 30) {
				mTvSign.setText(getString(R.string.not_setting));
			} else {
				mTvSign.setText(uVo.getSign(getString(R.string.not_setting)));
			}
			try {
				// The avatar is decoded only when the user has a non-default head URL, a cache
				// name and an existing cache file. Otherwise the view keeps its current image. Any
				// error is only logged, and the text fields already set stay as they are.
				if (!uVo.isDfUserHeadUrl()) {
					String uHeadUrl = uVo.getUserHeadUrl();
					String uHeadCache = uVo.getUserHeadCache(uHeadUrl);

					if (uHeadCache != null) {
						File uHeadFile = new File(ProConstants.UHEAD_PATH
								+ uHeadCache);
						if (uHeadFile.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(uHeadFile
									.getAbsolutePath());
							mCircleView.setImageBitmap(bitmap);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "reserUserData - Error");
			}
		}
	}

	// ==========================上传头像 开始
	// =============================//

	private Handler vHandler = new Handler() {
		// super.dispatchMessage runs first, so normal handleMessage dispatch still happens before
		// the switch on msg.what.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 头部视图发来的返回消息
			case -9100:
				finish();
				break;

			case GET_UPLOAD_AUTHORIZATION_FAIL:
				aLDialog.cancelDialog();
				// obj holds either the server's msg text or an exception message, set in
				// requestCall.onSuccess.
				String tips = (String) msg.obj;
				ToastUtils.showToast(mContext, "" + tips);
				break;

			// 提交失败
			case SUBMIT_FAIL:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.update_fail);
				break;

			// 处理授权码失效导致的操作异常
			case AUTHORIZATION_EXPIRED:
				aLDialog.cancelDialog();
				// The in-memory user is cleared and the saved user data deleted before the relogin
				// prompt. If the user cancels, they stay on this screen with no user loaded.
				ProObjectUtils.INSTANCE.setUserVo(null);
				// 2：删除保存的用户信息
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

			// 上传图片失败
			case 8887:
				aLDialog.cancelDialog();
				ToastUtils.showToast(mContext, R.string.upload_fail);
				break;

			// 上传头像成功
			case 8888:
				// Success path of the upload: the working file is renamed to the cache name of
				// uHeadIconTemp and shown, then uHeadIcon takes the new URL and is saved. The old
				// cache file is deleted last.
				aLDialog.cancelDialog();
				boolean isDone = false;
				// 创建缓存用户头像的文件夹
				FileUtils.createFile(ProConstants.UHEAD_PATH);

				// 上传成功，将缓存图像重新命名
				File uHeadFileTemp = ProUtils.getHandlerFile(
						ProConstants.UINFO_PATH, "B0E15C9C744F954EB89CCFEE3978D561");

				UserVo uVo = ProObjectUtils.INSTANCE.userVo;
				if (uVo != null) {
					try {
						// 以前的头像缓存文件
						String uHeadUrl = uVo.getUserHeadUrl();
						String uHeadCacheOld = uVo.getUserHeadCache(uHeadUrl);
						// isDone becomes true only when both the old and the new cache names are
						// non-null. In every other case the failure toast is shown.
						if (uHeadCacheOld != null) {
							File uHeadFileOld = new File(
									ProConstants.UHEAD_PATH + uHeadCacheOld);

							// 加载提供的头像缓存文件
							String uHeadCache = uVo
									.getUserHeadCache(uVo.uHeadIconTemp);
							if (uHeadCache != null) {
								File uHeadFile = new File(
										ProConstants.UHEAD_PATH + uHeadCache);
								// The boolean result of renameTo is not checked; the decode below
								// reads whatever is at the new path.
								uHeadFileTemp.renameTo(uHeadFile);

								Bitmap bitmap = BitmapFactory
										.decodeFile(uHeadFile.getAbsolutePath());
								mCircleView.setImageBitmap(bitmap);

								// 修改用户图标URL地址
								ProObjectUtils.INSTANCE.userVo.uHeadIcon = uVo.uHeadIconTemp;
								// 保存用户图标URL地址的改动（1：保存）
								SharePreferencesUtils.userMsgOperate(
										getApplicationContext(), 1);

								isDone = true;

								// 成功后删除以前缓存的头像
								if (uHeadFileOld.exists())
									uHeadFileOld.delete();
							}
						}
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e,
								"reserUserData - Error");
					}
				}
				
				ToastUtils.showToast(mContext,
						isDone ? R.string.update_suc : R.string.update_fail);
				break;
			}
		}
	};

	// 因为启动的是有回调的，所以需要创建实现。
	RequestCallBack requestCall = new RequestCallBack() {

		@Override
		public void onStart(RequestMsg rMsg) {
		}

		@Override
		public void onSuccess(RequestMsg rMsg) {
			Message msg = new Message();
			// The message is preset to the authorization-failure code, so the default branch and
			// the catch block only fill in obj.
			msg.what = GET_UPLOAD_AUTHORIZATION_FAIL;
			try {
				JSONObject jsonObject = new JSONObject(rMsg.getResult());
				int sCode = jsonObject.getInt("statusCode");
				LogUtils.INSTANCE.e(TAG,
						"上传头像 获取授权码  请求结果：%s", sCode);
				switch (sCode) {
				// Status 0: the server returns a file name and an upload key. The file name,
				// appended to a fixed prefix, becomes uHeadIconTemp. uHeadIcon itself changes only
				// after the 8888 message confirms the upload.
				case 0:
					File uHeadFile = ProUtils.getHandlerFile(
							ProConstants.UINFO_PATH, "B0E15C9C744F954EB89CCFEE3978D561");
					String fileQN = jsonObject.getString("filename");
					ProObjectUtils.INSTANCE.userVo.uHeadIconTemp = "http://cdn.example/"
							+ fileQN;
					String keyQN = jsonObject.getString("upkey");

					UploadManager uploadManager = new UploadManager();
					// Uploads the cropped working file under fileQN using keyQN, with no extra
					// options. The completion callback posts 8888 or 8887 depending on
					// info.isOK().
					uploadManager.put(uHeadFile, fileQN, keyQN,
							new UpCompletionHandler() {
								@Override
								public void complete(String key,
										ResponseInfo info, JSONObject res) {
									if (info.isOK()) {
										vHandler.sendEmptyMessage(8888);
									} else {
										vHandler.sendEmptyMessage(8887);
									}
								}
							}, null);
					break;
				// 授权码失效
				case 60023:
					vHandler.sendEmptyMessage(AUTHORIZATION_EXPIRED);
					break;
				default:
					msg.obj = jsonObject.getString("msg");
					vHandler.sendMessage(msg);
					break;
				}
			} catch (Exception e) {
				msg.obj = e.getMessage();
				vHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
			LogUtils.INSTANCE.e(TAG,
					"登录请求失败 -> errorCode = %s , isActive = %s", errorCode,
					isActive);
			// A message is posted only when isActive is false; otherwise the failure is only
			// logged.
			if (!isActive)
				vHandler.sendEmptyMessage(SUBMIT_FAIL);
		}
	};

	/**
	 * Does nothing without a signed-in user. Otherwise it shows the loading dialog, which one of
	 * the vHandler branches later cancels, and posts the user's vkey to get upload authorization.
	 */
	private void uploadPhoto() {
		if (ProObjectUtils.INSTANCE.isUserVo()) {
			aLDialog.showDialog();
			UserVo uVo = ProObjectUtils.INSTANCE.userVo;
			HttpRequest request = new HttpRequest(
					"http://api.example:8087/VPapp/user/change_head",
					ParamBuildUtils.getUploadPhotoParams(uVo.getVkey()),
					HttpMethod.POST, requestCall);
			request.execute();
		}
	}

	protected void cameraSwitch(boolean isCamera) {
		File uHeadFile = ProUtils.getHandlerFile(ProConstants.UINFO_PATH,
				"B0E15C9C744F954EB89CCFEE3978D561");

		// 每次都要先删了之前缓存的图像
		uHeadFile.delete();

		if (isCamera) {
			// 调用系统的拍照功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the photo straight to the working file rather
			// than returning it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uHeadFile));
			startActivityForResult(intent, PHOTO_GRAPH);
		} else {
			// Gallery selection comes back with its Uri in data, and onActivityResult passes that
			// Uri to crop.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTO_ZOOM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			// 因为回调都是先删除后加载，我就不做特意删除了。
			File uHeadFile = ProUtils.getHandlerFile(ProConstants.UINFO_PATH,
					"B0E15C9C744F954EB89CCFEE3978D561");
			Uri saveUri = Uri.fromFile(uHeadFile);
			// 拍照
			if (requestCode == PHOTO_GRAPH) {
				startPhotoZoom(saveUri, saveUri);
			}
			if (data == null) {
				return;
			}
			if (requestCode == PHOTO_ZOOM) {
				startPhotoZoom(data.getData(), saveUri);
			}
			// return-data is false, so the cropped image is already in the working file. The
			// non-null extras check is the only condition for starting the upload.
			if (requestCode == PHOTO_RESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 直接上传图像
					uploadPhoto();
				}
			}
			// super is called only for results that were not cancelled.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Asks the system crop screen for a 1:1 box scaled to 170 by 170 pixels, saved as PNG to
	 * saveUri. Its result returns with PHOTO_RESOULT, which starts the upload in onActivityResult.
	 */
	public void startPhotoZoom(Uri uri, Uri saveUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri

		intent.putExtra("crop", "true");// 开启裁剪

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);// 裁剪框的宽高比例
		intent.putExtra("scale", true);// 设置是否保留比例

		intent.putExtra("scaleUpIfNeeded", true);

		intent.putExtra("outputX", 170);
		intent.putExtra("outputY", 170);// 输出图片的像素尺寸
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);// 设置是否关闭人脸识别(true, 关闭)
		intent.putExtra("return-data", false);// 是否返回一些数据

		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		startActivityForResult(intent, PHOTO_RESOULT);// 开启剪切的activity

	}

	// ==========================上传头像 结束 =============================//

}
