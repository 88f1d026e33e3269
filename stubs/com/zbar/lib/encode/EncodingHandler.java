// Stand-in for the ZBar library's QR encoder (com.zbar.lib.encode.EncodingHandler), drawing real QR codes
// with zxing core. Each code is also saved as a PNG in the cache dir; `path` names the latest one.
package com.zbar.lib.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public final class EncodingHandler {
	/** File of the latest code made by createQRCode, or null. */
	public static String path;

	/**
	 * A size x size QR code of content; logoResId (0 for none) is drawn in the middle, a fifth of the size,
	 * with high error correction so that the code still reads.
	 */
	public static Bitmap createQRCode(Context context, int logoResId, int size, String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		hints.put(EncodeHintType.ERROR_CORRECTION, logoResId != 0 ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		if (logoResId != 0) {
			Drawable logo = context.getDrawable(logoResId);
			if (logo != null) {
				int side = w / 5, left = (w - side) / 2, top = (h - side) / 2;
				logo.setBounds(left, top, left + side, top + side);
				logo.draw(new Canvas(bitmap));
			}
		}
		File file = new File(context.getCacheDir(), "qr_code.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			path = file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("EncodingHandler", "saving " + file + " failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("EncodingHandler", "closing " + file + " failed: " + e);
				}
			}
		}
		return bitmap;
	}
}
