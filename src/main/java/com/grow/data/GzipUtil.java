/*
 * Turns a Base64 string of gzip data back into UTF-8 text, inflating it into memory in 4 KB
 * chunks; bad Base64 or bad gzip data both reach the caller as IOException.
 */
package com.grow.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import android.util.Base64;

/**
 * Unpacks a compressed response: Base64 text of gzip data, giving UTF-8 text.
 */
public final class GzipUtil {

	private GzipUtil() {
	}

	public static String unCompress(String s) throws IOException {
		byte[] zipped;
		try {
			zipped = Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Base64.decode reports bad input with IllegalArgumentException, rewrapped here so
			// callers handle one exception type.
			throw new IOException("not base64", e);
		}
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
