/*
 * Opens a PPPP connection for one device with its user name and password. It uses StartPPPP when
 * no IP was given, and StartPPPPExt through that IP otherwise. The native return code is only
 * logged, and exceptions are logged rather than rethrown.
 */
package vstc2.camera;

import com.dralenex.veepai.utils.log.LogUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 启动摄像机的线程.
 */
public class StartCameraThread implements Runnable {
	/** TAG */
	private final String TAG = "StartCameraThread";
	/** 设备 ID */
	private String did;
	/** 用户名 */
	private String user;
	/** 密码 */
	private String pwd;
	/** IP地址 */
	private String ip = null;
	
	/**
	 * 构造函数.
	 * @param did 设备 ID
	 * @param user 用户名
	 * @param pwd 密码
	 */
	public StartCameraThread(String did, String user, String pwd) {
		this.did = did;
		this.user = user;
		this.pwd = pwd;
	}
	
	/**
	 * 构造函数.
	 * @param did 设备 ID
	 * @param user 用户名
	 * @param pwd 密码
	 * @param ip IP地址 （did 将通过该 IP 来建立连接）
	 */
	public StartCameraThread(String did, String user, String pwd, String ip) {
		this.did = did;
		this.user = user;
		this.pwd = pwd;
		this.ip = ip;
	}

	@Override
	public void run() {
		try {
			int retData;
			// ip is null only when the three-argument constructor built this object.
			if (ip == null) {
				retData = NativeCaller.StartPPPP(did, user, pwd, 1, "");
			} else {
				retData = NativeCaller.StartPPPPExt(ip, did, user, pwd);
			}
			LogUtils.INSTANCE.i(TAG, "StartPPPP----->USE did:" + did + " retData:" + retData);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "StartCameraThread - Error");
		}
	}
}
