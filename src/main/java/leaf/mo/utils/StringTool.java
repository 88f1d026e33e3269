/*
 * Formats epoch-millisecond strings with fixed SimpleDateFormat patterns in the default time zone,
 * and checks phone, digit-only and URL input against precompiled patterns. Every converter goes
 * through format, which falls back to the raw input, or "" for null, when the text is not a
 * number.
 */
package leaf.mo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Time formatting (epoch milliseconds as text) and input checks.
 */
public final class StringTool {

	/**
	 * Matches 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");
	/**
	 * (?i) makes the scheme case-insensitive; \S+ forbids whitespace after it, and isURL trims
	 * first.
	 */
	private static final Pattern URL = Pattern.compile("^(?i)https?://\\S+$");

	private StringTool() {
	}

	/**
	 * Example: "0" with "yyyy-MM-dd" gives the epoch date in the local zone, while "abc" fails
	 * Long.parseLong and returns "abc"; null throws on trim and returns "".
	 */
	private static String format(String millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
		} catch (Exception e) {
			return millis == null ? "" : millis;
		}
	}

	/**
	 * Compares calendar year and day-of-year with now; any parse failure counts as not today, so
	 * convertTime picks the longer pattern.
	 */
	private static boolean isToday(String millis) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(millis.trim()));
			Calendar now = Calendar.getInstance();
			return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		} catch (Exception e) {
			return false;
		}
	}

	/** Chat time: "HH:mm" today, else "MM-dd HH:mm". */
	public static String convertTime(String millis) {
		// The input is parsed twice, once for the today check and once to format it.
		return format(millis, isToday(millis) ? "HH:mm" : "MM-dd HH:mm");
	}

	/** Full date and time "yyyy-MM-dd HH:mm:ss". */
	public static String convertTimeFull(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/** Date with year "yyyy-MM-dd". */
	public static String convertTimeY(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** Short date "MM-dd". */
	public static String convertSimpleTime(String millis) {
		return format(millis, "MM-dd");
	}

	/** Mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone2(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	public static boolean isPureNumber(String s) {
		// Unlike isPhone2 and isURL there is no trim, so surrounding spaces fail; "" also fails
		// because + needs at least one digit.
		return s != null && NUMBER.matcher(s).matches();
	}

	public static boolean isURL(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}
}
