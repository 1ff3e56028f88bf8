/*
 * Drives camera upkeep through the app's own screens, receiver and CameraService under
 * Robolectric, with a fresh backend for each test. setUp leaves the camera unconnected and makes
 * binds to CameraService reach a real service instance. Each test then changes one of three things
 * and checks how the app reacts: NativeCaller.SETTINGS, the phone's saved Wi-Fi networks, or the
 * activation queue in SqlIteOperate. NativeCaller.SETTINGS is static and shared by every test, so
 * a copy is taken per instance and restored after each test to keep one test's camera settings out
 * of the next.
 */
package com.dralenex.veepai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.camera.CameraConnTest.PhoneHotspot;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.receiver.VeePaiReceiver;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.welrenor.ipai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import vstc2.camera.CameraActivationUtils;
import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.CameraUtils;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/** Leaving the app with the phone's hotspot on, forgetting camera networks, camera activation. */
@RunWith(AppTestRunner.class)
public class CameraUpkeepTest {

	private static final String DID = NativeCaller.DID;
	/**
	 * JUnit creates a new instance for each test, so this copy is taken before that test changes
	 * anything, and restoreCamera writes it back.
	 */
	private final Map<String, String> cameraSettings = new HashMap<String, String>(NativeCaller.SETTINGS);
	private Application app;
	private SqlIteOperate sql;

	@Before
	public void setUp() throws Exception {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		sql = new SqlIteOperate(app);
		// Clears the static connected flag and stops any session for DID left by an earlier test,
		// so every test starts from an unconnected camera.
		CameraConnectUtil.isConnectCamera = false;
		NativeCaller.StopPPPP(DID);
		// Robolectric only completes a bindService call when a binder is registered for the
		// component, so the binder of a service created here is handed to every bind to
		// CameraService.
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
	}

	@After
	public void restoreCamera() {
		// Clearing before putAll also drops keys a test added, such as local_switch, which putAll
		// alone would leave behind.
		NativeCaller.SETTINGS.clear();
		NativeCaller.SETTINGS.putAll(cameraSettings);
	}

	@Test
	@Config(shadows = PhoneHotspot.class)
	public void leaveWithHotspotOn() {
		// The PhoneHotspot shadow reports the phone's hotspot as on for this test.
		PhoneHotspot.state = PhoneHotspot.ON;
		// the camera online through the phone's hotspot, as the reverse connection leaves it
		NativeCaller.SETTINGS.put("wifi_mode", "1");
		sql.insertCamera("IPai_ABCDE", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		// run() rather than start() performs the connect steps on the test thread; the camera
		// still reports online later, hence the wait for cStatus 2.
		new StartCameraThread(DID, "admin", "").run();
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		// With a camera online over the hotspot, the back key asks whether to disconnect instead
		// of leaving straight away.
		assertEquals(app.getString(R.string.whether_disconnect_conn),
				((TextView) ask.findViewById(R.id.don_tips_tv)).getText().toString());
		// Confirming leaves the app only after the camera is switched back: the wait reads
		// local_switch "1", then wifi_mode must have gone from "1" to "0".
		ask.findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("camera back on its own hotspot", () -> "1".equals(NativeCaller.SETTINGS.get("local_switch")));
		assertEquals("0", NativeCaller.SETTINGS.get("wifi_mode"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void forgetCameraNetworks() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// networks the phone joined before
		for (String ssid : new String[] { "IPai_ABCDE", "HomeNet" }) {
			WifiConfiguration config = new WifiConfiguration();
			// WifiConfiguration holds an SSID in double quotes, which is why the expected list
			// below contains "\"HomeNet\"" with its quotes.
			config.SSID = "\"" + ssid + "\"";
			wifi.addNetwork(config);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		// Once the phone has joined HomeNet, the camera's saved network is removed and HomeNet is
		// kept, so exactly one configured network remains.
		CameraConnTest.join(app, "HomeNet");
		assertEquals(Arrays.asList("\"HomeNet\""),
				wifi.getConfiguredNetworks().stream().map(c -> c.SSID).collect(Collectors.toList()));
	}

	@Test
	public void activationRefused() {
		// queued when the camera connected
		sql.insertActivationCamera(DID);
		shadowOf(app).grantPermissions(VeePaiReceiver.VEEPAI_PERMISSION);
		// The wrong value in SECRET_KEY must be refused by the receiver, which logs the refusal
		// under its tag.
		app.sendBroadcast(new Intent(VeePaiReceiver.VEEPAI_ACTION).putExtra(VeePaiReceiver.SECRET_KEY, "guess")
				.putExtra(VeePaiReceiver.MSG_CODE, VeePaiReceiver.CAMERA_ACTIVATION_CODE));
		TestEnv.waitFor("wrong key refused", () -> ShadowLog.getLogsForTag("VeePaiReceiver").stream()
				.anyMatch(l -> l.msg.contains("授权key错误")));
		// behind the key check, as the receiver does with the right key
		CameraActivationUtils.INSTANCE.activationCamera(app);
		TestEnv.waitFor("activation answered", () -> ShadowLog.getLogsForTag("CameraActivationUtils").stream()
				.anyMatch(l -> l.msg.contains("statusCode: 60403")));
		// only that call posted it
		assertEquals(1, ShadowLog.getLogsForTag("CameraActivationUtils").stream()
				.filter(l -> l.msg.startsWith("激活请求")).count());
		ArrayList<String> queued = new ArrayList<String>();
		sql.selectActivationCamera(queued);
		// After the refused answer (statusCode 60403) the DID is still queued, so activation can
		// be tried again later.
		assertEquals(Arrays.asList(DID), queued);
	}

	/** The card's size reads with a point also where the phone writes decimals with a comma. */
	@Test
	public void cardSizeUnderCommaLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// 1.5f * 1024 * 1024 is 1572864; under Locale.GERMANY default formatting would write
			// "1,5", and the result must still read "1.5G".
			assertEquals("1.5G", CameraUtils.formetMemorySize(1.5f * 1024 * 1024));
		} finally {
			// Restored in finally so a failed assertion cannot leave the German locale in place
			// for later tests.
			Locale.setDefault(locale);
		}
	}
}
