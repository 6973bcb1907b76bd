/*
 * Owns the daily_health.db file and converts between its rows and the Walk, Drink and
 * MedicineRemind beans. Callers take the one shared helper from get, then pair a values(...)
 * builder with insert or update, and a walk, drink or medicineRemind reader with a query cursor.
 * The column names in both directions must match the CREATE statements in onCreate, or
 * getColumnIndex finds no column. The date column of walk and drink is UNIQUE, so SQLite refuses a
 * second row for the same day.
 */
package com.ralsadex.mhs.phone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

/**
 * The daily health database: one row per day of walking and of drinking, one per medicine
 * reminder, and the step service's saved counters. Shared by WalkDao and ReminderStore.
 */
class DailyHealthDb extends SQLiteOpenHelper {
    private static DailyHealthDb instance;

    /**
     * Synchronized, so two threads cannot each build a helper; keeping the application context
     * means the singleton holds no activity.
     */
    static synchronized DailyHealthDb get(Context context) {
        if (instance == null) {
            instance = new DailyHealthDb(context.getApplicationContext());
        }
        return instance;
    }

    private DailyHealthDb(Context context) {
        // Schema version 1: onCreate builds the tables only for a new file, and onUpgrade does
        // nothing, so raising this number leaves existing tables as they are.
        super(context, "daily_health.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE walk (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER UNIQUE, steps INTEGER,"
                + " step_data TEXT, sleep_time INTEGER, sleep_data TEXT, acceleration TEXT, sleep_start TEXT,"
                + " sleep_end TEXT, timestamp INTEGER, sync_status INTEGER)");
        db.execSQL("CREATE TABLE drink (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER UNIQUE, history TEXT,"
                + " sync_status INTEGER)");
        db.execSQL("CREATE TABLE medicine_remind (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, frequency TEXT,"
                + " dosage TEXT, pic_path TEXT, next_warn_time INTEGER, last_remind_time INTEGER, closed INTEGER,"
                + " sync_status INTEGER)");
        // counts has no date column; each row carries the millis that saveCounts writes into time.
        db.execSQL("CREATE TABLE counts (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, steps INTEGER, rest INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * _id is never put, so insert lets SQLite assign it and an update by _id leaves it unchanged.
     */
    static ContentValues values(Walk w) {
        ContentValues v = new ContentValues();
        v.put("date", w.date);
        v.put("steps", w.steps);
        v.put("step_data", w.stepData);
        v.put("sleep_time", w.sleepTime);
        v.put("sleep_data", w.sleepData);
        v.put("acceleration", w.mobileAcceleration);
        v.put("sleep_start", w.sleepStart);
        v.put("sleep_end", w.sleepEnd);
        v.put("timestamp", w.timestamp);
        v.put("sync_status", w.syncStatus);
        return v;
    }

    /**
     * Reads the row the cursor is on, so the caller must have moved it onto a row first. Columns
     * are looked up by name, which works with a query that selects every column.
     */
    static Walk walk(Cursor c) {
        Walk w = new Walk();
        w.id = c.getLong(c.getColumnIndex("_id"));
        w.date = c.getLong(c.getColumnIndex("date"));
        w.steps = c.getInt(c.getColumnIndex("steps"));
        w.stepData = c.getString(c.getColumnIndex("step_data"));
        w.sleepTime = c.getInt(c.getColumnIndex("sleep_time"));
        w.sleepData = c.getString(c.getColumnIndex("sleep_data"));
        w.mobileAcceleration = c.getString(c.getColumnIndex("acceleration"));
        w.sleepStart = c.getString(c.getColumnIndex("sleep_start"));
        w.sleepEnd = c.getString(c.getColumnIndex("sleep_end"));
        w.timestamp = c.getLong(c.getColumnIndex("timestamp"));
        w.syncStatus = c.getInt(c.getColumnIndex("sync_status"));
        return w;
    }

    static ContentValues values(Drink d) {
        ContentValues v = new ContentValues();
        v.put("date", d.date);
        v.put("history", d.history);
        v.put("sync_status", d.syncStatus);
        return v;
    }

    static Drink drink(Cursor c) {
        // The date goes through the Drink constructor; the other fields are set afterwards.
        Drink d = new Drink(c.getLong(c.getColumnIndex("date")));
        d.id = c.getLong(c.getColumnIndex("_id"));
        d.history = c.getString(c.getColumnIndex("history"));
        d.syncStatus = c.getInt(c.getColumnIndex("sync_status"));
        return d;
    }

    static ContentValues values(MedicineRemind m) {
        ContentValues v = new ContentValues();
        v.put("name", m.name);
        v.put("frequency", m.frequency);
        v.put("dosage", m.dosage);
        v.put("pic_path", m.medicinePicPath);
        v.put("next_warn_time", m.nextWarnTime);
        v.put("last_remind_time", m.lastRemindTime);
        // closed is kept as an INTEGER and read back with getInt in medicineRemind.
        v.put("closed", m.closed);
        v.put("sync_status", m.syncStatus);
        return v;
    }

    static MedicineRemind medicineRemind(Cursor c) {
        MedicineRemind m = new MedicineRemind();
        m.id = c.getLong(c.getColumnIndex("_id"));
        m.name = c.getString(c.getColumnIndex("name"));
        m.frequency = c.getString(c.getColumnIndex("frequency"));
        m.dosage = c.getString(c.getColumnIndex("dosage"));
        m.medicinePicPath = c.getString(c.getColumnIndex("pic_path"));
        m.nextWarnTime = c.getLong(c.getColumnIndex("next_warn_time"));
        m.lastRemindTime = c.getLong(c.getColumnIndex("last_remind_time"));
        m.closed = c.getInt(c.getColumnIndex("closed"));
        m.syncStatus = c.getInt(c.getColumnIndex("sync_status"));
        return m;
    }
}
