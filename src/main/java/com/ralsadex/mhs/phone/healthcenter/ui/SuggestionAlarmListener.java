/*
 * Daily alarm callback scheduled by HealthCenterEntryFragment; each firing starts a
 * composite-suggestion refresh through the owner's HealthItemsTask.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.Context;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.alarm.AlarmScheduler;

/**
 * 闹钟监听
 */
class SuggestionAlarmListener implements AlarmScheduler.AlarmListener {
    final HealthCenterEntryFragment owner;

    SuggestionAlarmListener(HealthCenterEntryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAlarm(Context context, Parcelable data) {
        // A fresh task is needed each time, since an AsyncTask can execute only once.
        owner.new HealthItemsTask().execute();
    }
}
