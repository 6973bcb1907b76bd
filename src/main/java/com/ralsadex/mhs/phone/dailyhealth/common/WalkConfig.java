package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;

import com.ralsadex.mhs.phone.UserInfo;

/**
 * Holds one shared instance; every load overwrites its fields and returns that same object.
 */
public class WalkConfig {
    
    private static final String TAG = WalkConfig.class.getSimpleName();
    
    public boolean enabled;
    public int stride;
    public int targetCount;
    public int targetDistance;
    public int deviceType;
    public int deviceId;
    
    private static WalkConfig instance = new WalkConfig();
    
    private WalkConfig() {
        
    }
    
    public static WalkConfig load(Context context, UserInfo ui) {
        instance.enabled = ui.online;
        instance.stride = CommonUtils.getAge2(ui.region);
        // A null createTime or updateTime gives a target of 0.
        instance.targetCount = ui.createTime==null?0:ui.createTime.intValue();
        instance.targetDistance = ui.updateTime!=null?ui.updateTime.intValue(): 0;
        instance.deviceId = CommonUtils.getSeason(context);
        instance.deviceType = CommonUtils.getSickState(context);
        return instance;
    }
    
    /**
     * Writes from the shared instance, not from the receiver. Stride and the device fields are not
     * written back.
     */
    public UserInfo saveTo(UserInfo ui) {
        ui.online = instance.enabled;
        ui.createTime = (long)instance.targetCount;
        ui.updateTime = (long)instance.targetDistance;
        return ui;
    }
    
    
    @Override
    public String toString() {
        return enabled+", " +stride+", "+targetCount+", "+targetDistance +", "+deviceType;
    }
}
