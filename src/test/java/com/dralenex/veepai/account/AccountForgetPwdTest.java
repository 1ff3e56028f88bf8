/*
 * Runs the forgotten-password flow from the login screen through account, code and new-password
 * screens, submitting bad and then good input on each and checking the toast each submit raises
 * against the app's strings. Each screen is built from the intent the previous one started for a
 * result, and the shared screens map remembers its controller. Once the last screen finishes, back
 * hands the results down the chain in reverse order and tears each screen down. The test then
 * checks that the login field holds the account and that the backend accepts only the new
 * password.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.WForgetPwdFinalActivity;
import com.dralenex.veepai.activity.WForgetPwdInputActivity;
import com.dralenex.veepai.activity.WForgetpwdCodeActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.welrenor.ipai.R;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: account, code, new password; then the login screen has the account back. */
@RunWith(AppTestRunner.class)
public class AccountForgetPwdTest {

	/**
	 * Created on the backend, typed on the account screen, and the value the login field must hold
	 * once the flow has returned.
	 */
	private static final String ACCOUNT = "amy@mail.com";
	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test gets its backend from TestEnv and creates its user there before any screen
		// talks to the server.
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Fills the fields (ids, texts), taps the header's submit and returns the toast (null: none). */
	private static String submit(Activity a, Object... fields) {
		// Clearing the toast record first means a null return says this submit raised no toast,
		// instead of showing one left over from an earlier step.
		ShadowToast.reset();
		// Fields come in pairs, an id at each even index and its text after it; submit(fin, pwd,
		// "new123", confirm, "new124") fills two fields, and an odd count would read past the end.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		a.findViewById(R.id.ih_submit_tv).performClick();
		// Idling the main looper runs the work the click posted, so a validation toast is already
		// shown when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Filled by next and read by back, so a screen can only be handed back if next built it; any
	 * other activity gets null here and the teardown in back throws.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails unless the given screen has started something for a result; the same intent is
		// used to build the new screen so its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** Hands the finished screen's result to the one that started it, and ends the screen. */
	private void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Passing from's own intent as the request lets the receiving screen match the result to
		// the request it made; the code and data are what from set before finishing.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		screens.get(from).pause().stop().destroy();
	}

	@Test
	public void resetPassword() {
		backend.createUser(ACCOUNT, "old123", "Amy");
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		// the link shows once a field is touched (the keyboard comes up)
		login.findViewById(R.id.awl_login_account).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, login.findViewById(R.id.awl_forget_pwd).getVisibility());
		login.findViewById(R.id.awl_forget_pwd).performClick();
		WForgetPwdInputActivity input = next(login, WForgetPwdInputActivity.class);
		// A blank account gets the empty message, a malformed address the format message, and only
		// a valid account gets no toast and moves to the code screen.
		assertEquals(app.getString(R.string.telemail_not_empty), submit(input, R.id.awfi_account, " "));
		assertEquals(app.getString(R.string.error_format), submit(input, R.id.awfi_account, "amy@mail"));
		assertNull(submit(input, R.id.awfi_account, ACCOUNT));

		WForgetpwdCodeActivity code = next(input, WForgetpwdCodeActivity.class);
		// The code screen asks for a code on its own; waiting for the success toast first makes
		// sure the backend holds the code before lastCode reads it.
		TestEnv.waitFor("code sent", () -> app.getString(R.string.sendcode_success).equals(ShadowToast.getTextOfLatestToast()));
		String sent = backend.lastCode(ACCOUNT);
		// A code sure to differ from the one sent: if the sent code is 123456 the test types
		// 654321, otherwise 123456.
		submit(code, R.id.awfc_et_code, sent.equals("123456") ? "654321" : "123456");
		TestEnv.waitFor("wrong code", () -> app.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
		submit(code, R.id.awfc_et_code, sent);
		// Success shows as the next screen being started, not as a toast; peek leaves that start
		// in place for next to take.
		TestEnv.waitFor("code checked", () -> shadowOf(code).peekNextStartedActivityForResult() != null);

		WForgetPwdFinalActivity fin = next(code, WForgetPwdFinalActivity.class);
		int pwd = R.id.awff_new_pwd, confirm = R.id.awff_confirm_pwd;
		// Each rule is broken alone with the other field valid: empty new password, empty
		// confirmation, a mismatch, five characters being too short, and an underscore breaking
		// the allowed format.
		assertEquals(app.getString(R.string.newpwd_no_empty), submit(fin, pwd, "  ", confirm, "new123"));
		assertEquals(app.getString(R.string.repsd_no_empty), submit(fin, pwd, "new123", confirm, " "));
		assertEquals(app.getString(R.string.pwd_not_same), submit(fin, pwd, "new123", confirm, "new124"));
		assertEquals(app.getString(R.string.pwd_length), submit(fin, pwd, "new12", confirm, "new12"));
		assertEquals(app.getString(R.string.pwd_format), submit(fin, pwd, "new_123", confirm, "new_123"));
		submit(fin, pwd, "new123", confirm, "new123");
		TestEnv.waitFor("reset", fin::isFinishing);
		assertEquals(app.getString(R.string.modpsd_success), ShadowToast.getTextOfLatestToast());
		// Results go back innermost first, so each screen sees its child finish before it finishes
		// and passes its own result on, which is how the account reaches the login screen.
		back(fin, code);
		back(code, input);
		back(input, login);
		EditText account = login.findViewById(R.id.awl_login_account);
		assertEquals(ACCOUNT, account.getText().toString());

		// the old password is refused, the new one logs in
		((EditText) login.findViewById(R.id.awl_login_passwd)).setText("old123");
		login.findViewById(R.id.awl_btn_login).performClick();
		TestEnv.waitFor("old refused", () -> app.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.awl_login_passwd)).setText("new123");
		login.findViewById(R.id.awl_btn_login).performClick();
		TestEnv.waitFor("logged in", login::isFinishing);
		// The logged-in user is read from the ProObjectUtils instance every screen shares, and its
		// nickname must be the one the backend user was created with.
		assertEquals("Amy", ProObjectUtils.INSTANCE.userVo.getNickname(""));
	}
}
