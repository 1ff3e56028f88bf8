/*
 * Walks the account-safety screens from start to finish against the test backend: binding or
 * changing an e-mail or phone with a code the backend sends, unbinding an e-mail, and changing or
 * first setting a password. Each test logs in, opens the safety screen from the settings, then
 * moves from screen to screen with open() and next(). These take the intent the previous screen
 * started and build its target, because Robolectric records started screens instead of launching
 * them. A step's code is read from the backend with lastCode once the send toast has shown.
 * toast() clears the toast after each match, so the same message can be awaited again. Flows that
 * end in a new login are checked by the shared user going null and every screen of the flow
 * finishing.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.WAccountSafeActivity;
import com.dralenex.veepai.activity.WBindModifyActivity;
import com.dralenex.veepai.activity.WInputCodeActivity;
import com.dralenex.veepai.activity.WInputCodeNextStepActivity;
import com.dralenex.veepai.activity.WInputCodeSecretSettingActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.activity.WModifyPsdActivity;
import com.dralenex.veepai.activity.WModifyPsdNSActivity;
import com.dralenex.veepai.activity.WSettingActivity;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.welrenor.ipai.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account safety: bind, change and unbind e-mail and phone; change or set the password. */
@RunWith(AppTestRunner.class)
public class AccountSafeTest {

	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		// Cleared so the first toast check in a test can only match a toast raised by that test.
		ShadowToast.reset();
	}

	/**
	 * Waits for the shared user to be set rather than for a reply toast, so that user must be null
	 * beforehand. A test that logs in twice clears it first with setUserVo(null); otherwise the
	 * wait would end at once.
	 */
	private void logIn(String account, String pwd) {
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		type(login, R.id.awl_login_account, account);
		type(login, R.id.awl_login_passwd, pwd);
		login.findViewById(R.id.awl_btn_login).performClick();
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
	}

	/** The account safety screen, opened from the settings. */
	private ActivityController<WAccountSafeActivity> accountSafe() {
		WSettingActivity setting = Robolectric.buildActivity(WSettingActivity.class).setup().get();
		setting.findViewById(R.id.aws_account_safe).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(WAccountSafeActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, so its rows already show the
		// logged-in account.
		return Robolectric.buildActivity(WAccountSafeActivity.class, next).setup();
	}

	/** Clicks a view and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		return next(from, screen);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// screen is built once. The assert fails if the click started a different screen; if no
		// screen started, the call on the null intent throws instead.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void submit(Activity a) {
		// Every screen in these flows submits through the header's ih_submit_tv. Idling runs what
		// the click posts, so local checks have shown their toast before the caller reads it.
		a.findViewById(R.id.ih_submit_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private void toast(int message) {
		String s = app.getString(message);
		// Waits for this exact text to be the newest toast, then resets. A later call with the
		// same message, such as the send confirmation on the next code screen, therefore waits for
		// a new toast.
		TestEnv.waitFor(s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The code screen: code sent to the address, then the code typed in. */
	private void enterCode(WInputCodeActivity code, String address) {
		// The backend holds the code only once it has been sent, so the send confirmation is
		// awaited before lastCode is read.
		toast(R.string.sendcode_success);
		type(code, R.id.awic_code, backend.lastCode(address));
		submit(code);
	}

	@Test
	public void bindEmailAndChangePhone() {
		backend.createUser("13800000001", "secret12", "Ann");
		logIn("13800000001", "secret12");
		ActivityController<WAccountSafeActivity> safe = accountSafe();
		assertEquals(app.getString(R.string.not_bind), text(safe.get(), R.id.detail_eaddress));

		WBindModifyActivity bind = open(safe.get(), R.id.emailAddr, WBindModifyActivity.class);
		assertEquals(app.getString(R.string.nobind_email), text(bind, R.id.already_and_not));
		type(bind, R.id.telemailaddr, "ann@mail");
		submit(bind);
		// This address is refused by a check on the device, and the toast is already there when
		// submit returns.
		assertEquals(app.getString(R.string.email_only), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.telemailaddr, "ann@mail.com");
		submit(bind);
		WInputCodeActivity code = next(bind, WInputCodeActivity.class);
		toast(R.string.sendcode_success);
		// The prefix "1" makes the code one digit too long, so the server's code_error is seen
		// before the real code is typed.
		type(code, R.id.awic_code, "1" + backend.lastCode("ann@mail.com"));
		submit(code);
		toast(R.string.code_error);
		type(code, R.id.awic_code, backend.lastCode("ann@mail.com"));
		submit(code);
		toast(R.string.bindemail_success);
		// A successful bind finishes both the code screen and the bind screen.
		assertTrue(code.isFinishing() && bind.isFinishing());
		// Stopping and restarting the safety screen makes it reload, so it shows the newly bound
		// address.
		safe.pause().stop().restart().resume();
		assertEquals("ann@mail.com", text(safe.get(), R.id.detail_eaddress));

		bind = open(safe.get(), R.id.phone, WBindModifyActivity.class);
		// The bound phone is shown masked: 13800000001 keeps its first three and last two digits.
		assertEquals("138******01", text(bind, R.id.detail_phone_email));
		type(bind, R.id.telemailaddr, "13900000002");
		submit(bind);
		enterCode(next(bind, WInputCodeActivity.class), "13900000002");
		toast(R.string.modifyphone_success);
		safe.pause().stop().restart().resume();
		assertEquals("13900000002", text(safe.get(), R.id.detail_phone));
		// Clearing the user lets logIn wait for a fresh login. Logging in by the e-mail shows it
		// is bound, and the phone read back is the changed number.
		ProObjectUtils.INSTANCE.setUserVo(null);
		logIn("ann@mail.com", "secret12");
		assertEquals("13900000002", ProObjectUtils.INSTANCE.userVo.getTel("#"));
	}

	@Test
	public void unbindEmail() {
		backend.createUser("13800000001", "secret12", "Ann");
		logIn("13800000001", "secret12");
		ActivityController<WAccountSafeActivity> safe = accountSafe();
		WBindModifyActivity bind = open(safe.get(), R.id.emailAddr, WBindModifyActivity.class);
		// With only a phone bound, unbinding the e-mail is not offered.
		assertEquals(View.GONE, bind.findViewById(R.id.unbind_button).getVisibility());
		type(bind, R.id.telemailaddr, "ann@mail.com");
		submit(bind);
		enterCode(next(bind, WInputCodeActivity.class), "ann@mail.com");
		toast(R.string.bindemail_success);

		// both bound: the e-mail can go, with a code sent to it; then the user logs in again
		safe.pause().stop().restart().resume();
		bind = open(safe.get(), R.id.emailAddr, WBindModifyActivity.class);
		bind.findViewById(R.id.unbind_button).performClick();
		assertEquals(app.getString(R.string.unbind_info), text(ShadowDialog.getLatestDialog(), R.id.don_tips_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		WInputCodeActivity code = next(bind, WInputCodeActivity.class);
		enterCode(code, "ann@mail.com");
		// After the unbind the app asks for a new login: the user is cleared, and the code, bind
		// and safety screens all finish.
		toast(R.string.relogin);
		assertNull(ProObjectUtils.INSTANCE.userVo);
		assertTrue(code.isFinishing() && bind.isFinishing() && safe.get().isFinishing());
		logIn("13800000001", "secret12");
		// getEmail returns the fallback it is given, "#", when no e-mail is bound.
		assertEquals("#", ProObjectUtils.INSTANCE.userVo.getEmail("#"));
	}

	@Test
	public void changePassword() {
		backend.createUser("13800000001", "secret12", "Ann");
		backend.createUser("13800000002", "secret12", "Bob");
		logIn("13800000001", "secret12");
		ActivityController<WAccountSafeActivity> safe = accountSafe();
		WModifyPsdNSActivity ns = open(safe.get(), R.id.modify_psd, WModifyPsdNSActivity.class);
		type(ns, R.id.both_emailtel, "13800000009");
		submit(ns);
		// A number that belongs to no account is refused with please_input_bind_account.
		toast(R.string.please_input_bind_account);
		// another account's number is refused: no code, no code screen
		type(ns, R.id.both_emailtel, "13800000002");
		submit(ns);
		// No message is checked for the other account's number. The test waits until the latest
		// dialog is no longer showing, then peeks at the queue, which leaves it untouched, to show
		// that no screen started.
		TestEnv.waitFor("refused", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(ns).peekNextStartedActivity());
		type(ns, R.id.both_emailtel, "13800000001");
		submit(ns);
		// Peeking leaves the intent queued, so next() below still finds it.
		TestEnv.waitFor("code screen", () -> shadowOf(ns).peekNextStartedActivity() != null);
		WInputCodeNextStepActivity codeStep = next(ns, WInputCodeNextStepActivity.class);
		toast(R.string.send_on_line);
		type(codeStep, R.id.awicns_code, backend.lastCode("13800000001"));
		submit(codeStep);
		TestEnv.waitFor("password screen", () -> shadowOf(codeStep).peekNextStartedActivity() != null);
		WModifyPsdActivity psd = next(codeStep, WModifyPsdActivity.class);
		type(psd, R.id.newpsd, "secret34");
		type(psd, R.id.confirmpsd, "secret35");
		submit(psd);
		// A mismatched confirmation is caught on the device with pwd_not_same, and the toast is
		// read at once.
		assertEquals(app.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
		type(psd, R.id.confirmpsd, "secret34");
		submit(psd);
		toast(R.string.relogin);
		assertNull(ProObjectUtils.INSTANCE.userVo);
		// Success clears the user and finishes all four screens of the flow; the new password then
		// logs in.
		assertTrue(psd.isFinishing() && codeStep.isFinishing() && ns.isFinishing() && safe.get().isFinishing());
		logIn("13800000001", "secret34");
	}

	@Test
	public void setPasswordForPlatformAccount() {
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		// The weibo button logs in through a platform account, without typing an account or a
		// password.
		login.findViewById(R.id.awl_thirdlogin_weibo).performClick();
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
		ActivityController<WAccountSafeActivity> safe = accountSafe();
		// Such an account has no password yet, so the password row reads secret_setting.
		assertEquals(app.getString(R.string.secret_setting), text(safe.get(), R.id.as_secret));

		// neither e-mail nor phone yet: the address given gets the code and becomes the account
		WModifyPsdNSActivity ns = open(safe.get(), R.id.modify_psd, WModifyPsdNSActivity.class);
		type(ns, R.id.both_emailtel, "bob@mail.com");
		submit(ns);
		TestEnv.waitFor("code screen", () -> shadowOf(ns).peekNextStartedActivity() != null);
		// This path takes a different code screen, on which the new password, its confirmation and
		// the code are entered together.
		WInputCodeSecretSettingActivity secret = next(ns, WInputCodeSecretSettingActivity.class);
		toast(R.string.send_on_line);
		type(secret, R.id.awss_newpwd, "secret12");
		type(secret, R.id.awss_confirmpwd, "secret12");
		type(secret, R.id.awss_checkcode, backend.lastCode("bob@mail.com"));
		submit(secret);
		toast(R.string.secret_setting_success);
		assertTrue(secret.isFinishing() && ns.isFinishing());
		// The address that received the code is now the account's e-mail, and it logs in with the
		// new password.
		assertEquals("bob@mail.com", ProObjectUtils.INSTANCE.userVo.getEmail("#"));
		ProObjectUtils.INSTANCE.setUserVo(null);
		logIn("bob@mail.com", "secret12");
	}
}
