package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;

import com.ralsadex.mhs.phone.UserInfo;

/**
 * Holds one shared instance; every load overwrites its fields and returns that same object.
 */
public class WalkConfig {
    
    private static final String TAG = WalkConfig.class.getSimpleName();
    
    public boolean male;
    public int age;
    public int height;
    public int weight;
    public int sick;
    public int season;
    
    private static WalkConfig instance = new WalkConfig();
    
    private WalkConfig() {
        
    }
    
    public static WalkConfig load(Context context, UserInfo ui) {
        instance.male = ui.male;
        instance.age = CommonUtils.getAge(ui.birthday);
        // A null height or weight gives a height or weight of 0.
        instance.height = ui.height==null?0:ui.height.intValue();
        instance.weight = ui.weight!=null?ui.weight.intValue(): 0;
        instance.season = CommonUtils.getSeason(context);
        instance.sick = CommonUtils.getSickState(context);
        return instance;
    }
    
    /**
     * Writes from the shared instance, not from the receiver. Age, sick and season are not
     * written back.
     */
    public UserInfo saveTo(UserInfo ui) {
        ui.male = instance.male;
        ui.height = (long)instance.height;
        ui.weight = (long)instance.weight;
        return ui;
    }
    
    
    @Override
    public String toString() {
        return male+", " +age+", "+height+", "+weight +", "+sick;
    }
}
