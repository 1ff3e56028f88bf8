/*
 * Exercises the post detail WDetailHasActivity as opened from a Find list against a test backend,
 * with two users created per test. Each test seeds posts, opens a list screen, taps its first grid
 * cell and builds the detail from the intent the tap started. The list screen is kept in a field
 * so that a test can route the detail's result back to it. Logging in goes through the real login
 * request and reply parser, which set the static userVo. Liking, collecting, commenting and
 * deleting read that userVo.
 */
package com.dralenex.veepai.find;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.emoji.EmojiVo;
import com.dralenex.veepai.activity.WDetailHasActivity;
import com.dralenex.veepai.activity.WFindTypeDetailActivity;
import com.dralenex.veepai.activity.WImagePagerActivity;
import com.dralenex.veepai.activity.WOtherTypeDetailActivity;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.welrenor.ipai.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;

/** The jobs of a post's detail (WDetailHasActivity), opened from the list of a Find section. */
@RunWith(AppTestRunner.class)
public class FindDetailTest {

	private static final String VIDEO = "http://cdn.example/sea.mp4";
	private BackendServer server;
	/**
	 * Ids returned by createUser, used as the authors of seeded posts; "me" is the user that login
	 * signs in as.
	 */
	private String me, other;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.backend();
		ProObjectUtils.INSTANCE.userVo = null;
		me = server.createUser("me@mail.example", "secret1", "Me");
		other = server.createUser("other@mail.example", "secret1", "Other");
	}

	/** Logs in as a user, through the login request and its reply parser. */
	private void login(String account) {
		new HttpRequest(1, "http://api.example:8087/VPapp/user/login", ParamBuildUtils.getLoginParams(account, "secret1"), HttpMethod.POST, new RequestCallBack() {
			public void onStart(RequestMsg m) {
			}

			public void onSuccess(RequestMsg m) {
				try {
					// Fills ProObjectUtils.INSTANCE.userVo from the "user" object of the reply;
					// any parse error is wrapped unchecked because it is thrown inside the
					// callback.
					JsonAnalyticalUtils.analyLoginAccountJson(RuntimeEnvironment.getApplication(), new JSONObject(m.getResult()).getJSONObject("user"), account);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void onFailure(RequestMsg m, int c, boolean a) {
			}
		}).execute();
		// The request completes asynchronously, so the test blocks until the parser has set
		// userVo.
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
	}

	/**
	 * The list screen of the most recent open call, which deleteMyPostReloadsTheList reads after
	 * the detail closes.
	 */
	private Activity list;

	/** A list of posts, its first item tapped: that post's detail. */
	private WDetailHasActivity open(Class<? extends Activity> screen, Intent extras) {
		// setClass changes the caller's intent in place, so extras only needs to carry the
		// screen's extras.
		list = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		GridView grid = list.findViewById(R.id.awtd_gridview);
		// Posts arrive asynchronously, so an empty grid at this point only means the load has not
		// finished yet.
		TestEnv.waitFor("the list", () -> grid.getCount() > 0);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		WDetailHasActivity d = Robolectric.buildActivity(WDetailHasActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Expects the detail to have shown a dialog while loading (getLatestDialog would be null
		// otherwise); once it is no longer showing, the comments have loaded.
		TestEnv.waitFor("the comments", () -> !ShadowDialog.getLatestDialog().isShowing());
		return d;
	}

	/** The newest videos ("more" of the home feed), first one opened. */
	private WDetailHasActivity openVideo() {
		return open(WFindTypeDetailActivity.class, new Intent().putExtra("supertype", 1).putExtra("type", "newest"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openVideoPlaysAndBackStops() throws Exception {
		// The post belongs to "other", so the username field must show "Other" and the text field
		// its description "Sea".
		server.createPost(other, 1, "11", "Sea", VIDEO, "http://cdn.example/sea.png");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		WDetailHasActivity d = openVideo();
		assertEquals("Other", text(d, R.id.awdh_username));
		assertEquals("Sea", text(d, R.id.awdh_userinfo));
		assertEquals("0", text(d, R.id.awdh_tv_likecount));
		assertEquals("0", text(d, R.id.awdh_tv_commentcount));
		assertFalse(text(d, R.id.awdh_time).isEmpty());
		View cover = d.findViewById(R.id.ivcv_bg_video);
		// Advancing the main looper by a second runs the delayed work the detail posted; the cover
		// hides once playback has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestEnv.waitFor("playing", () -> cover.getVisibility() == View.GONE);
		// Back shows the cover again, which means playback stopped, and finishes the detail.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertTrue(d.isFinishing());
	}

	@Test
	public void picturesOpenInPagerAndSave() throws Exception {
		String pics = "http://cdn.example/cat_pic_scenery.png,http://cdn.example/cat_pic_people.png,http://cdn.example/cat_live_travel.png,http://cdn.example/cat_video_road.png";
		server.createPost(other, 2, "21", "Hills", pics, "");
		// the Pictures tab, category Scenery
		WDetailHasActivity d = open(WOtherTypeDetailActivity.class, new Intent().putExtra("supertype", 2).putExtra("typeid", 21).putExtra("type", "Scenery"));
		GridView grid = d.findViewById(R.id.idc_gridview);
		// The grid shows three thumbnails while the count label reports all four pictures of the
		// post.
		assertEquals(3, grid.getCount());
		assertEquals("4", text(d, R.id.idc_pic_count));
		shadowOf(grid).populateItems();
		// Tapping the second cell (index 1) opens the pager at that picture, shown 1-based against
		// the total as "2/4".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		WImagePagerActivity pager = Robolectric.buildActivity(WImagePagerActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("2/4", text(pager, R.id.aid_indicator));
		ImageView image = pager.findViewById(R.id.image);
		TestEnv.waitFor("the picture", () -> image.getDrawable() != null);
		// a long press: the zoom attacher's gesture detector reports it
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Only ACTION_DOWN is sent; letting a second pass without an UP lets the long-press
		// timeout fire, which opens the options dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView ops = ShadowDialog.getLatestDialog().findViewById(R.id.dbs_listview);
		shadowOf(ops).performItemClick(0);
		TestEnv.waitFor("saved", () -> RuntimeEnvironment.getApplication().getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		// list() returns null if UINFO_DOWN_PATH does not exist, so this also requires the save to
		// have created the folder.
		assertTrue(new File(ProConstants.UINFO_DOWN_PATH).list().length > 0);
	}

	/**
	 * Returns the text of a string resource, which is compared with the latest toast.
	 */
	private static String toast(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void likeNeedsLoginThenTurnsRound() throws Exception {
		server.createPost(other, 1, "11", "Sea", VIDEO, "");
		WDetailHasActivity d = openVideo();
		View like = d.findViewById(R.id.awdh_iv_like);
		// Without a logged-in user, liking only shows the login hint and sends nothing.
		like.performClick();
		assertEquals(toast(R.string.nologin_hint), ShadowToast.getTextOfLatestToast());
		d.finish();

		// A new detail is opened after logging in; the one above is finished first.
		login("me@mail.example");
		d = openVideo();
		// The delete button stays hidden because the post belongs to another user.
		assertEquals(View.GONE, d.findViewById(R.id.awdh_iv_delete).getVisibility());
		// d is reassigned above, so lambdas cannot capture it; this effectively final copy is
		// captured instead.
		WDetailHasActivity a = d;
		a.findViewById(R.id.awdh_iv_like).performClick();
		TestEnv.waitFor("liked", () -> "1".equals(text(a, R.id.awdh_tv_likecount)));
		// The liker list shows the nickname of each user who liked, here only "Me", and its layout
		// appears once there is one like.
		assertEquals("Me", text(a, R.id.awdh_like_array));
		assertEquals(View.VISIBLE, a.findViewById(R.id.awdh_praise_layout).getVisibility());
		// the server says 60020 (liked already): the same button takes it back
		a.findViewById(R.id.awdh_iv_like).performClick();
		TestEnv.waitFor("unliked", () -> "0".equals(text(a, R.id.awdh_tv_likecount)));
		assertEquals(View.GONE, a.findViewById(R.id.awdh_praise_layout).getVisibility());
	}

	@Test
	public void collectOnlyOnce() throws Exception {
		server.createPost(other, 1, "11", "Sea", VIDEO, "");
		login("me@mail.example");
		WDetailHasActivity d = openVideo();
		d.findViewById(R.id.awdh_iv_collect).performClick();
		TestEnv.waitFor("collected", () -> toast(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
		// Collecting the same post a second time is refused with only_collect_one instead of
		// adding a duplicate.
		d.findViewById(R.id.awdh_iv_collect).performClick();
		TestEnv.waitFor("only once", () -> toast(R.string.only_collect_one).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentsAndLikesOfOthersShowWhileOpen() throws Exception {
		String softid = server.createPost(me, 1, "11", "Sea", VIDEO, "");
		login("other@mail.example");
		// Other's key is kept before switching to Me, so the requests below act as Other while the
		// app stays logged in as Me.
		String key = ProObjectUtils.INSTANCE.userVo.getVkey();
		login("me@mail.example");
		WDetailHasActivity d = openVideo();
		ListView comments = d.findViewById(R.id.awdh_list);
		assertEquals(View.VISIBLE, d.findViewById(R.id.awdh_ll_comment_empty).getVisibility());
		// another phone comments and likes
		new HttpRequest("http://api.example:8087/VPapp/user/setComment", ParamBuildUtils.getCommentParams(key, "Sea", softid, "-100", "Nice"), HttpMethod.POST, null).execute();
		new HttpRequest("http://api.example:8087/VPapp/user/setPraise", ParamBuildUtils.getLikeParams(key, softid), HttpMethod.POST, null).execute();
		// Each attempt advances the main looper three seconds so the detail's repeated refresh
		// runs; the wait ends once both the comment and the like have arrived.
		TestEnv.waitFor("the poll", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return comments.getAdapter() != null && comments.getAdapter().getCount() == 1 && "1".equals(text(d, R.id.awdh_tv_likecount));
		});
		assertEquals("1", text(d, R.id.awdh_tv_commentcount));
		assertEquals("Other", text(d, R.id.awdh_like_array));
	}

	@Test
	public void commentWithEmoji() throws Exception {
		server.createPost(other, 1, "11", "Sea", VIDEO, "");
		login("me@mail.example");
		WDetailHasActivity d = openVideo();
		d.findViewById(R.id.awdh_iv_comment).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.awdh_comment_dialog).getVisibility());
		View send = d.findViewById(R.id.dc_send_btn);
		// The send button stays disabled while the comment box is empty and enables as soon as it
		// has text.
		assertFalse(send.isEnabled());
		EditText edit = d.findViewById(R.id.dc_comment_edit);
		edit.setText("Nice ");
		// Putting the cursor at the end (length 5) makes the emoji go in after "Nice ", which
		// gives the expected "Nice " + emoji.
		edit.setSelection(5);
		assertTrue(send.isEnabled());
		d.findViewById(R.id.dc_emoji_igview).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.dc_emoji_linear).getVisibility());
		// Idling lets the emoji pager create its pages before the first page's grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager emojis = d.findViewById(R.id.iev_viewpager);
		GridView page = emojis.getChildAt(0).findViewById(R.id.ieg_gridview);
		shadowOf(page).populateItems();
		page.performItemClick(page.getChildAt(0), 0, 0);
		// The text inserted for an emoji is the sEmoji of its EmojiVo, the same value the comment
		// row must show after sending.
		String emoji = ((EmojiVo) page.getAdapter().getItem(0)).sEmoji;
		assertEquals("Nice " + emoji, edit.getText().toString());
		send.performClick();
		ListView comments = d.findViewById(R.id.awdh_list);
		TestEnv.waitFor("the comment", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("1", text(d, R.id.awdh_tv_commentcount));
		shadowOf(comments).populateItems();
		assertEquals("Nice " + emoji, ((TextView) comments.getChildAt(0).findViewById(R.id.ic_list_commentinfo)).getText().toString());
	}

	@Test
	public void shareToPlatform() throws Exception {
		server.createPost(other, 1, "11", "Sea", VIDEO, "http://cdn.example/cat_video_road.png");
		login("me@mail.example");
		WDetailHasActivity d = openVideo();
		// the cover shown is the image shared: the platform reads it from the loader's disk cache
		ImageView cover = d.findViewById(R.id.ivcv_bg_video);
		// The share is made only after the cover has loaded, because the shared image is read from
		// the loader's disk cache.
		TestEnv.waitFor("the cover", () -> cover.getDrawable() != null);
		d.findViewById(R.id.awdh_iv_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Picks a platform in the share dialog; success is reported by the share_suc_hint toast.
		share.findViewById(R.id.ds_sina_linear).performClick();
		TestEnv.waitFor("shared", () -> toast(R.string.share_suc_hint).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deleteMyPostReloadsTheList() throws Exception {
		server.createPost(me, 1, "11", "Sea", VIDEO, "");
		login("me@mail.example");
		WDetailHasActivity d = openVideo();
		// The delete button is used directly because the post belongs to the logged-in user.
		d.findViewById(R.id.awdh_iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("deleted", d::isFinishing);
		assertEquals(toast(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// The detail was started for result, so its RESULT_OK is delivered to the list with the
		// original request intent; with the only post gone, the reload leaves an empty grid and
		// shows awtd_empty.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		GridView grid = list.findViewById(R.id.awtd_gridview);
		TestEnv.waitFor("the reloaded list", () -> grid.getCount() == 0 && list.findViewById(R.id.awtd_empty).getVisibility() == View.VISIBLE);
	}
}
