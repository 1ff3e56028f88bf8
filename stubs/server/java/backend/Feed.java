/*
 * handle answers the public reads first. For the paths in WITH_SESSION it then turns veekey into a
 * user, returning KEY_EXPIRED when that fails, and only after that looks up softid for the actions
 * on a single post; it returns null for any path it does not own, so BackendServer can fall back.
 * All state lives in memory and is touched only under BackendServer's lock. Likes, comments and
 * collections are kept newest first by inserting at index 0.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (see BackendServer). The backend's feed: posts
 * (live 0, video 1, pictures 2) with likes, comments and collections, the categories of each kind,
 * live streams.
 */
final class Feed {

	/** The words the replies give for each kind. */
	static final String[] SUPERTYPES = { "直播", "点播", "图片" };
	/** How many posts each home section shows. */
	private static final int HOME_SIZE = 4;
	/** The feed requests that need a veekey. */
	private static final Set<String> WITH_SESSION = Set.of("user/getAllvideoByName", "user/getCollect",
			"user/SubmitImgs", "user/SendLinkVideo", "user/setComment", "user/setPraise", "user/cancel/Praise",
			"user/setCollect", "user/delete/Collect", "user/remove_vedio");

	static final class Post {
		String softid, userid, typeid, title, path, photoicon;
		int kind, count;
		long time;
		final List<String> likes = new ArrayList<>(); // newest first
		final List<Comment> comments = new ArrayList<>(); // newest first
	}

	private static final class Comment {
		String userid, info, returnid;
		long time;
	}

	private final Accounts accounts;
	/** kind -> the seed's categories: {typeid, zh, en, icon}. */
	private final JsonObject categories;
	final Map<String, Post> posts = new LinkedHashMap<>();
	/** userid -> softids collected, newest first. */
	private final Map<String, List<String>> collections = new HashMap<>();
	private int nextSoftId = 1, nextStream = 1;

	Feed(Accounts accounts, JsonObject categories) {
		this.accounts = accounts;
		this.categories = categories;
	}

	Post create(String userid, int kind, String typeid, String title, String path, String photoicon) {
		Post p = new Post();
		p.softid = String.valueOf(nextSoftId++);
		p.userid = userid;
		p.kind = kind;
		p.typeid = typeid;
		p.title = title;
		p.path = path;
		p.photoicon = photoicon;
		p.time = System.currentTimeMillis();
		posts.put(p.softid, p);
		return p;
	}

	private String typename(Post p, String lang) {
		JsonArray list = categories.getAsJsonArray(String.valueOf(p.kind));
		if (list != null)
			for (JsonElement e : list)
				if (e.getAsJsonObject().get("typeid").getAsString().equals(p.typeid))
					return e.getAsJsonObject().get(lang.equals("en") ? "en" : "zh").getAsString();
		return "";
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** One post as the feed, collection and dynamic lists read it. */
	private JsonObject postJson(Post p) {
		Accounts.User u = accounts.users.get(p.userid);
		JsonObject o = new JsonObject();
		o.addProperty("softid", p.softid);
		o.addProperty("userid", p.userid);
		o.addProperty("realname", u.realname);
		o.addProperty("gender", String.valueOf(u.gender));
		o.addProperty("user_icon", u.icon);
		o.addProperty("supertype", SUPERTYPES[p.kind]);
		o.addProperty("typeid", p.typeid);
		o.addProperty("typename", typename(p, "zh"));
		o.addProperty("title", p.title);
		o.addProperty("time", time(p.time));
		o.addProperty("path", p.path);
		o.addProperty("photoicon", p.photoicon);
		o.addProperty("count", String.valueOf(p.count));
		o.addProperty("number", String.valueOf(p.likes.size()));
		o.addProperty("comment_num", String.valueOf(p.comments.size()));
		return o;
	}

	private List<Post> of(int kind, String typeid, String userid, boolean hottest) {
		List<Post> list = new ArrayList<>();
		for (Post p : posts.values())
			if ((kind < 0 || p.kind == kind) && (typeid == null || typeid.equals(p.typeid))
					&& (userid == null || userid.equals(p.userid)))
				list.add(p);
		Comparator<Post> newest = (a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time)
				: Integer.compare(Integer.parseInt(b.softid), Integer.parseInt(a.softid));
		list.sort(hottest ? Comparator.<Post>comparingInt(p -> -p.count).thenComparing(newest) : newest);
		return list;
	}

	/** Page pageindex (from 1) of num items. */
	private JsonArray page(List<Post> list, JsonObject q) {
		int num = Math.max(1, BackendServer.num(q, "num", 20));
		int from = (Math.max(1, BackendServer.num(q, "pageindex", 1)) - 1) * num;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(list.size(), from + num); i++)
			a.add(postJson(list.get(i)));
		return a;
	}

	private JsonArray first(List<Post> list) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < Math.min(HOME_SIZE, list.size()); i++)
			a.add(postJson(list.get(i)));
		return a;
	}

	private JsonArray commentsJson(Post p) {
		JsonArray a = new JsonArray();
		for (Comment c : p.comments) {
			Accounts.User u = accounts.users.get(c.userid);
			JsonObject o = new JsonObject();
			o.addProperty("userId", c.userid);
			o.addProperty("realname", u.realname);
			o.addProperty("usericon", u.icon);
			o.addProperty("info", c.info);
			o.addProperty("returnid", c.returnid);
			o.addProperty("time", time(c.time));
			a.add(o);
		}
		return a;
	}

	private String likerNames(Post p) {
		List<String> names = new ArrayList<>();
		for (String id : p.likes)
			names.add(accounts.users.get(id).realname);
		return String.join(",", names);
	}

	private List<String> collectedBy(String userid) {
		List<String> list = collections.computeIfAbsent(userid, k -> new ArrayList<>());
		list.retainAll(posts.keySet());
		return list;
	}

	private JsonObject dynamics(Accounts.User u, JsonObject q) {
		JsonObject r = BackendServer.reply(BackendServer.OK);
		r.addProperty("realname", u.realname);
		r.addProperty("gender", u.gender);
		r.addProperty("user_icon", u.icon);
		r.addProperty("user_signature", u.sign);
		r.addProperty("background_image", u.bg);
		r.add("list", page(of(-1, null, u.userid, false), q));
		return r;
	}

	JsonObject handle(String api, JsonObject q) {
		int supertype = BackendServer.num(q, "supertype", 0);
		String lang = BackendServer.str(q, "language");
		switch (api) {
		case "user/show/homeFound": {
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.add("newestLive", first(of(0, null, null, false)));
			r.add("hotestLive", first(of(0, null, null, true)));
			r.add("newestUnicast", first(of(1, null, null, false)));
			r.add("hotestUnicast", first(of(1, null, null, true)));
			return r;
		}
		case "user/getSubHome":
		case "user/getSubtypeID": {
			// getSubtypeID names the kind 1 live, 2 video, 3 image
			int kind = api.equals("user/getSubHome") ? supertype : BackendServer.num(q, "typename", 1) - 1;
			JsonArray list = new JsonArray();
			JsonArray seed = categories.getAsJsonArray(String.valueOf(kind));
			if (seed != null)
				for (JsonElement e : seed) {
					JsonObject c = e.getAsJsonObject(), o = new JsonObject();
					o.addProperty("typeid", c.get("typeid").getAsInt());
					o.addProperty("typename", c.get(lang.equals("en") ? "en" : "zh").getAsString());
					o.addProperty("icon", BackendServer.CDN + c.get("icon").getAsString());
					list.add(o);
				}
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.add("list", list);
			return r;
		}
		case "user/show/softVideo":
		case "user/show/resources": {
			List<Post> list = api.equals("user/show/softVideo")
					? of(supertype, null, null, "hotest".equals(BackendServer.str(q, "type")))
					: of(supertype, BackendServer.str(q, "typeid"), null, false);
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.add("softList", page(list, q));
			return r;
		}
		case "user/getAllByid": {
			Accounts.User u = accounts.users.get(BackendServer.str(q, "userid"));
			return u == null ? BackendServer.reply(BackendServer.NO_USER) : dynamics(u, q);
		}
		case "user/comment/show":
		case "user/bySoft": {
			Post p = posts.get(BackendServer.str(q, "softid"));
			if (p == null) return BackendServer.reply(BackendServer.FAIL);
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.add("comment", commentsJson(p));
			if (api.equals("user/bySoft")) {
				r.addProperty("praise", likerNames(p));
				return r;
			}
			List<String> collectors = new ArrayList<>();
			for (Map.Entry<String, List<String>> e : collections.entrySet())
				if (e.getValue().contains(p.softid)) collectors.add(e.getKey());
			JsonObject collect = new JsonObject(), praise = new JsonObject();
			collect.addProperty("count", collectors.size());
			collect.addProperty("strCollcetArray", String.join(",", collectors));
			praise.addProperty("num", p.likes.size());
			praise.addProperty("strDianZanArray", likerNames(p));
			praise.addProperty("strUseridArray", String.join(",", p.likes));
			r.add("collect", collect);
			r.add("praise", praise);
			return r;
		}
		default:
			break;
		}

		if (!WITH_SESSION.contains(api)) return null;
		Accounts.User me = accounts.session(BackendServer.str(q, "veekey"));
		if (me == null) return BackendServer.reply(BackendServer.KEY_EXPIRED);
		String softid = BackendServer.str(q, "softid");
		Post p = posts.get(softid);
		switch (api) {
		case "user/getAllvideoByName":
			return dynamics(me, q);
		case "user/getCollect": {
			List<Post> list = new ArrayList<>();
			for (String id : collectedBy(me.userid))
				list.add(posts.get(id));
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.add("list", page(list, q));
			return r;
		}
		case "user/SubmitImgs":
		case "user/SendLinkVideo": {
			boolean images = api.equals("user/SubmitImgs");
			Post n = create(me.userid, images ? 2 : 1, BackendServer.str(q, images ? "subtype" : "typeid"),
					BackendServer.str(q, "title"), BackendServer.str(q, images ? "Imgines" : "videourl"),
					BackendServer.str(q, "icon"));
			JsonObject r = BackendServer.reply(BackendServer.OK);
			r.addProperty("softid", n.softid);
			return r;
		}
		default:
			break;
		}
		if (p == null) return BackendServer.reply(BackendServer.FAIL);
		switch (api) {
		case "user/setComment": {
			Comment c = new Comment();
			c.userid = me.userid;
			c.info = BackendServer.str(q, "info");
			c.returnid = BackendServer.str(q, "returnid");
			c.time = System.currentTimeMillis();
			p.comments.add(0, c);
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/setPraise":
			if (p.likes.contains(me.userid)) return BackendServer.reply(BackendServer.LIKED);
			p.likes.add(0, me.userid);
			return BackendServer.reply(BackendServer.OK);
		case "user/cancel/Praise":
			return BackendServer.reply(p.likes.remove(me.userid) ? BackendServer.OK : BackendServer.NOT_LIKED);
		case "user/setCollect": {
			List<String> mine = collectedBy(me.userid);
			if (mine.contains(softid)) return BackendServer.reply(BackendServer.COLLECTED);
			mine.add(0, softid);
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/delete/Collect":
			return BackendServer.reply(collectedBy(me.userid).remove(softid) ? BackendServer.OK : BackendServer.FAIL);
		case "user/remove_vedio":
			if (!p.userid.equals(me.userid)) return BackendServer.reply(BackendServer.FAIL);
			posts.remove(softid);
			return BackendServer.reply(BackendServer.OK);
		default:
			return null;
		}
	}

	/** Stream/createStream: a live channel; shared to the feed ("0") it becomes a live post. */
	JsonObject createStream(JsonObject q) {
		Accounts.User me = accounts.session(BackendServer.str(q, "veekey"));
		if (me == null) return BackendServer.reply(BackendServer.KEY_EXPIRED);
		String stream = "live" + (nextStream++);
		JsonObject r = BackendServer.reply(BackendServer.OK);
		r.addProperty("publishUrl", "rtmp://live.example/live/" + stream);
		r.addProperty("originLiveHlsUrl", "http://live.example/hls/" + stream + ".m3u8");
		r.addProperty("photoicon", BackendServer.CDN + "live_cover.png");
		if ("0".equals(BackendServer.str(q, "vpai_share_status")))
			create(me.userid, 0, BackendServer.str(q, "typeid"), BackendServer.str(q, "name"),
					r.get("originLiveHlsUrl").getAsString(), r.get("photoicon").getAsString());
		return r;
	}

	/** A stored file was fetched: a post whose media starts with it was viewed once more. */
	void viewed(String fileName) {
		for (Post p : posts.values()) {
			String media = p.path == null ? "" : p.path.split(",")[0];
			if (media.endsWith("/" + fileName)) p.count++;
		}
	}
}
