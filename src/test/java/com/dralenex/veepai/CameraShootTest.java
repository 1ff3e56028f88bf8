package com.dralenex.veepai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.hardware.SensorManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.HPVeePaiActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.fragment.VeePaiFragment;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.widgets.ModeGallery;
import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.welrenor.ipai.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/** The camera tab with the camera stand-in connected: preview, landscape, modes, photo, video. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CameraShootTest {

	private static final String DID = NativeCaller.DID;
	private Application app;
	private ActivityController<MainActivity> mainCtl;
	private MainActivity main;

	@Before
	public void connect() throws Exception {
		// the Gallery reports its selection after layout, as on a phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		org.robolectric.shadows.ShadowLog.stream = System.out;
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		CameraConnectUtil.isConnectCamera = false;
		ProObjectUtils.INSTANCE.setCameraStateVo(null);
		ProObjectUtils.INSTANCE.setLiveChannelVo(null);
		ProObjectUtils.INSTANCE.setUserVo(null);
		// the phone's accelerometer (ScreenSensorUtils)
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// connected as CameraConnActivity leaves it: the service bound, the camera stored, its P2P session online
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
		SqlIteOperate sql = new SqlIteOperate(app);
		sql.insertCamera("WIFICAM", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		new StartCameraThread(DID, "admin", "").run();
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2
				&& SharePreferencesUtils.getInt(app, DID + "_cameratype", -1) != -1);
		CameraConnectUtil.isConnectCamera = true;
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainCtl.get();
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		TestEnv.waitFor("camera tab", () -> main.findViewById(R.id.fv_opgl_surface) != null);
	}

	@Test
	public void previewShowsFramesBatteryAndCardAndOffersReconnectWhenDropped() {
		GLFrameSurface surface = main.findViewById(R.id.fv_opgl_surface);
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
		mainCtl.pause();
		ActivityController<HPVeePaiActivity> hpCtl = Robolectric.buildActivity(HPVeePaiActivity.class, hp).setup();
		mainCtl.stop();
		HPVeePaiActivity full = hpCtl.get();
		GLFrameRenderer hpRenderer = renderer(full, "mGLFRenderer");
		TestEnv.waitFor("frames full screen", () -> hpRenderer.getFrame() != null && hpRenderer.getFrameWidth() == 640);

		full.findViewById(R.id.ahpvp_back_igview).performClick();
		assertTrue(full.isFinishing());
		hpCtl.pause();
		mainCtl.restart().start().resume();
		hpCtl.stop().destroy();
		// the stream went on: the camera tab shows frames again
		GLFrameRenderer renderer = renderer(fragment(), "mGLFRenderer");
		byte[] shown = renderer.getFrame().clone();
		TestEnv.waitFor("frames again", () -> !Arrays.equals(shown, renderer.getFrame()));
	}

	@Test
	public void modesAndTheirParametersGoToTheCamera() {
		TestEnv.waitFor("camera state", () -> ProObjectUtils.INSTANCE.cameraStateVo != null);
		swipe(-2); // photo -> time-lapse
		TestEnv.waitFor("time-lapse", () -> "3".equals(NativeCaller.SETTINGS.get("work_mode"))
				&& "15".equals(NativeCaller.SETTINGS.get("rate")));
		LinearLayout params = main.findViewById(R.id.fv_cparams_linear);
		assertEquals(5, params.getChildCount());
		params.getChildAt(1).performClick();
		TestEnv.waitFor("every 60 s", () -> "60".equals(NativeCaller.SETTINGS.get("rate")));
	}

	/** Flings the mode gallery by n items (negative: towards the left ones). */
	private void swipe(int n) {
		ModeGallery gallery = main.findViewById(R.id.fv_cmode_gallery);
		for (int i = 0; i < Math.abs(n); i++) {
			float y = gallery.getHeight() / 2f, from = gallery.getWidth() * (n < 0 ? 0.3f : 0.7f);
			float to = gallery.getWidth() - from;
			long t = SystemClock.uptimeMillis();
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** The accelerometer reads gravity along x (landscape) or y (portrait). */
	private void tilt(float x, float y) {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, 0 }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private VeePaiFragment fragment() {
		return (VeePaiFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.vPaiF);
	}

	private static GLFrameRenderer renderer(Object screen, String field) {
		return ReflectionHelpers.getField(screen, field);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.don_tips_tv)).getText().toString();
	}
}
