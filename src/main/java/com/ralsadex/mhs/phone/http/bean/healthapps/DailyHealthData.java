package com.ralsadex.mhs.phone.http.bean.healthapps;

import java.util.List;

/** One day of walk data as daily_health_datas takes it (jsonData). */
public class DailyHealthData {
    public long id;
    public long date;
    public String mobile_acceleration;
    public int step_count;
    public List<TimeSegment> sitData;
    public List<TimeSegment> sleepData;
}
