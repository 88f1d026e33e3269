// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): third-party authorization and profile.
// The signed-in third-party account comes from Java system properties:
// sharesdk.userId (default "tp-user-1"), sharesdk.userName (default "微信用户"), sharesdk.userGender (default "m").
// An authorization, once made, is kept per platform name for the life of the process (isValid/getDb).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private static final HashMap<String, PlatformDb> AUTHORIZED = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public boolean isValid() {
		synchronized (AUTHORIZED) {
			return AUTHORIZED.containsKey(getName());
		}
	}

	/** The authorized account, or an empty one before authorization. */
	public PlatformDb getDb() {
		synchronized (AUTHORIZED) {
			PlatformDb db = AUTHORIZED.get(getName());
			return db != null ? db : new PlatformDb("", "", "");
		}
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** true: authorize through the web page instead of the platform's client; both end the same here. */
	public void SSOSetting(boolean disableSSO) {
	}

	/** Authorizes and fetches the profile (own profile when account is null); answers on a background thread. */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = System.getProperty("sharesdk.userId", "tp-user-1");
				if (userId.length() == 0) {
					if (l != null) {
						l.onCancel(Platform.this, ACTION_USER_INFOR);
					}
					return;
				}
				PlatformDb db = new PlatformDb(userId, System.getProperty("sharesdk.userName", "微信用户"),
						System.getProperty("sharesdk.userGender", "m"));
				synchronized (AUTHORIZED) {
					AUTHORIZED.put(getName(), db);
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				res.put("gender", db.getUserGender());
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}, "ShareSDK-" + getName()).start();
	}
}
