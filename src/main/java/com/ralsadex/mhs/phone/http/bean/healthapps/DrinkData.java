package com.ralsadex.mhs.phone.http.bean.healthapps;

/** One day of drinking as drinking_datas takes it. */
public class DrinkData {
    public long id;
    public long date;
    /** "millis:ml;" entries. */
    public String record;
}
