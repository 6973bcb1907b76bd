package com.ralsadex.mhs.phone.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeating alarms by action. Each schedule call sets an AlarmManager alarm whose broadcast goes
 * to AlarmReceiver, which hands it to the listener registered for that action in this process.
 */
public class AlarmScheduler {

    public interface AlarmListener {
        void onAlarm(Context context, Parcelable data);
    }

    static final String EXTRA_DATA = "com.ralsadex.mhs.phone.alarm.EXTRA_DATA";

    private static AlarmScheduler instance;
    private static final Map<String, AlarmListener> listeners = new HashMap<String, AlarmListener>();

    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /**
     * Fires first at triggerAtMillis, then every intervalMillis. A later call for the same action
     * replaces the earlier alarm and listener.
     */
    public AlarmProxy schedule(String action, Parcelable data, long triggerAtMillis, long intervalMillis,
            AlarmListener listener) {
        synchronized (listeners) {
            listeners.put(action, listener);
        }
        PendingIntent operation = pendingIntent(context, action, data);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, operation);
        return new AlarmProxy(action);
    }

    static PendingIntent pendingIntent(Context context, String action, Parcelable data) {
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmReceiver.class);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Handle of one scheduled alarm. */
    public static class AlarmProxy {
        private final String action;

        AlarmProxy(String action) {
            this.action = action;
        }

        /** Cancels the alarm and forgets its listener. */
        public void release(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent(context, action, null));
            synchronized (listeners) {
                listeners.remove(action);
            }
        }
    }

    /** Receives the alarm broadcasts (declared in the manifest). */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmListener listener;
            synchronized (listeners) {
                listener = listeners.get(intent.getAction());
            }
            if (listener != null) {
                listener.onAlarm(context, intent.getParcelableExtra(EXTRA_DATA));
            }
        }
    }
}
