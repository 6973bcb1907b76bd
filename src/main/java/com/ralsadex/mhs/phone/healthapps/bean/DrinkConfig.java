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
    public boolean  male;
    public int      age;
    public int      weight;
    public int		season;
    private DrinkConfig() {}
    
    public static DrinkConfig load(Context context, UserInfo info) {
        
        instance.male     = info.online;
        instance.age      = CommonUtils.getAge(info.region);
        // updateTime holds the weight in 0.1 kg; this weight is in kg. updateTime is unboxed, so a
        // null value throws.
        instance.weight   = (int)(info.updateTime.longValue() / 10);
        instance.season   = CommonUtils.getSeason(context);
       
        return instance;
    }
    
    /**
     * Writes male and weight back into info. region is recomputed from age by
     * birthdayForAge. season is not written back.
     */
    public UserInfo apply(UserInfo info) {
        info.online     = instance.male;
        info.region     = CommonUtils.birthdayForAge(info.region, this.age);
        info.updateTime = (long)instance.weight * 10;
        return info;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(male);
        sb.append(", ").append(age);
        sb.append(", ").append(weight);
        sb.append(", ").append(season);
        return sb.toString();
    }
}
