/*
 * Drives the app's share flow end to end under Robolectric: album items are selected, sent through
 * the share choice and feed-category dialogs, and queued as tasks in DownTaskManager.listTasks.
 * The tasks are then downloaded from the connected camera, uploaded and published. setUp connects
 * the camera and logs in through the app's own login request, so every test starts logged in, and
 * disconnect ends the P2P session so the next setUp connects afresh. Network conditions are set
 * through the shadow WifiManager and ConnectivityManager before the album opens. The work finishes
 * asynchronously, so progress is read by polling task().tState, toasts and views with
 * TestEnv.waitFor.
 */
package com.dralenex.veepai.camera;

import static com.dralenex.veepai.camera.CameraAlbumTest.cameraAlbum;
import static com.dralenex.veepai.camera.CameraAlbumTest.photo;
import static com.dralenex.veepai.camera.CameraAlbumTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralenex.veepai.BaseApplication;
import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.AlbumActivity;
import com.dralenex.veepai.activity.AlbumDetailsActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.WOtherTypeDetailActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.JsonAnalyticalUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.TaskVo;
import com.welrenor.ipai.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.BackendServer;
import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.nativecaller.NativeCaller;

/** Sharing album items to the feed and to platforms through the task list; tasks after a restart. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraShareTest {

	/**
	 * The Robolectric application; every helper reads strings and system services from it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The backend is fetched first so that createUser below has a server to register the user
		// on.
		BackendServer backend = TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		// The album helpers need graphics started and the camera connected before any album screen
		// is built.
		CameraAlbumTest.startGraphics();
		CameraAlbumTest.connectCamera(app);
		backend.createUser("me@mail.example", "secret1", "Me");
		// Blocks until the parsed user is set, so no test starts its flow before it is logged in.
		login("me@mail.example");
	}

	@After
	public void disconnect() {
		// The flag is cleared along with the session so the next test's setUp does not see a
		// connection left over from this one.
		CameraConnectUtil.isConnectCamera = false;
		NativeCaller.StopPPPP(NativeCaller.DID);
	}

	@Test
	public void shareSelectedPhotosToFeed() throws Exception {
		// An ordinary network rather than the camera's hotspot, so the upload can follow the
		// download without asking the user.
		onWifi("HomeNet");
		photo("IMG_1.jpg", 64);
		photo("IMG_2.jpg", 64);
		video("VID_1.mp4", 2);
		// Three items are expected, matching the two photos and the video placed on the card
		// above.
		AlbumActivity album = cameraAlbum(3).get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		shadowOf(grid).populateItems();
		// The long click enters selection mode; the loop then taps all three items, mixing photos
		// and a video.
		grid.getChildAt(0).performLongClick();
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		// photos and a video at once: not allowed
		album.findViewById(R.id.aa_share_btn).performClick();
		assertEquals(app.getString(R.string.share_res_type_hint), ShadowToast.getTextOfLatestToast());
		// Tapping item 0 again toggles it out of the selection, so the remaining items pass the
		// type check.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.aa_share_btn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		((EditText) choice.findViewById(R.id.dsc_content_edit)).setText("Two views");
		choice.findViewById(R.id.dsc_confirm_btn).performClick();
		// the feed category: the third of the pictures' (food)
		Dialog category = ShadowDialog.getLatestDialog();
		GridView categories = category.findViewById(R.id.dstc_gridview);
		shadowOf(categories).populateItems();
		// Index 2 is the third category; the detail screen opened below with supertype 2 and
		// typeid 23 is where the post should land.
		categories.performItemClick(categories.getChildAt(2), 2, 2);
		category.findViewById(R.id.dstc_confirm_btn).performClick();
		waitToast(R.string.task_add_suc);
		// The badge counts tasks, not files: both selected photos go into a single task, so it
		// reads "1".
		TestEnv.waitFor("badge", () -> "1".equals(text(album, R.id.ih_rtask_tv)));
		// downloaded from the camera, then uploaded on the phone's Wi-Fi
		TestEnv.waitFor("uploaded", () -> task().tState == 300);
		ListView tasks = openTasks(album);
		assertEquals(app.getString(R.string.upload_success_share_hint), row(tasks, R.id.it_hint_tv));
		// Tapping an uploaded task publishes it, which removes it from the task list.
		shadowOf(tasks).performItemClick(0);
		waitToast(R.string.share_vpai_suc_hint);
		assertTrue(DownTaskManager.listTasks.isEmpty());

		// in the feed's pictures, in the category chosen
		WOtherTypeDetailActivity food = Robolectric.buildActivity(WOtherTypeDetailActivity.class,
				new Intent(app, WOtherTypeDetailActivity.class).putExtra("supertype", 2).putExtra("typeid", 23)).setup().get();
		GridView posts = food.findViewById(R.id.awtd_gridview);
		// Exactly one post must appear in the chosen category, the one created above.
		TestEnv.waitFor("the post", () -> posts.getCount() == 1);
		assertEquals("Two views", ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.ihpgv_info_tv)).getText().toString());
	}

	@Test
	public void shareVideoToFeedAndPlatform() throws Exception {
		// on the camera's hotspot: downloads go on, uploads wait for another network
		onWifi("IPai_ABCDE");
		video("VID_1.mp4", 2);
		AlbumActivity album = cameraAlbum(1).get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		shadowOf(grid).populateItems();
		// Selection starts only after the item's thumbnail has been loaded into its ImageView.
		TestEnv.waitFor("thumbnail", () -> ((ImageView) grid.getChildAt(0).findViewById(R.id.ia_igview)).getDrawable() != null);
		grid.getChildAt(0).performLongClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.aa_share_btn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		((EditText) choice.findViewById(R.id.dsc_content_edit)).setText("Downhill");
		// A platform is picked and the feed checkbox toggled, so the item goes both to a platform
		// and to the feed.
		choice.findViewById(R.id.dsc_twitter_linear).performClick();
		choice.findViewById(R.id.dsc_vpai_cbox).performClick();
		choice.findViewById(R.id.dsc_confirm_btn).performClick();
		// The category dialog is confirmed with whatever category it preselects.
		ShadowDialog.getLatestDialog().findViewById(R.id.dstc_confirm_btn).performClick();
		TestEnv.waitFor("downloaded", () -> task() != null && task().tState == 200);
		// The upload sign must be in preferences before the task row is tapped to start the
		// upload.
		TestEnv.waitFor("upload sign", () -> SharePreferencesUtils.getString(app, "uploadSign", null) != null);
		ListView tasks = openTasks(album);
		// The row offers uploading because the download finished while the phone was still on the
		// hotspot.
		assertEquals(app.getString(R.string.down_success_upload_hint), row(tasks, R.id.it_hint_tv));

		// the user goes on mobile data; the connection drops during the upload
		String proxy = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		shadowOf(tasks).performItemClick(0);
		// With the phone on the camera's hotspot, tapping the task asks about the network;
		// choosing mobile data turns Wi-Fi off, as the next assert checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.dnwc_mobile_btn).performClick();
		assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
		onMobile();
		TestEnv.waitFor("upload failed", () -> task().tState == 302);
		// The rows are rebuilt so the hint reflects the failed state instead of the earlier one.
		shadowOf(tasks).populateItems();
		assertEquals(app.getString(R.string.upload_fail), row(tasks, R.id.it_hint_tv));
		System.setProperty("http.proxyPort", proxy);
		// With the proxy restored, tapping the failed task retries the upload.
		shadowOf(tasks).performItemClick(0);
		TestEnv.waitFor("uploaded", () -> task().tState == 300);
		// published with its thumbnail, then shared to the platform
		shadowOf(tasks).performItemClick(0);
		waitToast(R.string.share_suc_hint);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.share_vpai_suc_hint)));
		assertTrue(DownTaskManager.listTasks.isEmpty());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView newest = main.findViewById(R.id.ffm_nunicast_gridview);
		// A fresh main screen loads the newest feed posts, where the shared video must be the only
		// entry.
		TestEnv.waitFor("in the feed", () -> newest.getCount() == 1);
		assertEquals("Downhill", ((TextView) newest.getAdapter().getView(0, null, newest).findViewById(R.id.ifm_info_tv)).getText().toString());
	}

	@Test
	public void shareOnePhotoFromDetail() throws Exception {
		onWifi("HomeNet");
		photo("IMG_1.jpg", 64);
		AlbumActivity album = cameraAlbum(1).get();
		// A plain tap (no long click) opens the details screen for a result; it is built from that
		// started intent.
		shadowOf((GridView) album.findViewById(R.id.aa_gridview)).performItemClick(0);
		AlbumDetailsActivity details = Robolectric.buildActivity(AlbumDetailsActivity.class,
				shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
		// fetched to the phone first, then offered for sharing
		details.findViewById(R.id.aad_share_btn).performClick();
		// The share button first fetches the photo to the phone, so the choice dialog appears only
		// after the download; both its presence and visibility are awaited.
		TestEnv.waitFor("share choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dsc_confirm_btn) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new File(ProConstants.DOWN_PATH, "IMG_1.jpg").exists());
		Dialog choice = ShadowDialog.getLatestDialog();
		// Only a platform is chosen, so no category dialog follows and the platform toast ends the
		// flow.
		choice.findViewById(R.id.dsc_sina_linear).performClick();
		choice.findViewById(R.id.dsc_confirm_btn).performClick();
		waitToast(R.string.share_suc_hint);
	}

	@Test
	public void unfinishedTasksAreBackAfterStart() throws Exception {
		onWifi("HomeNet");
		photo("IMG_1.jpg", 64);
		AlbumActivity album = cameraAlbum(1).get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		shadowOf(grid).populateItems();
		grid.getChildAt(0).performLongClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.findViewById(R.id.aa_share_btn).performClick();
		// The choice is confirmed with no text; the category dialog that follows is held open
		// while the card file is removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dsc_confirm_btn).performClick();
		// the photo is gone from the card before it is fetched: the download fails
		File card = new File(NativeCaller.SD_CARD, "IMG_1.jpg");
		// The file's bytes are kept so the same photo can be put back at 238.
		byte[] kept = Files.readAllBytes(card.toPath());
		card.delete();
		ShadowDialog.getLatestDialog().findViewById(R.id.dstc_confirm_btn).performClick();
		// 201 is the state this test names "download failed".
		TestEnv.waitFor("download failed", () -> task() != null && task().tState == 201);

		// the app starts again: the task is back and its download goes on, still failing
		((BaseApplication) app).onCreate();
		assertEquals(1, DownTaskManager.listTasks.size());
		// The reloaded task's state and its sub-task's download mode are checked as set on start,
		// before any service runs it.
		assertEquals(202, task().tState);
		assertEquals(401, task().listTaskSubVos.get(0).tsDownMode);
		// Binding CameraService lets the reloaded task run its download again; the file is still
		// missing, so it fails again.
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class), service.onBind(null));
		TestEnv.waitFor("download failed again", () -> task().tState == 201);

		// the photo is back: tapping the task resumes it; as a share it then uploads
		Files.write(card.toPath(), kept);
		AlbumActivity again = cameraAlbum(1).get();
		ListView tasks = openTasks(again);
		// The new album's task list shows the failed download from before the restart.
		assertEquals(app.getString(R.string.down_fail), row(tasks, R.id.it_hint_tv));
		shadowOf(tasks).performItemClick(0);
		// After the resumed download, the task goes on to upload because it was created as a
		// share.
		TestEnv.waitFor("uploaded", () -> task() != null && task().tState == 300);

		// swiped aside, the task is deleted
		shadowOf(tasks).populateItems();
		View row = tasks.getChildAt(0);
		swipeLeft(tasks, row);
		// The row's first child is the menu that the swipe reveals; its first child is the delete
		// action.
		ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(0);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		assertEquals(app.getString(R.string.delSuc), ShadowToast.getTextOfLatestToast());
		assertTrue(DownTaskManager.listTasks.isEmpty());
		ArrayList<TaskVo> stored = new ArrayList<TaskVo>();
		// The database must hold no task either, so a later start would not bring the deleted task
		// back.
		new SqlIteOperate(app).selectTasks(stored);
		assertTrue(stored.isEmpty());
	}

	/**
	 * Returns the first task, or null when the list is empty, so waits can test for null before
	 * reading tState.
	 */
	private static TaskVo task() {
		return DownTaskManager.listTasks.isEmpty() ? null : DownTaskManager.listTasks.get(0);
	}

	/** The head's task button: the task list drops down. */
	private ListView openTasks(AlbumActivity album) {
		album.findViewById(R.id.ih_rtask_frame).performClick();
		// The popup is shown from a posted step; idling the main looper lets it appear before it
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView tasks = pop.getContentView().findViewById(R.id.pt_listview);
		shadowOf(tasks).populateItems();
		return tasks;
	}

	/**
	 * Reads the view with the given id from the first visible row; callers populate the list
	 * first.
	 */
	private static String row(ListView tasks, int id) {
		return ((TextView) tasks.getChildAt(0).findViewById(id)).getText().toString();
	}

	private static String text(AlbumActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A finger sliding a row to the left, past its menu. */
	private static void swipeLeft(ListView list, View row) {
		// Starts 10 px inside the list's right edge at the row's vertical middle, moves 60 px
		// left, then to x = 10 and lifts; with a 480 px list that is x 470, 410, 10, events 10 ms
		// apart.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/**
	 * Compares only the latest toast, so a toast replaced by a later one before the poll does not
	 * count.
	 */
	private void waitToast(int text) {
		TestEnv.waitFor(app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the login request and its reply parser. */
	private void login(String account) {
		// Request id 1 posts the login parameters; the reply's "user" object is parsed by the app
		// exactly as after a real login.
		new HttpRequest(1, "http://api.example:8087/VPapp/user/login", ParamBuildUtils.getLoginParams(account, "secret1"),
				HttpMethod.POST, new RequestCallBack() {
					public void onStart(RequestMsg m) {
					}

					public void onSuccess(RequestMsg m) {
						try {
							JsonAnalyticalUtils.analyLoginAccountJson(app, new JSONObject(m.getResult()).getJSONObject("user"), account);
						} catch (Exception e) {
							// Parsing errors are rethrown so they surface instead of leaving the
							// login wait to time out.
							throw new RuntimeException(e);
						}
					}

					// A failure is ignored here; the wait below then times out with the "login"
					// label.
					public void onFailure(RequestMsg m, int c, boolean a) {
					}
				}).execute();
		TestEnv.waitFor("login", () -> ProObjectUtils.INSTANCE.userVo != null);
	}

	/** The phone on a Wi-Fi network, as the OS reports it. */
	private void onWifi(String ssid) {
		// The SSID is what the app checks to tell the camera's hotspot from another network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** The phone on mobile data only. */
	private void onMobile() {
		// A fresh WifiInfo with no SSID set leaves the phone on no Wi-Fi network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Wi-Fi is reported as disconnected before mobile data is made the active network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		network(ConnectivityManager.TYPE_MOBILE);
	}

	private void network(int type) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The CONNECTED info is stored both for its type and as the active network, so type
		// lookups and active-network checks agree.
		NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(type, on);
		shadowOf(cm).setActiveNetworkInfo(on);
	}
}
