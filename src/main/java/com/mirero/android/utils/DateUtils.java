package com.mirero.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * Date helpers. The strings made here are parsed again by date4j (new DateTime(...)) and by
 * dateFromString, so they keep the "yyyy-MM-dd[ HH:mm[:ss]]" forms that both read.
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * 请求时间戳, sent as processTime in every request.
	 */
	public static String getProcessTime() {
		return format(DATE_TIME_SECONDS, new Date());
	}

	/**
	 * Today, date part only (callers count days with numDaysFrom).
	 */
	public static DateTime getCurrentDate() {
		return DateTime.today(TimeZone.getDefault());
	}

	public static String formatDate(Date date) {
		return format(DATE, date);
	}

	/**
	 * Date and time with one space between them; callers split the time off at that space.
	 */
	public static String formatDateWithTime(Date date) {
		return format(DATE_TIME, date);
	}

	public static String getDateFromLong2(long milliseconds) {
		return format(DATE_TIME, new Date(milliseconds));
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when none fits.
	 */
	public static Date dateFromString(String text) {
		if (text == null) {
			return null;
		}
		String[] patterns = {DATE_TIME_SECONDS, DATE_TIME, DATE};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
			} catch (ParseException e) {
				// try the next, shorter form
			}
		}
		return null;
	}

	/**
	 * "HH:mm" to minutes since midnight; -1 when the text is no time.
	 */
	public static int convertTimeStrToMinute(String time) {
		try {
			String[] parts = time.trim().split(":");
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Minutes from one "HH:mm" to a later one, across midnight when the second is earlier.
	 */
	public static int getMinuteBetweenTimes(String from, String to) {
		int start = convertTimeStrToMinute(from);
		int end = convertTimeStrToMinute(to);
		if (start < 0 || end < 0) {
			return 0;
		}
		int minutes = end - start;
		if (minutes < 0) {
			minutes += 24 * 60;
		}
		return minutes;
	}

	/**
	 * A run time in minutes as "x小时y分".
	 */
	public static String convertDuration(int minutes) {
		int hours = minutes / 60;
		int rest = minutes % 60;
		if (hours == 0) {
			return rest + "分";
		}
		return hours + "小时" + rest + "分";
	}

	public static String shortDate(DateTime date) {
		return date.format("MM月DD日");
	}
}
