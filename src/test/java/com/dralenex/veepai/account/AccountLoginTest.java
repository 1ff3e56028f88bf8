/*
 * Drives the profile tab and the login screen against the test backend from TestEnv. It checks
 * what the tab shows with and without a user, how the login screen answers each wrong entry, and
 * that a login or logout survives a simulated app restart. Screens are built through
 * ActivityController, so a test can send the main screen to the background and bring it back as
 * the OS would around a started screen. The shared user in ProObjectUtils.INSTANCE is the state
 * every check reads. restart() empties that user and reloads it from saved preferences, so checks
 * made after it see only what was persisted.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.activity.WSettingActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.UserVo;
import com.welrenor.ipai.R;

import backend.BackendServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab, logging in from it, logging out; the user as kept across a restart. */
@RunWith(AppTestRunner.class)
public class AccountLoginTest {

	/**
	 * A fresh backend per test, from setUp; tests create their accounts on it, and the head test
	 * holds its lock.
	 */
	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** The main screen on its profile tab. */
	private static ActivityController<MainActivity> profileTab() {
		// setup() runs create, start and resume. The radio button then switches to the profile
		// tab, and idling the main looper runs the work that switch posts, so the tab's views are
		// filled before the caller reads them.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.amum_wo_radiobtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the app does on start (BaseApplication): reads the saved user. */
	private void restart() {
		// The in-memory user is dropped first, so whatever the select operation puts back can only
		// have come from storage.
		ProObjectUtils.INSTANCE.setUserVo(null);
		SharePreferencesUtils.userMsgOperate(app, SharePreferencesUtils.SP_SELECT_OPERATE);
	}

	private static String logIn(WLoginActivity login, String account, String pwd) {
		// Cleared first so the wait below ends on this click's reply rather than on a toast left
		// by an earlier attempt; that reply's text is returned.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.awl_login_account)).setText(account);
		((EditText) login.findViewById(R.id.awl_login_passwd)).setText(pwd);
		login.findViewById(R.id.awl_btn_login).performClick();
		TestEnv.waitFor("login reply", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void profileTabShowsUserAndHead() throws Exception {
		Activity main = profileTab().get();
		assertEquals(app.getString(R.string.not_login), text(main, R.id.nologin_to_nickname));
		assertEquals(app.getString(R.string.point_to_login), text(main, R.id.presslogin_to_vnum));
		assertEquals(View.GONE, main.findViewById(R.id.fw_iv_sex).getVisibility());
		// The default head is decoded and compared pixel by pixel with sameAs, since the ImageView
		// holds its own bitmap instance.
		Bitmap dfHead = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_df_uhead);
		assertTrue(((BitmapDrawable) ((ImageView) main.findViewById(R.id.login_photo)).getDrawable()).getBitmap().sameAs(dfHead));

		// a saved user with a head of her own: the tab shows her and fetches the head into its cache
		UserVo u = new UserVo();
		u._vUserId = "10001";
		u._vPaiId = "ann2024";
		u.uNickname = "Ann";
		u.uGender = UserVo.WOMEN;
		u.uVkey = "key";
		u.uHeadIcon = "http://cdn.example/live_cover.png";
		ProObjectUtils.INSTANCE.setUserVo(u);
		SharePreferencesUtils.userMsgOperate(app, SharePreferencesUtils.SP_SAVE_OPERATE);
		restart();
		// The cache file's name is derived from the head URL; deleting it makes the tab download
		// the head instead of reading a cached copy.
		File cache = new File(ProConstants.UHEAD_PATH + u.getUserHeadCache(u.uHeadIcon));
		cache.delete();
		Activity tab = profileTab().get();
		assertEquals("Ann", text(tab, R.id.nologin_to_nickname));
		assertEquals("ann2024", text(tab, R.id.presslogin_to_vnum));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.vnum_hint).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.fw_iv_sex).getVisibility());
		assertEquals(R.drawable.ic_female_bigger, shadowOf(((ImageView) tab.findViewById(R.id.fw_iv_sex)).getDrawable()).getCreatedFromResId());
		ImageView head = tab.findViewById(R.id.login_photo);
		// The width check tells the downloaded 320 px picture apart from the default head, which
		// stays drawn until the download arrives.
		TestEnv.waitFor("head downloaded", () -> cache.length() > 0
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 320);

		// the app closed before the head arrives (the server held back till then): the download's end
		// finds no screen to draw on
		cache.delete();
		// The whole life of this second tab, from setup to destroy, runs while the test holds the
		// backend's monitor.
		synchronized (backend) {
			profileTab().pause().stop().destroy();
		}
		TestEnv.waitFor("head downloaded again", () -> cache.length() > 0);
		// The sleep and the idle give the finished download time to post to the main looper and
		// run there against the destroyed screen; the test passes if that raises nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logInFromProfileTab() {
		backend.createUser("13812345678", "secret12", "Ann");
		ActivityController<MainActivity> main = profileTab();
		// With no user, tapping the head starts the login screen; Robolectric records the intent
		// instead of launching it, so the test builds that screen itself.
		main.get().findViewById(R.id.login_photo).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WLoginActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing and stopping the main screen mirrors the OS covering it, so
		// main.restart().resume() below goes through the return path that refreshes the tab.
		main.pause().stop();
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class, intent).setup().get();

		// the button waits for both fields; a blank password is refused here, the others by the server
		((EditText) login.findViewById(R.id.awl_login_account)).setText("13812345678");
		assertFalse(login.findViewById(R.id.awl_btn_login).isEnabled());
		((EditText) login.findViewById(R.id.awl_login_passwd)).setText("   ");
		// Three spaces count as text for enabling the button, but the click is refused on the
		// device with pwd_no_empty, which is read straight away without waiting.
		assertTrue(login.findViewById(R.id.awl_btn_login).isEnabled());
		login.findViewById(R.id.awl_btn_login).performClick();
		assertEquals(app.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.user_noexist), logIn(login, "13800000000", "secret12"));
		assertEquals(app.getString(R.string.pwd_error), logIn(login, "13812345678", "secret13"));
		assertNull(ProObjectUtils.INSTANCE.userVo);
		assertEquals(app.getString(R.string.login_success), logIn(login, "13812345678", "secret12"));
		assertTrue(login.isFinishing());

		main.restart().resume();
		assertEquals("Ann", text(main.get(), R.id.nologin_to_nickname));
		// No PaiId was set for this account, so the line under the name shows not_setting.
		assertEquals(app.getString(R.string.not_setting), text(main.get(), R.id.presslogin_to_vnum));
		restart();
		// A tab built after restart() still shows Ann, so the login was saved to preferences.
		assertEquals("Ann", text(profileTab().get(), R.id.nologin_to_nickname));
	}

	@Test
	public void logOut() {
		backend.createUser("ann@mail.com", "secret12", "Ann");
		ActivityController<MainActivity> main = profileTab();
		main.get().findViewById(R.id.login_photo).performClick();
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		logIn(login, "ann@mail.com", "secret12");

		main.get().findViewById(R.id.wo_setting).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		WSettingActivity setting = Robolectric.buildActivity(WSettingActivity.class, intent).setup().get();
		setting.findViewById(R.id.aws_exit_login).performClick();
		// Leaving asks for confirmation in a dialog, and its right button confirms.
		assertEquals(app.getString(R.string.exit_login), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.don_tips_tv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		assertTrue(setting.isFinishing());
		assertNull(ProObjectUtils.INSTANCE.userVo);

		main.restart().resume();
		assertEquals(app.getString(R.string.not_login), text(main.get(), R.id.nologin_to_nickname));
		restart();
		// Reloading after restart() still finds no user, so logging out also removed the saved
		// copy.
		assertNull(ProObjectUtils.INSTANCE.userVo);
		// logged out, the setting screen says so
		Robolectric.buildActivity(WSettingActivity.class).setup().get().findViewById(R.id.aws_exit_login).performClick();
		assertEquals(app.getString(R.string.nologin_hint), ShadowToast.getTextOfLatestToast());
	}
}
