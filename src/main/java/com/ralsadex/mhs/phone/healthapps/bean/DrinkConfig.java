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
        
        instance.male     = info.male;
        instance.age      = CommonUtils.getAge(info.birthday);
        // info.weight is in 0.1 kg; this weight is in kg. info.weight is unboxed, so a
        // null value throws.
        instance.weight   = (int)(info.weight.longValue() / 10);
        instance.season   = CommonUtils.getSeason(context);
       
        return instance;
    }
    
    /**
     * Writes male and weight back into info. birthday is recomputed from age by
     * birthdayForAge. season is not written back.
     */
    public UserInfo apply(UserInfo info) {
        info.male     = instance.male;
        info.birthday     = CommonUtils.birthdayForAge(info.birthday, this.age);
        info.weight = (long)instance.weight * 10;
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
