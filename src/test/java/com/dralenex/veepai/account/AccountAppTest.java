/*
 * Drives the profile tab and the screens behind it against the backend replacement. Switching the
 * language restarts the app in "zh", and the update check downloads a newer APK and offers to
 * install it. Sharing the app goes through the platform sheet, and the dynamics and collection
 * entries need a signed-in user. The helpers open a screen by clicking a view and building the
 * activity that click started, and they wait for toasts that arrive after background work.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WAboutVeePaiActivity;
import com.dralenex.veepai.activity.WCollectionActivity;
import com.dralenex.veepai.activity.WDynamicActivity;
import com.dralenex.veepai.activity.WLanguageActivity;
import com.dralenex.veepai.activity.WSettingActivity;
import com.dralenex.veepai.activity.WelcomeActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.constants.ProKeyConstants;
import com.dralenex.veepai.share.ShareTypeUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.UserVo;
import com.dralenex.veepai.widgets.AppProgressDialog;
import com.dralenex.veepai.widgets.ShareDialog;
import com.welrenor.ipai.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app side of the account tab: language, update, sharing the app, the entries. */
@RunWith(AppTestRunner.class)
public class AccountAppTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		// Drops the toasts recorded so far, so the toast checks see only this test's own.
		ShadowToast.reset();
	}

	/** The main screen on its profile tab. */
	private static ActivityController<MainActivity> profileTab() {
		// Built with setup and then switched to the profile tab; idling lets the fragment
		// transaction commit before callers look for its views.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.amum_wo_radiobtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Asserts that the click started exactly the expected class and builds it from that intent, so
	 * any extras reach the new screen.
	 */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Only reports the class name; nothing is built.
	 */
	private static String next(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void toast(int message) {
		String s = app.getString(message);
		// Waits because these toasts follow a network reply or a download and reach the main
		// looper later.
		TestEnv.waitFor(s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchLanguage() {
		SharePreferencesUtils.setInt(app, ProKeyConstants.IS_LOAD_GUIDE, 1);
		// Before the switch, the first live category name is the English one.
		assertEquals("Outdoors", ShareTypeUtils.getInstance().getLiveTypes(app).get(0).sTypeName);
		MainActivity main = profileTab().get();
		WSettingActivity setting = open(main, R.id.wo_setting, WSettingActivity.class);
		WLanguageActivity language = open(setting, R.id.aws_multi_language, WLanguageActivity.class);
		ListView list = language.findViewById(R.id.asl_listview);
		// Item 1 of the list is chosen; the settings screen later shows entry 1 of language_ary,
		// and the restarted resources give check_language as "zh".
		shadowOf(list).performItemClick(1);
		language.findViewById(R.id.ih_submit_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Submitting finishes every screen of the old stack and starts WelcomeActivity afresh.
		assertTrue(main.isFinishing() && setting.isFinishing() && language.isFinishing());

		Intent restart = shadowOf(language).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
		// The same welcome delay as in the start tests, after which the welcome screen starts the
		// main one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProConstants.WELCOME_DELAYED_TIME));
		Intent toMain = shadowOf(welcome).getNextStartedActivity();
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		assertEquals("zh", restarted.getString(R.string.check_language));
		assertEquals("zh", MainActivity.getAppLanguage(restarted));
		// the feed categories offered when publishing follow the language
		assertEquals("户外", ShareTypeUtils.getInstance().getLiveTypes(restarted).get(0).sTypeName);
		assertTrue(restarted.findViewById(R.id.wo_setting).isShown());
		setting = open(restarted, R.id.wo_setting, WSettingActivity.class);
		assertEquals(restarted.getResources().getStringArray(R.array.language_ary)[1], text(setting, R.id.aws_language_tv));
	}

	@Test
	public void updateTheApp() {
		WSettingActivity setting = Robolectric.buildActivity(WSettingActivity.class).setup().get();
		WAboutVeePaiActivity about = open(setting, R.id.aws_about_veepai, WAboutVeePaiActivity.class);
		// The app under test reports version 1.0.
		assertEquals("1.0", text(about, R.id.awav_cversion_tv));
		about.findViewById(R.id.awav_nversion_rela).performClick();
		// The check runs over the network; the newer-version label appears once the reply is
		// handled, and the offer is then the latest dialog.
		TestEnv.waitFor("newer version", () -> about.findViewById(R.id.awav_nversion_tv).isShown());
		Dialog offer = ShadowDialog.getLatestDialog();
		// The hint is formatted with the new version "1.1" and a CRLF line break.
		assertEquals(app.getString(R.string.veepai_update_hint, "1.1", "\r\n"), ((TextView) offer.findViewById(R.id.doc_tips_tv)).getText().toString());
		offer.findViewById(R.id.doc_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer brings up a progress dialog for the download.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppProgressDialog);
		toast(R.string.down_success);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must be as long as the seed APK, whose path is read relative to the
		// working directory.
		assertEquals(new File("stubs/server/seed/app-1.1.apk").length(), new File(install.getData().getPath()).length());

		// with 1.1 installed the same check finds nothing newer
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// With versionCode raised through the shadow package manager, the same click ends in a
		// version_newest toast.
		about.findViewById(R.id.awav_nversion_rela).performClick();
		toast(R.string.version_newest);
	}

	@Test
	public void shareTheApp() {
		MainActivity main = profileTab().get();
		for (int platform : new int[] { R.id.ds_sina_linear, R.id.ds_qq_linear }) {
			// Reset on each round, so the second platform's wait can't pass on the first round's
			// success toast.
			ShadowToast.reset();
			main.findViewById(R.id.fw_share).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			assertTrue(picker instanceof ShareDialog && picker.isShowing());
			picker.findViewById(platform).performClick();
			// The sheet is gone right after the tap, before the success toast arrives.
			assertFalse(picker.isShowing());
			toast(R.string.share_suc_hint);
		}
	}

	@Test
	public void dynamicsAndCollectionNeedUser() {
		MainActivity main = profileTab().get();
		// Without a user, both entries show nologin_hint and start no screen.
		main.findViewById(R.id.wo_dynamic).performClick();
		assertEquals(app.getString(R.string.nologin_hint), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		main.findViewById(R.id.wo_collection).performClick();
		assertEquals(app.getString(R.string.nologin_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		UserVo u = new UserVo();
		u._vUserId = "10001";
		u.uVkey = "key";
		// A user with an id and a key, set through ProObjectUtils, is enough for both entries to
		// open their screens.
		ProObjectUtils.INSTANCE.setUserVo(u);
		assertEquals(WDynamicActivity.class.getName(), next(main, R.id.wo_dynamic));
		assertEquals(WCollectionActivity.class.getName(), next(main, R.id.wo_collection));
	}
}
