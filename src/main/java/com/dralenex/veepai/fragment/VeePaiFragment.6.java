package com.dralenex.veepai.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.opgl.decode.GLFrameSurfaceListener;
import com.dralenex.veepai.BaseFragment;
import com.dralenex.veepai.able.DialogCallBack;
import com.dralenex.veepai.able.ModeParamCallBack;
import com.dralenex.veepai.able.RecordTimeCallBack;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.controller.ModeGalleryControl;
import com.dralenex.veepai.controller.ModeParamControl;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskObCallBack;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.DateUtils;
import com.dralenex.veepai.utils.DialogUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraVo;
import com.dralenex.veepai.vo.LiveChannelVo;
import com.dralenex.veepai.vo.ShareChoiceVo;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.RecordTimeView;
import com.dralenex.veepai.widgets.ShareChoiceDialog;

import org.json.JSONObject;
import vstc2.camera.CameraRequest;
import vstc2.camera.CameraUtils;
import vstc2.camera.dao.VeePaiDao;
import vstc2.nativecaller.NativeCaller;

public class VeePaiFragment extends BaseFragment implements VeePaiDao,
		View.OnClickListener, TaskObCallBack, RecordTimeCallBack,
		GLFrameSurfaceListener {

	public static boolean isTipsTFCardStatus = true;
	private TextView fv_cmemory_tv, fv_vtd_normal_tv, fv_vtd_multiple_tv,
			fv_vlt_normal_tv;
	private ImageView fv_cbattery_igview, fv_creversal_igview;

	private RecordTimeView fv_vlt_view;
	private LinearLayout fv_vl_linear, fv_ccontrol_linear, fv_ds_linear,
			fv_cparams_linear;
	private RelativeLayout fv_vtiem_double_rela;

	private Handler liveHandler, vHandler, cameraHandler;

	protected SqlIteOperate sqlOperate;

	private static boolean isRunChargeAnim = false;
	private boolean isRunChargeAnimIng;

	private int chargePos;

	private Dialog tfCardDialog = null;

	private ModeParamControl mpControl;
	private ModeGalleryControl mgControl;
	private ModeParamCallBack mParamCallBack = null;
	private ShareChoiceDialog scDialog;
	private ShareChoiceVo scVo = new ShareChoiceVo();
	private boolean isRecordIng = false, isAlbumSnapshot = false,
			isStartVideoStream = true;
	private HttpRequest httpCreateChannel;

	private void setChargeAnim(boolean isChargeStatus) {
		VeePaiFragment.isRunChargeAnim = isChargeStatus;
		if (isChargeStatus) {
			if (!isRunChargeAnimIng) {
				isRunChargeAnimIng = true;
				new Thread() {

					@Override
					public void run() {
						while (VeePaiFragment.isRunChargeAnim) {
							VeePaiFragment.this.vHandler.sendEmptyMessage(10);
							try {
								Thread.sleep(1100L);
							} catch (Exception e) {
							}
						}
						isRunChargeAnimIng = false;
					}
				}.start();
			}
		} else {
			isRunChargeAnimIng = false;
			vHandler.sendEmptyMessage(9);
		}
	}

	private void refCameraMsg(String sdTotalV, String sdUsageV,
			String electricityV) {
		boolean[] isResults = new boolean[2];

		// 存储卡容量展示
		String sd_total = sdTotalV, sd_usage = sdUsageV;
		if (sd_total != null && sd_usage != null && !"".equals(sd_total)
				&& !"".equals(sd_usage)) {
			if (sd_total.trim().equals("0")
					|| sd_total.toLowerCase().equals("0g")
					|| sd_total.trim().equals("00")) {// 未插卡，其中发现  0g 需要判断
				if (isTipsTFCardStatus) {
					if (tfCardDialog == null) {
						tfCardDialog = DialogUtils
								.showDialogNoTfCard(mContext);
					} else {
						if (!tfCardDialog.isShowing()) {
							tfCardDialog = DialogUtils
									.showDialogNoTfCard(mContext);
						}
					}
				}

			} else {// 有卡
				if (tfCardDialog != null && tfCardDialog.isShowing()) {
					tfCardDialog.dismiss();
				}
				try {
					String sdUsage = CameraUtils.formetMemorySize((Float
							.valueOf(sd_total) - Float.valueOf(sd_usage)));
					String sdTotal = CameraUtils.formetMemorySize(Float
							.valueOf(sd_total));
					fv_cmemory_tv.setText(sdUsage + "/" + sdTotal);
					isResults[0] = true;
					isTipsTFCardStatus = true;
				} catch (Exception e) {
				}
			}
		}

		// 电池显示
		String electricity = electricityV;
		if ((electricity != null) && (!"".equals(electricity))) {
			try {
				int battery = Integer.parseInt(electricity);
				LogUtils.INSTANCE.e("TEXT_BATTER", "电量" + battery);
				if (battery < 10) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_0);
					chargePos = 0;
				} else if (battery >= 10 && battery < 30) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_1);
					chargePos = 1;
				} else if (battery >= 30 && battery < 50) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_2);
					chargePos = 2;
				} else if (battery >= 50 && battery < 70) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_3);
					chargePos = 3;
				} else if (battery >= 70 && battery < 90) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_4);
					chargePos = 4;
				} else if (battery >= 90) {
					fv_cbattery_igview.setImageResource(R.drawable.ic_battery_5);
					chargePos = 5;
				}
				isResults[1] = true;
			} catch (Exception e) {
			}
		}

		// 显示控制区域
		if (isResults[0] && isResults[1]) {
			fv_ccontrol_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭直播
	 */
	private void closeLive() {
		String sourceAddress = SharePreferencesUtils.getString(mContext,
				"channelAddress", "");// 直播源地址
		ProObjectUtils.INSTANCE.setLiveChannelVo(null);
		CameraRequest.sendCommand(getDID(""), "1115", // 关闭直播
				"live_server_action", "0", "live_server_address",
				sourceAddress, "live_chanel_id", "15935720");
		isRecordIng = false;
		mpControl.setRecordIng(isRecordIng);
		refOpBefore(4);
		MainActivity.mQuickCall.setVPaiBtnBg(4);
		 setCameraVideoTimer(false, 4, 0);
		mgControl.setVisibility(true);
	}

	public void closeRecord(int mode, boolean isSave) {
		isRecordIng = false;
		mpControl.setRecordIng(isRecordIng);
		refOpBefore(mode);
		MainActivity.mQuickCall.setVPaiBtnBg(mode);
		 setCameraVideoTimer(false, 5, 0);
		if (isSave) {
			isAlbumSnapshot = true;
			CameraRequest.sendCommand(getDID(""),
					"1100", // 录像保存
					"2");
		} else {
			CameraRequest.sendCommand(getDID(""),
					"1100", // 录像不保存
					"3");
		}
		mgControl.setVisibility(true);
	}

	public void startRecord(int mode, int time, boolean isStartTime) {
		isRecordIng = true;
		mpControl.setRecordIng(isRecordIng);
		mgControl.setVisibility(false);
		MainActivity.mQuickCall.setVPaiBtnBg(5);
		 setCameraVideoTimer(true, mode, time);
		if (isStartTime) {
			fv_vlt_view.start(this);
		}
		CameraRequest.sendCommand(getDID(""),
				"1100", // 录像
				"1");
	}

	private void createChannelOp() {

		try {
			if (httpCreateChannel != null) {
				httpCreateChannel.pause();
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "");
		}

		try {
			UserVo userVo = ProObjectUtils.INSTANCE.userVo;

			String vKey = userVo.uVkey, mrType = "39";
			if ((scVo.isShareToVPai) && (scVo.scsTypeVo != null)) {
				mrType = scVo.scsTypeVo._sTypeId;// 分类 id
			}
			String vApp = AppUtils.getVerName(mContext);

			String name = getString(R.string.user_liveComefrom,
					userVo.getNickname("***"));// 直播

			boolean isShareVp = scVo.isShareToVPai;
			if ((scVo.scContent != null) && (scVo.scContent.length() != 0)) {// 分享内容不为空时
																				// 加在名称前
				name = scVo.scContent + " _ " + name;
			}

			String cChannelJson = LiveChannelVo.getCreateChannelJSON(vKey,
					mrType, vApp, name, isShareVp);
			if (cChannelJson != null) {
				httpCreateChannel = new HttpRequest(
						"http://api.live-stream.example:8087/Stream/createStream", cChannelJson,
						HttpMethod.POST, new RequestCallBack() {

							@Override
							public void onFailure(RequestMsg rMsg, int err,
									boolean isCancelled) {
								if (!isCancelled) {
									Message msg = new Message();
									msg.what = 301;
									msg.obj = VeePaiFragment.this
											.getString(R.string.create_live_channel_fail);
									liveHandler.sendMessage(msg);
								}
							}

							@Override
							public void onStart(RequestMsg rMsg) {
							}

							@Override
							public void onSuccess(RequestMsg rMsg) {
								Message msg = new Message();
								try {
									JSONObject jsonObject = new JSONObject(
											rMsg.getResult());
									LogUtils.INSTANCE
											.d(TAG, "创建频道信息："
													+ jsonObject.toString());
									int resultCode = jsonObject
											.getInt("statusCode");
									switch (resultCode) {
									case 0:// 请求成功
										msg.what = 300;
										String rtmp = jsonObject
												.getString("publishUrl");// rtmp地址
										String m3u8 = jsonObject
												.getString("originLiveHlsUrl");// m3u8地址
										String photoicon = jsonObject
												.getString("photoicon");// 图片地址
										Bundle bundle = new Bundle();
										bundle.putString("rtmp", rtmp);
										bundle.putString("m3u8", m3u8);
										bundle.putString("photoicon", photoicon);
										msg.setData(bundle);
										liveHandler.sendMessage(msg);

										break;
									case 60023: // 需要重新登录
										scDialog.cancelDialog();
										ProObjectUtils.INSTANCE.setUserVo(null);
										SharePreferencesUtils.userMsgOperate(
												mContext, 2);
										DialogUtils
												.showDialogReLogin(
														mContext,
														new DialogCallBack() {

															@Override
															public void onSureClick() {
																startActivity(new Intent(
																		mContext,
																		WLoginActivity.class));
															}

															@Override
															public void onCancelClick() {

															}
														});
										break;

									default:
										msg.what = 301;
										msg.obj = jsonObject
												.getString("msg");

										liveHandler.sendMessage(msg);
										break;
									}
								} catch (Exception e) {
									LogUtils.INSTANCE
											.e(TAG, e,
													"createChannelOp => onSuccess - Error");
									msg.what = 301;
									msg.obj = e.toString();
									liveHandler.sendMessage(msg);
								}
							}
						});

				httpCreateChannel.execute();
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "createChannelOp - Error");
		}
	}

	/**
	 * 切换模式
	 */
	private void changeMode(int cMode) {
		if (!isRecordIng) {
			switch (cMode) {
			case 0:// 延时摄影
				mParamCallBack.clickCall(mpControl.getMode(),
						mpControl.getPos());
				break;
			case 1:// 慢动作
				mParamCallBack.clickCall(mpControl.getMode(),
						mpControl.getPos());
				break;
			case 2:// 拍照
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "1");
				break;
			case 3:// 录像
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "2");
				break;
			case 4:// 直播
				CameraRequest.sendRATECommand(getDID(""),
						"1105", "0");// 设置视频码率
				CameraRequest.sendCommand(getDID(""),
						"1108", "work_mode", "2");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换模式界面表现
	 */
	private void changeModeViewOp(int cMode) {
		if (!isRecordIng) {
			boolean isCameraReversal = false;
			switch (cMode) {
			case 2:
			case 3:
				isCameraReversal = CameraUtils.isCameraReversal();
				fv_creversal_igview.setVisibility(isCameraReversal ? View.VISIBLE
						: View.GONE);
				break;
			default:
				fv_creversal_igview.setVisibility(View.GONE);
				break;
			}
			switch (cMode) {
			case 0:
				mpControl.setMode(0);
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 1:
				mpControl.setMode(1);
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 2:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 3:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			case 4:
				MainActivity.mQuickCall.setVPaiBtnBg(cMode);
				break;
			default:
				break;
			}
			refOpBefore(cMode);
		}
	}

	private void refOpBefore(int cMode) {
		switch (cMode) {
		case 0:// 延时摄影
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.VISIBLE);
			fv_vtiem_double_rela.setVisibility(View.INVISIBLE);
			break;
		case 1:// 慢动作
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.INVISIBLE);
			fv_vtiem_double_rela.setVisibility(View.INVISIBLE);
			break;
		case 2:// 拍照
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();
			break;
		case 3:// 录像
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.stop();
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.INVISIBLE);
			break;
		case 4:// 直播
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.stop();
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void refVideoTime(int cMode, int cTime) {
		switch (cMode) {
		case 0:// 延时摄影
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：延时摄影");
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.VISIBLE);
			fv_vtiem_double_rela.setVisibility(View.VISIBLE);
			fv_vtd_normal_tv.setText(DateUtils.secToTimeRetain(cTime));
			fv_vtd_multiple_tv.setText(DateUtils.secToTimeRetain(cTime
					/ mpControl.getDelayMultiple()));
			break;
		case 1:// 慢动作
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：慢动作");
			fv_ds_linear.setVisibility(View.VISIBLE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();

			fv_cparams_linear.setVisibility(View.INVISIBLE);
			fv_vtiem_double_rela.setVisibility(View.VISIBLE);
			fv_vtd_normal_tv.setText(DateUtils.secToTimeRetain(cTime));
			fv_vtd_multiple_tv.setText(DateUtils.secToTimeRetain(cTime
					* mpControl.getSlowMultiple()));
			break;
		case 2:// 拍照
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：拍照");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.GONE);
			fv_vlt_view.stop();
			break;
		case 3:// 录像
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：视频");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain(fv_vlt_view
					.getTimes()));
			break;
		case 4:// 直播
			LogUtils.INSTANCE.d("refVideoTime 刷新 - cMode：直播");
			fv_ds_linear.setVisibility(View.GONE);
			fv_vl_linear.setVisibility(View.VISIBLE);
			fv_vlt_view.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setVisibility(View.VISIBLE);
			fv_vlt_normal_tv.setText(DateUtils.secToTimeRetain(fv_vlt_view
					.getTimes()));
			break;
		default:
			break;
		}
	}

	/**
	 * 开启摄像头视频流
	 */
	private boolean startCameraStream() {
		boolean isSend = false;

		LogUtils.INSTANCE.i(TAG, "startCameraStream --- Open STREAM");

		CameraVo cameraVo = sqlOperate.selectCamera(getDID(""));
		if ((cameraVo != null)
				&& (cameraVo.cStatus == 2)) {// 在线状态
			CameraRequest.sendCommand(cameraVo.cdid, "1000");

			startPointPPPP(cameraVo.cdid);

			isSend = true;
		}

		return isSend;
	}

	public void startPointPPPP(String did) {
		if (!isStartVideoStream) {
			LogUtils.INSTANCE.d(TAG, "startPointPPPP - 不开启视频流");
			SharePreferencesUtils.setBoolean(mContext,
					"isStartVideoStream", true);
			isStartVideoStream = true;
		} else {
			LogUtils.INSTANCE.i(TAG, "startPointPPPP--------->did:" + did);
			int mutiStream = SharePreferencesUtils.getInt(mContext, did
					+ "_cameraMutiSolution", -1);
			if (-1 != mutiStream) {
				NativeCaller.StartPPPPLivestream(did, 10, mutiStream);
			} else {
				NativeCaller.StartPPPPLivestream(did, 10, 9);
			}
		}
	}

	@Override
	public void onPlayStart() {
	}

	private String conDid = null;

	@Override
	public void onPlayState(int state) {
	}

	@Override
	public void setSearchResult(int cameraType, String strMac, String strName,
			String strDeviceID, String strIpAddr, int port) {
		LogUtils.INSTANCE.i(TAG, "getCameraSearchResult => " + strDeviceID);
		if (strDeviceID.equals(getDID("")) && conDid == null) {
			conDid = strDeviceID;
			NativeCaller.StopSearch();
			cameraHandler.sendEmptyMessage(13);
		}
	}

	@Override
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		LogUtils.INSTANCE.i(TAG, " getCameraCallBackData  did: " + did
				+ ", msgType: " + msgType + ", param: " + param);
		Bundle bundle;
		Message msg = cameraHandler.obtainMessage();
		bundle = new Bundle();
		bundle.putInt("status_params", param);
		bundle.putString("status_did", did);
		msg.what = msgType;
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
