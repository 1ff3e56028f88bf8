package com.dralenex.veepai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.CameraConnWifiSpotActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WifiConnActivity;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.welrenor.ipai.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/** Connecting the camera stand-in: on the LAN, through its hotspot, again in one tap, through the phone's hotspot. */
@RunWith(AppTestRunner.class)
public class CameraConnTest {

	private static final String DID = NativeCaller.DID;
	/**
	 * JUnit builds a new instance for each test method, so this copy is taken before setUp changes
	 * SETTINGS, and restoreCamera restores from it.
	 */
	private final Map<String, String> cameraSettings = new HashMap<String, String>(NativeCaller.SETTINGS);
	/**
	 * Captured because connectOnLan changes the JVM-wide default zone, which would otherwise leak
	 * into later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private SqlIteOperate sql;

	@Before
	public void setUp() throws Exception {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		sql = new SqlIteOperate(app);
		// Both flags are static, so a value left by an earlier test's connection would otherwise
		// carry into this one.
		CameraConnectUtil.isConnectCamera = false;
		CameraConnectUtil.isApMode = false;
		NativeCaller.StopPPPP(DID);
		// Removing "now" lets connectOnLan wait for the key to reappear, which proves the clock
		// was set during this test.
		NativeCaller.SETTINGS.remove("now");
		// Set to empty rather than removed, so the startsWith check in
		// reverseConnectThroughPhoneHotspot does not fail on null and only matches a value written
		// in this test.
		NativeCaller.SETTINGS.put("sta_wifi_ssid", "");
		// the OS binds the screens to the camera service
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		// Without this mapping, bindService from the screens would get no binder for
		// CameraService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
		// the bind is done before the camera can answer, as on a phone
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
	}

	@After
	public void restoreCamera() {
		// Clearing before putAll also drops keys that were added during the test, such as "now"
		// and "tz".
		NativeCaller.SETTINGS.clear();
		NativeCaller.SETTINGS.putAll(cameraSettings);
		TimeZone.setDefault(zone);
	}

	@Test
	public void connectOnLan() {
		// Shanghai is UTC+8 with no daylight saving, an offset of 28800 s; the camera is expected
		// to store its negation, "-28800".
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.dvm_camera_igview).performClick();
		// This intent also serves as the request key when the result is handed back to
		// MainActivity at the end.
		Intent connIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		CameraConnActivity conn = Robolectric.buildActivity(CameraConnActivity.class, connIntent).setup().get();
		conn.findViewById(R.id.acc_cmulti_tv).performClick();
		ListView lan = ShadowDialog.getLatestDialog().findViewById(R.id.dcc_lan_listview);
		// The LAN search answers asynchronously, so the list is polled instead of read at once.
		TestEnv.waitFor("camera listed", () -> lan.getAdapter().getCount() > 0);
		shadowOf(lan).performItemClick(0);
		TestEnv.waitFor("connected", conn::isFinishing);
		// Checked after the connect, so the ongoing search did not add a duplicate row for the
		// same camera.
		assertEquals(1, lan.getAdapter().getCount());
		assertEquals(app.getString(R.string.conn_camera_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(conn).getResultCode());
		assertEquals(DID, SharePreferencesUtils.getString(app, "pref_did", null));
		// cStatus 2 is the value these tests wait for as "camera online".
		assertEquals(2, sql.selectCamera(DID).cStatus);
		// on connect the camera's clock is set
		TestEnv.waitFor("clock set", () -> NativeCaller.SETTINGS.containsKey("now"));
		long now = Long.parseLong(NativeCaller.SETTINGS.get("now"));
		// The stored value is in seconds since the epoch, so the phone's milliseconds are divided
		// by 1000; a 60 s margin absorbs the polling delay.
		assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) < 60);
		assertEquals("-28800", NativeCaller.SETTINGS.get("tz"));
		// Robolectric does not pass the result between the two separately built activities, so it
		// is delivered by hand.
		shadowOf(main).receiveResult(connIntent, Activity.RESULT_OK, null);
		assertTrue(main.findViewById(R.id.am_veepai_menu_frame).isShown());
	}

	@Test
	public void connectThroughCameraHotspot() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// Two networks are scanned, but only the second is expected in the hotspot list.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("IPai_ABCDE", "00:16:3E:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
		CameraConnActivity conn = Robolectric.buildActivity(CameraConnActivity.class,
				ProIntentUtils.INSTANCE.getIntentListenWifi(app, CameraConnActivity.class)).setup().get();
		conn.findViewById(R.id.acc_cmulti_tv).performClick();
		ListView hotspots = ShadowDialog.getLatestDialog().findViewById(R.id.dcc_wifi_listview);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Idling the main looper lets the scan broadcast reach the screen's receiver before the
		// list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, hotspots.getAdapter().getCount());
		shadowOf(hotspots).performItemClick(0);
		Dialog pwdDialog = ShadowDialog.getLatestDialog();
		EditText pwd = pwdDialog.findViewById(R.id.dwcip_pwd_edit);
		// too short for a Wi-Fi password
		pwd.setText("1234");
		pwdDialog.findViewById(R.id.dwcip_right_btn).performClick();
		assertEquals(app.getString(R.string.wifi_pwd_error_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(pwdDialog.isShowing());
		pwd.setText("12345678");
		pwdDialog.findViewById(R.id.dwcip_right_btn).performClick();
		// The first element of the pair is the network id, which is used to look up the
		// configuration the app created.
		WifiConfiguration joining = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		// WifiConfiguration expects the SSID and passphrase wrapped in double quotes.
		assertEquals("\"IPai_ABCDE\"", joining.SSID);
		assertEquals("\"12345678\"", joining.preSharedKey);
		join(app, "IPai_ABCDE");
		// peek leaves the intent in place for the getNextStartedActivityForResult call below.
		TestEnv.waitFor("connected", () -> shadowOf(conn).peekNextStartedActivityForResult() != null);
		assertEquals(2, sql.selectCamera(DID).cStatus);
		assertEquals("IPai_ABCDE", SharePreferencesUtils.getString(app, "pref_ssid", null));
		// on the camera's own hotspot the phone's hotspot comes next
		assertEquals(CameraConnWifiSpotActivity.class.getName(),
				shadowOf(conn).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void reconnectInOneTap() {
		// as an earlier connection left it
		sql.insertCamera("IPai_ABCDE", DID, "admin", "", -1);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		CameraConnActivity conn = Robolectric.buildActivity(CameraConnActivity.class,
				ProIntentUtils.INSTANCE.getIntentListenWifi(app, CameraConnActivity.class)).setup().get();
		// The screen exposes no accessor, so the private field is read reflectively; renaming it
		// breaks this line.
		List<?> lan = ReflectionHelpers.getField(conn, "listLANCameras");
		TestEnv.waitFor("camera found on the LAN", () -> !lan.isEmpty());
		conn.findViewById(R.id.acc_conn_btn).performClick();
		TestEnv.waitFor("connected", conn::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(conn).getResultCode());
		assertEquals(2, sql.selectCamera(DID).cStatus);
	}

	@Test
	@Config(shadows = PhoneHotspot.class)
	public void reverseConnectThroughPhoneHotspot() {
		// state is static and shared by every test that uses the shadow, so it is set explicitly.
		PhoneHotspot.state = PhoneHotspot.OFF;
		sql.insertCamera("IPai_ABCDE", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		// run() executes the session setup on the test thread instead of starting a new one.
		new StartCameraThread(DID, "admin", "").run();
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
		// a phone with an id and mobile data on
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e6f");
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Registers this instance for the default data subscription, so a lookup by subscription
		// id returns the same shadowed manager with data on.
		shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
		shadowOf(phone).setDataEnabled(true);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// started by CameraConnActivity when the phone is on the camera's hotspot
		Robolectric.buildActivity(CameraConnWifiSpotActivity.class).setup();
		TestEnv.waitFor("camera told to join the phone's hotspot",
				() -> NativeCaller.SETTINGS.get("sta_wifi_ssid").startsWith("VPaiHot_"));
		// waitIdling advances the looper's clock, so the app's delayed posts that configure the
		// hotspot get to run.
		waitIdling("hotspot set up", () -> wifi.getWifiApConfiguration() != null);
		// The camera's station SSID and key must equal the phone's hotspot configuration so that
		// it can join it.
		assertEquals(NativeCaller.SETTINGS.get("sta_wifi_ssid"), wifi.getWifiApConfiguration().SSID);
		assertEquals(NativeCaller.SETTINGS.get("sta_wifi_wpa_psk"), wifi.getWifiApConfiguration().preSharedKey);
		assertFalse(wifi.isWifiEnabled());
		// The camera row is expected at -1 once it has been sent off to the phone's hotspot.
		assertEquals(-1, sql.selectCamera(DID).cStatus);
		assertEquals(app.getString(R.string.open_hotspot_ing), ShadowToast.getTextOfLatestToast());
		// this host has no way to start a hotspot: the attempt fails with its message
		waitIdling("hotspot start fails", () -> ShadowLog.getLogsForTag("WifiUtils").stream()
				.anyMatch(l -> l.msg.contains("stratWifiAp - Error")));
	}

	@Test
	public void wifiConnJoinsCameraHotspot() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("IPai_ABCDE", "00:16:3E:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
		WifiConnActivity list = Robolectric.buildActivity(WifiConnActivity.class,
				ProIntentUtils.INSTANCE.getIntentListenWifi(app, WifiConnActivity.class)).setup().get();
		shadowOf((ListView) list.findViewById(R.id.awc_listview)).performItemClick(0);
		Dialog pwdDialog = ShadowDialog.getLatestDialog();
		((EditText) pwdDialog.findViewById(R.id.dwcip_pwd_edit)).setText("12345678");
		pwdDialog.findViewById(R.id.dwcip_right_btn).performClick();
		join(app, "IPai_ABCDE");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	/** The phone joins a Wi-Fi network, as the OS reports it. */
	static void join(Application app, String ssid) {
		// Sets the SSID that WifiManager.getConnectionInfo returns, then broadcasts a connected
		// Wi-Fi NetworkInfo the way the OS would.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(changed);
		// Idling here makes the receivers run before join returns; the join in CameraSettingsTest
		// does not idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like TestEnv.waitFor, and lets the app's delayed posts run. */
	static void waitIdling(String what, BooleanSupplier condition) {
		TestEnv.waitFor(what, () -> {
			// Each poll moves the main looper's clock 100 ms, so a post delayed by 5 s runs after
			// about 50 polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The phone's hotspot state as the OS reports it (hidden API). */
	@Implements(WifiManager.class)
	public static class PhoneHotspot extends ShadowWifiManager {
		/**
		 * These values match WifiManager's hidden access-point states for disabled and enabled.
		 */
		static final int OFF = 11, ON = 13;
		static int state = OFF;

		@Implementation
		protected int getWifiApState() {
			// Replaces the real lookup, so the app sees whatever state the test last set.
			return state;
		}
	}
}
