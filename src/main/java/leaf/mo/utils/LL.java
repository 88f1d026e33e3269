/*
 * Writes info, debug and error log lines under one tag, which ERR also uses; String.valueOf turns
 * a null message into "null".
 */
package leaf.mo.utils;

import android.util.Log;

/**
 * Log helper with one fixed tag.
 */
public final class LL {

	public static final String TAG = "grow";

	private LL() {
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
