/*
 * Tests the personal-info hub and each editor it opens against the test backend, after a real
 * login in setUp so edits reach the server under a live session. Editors are opened with open,
 * which also checks the manifest declares them, and closed with save, which waits for the editor
 * to finish, checks its toast and cycles the hub through stop and restart. Most tests confirm a
 * change three ways: on the hub, in the shared user object, and by logging in again to read what
 * the server stored. The avatar tests stand in for the gallery and crop apps by answering their
 * intents with PNG files the test writes.
 */
package com.dralenex.veepai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WAccountSafeActivity;
import com.dralenex.veepai.activity.WAreaActivity;
import com.dralenex.veepai.activity.WHexagonZoomActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.activity.WNicknameActivity;
import com.dralenex.veepai.activity.WPrivateInfoActivity;
import com.dralenex.veepai.activity.WSexActivity;
import com.dralenex.veepai.activity.WSignatureActivity;
import com.dralenex.veepai.activity.WVnumberActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.UserVo;
import com.welrenor.ipai.R;

import backend.BackendServer;
import vstc2.camera.CameraConnectUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal info hub and its editors, logged in against the backend replacement. */
@RunWith(AppTestRunner.class)
public class AccountProfileTest {

	private BackendServer backend;
	private Application app;
	/**
	 * Built by setUp after login; nickname replaces it with a hub started from the profile tab,
	 * and save cycles whichever one is current.
	 */
	private ActivityController<WPrivateInfoActivity> hub;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		// The user exists before logIn runs, and every test starts logged in as this account.
		backend.createUser("13800000001", "secret12", "Ann");
		logIn();
		hub = Robolectric.buildActivity(WPrivateInfoActivity.class).setup();
	}

	/** Logs in through the login screen; the user as the server now has it. */
	private UserVo logIn() {
		// Clearing the user first makes the wait end only on this login's result, so the returned
		// user is as the server now holds it, which is how tests read stored fields back.
		ProObjectUtils.INSTANCE.setUserVo(null);
		WLoginActivity login = Robolectric.buildActivity(WLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.awl_login_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.awl_login_passwd)).setText("secret12");
		login.findViewById(R.id.awl_btn_login).performClick();
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
		return ProObjectUtils.INSTANCE.userVo;
	}

	/** Clicks a view and builds the screen it starts. */
	private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// declared in the manifest, as a phone needs
		assertNotNull(app.getPackageManager().resolveActivity(next, 0));
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Submits through the header, waits for the editor to close and comes back to the hub. */
	private void save(Activity editor, int message) {
		View submit = editor.findViewById(R.id.ih_submit_tv);
		// Callers must first make a change the editor accepts; save fails at once while the submit
		// button is off.
		assertTrue(submit.isEnabled());
		submit.performClick();
		TestEnv.waitFor("saved", editor::isFinishing);
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
		// Stopping and restarting the hub runs its return path as on coming back from the editor,
		// before the test reads its fields.
		hub.pause().stop().restart().resume();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		EditText et = a.findViewById(id);
		et.setText(s);
		// The cursor is put at the end of the new text, where typing would leave it.
		et.setSelection(s.length());
	}

	private void toast(int message) {
		// The expected string is also the wait's label, so a timeout names the toast that never
		// came.
		TestEnv.waitFor(app.getString(message), () -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nickname() {
		// the hub opens from the head on the profile tab
		CameraConnectUtil.isConnectCamera = false;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.amum_wo_radiobtn).performClick();
		TestEnv.waitFor("profile tab", () -> main.get().findViewById(R.id.login_photo) != null);
		main.get().findViewById(R.id.login_photo).performClick();
		hub = Robolectric.buildActivity(WPrivateInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		assertEquals("Ann", text(hub.get(), R.id.detail_nickname));
		assertEquals(app.getString(R.string.not_setting), text(hub.get(), R.id.detail_vnumber));
		// A second user makes that nickname taken, so submitting it gets the only-once message and
		// the editor stays open.
		backend.createUser("13800000002", "secret12", "Bob");
		WNicknameActivity edit = open(hub.get(), R.id.priinfo_nickname, WNicknameActivity.class);
		assertFalse(edit.findViewById(R.id.ih_submit_tv).isEnabled());
		type(edit, R.id.nickname_content, "Bob");
		edit.findViewById(R.id.ih_submit_tv).performClick();
		toast(R.string.modnickname_only);
		type(edit, R.id.nickname_content, "Annie");
		// The counter shows what is left: a five-letter nickname leaves 19, so the limit is 24.
		assertEquals("19", text(edit, R.id.awn_remain_nickcount));
		save(edit, R.string.modnickname_success);
		assertEquals("Annie", text(hub.get(), R.id.detail_nickname));
		main.pause().stop().restart().resume();
		assertEquals("Annie", text(main.get(), R.id.nologin_to_nickname));
		assertEquals("Annie", logIn().getNickname(""));
	}

	@Test
	public void gender() {
		assertEquals(app.getString(R.string.male), text(hub.get(), R.id.detail_sex));
		WSexActivity edit = open(hub.get(), R.id.priinfo_sex, WSexActivity.class);
		View submit = edit.findViewById(R.id.ih_submit_tv);
		edit.findViewById(R.id.layout_female).performClick();
		// The submit button turns on only while the choice differs from the stored gender: female
		// turns it on, back to male turns it off.
		assertTrue(submit.isEnabled());
		edit.findViewById(R.id.layout_male).performClick();
		assertFalse(submit.isEnabled());
		edit.findViewById(R.id.layout_female).performClick();
		save(edit, R.string.modsex_success);
		assertEquals(app.getString(R.string.female), text(hub.get(), R.id.detail_sex));
		// The server returns female as gender 1.
		assertEquals(1, logIn().getGender());
	}

	@Test
	public void signature() {
		WSignatureActivity edit = open(hub.get(), R.id.priinfo_sign, WSignatureActivity.class);
		assertFalse(edit.findViewById(R.id.ih_submit_tv).isEnabled());
		type(edit, R.id.sign_content, "  Out shooting  ");
		// The sixteen characters typed, spaces included, leave 14 of 30; the hub and the server
		// then both hold the text with its outer spaces trimmed.
		assertEquals("14", text(edit, R.id.aws_remain_signcount));
		save(edit, R.string.modsign_success);
		assertEquals("Out shooting", text(hub.get(), R.id.detail_sign));
		assertEquals("Out shooting", logIn().getSign(""));
	}

	@Test
	public void signatureWithQuotes() {
		WSignatureActivity edit = open(hub.get(), R.id.priinfo_sign, WSignatureActivity.class);
		type(edit, R.id.sign_content, "Say \"cheese\"");
		save(edit, R.string.modsign_success);
		// Double quotes survive the round trip through the server unchanged.
		assertEquals("Say \"cheese\"", logIn().getSign(""));
	}

	@Test
	public void area() {
		assertEquals(app.getString(R.string.not_setting), text(hub.get(), R.id.detail_area));
		WAreaActivity edit = open(hub.get(), R.id.priinfo_area, WAreaActivity.class);
		assertFalse(edit.findViewById(R.id.ih_submit_tv).isEnabled());
		type(edit, R.id.awa_area_content, "Shenzhen");
		// Eight letters leave 4, so the area limit is 12.
		assertEquals("4", text(edit, R.id.awa_remain_areacount));
		save(edit, R.string.modarea_success);
		assertEquals("Shenzhen", text(hub.get(), R.id.detail_area));
		assertEquals("Shenzhen", logIn().getArea(""));
	}

	@Test
	public void vnumberOnce() {
		WVnumberActivity edit = open(hub.get(), R.id.priinfo_vnumber, WVnumberActivity.class);
		assertFalse(edit.findViewById(R.id.ih_submit_tv).isEnabled());
		// An empty field shows 10 left; seven characters then leave 3.
		assertEquals("10", text(edit, R.id.awv_remain_vnumcount));
		type(edit, R.id.vnumber_content, "ann_2024");
		edit.findViewById(R.id.ih_submit_tv).performClick();
		// An underscore is refused with the format toast while letters and digits alone are
		// accepted.
		toast(R.string.vnumber_format);
		type(edit, R.id.vnumber_content, "ann2024");
		assertEquals("3", text(edit, R.id.awv_remain_vnumcount));
		save(edit, R.string.modvnum_success);
		assertEquals("ann2024", text(hub.get(), R.id.detail_vnumber));
		assertEquals("ann2024", logIn().getVpaiId(""));
		// Once a V number is set, tapping its row starts nothing, so it can be set only once.
		hub.get().findViewById(R.id.priinfo_vnumber).performClick();
		assertNull(shadowOf(hub.get()).getNextStartedActivity());
		// account safety shows it too, and no longer opens the editor
		WAccountSafeActivity safe = Robolectric.buildActivity(WAccountSafeActivity.class).setup().get();
		assertEquals("ann2024", text(safe, R.id.specific_vnumber));
		safe.findViewById(R.id.v_number).performClick();
		assertNull(shadowOf(safe).getNextStartedActivity());
	}

	@Test
	public void vnumberFromAccountSafety() {
		WAccountSafeActivity safe = Robolectric.buildActivity(WAccountSafeActivity.class).setup().get();
		assertEquals(app.getString(R.string.not_setting), text(safe, R.id.specific_vnumber));
		// Before a V number is set, the account safety row opens the same editor.
		open(safe, R.id.v_number, WVnumberActivity.class);
	}

	/** Picks from the gallery and plays the crop app, which writes the square image where asked (or not). */
	private void pickAndCrop(boolean cropWrites) throws Exception {
		// Item position 1 of the sheet starts the gallery pick, which is answered with a PNG file
		// URI. The app then starts the crop action with an output URI, where the test writes a
		// square PNG only when cropWrites is true. The crop result carries that URI as its intent
		// action, plus an empty extras bundle.
		hub.get().findViewById(R.id.layout_changeicon).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ListView) sheet.findViewById(R.id.dbs_listview)).performItemClick(null, 1, 1);
		ShadowActivity phone = shadowOf(hub.get());
		Intent pick = phone.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		writePng(picked);
		phone.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = phone.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (cropWrites) {
			writePng(new File(out.getPath()));
		}
		phone.receiveResult(crop, Activity.RESULT_OK, new Intent(out.toString()).putExtras(new Bundle()));
	}

	private static void writePng(File f) throws Exception {
		try (FileOutputStream os = new FileOutputStream(f)) {
			// A blank 170 by 170 bitmap; PNG is lossless, so the quality value of 100 does not
			// change the output.
			Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	private File headCache() {
		UserVo u = ProObjectUtils.INSTANCE.userVo;
		// Depends on the user currently in the shared object: the path is UHEAD_PATH plus the name
		// getUserHeadCache derives from that user's head URL.
		return new File(ProConstants.UHEAD_PATH + u.getUserHeadCache(u.getUserHeadUrl()));
	}

	private static String shownFile(ImageView v) {
		// Robolectric's shadow records the path a bitmap was decoded from, which proves the view
		// shows the cached file and not just some image.
		return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void avatar() throws Exception {
		pickAndCrop(true);
		toast(R.string.update_suc);
		String url = ProObjectUtils.INSTANCE.userVo.uHeadIcon;
		// The URL must start with the backend's file prefix, and the rest of it must name a file
		// in backend.filesDir(), so the upload reached the server.
		assertTrue(url, url.startsWith("http://cdn.example/"));
		assertTrue(new File(backend.filesDir(), url.substring("http://cdn.example/".length())).isFile());
		assertTrue(headCache().isFile());
		assertEquals(headCache().getAbsolutePath(), shownFile(hub.get().findViewById(R.id.hexagonview)));
		// a failed upload (the crop app wrote nothing) says so and keeps the head
		pickAndCrop(false);
		toast(R.string.upload_fail);
		// After the failed upload the shared user still holds the first head URL.
		assertEquals(url, ProObjectUtils.INSTANCE.userVo.uHeadIcon);
	}

	@Test
	public void avatarFullScreen() throws Exception {
		pickAndCrop(true);
		toast(R.string.update_suc);
		File cache = headCache();
		// on another phone the head is not cached yet: it is fetched from the server and cached
		assertTrue(cache.delete());
		WHexagonZoomActivity zoom = open(hub.get(), R.id.hexagonview, WHexagonZoomActivity.class);
		// The zoom screen fetches the head from the server and writes it to the cache it found
		// empty.
		TestEnv.waitFor("head cached", cache::isFile);
		// A single touch-down anywhere closes the zoom screen.
		zoom.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(zoom.isFinishing());
		zoom = open(hub.get(), R.id.hexagonview, WHexagonZoomActivity.class);
		// Opened again, the zoom screen shows the cached file instead of fetching it.
		assertEquals(cache.getAbsolutePath(), shownFile(zoom.findViewById(R.id.iv_user_icon)));
	}

	@Test
	public void sessionLostDuringEdit() throws Exception {
		// The submit below then reaches a server that has no record of the login made in setUp.
		backend = TestEnv.backend(); // the server restarted and knows no session
		hub.get().findViewById(R.id.priinfo_sign).performClick();
		ActivityController<WSignatureActivity> editor = Robolectric.buildActivity(WSignatureActivity.class,
				shadowOf(hub.get()).getNextStartedActivity()).setup();
		WSignatureActivity edit = editor.get();
		type(edit, R.id.sign_content, "Hello");
		edit.findViewById(R.id.ih_submit_tv).performClick();
		// A lost session clears the shared user before the relogin dialog is shown.
		TestEnv.waitFor("logged out", () -> ProObjectUtils.INSTANCE.userVo == null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The relogin string is formatted with a line break as its argument, matching how the
		// screen fills the dialog.
		assertEquals(app.getString(R.string.relogin_info, "\r\n"),
				((TextView) dialog.findViewById(R.id.docn_tips_tv)).getText().toString());
		// The user must still be null after this preferences call, so nothing saved there brings
		// the old session back.
		SharePreferencesUtils.userMsgOperate(app, 0);
		assertNull(ProObjectUtils.INSTANCE.userVo);
		// Confirming the dialog starts the login screen from the editor that hit the lost session.
		dialog.findViewById(R.id.docn_right_btn).performClick();
		assertEquals(WLoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// back from the login screen without logging in
		editor.pause().stop().restart().resume();
	}
}
