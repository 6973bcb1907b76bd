package com.ralsadex.mhs.phone.emr.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats the records share: dates as the server and the member table keep them
 * ("yyyy-MM-dd"), times of creation ("yyyy-MM-dd HH:mm:ss"), and time-stamped file names.
 * One class for every package name it is imported under (emr.util, healthcenter.util,
 * healthcenter.util.date, messaging, util), so it also carries the names those callers use.
 */
public class DateFormats {
	public static final SimpleDateFormat DATE_FORMAT_SHORT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	public static final SimpleDateFormat DATE_FORMAT_LONG = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	public static final SimpleDateFormat CREATE_DATE_FORMAT = DATE_FORMAT_LONG;
	public static final SimpleDateFormat DATE_FORMAT = DATE_FORMAT_SHORT;
	public static final SimpleDateFormat DAY_FORMAT = DATE_FORMAT_SHORT;
	public static final SimpleDateFormat dateFormat = DATE_FORMAT_SHORT;
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
	public static final SimpleDateFormat DATE_TIME_FORMAT = DATE_FORMAT_LONG;
	public static final SimpleDateFormat DATE_TIME = DATE_FORMAT_LONG;
	public static final SimpleDateFormat RECORD_TIME_FORMAT = DATE_FORMAT_LONG;
	public static final SimpleDateFormat dateTimeFormat = DATE_FORMAT_LONG;
	private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
	private static int fileCounter = 0;

	/** A record time as "yyyy-MM-dd HH:mm:ss". */
	public static String format(Date date) {
		return DATE_FORMAT_LONG.format(date);
	}

	/** The current time as digits, e.g. for a portrait's file name. */
	public static synchronized String currentTimeString() {
		return FILE_NAME_FORMAT.format(new Date());
	}

	/** A file name made from the current time that differs from the ones given before it. */
	public static synchronized String generateFileName() {
		fileCounter = (fileCounter + 1) % 1000;
		return currentTimeString() + String.format(Locale.US, "%03d", fileCounter);
	}
}
