// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity), acting as the camera device: the
// "camera picture" is the image file named by the Java system property zbar.scan.file. On create it decodes
// that picture with zxing core and finishes with RESULT_OK and the text in the extra "result", or with
// RESULT_CANCELED when there is no file or no code in it.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("zbar.scan.file"));
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** The text of the code in the picture file, or null. */
	private static String decode(String file) {
		if (file == null || file.length() == 0) {
			return null;
		}
		// decodeStream on our own stream rather than decodeFile, whose close path needs extra JVM module opens
		// under Robolectric.
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("CaptureActivity", "reading " + file + " failed: " + e);
		}
		if (bitmap == null) {
			Log.w("CaptureActivity", "no picture at " + file);
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		try {
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (Exception e) {
			// a clean code drawn on a plain ground: read it once more as a pure barcode
			hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		}
		try {
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (Exception e) {
			Log.w("CaptureActivity", "no code found in " + file + ": " + e);
			return null;
		}
	}
}
