/*
 * Stores and reads step-count rows through the db handle and tableName inherited from BaseTable.
 * Writes copy a StepCount's fields into ContentValues keyed by StepCountTable's column names.
 * Reads query with StepCountTable.COLUMNS as the projection, or with SELECT *, and turn each
 * cursor row into a bean through readStepCount, which looks columns up by the fixed INDEX_*
 * positions. Only the sorted and range listings call open() before querying and close()
 * afterwards; the other methods use db without opening it themselves.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class StepCountDao extends BaseTable {

    // Never instantiated; only used to reach the table's static constants
    public static final StepCountTable table = null;

    /**
     * Points the inherited tableName at step_count; every query and write below targets that name.
     */
    public StepCountDao(Context context) {
        super(context);
        tableName = table.TABLE_NAME;
    }

    /**
     * Copies every writable field except _id into ContentValues and passes them to
     * SQLiteDatabase.replace. That call inserts the row, or deletes a row that conflicts on a
     * unique constraint and inserts this one in its place. It returns the new row id, or -1 on
     * error.
     */
    public long replaceStepCount(StepCount stepCount) {
        ContentValues values = new ContentValues();
        values.put(table.COL_SERVER_ID, stepCount.serverId);
        values.put(table.COL_CREATE_TIME, stepCount.createTime);
        values.put(table.COL_UPDATE_TIME, stepCount.updateTime);
        values.put(table.COL_IS_SYNCED, stepCount.isSynced);
        values.put(table.COL_MEMBER_ID, stepCount.memberId);
        values.put(table.COLUMN_STEPS, stepCount.steps);
        values.put(table.COLUMN_RESTCOUNT, stepCount.restcount);
        values.put(table.COLUMN_SLEEPINGTIME, stepCount.sleepingtime);
        values.put(table.COLUMN_MILES, stepCount.miles);
        values.put(table.COLUMN_CALORIES, stepCount.calories);

        return db.replace(tableName, null, values);
    }

    /**
     * Writes the same column set as replaceStepCount, but only onto existing rows whose update
     * time and member id both equal the bean's. The result is SQLiteDatabase.update's count of
     * changed rows, so 0 means nothing matched and no row is inserted.
     */
    public long updateStepCount(StepCount stepCount) {
        ContentValues values = new ContentValues();
        values.put(table.COL_SERVER_ID, stepCount.serverId);
        values.put(table.COL_CREATE_TIME, stepCount.createTime);
        values.put(table.COL_UPDATE_TIME, stepCount.updateTime);
        values.put(table.COL_IS_SYNCED, stepCount.isSynced);
        values.put(table.COL_MEMBER_ID, stepCount.memberId);
        values.put(table.COLUMN_STEPS, stepCount.steps);
        values.put(table.COLUMN_RESTCOUNT, stepCount.restcount);
        values.put(table.COLUMN_SLEEPINGTIME, stepCount.sleepingtime);
        values.put(table.COLUMN_MILES, stepCount.miles);
        values.put(table.COLUMN_CALORIES, stepCount.calories);

        // update
        String whereClause = table.COL_UPDATE_TIME + "=" + stepCount.updateTime + " AND " + table.COL_MEMBER_ID + "=" + stepCount.memberId;
        return db.update(tableName, values, whereClause, null);
    }

    /**
     * Maps the cursor's current row to a new StepCount by fixed position, so the cursor's columns
     * must follow the order of StepCountTable.COLUMNS. Only the fields assigned here are filled;
     * any other bean field keeps its default value.
     */
    private StepCount readStepCount(Cursor cursor) {

        // A null cursor yields null rather than a bean.
        if (cursor == null) {
            return null;
        }

        StepCount stepCount = new StepCount();
        stepCount._id = cursor.getLong(table.INDEX_ID);
        stepCount.serverId = cursor.getLong(table.INDEX_SERVER_ID);
        stepCount.createTime = cursor.getString(table.INDEX_CREATE_TIME);
        stepCount.updateTime = cursor.getLong(table.INDEX_UPDATE_TIME);
        stepCount.memberId = cursor.getLong(table.INDEX_MEMBER_ID);
        stepCount.steps = cursor.getInt(table.INDEX_STEPS);
        stepCount.miles = cursor.getFloat(table.INDEX_MILES);
        stepCount.calories = cursor.getInt(table.INDEX_CALORIES);

        return stepCount;
    }

    /**
     * Fetches one row by _id, or null when no row matches. It also returns null when reading
     * throws, because the exception is only printed. The id is written into the selection wrapped
     * in double quotes, so _id 7 becomes "7".
     */
    public StepCount getStepCountById(int _id) {
        StepCount stepCount = null;
        Cursor mCursor = db
                .query(tableName, table.COLUMNS,
                        table.COL_ID + "=\"" + _id + "\"", null, null, null,
                        table.COL_ID + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                stepCount = readStepCount(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            // Closing in finally releases the cursor whether the row was read, missing, or reading
            // threw.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return stepCount;
    }

    /**
     * Returns the member's rows whose deleted flag is 0, highest _id first. The list is empty when
     * nothing matches. If reading throws partway, the rows added before the error are still
     * returned.
     */
    public List<StepCount> listStepCountsByMember(int memberId) {
        List<StepCount> stepCounts = new ArrayList<StepCount>();

        StringBuilder selection = new StringBuilder();
        selection.append(table.COL_MEMBER_ID).append("=").append(memberId).append(" AND ")
                .append(table.COL_IS_DELETED).append("=0");

        Cursor mCursor = db
                .query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                        table.COL_ID + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                do {
                    stepCounts.add(readStepCount(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return stepCounts;
    }

    /**
     * Uses the same filter as listStepCountsByMember but orders by create time, newest first. It
     * brackets the query with open() and close().
     */
    public List<StepCount> listStepCountsByMemberSorted(int memberId) {
        List<StepCount> stepCounts = new ArrayList<StepCount>();

        StringBuilder selection = new StringBuilder();
        selection.append(table.COL_MEMBER_ID).append("=").append(memberId).append(" AND ")
                .append(table.COL_IS_DELETED).append("=0");

        // open() must run before db is queried here; close() runs only after the cursor has been
        // closed.
        open();
        Cursor mCursor = db
                .query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                        table.COL_CREATE_TIME + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                do {
                    stepCounts.add(readStepCount(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        close();
        return stepCounts;
    }

    /**
     * Builds raw SQL ending in "ORDER BY <update-time column> DESC limit 1 offset 0", so at most
     * one row comes back. That row is the member's non-deleted row with the largest update time;
     * the method returns null if there is none. SELECT * makes readStepCount depend on the table's
     * physical column order matching the INDEX_* constants.
     */
    public StepCount getLatestStepCount(int memberId) {
        StringBuffer query = new StringBuffer("SELECT * FROM ");
        query.append(tableName).append(" WHERE ");
        query.append(table.COL_MEMBER_ID).append("=" + memberId).append(" AND ");
        query.append(table.COL_IS_DELETED).append("=0 ORDER BY ");
        query.append(table.COL_UPDATE_TIME).append(" DESC limit 1 offset 0");
        StepCount mStepCount = null;
        Cursor mCursor = db.rawQuery(query.toString(), null);
        try {
            if (mCursor.moveToFirst()) {
                mStepCount = readStepCount(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mStepCount;
    }

    /**
     * Selects a half-open create-time range, start inclusive and end exclusive, ordered oldest
     * first. With ranges [0,100) and [100,200), a row created at 100 falls only in the second.
     */
    public List<StepCount> listStepCountsInRange(int memberId, long start, long end) {
        open();
        List<StepCount> stepCounts = new ArrayList<StepCount>();
        
        String query = "SELECT * FROM " + tableName + " WHERE (" + table.COL_CREATE_TIME
                + ">=" + start + " AND " + table.COL_CREATE_TIME + " < " + end + ") " + "AND "
                + table.COL_MEMBER_ID + "=" + memberId + " AND " + table.COL_IS_DELETED
                + "=0" + " ORDER BY " + table.COL_CREATE_TIME + " ASC";

        Cursor mCursor = db.rawQuery(query, null);
        try {
            if (mCursor.moveToFirst()) {
                do {
                    stepCounts.add(readStepCount(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        close();
        return stepCounts;
    }

    /**
     * Collects the member's rows whose sync flag is 0. The selection has no deleted-flag test and
     * no ordering, so rows come back in whatever order SQLite returns them. Here memberId is
     * quoted, so 5 becomes "5".
     */
    public List<StepCount> listUnsyncedStepCounts(long memberId) {
        StringBuffer selection = new StringBuffer();
        selection.append(table.COL_MEMBER_ID).append("=\"").append(memberId).append("\" and ");
        selection.append(table.COL_IS_SYNCED).append("=").append(0);

        List<StepCount> stepCounts = new ArrayList<StepCount>();
        Cursor mCursor = db.query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                null);

        try {
            if (mCursor.moveToFirst()) {
                do {
                    stepCounts.add(readStepCount(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return stepCounts;
    }
}
