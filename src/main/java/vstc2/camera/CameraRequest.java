package vstc2.camera;

import com.dralenex.veepai.utils.log.LogUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机操作请求类
 *
 */
public class CameraRequest {
	
	
	private static final String TAG = "CameraRequest";

	/**
	 * 对摄像头的控制
	 * 
	 * @param did
	 * @param cmd
	 * @param actionName
	 * @param action
	 * @param actionName2
	 * @param action2
	 */
	public static void sendCommand(String did, String cmd, String actionName,
			String action, String actionName2, String action2) {
		// Uses a format string with placeholders, unlike the other overloads, which concatenate.
		LogUtils.INSTANCE.i(TAG, "CameraRequest sendCommand => did: %s , cmd: %s", did ,cmd);
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&" + actionName + "=" + action + "&" + actionName2
						+ "=" + action2, 1);

	}

	/**
	 * 控制
	 * 
	 * @param did
	 * @param cmd
	 * @param actionName
	 * @param action
	 */
	public static void sendCommand(String did, String cmd, String actionName,
			String action, String actionName2, String action2,
			String actionName3, String action3) {
		LogUtils.INSTANCE.i(TAG, "sendCommand-->did:" + did + " cmd:" + cmd);
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&" + actionName + "=" + action + "&" + actionName2
						+ "=" + action2 + "&" + actionName3 + "=" + action3, 1);

	}

	/**
	 * 带五组参数的控制
	 * 
	 * @param did
	 * @param cmd
	 * @param actionName
	 * @param action
	 */
	public static void sendCommand(String did, String cmd, String actionName,
			String action, String actionName2, String action2,
			String actionName3, String action3, String actionName4,
			String action4, String actionName5, String action5) {
		LogUtils.INSTANCE.i(TAG, "sendCommand-->did:" + did + " cmd:" + cmd);
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&" + actionName + "=" + action + "&" + actionName2
						+ "=" + action2 + "&" + actionName3 + "=" + action3
						+ "&" + actionName4 + "=" + action4 + "&"
						+ actionName5 + "=" + action5, 1);

	}

	/**
	 * 发送CMD控制
	 * 
	 * @param did
	 * @param cmd
	 */
	public static void sendCommand(String did, String cmd) {
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd, 1);

	}

	/**
	 * 有action的控制
	 * 
	 * @param did
	 * @param cmd
	 * @param action
	 */
	public static void sendCommand(String did, String cmd, String action) {
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&action=" + action, 1);

	}

	/**
	 * 带rate参数的控制
	 * 
	 * @param did
	 * @param cmd
	 * @param rate
	 */
	public static void sendRATECommand(String did, String cmd, String rate) {
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&rate=" + rate, 1);
	}

	/**
	 * 带一组参数的控制
	 * 
	 * @param did
	 * @param cmd
	 * @param actionName
	 * @param action
	 */
	public static void sendCommand(String did, String cmd, String actionName,
			String action) {
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&" + actionName + "=" + action, 1);
	}

	/**
	 * 删除功能的请求
	 * 
	 * @param did
	 * @param cmd
	 * @param json
	 */
	public static void sendDelCommand(String did, String cmd, String json) {

		// Parameter order differs from the other builders; credentials come after the json value.
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?cmd=" + cmd + "&json=" + json
						+ "&loginuse=admin&loginpas=", 1);

	}

	/**
	 * 通用设备参数 指令
	 * 
	 * @param did
	 * @param cmd
	 * @param actionName
	 * @param action
	 */
	public static void sendGoableCommand(String did, String cmd,
			String actionName, String action) {
		NativeCaller.TransCmdString(did,
				"trans_cmd_string.cgi?loginuse=admin&loginpas=&cmd=" + cmd
						+ "&" + actionName + "=" + action, 1);
	}

}
