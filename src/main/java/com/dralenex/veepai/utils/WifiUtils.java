/*
 * Wraps WifiManager for three jobs: the phone's own Wi-Fi, saved network configs, and the phone
 * hotspot. Static helpers read the current SSID and spot camera hotspots by name prefix. Scan
 * results become WifiVo entries with duplicate SSIDs removed. Configs are created or updated with
 * quoted SSIDs and passwords, then added and enabled. Hotspot control calls WifiManager methods by
 * reflection, and the device attached to the hotspot is found in the ARP table. Reflection and
 * file failures are logged and turned into fallback values.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.WifiVo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手机WIFI工具类：开关、扫描、保存的网络、连接，以及手机热点（隐藏接口，反射调用）
 */
public class WifiUtils {

	private static final String TAG = "WifiUtils";

	/** 摄像机热点名称前缀（ap_name_prefix_rules） */
	private static final String CAMERA_AP_PREFIX = "IPai_";

	/** WifiVo.wType：1 无密码，2 WEP，3 WPA/WPA2 */
	private static final int TYPE_NONE = 1;
	private static final int TYPE_WEP = 2;
	private static final int TYPE_WPA = 3;

	/** 热点状态（WifiManager 隐藏常量） */
	private static final int WIFI_AP_STATE_ENABLED = 13;
	private static final int WIFI_AP_STATE_FAILED = 14;

	/**
	 * Taken from the application context by the constructor, so an instance never holds an
	 * activity.
	 */
	private WifiManager wifiManager;

	public WifiUtils(Context c) {
		wifiManager = getWifiManager(c);
	}

	private static WifiManager getWifiManager(Context c) {
		return (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	// ---------------------------------------- 当前网络、摄像机热点

	/**
	 * 当前连接的SSID（去掉引号），取不到时为null
	 */
	public static String getSSID(Context c) {
		WifiInfo info = getWifiManager(c).getConnectionInfo();
		// WifiInfo usually reports the SSID in quotes, so the quotes are removed before the prefix
		// test.
		return info == null ? null : removeQuotes(info.getSSID());
	}

	/**
	 * 是否为摄像机热点：名称以 CAMERA_AP_PREFIX 开头
	 * @param isIgnoreCase 是否忽略大小写
	 */
	public static boolean cameraFilter(String ssid, boolean isIgnoreCase) {
		if (ssid == null) {
			return false;
		}
		// regionMatches returns false when ssid is shorter than the prefix. Example: "IPai_01"
		// matches; "ipai_01" matches only when case is ignored.
		return ssid.regionMatches(isIgnoreCase, 0, CAMERA_AP_PREFIX, 0, CAMERA_AP_PREFIX.length());
	}

	/**
	 * 手机当前是否连着摄像机热点
	 */
	public static boolean isConnectAphot(Context c) {
		return cameraFilter(getSSID(c), false);
	}

	/**
	 * 删除保存的摄像机热点配置，手机不再自动连回摄像机
	 */
	public static void delWifiConfigToCamera(Context c) {
		WifiManager wm = getWifiManager(c);
		// May be null, for example when Wi-Fi is off, in which case nothing is removed.
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		for (WifiConfiguration config : configs) {
			// Saved configs store the SSID in quotes, so the quotes are removed before the prefix
			// test.
			if (cameraFilter(removeQuotes(config.SSID), false)) {
				wm.removeNetwork(config.networkId);
			}
		}
		// Saves the removals so they are kept.
		wm.saveConfiguration();
	}

	/**
	 * 摄像机加密类型转手机类型："0" 无密码，其他（WPA-PSK、WPA2-PSK）为WPA
	 */
	public static int getWifiType(String cameraAuthType) {
		// Anything other than "0", including null, maps to WPA; this direction never gives WEP.
		return "0".equals(cameraAuthType) ? TYPE_NONE : TYPE_WPA;
	}

	/**
	 * 手机类型转摄像机加密类型：无密码 "0"，其他 "1"（WPA-PSK）
	 */
	public static String getWifiType(int wType) {
		// WEP and WPA both map to "1", so only the no-password case survives the round trip.
		return wType == TYPE_NONE ? "0" : "1";
	}

	// ---------------------------------------- WIFI开关、扫描

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	public boolean isOpenWifi() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * WifiManager.WIFI_STATE_*
	 */
	public int getWifiState() {
		return wifiManager.getWifiState();
	}

	public void startScan() {
		// Results arrive later, so the getWifiVos methods read whatever the most recent finished
		// scan left.
		wifiManager.startScan();
	}

	/**
	 * 用扫描结果重新填充list
	 * @param isCamera true：只要摄像机热点
	 */
	public void getWifiVos(ArrayList<WifiVo> list, boolean isCamera) {
		list.clear();
		// Used only to drop duplicate SSIDs within this one call.
		ConcurrentHashMap<String, String> mapSSID = new ConcurrentHashMap<>();
		for (ScanResult sr : getScanResults()) {
			if (!isCamera || cameraFilter(sr.SSID, false)) {
				addScanResult(sr, list, mapSSID);
			}
		}
	}

	/**
	 * 把不在mapWifiVos中的扫描结果追加到list（与摄像机扫描到的列表合并）
	 */
	public void getWifiEntitys(ArrayList<WifiVo> list, ConcurrentHashMap<String, String> mapWifiVos) {
		// mapWifiVos belongs to the caller and gets each added SSID. SSIDs it already holds, such
		// as ones from the camera's list, are skipped, and repeated calls never add the same SSID
		// twice.
		for (ScanResult sr : getScanResults()) {
			addScanResult(sr, list, mapWifiVos);
		}
	}

	private List<ScanResult> getScanResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		// An empty list instead of null, so the loops need no null check.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	private void addScanResult(ScanResult sr, ArrayList<WifiVo> list, ConcurrentHashMap<String, String> mapSSID) {
		// Hidden networks with an empty SSID are skipped. When several access points share a name,
		// the first one in the scan is kept.
		if (sr.SSID == null || sr.SSID.length() == 0 || mapSSID.containsKey(sr.SSID)) {
			return;
		}
		WifiVo wVo = new WifiVo();
		wVo.wSSID = sr.SSID;
		wVo.wType = getScanType(sr.capabilities);
		// 信号强度百分比（与摄像机返回的 Signal 一致）
		wVo.wLevel = WifiManager.calculateSignalLevel(sr.level, 100);
		// The SSID is recorded after the add, so the next result with the same name is skipped.
		list.add(wVo);
		mapSSID.put(sr.SSID, sr.SSID);
	}

	private static int getScanType(String capabilities) {
		if (capabilities == null) {
			return TYPE_NONE;
		} else if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE")) {
			// WPA is checked before WEP, and SAE (WPA3) counts as WPA. Example:
			// "[WPA2-PSK-CCMP][ESS]" gives 3, "[WEP][ESS]" gives 2, and "[ESS]" gives 1.
			return TYPE_WPA;
		} else if (capabilities.contains("WEP")) {
			return TYPE_WEP;
		}
		return TYPE_NONE;
	}

	// ---------------------------------------- 保存的网络、连接

	/**
	 * 新建网络配置
	 */
	public WifiConfiguration createWifiConfig(Context c, String ssid, String pwd, int wType) {
		WifiConfiguration config = new WifiConfiguration();
		// Client configs need the SSID in double quotes; the context argument is not used.
		config.SSID = "\"" + ssid + "\"";
		setConfigPwd(config, pwd, wType);
		return config;
	}

	/**
	 * 已保存的同名配置（更新为新密码），没有时为null
	 */
	public WifiConfiguration staticWifiConfig(String ssid, String pwd, int wType) {
		WifiConfiguration config = isExsits(ssid);
		if (config != null) {
			// Only the returned object is changed; it takes effect once passed to addNetwork.
			setConfigPwd(config, pwd, wType);
		}
		return config;
	}

	private void setConfigPwd(WifiConfiguration config, String pwd, int wType) {
		// Cleared first so that switching a saved config to another type does not keep the old key
		// management bit.
		config.allowedKeyManagement.clear();
		if (wType == TYPE_WEP) {
			// Key 0 holds the quoted passphrase, with shared-key authentication.
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (wType == TYPE_WPA) {
			// The passphrase is quoted.
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	/**
	 * 按SSID查找已保存的配置，没有时为null
	 */
	public WifiConfiguration isExsits(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Compares against the quoted form that saved configs use.
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 添加（已保存的则更新）配置并连接，返回networkId（失败为-1）
	 */
	public int addNetwork(WifiConfiguration wc) {
		// New configs have networkId -1 and are added to get an id. A saved config keeps its id
		// and is updated in place.
		int netId = wc.networkId;
		if (netId == -1) {
			netId = wifiManager.addNetwork(wc);
		} else {
			wifiManager.updateNetwork(wc);
		}
		if (netId != -1) {
			// true disables the other saved networks so the phone connects to this one.
			// saveConfiguration keeps the change.
			wifiManager.enableNetwork(netId, true);
			wifiManager.saveConfiguration();
		}
		return netId;
	}

	/**
	 * 删除保存的配置，wc可为null
	 */
	public void removeWifiConfig(WifiConfiguration wc) {
		// Skips null and configs that were never saved, since they have no id to remove.
		if (wc != null && wc.networkId != -1) {
			wifiManager.removeNetwork(wc.networkId);
			wifiManager.saveConfiguration();
		}
	}

	// ---------------------------------------- 手机热点（隐藏接口，系统不支持时只记录日志）

	/**
	 * 热点是否打开；close为true时顺便关闭
	 */
	public boolean closeWifiApCheck(boolean close) {
		// A failed read returns 14, so close is skipped and false is returned.
		boolean isOpen = getWifiApState() == WIFI_AP_STATE_ENABLED;
		if (isOpen && close) {
			closeWifiAp();
		}
		return isOpen;
	}

	/**
	 * 以ssid、WPA2密码开启热点
	 */
	public void stratWifiAp(String ssid, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		// Unlike client configs, the hotspot SSID and key are set without quotes.
		config.SSID = ssid;
		config.preSharedKey = pwd;
		// KeyMgmt.WPA2_PSK
		config.allowedKeyManagement.set(4);
		try {
			// The config is stored first, then the hotspot is enabled with that same config; if
			// the first call throws, the second never runs.
			invokeWifiAp("setWifiApConfiguration", new Class[] { WifiConfiguration.class }, config);
			invokeWifiAp("setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, config, true);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "stratWifiAp - Error");
		}
	}

	public void closeWifiAp() {
		try {
			// Disabling passes a null config, so the saved hotspot config is left alone.
			invokeWifiAp("setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, null, false);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "closeWifiAp - Error");
		}
	}

	/**
	 * 热点状态：11 已关闭，13 已打开，取不到时为14（失败）
	 */
	public int getWifiApState() {
		try {
			// The Integer result is unboxed; any failure, including a null result, ends in the
			// catch below.
			return (Integer) invokeWifiAp("getWifiApState", new Class[0]);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getWifiApState - Error");
			return WIFI_AP_STATE_FAILED;
		}
	}

	/**
	 * 当前热点配置，取不到时为null
	 */
	public WifiConfiguration getWifiApConfiguration() {
		try {
			return (WifiConfiguration) invokeWifiAp("getWifiApConfiguration", new Class[0]);
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "getWifiApConfiguration - Error");
			return null;
		}
	}

	private Object invokeWifiAp(String name, Class<?>[] types, Object... args) throws Exception {
		// getMethod finds public methods, inherited ones included. A missing method throws to the
		// caller's catch, so each public wrapper decides its own fallback.
		Method method = WifiManager.class.getMethod(name, types);
		return method.invoke(wifiManager, args);
	}

	/**
	 * 是否有设备（摄像机）连上了手机热点
	 */
	public boolean isConnectHot() {
		// True as soon as the ARP table lists a wireless entry with a real MAC.
		return getHotspotAllotIp() != null;
	}

	/**
	 * 热点分配给第一个接入设备的IP（读 /proc/net/arp 中无线/热点网卡的记录），没有时为null
	 */
	public String getHotspotAllotIp() {
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
			// 首行为表头：IP address, HW type, Flags, HW address, Mask, Device
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				String[] items = line.trim().split("\\s+");
				// An all-zero MAC marks an unresolved entry, so it is skipped. The device name
				// must start with wlan, swlan, ap or softap. Only the first matching device is
				// returned.
				if (items.length >= 6 && !"00:00:00:00:00:00".equals(items[3])
						&& items[5].matches("(wlan|swlan|ap|softap).*")) {
					return items[0];
				}
			}
		} catch (Exception e) {
			// An unreadable table gives null, the same as no device attached.
			LogUtils.INSTANCE.e(TAG, e, "getHotspotAllotIp - Error");
		}
		return null;
	}

	/**
	 * 热点网段的广播地址：ip的前三段 + 模板的最后一段；ip为null时返回模板
	 */
	public String getHotspotSplitIpMask(String maskTemplate, String ip) {
		if (ip == null) {
			return maskTemplate;
		}
		return ip.substring(0, ip.lastIndexOf('.')) + maskTemplate.substring(maskTemplate.lastIndexOf('.'));
	}

	private static String removeQuotes(String ssid) {
		// Only strips a matching pair of quotes: "\"Home\"" gives "Home", while a lone quote
		// character or null is returned as it is.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
