/*
 * Reacts to each firing of the scheduled alarm by uploading unsynced walk records, ignoring the
 * alarm payload and passing no result callback.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import android.content.Context;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.alarm.AlarmScheduler;

/**
 * 
 * 定时上传每日健康数据 Callback
 */
final class AlarmCallback implements AlarmScheduler.AlarmListener {

    @Override
    public void onAlarm(Context context, Parcelable data) {
        DailyHealthAlarm.uploadUnsynced(context, null);
    }
    
}
