/*
 * Every request goes through serve, which reads the whole body first. Upload POSTs go to upload,
 * and other POSTs go to api. GET under /firmware/ goes to firmware, and any other GET goes to
 * file. api holds the instance lock and offers the parsed body to Accounts.handle first, then to
 * Feed.handle: a null reply means the path is not theirs, and the final fallback is FAIL. start
 * always calls stop and then rebuilds Accounts and Feed, so no users or posts survive a restart.
 * Placeholder images are drawn only where the files folder has no file of that name yet.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server, which the code names under many placeholder hosts
 * (api.*.example:8087, sign-api.example, files.example, cdn.example, upload.example,
 * api.firmware.example:808 ...): they are one backend. A plain JDK HTTP server with its state in
 * memory and a folder for the files it stores and serves; seed data (categories, app version,
 * firmware, placeholder images) comes from stubs/server/seed.
 *
 * The app reaches it unchanged through the JVM's http.proxyHost=127.0.0.1 / http.proxyPort=port
 * (see setProxy()): requests come with the absolute URI and are routed on the path, whatever the
 * host. /VPapp/... and /app/... are the same API. Bodies are raw JSON; every API reply is HTTP 200
 * with JSON carrying statusCode.
 *
 * Uploads: POST /cos/upload/NAME (raw bytes, the cloud upload replacement) and POST /qiniu/KEY (raw
 * bytes, header "Authorization: UpToken UPKEY", the avatar with the token change_head gave). Any
 * other GET serves a stored or seed file by its name. The camera activation request (a body with
 * "oemid") is refused, as a licence server would.
 */
public enum BackendServer {
	INSTANCE;

	static final int OK = 0, FAIL = -1, NAME_TAKEN = 60002, NO_USER = 60004, BAD_PASSWORD = 60007,
			BAD_CODE = 60010, CODE_EXPIRED = 60011, LIKED = 60020, COLLECTED = 60021, NOT_LIKED = 60022,
			KEY_EXPIRED = 60023, USER_EXISTS = 60050, TOO_OFTEN = 160038, CODE_SENT = 160040,
			LICENCE_REFUSED = 60403;
	/** Where the files it serves are said to be. */
	static final String CDN = "http://cdn.example/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private HttpServer server;
	private ExecutorService executor;
	private File seedDir, filesDir;
	private Accounts accounts;
	private Feed feed;

	// ---------- Java API ----------

	/** Starts on a free port with the project's seed (or -Dbackend.seed) and a temporary files folder. */
	public int start() throws IOException {
		File seed = new File(System.getProperty("backend.seed", "stubs/server/seed"));
		return start(0, seed, Files.createTempDirectory("backend-files").toFile());
	}

	/** Starts afresh (port 0: a free one) and returns the port. */
	public synchronized int start(int port, File seed, File files) throws IOException {
		stop();
		seedDir = seed;
		filesDir = files;
		filesDir.mkdirs();
		accounts = new Accounts();
		feed = new Feed(accounts, JsonParser.parseString(read("categories.json")).getAsJsonObject());
		drawPlaceholders();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Sends every plain-HTTP request of this JVM to the server. */
	public void setProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public File filesDir() {
		return filesDir;
	}

	/** The last verification code sent to an e-mail address or phone number (null: none). */
	public synchronized String lastCode(String address) {
		return accounts.lastCode(address);
	}

	/** A user with an e-mail or phone account and a plain password; returns the userid. */
	public synchronized String createUser(String account, String password, String nickname) {
		return accounts.create(account, Accounts.md5(password), nickname).userid;
	}

	/** A post of the user: kind 0 live, 1 video, 2 pictures (path: comma list); returns the softid. */
	public synchronized String createPost(String userid, int kind, String typeid, String title, String path,
			String photoicon) {
		if (!accounts.users.containsKey(userid)) throw new IllegalArgumentException("no user " + userid);
		return feed.create(userid, kind, typeid, title, path, photoicon).softid;
	}

	/** Sets how often a post was viewed (what "hottest" sorts on). */
	public synchronized void setCount(String softid, int count) {
		feed.posts.get(softid).count = count;
	}

	/** On its own: [port [seed folder [files folder]]]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
		File seed = new File(args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/server/seed"));
		File files = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("backend-files").toFile();
		port = INSTANCE.start(port, seed, files);
		System.out.println("[backend] listening on 127.0.0.1:" + port + ", files in " + files
				+ "; point an app JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
		Thread.currentThread().join();
	}

	// ---------- JSON helpers ----------

	static JsonObject reply(int statusCode) {
		JsonObject r = new JsonObject();
		r.addProperty("statusCode", statusCode);
		return r;
	}

	static String str(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject q, String key, int df) {
		try {
			return Integer.parseInt(str(q, key).trim());
		} catch (NumberFormatException e) {
			return df;
		}
	}

	// ---------- HTTP ----------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ex.getRequestMethod().equals("POST")) {
				if (path.startsWith("/cos/upload/") || path.startsWith("/qiniu/")) upload(ex, path, body);
				else send(ex, 200, GSON.toJson(api(path, new String(body, StandardCharsets.UTF_8))));
			} else if (path.startsWith("/firmware/")) {
				send(ex, 200, GSON.toJson(firmware(path)));
			} else {
				file(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "{\"statusCode\":-1}");
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		send(ex, code, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private synchronized JsonObject api(String path, String body) {
		JsonObject q;
		try {
			JsonElement e = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
			q = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return reply(FAIL); // the app builds bodies with String.format: a quote in a text breaks them
		}
		if (q.has("oemid")) {
			JsonObject r = reply(LICENCE_REFUSED);
			r.addProperty("msg", "device not licensed");
			return r;
		}
		if (path.equals("/Stream/createStream")) return feed.createStream(q);
		if (path.equals("/LVBChannel/auth_VP/getsign")) {
			JsonObject r = reply(OK);
			r.addProperty("code", "0");
			r.addProperty("sign", Base64.getEncoder().encodeToString((str(q, "appid") + "/" + str(q, "bucket") + "/"
					+ (System.currentTimeMillis() / 1000 + num(q, "expired", 0)) + "/" + Accounts.md5(body)).getBytes()));
			return r;
		}
		String api = path.replaceFirst("^/(VPapp|app)/", "");
		if (api.equals("show/version")) return version();
		JsonObject r = accounts.handle(api, q);
		if (r == null) r = feed.handle(api, q);
		if (r == null) {
			r = reply(FAIL);
			r.addProperty("msg", "unknown path " + path);
		}
		return r;
	}

	private String read(String seedFile) throws IOException {
		return new String(Files.readAllBytes(new File(seedDir, seedFile).toPath()), StandardCharsets.UTF_8);
	}

	/** VPapp/show/version: the version of seed/version.json with its APK. */
	private JsonObject version() {
		try {
			JsonObject seed = JsonParser.parseString(read("version.json")).getAsJsonObject();
			String apk = seed.remove("apk").getAsString();
			seed.addProperty("down_path", CDN + apk);
			seed.addProperty("file_size", String.valueOf(new File(seedDir, apk).length()));
			seed.addProperty("server_addr", CDN);
			JsonObject r = reply(OK);
			r.add("version", seed);
			return r;
		} catch (IOException e) {
			return reply(FAIL);
		}
	}

	/** GET /firmware/VERSION/cn: the newest firmware of seed/firmware.json for that camera type. */
	private JsonObject firmware(String path) throws IOException {
		String[] parts = path.split("/");
		String version = parts.length > 2 ? parts[2] : "";
		JsonObject all = JsonParser.parseString(read("firmware.json")).getAsJsonObject();
		JsonElement fw = version.lastIndexOf('.') < 0 ? null : all.get(version.substring(0, version.lastIndexOf('.')));
		if (fw == null) return reply(FAIL);
		JsonObject r = fw.getAsJsonObject().deepCopy();
		String file = r.remove("file").getAsString();
		byte[] data = Files.readAllBytes(new File(seedDir, file).toPath());
		r.addProperty("statusCode", OK);
		r.addProperty("download_server", "cdn.example");
		r.addProperty("download_file", "/" + file);
		r.addProperty("Size", String.valueOf(data.length));
		r.addProperty("MD5", Accounts.md5bytes(data));
		return r;
	}

	/** A stored upload. */
	private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
		boolean avatar = path.startsWith("/qiniu/");
		String name = fileName(path.substring(avatar ? "/qiniu/".length() : "/cos/upload/".length()));
		if (name == null) {
			send(ex, 400, "{\"error\":\"bad file name\"}");
			return;
		}
		if (avatar) {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String token = auth == null ? null : auth.replaceFirst("^UpToken ", "");
			boolean ok;
			synchronized (this) {
				ok = accounts.useUpKey(token, name, CDN + name);
			}
			if (!ok) {
				send(ex, 401, "{\"error\":\"bad token\"}");
				return;
			}
		}
		Files.write(new File(filesDir, name).toPath(), body);
		JsonObject r = reply(OK);
		if (avatar) {
			r.addProperty("key", name);
			r.addProperty("hash", Accounts.md5bytes(body));
		} else {
			r.addProperty("code", 0);
			r.addProperty("url", CDN + name);
		}
		send(ex, 200, GSON.toJson(r));
	}

	/** GET of a stored or seed file, by its name whatever the host and folders. */
	private void file(HttpExchange ex, String path) throws IOException {
		String name = fileName(path);
		File f = name == null ? null : new File(filesDir, name);
		if (f != null && !f.isFile()) f = new File(seedDir, name);
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		synchronized (this) {
			feed.viewed(name);
		}
		String type = Files.probeContentType(f.toPath());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	/** The last segment of a path, decoded; null when there is none usable. */
	private static String fileName(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		name = URLDecoder.decode(name, StandardCharsets.UTF_8);
		return name.isEmpty() || name.startsWith(".") ? null : name;
	}

	/** Draws the plain placeholder images seed/images.txt lists ("name #rrggbb width height"). */
	private void drawPlaceholders() throws IOException {
		List<String> lines = Files.readAllLines(new File(seedDir, "images.txt").toPath());
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || f[0].startsWith("#")) continue;
			File png = new File(filesDir, f[0]);
			if (png.exists()) continue;
			BufferedImage img = new BufferedImage(Integer.parseInt(f[2]), Integer.parseInt(f[3]), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.decode(f[1]));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ImageIO.write(img, "png", png);
		}
	}
}
