/*
 * Tests the camera's album and the phone's album with real native graphics, against a camera
 * reached through NativeCaller whose card holds the files in NativeCaller.SD_CARD. Before each
 * test, connectCamera() empties that card, the download folder and the phone's DCIM, resets static
 * state the app keeps across screens, binds both services and brings the camera online; after each
 * test the camera session is stopped. Tests then write photos and clips with photo(), video() and
 * jpeg() and open the album. They check listing, thumbnails, playback through Robolectric's shadow
 * MediaPlayer, downloads into ProConstants.DOWN_PATH and deletes. Screens are built with
 * ActivityController and driven by hand through the lifecycle steps and results Android would
 * deliver.
 */
package com.dralenex.veepai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;
import com.dralenex.veepai.activity.AlbumActivity;
import com.dralenex.veepai.activity.AlbumDetailsActivity;
import com.dralenex.veepai.activity.CameraConnActivity;
import com.dralenex.veepai.activity.MainActivity;
import com.dralenex.veepai.activity.PlayFullScreenActivity;
import com.dralenex.veepai.adapter.AlbumDetailsAdapter;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.service.LongTimeOpService;
import com.dralenex.veepai.upload.UploadManager;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.vo.TaskVo;
import com.welrenor.ipai.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vstc2.camera.CameraConnectUtil;
import vstc2.camera.CameraService;
import vstc2.camera.StartCameraThread;
import vstc2.nativecaller.NativeCaller;

/** The albums of the camera and of the phone: browse, view and play, download, delete. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAlbumTest {

	/**
	 * The camera's id, used for the stored camera row, the saved preference and every native call.
	 */
	static final String DID = NativeCaller.DID;
	private Application app;

	@Before
	public void connect() throws Exception {
		// The return value is not needed here; the call only puts the test environment in place.
		TestEnv.backend();
		app = RuntimeEnvironment.getApplication();
		startGraphics();
		connectCamera(app);
	}

	@After
	public void disconnect() {
		// Clearing the flag and stopping the session keep the next test from starting with a
		// connected camera.
		CameraConnectUtil.isConnectCamera = false;
		NativeCaller.StopPPPP(NativeCaller.DID);
	}

	/** The native graphics library started on the main thread: it aborts when a thread starts it. */
	static void startGraphics() throws Exception {
		// jpeg(8) is 8 by 6 pixels, and 8 * 6 * 4 = 192 bytes is the room copyPixelsToBuffer needs
		// at the decoder's default four bytes per pixel. Decoding and copying once here, on the
		// test thread, starts the library before any background work reaches it.
		byte[] one = jpeg(8);
		BitmapFactory.decodeByteArray(one, 0, one.length).copyPixelsToBuffer(ByteBuffer.allocate(8 * 6 * 4));
	}

	/** The camera online as CameraConnActivity leaves it; its card and the phone's download folder empty. */
	static void connectCamera(Application app) {
		// The folders are emptied at the start rather than at the end, so each test begins with
		// known contents even if the previous one failed midway.
		empty(NativeCaller.SD_CARD);
		empty(new File(ProConstants.DOWN_PATH));
		empty(new File(ProConstants.BASE_SDCARD_PATH, "DCIM"));
		// This state outlives a test's screens: the album's static media list, the user, and the
		// upload manager's task and database helper are reset so nothing carries over from an
		// earlier test.
		AlbumActivity.listMediaRes.clear();
		ProObjectUtils.INSTANCE.setUserVo(null);
		ReflectionHelpers.setField(UploadManager.INSTANCE, "uTask", null);
		ReflectionHelpers.setStaticField(UploadManager.class, "sqlOperate", null);
		// the OS binds the screens to the services (at once: the camera's replies come later)
		CameraService service = Robolectric.buildService(CameraService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class),
				service.onBind(null));
		LongTimeOpService scan = Robolectric.buildService(LongTimeOpService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LongTimeOpService.class),
				new ComponentName(app, LongTimeOpService.class), scan.onBind(null));
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
		SqlIteOperate sql = new SqlIteOperate(app);
		// The camera row must exist before connecting, since the wait below reads its status from
		// this table.
		sql.insertCamera("IPai_ABCDE", DID, "admin", "", 0);
		SharePreferencesUtils.setString(app, "pref_did", DID);
		// run() does the connect on this thread instead of starting a new one. The wait then polls
		// the stored status until it reads 2, the value this test treats as online.
		new StartCameraThread(DID, "admin", "").run();
		TestEnv.waitFor("camera online", () -> sql.selectCamera(DID).cStatus == 2);
		CameraConnectUtil.isConnectCamera = true;
	}

	@Test
	public void browseCameraAlbum() throws Exception {
		photo("IMG_1.jpg", 64);
		video("VID_1.mp4", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		// The camera tab fills its views later, so the album frame is awaited before it is
		// clicked.
		TestEnv.waitFor("camera tab", () -> main.findViewById(R.id.fv_album_frame) != null);
		main.findViewById(R.id.fv_album_frame).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		TestEnv.waitFor("files listed", () -> grid.getCount() == 2);
		// populateItems lays out the grid's children so getChildAt works; the clip is listed
		// first.
		shadowOf(grid).populateItems();
		View clip = grid.getChildAt(0);
		// A 3-second clip is labelled "0:03".
		assertEquals("0:03", ((TextView) clip.findViewById(R.id.ia_vtime_tv)).getText().toString());
		TestEnv.waitFor("thumbnails", () -> ((ImageView) clip.findViewById(R.id.ia_igview)).getDrawable() != null
				&& ((ImageView) grid.getChildAt(1).findViewById(R.id.ia_igview)).getDrawable() != null);
		// the camera takes a photo: its 1203 reloads the list
		NativeCaller.TransCmdString(DID, "trans_cmd_string.cgi?cmd=1100&action=4", 1);
		TestEnv.waitFor("new photo listed", () -> grid.getCount() == 3);
	}

	@Test
	public void browsePhoneAlbum() throws Exception {
		// With the flag cleared, the camera tab shows a dialog whose album button opens the phone
		// album for a result.
		CameraConnectUtil.isConnectCamera = false;
		File dcim = new File(ProConstants.BASE_SDCARD_PATH, "DCIM");
		dcim.mkdirs();
		Files.write(new File(dcim, "P1.jpg").toPath(), jpeg(1000));
		// A file in DCIM and one in the download folder both count as phone media, giving two
		// entries.
		Files.write(new File(ProConstants.DOWN_PATH, "VID_1.mp4").toPath(), new byte[1000]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.amum_vpai_radiobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dvm_album_igview).performClick();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		TestEnv.waitFor("phone media", () -> grid.getCount() == 2);
		// The downloaded clip is listed before the DCIM photo.
		assertEquals("VID_1.mp4", AlbumActivity.listMediaRes.get(0).mResVo.mrName);
		assertEquals("P1.jpg", AlbumActivity.listMediaRes.get(1).mResVo.mrName);
		// no camera connected: its album is empty and offers to connect one
		album.findViewById(R.id.aa_veepai_radiobtn).performClick();
		assertEquals(0, grid.getCount());
		assertEquals(View.VISIBLE, album.findViewById(R.id.aa_notmr_linear).getVisibility());
		album.findViewById(R.id.aa_goto_photo_btn).performClick();
		assertEquals(CameraConnActivity.class.getName(),
				shadowOf(album).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// a second phone album, while the first is still open, gets its own list from the one scan service
		AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class,
				new Intent(app, AlbumActivity.class).putExtra("albumType", false)).setup().get();
		GridView grid2 = again.findViewById(R.id.aa_gridview);
		TestEnv.waitFor("phone media again", () -> grid2.getCount() == 2);
	}

	@Test
	public void viewAndPlayVideo() throws Exception {
		video("VID_1.mp4", 3);
		photo("IMG_1.jpg", 64);
		AlbumActivity album = cameraAlbum(2).get();
		// Item 0 is the clip, so the details screen opens on it.
		shadowOf((GridView) album.findViewById(R.id.aa_gridview)).performItemClick(0);
		AlbumDetailsActivity details = Robolectric.buildActivity(AlbumDetailsActivity.class,
				shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("1 / 2", ((TextView) details.findViewById(R.id.ih_title_tv)).getText().toString());
		// the phone's player: the camera's clips last 3 s and are 640x360
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ViewPager pager = details.findViewById(R.id.aad_viewpager);
		((AlbumDetailsAdapter) pager.getAdapter()).getPrimaryItem().findViewById(R.id.iad_play_igview).performClick();
		MediaPlayer player = play(details, R.id.aad_video_surface, "mMediaPlayer");
		assertTrue(player.isPlaying());
		// While the inline player runs, the pager is hidden; the seek bar's maximum is the 3000 ms
		// duration.
		assertEquals(View.GONE, pager.getVisibility());
		SeekBar bar = details.findViewById(R.id.aad_mplay_seekbar);
		assertEquals(3000, bar.getMax());
		// idleFor moves the looper clock on by two seconds, which advances the shadow player and
		// the progress updates; the wait then accepts any progress of 2000 ms or more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestEnv.waitFor("progress", () -> bar.getProgress() >= 2000);
		// The total-time label formats 3000 ms as "00:00:03".
		assertEquals("00:00:03", ((TextView) details.findViewById(R.id.aad_mctime_tv)).getText().toString());

		details.findViewById(R.id.aad_fscreen_igview).performClick();
		Intent full = shadowOf(details).getNextStartedActivity();
		// The full-screen intent carries the clip as an http URL on the loopback address with its
		// path on the card, plus the position reached so far as playTime.
		assertTrue(full.getStringExtra("videoPath").startsWith("http://127.0.0.1:"));
		assertTrue(full.getStringExtra("videoPath").contains("/sd/small/VID_1.mp4"));
		assertTrue(full.getIntExtra("playTime", 0) >= 2000);
		// Going full screen brings the pager back on the details screen.
		assertEquals(View.VISIBLE, pager.getVisibility());
		PlayFullScreenActivity screen = Robolectric.buildActivity(PlayFullScreenActivity.class, full).setup().get();
		MediaPlayer fullPlayer = play(screen, R.id.apfs_video_surface, "mMediaPlayer");
		assertTrue(fullPlayer.isPlaying());
		screen.findViewById(R.id.apfs_mstop_igview).performClick();
		assertFalse(fullPlayer.isPlaying());
		screen.findViewById(R.id.apfs_back_igview).performClick();
		assertTrue(screen.isFinishing());
	}

	/** The surface appears and the phone's player reports the video's size, as on a phone. */
	static MediaPlayer play(Activity screen, int surfaceId, String playerField) {
		SurfaceView surface = screen.findViewById(surfaceId);
		// Robolectric never creates a real surface, so each registered SurfaceHolder callback is
		// called by hand. The screen responds by making its player, which is then read from the
		// named private field after idling.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = ReflectionHelpers.getField(screen, playerField);
		((MediaPlayer.OnVideoSizeChangedListener) screen).onVideoSizeChanged(player, 640, 360);
		return player;
	}

	@Test
	public void downloadPhotoAndVideo() throws Exception {
		video("VID_1.mp4", 3);
		photo("IMG_1.jpg", 64);
		AlbumActivity album = cameraAlbum(2).get();
		// Item 1 is the photo, since the clip is listed first.
		shadowOf((GridView) album.findViewById(R.id.aa_gridview)).performItemClick(1);
		AlbumDetailsActivity details = Robolectric.buildActivity(AlbumDetailsActivity.class,
				shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
		details.findViewById(R.id.ih_rphone_igview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		TextView hint = progress.findViewById(R.id.dd_ophint_tv);
		// When the download ends, the progress dialog's hint changes to down_success; the copy
		// must have the same length as the file on the card.
		TestEnv.waitFor("photo downloaded", () -> app.getString(R.string.down_success).equals(hint.getText().toString()));
		File photo = new File(ProConstants.DOWN_PATH, "IMG_1.jpg");
		assertEquals(new File(NativeCaller.SD_CARD, "IMG_1.jpg").length(), photo.length());
		// After two seconds of looper time the dialog has gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(progress.isShowing());
		// again: it is on the phone already
		details.findViewById(R.id.ih_rphone_igview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.file_exist_hint), ShadowToast.getTextOfLatestToast());

		// a video goes to the task list and is fetched in the background
		((ViewPager) details.findViewById(R.id.aad_viewpager)).setCurrentItem(0);
		details.findViewById(R.id.ih_rphone_igview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.task_add_suc), ShadowToast.getTextOfLatestToast());
		File clip = new File(ProConstants.DOWN_PATH, "VID_1.mp4");
		// At 640 * 360 * 3 / 2 = 345600 bytes a second, the 3-second clip is 1036800 bytes. The
		// wait also needs the in-memory task list empty, and the stored tasks are checked below,
		// so a finished download leaves no task in either place.
		TestEnv.waitFor("video downloaded", () -> clip.length() == 640 * 360 * 3 / 2 * 3 && DownTaskManager.listTasks.isEmpty());
		ArrayList<TaskVo> stored = new ArrayList<TaskVo>();
		new SqlIteOperate(app).selectTasks(stored);
		assertTrue(stored.isEmpty());
	}

	@Test
	public void deleteOnCamera() throws Exception {
		for (int i = 1; i <= 7; i++) {
			photo("IMG_" + i + ".jpg", 8);
		}
		ActivityController<AlbumActivity> albumCtl = cameraAlbum(7);
		AlbumActivity album = albumCtl.get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		// one from its detail
		shadowOf(grid).performItemClick(0);
		Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
		// These steps follow the order Android uses when one screen opens over another: the album
		// pauses, the details screen is created and resumed, then the album stops.
		albumCtl.pause();
		ActivityController<AlbumDetailsActivity> detailsCtl = Robolectric.buildActivity(AlbumDetailsActivity.class, open).setup();
		albumCtl.stop();
		AlbumDetailsActivity details = detailsCtl.get();
		details.findViewById(R.id.aad_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("deleted", () -> !new File(NativeCaller.SD_CARD, "IMG_7.jpg").exists()
				&& app.getString(R.string.delFileSuc).equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.ih_lback_igview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(details.isFinishing());
		detailsCtl.pause();
		// Robolectric does not pass a finished screen's result back, so the details screen's
		// result code and intent are handed to the album by hand before it restarts. The details
		// screen is stopped and destroyed only after the album resumes, again in Android's order.
		shadowOf(album).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		albumCtl.restart().resume();
		detailsCtl.stop().destroy();
		// Six of the seven photos remain.
		assertEquals(6, grid.getCount());

		// the rest at once: long press, select all, delete (five a command)
		shadowOf(grid).populateItems();
		// A long press switches the grid to selection, ih_rselect_tv selects everything, and the
		// delete confirmed in the dialog removes the files from the card.
		grid.getChildAt(0).performLongClick();
		album.findViewById(R.id.ih_rselect_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		album.findViewById(R.id.aa_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		TestEnv.waitFor("all deleted", () -> NativeCaller.SD_CARD.list().length == 0 && grid.getCount() == 0);
		assertEquals(app.getString(R.string.delFileSuc), ShadowToast.getTextOfLatestToast());
		// Six files at five a command take two commands, 5 then 1, and the AlbumActivity log holds
		// exactly two del_file_count lines.
		assertEquals(2, ShadowLog.getLogsForTag("AlbumActivity").stream().filter(l -> l.msg.contains("del_file_count")).count());
		// With the grid empty, the empty-album panel shows.
		assertEquals(View.VISIBLE, album.findViewById(R.id.aa_notmr_linear).getVisibility());
	}

	@Test
	public void deleteOnPhone() throws Exception {
		CameraConnectUtil.isConnectCamera = false;
		File mine = new File(ProConstants.DOWN_PATH, "IMG_1.jpg");
		Files.write(mine.toPath(), jpeg(1000));
		Files.write(new File(ProConstants.DOWN_PATH, "VID_1.mp4").toPath(), new byte[1000]);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
				new Intent(app, AlbumActivity.class).putExtra("albumType", false)).setup().get();
		GridView grid = album.findViewById(R.id.aa_gridview);
		TestEnv.waitFor("phone media", () -> grid.getCount() == 2);
		// The order of the two phone files is not relied on; the photo's position is looked up.
		int at = AlbumActivity.listMediaRes.get(0).mResVo.mrName.equals("IMG_1.jpg") ? 0 : 1;
		shadowOf(grid).populateItems();
		// The long press and then a click on the same item pick that one file before the delete
		// and its confirmation.
		grid.getChildAt(at).performLongClick();
		grid.performItemClick(grid.getChildAt(at), at, at);
		album.findViewById(R.id.aa_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.don_right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mine.exists());
		// Only the photo goes; the clip stays listed.
		assertEquals(1, grid.getCount());
		assertEquals(app.getString(R.string.delFileSuc), ShadowToast.getTextOfLatestToast());
	}

	static ActivityController<AlbumActivity> cameraAlbum(int files) {
		Application app = RuntimeEnvironment.getApplication();
		// albumType true opens the camera's album, and false, as other tests pass, opens the
		// phone's.
		ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class,
				new Intent(app, AlbumActivity.class).putExtra("albumType", true)).setup();
		GridView grid = album.get().findViewById(R.id.aa_gridview);
		// setup() returns before the listing arrives, so the count is awaited; callers pass the
		// number of files they put on the card.
		TestEnv.waitFor("files listed", () -> grid.getCount() == files);
		return album;
	}

	/** A photo on the camera's card: a JPEG of noise, width px wide. */
	static void photo(String name, int width) throws Exception {
		Files.write(new File(NativeCaller.SD_CARD, name).toPath(), jpeg(width));
	}

	/** Noise, so a photo 1000 px wide weighs what a phone's photo does (over 400 KB). */
	static byte[] jpeg(int width) throws Exception {
		// The height is three quarters of the width, so 64 gives 64 by 48 and 1000 gives 1000 by
		// 750. Random pixels keep JPEG from compressing the image small, and seeding with the
		// width makes the same width always give the same bytes.
		BufferedImage img = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(width);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, r.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** A video as the camera records it: raw frames, one a second. */
	static void video(String name, int seconds) throws Exception {
		// All-zero bytes at 640 * 360 * 3 / 2 a second, so 3 seconds write 1036800 bytes, the size
		// the download test expects back.
		Files.write(new File(NativeCaller.SD_CARD, name).toPath(), new byte[640 * 360 * 3 / 2 * seconds]);
	}

	static void empty(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that does not exist, which the loop guard treats as
		// empty. Only entries directly inside are deleted, and a non-empty subfolder stays because
		// File.delete does not recurse.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
