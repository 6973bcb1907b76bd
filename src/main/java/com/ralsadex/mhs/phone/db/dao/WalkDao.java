package com.ralsadex.mhs.phone.db.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.ArrayList;
import java.util.List;

/**
 * Walk, drink and medicine reminder records of the daily health tools, one walk and one drink
 * row per day. Today's walk is kept in memory while the step service adds to it; save writes it.
 */
public class WalkDao {
    private static WalkDao instance;
    private final DailyHealthDb db;
    private final Context context;
    private Walk currentWalk;

    private WalkDao(Context context) {
        db = DailyHealthDb.get(context);
        this.context = context.getApplicationContext();
    }

    public static synchronized WalkDao getInstance(Context context) {
        if (instance == null) {
            instance = new WalkDao(context);
        }
        return instance;
    }

    /** Midnight of today, in millis. */
    public static long todayMillis() {
        return TimeUtils.getTodayMillis();
    }

    /** Makes sure today has its walk row. */
    public void init() {
        getCurrentWalk();
    }

    public void initWalk() {
        init();
    }

    /** Today's walk, created and stored when the day has none yet. */
    public synchronized Walk getCurrentWalk() {
        long today = todayMillis();
        if (currentWalk == null || currentWalk.date != today) {
            currentWalk = findWalk(today);
            if (currentWalk == null) {
                currentWalk = new Walk(today);
                currentWalk.id = db.getWritableDatabase().insert("walk", null, DailyHealthDb.values(currentWalk));
            }
        }
        return currentWalk;
    }

    public Walk getTodayWalk() {
        return getCurrentWalk();
    }

    public Walk getWalk() {
        return getCurrentWalk();
    }

    /** Writes a walk back; a change to today's walk also reaches the one kept in memory. */
    public synchronized void save(Walk walk) {
        if (walk.id <= 0) {
            walk.id = db.getWritableDatabase().insert("walk", null, DailyHealthDb.values(walk));
        } else {
            db.getWritableDatabase().update("walk", DailyHealthDb.values(walk), "_id = ?", new String[]{String.valueOf(walk.id)});
        }
        if (currentWalk != null && currentWalk != walk && currentWalk.id == walk.id) {
            currentWalk = walk;
        }
    }

    private Walk findWalk(long date) {
        Cursor c = db.getReadableDatabase().query("walk", null, "date = ?", new String[]{String.valueOf(date)}, null, null, null);
        try {
            return c.moveToFirst() ? DailyHealthDb.walk(c) : null;
        } finally {
            c.close();
        }
    }

    /** All walks, oldest day first. */
    public synchronized List<Walk> getWalks() {
        List<Walk> list = new ArrayList<Walk>();
        Cursor c = db.getReadableDatabase().query("walk", null, null, null, null, null, "date ASC");
        try {
            while (c.moveToNext()) {
                Walk w = DailyHealthDb.walk(c);
                list.add(currentWalk != null && currentWalk.id == w.id ? currentWalk : w);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<Walk> getAll() {
        return getWalks();
    }

    public List<Walk> getAllWalks() {
        return getWalks();
    }

    public List<Walk> queryAll() {
        return getWalks();
    }

    public List<Walk> listAll() {
        return getWalks();
    }

    public List<Walk> getSportsList() {
        return getWalks();
    }

    public List<Walk> getSleepList() {
        return getWalks();
    }

    /** The walk of the latest day. */
    public Walk getLatest() {
        List<Walk> walks = getWalks();
        return walks.isEmpty() ? null : walks.get(walks.size() - 1);
    }

    /** Today's drinking, created when the day has none yet. */
    public synchronized Drink getTodayDrink() {
        long today = todayMillis();
        SQLiteDatabase d = db.getWritableDatabase();
        Cursor c = d.query("drink", null, "date = ?", new String[]{String.valueOf(today)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return DailyHealthDb.drink(c);
            }
        } finally {
            c.close();
        }
        Drink drink = new Drink(today);
        drink.id = d.insert("drink", null, DailyHealthDb.values(drink));
        return drink;
    }

    public Drink getDrink() {
        return getTodayDrink();
    }

    public synchronized void saveDrink(Drink drink) {
        db.getWritableDatabase().update("drink", DailyHealthDb.values(drink), "_id = ?", new String[]{String.valueOf(drink.id)});
    }

    /**
     * Adds a cup to today's drinking: the ml are the digits of the cup's text ("250ml"). The open
     * drinking page reloads on ACTION_DRINKING_DATA_CHANGED.
     */
    public synchronized Drink addDrink(String cupText) {
        Drink drink = getTodayDrink();
        String digits = cupText == null ? "" : cupText.replaceAll("[^0-9]", "");
        if (digits.length() > 0) {
            drink.history = (drink.history == null ? "" : drink.history) + System.currentTimeMillis() + ":" + digits + ";";
            drink.syncStatus = 0;
            saveDrink(drink);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_DATA_CHANGED"));
        }
        return drink;
    }

    /** All days of drinking, oldest first. */
    public synchronized List<Drink> getDrinks() {
        List<Drink> list = new ArrayList<Drink>();
        Cursor c = db.getReadableDatabase().query("drink", null, null, null, null, null, "date ASC");
        try {
            while (c.moveToNext()) {
                list.add(DailyHealthDb.drink(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<Drink> getDrinkingList() {
        return getDrinks();
    }

    public synchronized List<MedicineRemind> getMedicineReminds() {
        List<MedicineRemind> list = new ArrayList<MedicineRemind>();
        Cursor c = db.getReadableDatabase().query("medicine_remind", null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                list.add(DailyHealthDb.medicineRemind(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
