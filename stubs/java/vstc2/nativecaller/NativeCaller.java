package vstc2.nativecaller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stands in for the camera's native P2P SDK: it plays one camera (id {@link #DID}, named as its own
 * hotspot, "ap_wifi_ssid").
 * It answers, on its own thread, through the callbacks of the object given to
 * {@link #PPPPSetCallbackContext} (called by name, as the native side does): search results,
 * connection status, status params, video frames (plain YUV 4:2:0, 640x360) and the replies and
 * pushes of trans_cmd_string.cgi ("cmd=1000;var key="value";..."). It keeps what set-commands send
 * in {@link #SETTINGS} and refuses (response "-1") the commands listed in {@link #REFUSED}. Its SD
 * card is the folder {@link #SD_CARD} (system property "camera.sdcard", else an empty temporary
 * folder), served over HTTP on 127.0.0.1: the file list,
 * and each file's thumbnail, small and original copy. Photos are JPEG; videos (".mp4") hold the
 * raw frames, one a second, as there is no encoder here.
 */
public class NativeCaller {

	public static final String DID = "VSTD-000001-ABCDE";
	private static final String MAC = "00:16:3E:00:00:01";
	private static final int PORT = 81;
	private static final int W = 640, H = 360, FRAME_BYTES = W * H * 3 / 2;

	/** 摄像机的 SD 卡 */
	public static final File SD_CARD = sdCard();
	/** 摄像机保存的设置（set 命令写入，get 命令读出） */
	public static final Map<String, String> SETTINGS = new ConcurrentHashMap<String, String>();
	/** 摄像机扫描到的 Wi-Fi（1005） */
	public static final List<String> WIFI_LIST = new CopyOnWriteArrayList<String>();
	/** 摄像机拒绝的命令（回复 response=-1） */
	public static final List<String> REFUSED = new CopyOnWriteArrayList<String>();

	private static final ScheduledExecutorService CAMERA = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "camera");
		t.setDaemon(true);
		return t;
	});

	private static volatile Object context;
	private static volatile String session;
	private static volatile boolean streaming;
	private static ScheduledFuture<?> search;
	private static String ipAddr = "192.168.1.1";
	private static int frameNo;
	private static OutputStream record;
	private static File recordFile;
	private static long recordStart, liveStart;
	private static volatile byte[] firmware;
	private static HttpServer server;

	static {
		reset();
		SETTINGS.put("version", System.getProperty("camera.version", "48.201.192.1"));
		SETTINGS.put("electricity", "90");
		SETTINGS.put("ap_signal_intensity", "100");
		SETTINGS.put("charge_status", "0");
		SETTINGS.put("sd_total", String.valueOf(32 * 1024 * 1024));
		CAMERA.scheduleAtFixedRate(NativeCaller::tick, 200, 200, TimeUnit.MILLISECONDS);
	}

	public static void addWifi(String ssid, String authtype, int signal) {
		WIFI_LIST.add(String.format("{\"SSID\":\"%s\",\"Authtype\":\"%s\",\"Signal\":%d}", ssid, authtype, signal));
	}

	/** 插上或拔下充电器（1205 推送） */
	public static void setCharging(boolean charging) {
		SETTINGS.put("charge_status", charging ? "1" : "0");
		post(() -> send("1205", kept("charge_status")), 0);
	}

	/** 摄像机掉线（如没电关机）：会话断开 */
	public static void drop() {
		String did = session;
		StopPPPP(did);
		post(() -> callBack("PPPPMsgNotify", did, 0, 3), 0);
	}

	public static int PPPPSetCallbackContext(Object object) {
		context = object;
		return 0;
	}

	public static void StartSearch() {
		search();
	}

	/** 按广播地址搜索：摄像机用该网段中的地址回答 */
	public static void StartSearchByIp(String ip) {
		ipAddr = ip.substring(0, ip.lastIndexOf('.') + 1) + "100";
		search();
	}

	public static synchronized void StopSearch() {
		if (search != null) {
			search.cancel(false);
			search = null;
		}
	}

	/**
	 * user, pwd, bEnableLanSearch and accountName are ignored here, so any credentials connect
	 * when did is DID; the camera's own SDK logs in with user and pwd.
	 */
	public static int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String accountName) {
		return connect(did);
	}

	/**
	 * ip, user and pwd are ignored here and only did decides the outcome; the camera's own SDK
	 * connects to the camera at ip with those credentials.
	 */
	public static int StartPPPPExt(String ip, String did, String user, String pwd) {
		return connect(did);
	}

	public static int StopPPPP(String did) {
		if (did != null && did.equals(session)) {
			session = null;
			streaming = false;
		}
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int type) {
		if (did == null || !did.equals(session)) {
			return -1;
		}
		post(() -> statusParams(did), 0);
		return 0;
	}

	public static int StartPPPPLivestream(String did, int streamid, int substream) {
		streaming = did != null && did.equals(session);
		return streaming ? 0 : -1;
	}

	public static int StopPPPPLivestream(String did) {
		streaming = false;
		return 0;
	}

	public static int TransCmdString(String did, String cgi, int mark) {
		if (did == null || !did.equals(session)) {
			return -1;
		}
		post(() -> handle(cgi), 0);
		return 0;
	}

	/** I420 -> RGB_565（小端，与 Bitmap.copyPixelsFromBuffer 一致） */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int w, int h) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = rgb(yuv, w, h, x, y);
				int p = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
				int i = (y * w + x) * 2;
				rgb[i] = (byte) p;
				rgb[i + 1] = (byte) (p >> 8);
			}
		}
		return 0;
	}

	/* ---------------------- 连接 ---------------------- */

	private static synchronized void search() {
		StopSearch();
		search = CAMERA.scheduleWithFixedDelay(() -> callBack("SearchResult", 0, MAC, SETTINGS.get("ap_wifi_ssid"), DID, ipAddr, PORT),
				300, 1000, TimeUnit.MILLISECONDS);
	}

	private static int connect(String did) {
		post(() -> callBack("PPPPMsgNotify", did, 0, 0), 0);
		post(() -> {
			if (!DID.equals(did)) {
				callBack("PPPPMsgNotify", did, 0, 3); // 连接失败
				return;
			}
			session = did;
			callBack("PPPPMsgNotify", did, 0, 2);
			statusParams(did);
		}, 500);
		return 0;
	}

	private static void statusParams(String did) {
		int total = Integer.parseInt(SETTINGS.get("sd_total")) / 1024;
		int used = (int) (usage() / 1024 / 1024);
		String version = SETTINGS.get("version");
		callBack("CallBack_CameraStatusParams", did, version, SETTINGS.get("ap_wifi_ssid"), DID, version, "0", 0,
				total > 0 ? 1 : 0, total, total - used);
	}

	/* ---------------------- 命令 ---------------------- */

	private static void handle(String cgi) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String kv : cgi.substring(cgi.indexOf('?') + 1).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		String cmd = p.remove("cmd");
		p.remove("loginuse");
		p.remove("loginpas");
		String ok = pair("response", "0");
		boolean live = "1".equals(SETTINGS.get("live_server_action"));
		try {
			if (REFUSED.contains(cmd)) {
				send(cmd, pair("response", "-1"));
				return;
			}
			switch (cmd) {
			case "1000":
				send(cmd, ok + kept("resolution", "OSDEnable", "record_audio_enable", "flip", "rate", "electricity",
						"ap_signal_intensity", "sd_total", "mute", "version", "auto_shutdown_time", "charge_status")
						+ pair("recording_status", record != null ? "1" : "0")
						+ pair("recording_time", record != null ? "" + (System.currentTimeMillis() - recordStart) / 1000 : "0")
						+ pair("sd_usage", "" + usage() / 1024) + pair("live_status", live ? "1" : "0"));
				break;
			case "1001":
				send(cmd, ok + pair("json", "{\"url\":\"" + sdUrl() + "list\"}"));
				break;
			case "1002":
				send(cmd, ok + kept("wifi_mode", "ap_wifi_ssid", "ap_wifi_authtype", "ap_wifi_wpa_psk",
						"sta_wifi_ssid", "sta_wifi_authtype", "sta_wifi_wpa_psk"));
				break;
			case "1003":
				send(cmd, ok + pair("live_device_status", live ? "2" : "0") + kept("live_server_address", "live_chanel_id")
						+ pair("live_time", live ? "" + (System.currentTimeMillis() - liveStart) / 1000 : "0"));
				break;
			case "1004":
				send(cmd, ok);
				break;
			case "1005":
				send(cmd, ok + pair("json", "{\"wifi_list\":[" + String.join(",", WIFI_LIST) + "]}"));
				break;
			case "1008":
				send(cmd, ok + kept("record_file_duration"));
				break;
			case "1100":
				send(cmd, ok);
				record(p.get("action"));
				break;
			case "1101":
				JSONArray files = new JSONObject(p.get("json")).getJSONArray("del_files");
				boolean deleted = true;
				for (int i = 0; i < files.length(); i++) {
					deleted &= new File(SD_CARD, files.getString(i)).delete();
				}
				send(cmd, pair("response", deleted ? "0" : "-1"));
				break;
			case "1113":
				downFirmware(p);
				break;
			case "1114":
				boolean upgrade = firmware != null && "1".equals(p.get("upgrade"));
				send(cmd, pair("response", upgrade ? "0" : "-1"));
				if (upgrade) {
					SETTINGS.put("version", new String(firmware).replaceFirst("(?s).*?(\\d+(\\.\\d+){3}).*", "$1")); // 固件自带的版本号
					firmware = null;
					post(() -> send("1116", pair("response", "0")), 2000); // 重启完成
				}
				break;
			case "1120":
				reset();
				send(cmd, ok);
				break;
			case "1123":
				for (File file : SD_CARD.listFiles(File::isFile)) {
					file.delete();
				}
				send(cmd, ok);
				fileListChanged();
				break;
			case "1105": case "1106": case "1107": case "1108": case "1109": case "1110":
			case "1111": case "1112": case "1115": case "1119": case "1126":
				SETTINGS.putAll(p);
				if (cmd.equals("1106") || cmd.equals("1107")) {
					SETTINGS.put("wifi_mode", cmd.equals("1106") ? "1" : "0");
				}
				if (cmd.equals("1115") && "1".equals(p.get("live_server_action"))) {
					liveStart = System.currentTimeMillis();
				}
				send(cmd, ok);
				break;
			default:
				send(cmd, pair("response", "-1"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(cmd, pair("response", "-1"));
		}
	}

	/** 恢复出厂设置（1120） */
	public static void reset() {
		String[] defaults = {"resolution", "1", "OSDEnable", "1", "record_audio_enable", "1", "flip", "0", "mute", "0",
				"rate", "0", "work_mode", "2", "record_file_duration", "2", "auto_shutdown_time", "5",
				"wifi_mode", "0", "ap_wifi_ssid", "IPai_ABCDE", "ap_wifi_authtype", "2", "ap_wifi_wpa_psk", "12345678",
				"sta_wifi_ssid", "", "sta_wifi_authtype", "0", "sta_wifi_wpa_psk", "",
				"live_server_action", "0", "live_server_address", "", "live_chanel_id", ""};
		for (int i = 0; i < defaults.length; i += 2) {
			SETTINGS.put(defaults[i], defaults[i + 1]);
		}
	}

	/** 1 开始录像，2 停止并保存，3 停止不保存，4 拍照 */
	private static void record(String action) throws IOException {
		String rate = SETTINGS.get("rate");
		if ("1".equals(action) && record == null) {
			recordFile = new File(SD_CARD, "VID_" + stamp() + ".mp4");
			record = new FileOutputStream(recordFile);
			record.write(frame());
			recordStart = System.currentTimeMillis();
			send("1201", pair("action", "1") + pair("rate", rate));
		} else if (("2".equals(action) || "3".equals(action)) && record != null) {
			record.close();
			record = null;
			send("1201", pair("action", "2") + pair("rate", rate));
			if ("3".equals(action)) {
				recordFile.delete();
			} else {
				fileListChanged();
			}
		} else if ("4".equals(action)) {
			Files.write(new File(SD_CARD, "IMG_" + stamp() + ".jpg").toPath(), jpeg(frame()));
			send("1201", pair("action", "4") + pair("rate", rate));
			fileListChanged();
		}
	}

	private static void fileListChanged() {
		send("1203", pair("response", "0"));
		send("1200", kept("electricity", "sd_total") + pair("sd_usage", "" + usage() / 1024));
	}

	/** 1113：从服务器下载固件（1202 报告进度），校验长度和 MD5 后回复 */
	private static void downFirmware(Map<String, String> p) {
		new Thread(() -> {
			String response = "-1";
			try {
				int len = Integer.parseInt(p.get("file_len"));
				String file = p.get("file");
				URL url = new URL("http", p.get("server"), Integer.parseInt(p.get("port")), file.startsWith("/") ? file : "/" + file);
				InputStream in = url.openStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8 * 1024];
				int n, step = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					int percent = (int) (out.size() * 100L / len);
					if (percent / 10 > step) {
						step = percent / 10;
						post(() -> send("1202", pair("download_percentage", "" + percent)), 0);
					}
				}
				in.close();
				byte[] data = out.toByteArray();
				StringBuilder md5 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
					md5.append(String.format("%02x", b));
				}
				if (data.length == len && md5.toString().equalsIgnoreCase(p.get("file_md5sum"))) {
					firmware = data;
					response = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String result = response;
			post(() -> send("1113", pair("response", result)), 0);
		}, "camera-firmware").start();
	}

	/* ---------------------- 回复 ---------------------- */

	private static String pair(String key, String value) {
		return "var " + key + "=" + (value.startsWith("{") ? value : "\"" + value + "\"") + ";";
	}

	private static String kept(String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(pair(key, SETTINGS.getOrDefault(key, "")));
		}
		return sb.toString();
	}

	private static void send(String cmd, String pairs) {
		callBack("CallBackTransCMDString", "cmd=" + cmd + ";" + pairs);
	}

	/** 按名字回调 PPPPSetCallbackContext 给出的对象 */
	private static void callBack(String name, Object... args) {
		Object ctx = context;
		if (ctx == null) {
			return;
		}
		for (Method m : ctx.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.invoke(ctx, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	private static void post(Runnable r, long delayMs) {
		CAMERA.schedule(() -> {
			try {
				r.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	/* ---------------------- 视频 ---------------------- */

	/** 每 200ms：预览时发送一帧，录像时每秒写入一帧 */
	private static void tick() {
		try {
			frameNo++;
			if (!streaming && record == null) {
				return;
			}
			byte[] frame = frame();
			if (streaming) {
				long ms = System.currentTimeMillis();
				callBack("VideoData", session, frame, 1, frame.length, W, H, (int) (ms / 1000), (short) (ms % 1000), 0, 0, frame.length);
			}
			if (record != null && frameNo % 5 == 0) {
				record.write(frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 测试画面：亮度渐变加一条移动的竖条，flip=3 时上下左右翻转 */
	private static byte[] frame() {
		byte[] f = new byte[FRAME_BYTES];
		boolean flip = "3".equals(SETTINGS.get("flip"));
		int bar = frameNo * 4 % W;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int px = flip ? W - 1 - x : x, py = flip ? H - 1 - y : y;
				f[y * W + x] = (byte) (Math.abs(px - bar) < 6 ? 235 : 40 + py * 160 / H);
			}
		}
		Arrays.fill(f, W * H, W * H * 5 / 4, (byte) 150);
		Arrays.fill(f, W * H * 5 / 4, FRAME_BYTES, (byte) 100);
		return f;
	}

	private static int rgb(byte[] yuv, int w, int h, int x, int y) {
		int c = (y / 2) * (w / 2) + x / 2;
		int l = yuv[y * w + x] & 0xFF, u = (yuv[w * h + c] & 0xFF) - 128, v = (yuv[w * h * 5 / 4 + c] & 0xFF) - 128;
		return clamp(l + 1.402 * v) << 16 | clamp(l - 0.344 * u - 0.714 * v) << 8 | clamp(l + 1.772 * u);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, value));
	}

	private static byte[] jpeg(byte[] yuv) throws IOException {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				img.setRGB(x, y, rgb(yuv, W, H, x, y));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/* ---------------------- SD 卡 ---------------------- */

	private static File sdCard() {
		try {
			String path = System.getProperty("camera.sdcard");
			File dir = path != null ? new File(path) : Files.createTempDirectory("camera-sd").toFile();
			dir.mkdirs();
			return dir;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String stamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}

	private static long usage() {
		long size = 0;
		for (File file : SD_CARD.listFiles(File::isFile)) {
			size += file.length();
		}
		return size;
	}

	private static boolean isVideo(File file) {
		return !file.getName().toLowerCase().endsWith(".jpg");
	}

	private static synchronized String sdUrl() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/sd/", NativeCaller::serve);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sd/";
	}

	/** /sd/list，/sd/{thumbnail|small|original}/文件名 */
	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/sd/".length());
		byte[] body = null;
		if (path.equals("list")) {
			body = fileList().getBytes("UTF-8");
		} else {
			int i = path.indexOf('/');
			File file = new File(SD_CARD, path.substring(i + 1));
			if (i > 0 && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				if (path.startsWith("thumbnail/") && isVideo(file)) {
					body = body.length >= FRAME_BYTES ? jpeg(Arrays.copyOf(body, FRAME_BYTES)) : null;
				}
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static String fileList() throws IOException {
		String url = sdUrl();
		File[] files = SD_CARD.listFiles(File::isFile);
		Arrays.sort(files, Collections.reverseOrder());
		StringBuilder sb = new StringBuilder();
		for (File file : files) {
			String name = file.getName();
			sb.append(sb.length() == 0 ? "" : ",").append(String.format(
					"{\"file_type\":\"%s\",\"file_name\":\"%s\",\"duration\":%d,\"src\":{\"thumbnail\":{\"url\":\"%s\"},"
							+ "\"small\":{\"url\":\"%s\"},\"original\":{\"url\":\"%s\"}}}",
					name.substring(name.lastIndexOf('.') + 1).toLowerCase(), name,
					isVideo(file) ? file.length() / FRAME_BYTES : 0,
					url + "thumbnail/" + name, url + "small/" + name, url + "original/" + name));
		}
		return "{\"file_list\":[" + sb + "]}";
	}
}
