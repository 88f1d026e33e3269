package com.grow.data;

import java.io.IOException;

/**
 * Decodes a response payload with a key. The app calls it with an empty key, i.e. the payload
 * travels unencrypted (the protocol's encryption is off), and decode hands the text back as it is.
 * The cipher for a non-empty key is not known, so such a key is refused rather than guessed.
 */
public class GrowEncrypt {

	private final String key;

	public GrowEncrypt(String key) {
		this.key = key == null ? "" : key;
	}

	public String decode(String s) throws IOException {
		if (key.length() > 0) {
			throw new IOException("unknown cipher for a non-empty key");
		}
		return s;
	}
}
