package com.ralsadex.mhs.phone.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;

/**
 * What the step service and the reminders keep between runs: the counters the step service
 * flushes, the medicine reminders' last state, and the upload marks.
 */
public class ReminderStore {
    private static ReminderStore instance;
    private final DailyHealthDb db;

    private ReminderStore(Context context) {
        db = DailyHealthDb.get(context);
    }

    public static synchronized ReminderStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderStore(context);
        }
        return instance;
    }

    /** Keeps the steps and rest counts of one flush. */
    public void saveCounts(int steps, int rest) {
        ContentValues v = new ContentValues();
        v.put("time", System.currentTimeMillis());
        v.put("steps", steps);
        v.put("rest", rest);
        db.getWritableDatabase().insert("counts", null, v);
    }

    /** After an upload: the walks sent are marked synced and the flushed counters dropped. */
    public void clear() {
        ContentValues v = new ContentValues();
        v.put("sync_status", 1);
        db.getWritableDatabase().update("walk", v, "sync_status <= 0", null);
        db.getWritableDatabase().delete("counts", null, null);
    }

    public void markDrinksSynced() {
        ContentValues v = new ContentValues();
        v.put("sync_status", 1);
        db.getWritableDatabase().update("drink", v, "sync_status <= 0", null);
    }

    public void markMedicineRemindsSynced() {
        ContentValues v = new ContentValues();
        v.put("sync_status", 1);
        db.getWritableDatabase().update("medicine_remind", v, "sync_status <= 0", null);
    }

    /** Saves a medicine reminder, adding it when it has no id yet. */
    public void update(MedicineRemind remind) {
        if (remind.id > 0) {
            db.getWritableDatabase().update("medicine_remind", DailyHealthDb.values(remind), "_id = ?",
                    new String[]{String.valueOf(remind.id)});
        } else {
            remind.id = db.getWritableDatabase().insert("medicine_remind", null, DailyHealthDb.values(remind));
        }
    }
}
