/*
 * Writes a throwable's full stack trace to the error log under LL.TAG and swallows any failure.
 */
package leaf.mo.utils;

import android.util.Log;

/**
 * Logs caught exceptions; never throws.
 */
public final class ERR {

	private ERR() {
	}

	public static void printStackTrace(Throwable t) {
		try {
			Log.e(LL.TAG, Log.getStackTraceString(t));
		} catch (Throwable ignore) {
		}
	}
}
