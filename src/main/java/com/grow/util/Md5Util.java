/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits,
 * two per byte.
 */
package com.grow.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
public final class Md5Util {

	private Md5Util() {
	}

	public static String encode(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : d) {
				// High nibble first, and the masks drop the sign bits of negative bytes: byte 0xA3
				// gives "a3".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
