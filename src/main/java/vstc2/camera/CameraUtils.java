/*
 * Single-instance enum of device helpers. It appends the fixed login query to media URLs and packs
 * file names into a deletion request. It also closes a device connection and records its status,
 * and reads flip state, online state and storage size. Status checks read either the shared
 * ProObjectUtils camera state or the SqlIteOperate database.
 */
package vstc2.camera;

import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * 设备工具包，提供部分设备工具的共有方法
 *
 */
public enum CameraUtils {

	INSTANCE;

	private final static String TAG = "CameraUtils";

	/**
	 * 在视频或图片地址后加上用户名和密码
	 * 
	 * @param url
	 * @return
	 */
	public String composeUriWithValidate(String url) {

		// For example, /a.jpg becomes /a.jpg?loginuse=admin&loginpas=.
		return url + "?loginuse=" + "admin" + "&loginpas=" ;
	}

	/**
	 * 封装元素节点
	 * 
	 * @param listMediaResItems
	 * @return
	 */
	public static String delObjectToJson(
			ArrayList<MediaResItem> listMediaResItems) {
		// Builds {"del_file_count":n,"del_files":[names]} from each item's mrName in list order;
		// an empty list gives a count of 0 and an empty array. Returns null if the JSON calls
		// throw.
		JSONObject jsonObject = new JSONObject();

		JSONArray array = new JSONArray();
		int count = listMediaResItems.size();
		try {
			jsonObject.put("del_file_count", count);
			for (int i = 0; i < count; i++) {
				LogUtils.INSTANCE.i(TAG, "DEL NET PICS");
				MediaResItem mrItem = listMediaResItems.get(i);

				String fileName = mrItem.mResVo.mrName;

				if (mrItem.mResVo.mrType == 100) {
				}
				array.put(fileName);

			}
			jsonObject.put("del_files", array);
			return jsonObject.toString();
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "delObjectToJson - Error");
			return null;
		}

	}

	/**
	 * 更新设备状态
	 * 
	 * @param sqlOperate
	 * @param did
	 */
	public void updateDeviceStatus(SqlIteOperate sqlOperate, String did) {
		LogUtils.INSTANCE.e(TAG, "关闭设备:" + did);
		// The native connection is stopped before the database row is set to status -1.
		NativeCaller.StopPPPP(did);
		sqlOperate.updateCameraStatus(did, -1);

	}

	/**
	 * 判断摄像头是否反转
	 * 
	 * @return
	 */
	public static boolean isCameraReversal() {
		boolean reversal = false;

		try {
			// Reads the shared state; the result stays false when no state is stored or the check
			// throws.
			final CameraStateVo stVo = ProObjectUtils.INSTANCE.cameraStateVo;
			if (stVo != null)
				reversal = stVo.isCameraReversal();
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "isCameraReversal - Error");
		}

		return reversal;
	}


	/**
	 * 判断在线的方式
	 * 
	 * @param sqlOperate
	 * @param did
	 * @return
	 */
	public static int checkOnLineMethod(SqlIteOperate sqlOperate, String did) {
	
		// Returns 0 when the device has no row, 1 only when cStatus is 2, and -1 for any other
		// status.
		CameraVo cameraVo = sqlOperate.selectCamera(did);

		if (cameraVo == null) {
			return 0;
		} else if (cameraVo.cStatus != 2) {
			return -1;
		} else
			return 1;
	}

	/**
	 * 格式化 SDCARD的存储空间单位
	 * 
	 * @param fileS
	 *            传进来的文件大小单位为K
	 * @return
	 */
	public static String formetMemorySize(float fileS) {

		// Locale.US keeps "." as the decimal separator that indexOf below relies on. Dividing
		// twice by 1024 turns K into G, so 1572864 formats as "1.50" and prints 1.5G.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 格式化
		String formatSize = df.format(fileS / 1024f / 1024f);

		// 小数点的位数
		int pointIndex = formatSize.indexOf(".");
		int fPlace = Integer.parseInt(formatSize.substring(0, pointIndex));// 小数点前面
		int mPlace = Integer.parseInt(formatSize.substring(pointIndex + 1,
				pointIndex + 2));// 小数点后面

		int bPlace = Integer.parseInt(formatSize.substring(pointIndex + 2,
				formatSize.length()));
		// The second decimal rounds the first: "1.96" gives 9+1 = 10, which carries into the
		// integer part and prints 2G.
		if (bPlace>=5)
			mPlace+=1;
		// 进位到整数部分
		if (mPlace == 10) {
			mPlace = 0;
			fPlace += 1;
		}
		
		return mPlace!=0 ?fPlace + "." + mPlace + "G" : fPlace+ "G";

	}

}
