// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): start and stop.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
	/** Nothing to set up: the platforms need no keys or connection here. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
