/*
 * Logs in through three third-party platform buttons on the login screen, each under a different
 * condition. The first logs in straight away. The second needs its client app installed on the
 * phone. The third asks for authorisation in a dialog, which is first cancelled and then allowed.
 * Between platforms the shared user object is cleared and a new login screen is built, so each
 * login starts logged out.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.welrenor.ipai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in through a third-party platform, with the sign-in stand-ins. */
@RunWith(AppTestRunner.class)
public class AccountThirdLoginTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Called for its setup of the backend; the returned server is not needed here.
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		ShadowToast.reset();
	}

	/**
	 * Clicks one button of the latest dialog, read as an AlertDialog, then idles the main looper
	 * so the toast or login that the click triggers is processed.
	 */
	private static void authorisation(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logInThroughPlatforms() {
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		login.findViewById(R.id.awl_thirdlogin_weibo).performClick();
		// A successful platform login finishes the login screen, so waiting on isFinishing waits
		// for the whole login.
		TestEnv.waitFor("logged in", login::isFinishing);
		assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("SinaWeibo user", ProObjectUtils.INSTANCE.userVo.getNickname(""));
		// A successful platform login also records third_success in the shared preferences.
		assertTrue(SharePreferencesUtils.getBoolean(app, "third_success", false));

		// the chat platform needs its client on the phone
		ProObjectUtils.INSTANCE.setUserVo(null);
		login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		login.findViewById(R.id.awl_thirdlogin_weixin).performClick();
		// Without the client installed, the click only shows this toast, and the login screen
		// stays open.
		assertEquals(app.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
		PackageInfo client = new PackageInfo();
		client.packageName = "com.tencent.mm";
		// Registering a package of that name with the shadowed package manager makes the client
		// count as installed for the second click.
		shadowOf(app.getPackageManager()).installPackage(client);
		login.findViewById(R.id.awl_thirdlogin_weixin).performClick();
		TestEnv.waitFor("logged in", login::isFinishing);
		assertEquals("Wechat user", ProObjectUtils.INSTANCE.userVo.getNickname(""));

		ProObjectUtils.INSTANCE.setUserVo(null);
		login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		// the IM platform asks first: cancelled, then allowed
		login.findViewById(R.id.awl_thirdlogin_qq).performClick();
		authorisation(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.authorization_cancel), ShadowToast.getTextOfLatestToast());
		// Cancelling authorisation leaves the user logged out.
		assertNull(ProObjectUtils.INSTANCE.userVo);
		login.findViewById(R.id.awl_thirdlogin_qq).performClick();
		authorisation(AlertDialog.BUTTON_POSITIVE);
		TestEnv.waitFor("logged in", login::isFinishing);
		assertEquals("QQ user", ProObjectUtils.INSTANCE.userVo.getNickname(""));
	}
}
