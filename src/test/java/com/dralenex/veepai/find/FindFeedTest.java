/*
 * Robolectric tests of the Find screen in MainActivity and the list screens it opens, run against
 * a BackendServer from TestEnv. Each test seeds users and posts on the server, builds MainActivity
 * and reads the Find pager's page views through page(). The tests then poll with TestEnv.waitFor,
 * because the screens fill in only after their requests return. The private helpers at the end
 * fake touch gestures (pull, pullUp), move the main looper forward (frames) and build the activity
 * a screen started from its intent (start).
 */
package com.dralenex.veepai.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WDetailHasActivity;
import com.dralenex.veepai.activity.WFindTypeDetailActivity;
import com.dralenex.veepai.activity.WOtherTypeDetailActivity;
import com.dralenex.veepai.vo.FindHomePageVo;
import com.welrenor.ipai.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Find: the tabs, the home feed, "more" lists, the categories and one category's list. */
@RunWith(AppTestRunner.class)
public class FindFeedTest {

	/**
	 * Reassigned in noNetworkPanelThenReloadAndFailedRefresh after stop(), so the second stop() in
	 * that test shuts down the new server.
	 */
	private BackendServer backend;
	/**
	 * The value createUser returns; it owns every post the tests seed, except the one seeded on
	 * the restarted server.
	 */
	private String user;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.backend();
		user = backend.createUser("finder@example.com", "secret1", "Finder");
		// Clears the base tab on the shared FindHomePageVo instance, which
		// categoryListOpensItemAndReloadsAfterDelete reads after a tap, so a value left by an
		// earlier test cannot pass that check.
		FindHomePageVo.getFindInstance().setBaseTab(null);
	}

	@Test
	public void tabsSwitchByTapAndSwipe() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.ff_viewpager);
		assertTab(main, R.id.ff_home_tv, R.id.ff_home_line, true);

		// a swipe to the left ends on the next page
		pager.beginFakeDrag();
		// A negative distance drags the content left; 60% of the width is past the halfway point,
		// so the pager settles on page 1 instead of snapping back.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// Lets the settle scroll finish and the tab highlight change before the checks.
		frames();
		assertEquals(1, pager.getCurrentItem());
		assertTab(main, R.id.ff_live_tv, R.id.ff_live_line, true);
		assertTab(main, R.id.ff_home_tv, R.id.ff_home_line, false);

		// A tab tap jumps straight from page 1 to page 3, skipping page 2.
		main.findViewById(R.id.ff_pic_linear).performClick();
		frames();
		assertEquals(3, pager.getCurrentItem());
		assertTab(main, R.id.ff_pic_tv, R.id.ff_pic_line, true);
		assertTab(main, R.id.ff_live_tv, R.id.ff_live_line, false);
	}

	@Test
	public void homeFeedShowsSectionsAndRefreshes() {
		String quiet = backend.createPost(user, 0, "1", "Quiet ride", "http://live.example/hls/a.m3u8", "http://cdn.example/live_cover.png");
		// Nine viewers make the older post the hottest while the later one is the newest, so the
		// two grids must order them differently.
		backend.setCount(quiet, 9);
		backend.createPost(user, 0, "2", "Fresh trail", "http://live.example/hls/b.m3u8", "http://cdn.example/live_cover.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = page(main, 0);
		// The data panel turns visible only once the feed has loaded, so waiting on it waits for
		// the request.
		TestEnv.waitFor("home feed", () -> home.findViewById(R.id.ffm_data_linear).getVisibility() == View.VISIBLE);

		// newest first, hottest first; live cards show the viewers; no video yet: its sections hidden
		View card = card(home, R.id.ffm_nlive_gridview, 0);
		assertEquals("Fresh trail", text(card, R.id.ifm_info_tv));
		card = card(home, R.id.ffm_hlive_gridview, 0);
		assertEquals("Quiet ride", text(card, R.id.ifm_info_tv));
		// The number on a live card is the count set above.
		assertEquals("9", text(card, R.id.ifm_num_tv));
		assertEquals(R.drawable.ic_find_people, shadowOf(((ImageView) card.findViewById(R.id.ifm_pic_igview)).getDrawable()).getCreatedFromResId());
		// Both seeded posts have 0 as their second argument, so the newest-video section stays
		// hidden.
		assertEquals(View.GONE, home.findViewById(R.id.ffm_nunicast_linear).getVisibility());

		// a video is posted; pulling the feed down shows it
		backend.createPost(user, 1, "11", "Down the hill", "http://cdn.example/v.mp4", "http://cdn.example/live_cover.png");
		// A 300 px drag downward from the refresh view's centre starts a refresh; the new post
		// appears only after it.
		pull(home.findViewById(R.id.ffm_refresh_view), 300);
		TestEnv.waitFor("video section", () -> home.findViewById(R.id.ffm_nunicast_linear).getVisibility() == View.VISIBLE);
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		card = card(home, R.id.ffm_hunicast_gridview, 0);
		assertEquals("Down the hill", text(card, R.id.ifm_info_tv));
		// No setCount call was made for this post, so its count shows as 0.
		assertEquals("0", text(card, R.id.ifm_num_tv));
	}

	@Test
	public void noNetworkPanelThenReloadAndFailedRefresh() throws Exception {
		// Stopped before the activity is built, so the very first load fails.
		backend.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = page(main, 0);
		TestEnv.waitFor("no-network panel", () -> home.findViewById(R.id.ffm_network_linear).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.ffm_data_linear).getVisibility());

		// Gets a server from TestEnv.backend() again; the post's owner is created on that server
		// rather than reusing the field user.
		backend = TestEnv.backend();
		backend.createPost(backend.createUser("back@example.com", "secret1", "Back"), 0, "1", "Back online", "http://live.example/hls/c.m3u8", "");
		home.findViewById(R.id.ffm_reload_btn).performClick();
		TestEnv.waitFor("feed after reload", () -> home.findViewById(R.id.ffm_data_linear).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.ffm_network_linear).getVisibility());
		// A reload from the panel reports "Loaded", while a pull reports "Refreshed", as
		// homeFeedShowsSectionsAndRefreshes checks.
		assertEquals("Loaded", ShadowToast.getTextOfLatestToast());

		// refreshing while the server is gone: a message, the feed stays
		backend.stop();
		pull(home.findViewById(R.id.ffm_refresh_view), 300);
		// The data panel is already visible, so the wait is on the toast; the check after it shows
		// that a failed refresh keeps the loaded feed instead of switching to the no-network
		// panel.
		TestEnv.waitFor("refresh failure", () -> "Could not refresh".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ffm_data_linear).getVisibility());
	}

	@Test
	public void moreOfSectionPagesUntilNoneLeft() {
		// 23 clips make a full first page of 20 and a second page of 3, with Clip 23 the newest.
		for (int i = 1; i <= 23; i++) {
			backend.createPost(user, 1, "11", "Clip " + i, "http://cdn.example/" + i + ".mp4", "http://cdn.example/live_cover.png");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = page(main, 0);
		// The video section turns visible only once the seeded clips have loaded.
		TestEnv.waitFor("home feed", () -> home.findViewById(R.id.ffm_nunicast_linear).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.ffm_nunicast_more_tv).performClick();
		// The tap on "more" starts the list screen; start() checks its class and builds it with
		// the same intent.
		Activity more = start(main, WFindTypeDetailActivity.class);
		assertEquals("Newest videos", text(more.getWindow().getDecorView(), R.id.ih_title_tv));
		GridView grid = (GridView) more.findViewById(R.id.awtd_gridview);
		TestEnv.waitFor("first page", () -> grid.getCount() == 20);
		// Newest first: Clip 23 heads the first page, and the second page ends with Clip 1 at
		// index 22.
		assertEquals("Clip 23", text(grid.getAdapter().getView(0, null, grid), R.id.ihpgv_info_tv));

		View refresh = more.findViewById(R.id.awtd_refresh_view);
		pullUp(grid, refresh);
		TestEnv.waitFor("second page", () -> grid.getCount() == 23);
		assertEquals("Clip 1", text(grid.getAdapter().getView(22, null, grid), R.id.ihpgv_info_tv));
		// the next page is empty: the rows stay, no more pages are asked for
		pullUp(grid, refresh);
		frames();
		// A second pull past the end; the count must still be 23 after both.
		pullUp(grid, refresh);
		frames();
		assertEquals(23, grid.getCount());
		assertEquals(View.GONE, more.findViewById(R.id.awtd_empty).getVisibility());
	}

	@Test
	public void categoriesOpenTheirListsAndEmptyState() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The video tab moves the pager to page 2.
		main.findViewById(R.id.ff_unicast_linear).performClick();
		View vod = page(main, 2);
		ViewGroup tiles = (ViewGroup) vod.findViewById(R.id.fft_dshow_linear);
		TestEnv.waitFor("video categories", () -> tiles.getChildCount() == 3);
		// a banner, then two a row: 11 | 12 13 | 14
		assertEquals("Sports", text(tiles.getChildAt(0), R.id.ift_tv));
		ViewGroup row = (ViewGroup) tiles.getChildAt(1);
		assertEquals(2, row.getChildCount());
		assertEquals(1, ((ViewGroup) tiles.getChildAt(2)).getChildCount());

		row.getChildAt(0).performClick();
		Activity list = start(main, WOtherTypeDetailActivity.class);
		Intent opened = list.getIntent();
		// The tapped tile's supertype and type id reach the list screen as intent extras; 12 is
		// the first tile of the first row.
		assertEquals(1, opened.getIntExtra("supertype", -1));
		assertEquals(12, opened.getIntExtra("typeid", -1));
		assertEquals("Travel", text(list.getWindow().getDecorView(), R.id.ih_title_tv));
		// Nothing was seeded under type 12, so the list shows its empty view and hides the grid.
		TestEnv.waitFor("empty state", () -> list.findViewById(R.id.awtd_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.awtd_gridview).getVisibility());
	}

	@Test
	public void categoryListOpensItemAndReloadsAfterDelete() {
		// Lake and Hill share type "21" and Portrait has "22", so the Scenery list holds 2 posts.
		backend.createPost(user, 2, "21", "Lake", "http://cdn.example/cat_pic_scenery.png", "http://cdn.example/cat_pic_scenery.png");
		String hill = backend.createPost(user, 2, "21", "Hill", "http://cdn.example/cat_pic_scenery.png", "http://cdn.example/cat_pic_scenery.png");
		backend.createPost(user, 2, "22", "Portrait", "http://cdn.example/cat_pic_people.png", "http://cdn.example/cat_pic_people.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ff_pic_linear).performClick();
		View pics = page(main, 3);
		ViewGroup tiles = (ViewGroup) pics.findViewById(R.id.fft_dshow_linear);
		TestEnv.waitFor("picture categories", () -> tiles.getChildCount() > 0);
		// The first tile of the picture page opens the Scenery list.
		tiles.getChildAt(0).performClick();
		Activity list = start(main, WOtherTypeDetailActivity.class);
		assertEquals("Scenery", text(list.getWindow().getDecorView(), R.id.ih_title_tv));
		GridView grid = (GridView) list.findViewById(R.id.awtd_gridview);
		TestEnv.waitFor("scenery posts", () -> grid.getCount() == 2);
		View card = grid.getAdapter().getView(0, null, grid);
		// Hill was created after Lake, so it comes first.
		assertEquals("Hill", text(card, R.id.ihpgv_info_tv));
		assertEquals(R.drawable.ic_find_like, shadowOf(((ImageView) card.findViewById(R.id.ihpgv_pic_igview)).getDrawable()).getCreatedFromResId());

		// Tapping the card starts the detail screen for a result and stores the tapped post on
		// FindHomePageVo; its softid is the id that createPost returned.
		grid.performItemClick(card, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(WDetailHasActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(hill, FindHomePageVo.getFindInstance().getBaseTab().softid);

		// the detail screen reports a deletion: the list is read again from its first page
		backend.createPost(user, 2, "21", "Dunes", "http://cdn.example/cat_pic_scenery.png", "http://cdn.example/cat_pic_scenery.png");
		// The result carries delete_suc, but Hill is still on the server and Dunes was added, so 3
		// rows with Dunes first can only come from reading the list again from its first page.
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("delete_suc", true));
		TestEnv.waitFor("reloaded list", () -> grid.getCount() == 3);
		assertEquals("Dunes", text(grid.getAdapter().getView(0, null, grid), R.id.ihpgv_info_tv));
	}

	/** The view of the Find pager's page. */
	private static View page(MainActivity main, int pos) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.ff_viewpager);
		// Lets the pager attach its pages first; a fragment whose view is not yet created gives
		// null from getView().
		frames();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pos).getView();
	}

	/** Builds the activity the screen started last. */
	private static Activity start(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Built with the started intent so the new activity sees its extras, such as supertype and
		// typeid.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static View card(View page, int gridId, int pos) {
		GridView grid = (GridView) page.findViewById(gridId);
		// Binds a fresh card through the adapter with no view to reuse, so this works whether or
		// not the grid has laid out its rows.
		return grid.getAdapter().getView(pos, null, grid);
	}

	private static String text(View parent, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void assertTab(Activity main, int tvId, int lineId, boolean selected) {
		int colour = ((TextView) main.findViewById(tvId)).getCurrentTextColor();
		// A tab counts as selected only when its text has the highlight colour and its underline
		// is visible; both must match selected.
		assertEquals(selected, colour == main.getResources().getColor(R.color.tc_eaa005));
		assertEquals(selected, main.findViewById(lineId).getVisibility() == View.VISIBLE);
	}

	/** Lets the looper run a few frames (layout, animations). */
	private static void frames() {
		// Advances the paused main looper's clock by one second, running every task due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Scrolls the grid to its end, then pulls up. */
	private static void pullUp(GridView grid, View refresh) {
		// Scrolls to the last row so the grid can't scroll further down, which the assert checks;
		// only then is an upward pull a request for the next page.
		grid.setSelection(grid.getCount() - 1);
		frames();
		assertTrue(!grid.canScrollVertically(1));
		pull(refresh, -300);
	}

	/** A finger dragging dy pixels over the layout (down: positive). */
	private static void pull(View layout, float dy) {
		// All four events share the down time t and are spaced 10 ms apart.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 40 px step in the drag's direction comes first, then the full distance; with dy = -300
		// from centre y, the finger goes to y, then y - 40, then y - 300, and lifts there.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 40, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
