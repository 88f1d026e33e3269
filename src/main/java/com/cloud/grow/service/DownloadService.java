/*
 * Runs one APK download at a time on a worker thread. onStartCommand guards with the downloading
 * flag, and the thread streams the file while updating a single notification. On success it shows
 * a tap-to-install notification and opens the installer; on failure it deletes the file and shows
 * a notice. Either way the flag is cleared and the service stops itself.
 */
package com.cloud.grow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cloud.grow.utils.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

/**
 * Downloads the new APK from Update.url into the cache folder, shows the progress in a
 * notification, then offers the install and stops. A start while a download runs is ignored.
 */
public class DownloadService extends Service {

	private static final int NOTIFY_ID = 120;
	/**
	 * volatile because the worker thread clears it while onStartCommand reads it on the main
	 * thread.
	 */
	private volatile boolean downloading;
	private NotificationManager nm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading) {
			return START_NOT_STICKY;
		}
		downloading = true;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final String url = Update.url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same file name each run, so a new download overwrites the previous one.
				File apk = new File(AppTool.getDiskCacheDir(DownloadService.this), "grow_update.apk");
				try {
					download(url, apk);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotification("下载完成，点击安装", -1, PendingIntent.getActivity(DownloadService.this, 0, install,
							PendingIntent.FLAG_UPDATE_CURRENT));
					startActivity(install);
				} catch (Exception e) {
					ERR.printStackTrace(e);
					// The partial file is not left behind.
					apk.delete();
					showNotification("下载失败", -1, null);
				}
				downloading = false;
				stopSelf();
			}
		}).start();
		// If the system kills the service, it is not restarted to resume the download.
		return START_NOT_STICKY;
	}

	private void download(String url, File apk) throws Exception {
		LL.i("DownloadService-->" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status other than 200 becomes an exception, which run() catches and reports as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// getContentLength gives -1 when the size is unknown, so progress stays at 0.
				// Otherwise e.g. 1,000,000 of 4,000,000 bytes gives 25; the multiply is done in
				// long, so it does not overflow int.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Posts only when the whole percent changes, at most 101 updates rather than one
				// per 8 KB read.
				if (percent != shown) {
					shown = percent;
					showNotification("正在下载 " + percent + "%", percent, null);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/** @param percent 0-100 shows a progress bar, -1 none */
	private void showNotification(String text, int percent, PendingIntent pi) {
		// Ongoing while a bar shows, so it cannot be swiped away; one with a tap action cancels
		// itself when tapped.
		Notification.Builder b = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(text)
				.setOngoing(percent >= 0)
				.setAutoCancel(pi != null);
		if (percent >= 0) {
			b.setProgress(100, percent, false);
		}
		if (pi != null) {
			b.setContentIntent(pi);
		}
		nm.notify(NOTIFY_ID, b.build());
	}
}
