// Stand-in for the Umeng update SDK's agent (com.umeng.update.UmengUpdateAgent). No update is ever due:
// a check answers status 1 ("no update") on the main thread, to the listener set at that time.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	private static boolean autoPopup = true, onlyWifi = true, deltaUpdate = true;
	private static UmengUpdateListener listener;

	/** Check on start; with no update due there is nothing to show, and nobody waits for an answer. */
	public static void update(Context context) {
	}

	/** Manual check: answers "no update" asynchronously. */
	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean b) {
		autoPopup = b;
	}

	public static void setUpdateOnlyWifi(boolean b) {
		onlyWifi = b;
	}

	public static void setDeltaUpdate(boolean b) {
		deltaUpdate = b;
	}

	/** Back to the defaults: popup on, Wi-Fi only, delta updates, no listener. */
	public static void setDefault() {
		autoPopup = true;
		onlyWifi = true;
		deltaUpdate = true;
		listener = null;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}
}
