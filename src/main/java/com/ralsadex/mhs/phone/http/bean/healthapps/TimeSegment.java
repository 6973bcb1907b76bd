package com.ralsadex.mhs.phone.http.bean.healthapps;

/** A sitting or sleeping stretch of a day, as uploaded with the daily health data. */
public class TimeSegment {
    public long beginTime;
    public long endTime;
    /** Seconds. */
    public int duration;
}
