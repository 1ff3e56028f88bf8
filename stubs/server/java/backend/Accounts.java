package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend server (see BackendServer). The backend's accounts:
 * users, veekey sessions, verification codes, avatar upload tokens. Passwords are kept as the app
 * sends them (the MD5 of the password, compared ignoring case).
 */
final class Accounts {

	/** Default avatar and dynamic background, as UserVo recognises them. */
	static final String DF_ICON = "http://images.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png";
	static final String DF_BG = "http://files.example/bg_dynamic.png";

	/** A code may be asked again after a minute, five times an hour; it is good for ten minutes. */
	private static final long RESEND_MS = 60_000L, HOUR_MS = 3_600_000L, CODE_LIFE_MS = 600_000L;
	private static final int SENDS_PER_HOUR = 5;
	/** The account requests that need a veekey. */
	private static final Set<String> WITH_SESSION = Set.of("user/obtain_code", "user/obtain_code_yz",
			"user/change_pwd", "user/set_pwd", "user/change_email", "user/change_tel", "user/change_info",
			"user/change_name", "user/change_gender", "user/change_signature", "user/change_addr",
			"user/changeV_num", "user/background/icon", "user/change_head");

	static final class User {
		String userid, vnum = "#", tel = "#", email = "#", icon = DF_ICON, bg = DF_BG;
		String realname, addr = "#", sign = "#", password, openid;
		int gender;
	}

	private static final class Code {
		String value;
		long sentAt;
	}

	private static final class UpKey {
		String userid, key;
		long deadline;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, List<Long>> sends = new HashMap<>();
	private final Map<String, UpKey> upKeys = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 10001;

	// ---------- lookups ----------

	User byAccount(String account) {
		if (account == null || account.isEmpty() || account.equals("#")) return null;
		for (User u : users.values())
			if (account.equals(u.tel) || account.equalsIgnoreCase(u.email)) return u;
		return null;
	}

	private User byNickname(String realname) {
		for (User u : users.values())
			if (realname.equals(u.realname)) return u;
		return null;
	}

	User session(String veekey) {
		String userid = veekey == null ? null : sessions.get(veekey);
		return userid == null ? null : users.get(userid);
	}

	private String newSession(User u) {
		String veekey = UUID.randomUUID().toString().replace("-", "");
		sessions.put(veekey, u.userid);
		return veekey;
	}

	/** Ends the user's sessions but the one given (null: all). */
	private void endSessions(User u, String keep) {
		sessions.entrySet().removeIf(e -> e.getValue().equals(u.userid) && !e.getKey().equals(keep));
	}

	static boolean isEmail(String address) {
		return address.contains("@");
	}

	static String md5(String s) {
		return md5bytes(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5bytes(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	User create(String account, String password, String realname) {
		User u = new User();
		u.userid = String.valueOf(nextId++);
		if (account != null) {
			if (isEmail(account)) u.email = account;
			else u.tel = account;
		}
		u.password = password;
		u.realname = realname;
		users.put(u.userid, u);
		return u;
	}

	/** U: the user object of the login and register replies. */
	private JsonObject userJson(User u, String veekey) {
		JsonObject o = new JsonObject();
		o.addProperty("userid", u.userid);
		o.addProperty("V_num", u.vnum);
		o.addProperty("tel", u.tel);
		o.addProperty("email", u.email);
		o.addProperty("user_icon", u.icon);
		o.addProperty("background_image", u.bg);
		o.addProperty("realname", u.realname);
		o.addProperty("gender", u.gender);
		o.addProperty("addr", u.addr);
		o.addProperty("user_signature", u.sign);
		o.addProperty("veekey", veekey);
		return o;
	}

	private JsonObject withUser(User u) {
		JsonObject r = BackendServer.reply(BackendServer.OK);
		r.add("user", userJson(u, newSession(u)));
		return r;
	}

	// ---------- verification codes ----------

	/** "Sends" a code to the address: prints it and keeps it. */
	private int sendCode(String address) {
		long now = System.currentTimeMillis();
		List<Long> times = sends.computeIfAbsent(address, a -> new ArrayList<>());
		times.removeIf(t -> now - t > HOUR_MS);
		Code last = codes.get(address);
		if (last != null && now - last.sentAt < RESEND_MS) return BackendServer.CODE_SENT;
		if (times.size() >= SENDS_PER_HOUR) return BackendServer.TOO_OFTEN;
		Code c = new Code();
		c.value = String.format("%06d", random.nextInt(1_000_000));
		c.sentAt = now;
		codes.put(address, c);
		times.add(now);
		System.out.println("[backend] verification code for " + address + ": " + c.value);
		return BackendServer.OK;
	}

	private int checkCode(String address, String captcha) {
		Code c = codes.get(address);
		if (c == null || !c.value.equals(captcha)) return BackendServer.BAD_CODE;
		if (System.currentTimeMillis() - c.sentAt > CODE_LIFE_MS) return BackendServer.CODE_EXPIRED;
		return BackendServer.OK;
	}

	String lastCode(String address) {
		Code c = codes.get(address);
		return c == null ? null : c.value;
	}

	// ---------- requests ----------

	JsonObject handle(String api, JsonObject q) {
		String param = BackendServer.str(q, "param");
		switch (api) {
		case "user/login": {
			User u = byAccount(BackendServer.str(q, "name"));
			if (u == null) return BackendServer.reply(BackendServer.NO_USER);
			if (u.password == null || !u.password.equalsIgnoreCase(BackendServer.str(q, "password")))
				return BackendServer.reply(BackendServer.BAD_PASSWORD);
			return withUser(u);
		}
		case "user/login_third": {
			String openid = BackendServer.str(q, "openid");
			User u = null;
			for (User x : users.values())
				if (openid.equals(x.openid)) u = x;
			if (u == null) {
				String name = BackendServer.str(q, "realname");
				for (int i = 2; byNickname(name) != null; i++)
					name = BackendServer.str(q, "realname") + i;
				u = create(null, null, name);
				u.openid = openid;
				u.gender = BackendServer.num(q, "gender", 0);
				if (!BackendServer.str(q, "user_icon").isEmpty()) u.icon = BackendServer.str(q, "user_icon");
			}
			return withUser(u);
		}
		case "foreign/register":
		case "user/register": {
			String name = BackendServer.str(q, "name");
			if (api.equals("user/register")) {
				int check = checkCode(name, BackendServer.str(q, "captcha"));
				if (check != BackendServer.OK) return BackendServer.reply(check);
			}
			String realname = BackendServer.str(q, "realname");
			if (name.isEmpty() || byAccount(name) != null || byNickname(realname) != null)
				return BackendServer.reply(BackendServer.NAME_TAKEN);
			codes.remove(name);
			return withUser(create(name, BackendServer.str(q, "password"), realname));
		}
		case "user/getCode":
			if (byAccount(param) != null) return BackendServer.reply(BackendServer.USER_EXISTS);
			return BackendServer.reply(sendCode(param));
		case "user/forgotPwd_validation":
			if (byAccount(param) == null) return BackendServer.reply(BackendServer.NO_USER);
			return BackendServer.reply(sendCode(param));
		case "user/change_verify":
			return BackendServer.reply(checkCode(param, BackendServer.str(q, "captcha")));
		case "user/pwd_Retake": {
			User u = byAccount(param);
			if (u == null) return BackendServer.reply(BackendServer.NO_USER);
			int check = checkCode(param, BackendServer.str(q, "captcha"));
			if (check != BackendServer.OK) return BackendServer.reply(check);
			u.password = BackendServer.str(q, "newpwd");
			codes.remove(param);
			endSessions(u, null);
			return BackendServer.reply(BackendServer.OK);
		}
		default:
			break;
		}

		if (!WITH_SESSION.contains(api)) return null;
		String veekey = BackendServer.str(q, "veekey");
		User me = session(veekey);
		if (me == null) return BackendServer.reply(BackendServer.KEY_EXPIRED);
		User owner = byAccount(param);
		switch (api) {
		case "user/obtain_code":
			// a code to one of my addresses; with none bound yet, to the one I am about to bind
			if (owner == me) return BackendServer.reply(sendCode(param));
			if (owner != null) return BackendServer.reply(BackendServer.USER_EXISTS);
			if (!me.email.equals("#") || !me.tel.equals("#")) return BackendServer.reply(BackendServer.NO_USER);
			return BackendServer.reply(sendCode(param));
		case "user/obtain_code_yz":
			// a code to an address no account has yet
			if (owner != null) return BackendServer.reply(BackendServer.USER_EXISTS);
			return BackendServer.reply(sendCode(param));
		case "user/change_pwd":
			me.password = BackendServer.str(q, "pwd");
			endSessions(me, veekey);
			return BackendServer.reply(BackendServer.OK);
		case "user/set_pwd":
		case "user/change_email":
		case "user/change_tel": {
			if (owner != null && owner != me) return BackendServer.reply(BackendServer.USER_EXISTS);
			int check = checkCode(param, BackendServer.str(q, "captcha"));
			if (check != BackendServer.OK) return BackendServer.reply(check);
			codes.remove(param);
			if (api.equals("user/change_email") || (api.equals("user/set_pwd") && isEmail(param))) me.email = param;
			else me.tel = param;
			if (api.equals("user/set_pwd")) me.password = BackendServer.str(q, "pwd");
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/change_info": {
			// unbind the address the code went to
			if (owner != me) return BackendServer.reply(BackendServer.FAIL);
			int check = checkCode(param, BackendServer.str(q, "captcha"));
			if (check != BackendServer.OK) return BackendServer.reply(check);
			codes.remove(param);
			if (param.equals(me.tel)) me.tel = "#";
			else me.email = "#";
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/change_name": {
			String name = BackendServer.str(q, "realname");
			User other = byNickname(name);
			if (name.isEmpty() || (other != null && other != me)) return BackendServer.reply(BackendServer.NAME_TAKEN);
			me.realname = name;
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/change_gender":
			me.gender = BackendServer.num(q, "gender", me.gender);
			return BackendServer.reply(BackendServer.OK);
		case "user/change_signature":
			me.sign = BackendServer.str(q, "signature");
			return BackendServer.reply(BackendServer.OK);
		case "user/change_addr":
			me.addr = BackendServer.str(q, "addr");
			return BackendServer.reply(BackendServer.OK);
		case "user/changeV_num": {
			String vnum = BackendServer.str(q, "v_num");
			for (User u : users.values())
				if (u != me && vnum.equals(u.vnum)) return BackendServer.reply(BackendServer.NAME_TAKEN);
			me.vnum = vnum;
			return BackendServer.reply(BackendServer.OK);
		}
		case "user/background/icon":
			me.bg = BackendServer.str(q, "image");
			return BackendServer.reply(BackendServer.OK);
		case "user/change_head": {
			JsonObject r = BackendServer.reply(BackendServer.OK);
			String key = "head_" + me.userid + "_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".jpg";
			r.addProperty("filename", key);
			r.addProperty("upkey", newUpKey(me, key));
			return r;
		}
		default:
			return null;
		}
	}

	/** An upload token shaped as the storage SDK parses one: key:sign:base64(policy). */
	private String newUpKey(User u, String key) {
		UpKey k = new UpKey();
		k.userid = u.userid;
		k.key = key;
		k.deadline = System.currentTimeMillis() / 1000 + 3600;
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String policy = b64.encodeToString(("{\"scope\":\"avatar:" + key + "\",\"deadline\":" + k.deadline + "}").getBytes());
		String token = "backend:" + b64.encodeToString(md5(policy + random.nextLong()).getBytes()) + ":" + policy;
		upKeys.put(token, k);
		return token;
	}

	/** The avatar upload arrived: the token must be the one given for that key; it becomes the avatar. */
	boolean useUpKey(String token, String key, String url) {
		UpKey k = token == null ? null : upKeys.get(token);
		if (k == null || !k.key.equals(key) || k.deadline < System.currentTimeMillis() / 1000) return false;
		upKeys.remove(token);
		User u = users.get(k.userid);
		if (u != null) u.icon = url;
		return true;
	}
}
