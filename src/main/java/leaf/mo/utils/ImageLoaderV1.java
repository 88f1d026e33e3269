package leaf.mo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * Loads local image files scaled to a size, with a memory cache; results arrive on the UI thread.
 */
public class ImageLoaderV1 {

	public interface ImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static ImageLoaderV1 instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoaderV1() {
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLoaderV1 getInstance() {
		if (instance == null) {
			instance = new ImageLoaderV1();
		}
		return instance;
	}

	/** The cached bitmap, or null while it is decoded in the background and handed to callBack. */
	public Bitmap loadNativeImage(final String path, final Point size, final ImageCallBack callBack) {
		if (path == null) {
			return null;
		}
		Bitmap bm = cache.get(path);
		if (bm != null) {
			return bm;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = size == null ? ImageTool.suitBitmap(path, 0, 0)
						: ImageTool.suitBitmap(path, size.x, size.y);
				if (b != null) {
					cache.put(path, b);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onImageLoader(b, path);
						}
					}
				});
			}
		});
		return null;
	}
}
