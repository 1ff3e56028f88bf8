/*
 * Drives the collection screens against a local backend, building each screen by hand from the
 * intent the previous one started. setUp gives every test a fresh server, clears the signed-in
 * user and creates the collecting account. collect posts a collect request as the signed-in user
 * and blocks until it succeeds. The test goes from the profile tab into the collection list, opens
 * a collected video, comments on it and uncollects it, then hands the result back so the list
 * reloads. It ends by repeating the tap with the server stopped.
 */
package com.dralenex.veepai.find;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WCollectionActivity;
import com.dralenex.veepai.activity.WDetailCollectActivity;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.welrenor.ipai.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** My collection: the paged list, a collected post's detail with comments, uncollect. */
@RunWith(AppTestRunner.class)
public class FindCollectionTest {

	/**
	 * Backend for this test, replaced in every setUp.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.backend();
		// Cleared so that FindDynamicTest.login, which waits for userVo to become non-null, cannot
		// pass early on a user left by an earlier test.
		ProObjectUtils.INSTANCE.userVo = null;
		server.createUser("col@mail.example", "secret1", "Col");
	}

	/** Collects a post as the preview's menu does. */
	private void collect(String softid) {
		// Counts successes only, so a failed request leaves the wait below unsatisfied instead of
		// passing.
		AtomicInteger done = new AtomicInteger();
		// Reads the vkey of userVo, so a login must have run first or this line throws a
		// NullPointerException.
		new HttpRequest("http://api.example:8087/VPapp/user/setCollect", ParamBuildUtils.getCollectParams(ProObjectUtils.INSTANCE.userVo.getVkey(), "", softid, "", ""), HttpMethod.POST, new RequestCallBack() {
			public void onStart(RequestMsg m) {}
			public void onSuccess(RequestMsg m) { done.incrementAndGet(); }
			public void onFailure(RequestMsg m, int c, boolean a) {}
		}).execute();
		TestEnv.waitFor("collected", () -> done.get() == 1);
	}

	/** The profile tab: my collection, a collected video plays, a comment on it, uncollect reloads the list. */
	@Test
	public void collectionDetailCommentUncollect() throws Exception {
		String other = server.createUser("o@mail.example", "secret1", "Other");
		String pics = server.createPost(other, 2, "21", "Hills", "http://cdn.example/cat_pic_scenery.png,http://cdn.example/cat_pic_food.png", "");
		// Three bytes are written as v.mp4 into the server's files directory for the video post
		// created next.
		Files.write(new File(server.filesDir(), "v.mp4").toPath(), new byte[] { 1, 2, 3 });
		String video = server.createPost(other, 1, "11", "Sea", "http://cdn.example/v.mp4", "http://cdn.example/live_cover.png");
		// Registers a 5000 ms duration for the clip's URL with Robolectric's ShadowMediaPlayer, so
		// the shadow player can prepare that data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/v.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The login comes before the two collect calls because collect needs the session key it
		// sets.
		FindDynamicTest.login("col@mail.example");
		collect(pics);
		collect(video);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_wo_radiobtn).performClick();
		// Runs the work posted by the tab switch, so the collection entry can be found and
		// clicked.
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.wo_collection).performClick();
		WCollectionActivity list = Robolectric.buildActivity(WCollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(R.id.awc_collect_listview);
		TestEnv.waitFor("collection", () -> rows.getAdapter().getCount() == 2);
		// Without populateItems the ListView has no child views, and getChildAt(0) would return
		// null.
		shadowOf(rows).populateItems();
		// Row 0 is expected to be the video, since the detail is later waited on for playback
		// controls.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Kept so the detail's result can be routed back to the list with the same request intent.
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		ActivityController<WDetailCollectActivity> detailScreen = Robolectric.buildActivity(WDetailCollectActivity.class, toDetail).setup();
		WDetailCollectActivity detail = detailScreen.get();
		TestEnv.waitFor("playing", () -> detail.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		((EditText) detail.findViewById(R.id.dc_comment_edit)).setText("Great");
		detail.findViewById(R.id.dc_send_btn).performClick();
		ListView comments = detail.findViewById(R.id.awdh_list);
		TestEnv.waitFor("comment shown", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		detail.findViewById(R.id.awdh_iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("uncollected", detail::isFinishing);
		// Robolectric does not pass results between hand-built activities, so the detail's result
		// code and intent are delivered to the list here.
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Two collected posts drop to one once the list reloads after the uncollect.
		TestEnv.waitFor("reloaded", () -> rows.getAdapter().getCount() == 1);
		detailScreen.pause().stop().destroy();
		// Once the detail is destroyed, no receiver for ACTION_CLOSE_SYSTEM_DIALOGS may remain
		// registered on the application.
		assertFalse(shadowOf(list.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));

		// with the server out of reach the detail says so and leaves its loading dialog
		server.stop();
		// The remaining row is tapped again, so its detail must load with no server answering.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Robolectric.buildActivity(WDetailCollectActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		String fail = list.getString(R.string.get_data_fail);
		TestEnv.waitFor("failure shown", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be dismissed once the failure toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
