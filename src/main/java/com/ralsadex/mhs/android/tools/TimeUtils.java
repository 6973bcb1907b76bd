package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text used across the app:
 * date "yyyy-MM-dd", time "yyyy-MM-dd HH:mm", date-time "yyyy-MM-dd HH:mm:ss".
 * Values are epoch milliseconds or Dates; a String value that holds a number is read as
 * milliseconds, any other String is returned unchanged.
 */
public class TimeUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** How long a published item counts as recent: one day. */
	public static final long RECENT_MILLIS = 24L * 60 * 60 * 1000;

	private TimeUtils() {
	}

	private static String fmt(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	private static String fmt(String pattern, String value) {
		if (value == null) {
			return "";
		}
		try {
			return fmt(pattern, new Date(Long.parseLong(value.trim())));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(long millis) {
		return fmt(DATE_PATTERN, new Date(millis));
	}

	public static String formatDate(Date date) {
		return fmt(DATE_PATTERN, date);
	}

	public static String formatDate(String millis) {
		return fmt(DATE_PATTERN, millis);
	}

	public static String formatTime(long millis) {
		return fmt(TIME_PATTERN, new Date(millis));
	}

	public static String formatTime(Date date) {
		return fmt(TIME_PATTERN, date);
	}

	public static String formatTime(String millis) {
		return fmt(TIME_PATTERN, millis);
	}

	public static String formatDateTime(long millis) {
		return fmt(DATE_TIME_PATTERN, new Date(millis));
	}

	public static String formatDateTime(Date date) {
		return fmt(DATE_TIME_PATTERN, date);
	}

	public static String formatDateTime(String millis) {
		return fmt(DATE_TIME_PATTERN, millis);
	}

	/** Same text as {@link #formatDateTime(Date)}; the form order times are sent in. */
	public static String format(Date date) {
		return formatDateTime(date);
	}

	public static String format(long millis) {
		return formatDateTime(millis);
	}

	/** Reads "yyyy-MM-dd"; null when the text does not match. */
	public static Date parseDate(String text) {
		return parse(DATE_PATTERN, text);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd HH:mm"; null when the text matches neither. */
	public static Date parseDateTime(String text) {
		Date d = parse(DATE_TIME_PATTERN, text);
		return d != null ? d : parse(TIME_PATTERN, text);
	}

	/** Reads the text {@link #formatTime(long)} writes back to milliseconds; 0 when it does not match. */
	public static long parseTime(String text) {
		Date d = parse(TIME_PATTERN, text);
		return d == null ? 0 : d.getTime();
	}

	/** True when the time lies within the last day (and not in the future by more than that). */
	public static boolean isRecent(long millis) {
		return Math.abs(System.currentTimeMillis() - millis) < RECENT_MILLIS;
	}

	/** Midnight at the start of today, in milliseconds. */
	public static long getTodayStartMillis() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Today as stored by day records: midnight at the start of today. */
	public static long getTodayMillis() {
		return getTodayStartMillis();
	}

	/** 0 spring (March to May), 1 summer, 2 autumn, 3 winter (December to February). */
	public static int getCurrentSeason() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		return ((month + 10) % 12) / 3;
	}

	/**
	 * Compares the days of two dates: 1 when the first day is before the second, -1 when both
	 * are the same day, 0 when the first day is after the second.
	 */
	public static int compareDate(Date first, Date second) {
		String a = formatDate(first);
		String b = formatDate(second);
		int c = a.compareTo(b);
		if (c < 0) {
			return 1;
		}
		return c == 0 ? -1 : 0;
	}

	/** A reminder time as the system shows it: time only for today, else date and time. */
	public static String formatRemindTime(Context context, long millis) {
		int flags = DateUtils.FORMAT_SHOW_TIME;
		if (!DateUtils.isToday(millis)) {
			flags |= DateUtils.FORMAT_SHOW_DATE;
		}
		return DateUtils.formatDateTime(context, millis, flags);
	}
}
