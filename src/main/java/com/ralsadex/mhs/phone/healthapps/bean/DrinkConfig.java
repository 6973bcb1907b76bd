package com.ralsadex.mhs.phone.healthapps.bean;

import android.content.Context;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;

public class DrinkConfig {
    
    private static final String     TAG           = "DrinkConfig";
    /**
     * Single shared object. Each load overwrites its fields and returns the same reference, so
     * every earlier holder sees the new values.
     */
    private static DrinkConfig instance = new DrinkConfig();
    public boolean  enabled;
    public int      volume;
    public int      interval;
    public int		weather;
    private DrinkConfig() {}
    
    public static DrinkConfig load(Context context, UserInfo info) {
        
        instance.enabled  = info.online;
        instance.volume   = CommonUtils.getAge(info.region);
        // updateTime holds the weight in 0.1 kg; interval is in kg. updateTime is unboxed, so a
        // null value throws.
        instance.interval = (int)(info.updateTime.longValue() / 10);
        instance.weather  = CommonUtils.getSeason(context);
       
        return instance;
    }
    
    /**
     * Writes enabled and interval back into info. region is recomputed from volume by
     * birthdayForAge. weather is not written back.
     */
    public UserInfo apply(UserInfo info) {
        info.online     = instance.enabled;
        info.region     = CommonUtils.birthdayForAge(info.region, this.volume);
        info.updateTime = (long)instance.interval * 10;
        return info;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(enabled);
        sb.append(", ").append(volume);
        sb.append(", ").append(interval);
        sb.append(", ").append(weather);
        return sb.toString();
    }
}
