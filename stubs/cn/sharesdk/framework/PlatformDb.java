// Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb): the authorized user.
package cn.sharesdk.framework;

/**
 * Unlike ShareSDK's PlatformDb, it holds no token: only id, name and gender.
 */
public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userGender;

	PlatformDb(String userId, String userName, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}
}
