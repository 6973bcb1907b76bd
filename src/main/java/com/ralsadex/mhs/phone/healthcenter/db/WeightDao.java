/*
 * Stores and reads weight rows through the db handle and tableName inherited from BaseTable. It
 * follows the same pattern as the step-count DAO: writes key ContentValues by WeightTable's column
 * names, and reads map each row through readWeight using the INDEX_* positions. Only the sorted
 * and range listings open and close the database themselves.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class WeightDao extends BaseTable {

    // Never instantiated; only used to reach the table's static constants
    public static final WeightTable table = null;

    /**
     * Sets tableName to the weight table so that every inherited db call below targets it.
     */
    public WeightDao(Context context) {
        super(context);
        tableName = table.TABLE_NAME;
    }

    /**
     * Inserts the bean's member, server id, timestamps, sync flag and weight through
     * SQLiteDatabase.replace. On a unique-constraint conflict that call swaps the old row for this
     * one. It returns the row id, or -1 on error, and _id is left out of the values.
     */
    public long replaceWeight(Weight weight) {
        ContentValues values = new ContentValues();
        values.put(table.COL_MEMBER_ID, weight.memberId);
        values.put(table.COL_SERVER_ID, weight.serverId);
        values.put(table.COL_CREATE_TIME, weight.createTime);
        values.put(table.COL_UPDATE_TIME, weight.updateTime);
        values.put(table.COL_IS_SYNCED, weight.isSynced);
        values.put(table.COLUMN_WEIGHT, weight.weight);
        
        return db.replace(tableName, null, values);
    }

    /**
     * Fills a new Weight from the cursor's current row by fixed position, so the projection must
     * follow WeightTable.COLUMNS order. A null cursor returns null.
     */
    private Weight readWeight(Cursor cursor) {
        
        if (cursor == null) {
            return null;
        }

        Weight weight = new Weight();
        weight._id = cursor.getLong(table.INDEX_ID);
        weight.serverId = cursor.getInt(table.INDEX_SERVER_ID);
        weight.createTime = cursor.getString(table.INDEX_CREATE_TIME);
        weight.updateTime = cursor.getLong(table.INDEX_UPDATE_TIME);
        weight.memberId = cursor.getLong(table.INDEX_MEMBER_ID);
        weight.weight = cursor.getFloat(table.INDEX_WEIGHT);
        return weight;
    }

    /**
     * Returns the row with the given _id, or null when none matches or reading throws. The id is
     * quoted in the selection, so _id 7 becomes "7".
     */
    public Weight getWeightById(int _id) {
        Weight weight = null;
        Cursor mCursor = db
                .query(tableName, table.COLUMNS, table.COL_ID + "=\"" + _id + "\"", null, null,
                        null, table.COL_ID + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                weight = readWeight(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();//返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return weight;
    }

    /**
     * Returns the member's non-deleted rows, highest _id first. If reading throws, the list keeps
     * only the rows added before the error.
     */
    public List<Weight> listWeightsByMember(int memberId) {
        List<Weight> weights = new ArrayList<Weight>();

        StringBuilder selection = new StringBuilder();
        selection.append(table.COL_MEMBER_ID).append("=").append(memberId).append(" AND ")
                .append(table.COL_IS_DELETED).append("=0");
        Cursor mCursor = db
                .query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                        table.COL_ID + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                do {
                    weights.add(readWeight(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return weights;
    }

    /**
     * Uses the same filter as listWeightsByMember but orders by create time, newest first. This
     * method calls open() before the query and close() after the cursor is released.
     */
    public List<Weight> listWeightsByMemberSorted(int memberId) {
        List<Weight> weights = new ArrayList<Weight>();

        StringBuilder selection = new StringBuilder();
        selection.append(table.COL_MEMBER_ID).append("=").append(memberId).append(" AND ")
                .append(table.COL_IS_DELETED).append("=0");
        open();
        Cursor mCursor = db
                .query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                        table.COL_CREATE_TIME + " DESC");

        try {
            if (mCursor.moveToFirst()) {
                do {
                    weights.add(readWeight(mCursor));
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
        return weights;
    }

    /**
     * Returns rows with start <= create time < end for the member, excluding deleted ones, oldest
     * first. With start 100 and end 200, a row at 200 is left out.
     */
    public List<Weight> listWeightsInRange(int memberId, long start, long end) {
        open();
        List<Weight> weights = new ArrayList<Weight>();
        String query = "SELECT * FROM " + tableName + " WHERE (" + table.COL_CREATE_TIME
                + ">=" + start + " AND " + table.COL_CREATE_TIME + " < " + end + ") " + "AND "
                + table.COL_MEMBER_ID + "=" + memberId + " AND " + table.COL_IS_DELETED
                + "=0" + " ORDER BY " + table.COL_CREATE_TIME + " ASC";

        Cursor mCursor = db.rawQuery(query, null);
        try {
            if (mCursor.moveToFirst()) {
                do {
                    weights.add(readWeight(mCursor));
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
        return weights;
    }

    /**
     * Lists the member's rows whose sync flag is 0, with no ordering and no deleted-flag test. The
     * member id is quoted, so 5 becomes "5".
     */
    public List<Weight> listUnsyncedWeights(long memberId) {
        StringBuffer selection = new StringBuffer();
        selection.append(table.COL_MEMBER_ID).append("=\"").append(memberId).append("\" and ");
        selection.append(table.COL_IS_SYNCED).append("=").append(0);

        List<Weight> weights = new ArrayList<Weight>();
        Cursor mCursor = db.query(tableName, table.COLUMNS, selection.toString(), null, null, null,
                null);

        try {
            if (mCursor.moveToFirst()) {
                do {
                    weights.add(readWeight(mCursor));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();// 返回结果列表错误
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return weights;
    }
}
