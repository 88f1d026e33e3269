package com.cloud.grow.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import leaf.mo.utils.ImageLoaderV1;

/**
 * Loads a local picture scaled to fit a square of maxSide, through ImageLoaderV1.
 */
public class TempImageLoader {

	public interface ImageCallBack {
		/** @param tag the path that was asked for */
		void onImageLoader(Bitmap image, String tag);
	}

	/** @return the cached bitmap at once, or null while it is loaded and later handed to cb on the UI thread */
	public Bitmap loadNativeImage(String path, int maxSide, final ImageCallBack cb) {
		return ImageLoaderV1.getInstance().loadNativeImage(path, new Point(maxSide, maxSide),
				new ImageLoaderV1.ImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String p) {
						cb.onImageLoader(bitmap, p);
					}
				});
	}
}
