package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves. No client app and no
 * network: a sign-in (showUser, authorize) always completes for the platform's one local account (see
 * PlatformDb), kept for the process until removeAccount; a share completes at once, unless the local
 * image it is handed can't be read, which is an error. Results go to the
 * listener set at the time of the call, later on the main thread, as the real SDK's do.
 */
public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	/** Names of the platforms signed in. */
	private static final Set<String> AUTHORIZED = Collections.synchronizedSet(new HashSet<String>());

	final String name;
	private final int sortId;
	private PlatformActionListener listener;

	protected Platform(String name, int sortId) {
		this.name = name;
		this.sortId = sortId;
	}

	public int getSortId() {
		return sortId;
	}

	public boolean isAuthValid() {
		return AUTHORIZED.contains(name);
	}

	public PlatformDb getDb() {
		return new PlatformDb(this);
	}

	/** Web or client sign-on: the same here. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The permissions are ignored in this stub, which marks the platform signed in at once; the
	 * real SDK asks the user to grant them during sign-in.
	 */
	public void authorize(String[] permissions) {
		AUTHORIZED.add(name);
		complete(ACTION_AUTHORIZING, null);
	}

	/** null: the signed-in account's own info, signing in first. */
	public void showUser(String account) {
		AUTHORIZED.add(name);
		PlatformDb db = getDb();
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", db.getUserId());
		user.put("nickname", db.getUserName());
		user.put("gender", db.getUserGender());
		complete(ACTION_USER_INFOR, user);
	}

	public void share(ShareParams params) {
		if (params.imagePath != null && !new File(params.imagePath).isFile()) {
			fail(ACTION_SHARE, new FileNotFoundException(params.imagePath));
			return;
		}
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void removeAccount() {
		AUTHORIZED.remove(name);
	}

	/**
	 * removeCookie is ignored in this stub; in the real SDK, true also clears the platform's web
	 * sign-in cookies.
	 */
	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		deliver(l -> l.onComplete(Platform.this, action, res));
	}

	private void fail(final int action, final Throwable t) {
		deliver(l -> l.onError(Platform.this, action, t));
	}

	/** Hands a result to the listener set now, later on the main thread. */
	private void deliver(final Consumer<PlatformActionListener> result) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> result.accept(l));
	}

	/** What to share: 2 = image, 4 = web page, 6 = video. */
	public static class ShareParams {
		public int shareType;
		public String text;
		public String title;
		public String url;
		public String imagePath;
		public String imageUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
