/*
 * Stores and reads allergy rows through the database handle and table name inherited from BaseDao,
 * with the constructor setting tableName to allergy. Writes go through insert, which replaces a
 * whole row, or update, which changes only the update time and the deleted and synced flags of the
 * row with a given _id. Every finder queries with AllergyColumns.PROJECTION and turns rows into
 * EMR.Allergy objects through readRow, which reads by column position, so the projection order and
 * readRow must change together. Finders close their cursor in finally, print any exception and
 * return what was collected so far, or null.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class AllergyDao extends BaseDao {
    public static final AllergyColumns columns = null;

    public AllergyDao(Context context) {
        super(context);
        tableName = "allergy";
    }

    /**
     * Inserts or replaces an allergy record.
     */
    public long insert(EMR.Allergy item) {
        // No _id is put, so SQLite's replace overwrites an existing row only when one of the
        // table's unique constraints conflicts. Otherwise it adds a row and returns its row id, or
        // -1 on failure. update_time is stamped with the current clock here and item.updateTime is
        // ignored.
        ContentValues values = new ContentValues();
        values.put("member_id", item.memberId);
        values.put("server_id", item.serverId);
        values.put("allergen_id", item.allergenId);
        values.put("create_date", item.createDate);
        values.put("update_time", System.currentTimeMillis());
        values.put("is_deleted", item.isDeleted);
        values.put("is_synced", item.sync);

        return database.replace(tableName, null, values);
    }

    /**
     * Updates the update time, deleted and synced flags of an allergy record.
     */
    public long update(EMR.Allergy item) {
        ContentValues values = new ContentValues();
        // Unlike insert, update_time comes from the caller's item, so the caller must set it. The
        // result is the number of rows changed, which is 0 when no row has item.id.
        values.put("update_time", item.updateTime);
        values.put("is_deleted", item.isDeleted);
        values.put("is_synced", item.sync);

        String whereClause = "_id=\"" + item.id + "\"";

        return database.update(tableName, values, whereClause, null);
    }

    @Override
    public Cursor getCursor() {
        return database.query(
            tableName,
            AllergyColumns.PROJECTION,
            null,
            null,
            null,
            null,
            null
        );
    }

    /**
     * Reads by fixed positions: 0 into id, 1 serverId, 2 isDeleted, 3 sync, 4 memberId, 5
     * allergenId, 6 createDate and 7 updateTime, which is the order AllergyColumns.PROJECTION must
     * deliver. The cursor must already sit on a row, and a null cursor yields null.
     */
    private EMR.Allergy readRow(Cursor cursor) {
        if (cursor == null) return null;

        EMR.Allergy record = new EMR.Allergy();
        record.id = cursor.getInt(0);
        record.memberId = cursor.getInt(4);
        record.allergenId = cursor.getInt(5);
        record.serverId = cursor.getInt(1);
        record.createDate = cursor.getString(6);
        record.updateTime = cursor.getLong(7);
        record.isDeleted = cursor.getInt(2);
        record.sync = cursor.getInt(3);
        return record;
    }

    /**
     * Returns only the first matching row in whatever order SQLite yields it. It returns null when
     * the member has no row or the read fails.
     */
    public EMR.Allergy findByMemberId(int memberId) {
        EMR.Allergy record = null;
        Cursor cursor = database.query(tableName,
            AllergyColumns.PROJECTION,
            "member_id=\"" + memberId + "\"",
            null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                record = readRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Works like findByMemberId but matches on server_id, returning the first row found or null.
     */
    public EMR.Allergy findByServerId(int serverId) {
        EMR.Allergy record = null;
        Cursor cursor = database.query(tableName,
            AllergyColumns.PROJECTION,
            "server_id=\"" + serverId + "\"",
            null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                record = readRow(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }
    
    public List<EMR.Allergy> findByMember(int memberId, boolean isDeleted) {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("member_id").append("=\"").append(memberId).append("\"");
        // With isDeleted true, only rows flagged 1 match. Otherwise rows holding 0 or NULL both
        // count as live, so rows stored without the flag still appear. For member 7 and false the
        // clause is member_id="7" and (is_deleted=0 or is_deleted is null).
        if (isDeleted) {
            whereClause.append(" and ").append("is_deleted").append("=1");
        } else {
            whereClause.append(" and (").append("is_deleted").append("=0 or ")
                    .append("is_deleted").append(" is null)");
        }
        List<EMR.Allergy> records = new ArrayList<EMR.Allergy>();
        // Rows come back newest first by _id.
        Cursor cursor = database.query(tableName,
            AllergyColumns.PROJECTION,
            whereClause.toString(),
            null, null, null, "_id" + " DESC");
        
        try{
            if (cursor.moveToFirst()) { 
                do {   
                    records.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {   
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<EMR.Allergy> findUnsynced() {
        List<EMR.Allergy> records = new ArrayList<EMR.Allergy>();
        // Rows holding NULL in is_synced are not returned, because NULL=0 is not true in SQL.
        Cursor cursor = database.query(tableName,
                AllergyColumns.PROJECTION,
                "is_synced" + "=0",
                null,null,null,null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    records.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<EMR.Allergy> findUnsyncedByMember(int memberId) {
        StringBuffer whereClause = new StringBuffer();
        // For member 7 this builds is_synced=0 and member_id=7, with the id left unquoted.
        whereClause.append("is_synced").append("=0 and ")
                .append("member_id").append("=").append(memberId);
        List<EMR.Allergy> records = new ArrayList<EMR.Allergy>();
        Cursor cursor = database.query(tableName,
                AllergyColumns.PROJECTION,
                whereClause.toString(),
                null,null,null,null);
        try{
            if (cursor.moveToFirst()) {
                do {
                    records.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
