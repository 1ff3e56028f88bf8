/*
 * Drives MainActivity's camera tab against the camera reached through NativeCaller, checking what
 * reaches the camera (NativeCaller.SETTINGS, files on NativeCaller.SD_CARD) and what the tab
 * shows. connect clears the shared singletons and NativeCaller, binds CameraService, stores the
 * camera and starts its session, waits until it is online with its type known, then opens the
 * camera tab. Tests change the mode with swipe, turn the phone with tilt and change Wi-Fi with
 * join; each idles the main looper so posted work runs before assertions. Asynchronous results are
 * polled with TestEnv.waitFor, and dialogs are read through dialogText.
 */
package com.dralenex.veepai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.HPVeePaiActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.fragment.VeePaiFragment;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.widgets.ModeGallery;
import com.dralenex.veepai.widgets.ShareChoiceDialog;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.welrenor.ipai.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/**
 * The camera tab with the camera stand-in connected: preview, landscape, modes, photo, video,
 * time-lapse, station join, live. Native graphics: the tab turns frames into RGB_565 bitmaps.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraShootTest {

	/**
	 * The camera's id, used for the session, the database row and the preference keys below.
	 */
	private static final String DID = NativeCaller.DID;
	private Application app;
	/**
	 * The controller is kept so the landscape test can drive MainActivity's lifecycle around the
	 * full-screen activity.
	 */
	private ActivityController<MainActivity> mainCtl;
	private MainActivity main;

	@Before
	public void connect() throws Exception {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		// These statics otherwise carry over between tests; they are cleared before anything reads
		// them.
		CameraConnectUtil.isConnectCamera = false;
		ProObjectUtils.INSTANCE.setCameraStateVo(null);
		ProObjectUtils.INSTANCE.setLiveChannelVo(null);
		ProObjectUtils.INSTANCE.setUserVo(null);
		NativeCaller.reset();
		NativeCaller.REFUSED.clear();
		// the phone's accelerometer (ScreenSensorUtils)
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// connected as CameraConnActivity leaves it: the service bound, the camera stored, its P2P session online
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
		SqlIteOperate sql = new SqlIteOperate(app);
		sql.insertCamera("WIFICAM", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		// run() is called directly, so the session start runs on this thread before the wait.
		new StartCameraThread(DID, "admin", "").run();
		// Online means the stored row's cStatus reached 2 and a camera type was saved; either
		// alone is not enough for the tab.
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2
				&& SharePreferencesUtils.getInt(app, DID + "_cameratype", -1) != -1);
		// Set only after the camera is online, so the tab sees a connected camera when it opens.
		CameraConnectUtil.isConnectCamera = true;
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainCtl.get();
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		// The tab's layout is inflated after the click, so its surface is awaited before any test
		// looks it up.
		TestEnv.waitFor("camera tab", () -> main.findViewById(R.id.fv_opgl_surface) != null);
	}

	@Test
	public void previewShowsFramesBatteryAndCardAndOffersReconnectWhenDropped() {
		GLFrameSurface surface = main.findViewById(R.id.fv_opgl_surface);
		// The surface is resized to the stream's 640x360 ratio: a 1280 px wide surface gets a
		// height of 1280 * 360 / 640 = 720.
		TestEnv.waitFor("frames in the renderer", () -> renderer(fragment(), "mGLFRenderer").getFrame() != null
				&& surface.getLayoutParams().height == surface.getWidth() * 360 / 640);
		TestEnv.waitFor("battery and SD card", () -> main.findViewById(R.id.fv_ccontrol_linear).getVisibility() == View.VISIBLE);
		assertEquals("32G/32G", text(R.id.fv_cmemory_tv));
		ImageView battery = main.findViewById(R.id.fv_cbattery_igview);
		assertEquals(R.drawable.ic_battery_5, shadowOf(battery.getDrawable()).getCreatedFromResId());
		// 1205: charging animates the battery
		NativeCaller.setCharging(true);
		TestEnv.waitFor("charging", () -> shadowOf(battery.getDrawable()).getCreatedFromResId() != R.drawable.ic_battery_5);
		NativeCaller.setCharging(false);

		NativeCaller.drop();
		TestEnv.waitFor("reconnect dialog", () -> dialogText().equals(app.getString(R.string.camera_dropped_rconn_hint)));
		// The right button of the dropped dialog reconnects: it starts CameraConnActivity
		// listening for Wi-Fi.
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CameraConnActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isWifiListen", false));
	}

	@Test
	public void turningThePhoneOpensFullScreenAndBackReturns() {
		TestEnv.waitFor("frames", () -> renderer(fragment(), "mGLFRenderer").getFrame() != null);
		// turned within 1.5 s of opening, the tab ignores it: turn until it reacts
		TestEnv.waitFor("full screen", () -> {
			tilt(0, 9.8f);
			tilt(9.8f, 0);
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent hp = shadowOf(main).getNextStartedActivity();
		assertEquals(HPVeePaiActivity.class.getName(), hp.getComponent().getClassName());
		// The lifecycle is driven in Android's order: the main screen pauses, the full-screen one
		// comes up, then the main screen stops.
		mainCtl.pause();
		ActivityController<HPVeePaiActivity> hpCtl = Robolectric.buildActivity(HPVeePaiActivity.class, hp).setup();
		mainCtl.stop();
		HPVeePaiActivity full = hpCtl.get();
		GLFrameRenderer hpRenderer = renderer(full, "mGLFRenderer");
		// The full-screen renderer must get frames at the stream's width of 640.
		TestEnv.waitFor("frames full screen", () -> hpRenderer.getFrame() != null && hpRenderer.getFrameWidth() == 640);

		full.findViewById(R.id.ahpvp_back_igview).performClick();
		// Back finishes the full-screen activity; the main screen is restarted before the finished
		// one is stopped and destroyed.
		assertTrue(full.isFinishing());
		hpCtl.pause();
		mainCtl.restart().start().resume();
		hpCtl.stop().destroy();
		// the stream went on: the camera tab shows frames again
		GLFrameRenderer renderer = renderer(fragment(), "mGLFRenderer");
		// A copy of the current frame, since the renderer's array may be refilled in place; a
		// different frame proves the stream is still running.
		byte[] shown = renderer.getFrame().clone();
		TestEnv.waitFor("frames again", () -> !Arrays.equals(shown, renderer.getFrame()));
	}

	@Test
	public void modesAndTheirParametersGoToTheCamera() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		// Two items back from photo is time-lapse; the camera receives work_mode "3" with its
		// default rate "15".
		swipe(-2); // photo -> time-lapse
		TestEnv.waitFor("time-lapse", () -> "3".equals(NativeCaller.SETTINGS.get("work_mode"))
				&& "15".equals(NativeCaller.SETTINGS.get("rate")));
		LinearLayout params = main.findViewById(R.id.fv_cparams_linear);
		// Time-lapse offers five rate choices; the second sets "60".
		assertEquals(5, params.getChildCount());
		params.getChildAt(1).performClick();
		TestEnv.waitFor("every 60 s", () -> "60".equals(NativeCaller.SETTINGS.get("rate")));

		// One item on is slow motion, whose three rate choices at 1080P allow only x2 ("-2");
		// tapping x3 only shows a toast.
		swipe(1); // slow motion: at 1080P only x2
		TestEnv.waitFor("slow motion x2", () -> "-2".equals(NativeCaller.SETTINGS.get("rate")));
		assertEquals(3, params.getChildCount());
		params.getChildAt(1).performClick();
		assertEquals(app.getString(R.string.slow_1080p_not_support_hint, "x3"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoIsTakenOnTheCardAndFliesToTheAlbumButton() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		// Counted before the shutter, so the check tolerates photos left on the card by earlier
		// tests.
		int photos = onCard(".jpg");
		main.findViewById(R.id.amvm_vpai_btn).performClick();
		TestEnv.waitFor("photo on the SD card", () -> onCard(".jpg") == photos + 1);
		ImageView snapshot = main.findViewById(R.id.fv_asnapshot_igview);
		// The new photo's snapshot must reach the album button's ImageView.
		TestEnv.waitFor("snapshot on the album button", () -> snapshot.getDrawable() != null);
	}

	@Test
	public void videoRecordsWithItsTimerAndIsSaved() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		swipe(1); // video
		// File count and total bytes are taken before recording, since earlier tests may have left
		// videos.
		int videos = onCard(".mp4");
		long bytes = videoBytes();
		View shutter = main.findViewById(R.id.amvm_vpai_btn);
		shutter.performClick();
		// its second frame is written after the camera's "recording" push (1201)
		TestEnv.waitFor("recording", () -> onCard(".mp4") == videos + 1 && videoBytes() >= bytes + 640 * 360 * 3);
		// Advancing the paused looper by three seconds moves the record timer to 00:00:03 without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:00:03", text(R.id.fv_vlt_normal_tv));

		shutter.performClick();
		// Stopping shows the mode gallery again and hides the timer; the recorded file stays on
		// the card.
		TestEnv.waitFor("stopped", () -> main.findViewById(R.id.fv_cmode_gallery).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.fv_vlt_normal_tv).getVisibility() == View.INVISIBLE);
		assertEquals(videos + 1, onCard(".mp4"));
	}

	@Test
	public void timeLapseStoppedTooEarlyCanBeDiscarded() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		swipe(-2); // time-lapse, every 15 s
		TestEnv.waitFor("time-lapse", () -> "15".equals(NativeCaller.SETTINGS.get("rate")));
		int videos = onCard(".mp4");
		View shutter = main.findViewById(R.id.amvm_vpai_btn);
		shutter.performClick();
		TestEnv.waitFor("recording", () -> onCard(".mp4") == videos + 1);
		shutter.performClick();
		// Stopping right after starting asks whether to keep the too-short recording; the hint is
		// built with a line break.
		assertEquals(app.getString(R.string.record_time_short_hint, "\r\n"), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.don_left_btn).performClick();
		// The left button discards it, so the file count drops back to its value before recording.
		TestEnv.waitFor("discarded", () -> onCard(".mp4") == videos);
	}

	@Test
	public void liveButtonOnTheCameraHotspotJoinsTheCameraToARouter() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		// The camera will list only one router, so the list below ends with exactly one row.
		NativeCaller.WIFI_LIST.clear();
		NativeCaller.addWifi("HomeNet", "2", 80);
		// On the camera's hotspot, the live button offers to join the camera to a router instead
		// of going live.
		join("IPai_ABCDE");
		swipe(2); // live
		main.findViewById(R.id.amvm_vpai_btn).performClick();
		// the camera's Wi-Fi list (1004/1005)
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView list = choice.findViewById(R.id.dwc_listview);
		TestEnv.waitFor("camera's networks", () -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.dwcip_pwd_edit)).setText("homepass1");
		pwd.findViewById(R.id.dwcip_right_btn).performClick();
		// 1106: the camera goes to the router, the phone follows
		TestEnv.waitFor("phone follows", () -> !wifi().getConfiguredNetworks().isEmpty());
		// The phone adds a configuration for the router; Android stores configured SSIDs in
		// quotes.
		assertEquals("\"HomeNet\"", wifi().getConfiguredNetworks().get(0).SSID);
		assertEquals("homepass1", NativeCaller.SETTINGS.get("sta_wifi_wpa_psk"));
		// Once the phone is on the router too, the app finds the camera again and saves the
		// router's password.
		join("HomeNet");
		TestEnv.waitFor("camera found again", () -> ShadowToast.showedToast(app.getString(R.string.conn_station_success)));
		assertEquals("homepass1", new SqlIteOperate(app).selectWifi("HomeNet"));
	}

	@Test
	public void goLiveSharesTheStreamAndStops() throws Exception {
		// Going live needs a logged-in user for the backend stream request.
		login();
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		swipe(2); // live
		View shutter = main.findViewById(R.id.amvm_vpai_btn);
		shutter.performClick();
		// 1003: not live yet, the share choice
		TestEnv.waitFor("share choice", () -> ShadowDialog.getLatestDialog() instanceof ShareChoiceDialog);
		Dialog share = ShadowDialog.getLatestDialog();
		((EditText) share.findViewById(R.id.dsc_content_edit)).setText("Sunset");
		share.findViewById(R.id.dsc_sina_linear).performClick();
		// A platform is chosen and the feed checkbox toggled, so the live stream is also shared.
		share.findViewById(R.id.dsc_vpai_cbox).performClick();
		share.findViewById(R.id.dsc_confirm_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dstc_confirm_btn).performClick(); // its type
		// Stream/createStream, then 1115 to the camera
		TestEnv.waitFor("camera streams", () -> "1".equals(NativeCaller.SETTINGS.get("live_server_action")));
		assertTrue(NativeCaller.SETTINGS.get("live_server_address").startsWith("rtmp://"));
		TestEnv.waitFor("shared to the platform", () -> ShadowToast.showedToast(app.getString(R.string.share_suc_hint)));
		// The live timer counts from the start of streaming; two idle seconds show 00:00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:02", text(R.id.fv_vlt_normal_tv));

		shutter.performClick();
		// A second shutter tap asks before closing; the right button confirms and the camera stops
		// streaming.
		assertEquals(app.getString(R.string.is_close_live_hint), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("live stopped", () -> "0".equals(NativeCaller.SETTINGS.get("live_server_action")));
	}

	@Test
	public void liveWithAnExpiredSessionAsksToLogInAgain() throws Exception {
		login();
		// Calling backend() again drops the session made by login() above, so the next backend
		// request is refused.
		TestEnv.backend(); // restarted: the session is gone
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		swipe(2); // live
		main.findViewById(R.id.amvm_vpai_btn).performClick();
		TestEnv.waitFor("share choice", () -> ShadowDialog.getLatestDialog() instanceof ShareChoiceDialog);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.dsc_sina_linear).performClick();
		share.findViewById(R.id.dsc_confirm_btn).performClick();
		// The expired session shows the login-again dialog; its right button leads to the login
		// screen.
		TestEnv.waitFor("log in again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.docn_right_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.docn_right_btn).performClick();
		assertEquals(WLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ProObjectUtils.INSTANCE.isUserVo());
		// The live action is still "0": the camera is never told to stream.
		assertEquals("0", NativeCaller.SETTINGS.get("live_server_action"));
	}

	/** Swipes the mode gallery n items on (its fling animation would spin the paused looper: it settles at once). */
	private void swipe(int n) {
		ModeGallery gallery = main.findViewById(R.id.fv_cmode_gallery);
		// setSelection moves straight to the target index; one idle second lets the tab send the
		// new mode to the camera.
		gallery.setSelection(gallery.getSelectedItemPosition() + n);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The accelerometer reads gravity along x (landscape) or y (portrait). */
	private void tilt(float x, float y) {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 9.8 is gravity: along x the phone reads as landscape, along y as portrait.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, 0 }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone joins a Wi-Fi network, as the OS reports it. */
	private void join(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
		// The broadcast carries a CONNECTED network info, as the OS sends it, so the app's
		// receivers see the new SSID.
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WifiManager wifi() {
		return app.getSystemService(WifiManager.class);
	}

	/** Logged in as the login screen leaves it: the backend's user reply parsed by the app. */
	private void login() throws Exception {
		TestEnv.backend().createUser("lia@example.com", "secret88", "Lia");
		// Posts the login form directly and parses the reply's "user" object as the login screen
		// does; any HTTP or JSON error fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.photo-app.example:8087/VPapp/user/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(ParamBuildUtils.getLoginParams("lia@example.com", "secret88").getBytes("UTF-8"));
		JSONObject user = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("user");
		JsonAnalyticalUtils.analyLoginAccountJson(app, user, "lia@example.com");
	}

	private static int onCard(String suffix) {
		// Counts card files by name suffix only, so ".jpg" and ".mp4" are counted separately.
		return NativeCaller.SD_CARD.list((dir, name) -> name.endsWith(suffix)).length;
	}

	private static long videoBytes() {
		long bytes = 0;
		for (File f : NativeCaller.SD_CARD.listFiles((dir, name) -> name.endsWith(".mp4"))) {
			bytes += f.length();
		}
		return bytes;
	}

	private VeePaiFragment fragment() {
		// The camera tab is looked up by the tag MainActivity gives it.
		return (VeePaiFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.vPaiF);
	}

	private static GLFrameRenderer renderer(Object screen, String field) {
		// Reads the renderer from a private field of the screen or fragment by name.
		return ReflectionHelpers.getField(screen, field);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when no dialog is showing, so equality checks inside waits never hit null.
		return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.don_tips_tv)).getText().toString();
	}
}
