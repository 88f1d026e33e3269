package com.cloud.app.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import leaf.mo.utils.ERR;

/**
 * 文件（语音）下载到缓存文件夹。
 */
public class CloudFileLoader {

	private final File cacheDir;
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CloudFileLoader(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** 本地文件直接回调；否则下载后回调完整本地路径 */
	public void loadFile(final String pathOrUrl, final FileCallBack cb) {
		if (pathOrUrl == null || "".equals(pathOrUrl))
			return;
		File local = new File(pathOrUrl);
		if (!pathOrUrl.startsWith("http") && local.exists()) {
			cb.onFileLoader(local.getAbsolutePath(), true);
			return;
		}
		final File target = new File(cacheDir, cacheName(pathOrUrl));
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final boolean isNative = target.exists() && target.length() > 0;
				if (!isNative && !(cb.onFileLoaderDownload() && download(pathOrUrl, target)))
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onFileLoader(target.getAbsolutePath(), isNative);
					}
				});
			}
		});
	}

	/** 缓存文件名：URL 最后一段加哈希 */
	static String cacheName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return Integer.toHexString(url.hashCode()) + "_" + name;
	}

	static boolean download(String url, File target) {
		File tmp = new File(target.getPath() + ".tmp");
		try {
			if (!target.getParentFile().exists())
				target.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return false;
			}
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = conn.getInputStream();
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				out.close();
				in.close();
			} finally {
				if (out != null)
					try { out.close(); } catch (Exception ignored) { }
				if (in != null)
					try { in.close(); } catch (Exception ignored) { }
				conn.disconnect();
			}
			return tmp.renameTo(target);
		} catch (Exception e) {
			ERR.printStackTrace(e);
			tmp.delete();
			return false;
		}
	}

	public interface FileCallBack {
		/** 下载前调用（清理缓存） */
		boolean onFileLoaderDownload();

		/** nativePath 为完整本地路径 */
		void onFileLoader(String nativePath, boolean isNative);
	}
}
