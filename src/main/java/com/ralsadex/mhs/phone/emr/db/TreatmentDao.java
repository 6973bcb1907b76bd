/*
 * Stores and reads treatment rows in the treatment table through BaseDao's database handle, taking
 * column names, the projection and column positions from TreatmentTable. insert writes the item's
 * count into course_id and total into treatment_id, and passes title through
 * EmrStringLookup.getPrimaryText before storing it. readRow reverses these steps, mapping the
 * stored text back through getSecondaryText. Finders build a where clause, walk the cursor with
 * readRow and close it in finally, printing rather than rethrowing any exception, so a failed read
 * yields null or a partly filled list.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;
import com.ralsadex.mhs.phone.emr.util.EmrStringLookup;

import java.util.ArrayList;
import java.util.List;

public class TreatmentDao extends BaseDao {
    public static final TreatmentTable columns = null;

    public TreatmentDao(Context context) {
        super(context);
        tableName = "treatment";
    }

    /**
     * Inserts or replaces a treatment record.
     */
    public long insert(EMR.TreatmentRecord item) {
        // Neither _id nor is_deleted is put, so replace adds a new row unless a unique constraint
        // conflicts, and returns the new row id or -1. update_time is always the current clock.
        ContentValues values = new ContentValues();
        values.put(TreatmentTable.courseIdColumn, item.count);
        values.put(TreatmentTable.treatmentIdColumn, item.total);
        values.put("server_id", item.serverId);
        // context is the field inherited from BaseDao. The text stored here is read back in
        // readRow through getSecondaryText.
        values.put(TreatmentTable.treatmentColumn, EmrStringLookup.getPrimaryText(context, item.title));
        values.put("create_date", item.createDate);
        values.put("update_time", System.currentTimeMillis());
        values.put("is_synced", item.sync);

        return database.replace(tableName, null, values);
    }

    @Override
    public Cursor getCursor() {
        return database.query(
                tableName,
                TreatmentTable.columns,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Reads positions from TreatmentTable: 0 into id, 1 serverId, 3 sync, 4 (course_id) into
     * count, 5 (treatment_id) into total, 6 into title and 7 into createDate. is_deleted at 2 and
     * update_time at 8 are not read.
     */
    private EMR.TreatmentRecord readRow(Cursor cursor) {
        if (cursor == null) return null;

        EMR.TreatmentRecord item = new EMR.TreatmentRecord();
        item.id = cursor.getInt(0);
        item.count = cursor.getInt(TreatmentTable.courseIdIndex);
        item.total = cursor.getInt(TreatmentTable.treatmentIdIndex);
        item.serverId = cursor.getInt(1);
        item.title = EmrStringLookup.getSecondaryText(context, cursor.getString(TreatmentTable.treatmentIndex));
        item.createDate = cursor.getString(TreatmentTable.createDateIndex);
        item.sync = cursor.getInt(3);
        return item;
    }

    /**
     * Returns the first row matching the given member id.
     * @param memberId
     * @return
     */
    public EMR.TreatmentRecord findByMemberId(int memberId) {
        EMR.TreatmentRecord item = null;
        Cursor cursor = database.query(tableName,
                TreatmentTable.columns,
                "member_id=\"" + memberId + "\"",
                null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                item = readRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Returns all rows for one course, oldest _id first, or an empty list.
     */
    public List<EMR.TreatmentRecord> findByCourseId(int courseId) {
        List<EMR.TreatmentRecord> items = new ArrayList<EMR.TreatmentRecord>();
        Cursor cursor = database.query(tableName,
                TreatmentTable.columns,
                TreatmentTable.courseIdColumn + "=\"" + courseId + "\"",
                null, null, null, "_id" + " ASC");

        try{
            if (cursor.moveToFirst()) {
                do {
                    items.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
    
    /**
     * Returns every row, oldest _id first, or an empty list when the table is empty.
     */
    public List<EMR.TreatmentRecord> findAll() {
        List<EMR.TreatmentRecord> items = new ArrayList<EMR.TreatmentRecord>();
        Cursor cursor = database.query(tableName,
            TreatmentTable.columns,
            null,
            null, null, null, "_id" + " ASC");
        
        try{
            if (cursor.moveToFirst()) { 
                do {   
                    items.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {   
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }


    public List<EMR.TreatmentRecord> findUnsynced() {
        List<EMR.TreatmentRecord> treatments = new ArrayList<EMR.TreatmentRecord>();
        // Rows holding NULL in is_synced do not match is_synced=0.
        Cursor treatmentCursor = database.query(tableName,
                TreatmentTable.columns,
                "is_synced" + "=0",
                null,null,null,null);
        try{
            if (treatmentCursor.moveToFirst()) {
                do {
                    treatments.add(readRow(treatmentCursor));
                } while (treatmentCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (treatmentCursor != null) {
                treatmentCursor.close();
            }
        }
        return treatments;
    }


    public List<EMR.TreatmentRecord> findUnsyncedByCourse(int courseId) {
        StringBuffer whereClause = new StringBuffer();
        // For course 12 the clause is is_synced=0 and course_id=12, with the id left unquoted.
        whereClause.append("is_synced").append("=0 and ")
                .append(TreatmentTable.courseIdColumn).append("=").append(courseId);
        List<EMR.TreatmentRecord> treatments = new ArrayList<EMR.TreatmentRecord>();
        Cursor treatmentCursor = database.query(tableName,
                TreatmentTable.columns,
                whereClause.toString(),
                null,null,null,null);
        try{
            if (treatmentCursor.moveToFirst()) {
                do {
                    treatments.add(readRow(treatmentCursor));
                } while (treatmentCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (treatmentCursor != null) {
                treatmentCursor.close();
            }
        }
        return treatments;
    }
}
