// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): start/stop and platform lookup by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public final class ShareSDK {
	/** Nothing to set up: the platforms need no keys or connection here. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name ("Wechat", "QQ"), or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		return null;
	}
}
