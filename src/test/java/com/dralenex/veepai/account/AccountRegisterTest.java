/*
 * Tests registration in two regions, chosen by the SIM country the TelephonyManager shadow
 * reports: with cn it goes through a code screen, with us the account is made at once. Screens are
 * built from the intents the login and register screens start for a result. The domestic test
 * hands results back by hand, from code to register to login, to prove the chain closes all three.
 * Form checks are tried one at a time, each breaking one rule with the others met.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.activity.WRegisterActivity;
import com.dralenex.veepai.activity.WRegisterInputCodeActivity;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.welrenor.ipai.R;

import backend.BackendServer;

import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register: the domestic flow (code) and the foreign one (no code), with the form's checks. */
@RunWith(AppTestRunner.class)
public class AccountRegisterTest {

	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	private void region(String country) {
		// The country must be set before the register screen is built, since the screen picks its
		// flow from it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
	}

	private WRegisterActivity openRegister(WLoginActivity login) {
		login.findViewById(R.id.awl_tv_register).performClick();
		// Register is started for a result from login, which later finishes on that result.
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(WRegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WRegisterActivity.class, intent).setup().get();
	}

	private static void fill(Activity a, String account, String nickname, String pwd) {
		((EditText) a.findViewById(R.id.awr_et_account)).setText(account);
		((EditText) a.findViewById(R.id.awr_nickname)).setText(nickname);
		((EditText) a.findViewById(R.id.awr_et_pwd)).setText(pwd);
	}

	/** Submits the form and returns its toast (null: none). */
	private static String submit(Activity a, String account, String nickname, String pwd) {
		// Clearing the toast record first means a null return says this submit raised no toast.
		ShadowToast.reset();
		fill(a, account, nickname, pwd);
		a.findViewById(R.id.awr_btn_register).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithCode() {
		region("cn");
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		WRegisterActivity register = openRegister(login);
		fill(register, "13900001111", "Bob", "");
		// With the password empty the register button stays off.
		assertFalse(register.findViewById(R.id.awr_btn_register).isEnabled());
		// Valid fields in the cn region start the code screen for a result, not a toast.
		submit(register, "13900001111", "Bob", "abc123");
		Intent next = shadowOf(register).getNextStartedActivityForResult().intent;
		ActivityController<WRegisterInputCodeActivity> screen = Robolectric.buildActivity(WRegisterInputCodeActivity.class, next).setup();
		WRegisterInputCodeActivity code = screen.get();
		// the code is asked for on start, then the countdown runs
		TextView resend = code.findViewById(R.id.awri_sendcode);
		// The code screen asks for a code on start and then counts down; any count from 100 to 119
		// is accepted, since some seconds may pass before the text is read.
		TestEnv.waitFor("countdown", () -> IntStream.range(100, 120).anyMatch(n -> app.getString(R.string.resend_code, n).equals(resend.getText().toString())));
		assertEquals(app.getString(R.string.sendcode_success), ShadowToast.getTextOfLatestToast());
		// The resend link cannot be tapped while the countdown runs.
		assertFalse(resend.isClickable());
		((EditText) code.findViewById(R.id.awri_et_code)).setText("000000".equals(backend.lastCode("13900001111")) ? "111111" : "000000");
		code.findViewById(R.id.ih_submit_tv).performClick();
		TestEnv.waitFor("wrong code", () -> app.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user and keeps the screen open.
		assertNull(ProObjectUtils.INSTANCE.userVo);
		((EditText) code.findViewById(R.id.awri_et_code)).setText(backend.lastCode("13900001111"));
		code.findViewById(R.id.ih_submit_tv).performClick();
		TestEnv.waitFor("registered", code::isFinishing);
		assertEquals(app.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// the results go back: the code screen, then the register screen, close the login screen
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		// The code screen's result goes back with the intent that started it, after which the
		// register screen finishes by itself.
		shadowOf(register).receiveResult(next, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
		screen.pause().stop().destroy();
		assertTrue(register.isFinishing());
		// Login only needs the request's target class to take the result, so a fresh intent naming
		// the register screen stands as the request.
		shadowOf(login).receiveResult(new Intent(login, WRegisterActivity.class), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals("Bob", ProObjectUtils.INSTANCE.userVo.getNickname(""));
		// The new user holds the phone number typed on the form.
		assertEquals("13900001111", ProObjectUtils.INSTANCE.userVo.getTel("#"));
	}

	@Test
	public void formChecksAndForeignRegister() {
		region("us");
		backend.createUser("taken@mail.com", "abc123", "Old");
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		WRegisterActivity register = openRegister(login);
		// In order: blank account, 12345 being neither phone nor mail, blank nickname,
		// five-character password, and a hyphen breaking the password format.
		assertEquals(app.getString(R.string.telemail_not_empty), submit(register, " ", "Eve", "abc123"));
		assertEquals(app.getString(R.string.error_format), submit(register, "12345", "Eve", "abc123"));
		assertEquals(app.getString(R.string.nickname_noempty), submit(register, "eve@mail.com", "  ", "abc123"));
		assertEquals(app.getString(R.string.pwd_length), submit(register, "eve@mail.com", "Eve", "abc12"));
		assertEquals(app.getString(R.string.pwd_format), submit(register, "eve@mail.com", "Eve", "abc-123"));
		// abroad there is no code: the account is made at once, unless it is taken
		submit(register, "taken@mail.com", "Eve", "abc123");
		TestEnv.waitFor("taken", () -> app.getString(R.string.account_occupied).equals(ShadowToast.getTextOfLatestToast()));
		// No code is ever sent for a taken account in this region.
		assertNull(backend.lastCode("taken@mail.com"));
		submit(register, "eve@mail.com", "Eve", "abc123");
		TestEnv.waitFor("registered", () -> app.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));
		// Success closes both the register and login screens without any code screen in between.
		assertTrue(register.isFinishing() && login.isFinishing());
		assertEquals("eve@mail.com", ProObjectUtils.INSTANCE.userVo.getEmail("#"));
	}
}
