/*
 * Runnable that asks the native layer for the status parameters of camera did; the return code of
 * that call is only logged and never checked.
 */
package vstc2.camera;

import com.dralenex.veepai.utils.log.LogUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 获取摄像机状态参数的线程；结果由 CameraService.CallBack_CameraStatusParams 返回，
 * getIsH264 据此保存摄像机类型.
 */
public class CameraParamThread implements Runnable {
	/** TAG */
	private final String TAG = "CameraParamThread";
	/** 状态参数 */
	private static final int STATUS_PARAMS = 4;
	/** 设备 ID */
	private String did;

	/**
	 * did is used as given on every run.
	 */
	public CameraParamThread(String did) {
		this.did = did;
	}

	@Override
	public void run() {
		int retData = NativeCaller.PPPPGetSystemParams(did, STATUS_PARAMS);
		LogUtils.INSTANCE.i(TAG, "PPPPGetSystemParams----->did:" + did + " retData:" + retData);
	}
}
