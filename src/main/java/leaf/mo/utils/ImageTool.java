package leaf.mo.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore;

/**
 * Bitmap decoding, rotation and conversion.
 */
public final class ImageTool {

	private ImageTool() {
	}

	/** Largest power-of-two sample size that keeps the image at least width x height. */
	private static int sampleSize(int w, int h, int width, int height) {
		int s = 1;
		if (width <= 0 || height <= 0) {
			return s;
		}
		while (w / (s * 2) >= width && h / (s * 2) >= height) {
			s *= 2;
		}
		return s;
	}

	/** Decodes a file subsampled to about width x height; null when it cannot be decoded. */
	public static Bitmap suitBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			if (o.outWidth <= 0 || o.outHeight <= 0) {
				return null;
			}
			o.inJustDecodeBounds = false;
			o.inSampleSize = sampleSize(o.outWidth, o.outHeight, width, height);
			return BitmapFactory.decodeFile(path, o);
		} catch (Throwable e) {
			ERR.printStackTrace(e);
			return null;
		}
	}

	/** As suitBitmap; with fit, also scales the result to fit inside width x height, keeping the ratio. */
	public static Bitmap suitBitmap(String path, int width, int height, boolean fit) {
		Bitmap bm = suitBitmap(path, width, height);
		if (!fit || bm == null || width <= 0 || height <= 0) {
			return bm;
		}
		float scale = Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight());
		int w = Math.max(1, Math.round(bm.getWidth() * scale));
		int h = Math.max(1, Math.round(bm.getHeight() * scale));
		if (w == bm.getWidth() && h == bm.getHeight()) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}

	/** A width x height thumbnail: sampled decode, scaled and center-cropped. */
	public static Bitmap decodeBitmapForFile(String path, int width, int height) {
		Bitmap bm = suitBitmap(path, width, height);
		if (bm == null || width <= 0 || height <= 0) {
			return bm;
		}
		float scale = Math.max((float) width / bm.getWidth(), (float) height / bm.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.translate((width - bm.getWidth() * scale) / 2f, (height - bm.getHeight() * scale) / 2f);
		c.drawBitmap(bm, m, null);
		return out;
	}

	/** EXIF orientation in degrees, 0 on error. */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			ERR.printStackTrace(e);
			return 0;
		}
	}

	/** The bitmap rotated by angle degrees. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** JPEG bytes of the bitmap. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bm != null) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return out.toByteArray();
	}

	/** Draws any drawable into a new bitmap of its intrinsic size; null if it has none. */
	public static Bitmap drawable2Bitmap(Drawable d) {
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		return bm;
	}

	/** Paths of all images in the media store, newest first. */
	public static ArrayList<String> getNativePhotos(Context c) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String p = cur.getString(0);
				if (p != null) {
					list.add(p);
				}
			}
		} catch (Exception e) {
			ERR.printStackTrace(e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}
}
