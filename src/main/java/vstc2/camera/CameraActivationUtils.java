/*
 * Sends one activation POST for each camera id queued in the local database, and removes an id
 * from the queue only when the server's JSON reply has statusCode 0. Any other code, a failed
 * request or an unreadable reply leaves the id queued for the next activationCamera call, and
 * every outcome is logged.
 */
package vstc2.camera;

import android.content.Context;

import com.dralenex.veepai.constants.HttpConstants;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraVo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 摄像机激活：activation_camera_table 中排队的每台摄像机都提交一次激活请求，
 * 激活成功的才移出队列.
 */
public enum CameraActivationUtils {
	/**
	 * Enum singleton; apart from the tag it holds no state.
	 */
	INSTANCE;

	private final String TAG = "CameraActivationUtils";

	public void activationCamera(Context mContext) {
		final SqlIteOperate sqlOperate = new SqlIteOperate(mContext);
		// selectActivationCamera fills this list with the queued ids.
		ArrayList<String> listDid = new ArrayList<String>();
		sqlOperate.selectActivationCamera(listDid);
		for (final String did : listDid) {
			new HttpRequest(HttpConstants.FOREIGN_REGISTER_REQUEST_URL, CameraVo.getActivationDeviceJson(did), HttpMethod.POST, new RequestCallBack() {
				@Override
				public void onStart(RequestMsg rMsg) {
					LogUtils.INSTANCE.d(TAG, "激活请求 - did: " + did);
				}

				@Override
				public void onSuccess(RequestMsg rMsg) {
					try {
						// A reply that is not JSON or has no statusCode throws and reaches the
						// catch, so that id stays queued.
						int sCode = new JSONObject(rMsg.getResult()).getInt("statusCode");
						if (sCode == 0) {
							sqlOperate.deleteActivationCamera(did);
						}
						LogUtils.INSTANCE.d(TAG, "激活结果 - did: " + did + ", statusCode: " + sCode);
					} catch (Exception e) {
						LogUtils.INSTANCE.e(TAG, e, "activationCamera - Error");
					}
				}

				@Override
				public void onFailure(RequestMsg rMsg, int errorCode, boolean errorActive) {
					LogUtils.INSTANCE.d(TAG, "激活请求失败 - did: " + did + ", errorCode: " + errorCode);
				}
			}).execute();
		}
	}
}
