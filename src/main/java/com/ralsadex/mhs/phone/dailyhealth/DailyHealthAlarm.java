/*
 * Manages a repeating hourly upload of walk records. startAlarm schedules an alarm first due one
 * hour from now and repeating every hour, and its AlarmCallback calls uploadUnsynced.
 * uploadUnsynced keeps the stored walks whose sync status is zero or below and hands them to
 * uploadWalks. uploadWalks posts them for the current user through HealthApi, with an
 * UploadCallback that wraps the caller's callback. The single static alarmProxy makes startAlarm
 * do nothing while an alarm is held, and cancelAlarm releases and clears it so a later start can
 * schedule again.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionUtils;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.alarm.AlarmScheduler;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.HealthApi;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日健康数据定时上传管理
 */
public class DailyHealthAlarm {
 
    private static final String TAG = "AlarmUploadDailyhealthImpl";

    private static AlarmScheduler.AlarmProxy alarmProxy = null;
    
    /**
     * One hour in milliseconds, 3600 * 1000 = 3,600,000, used both as the delay before the first
     * alarm and as the repeat interval.
     */
    private static final int HOUR_MILLIS = 3600 * 1000;

    public static void cancelAlarm(Context context) {
        if (null != alarmProxy) {
            Logger.debug(TAG, "freeAlarmProxy, freeAlarmProxy");
            alarmProxy.release(context);
            alarmProxy = null;
        }
    }

    public static void startAlarm(Context context) {
        // Schedules only when no proxy is held, so repeated calls do not stack alarms until
        // cancelAlarm clears the field.
        if (null == alarmProxy) {
            Logger.debug(TAG, "startUploadDailyhealthAlarm:" + HOUR_MILLIS);
            alarmProxy = AlarmScheduler.getInstance(context)
                    .schedule(ActionUtils.getAction(context, ".update.DAILYHEALTH_ACTION_ALARM"),
                            null, Calendar.getInstance().getTimeInMillis() + HOUR_MILLIS, HOUR_MILLIS, new AlarmCallback());
        }
    }

    public static void uploadUnsynced(Context context, final HealthApi.ResultCallback callback) {
        try {
            List<Walk> list = WalkDao.getInstance(context).getAll();
            List<Walk> batch = new ArrayList<Walk>();
            for (Walk walk : list) {
                // A status of zero or negative counts as not yet synced and a positive one is
                // skipped; an empty batch is still passed to uploadWalks.
                if (walk.getSyncStatus() <= 0) {
                    batch.add(walk);
                }
            }
            uploadWalks(context, batch, callback);
        } catch (Exception e) {
            // A failure while reading the store is only printed, and the callback is not called on
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * 后台上传用户健康运动数据
     * 
     * @param walkList
     *            用户的健康运动数据
     * @param cb
     *            回调
     */
    public static void uploadWalks(Context ctx, List<Walk> walkList, final HealthApi.ResultCallback cb) {
        try {
            HealthApi api = new HealthApi();
            api.uploadWalks(UserMgr.getCurrentUser(ctx).userId, walkList, new UploadCallback(ctx, cb));
        } catch (Exception e) {
            // Any exception here, including one from looking up the current user, is printed, and
            // cb is then never called.
            e.printStackTrace();
        }
    }

}
