package com.cloud.grow.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class PubData {

	/**
	 * Gives the last path segment without its query, e.g. ".../dl/a.apk?v=2" gives "a.apk". A
	 * malformed URL returns "GROW.apk". openConnection does not connect.
	 */
	public static String getUrlName(String strURL) {
		String fileName = "GROW.apk";
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			String getURL = conn.getURL().getFile();
			int beginIndex = getURL.lastIndexOf('/') + 1;
			fileName = getURL.substring(beginIndex).split("\\?")[0];
		} catch (Exception e) {
		}
		return fileName;

	}

}
