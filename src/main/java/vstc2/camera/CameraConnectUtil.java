/*
 * Process-wide connection flags kept as plain mutable statics, plus a shortcut that stops the
 * native camera search.
 */
package vstc2.camera;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机连接状态.
 */
public class CameraConnectUtil {
	/** 已连接摄像机 */
	public static boolean isConnectCamera = false;
	/** 摄像机已连上手机热点 */
	public static boolean isConnectWifiSpot = false;
	/** 手机连在摄像机自己的热点上 */
	public static boolean isApMode = false;
	/** "重新连接"对话框正在显示 */
	public static boolean isShowReConnDialog = false;

	/**
	 * 停止搜索摄像机.
	 */
	public static void stopCameraSearch() {
		NativeCaller.StopSearch();
	}
}
