// Stand-in for the Umeng update SDK's agent (com.umeng.update.UmengUpdateAgent). A check asks the update service
// (the server stand-in's /sdk/update, at update.sdk.example) for the latest release over HTTP on a background
// thread and compares its versionCode with the installed package's. The answer reaches the listener set at that
// time, on the main thread: 0 with an UpdateResponse when the release is newer, 1 when not, 3 when the service
// can't be reached. With auto popup on, a newer release also shows the update dialog.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class UmengUpdateAgent {
	private static final String SERVICE = "http://update.sdk.example/sdk/update";
	private static final int STATUS_UPDATE = 0, STATUS_NO_UPDATE = 1, STATUS_TIMEOUT = 3;

	private static boolean autoPopup = true, onlyWifi = true, deltaUpdate = true;
	private static UmengUpdateListener listener;

	/** Check on start. */
	public static void update(Context context) {
		check(context);
	}

	/** Manual check. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	private static void check(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				UpdateResponse info = null;
				try {
					info = latestRelease();
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					status = info.versionCode > installed ? STATUS_UPDATE : STATUS_NO_UPDATE;
				} catch (Exception e) {
					Log.w("UmengUpdateAgent", "update check failed: " + e);
					status = STATUS_TIMEOUT;
				}
				final int s = status;
				final UpdateResponse r = s == STATUS_UPDATE ? info : null;
				main.post(new Runnable() {
					@Override
					public void run() {
						UmengUpdateListener l = listener;
						if (s == STATUS_UPDATE && autoPopup) {
							showDialog(context, r);
						}
						if (l != null) {
							l.onUpdateReturned(s, r);
						}
					}
				});
			}
		}, "update-check").start();
	}

	private static UpdateResponse latestRelease() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVICE).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			JSONObject d = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
			UpdateResponse r = new UpdateResponse();
			r.versionCode = d.getInt("currentVersionInside");
			r.versionName = d.getString("currentVersionOutside");
			r.description = d.getString("updateDesc");
			r.link = d.getString("downloadURL");
			return r;
		} finally {
			c.disconnect();
		}
	}

	private static void showDialog(final Context context, final UpdateResponse r) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + r.versionName).setMessage(r.description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(r.link)));
					}
				}).setNegativeButton("以后再说", null).show();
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
