package com.ralsadex.mhs.phone.healthcenter.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formats of the health records. Record times are stored as text in
 * "yyyy-MM-dd HH:mm:ss", so they sort and group by prefix.
 */
public final class DateFormats {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DATE_TIME = DATE_TIME_FORMAT;
    public static final SimpleDateFormat RECORD_TIME_FORMAT = DATE_TIME_FORMAT;
    public static final SimpleDateFormat dateFormat = DATE_FORMAT;
    public static final SimpleDateFormat dateTimeFormat = DATE_TIME_FORMAT;

    private DateFormats() {
    }

    public static String format(Date date) {
        return DATE_TIME_FORMAT.format(date);
    }
}
