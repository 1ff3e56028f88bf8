/*
 * Keeps the newest known firmware version for each camera model in shared preferences and compares
 * it with the version the connected camera reports. requestAll and requestCurrent start a
 * background thread that calls requestCheck, which fetches a reply over HTTP, parses it and stores
 * the version under that model's key. getNewVersion and isCheckVersion later read that cached
 * value for the camera held in ProObjectUtils.INSTANCE.cameraStateVo. Two versions are compared
 * only when the text before the last dot matches exactly, and then the final part is compared as
 * an integer. Every failure is swallowed, so callers get null, false or 0 instead of an exception.
 */
package vstc2.camera;

import android.content.Context;

import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.CameraStateVo;
import com.dralenex.veepai.vo.CameraVersionVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查摄像机固件版本更新.
 *
 */
public enum CameraVersionUtils {
	/**
	 * The single constant makes this a process-wide singleton, and it holds no mutable state of
	 * its own.
	 */
	INSTANCE;
	/** 存储摄像机的版本信息的键值 */
	public static final String S1_VKEY = "s1_version";
	/**
	 * Each model has its own key so a version fetched for one model never overwrites another's,
	 * and requestCheck writes under the same keys these readers use.
	 */
	public static final String Z1_VKEY = "z1_version";
	public static final String M1_VKEY = "m1_version";
	public static final String V81_VKEY = "v81_version";
	public static final String Z2_VKEY = "z2_version";
	/** 网络获取固件更新信息的接口地址 */
	public static final String CHECK_VERSION_URL = "http://api.firmware.example:808/firmware/%s/cn";
	
	/**
	 * 从缓存中读取 - 获取新版本的固件版本.
	 * @param mContext 上下文
	 * @return 新版本号，没有则返回 null
	 */
	public String getNewVersion(Context mContext) {
		// Stays null when no camera state is set, the type has no key, nothing has been fetched
		// yet for that model, or any exception is thrown.
		String nVersion = null;
		try {
			CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
			if (csVo != null) {
				// Only these five types map to a key, and any other type falls to default and
				// returns null.
				switch (csVo.getCameraType()) {
					case Z1:
						nVersion = SharePreferencesUtils.getString(mContext, Z1_VKEY, null);
						break;
					case Z2:
						nVersion = SharePreferencesUtils.getString(mContext, Z2_VKEY, null);
						break;
					case S1:
						nVersion = SharePreferencesUtils.getString(mContext, S1_VKEY, null);
						break;
					case V81:
						nVersion = SharePreferencesUtils.getString(mContext, V81_VKEY, null);
						break;
					case M1:
						nVersion = SharePreferencesUtils.getString(mContext, M1_VKEY, null);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {}
		return nVersion;
	}
	
	/**
	 * 检查是否有更新的版本固件.
	 * @param mContext 上下文
	 * @return 如果有新版本的固件，则返回 true ，表示需要更新
	 */
	public boolean isCheckVersion(Context mContext) {
		boolean result = false;
		try {
			CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
			if (csVo != null) {
				// If the camera reports a null version, the lastIndexOf call below throws inside
				// the try and the result stays false.
				String cVersion = csVo.getVersion();
				String nVersion = null;
				switch (csVo.getCameraType()) {
					case Z1:
						nVersion = SharePreferencesUtils.getString(mContext, Z1_VKEY, null);
						break;
					case Z2:
						nVersion = SharePreferencesUtils.getString(mContext, Z2_VKEY, null);
						break;
					case S1:
						nVersion = SharePreferencesUtils.getString(mContext, S1_VKEY, null);
						break;
					case V81:
						nVersion = SharePreferencesUtils.getString(mContext, V81_VKEY, null);
						break;
					case M1:
						nVersion = SharePreferencesUtils.getString(mContext, M1_VKEY, null);
						break;
					default:
						break;
				}
				// With no cached version there is nothing to compare, so the result stays false
				// until requestCheck has stored one.
				if (nVersion != null) {
					int cLastIndex = cVersion.lastIndexOf(".");
					int nLastIndex = nVersion.lastIndexOf(".");
					// Both versions must have their last dot at the same index, and the prefixes
					// must then be equal. Example: for "1.2.3" against "1.2.10", both dots are at
					// index 3 and both prefixes are "1.2". The integer comparison makes 10 greater
					// than 3, so the result is true, where a string comparison would not.
					if (cLastIndex != -1 && nLastIndex != -1 && cLastIndex == nLastIndex) {
						if (cVersion.substring(0, cLastIndex).equals(nVersion.substring(0, nLastIndex))) {
							// A non-numeric final part makes parseInt throw, and the catch leaves
							// the result false.
							int cIntVersion = Integer.parseInt(cVersion.substring(cLastIndex + 1, cVersion.length()));
							int nIntVersion = Integer.parseInt(nVersion.substring(nLastIndex + 1, nVersion.length()));
							if (nIntVersion > cIntVersion) {
								result = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * 从网络上获取全部摄像机该版本的信息.
	 * @param mContext 上下文
	 */
	public void requestAll(final Context mContext) {
		// requestCheck does blocking network I/O, which Android forbids on the main thread. The
		// five requests run one after another on this single thread, and each can wait up to its
		// own timeouts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The third argument fills the %s in CHECK_VERSION_URL. The same key and string
				// pairs are repeated in requestCurrent and must stay in step.
				requestCheck(mContext, Z1_VKEY, "48.200.192.1");
				requestCheck(mContext, S1_VKEY, "48.201.192.1");
				requestCheck(mContext, M1_VKEY, "48.202.192.1");
				requestCheck(mContext, V81_VKEY, "48.203.192.1");
				requestCheck(mContext, Z2_VKEY, "48.204.192.1");
			}
		}).start();
	}
		
	/**
	 * 比较版本大小.
	 * @param cVersion 当前版本
	 * @param nVersion 更新版本
	 * @return 1 表示有新版本，2 表示版本相同，其他情况返回 0
	 */
	public int checkCameraVersion(String cVersion, String nVersion) {
		// Stays 0 when a dot is missing, the prefixes differ, an input is null, parsing fails, or
		// the cached number is lower. Example: "1.2.3" against "1.2.3" gives 2, and "1.2.3"
		// against "1.3.4" gives 0 because "1.2" differs from "1.3".
		int result = 0;
		try {
			int cLastIndex = cVersion.lastIndexOf(".");
			int nLastIndex = nVersion.lastIndexOf(".");
			if (cLastIndex != -1 && nLastIndex != -1 && cLastIndex == nLastIndex) {
				if (cVersion.substring(0, cLastIndex).equals(nVersion.substring(0, nLastIndex))) {
					int cIntVersion = Integer.parseInt(cVersion.substring(cLastIndex + 1, cVersion.length()));
					int nIntVersion = Integer.parseInt(nVersion.substring(nLastIndex + 1, nVersion.length()));
					if (nIntVersion > cIntVersion) {
						result = 1;
					} else if (nIntVersion == cIntVersion) {
						result = 2;
					}
				}
			}
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * 判断两个版本是否为同一类型（最后一个 "." 之前的部分相同）.
	 * 
	 * @param cVersion 当前版本
	 * @param nVersion 更新版本
	 * @return 同一类型则返回 true
	 */
	public boolean checkCameraVersionType(String cVersion, String nVersion) {
		// Applies the same prefix test as checkCameraVersion but ignores the final number.
		// Example: "1.2.3" and "1.2.9" match, while "1.2" and "1.2.9" do not because their last
		// dots sit at different indexes.
		boolean result = false;
		try {
			int cLastIndex = cVersion.lastIndexOf(".");
			int nLastIndex = nVersion.lastIndexOf(".");
			if (cLastIndex != -1 && nLastIndex != -1 && cLastIndex == nLastIndex) {
				if (cVersion.substring(0, cLastIndex).equals(nVersion.substring(0, nLastIndex))) {
					result = true;
				}
			}
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * 获取当前摄像机的新版本固件信息.
	 * @param mContext 上下文
	 */
	public void requestCurrent(final Context mContext) {
		// When no camera state is set, no thread is started and nothing is requested.
		CameraStateVo csVo = ProObjectUtils.INSTANCE.cameraStateVo;
		if (csVo != null) {
			// The type is read once, before the thread starts, so the worker uses the type from
			// call time even if cameraStateVo is replaced later.
			final CameraType cType = csVo.getCameraType();
			new Thread(new Runnable() {
				@Override
				public void run() {
					switch (cType) {
						case Z1:
							requestCheck(mContext, Z1_VKEY, "48.200.192.1");
							break;
						case Z2:
							requestCheck(mContext, Z2_VKEY, "48.204.192.1");
							break;
						case S1:
							requestCheck(mContext, S1_VKEY, "48.201.192.1");
							break;
						case V81:
							requestCheck(mContext, V81_VKEY, "48.203.192.1");
							break;
						case M1:
							requestCheck(mContext, M1_VKEY, "48.202.192.1");
							break;
						default:
							break;
					}
				}
			}).start();
		}
	}
	
	/**
	 * 从网络获取该摄像机的固件升级信息.
	 * @param mContext 上下文
	 * @param vKey 键
	 * @param cVersion 版本号
	 */
	private void requestCheck(Context mContext, String vKey, String cVersion) {
		HttpURLConnection connection = null;
		try {
			// Only the version string differs between requests, and String.format puts it into the
			// single %s.
			URL url = new URL(String.format(CHECK_VERSION_URL, cVersion));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Accept-Charset", "utf-8");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Connection", "Keep-Alive");
			// Timeouts are in milliseconds: 5 s to connect and 7 s for each read.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(7000);
			connection.setRequestMethod("GET");
			// Any status other than 200 leaves the stored value untouched, so an earlier cached
			// version is kept.
			if (connection.getResponseCode() == 200) {
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				bout.close();
				inputStream.close();
				// The bytes are decoded with the platform default charset.
				String result = new String(bout.toByteArray());
				CameraVersionVo cvVo = CameraJsonAnalyticalUtils.resolveCameraVersionMsg(result);
				// Only a reply that parses to a non-null value updates the key.
				if (cvVo != null) {
					SharePreferencesUtils.setString(mContext, vKey, cvVo.cvVersion);
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on success and on failure. The connection is still null if building the URL or
			// opening it threw.
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {}
			}
		}
	}
}
