package com.dralenex.veepai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.CSettingActivity;
import com.dralenex.veepai.activity.CSettingAutoShutdownActivity;
import com.dralenex.veepai.activity.CSettingHotspotActivity;
import com.dralenex.veepai.activity.CSettingQualityActivity;
import com.dralenex.veepai.activity.CSettingRecordTimeActivity;
import com.dralenex.veepai.activity.CSettingStationConnActivity;
import com.dralenex.veepai.activity.CSettingStationConnPwdActivity;
import com.dralenex.veepai.activity.CSettingVersionUpdateActivity;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.WifiVo;
import com.welrenor.ipai.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/** The camera's settings screens with the camera stand-in connected (and the backend for the firmware). */
@RunWith(AppTestRunner.class)
public class CameraSettingsTest {

	private static final String DID = NativeCaller.DID;
	private Application app;
	private SqlIteOperate sql;

	@Before
	public void connect() throws Exception {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		NativeCaller.StopSearch();
		NativeCaller.reset();
		// Tests that need the other model overwrite this version before opening the screen.
		NativeCaller.SETTINGS.put("version", "48.201.192.1"); // an S1
		NativeCaller.SETTINGS.put("electricity", "90");
		// 32 × 1024 × 1024 = 33554432; firmwareUpdate drops it to 40000 to get the low-memory
		// refusal and later restores this value.
		NativeCaller.SETTINGS.put("sd_total", String.valueOf(32 * 1024 * 1024));
		// Cleared so refusals and camera networks added by earlier tests do not carry over.
		NativeCaller.REFUSED.clear();
		NativeCaller.WIFI_LIST.clear();
		// Nulled so settings() can tell, through isCameraStateVo and isCameraWifiVo, that the
		// camera has answered for this test.
		ProObjectUtils.INSTANCE.setCameraStateVo(null);
		ProObjectUtils.INSTANCE.setCameraWifiVo(null);
		// connected as CameraConnActivity leaves it: the service bound, the camera stored, its P2P session online
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
		sql = new SqlIteOperate(app);
		// The row starts at status 0, and the wait below holds until the session raises it to 2.
		sql.insertCamera("IPai_ABCDE", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		new StartCameraThread(DID, "admin", "").run();
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
		// Set only after the camera is online, the same order the connect screen leaves things in.
		CameraConnectUtil.isConnectCamera = true;
	}

	/** Opens the camera settings and waits for the camera's answers. */
	private ActivityController<CSettingActivity> settings() {
		ActivityController<CSettingActivity> ctl = Robolectric.buildActivity(CSettingActivity.class).setup();
		// Both cached answers must be present and the hotspot name filled in, so the screen shows
		// the camera's values rather than its defaults.
		TestEnv.waitFor("camera settings", () -> ProObjectUtils.INSTANCE.isCameraStateVo()
				&& ProObjectUtils.INSTANCE.isCameraWifiVo() && text(ctl.get(), R.id.acs_chotspot_tv).length() > 0);
		return ctl;
	}

	/** Clicks the view and follows to the screen it starts, as the system does. */
	private <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id, Class<T> type) {
		from.get().findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so a second click needs a second call.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Pause, build the next screen, then stop: the same order Android uses, so lifecycle side
		// effects run as on a device; callers restart the from controller to return.
		from.pause();
		ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
		from.stop();
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void toast(int resId) {
		TestEnv.waitFor(app.getString(resId), () -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
		// Reset so a later toast() for the same text cannot match this old toast.
		ShadowToast.reset();
	}

	/** Confirms the dialog on top once it shows these tips. */
	private void confirm(String tips) {
		// The dialog can appear only after an asynchronous answer; tips() gives null when there is
		// no dialog or it is hidden, so a dismissed one never matches.
		TestEnv.waitFor(tips, () -> tips.equals(tips(ShadowDialog.getLatestDialog())));
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
	}

	private static String tips(Dialog d) {
		// Null when no dialog has shown yet or the latest one is already dismissed.
		TextView tv = d == null || !d.isShowing() ? null : d.findViewById(R.id.don_tips_tv);
		return tv == null ? null : tv.getText().toString();
	}

	/** The phone joins the network (Robolectric plays the phone's Wi-Fi). */
	private void join(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Unlike CameraConnTest.join, the main looper is not idled here.
		app.sendBroadcast(changed);
	}

	/** The phone was asked to join the network. */
	private boolean asked(String ssid) {
		// SSIDs in WifiConfiguration are quoted; this is true as soon as the app has added a
		// configuration, whether or not the phone has joined.
		return app.getSystemService(WifiManager.class).getConfiguredNetworks().stream()
				.anyMatch(c -> ("\"" + ssid + "\"").equals(c.SSID));
	}

	/** Whether the row of a settings list carries the choice mark. */
	private static boolean chosen(Activity a, int listId, int row) {
		ListView list = a.findViewById(listId);
		// Builds a fresh row view, passing null as the recycled view, and reads whether its choice
		// mark is visible.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.icsp_igview).getVisibility() == View.VISIBLE;
	}

	private static String ssid(ListView list, int row) {
		// Rows in the station list are WifiVo items; the cast fails for any other adapter.
		return ((WifiVo) list.getAdapter().getItem(row)).wSSID;
	}

	@Test
	public void openSettings() {
		// a V81 in station mode, 720P, sound off, image flipped, 5 minute files
		NativeCaller.SETTINGS.put("version", "48.203.192.1");
		// Expected to show as "720P" on the quality row.
		NativeCaller.SETTINGS.put("resolution", "2");
		// With mute at "1", the sound toggle must be unchecked; with flip at "3", the flip toggle
		// must be checked.
		NativeCaller.SETTINGS.put("mute", "1");
		NativeCaller.SETTINGS.put("flip", "3");
		NativeCaller.SETTINGS.put("record_file_duration", "5");
		NativeCaller.SETTINGS.put("wifi_mode", "1");
		NativeCaller.SETTINGS.put("sta_wifi_ssid", "HomeNet");
		ActivityController<CSettingActivity> ctl = settings();
		CSettingActivity cs = ctl.get();
		TestEnv.waitFor("record length", () -> text(cs, R.id.acs_rtime_tv).contains("5"));
		assertEquals("720P", text(cs, R.id.acs_quality_tv));
		assertFalse(((ToggleButton) cs.findViewById(R.id.acs_csound_togglebtn)).isChecked());
		assertTrue(((ToggleButton) cs.findViewById(R.id.acs_freversal_togglebtn)).isChecked());
		assertEquals("HomeNet", text(cs, R.id.acs_conn_state_tv));
		assertEquals("IPai_ABCDE", text(cs, R.id.acs_chotspot_tv));
		assertEquals("48.203.192.1", text(cs, R.id.acs_cversion_tv));
		// a V81 sets the record length, not the auto shutdown
		assertEquals(View.VISIBLE, cs.findViewById(R.id.acs_rtime_rela).getVisibility());
		assertEquals(View.GONE, cs.findViewById(R.id.acs_ashutdown_rela).getVisibility());
		// with the camera type known, the firmware check runs each time the screen shows; the newer
		// version is shown with its mark from then on
		ctl.pause().stop().restart().start().resume();
		TestEnv.waitFor("firmware check", () -> SharePreferencesUtils.getString(app, "v81_version", null) != null);
		ctl.pause().stop().restart().start().resume();
		assertEquals("48.203.192.3", text(cs, R.id.acs_cversion_tv));
		assertEquals(View.VISIBLE, cs.findViewById(R.id.acs_cversion_igview).getVisibility());
	}

	@Test
	public void soundAndFlip() {
		CSettingActivity cs = settings().get();
		ToggleButton sound = cs.findViewById(R.id.acs_csound_togglebtn);
		assertTrue(sound.isChecked());
		// tapped again while the first is in flight (Back on the loading dialog): not sent, turned back
		sound.performClick();
		// This second tap falls while the first command is still pending, so only one command
		// reaches the camera: mute becomes "1" and the toggle stays off.
		sound.performClick();
		toast(R.string.setting_success);
		assertEquals("1", NativeCaller.SETTINGS.get("mute"));
		assertFalse(sound.isChecked());
		// the camera refuses: the toggle turns back
		NativeCaller.REFUSED.add("1110");
		ToggleButton flip = cs.findViewById(R.id.acs_freversal_togglebtn);
		flip.performClick();
		// Two quick taps on the unchecked flip toggle leave it checked, since the second is
		// undone; the refusal then turns it back to unchecked.
		flip.performClick();
		assertTrue(flip.isChecked());
		toast(R.string.setting_fail);
		assertFalse(flip.isChecked());
		assertEquals("0", NativeCaller.SETTINGS.get("flip"));
	}

	@Test
	public void qualityRecordLengthAutoShutdown() {
		ActivityController<CSettingActivity> cs = settings();
		TestEnv.waitFor("record length", () -> text(cs.get(), R.id.acs_rtime_tv).contains("2"));
		// 1080P -> 720P
		CSettingQualityActivity quality = open(cs, R.id.acs_quality_rela, CSettingQualityActivity.class).get();
		// Row 1 (1080P) carries the mark; tapping row 0 must store resolution "2".
		assertTrue(chosen(quality, R.id.asq_listview, 1));
		shadowOf((ListView) quality.findViewById(R.id.asq_listview)).performItemClick(0);
		toast(R.string.setting_success);
		assertTrue(chosen(quality, R.id.asq_listview, 0));
		assertEquals("2", NativeCaller.SETTINGS.get("resolution"));
		// 2 -> 5 minute files
		cs.restart().start().resume();
		CSettingRecordTimeActivity record = open(cs, R.id.acs_rtime_rela, CSettingRecordTimeActivity.class).get();
		// Row 1 is the current 2-minute length; row 2 must store "5".
		assertTrue(chosen(record, R.id.acsrt_listview, 1));
		shadowOf((ListView) record.findViewById(R.id.acsrt_listview)).performItemClick(2);
		toast(R.string.setting_success);
		assertTrue(chosen(record, R.id.acsrt_listview, 2));
		assertEquals("5", NativeCaller.SETTINGS.get("record_file_duration"));
		// shut down after 5 -> 10 minutes
		cs.restart().start().resume();
		CSettingAutoShutdownActivity shutdown = open(cs, R.id.acs_ashutdown_rela, CSettingAutoShutdownActivity.class).get();
		// Row 2 is marked at the start; row 3 must store "10" as the shutdown time.
		assertTrue(chosen(shutdown, R.id.acsas_listview, 2));
		shadowOf((ListView) shutdown.findViewById(R.id.acsas_listview)).performItemClick(3);
		toast(R.string.setting_success);
		assertTrue(chosen(shutdown, R.id.acsas_listview, 3));
		assertEquals("10", NativeCaller.SETTINGS.get("auto_shutdown_time"));
	}

	@Test
	public void formatAndFactoryReset() throws Exception {
		Files.write(new File(NativeCaller.SD_CARD, "IMG_20170301_000000_000.jpg").toPath(), new byte[16]);
		NativeCaller.SETTINGS.put("mute", "1");
		NativeCaller.SETTINGS.put("record_file_duration", "5");
		CSettingActivity cs = settings().get();
		TestEnv.waitFor("record length", () -> text(cs, R.id.acs_rtime_tv).contains("5"));
		ToggleButton sound = cs.findViewById(R.id.acs_csound_togglebtn);
		assertFalse(sound.isChecked());
		cs.findViewById(R.id.acs_tfformat_rela).performClick();
		confirm(app.getString(R.string.tfcard_format));
		toast(R.string.setting_success);
		assertEquals(0, NativeCaller.SD_CARD.listFiles(File::isFile).length);
		// the camera's own settings come back and are shown
		cs.findViewById(R.id.acs_fcrestore_rela).performClick();
		confirm(app.getString(R.string.restore_camera_factory_setting));
		toast(R.string.setting_success);
		// Factory reset puts mute back to "0" and the record length back to 2 minutes, and the
		// screen must reread both.
		TestEnv.waitFor("sound on again, 2 min files", () -> sound.isChecked() && text(cs, R.id.acs_rtime_tv).contains("2"));
		assertEquals("0", NativeCaller.SETTINGS.get("mute"));
	}

	@Test
	public void stationOnOpenNetwork() {
		// the phone sees a cafe's open network, the camera a home router
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("OpenCafe", "00:11:22:33:44:66", "[ESS]", -50, 2412)));
		NativeCaller.addWifi("HomeNet", "2", 80);
		ActivityController<CSettingActivity> cs = settings();
		CSettingStationConnActivity station = open(cs, R.id.acs_conn_setting_rela, CSettingStationConnActivity.class).get();
		ToggleButton toggle = station.findViewById(R.id.acsc_wifi_togglebtn);
		// wifi_mode is not "1" here, so station mode starts off.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		ListView list = station.findViewById(R.id.acsc_listview);
		// The phone's open network is listed first and the camera's networks after it, two rows in
		// all.
		TestEnv.waitFor("phone and camera networks", () -> list.getAdapter().getCount() == 2);
		assertEquals("OpenCafe", ssid(list, 0));
		assertEquals("HomeNet", ssid(list, 1));
		shadowOf(list).performItemClick(0);
		// the camera joins it, then the phone follows and finds the camera there
		TestEnv.waitFor("phone asked to join", () -> asked("OpenCafe"));
		// Picking an open network skips the password screen: the camera is sent the SSID and
		// switched to wifi_mode "1" directly.
		assertEquals("OpenCafe", NativeCaller.SETTINGS.get("sta_wifi_ssid"));
		assertEquals("1", NativeCaller.SETTINGS.get("wifi_mode"));
		join("OpenCafe");
		toast(R.string.conn_station_success);
		// Once the phone has joined and found the camera, the station screen closes itself.
		assertTrue(station.isFinishing());
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
	}

	@Test
	public void stationOnSecuredNetworkThenBackToHotspot() {
		NativeCaller.addWifi("HomeNet", "2", 80);
		ActivityController<CSettingActivity> cs = settings();
		ActivityController<CSettingStationConnActivity> stationCtl = open(cs, R.id.acs_conn_setting_rela,
				CSettingStationConnActivity.class);
		CSettingStationConnActivity station = stationCtl.get();
		((ToggleButton) station.findViewById(R.id.acsc_wifi_togglebtn)).performClick();
		ListView list = station.findViewById(R.id.acsc_listview);
		TestEnv.waitFor("camera networks", () -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// The password screen is started for a result; it is built by hand in the same pause,
		// build, stop order as open().
		Intent pwdIntent = shadowOf(station).getNextStartedActivityForResult().intent;
		stationCtl.pause();
		ActivityController<CSettingStationConnPwdActivity> pwdCtl = Robolectric
				.buildActivity(CSettingStationConnPwdActivity.class, pwdIntent).setup();
		stationCtl.stop();
		CSettingStationConnPwdActivity pwd = pwdCtl.get();
		assertEquals("HomeNet", text(pwd, R.id.acscip_ssid_tv));
		EditText edit = pwd.findViewById(R.id.acscip_pwd_edit);
		// Seven characters, one short of the WPA minimum of 8, so the length hint is shown and
		// nothing is sent.
		edit.setText("home 12");
		pwd.findViewById(R.id.ih_submit_tv).performClick();
		toast(R.string.hotspot_pwd_length_hint);
		edit.setText("homepass1");
		pwd.findViewById(R.id.ih_submit_tv).performClick();
		TestEnv.waitFor("phone asked to join", () -> asked("HomeNet"));
		assertEquals("homepass1", NativeCaller.SETTINGS.get("sta_wifi_wpa_psk"));
		join("HomeNet");
		toast(R.string.conn_station_success);
		assertTrue(pwd.isFinishing());
		// The password is also stored in the local database under the network's SSID.
		assertEquals("homepass1", sql.selectWifi("HomeNet"));

		// back on the settings list: the camera is on the router; switch it back to its own hotspot
		pwdCtl.pause();
		stationCtl.restart().start().resume();
		pwdCtl.stop().destroy();
		ToggleButton toggle = station.findViewById(R.id.acsc_wifi_togglebtn);
		TestEnv.waitFor("station mode shown", toggle::isChecked);
		toggle.performClick();
		// The tips string is formatted with a line break, so the same argument is needed to match
		// it.
		confirm(app.getString(R.string.ap_revised_conn_tips, "\r\n"));
		TestEnv.waitFor("camera back on its hotspot", () -> "0".equals(NativeCaller.SETTINGS.get("wifi_mode")));
		// the phone joins the camera's hotspot 5 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(asked("IPai_ABCDE"));
		join("IPai_ABCDE");
		toast(R.string.conn_ap_success);
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
		// Leaves the station screen stopped so it has no pending work when the test ends.
		stationCtl.pause().stop();
	}

	@Test
	public void hotspotNameAndPassword() {
		ActivityController<CSettingActivity> cs = settings();
		CSettingHotspotActivity hs = open(cs, R.id.acs_chotspot_rela, CSettingHotspotActivity.class).get();
		EditText ssid = hs.findViewById(R.id.acshs_apssid_edit), pwd = hs.findViewById(R.id.acshs_appwd_edit);
		assertEquals("IPai_ABCDE", text(hs, R.id.acshs_cssid_tv));
		assertEquals("IPai_ABCDE", ssid.getText().toString());
		assertEquals("12345678", pwd.getText().toString());
		View submit = hs.findViewById(R.id.ih_submit_tv);
		assertEquals(View.VISIBLE, submit.getVisibility());
		// unchanged, empty, without the camera prefix, a short password: each is refused with its message
		submit.performClick();
		toast(R.string.hotspot_ssid_equals);
		// A single space is refused with the empty-name message, not the prefix rule.
		ssid.setText(" ");
		submit.performClick();
		toast(R.string.hotspot_ssid_null);
		ssid.setText("MyCamera");
		submit.performClick();
		toast(R.string.ap_name_prefix_rules);
		ssid.setText("IPai_Trip");
		// Four characters is under the 8-character minimum, so the length hint is shown.
		pwd.setText("trip");
		submit.performClick();
		toast(R.string.hotspot_pwd_length_hint);
		pwd.setText("tripPass9");
		submit.performClick();
		confirm(app.getString(R.string.ap_revised_tips));
		toast(R.string.setting_success);
		assertTrue(hs.isFinishing());
		assertEquals("IPai_Trip", NativeCaller.SETTINGS.get("ap_wifi_ssid"));
		assertEquals("tripPass9", NativeCaller.SETTINGS.get("ap_wifi_wpa_psk"));
		// The name, password and auth type are all sent in the same command once the dialog is
		// confirmed.
		assertEquals("2", NativeCaller.SETTINGS.get("ap_wifi_authtype"));
		// the one-tap reconnect looks for the new hotspot
		assertEquals("IPai_Trip", SharePreferencesUtils.getString(app, "pref_ssid", null));
		cs.restart().start().resume();
		assertEquals("IPai_Trip", text(cs.get(), R.id.acs_chotspot_tv));
	}

	@Test
	public void firmwareUpdate() {
		// the camera is on the home router, its battery low
		NativeCaller.SETTINGS.put("wifi_mode", "1");
		NativeCaller.SETTINGS.put("sta_wifi_ssid", "HomeNet");
		NativeCaller.SETTINGS.put("electricity", "10");
		ActivityController<CSettingActivity> cs = settings();
		ActivityController<CSettingVersionUpdateActivity> ctl = open(cs, R.id.acs_cversion_rela,
				CSettingVersionUpdateActivity.class);
		CSettingVersionUpdateActivity vu = ctl.get();
		TestEnv.waitFor("newer firmware", () -> vu.findViewById(R.id.acsvu_nversion_rela).getVisibility() == View.VISIBLE);
		// The newer version comes from the backend set up in connect.
		assertTrue(text(vu, R.id.acsvu_vmsg_new_tv).endsWith("48.201.192.4"));
		assertTrue(text(vu, R.id.acsvu_vmsg_current_tv).endsWith("48.201.192.1"));
		assertTrue(text(vu, R.id.acsvu_vmsg_size_tv).endsWith(" 2017-03-01"));
		assertEquals("Steadier recording", text(vu, R.id.acsvu_vtips_tv));
		vu.findViewById(R.id.acsvu_update_btn).performClick();
		// At a battery level of 10, the update is refused with the low-battery dialog before
		// anything is downloaded.
		assertEquals(app.getString(R.string.low_battery_hint, "\r\n"), tips(ShadowDialog.getLatestDialog()));
		// charged, but the SD card is full
		NativeCaller.SETTINGS.put("electricity", "90");
		// 40000 is far below the 33554432 set in connect, so the update is refused for space.
		NativeCaller.SETTINGS.put("sd_total", "40000");
		// A full pause and resume cycle makes the screen ask the camera for its state again; the
		// wait below holds until the new size has arrived.
		ctl.pause().stop().restart().start().resume();
		TestEnv.waitFor("camera state", () -> "40000".equals(ProObjectUtils.INSTANCE.cameraStateVo.getSd_total()));
		vu.findViewById(R.id.acsvu_update_btn).performClick();
		assertEquals(app.getString(R.string.low_memory_hint, "\r\n"), tips(ShadowDialog.getLatestDialog()));
		// room made: the camera downloads the firmware, then installs it and restarts
		NativeCaller.SETTINGS.put("sd_total", String.valueOf(32 * 1024 * 1024));
		ctl.pause().stop().restart().start().resume();
		TestEnv.waitFor("camera state", () -> !"40000".equals(ProObjectUtils.INSTANCE.cameraStateVo.getSd_total()));
		vu.findViewById(R.id.acsvu_update_btn).performClick();
		// The download finishes first and asks for confirmation; only then does the install start
		// and the camera restart.
		confirm(app.getString(R.string.firmware_down_success));
		toast(R.string.firmware_updateing_reboot_tips);
		TestEnv.waitFor("camera restarted", vu::isFinishing);
		// back on the settings: the camera reports the new firmware, no update is offered
		ctl.pause().stop();
		cs.restart().start().resume();
		// After the restart, the settings screen must show the installed version and hide the
		// update mark.
		TestEnv.waitFor("new version", () -> text(cs.get(), R.id.acs_cversion_tv).equals("48.201.192.4")
				&& cs.get().findViewById(R.id.acs_cversion_igview).getVisibility() == View.GONE);
	}
}
