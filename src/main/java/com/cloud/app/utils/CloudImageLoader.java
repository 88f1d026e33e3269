package com.cloud.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import leaf.mo.utils.ERR;

/**
 * 图片加载：内存缓存 + 文件夹缓存，后台加载后在 UI 线程回调；列表滚动时可暂停。
 */
public class CloudImageLoader {

	private final File cacheDir;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object lock = new Object();
	private boolean paused;
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public CloudImageLoader(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** 内存中有则直接返回；否则返回 null 并在后台加载 */
	public Bitmap loadImage(final String pathOrUrl, final Point maxSize, final ImageCallBack cb) {
		if (pathOrUrl == null || "".equals(pathOrUrl))
			return null;
		Bitmap b = memory.get(pathOrUrl);
		if (b != null)
			return b;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				File file;
				boolean isNative = true;
				if (!pathOrUrl.startsWith("http")) {
					file = new File(pathOrUrl);
				} else {
					file = new File(cacheDir, CloudFileLoader.cacheName(pathOrUrl));
					if (!file.exists() || file.length() == 0) {
						isNative = false;
						if (!(cb.onImageLoaderDownload() && CloudFileLoader.download(pathOrUrl, file)))
							return;
					}
				}
				final Bitmap bitmap = decode(file, maxSize);
				if (bitmap != null)
					memory.put(pathOrUrl, bitmap);
				final String name = file.getName();
				final boolean local = isNative;
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onImageLoader(bitmap, pathOrUrl, name, local);
					}
				});
			}
		});
		return null;
	}

	private void waitIfPaused() {
		synchronized (lock) {
			while (paused) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static Bitmap decode(File file, Point maxSize) {
		try {
			if (!file.exists())
				return null;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), o);
			int sample = 1;
			if (maxSize != null && maxSize.x > 0 && maxSize.y > 0) {
				while (o.outWidth / (sample * 2) >= maxSize.x || o.outHeight / (sample * 2) >= maxSize.y)
					sample *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		} catch (Throwable e) {
			ERR.printStackTrace(e);
			return null;
		}
	}

	/** 恢复加载 */
	public void startThreadpPool() {
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	/** 暂停加载 */
	public void stopThreadpPool() {
		synchronized (lock) {
			paused = true;
		}
	}

	public interface ImageCallBack {
		/** 下载前调用（清理缓存） */
		boolean onImageLoaderDownload();

		/** path 为请求的键，nativePath 为缓存文件夹中的文件名 */
		void onImageLoader(Bitmap bitmap, String path, String nativePath, boolean isNative);
	}
}
