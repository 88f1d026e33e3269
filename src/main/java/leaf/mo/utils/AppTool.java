/*
 * Static helpers that read the device model and OS release, this package's info, the active
 * network and its generation, the SIM line number, display metrics, a cache directory path and
 * whether a package is installed. Each works from a Context through the matching system service or
 * resources. Lookups that can fail are caught and give an empty string, null, false or a stub
 * instead of throwing.
 */
package leaf.mo.utils;

import java.io.File;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device, package and network facts.
 */
public final class AppTool {

	private AppTool() {
	}

	public static TelephonyManager getTelephonyManager(Context c) {
		return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The running app's own package info. */
	public static PackageInfo getPackageInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ERR.printStackTrace(e);
			// On failure a bare PackageInfo with the package name and an empty versionName is
			// returned, so callers reading those two fields get no null; other fields keep their
			// defaults.
			PackageInfo pi = new PackageInfo();
			pi.packageName = c.getPackageName();
			pi.versionName = "";
			return pi;
		}
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getOS_RELEASE() {
		return Build.VERSION.RELEASE;
	}

	private static NetworkInfo activeNetwork(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** "WIFI", "2G", "3G", "4G" or "" when unknown. */
	public static String getNetworkType(Context c) {
		NetworkInfo ni = activeNetwork(c);
		// A network that exists but is not connected gives "", the same as no network.
		if (ni == null || !ni.isConnected()) {
			return "";
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Connections that are neither Wi-Fi nor mobile give "".
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "";
		}
		// HSPA maps to "3G" and LTE to "4G"; any subtype not listed here gives "".
		switch (ni.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo ni = activeNetwork(c);
		return ni != null && ni.isConnected();
	}

	/** The SIM line number, or null when unknown or not permitted. */
	public static String getNativePhoneNumber(Context c) {
		try {
			TelephonyManager tm = getTelephonyManager(c);
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			ERR.printStackTrace(e);
			return null;
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context c) {
		return c.getResources().getDisplayMetrics();
	}

	/** External cache dir when storage is mounted, else the internal one; no trailing separator. */
	public static String getDiskCacheDir(Context c) {
		File dir = null;
		// External cache is used only when storage is mounted; getExternalCacheDir may still
		// return null, and then the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = c.getExternalCacheDir();
		}
		if (dir == null) {
			dir = c.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** True only if a package of that name is installed on the device. */
	public static boolean existApplication(Context c, String packageName) {
		// A null or empty name is answered false without asking the package manager.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True only if the running app's package is the given one. */
	public static boolean judgeValidPackage(Context c, String packageName) {
		return packageName != null && packageName.equals(c.getPackageName());
	}
}
