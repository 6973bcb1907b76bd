package com.ralsadex.mhs.phone.healthcenter.util;

import java.text.SimpleDateFormat;

/**
 * Formats of the manual entry screen: its date and time fields, and the record time built from
 * them.
 */
public final class DateFormatUtil {

    public static final SimpleDateFormat DateFormatter = com.ralsadex.mhs.phone.emr.util.DateFormats.DATE_FORMAT;
    public static final SimpleDateFormat TimeFormatter = com.ralsadex.mhs.phone.emr.util.DateFormats.TIME_FORMAT;
    public static final SimpleDateFormat DateFormats = com.ralsadex.mhs.phone.emr.util.DateFormats.DATE_TIME_FORMAT;

    private DateFormatUtil() {
    }
}
