// Stand-in for the Mob tools' UI-thread message helper (com.mob.tools.utils.UIHandler).
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIHandler {
	/** Hands `what` to callback.handleMessage on the main thread. */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
