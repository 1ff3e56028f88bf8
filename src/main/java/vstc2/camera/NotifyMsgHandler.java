/*
 * Reacts to connection-status messages for one camera, which carry the device id under "did" and a
 * status code under "msgParam". For what == 0 it saves the new status in SQLite through
 * UpdataCameraStatus. On status 2 it also starts a CameraParamThread when no camera type is
 * cached, and sends the device the current time and an offset. For the listed codes that actually
 * changed the stored status, it stops the PPPP connection and stores -1. Other message types are
 * ignored.
 */
package vstc2.camera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import vstc2.nativecaller.NativeCaller;

/**
 * 通知 - 处理 PPPP通道建立成功.
 */
public class NotifyMsgHandler extends Handler {
	/** TAG */
	private final String TAG = "NotifyMsgHandlerUtil";
	/** 上下文 */
	private Context mContext;
	/** SQLite operate */
	private SqlIteOperate sqlOperate;

	/**
	 * 构造函数.
	 * @param mContext 上下文
	 */
	public NotifyMsgHandler(Context mContext) {
		this.mContext = mContext;
		// One SqlIteOperate per handler, shared by handleMessage and UpdataCameraStatus.
		sqlOperate = new SqlIteOperate(mContext);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bd = msg.getData();
		int msgParam = bd.getInt("msgParam");
		String did = bd.getString("did");
		int msgType = msg.what;
		LogUtils.INSTANCE.i(TAG, "handleMessage => msgParam: " + msgParam + ", msgType: " + msgType + ", did: " + did);
		switch (msgType) {
		case 0:
			try {
				if (2 == msgParam) {
					// The -1 default means no type is cached for this device, and that is what
					// triggers the parameter fetch.
					int camera_type = SharePreferencesUtils.getInt(mContext, did + "_cameratype", -1);
					if (-1 == camera_type) {
						new Thread(new CameraParamThread(did)).start();
					}
					// 设置该摄像机的时区和时间
					long time = System.currentTimeMillis() / 1000L;
					// "now" is seconds since the epoch, and "tz" is the string returned by
					// getTimeZone.
					CameraRequest.sendCommand(did, "1111", "now", "" + time, "tz", getTimeZone());
				}
				// 更新该摄像机的状态
				boolean isUpdate = UpdataCameraStatus(did, msgParam);
				// 关闭该摄像机
				if (isUpdate && (msgParam == 5 
						|| msgParam == 3 
						|| msgParam == 6 
						|| msgParam == 7 
						|| msgParam == 8 
						|| msgParam == 4 
						|| msgParam == 9 
						|| msgParam == 10 
						|| msgParam == 7 
						|| msgParam == 4)) {
					// 停止连接
					NativeCaller.StopPPPP(did);
					// 解除连接
					sqlOperate.updateCameraStatus(did, -1);
				}
				LogUtils.INSTANCE.i(TAG, "updateCameraStatus - isUpdate:" + isUpdate);
			} catch (Exception e) {
				LogUtils.INSTANCE.e(TAG, e, "saveNotifyMsg - Error");
			}
			break;
		}
	}

	/**
	 * 更新摄像机的状态.
	 * @param did 设备 ID
	 * @param status 状态
	 * @return 如果更新成功，则返回 true
	 */
	public boolean UpdataCameraStatus(String did, int status) {
		// The lock makes select, compare and update one step for callers sharing this handler
		// instance.
		synchronized (this) {
			boolean result = false;
			CameraVo cameraVo = sqlOperate.selectCamera(did);
			// Returns false for an unknown device or a repeated status, so the stop in
			// handleMessage fires only when the status changes.
			if (cameraVo != null && cameraVo.cStatus != status) {
				sqlOperate.updateCameraStatus(did, status);
				result = true;
			}
			return result;
		}
	}

	public String getTimeZone() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new java.util.Date(System.currentTimeMillis());
		String d1 = sdf.format(date);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String d2 = sdf.format(date);
		// Formats one instant in local time and in GMT, then parses both back in the local zone.
		// Example: at GMT+8, d1 is 08:00 and d2 is 00:00, so d2 minus d1 gives -28800 seconds.
		long ssString = (dateDiff(d1, d2, "yyyy-MM-dd HH:mm:ss") / 1000);
		return String.valueOf(ssString);
	}

	public Long dateDiff(String startTime, String endTime, String format) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long diff = 0L;
		// 获得两个时间的毫秒时间差异
		try {
			// If either string fails to parse, diff stays 0.
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diff;
	}
}
