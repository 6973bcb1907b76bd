/*
 * Feeds exam-name suggestions to an AutoCompleteTextView from a raw SQL query on a SQLite
 * database. A filter string has its quotes doubled, is put into sqlFormat with String.format, and
 * the resulting cursor replaces the current one; each row shows the given column. Without a filter
 * the adapter starts with no cursor. No FilterQueryProvider is set, so CursorAdapter's own
 * filtering returns whatever cursor setFilter last loaded.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.modules.R;

/**
 * 体检项目搜索适配器
 *
 */
public class ExamSearchAdapter extends CursorAdapter {
    private SQLiteDatabase database;
    private String lastQuery;
    private String sqlFormat;
    private String column;

    public ExamSearchAdapter(Context context, SQLiteDatabase database, String sqlFormat, String column) {
        // Starts with no cursor, so there are no rows until setFilter runs; true turns on
        // CursorAdapter's auto-requery.
        super(context, null, true);
        this.database = database;
        this.sqlFormat = sqlFormat;
        this.column = column;
    }

    public ExamSearchAdapter(Context context, SQLiteDatabase database, String sqlFormat, CharSequence filter, String column) {
        super(context, null, true);
        this.database = database;
        this.sqlFormat = sqlFormat;
        this.column = column;
        this.setFilter(filter);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return (TextView) LayoutInflater.from(context).inflate(R.layout.item_dropdown_simple_1line_text, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // With no column set, rows stay as inflated.
        if (column != null) {
            try {
                TextView textView = (TextView) view;
                textView.setText(cursor.getString(cursor.getColumnIndex(column)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-queries only when the text differs from the previous text, ignoring case; lastQuery
     * starts as null, so the first call queries whenever a database is set. lastQuery is updated
     * even when the query fails or there is no database.
     */
    public synchronized void setFilter(CharSequence filter) {
        final String key = filter.toString();
        if (database != null && !key.equalsIgnoreCase(lastQuery)) {
            try {
                // 转义单引号,避免输入内容破坏SQL语句
                String sql = String.format(sqlFormat, key.replace("'", "''"));
                // changeCursor swaps in the new cursor and closes the old one; a failed query
                // leaves the old cursor in place.
                changeCursor(database.rawQuery(sql, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastQuery = key;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Text put into the box when a suggestion is chosen.
        return cursor.getString(cursor.getColumnIndex(column));
    }


    @Override
    public long getItemId(int position) {
        // If the cursor lookup throws, the position is returned in place of a row id.
        try {
            return super.getItemId(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }
}
