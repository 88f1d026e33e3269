package com.cloud.grow.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import leaf.mo.utils.ERR;

/**
 * App update state: whether the update prompt may still show in this run, and where the new APK
 * is downloaded from.
 */
public class Update {

	/** True until the user turns the prompt down; MainActivity sets it back on exit. */
	public static boolean needupdate = true;
	/** Download address of the new APK, read by DownloadService. */
	public static String url;

	/** @return versionCode of the installed app, 0 if it cannot be read */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			ERR.printStackTrace(e);
			return 0;
		}
	}

	/** @return versionName of the installed app, "" if it cannot be read */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			ERR.printStackTrace(e);
			return "";
		}
	}
}
