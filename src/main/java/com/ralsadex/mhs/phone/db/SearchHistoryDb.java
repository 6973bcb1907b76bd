/*
 * Stores search keywords for each page in one table. addHistory deletes any earlier row with the
 * same page and keyword before inserting, so each pair appears once, and the new AUTOINCREMENT id
 * puts it last. getHistories reads a page's rows by descending _id, newest first, and
 * clearHistories removes all of a page's rows.
 */
package com.ralsadex.mhs.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.phone.db.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords searched per page, newest first. A keyword searched again moves to the top.
 */
public class SearchHistoryDb extends SQLiteOpenHelper
{
    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "search_history";

    public SearchHistoryDb(Context context)
    {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page TEXT, keyword TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void addHistory(String page, String keyword)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Removing the old row first is what moves a repeated keyword to the top. Without it, the
        // keyword would be listed twice. The delete and the insert are not in one transaction.
        db.delete(TABLE, "page = ? AND keyword = ?", new String[] { page, keyword });
        ContentValues values = new ContentValues();
        values.put("page", page);
        values.put("keyword", keyword);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }

    public List<SearchHistory> getHistories(String page)
    {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        // The order comes from _id, not from the stored time. The time field is only read back
        // into each item.
        Cursor c = getReadableDatabase().query(TABLE, new String[] { "_id", "page", "keyword", "time" }, "page = ?",
                new String[] { page }, null, null, "_id DESC");
        while (c.moveToNext())
        {
            SearchHistory item = new SearchHistory();
            item.id = c.getLong(0);
            item.page = c.getString(1);
            item.keyword = c.getString(2);
            item.time = c.getLong(3);
            list.add(item);
        }
        c.close();
        return list;
    }

    public void clearHistories(String page)
    {
        getWritableDatabase().delete(TABLE, "page = ?", new String[] { page });
    }
}
