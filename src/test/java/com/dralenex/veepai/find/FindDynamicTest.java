/*
 * Exercises the dynamic (post) screens end to end against a local backend, with each screen built
 * by hand from the intent its predecessor started. setUp gives every test a fresh server, no
 * signed-in user and an account whose id is kept in me. The static login helper signs that account
 * in and is shared with FindCollectionTest. timeline, preview and previewController chain the
 * steps from the own timeline into the preview of one row. Tests that go deeper hand results back
 * up with receiveResult and the saved toPreview intent. pull simulates drag gestures for
 * refreshing and paging.
 */
package com.dralenex.veepai.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.widgets.MyViewPager;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WCommentActivity;
import com.dralenex.veepai.activity.WDetailDynamicActivity;
import com.dralenex.veepai.activity.WDynamicActivity;
import com.dralenex.veepai.activity.WDynamicBlackActivity;
import com.dralenex.veepai.activity.WDetailHasActivity;
import com.dralenex.veepai.activity.WFindTypeDetailActivity;
import com.dralenex.veepai.activity.WLoginActivity;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.welrenor.ipai.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Dynamics: timelines (own and others'), the preview, the full-screen comment, the detail. */
@RunWith(AppTestRunner.class)
public class FindDynamicTest {

	/**
	 * Backend for this test, replaced in every setUp.
	 */
	private BackendServer server;
	/**
	 * Id of the account created in setUp, used as the author of "own" posts.
	 */
	private String me;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.backend();
		// Cleared so the wait in login cannot pass on a user left by an earlier test.
		ProObjectUtils.INSTANCE.userVo = null;
		me = server.createUser("dyn@mail.example", "secret1", "Dyn");
	}

	/**
	 * Static so FindCollectionTest can reuse it. It posts the login, feeds the response's "user"
	 * object to analyLoginAccountJson, and blocks until userVo is set.
	 */
	static void login(String account) {
		// The password is fixed at "secret1", the one every createUser call in these tests uses.
		new HttpRequest(1, "http://api.example:8087/VPapp/user/login", ParamBuildUtils.getLoginParams(account, "secret1"), HttpMethod.POST, new RequestCallBack() {
			public void onStart(RequestMsg m) {}
			public void onSuccess(RequestMsg m) {
				try {
					JsonAnalyticalUtils.analyLoginAccountJson(RuntimeEnvironment.getApplication(), new JSONObject(m.getResult()).getJSONObject("user"), account);
				} catch (Exception e) {
					// Rethrown unchecked because the callback cannot declare the checked JSON
					// exception.
					throw new RuntimeException(e);
				}
			}
			public void onFailure(RequestMsg m, int c, boolean a) {}
		}).execute();
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
	}

	/** The profile tab: "my dynamics" opens my own timeline with its head. */
	@Test
	public void ownTimelineFromProfileTab() throws Exception {
		// One post plus the head row makes the adapter count of 2 awaited below.
		server.createPost(me, 2, "21", "Hills", PICS, "");
		login("dyn@mail.example");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_wo_radiobtn).performClick();
		// Runs the work posted by the tab switch before the "my dynamics" entry is clicked.
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.wo_dynamic).performClick();
		WDynamicActivity dyn = Robolectric.buildActivity(WDynamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		TestEnv.waitFor("timeline", () -> list.getAdapter().getCount() == 2);
		assertEquals("Dyn", ((TextView) dyn.findViewById(R.id.idh_nickname)).getText().toString());
		// The own timeline is titled with the generic dynamic string, whereas another user's
		// timeline carries that user's nickname (see the test below).
		assertEquals(dyn.getString(R.string.dynamic), ((TextView) dyn.findViewById(R.id.ih_title_tv)).getText().toString());
	}

	/** A post's detail: the author's avatar opens the author's timeline with its head. */
	@Test
	public void othersTimelineFromDetailAvatar() throws Exception {
		String other = server.createUser("o@mail.example", "secret1", "Other");
		server.createPost(other, 1, "11", "Sea", "http://cdn.example/v.mp4", "http://cdn.example/live_cover.png");
		server.createPost(other, 2, "21", "Hills", PICS, "");
		login("dyn@mail.example");
		// The grid is expected to hold only one of the two posts, the one whose type matches
		// supertype 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WFindTypeDetailActivity.class).putExtra("supertype", 1).putExtra("type", "newest");
		WFindTypeDetailActivity more = Robolectric.buildActivity(WFindTypeDetailActivity.class, i).setup().get();
		GridView grid = more.findViewById(R.id.awtd_gridview);
		TestEnv.waitFor("list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Creates the grid's child views so getChildAt(0) is not null.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		WDetailHasActivity detail = Robolectric.buildActivity(WDetailHasActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		// Tapping awdh_hexagon is expected to open the author's timeline.
		detail.findViewById(R.id.awdh_hexagon).performClick();
		WDynamicActivity dyn = Robolectric.buildActivity(WDynamicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		// The count of 3 is the author's two posts plus the head row.
		TestEnv.waitFor("timeline", () -> list.getAdapter().getCount() == 3);
		assertEquals("Other", ((TextView) dyn.findViewById(R.id.idh_nickname)).getText().toString());
		assertEquals("Other", ((TextView) dyn.findViewById(R.id.ih_title_tv)).getText().toString());
		// no signature set: nothing shows
		assertEquals("", ((TextView) dyn.findViewById(R.id.idh_signature)).getText().toString());
	}

	/** The server no longer knows the session: logged out, and asked to log in again. */
	@Test
	public void timelineSessionExpired() throws Exception {
		login("dyn@mail.example");
		TestEnv.backend(); // the server restarted and knows no session
		// Built without an intent, so it opens the signed-in user's own timeline.
		WDynamicActivity dyn = Robolectric.buildActivity(WDynamicActivity.class).setup().get();
		TestEnv.waitFor("logged out", () -> ProObjectUtils.INSTANCE.userVo == null);
		// Even after calling userMsgOperate with 0, userVo must stay null, so this call must not
		// bring the dropped session back.
		SharePreferencesUtils.userMsgOperate(dyn, 0);
		assertNull(ProObjectUtils.INSTANCE.userVo);
		// The dialog's right button must lead to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.docn_right_btn).performClick();
		assertEquals(WLoginActivity.class.getName(), shadowOf(dyn).getNextStartedActivity().getComponent().getClassName());
	}

	/** Times of other years: months 01-09 lose their zero, October keeps both digits. */
	@Test
	public void timesKeepTwoDigitMonths() {
		// In both cases the day keeps its leading zero ("05"), and only the month is affected.
		assertEquals("2020年10月05日 08:30", DateTimeUtils.convertTime(RuntimeEnvironment.getApplication(), "2020-10-05 08:30"));
		assertEquals("2020年3月05日 08:30", DateTimeUtils.convertTime(RuntimeEnvironment.getApplication(), "2020-03-05 08:30"));
	}

	/**
	 * Two comma-separated picture URLs; previewPicturesLikeCollect appends a third that never
	 * loads.
	 */
	private static final String PICS = "http://cdn.example/cat_pic_scenery.png,http://cdn.example/cat_pic_food.png";

	/** My own timeline (the screen the profile tab opens), waited for until it has n rows. */
	private WDynamicActivity timeline(int n) {
		// Built without an intent, so this is the signed-in user's own timeline.
		WDynamicActivity dyn = Robolectric.buildActivity(WDynamicActivity.class).setup().get();
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		// The count is n + 1 because the adapter also counts the head row; for n = 1 the wait is
		// for 2.
		TestEnv.waitFor("timeline", () -> list.getAdapter().getCount() == n + 1);
		return dyn;
	}

	/** Taps row i of the timeline and opens the preview it starts. */
	private WDynamicBlackActivity preview(WDynamicActivity dyn, int i) {
		return previewController(dyn, i).get();
	}

	/** What the last tap on a timeline row started. */
	private Intent toPreview;

	/**
	 * Adapter position i + 1 is clicked because position 0 is the head. The started intent is
	 * saved in toPreview so a test can later return the preview's result to the timeline.
	 */
	private ActivityController<WDynamicBlackActivity> previewController(WDynamicActivity dyn, int i) {
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		// Creates the list's child views so getChildAt returns the tapped row.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(i + 1), i + 1, 0);
		toPreview = shadowOf(dyn).getNextStartedActivity();
		// Returns the controller, not the activity, so callers can drive the preview's lifecycle.
		return Robolectric.buildActivity(WDynamicBlackActivity.class, toPreview).setup();
	}

	/** The preview of pictures: pages, like and unlike, collect (twice: the second is refused). */
	@Test
	public void previewPicturesLikeCollect() throws Exception {
		// With the third URL the pager has 3 pages, and page index 2 never loads a picture.
		server.createPost(me, 2, "21", "Hills", PICS + ",http://cdn.example/not_there.png", "");
		login("dyn@mail.example");
		WDynamicBlackActivity black = preview(timeline(1), 0);
		TextView page = black.findViewById(R.id.awdb_title_page_tv);
		// The label is current index + 1 over the page count, so index 0 of 3 pages reads "1/3".
		assertEquals("1/3", page.getText().toString());
		((MyViewPager) black.findViewById(R.id.awdb_viewpager)).setCurrentItem(1);
		assertEquals("2/3", page.getText().toString());
		TextView likes = black.findViewById(R.id.dynamic_right_like);
		// Waits for the counts to load first, so the like toggles are checked from a known "0".
		TestEnv.waitFor("counts", () -> "0".equals(likes.getText().toString()));
		black.findViewById(R.id.blb_like).performClick();
		TestEnv.waitFor("liked", () -> "1".equals(likes.getText().toString()));
		black.findViewById(R.id.blb_like).performClick();
		TestEnv.waitFor("unliked", () -> "0".equals(likes.getText().toString()));
		// The same post is collected twice: the first time succeeds, the second is refused with
		// only_collect_one.
		for (int i = 0; i < 2; i++) {
			black.findViewById(R.id.awdb_right_linear).performClick();
			ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbs_listview);
			// Menu item 0 is collect.
			shadowOf(menu).performItemClick(0);
			String want = black.getString(i == 0 ? R.string.collect_success : R.string.only_collect_one);
			TestEnv.waitFor("collect", () -> want.equals(ShadowToast.getTextOfLatestToast()));
		}
		ImageView shown = black.findViewById(R.id.image);
		// Saving needs the picture on screen, so the test waits until a bitmap is drawn.
		TestEnv.waitFor("picture", () -> shown.getDrawable() instanceof BitmapDrawable);
		black.findViewById(R.id.awdb_right_linear).performClick();
		// Menu item 1 of the picture menu is save.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbs_listview)).performItemClick(1);
		assertEquals(black.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// At least the first file in the photo folder must be non-empty.
		assertTrue(new File(ProConstants.SAVE_PHOTOS).listFiles()[0].length() > 0);
		// a picture that never loads can't be saved
		((MyViewPager) black.findViewById(R.id.awdb_viewpager)).setCurrentItem(2);
		black.findViewById(R.id.awdb_right_linear).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbs_listview)).performItemClick(1);
		assertEquals(black.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
	}

	/** The preview of a video: it plays; the menu saves it to the phone and shares it. */
	@Test
	public void previewVideoPlaysAndSaves() throws Exception {
		// The file is three bytes, so the saved copy must also be three bytes (checked below),
		// which shows the whole file was written.
		Files.write(new File(server.filesDir(), "v.mp4").toPath(), new byte[] { 1, 2, 3 });
		server.createPost(me, 1, "11", "Sea", "http://cdn.example/v.mp4", "http://cdn.example/live_cover.png");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/v.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		login("dyn@mail.example");
		WDynamicBlackActivity black = preview(timeline(1), 0);
		// A video post hides the picture pager.
		assertEquals(View.GONE, black.findViewById(R.id.awdb_viewpager).getVisibility());
		TestEnv.waitFor("playing", () -> black.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		black.findViewById(R.id.awdb_right_linear).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbs_listview);
		// The video menu has three entries, and item 2 saves the video, whereas in the picture
		// menu item 1 saves.
		assertEquals(3, menu.getAdapter().getCount());
		shadowOf(menu).performItemClick(2);
		String saved = black.getString(R.string.save_success);
		TestEnv.waitFor("saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, new File(ProConstants.SAVE_VIDEOS).listFiles()[0].length());
		black.findViewById(R.id.awdb_right_linear).performClick();
		shadowOf(menu).performItemClick(0);
		// Chooses the ds_sina_linear entry in the share dialog; the test then expects the
		// share-success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ds_sina_linear).performClick();
		String shared = black.getString(R.string.share_suc_hint);
		TestEnv.waitFor("shared", () -> shared.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the preview: write a comment full screen with an emoji; back in the preview the count has it. */
	@Test
	public void writeCommentFullScreen() throws Exception {
		server.createPost(me, 2, "21", "Hills", PICS, "");
		login("dyn@mail.example");
		ActivityController<WDynamicBlackActivity> black = previewController(timeline(1), 0);
		black.get().findViewById(R.id.blb_comment).performClick();
		WCommentActivity write = Robolectric.buildActivity(WCommentActivity.class, shadowOf(black.get()).getNextStartedActivity()).setup().get();
		TextView send = write.findViewById(R.id.ih_submit_tv);
		// With empty text, send starts disabled and the counter shows the full 400.
		assertFalse(send.isEnabled());
		assertEquals("400", ((TextView) write.findViewById(R.id.ac_remain_commentcount)).getText().toString());
		EditText edit = write.findViewById(R.id.ac_et_comment_info);
		edit.setText("Nice ");
		// Puts the cursor after "Nice ", so the emoji is inserted at the end of the text.
		edit.setSelection(5);
		write.findViewById(R.id.ac_emoji_igview).performClick();
		// Lets the emoji panel lay out before its pager's first page is read.
		shadowOf(getMainLooper()).idle();
		// Page 0 of the emoji pager is a GridView of emojis.
		GridView emojis = (GridView) ((ViewPager) write.findViewById(R.id.iev_viewpager)).getChildAt(0);
		shadowOf(emojis).populateItems();
		emojis.performItemClick(emojis.getChildAt(0), 0, 0);
		assertTrue(edit.length() > 5);
		// The counter is 400 minus the text length; for example, a 7-character text leaves "393".
		assertEquals(String.valueOf(400 - edit.length()), ((TextView) write.findViewById(R.id.ac_remain_commentcount)).getText().toString());
		assertTrue(send.isEnabled());
		send.performClick();
		TestEnv.waitFor("sent", write::isFinishing);
		assertEquals(write.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		// Cycles the preview through stop, restart and resume, as when it comes back into view, so
		// it shows the new comment count.
		black.pause().stop().restart().start().resume();
		TextView comments = black.get().findViewById(R.id.dynamic_right_comment);
		TestEnv.waitFor("count", () -> "1".equals(comments.getText().toString()));
	}

	/** From the preview: the detail reads the comments, comments, deletes my post; the preview and the timeline follow. */
	@Test
	public void detailCommentAndDelete() throws Exception {
		server.createPost(me, 2, "21", "Hills", PICS, "");
		server.createPost(me, 2, "22", "Friends", PICS, "");
		login("dyn@mail.example");
		WDynamicActivity dyn = timeline(2);
		ActivityController<WDynamicBlackActivity> preview = previewController(dyn, 0);
		WDynamicBlackActivity black = preview.get();
		// blb_comment_like opens the post's detail screen.
		black.findViewById(R.id.blb_comment_like).performClick();
		Intent toDetail = shadowOf(black).getNextStartedActivity();
		ActivityController<WDetailDynamicActivity> detailScreen = Robolectric.buildActivity(WDetailDynamicActivity.class, toDetail).setup();
		WDetailDynamicActivity detail = detailScreen.get();
		// A fresh post has no comments, so the empty placeholder must show.
		TestEnv.waitFor("comments", () -> detail.findViewById(R.id.awdh_ll_comment_empty).getVisibility() == View.VISIBLE);
		((EditText) detail.findViewById(R.id.dc_comment_edit)).setText("Lovely");
		detail.findViewById(R.id.dc_send_btn).performClick();
		ListView comments = detail.findViewById(R.id.awdh_list);
		TestEnv.waitFor("comment shown", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		detail.findViewById(R.id.awdh_iv_delete).performClick();
		// Confirms the delete in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("deleted", detail::isFinishing);
		// Returns the detail's result to the preview, which must finish in response.
		shadowOf(black).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(black.isFinishing());
		// Passes the preview's result on to the timeline, using the intent saved by
		// previewController.
		shadowOf(dyn).receiveResult(toPreview, shadowOf(black).getResultCode(), shadowOf(black).getResultIntent());
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		// After the delete, one post and the head row remain, giving a count of 2.
		TestEnv.waitFor("reloaded", () -> list.getAdapter().getCount() == 2);
		// both screens gone: neither still listens for the system dialogs
		detailScreen.pause().stop().destroy();
		// The preview is destroyed too, before checking that no receiver for
		// ACTION_CLOSE_SYSTEM_DIALOGS remains.
		preview.pause().stop().destroy();
		assertFalse(shadowOf(dyn.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
	}

	/** Drags the content of a pull-to-refresh layout by dy and lets go. */
	private static void pull(View layout, float dy) {
		// All four events share one timestamp.
		long t = SystemClock.uptimeMillis();
		// A downward pull starts high and an upward one starts low, so both stay inside the
		// layout: dy = 300 moves y through 100, 250, 400, and dy = -300 through 400, 250, 100.
		float y = dy > 0 ? 100 : 400;
		// The move is split into two steps so the layout sees a drag in progress before the
		// release.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** The timeline without network, then empty, then refreshed and paged by pulling. */
	@Test
	public void timelineStatesAndPaging() throws Exception {
		login("dyn@mail.example");
		// Saved so it can be restored once the no-network state has been seen.
		String port = System.getProperty("http.proxyPort");
		// Port 0 gives a free port, and the socket is closed at once, so requests through that
		// proxy port find nothing listening.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		}
		WDynamicActivity dyn = Robolectric.buildActivity(WDynamicActivity.class).setup().get();
		View noNet = dyn.findViewById(R.id.awd_ll_nonetwork);
		TestEnv.waitFor("no network", () -> noNet.getVisibility() == View.VISIBLE);
		System.setProperty("http.proxyPort", port);
		// With the proxy restored, reload reaches the server, which has no posts yet, so the empty
		// view must appear.
		dyn.findViewById(R.id.awd_reload).performClick();
		TestEnv.waitFor("empty", () -> dyn.findViewById(R.id.awd_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, noNet.getVisibility());
		// 11 posts make more than one page: the first pull shows 11 rows (10 posts plus the head),
		// and paging adds the 11th post for 12.
		for (int i = 0; i < 11; i++) {
			server.createPost(me, 1, "11", "Clip " + i, "http://cdn.example/v" + i + ".mp4", "http://cdn.example/live_cover.png");
		}
		View layout = dyn.findViewById(R.id.awd_frame);
		ListView list = dyn.findViewById(R.id.awd_dynamic);
		// Pulling down by 300 refreshes the timeline.
		pull(layout, 300);
		TestEnv.waitFor("first page", () -> list.getAdapter().getCount() == 11);
		// Selects the last row so the upward pull happens at the list's end and loads the next
		// page.
		list.setSelection(10);
		shadowOf(getMainLooper()).idle();
		pull(layout, -300);
		TestEnv.waitFor("second page", () -> list.getAdapter().getCount() == 12);
		// Once posts are listed, the empty view must be hidden.
		assertEquals(View.GONE, dyn.findViewById(R.id.awd_empty).getVisibility());
	}
}
