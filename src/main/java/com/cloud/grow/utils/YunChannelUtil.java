package com.cloud.grow.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import leaf.mo.utils.ERR;

/**
 * Reads the distribution channel packed into the installed APK as an empty entry whose name starts
 * with META-INF/&lt;prefix&gt; and carries the channel after its first '_', e.g. META-INF/yzyy_360.
 */
public class YunChannelUtil {

	/** @return the channel of the first such entry, or "" if there is none */
	public static String getChannelFromApk(Context context, String prefix) {
		String start = "META-INF/" + prefix;
		ZipFile zip = null;
		try {
			zip = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(start)) {
					int i = name.indexOf('_', start.length());
					return i < 0 ? "" : name.substring(i + 1);
				}
			}
		} catch (IOException e) {
			ERR.printStackTrace(e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					ERR.printStackTrace(e);
				}
			}
		}
		return "";
	}
}
