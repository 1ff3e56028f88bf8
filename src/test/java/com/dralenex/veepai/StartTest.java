/*
 * Covers the first start through the welcome and guide screens into the main screen, tab
 * switching, the camera menu with no camera, and the double back press that leaves. Screens are
 * chained as on a device: Robolectric builds each one from the intent the previous one started.
 */
package com.dralenex.veepai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dralenex.veepai.activity.GuideActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WelcomeActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.widgets.VeepaiMenuDialog;
import com.welrenor.ipai.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc2.camera.CameraConnectUtil;

/** The start: welcome, guide, main screen with its tabs, leaving with back. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.backend();
		// This flag is a static the runner does not clear, so it is reset here; the camera-menu
		// path in the second test depends on it being false.
		CameraConnectUtil.isConnectCamera = false;
	}

	/** Builds the activity the given one started last. */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with the source screen in the message when nothing was started, instead of with a
		// null pointer on the next line.
		assertNotNull("nothing started from " + from, intent);
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Activity welcome() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the paused main-looper clock forward by the welcome delay so the posted switch
		// runs; after that the welcome screen must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProConstants.WELCOME_DELAYED_TIME));
		assertTrue(welcome.isFinishing());
		return next(welcome);
	}

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
		Activity guide = welcome();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ag_viewpager);
		View start = guide.findViewById(R.id.ag_start_btn);
		// The guide has three pages, and the start button shows only on the last one, index 2, and
		// is gone on index 1.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Activity main = next(guide);
		assertTrue(main instanceof MainActivity);
		assertTrue(((RadioButton) main.findViewById(R.id.amum_find_radiobtn)).isChecked());
		// Find is the default tab, both as the checked button and as the fragment added under
		// findF.
		assertNotNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag(MainActivity.findF));

		// the guide's start saved the version: the next start goes straight to the main screen
		assertTrue(welcome() instanceof MainActivity);
	}

	@Test
	public void bottomMenuSwitchesTabsAndOffersTheCameraMenuWithoutACamera() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_wo_radiobtn).performClick();
		// Fragment transactions commit on the main looper, so it is idled before the fragment is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.woF).isVisible());

		main.findViewById(R.id.amum_find_radiobtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.findF).isVisible());

		// no camera connected: the camera button opens the camera menu and the tab stays on Find
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof VeepaiMenuDialog && menu.isShowing());
		assertTrue(((RadioButton) main.findViewById(R.id.amum_find_radiobtn)).isChecked());
		// With no camera the menu still offers both the camera and the album entry, and exit must
		// close it.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.dvm_camera_igview).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.dvm_album_igview).getVisibility());
		menu.findViewById(R.id.dvm_exit_igview).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onKeyDown is called directly; the first press only shows the clickReturn toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.clickReturn), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// too late: the second press only counts as a first one again
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// This press comes right after the previous one, inside the two seconds, so the screen
		// finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
