package cn.sharesdk.framework;

/**
 * Stand-in for the social sign-in and share SDK, which no registry serves: the signed-in account of a
 * platform, or nulls while none is signed in. The one local account is made from the platform's name.
 */
public class PlatformDb {

	private final Platform platform;

	PlatformDb(Platform platform) {
		this.platform = platform;
	}

	public String getUserId() {
		return platform.isAuthValid() ? "local_" + platform.name.toLowerCase() : null;
	}

	public String getUserName() {
		return platform.isAuthValid() ? platform.name + " user" : null;
	}

	/** No avatar: there is no network behind the stand-in. */
	public String getUserIcon() {
		return platform.isAuthValid() ? "" : null;
	}

	/** "m" or "f", from the platform's name. */
	public String getUserGender() {
		return platform.isAuthValid() ? ((platform.name.hashCode() & 1) == 0 ? "m" : "f") : null;
	}
}
