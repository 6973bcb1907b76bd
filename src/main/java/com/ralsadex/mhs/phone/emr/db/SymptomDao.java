/*
 * Stores and reads rows of the symptom table through the database, context and tableName inherited
 * from BaseDao, converting between EMR.Treatment objects and the layout in SymptomTable. insert
 * fills course id, severity and symptom text from the Treatment fields number, pageSize and label,
 * with the text passed through EmrStringLookup.getPrimaryText. readRow reverses that mapping by
 * fixed cursor position and applies getSecondaryText. The list queries filter by course id and by
 * is_synced equal to 0, and each closes its cursor before returning.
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

public class SymptomDao extends BaseDao
{
    // Never assigned; only used to reach the table's static constants
    public static final SymptomTable CONTRACT = null;

    /**
     * tableName is set right after super(context), so every query here runs against the symptom
     * table.
     */
    public SymptomDao(Context context)
    {
        super(context);
        tableName = CONTRACT.TABLE_NAME;
    }

    /**
     * treatment.number becomes course_id and treatment.pageSize becomes severity. update_time is
     * stamped with the current clock. replace returns the row id, or -1 on error.
     */
    public long insert(EMR.Treatment treatment)
    {
        ContentValues values = new ContentValues();
        values.put(CONTRACT.COURSE_ID_COLUMN, treatment.number);
        values.put("server_id", treatment.serverId);
        values.put(CONTRACT.SEVERITY_COLUMN, treatment.pageSize);
        values.put(CONTRACT.SYMPTOM_COLUMN, EmrStringLookup.getPrimaryText(context, treatment.label));
        values.put("create_date", treatment.createDate);
        values.put("update_time", System.currentTimeMillis());
        values.put("is_synced", treatment.sync);
        return database.replace(tableName, null, values);
    }

    @Override
    public Cursor getCursor()
    {
        // Returns all rows in SymptomTable.COLUMNS order; the caller must close the cursor.
        return database.query(tableName, SymptomTable.COLUMNS, null, null, null, null, null);
    }

    /**
     * Reads the current row of a cursor that projects SymptomTable.COLUMNS. Positions 0, 1 and 3
     * are _id, server_id and is_synced, and update_time is not read back. A null cursor gives
     * null.
     */
    private EMR.Treatment readRow(Cursor cursor)
    {
        EMR.Treatment treatment = null;
        if (cursor != null)
        {
            treatment = new EMR.Treatment();
            treatment.id = cursor.getInt(0);
            treatment.number = cursor.getInt(CONTRACT.COURSE_ID_INDEX);
            treatment.serverId = cursor.getInt(1);
            treatment.pageSize = cursor.getInt(CONTRACT.SEVERITY_INDEX);
            treatment.label = EmrStringLookup.getSecondaryText(context, cursor.getString(CONTRACT.SYMPTOM_INDEX));
            treatment.createDate = cursor.getString(CONTRACT.CREATE_DATE_INDEX);
            treatment.sync = cursor.getInt(3);
        }
        return treatment;
    }

    public EMR.Treatment queryByPersonId(int personId)
    {
        EMR.Treatment treatment = null;
        Cursor cursor = database.query(tableName, SymptomTable.COLUMNS, "member_id=\"" + personId + "\"", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                treatment = readRow(cursor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return treatment;
    }

    /**
     * Returns the course's symptoms in ascending _id order, or an empty list when none match. An
     * exception while reading leaves the rows collected so far.
     */
    public List<EMR.Treatment> queryByCourseId(int courseId)
    {
        List<EMR.Treatment> list = new ArrayList<EMR.Treatment>();
        Cursor cursor = database.query(tableName, SymptomTable.COLUMNS, CONTRACT.COURSE_ID_COLUMN + "=\"" + courseId + "\"", null, null, null, "_id" + " ASC");
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Every row regardless of course, oldest _id first.
     */
    public List<EMR.Treatment> queryAllAscending()
    {
        List<EMR.Treatment> list = new ArrayList<EMR.Treatment>();
        Cursor cursor = database.query(tableName, SymptomTable.COLUMNS, null, null, null, null, "_id" + " ASC");
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Unsynced rows from all courses. A NULL is_synced does not match =0.
     */
    public List<EMR.Treatment> queryUnsynced()
    {
        List<EMR.Treatment> list = new ArrayList<EMR.Treatment>();
        Cursor cursor = database.query(tableName, SymptomTable.COLUMNS, "is_synced" + "=0", null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The course id is compared unquoted here, while queryByCourseId quotes it. Both match an INT
     * column.
     */
    public List<EMR.Treatment> queryUnsyncedByCourseId(int courseId)
    {
        String selection = "is_synced" + "=0 and " + SymptomTable.COURSE_ID_COLUMN + "=" + courseId;
        List<EMR.Treatment> list = new ArrayList<EMR.Treatment>();
        Cursor cursor = database.query(tableName, SymptomTable.COLUMNS, selection, null, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    list.add(readRow(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

}
