package com.ralsadex.mhs.phone.healthcenter.util;

import java.text.SimpleDateFormat;

/**
 * Helpers of the server sync parsers.
 */
public final class CommonUtils {

    public static final SimpleDateFormat DateFormats = com.ralsadex.mhs.phone.emr.util.DateFormats.DATE_TIME_FORMAT;
    public static final SimpleDateFormat DateFormatter = com.ralsadex.mhs.phone.emr.util.DateFormats.DATE_FORMAT;

    private CommonUtils() {
    }

    /** True for null, empty text and the JSON null literal. */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }
}
