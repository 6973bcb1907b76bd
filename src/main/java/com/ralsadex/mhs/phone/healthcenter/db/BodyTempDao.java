/*
 * Stores and reads body temperature readings in the body_temp table through the db handle
 * inherited from BaseTable. Saving maps a BodyTemp bean to column values, and every query maps
 * rows back through readRecord, which reads by fixed positions from BodyTempContract.
 * listSortedByMember and listByMemberInRange open and close the connection around their own query.
 * The other methods use db as it stands, so the caller must have opened it first.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class BodyTempDao extends BaseTable
{
	public static final BodyTempContract contract = null;
	
	public BodyTempDao(Context context)
	{
		super(context);
		// Sets the table name that every query in this class targets.
		tableName = BodyTempContract.TABLE_NAME;
	}

	/**
	 * Uses replace, so a row that conflicts on a unique column is replaced instead of failing;
	 * returns the new row id, or -1 on error. Only server id, times, sync flag, member and
	 * temperature are written; _id is not set, and notes and device_model stay unset.
	 */
	public long saveTemperature(BodyTemp data)
	{
		ContentValues cv = new ContentValues();
		cv.put("server_id", data.serverId);
		cv.put("create_time", data.createTime);
		cv.put("update_time", data.updateTime);
		cv.put("is_synced", data.isSynced);
		cv.put("member_id", data.memberId);
		cv.put(BodyTempContract.TEMPERATURE_COLUMN, data.tempValue);

		return db.replace(tableName, null, cv);
	}
	
	/**
	 * Builds a bean from the cursor's current row, so the cursor must already be positioned;
	 * returns null only for a null cursor. The deleted flag, sync flag, notes and device model are
	 * not read.
	 */
	private BodyTemp readRecord(Cursor cursor)
	{
		BodyTemp data = null;
		if (cursor != null)
		{
			data = new BodyTemp();
			data._id = cursor.getLong(BodyTempContract.INDEX_ID);
			data.serverId = cursor.getInt(BodyTempContract.INDEX_SERVER_ID);
			data.createTime = cursor.getString(BodyTempContract.INDEX_CREATE_TIME);
			data.updateTime = cursor.getLong(BodyTempContract.INDEX_UPDATE_TIME);
			data.memberId = cursor.getLong(BodyTempContract.MEMBER_ID_INDEX);
			data.tempValue = cursor.getFloat(BodyTempContract.TEMPERATURE_INDEX);
		}
		return data;
	}
	
	/**
	 * Returns the first matching row, or null when none matches or reading throws; deleted rows
	 * are not filtered out, and the cursor is closed in finally.
	 */
	public BodyTemp findById(int id)
	{
		BodyTemp result = null;
		
		Cursor cursor = db.query(tableName, BodyTempContract.COLUMNS, "_id=\"" + id + "\"", null, null, null,
				"_id" + " DESC");
		try
		{
			if (cursor.moveToFirst())
			{
				result = readRecord(cursor);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}

	/**
	 * Returns the member's non-deleted rows by descending _id: an empty list when none match, and
	 * only the rows read so far if reading throws.
	 */
	public List<BodyTemp> listByMember(int member)
	{
		List<BodyTemp> result = new ArrayList<BodyTemp>();
        StringBuilder selection = new StringBuilder();
        selection.append("member_id").append("=").append(member).append(" AND ");
        selection.append("is_deleted").append("=0");
		Cursor cursor = db.query(tableName, BodyTempContract.COLUMNS, selection.toString(), null, null, null, 
				"_id" + " DESC");
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.add(readRecord(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	/**
	 * Same filter as listByMember but ordered by create_time, newest first, and it opens and
	 * closes the connection itself.
	 */
	public List<BodyTemp> listSortedByMember(int member)
	{
		List<BodyTemp> result = new ArrayList<BodyTemp>();
		
		open();

        StringBuilder selection = new StringBuilder();
        selection.append("member_id").append("=").append(member).append(" AND ");
        selection.append("is_deleted").append("=0");
		Cursor cursor = db.query(tableName, BodyTempContract.COLUMNS, selection.toString(), null, null, null, 
				"create_time" + " DESC");
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.add(readRecord(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		close();
		
		return result;
    }
	
	/**
	 * The range is half-open: with begin 100 and end 200, a row at 100 is included and one at 200
	 * is not. Results are oldest first. SELECT * returns the table's own column order, so
	 * readRecord's positions hold only while that order matches COLUMNS.
	 */
	public List<BodyTemp> listByMemberInRange(int member, long begin, long end)
	{
        open();
		List<BodyTemp> result = new ArrayList<BodyTemp>();
		
		String sql = "SELECT * FROM " + tableName + " WHERE (" + 
                "create_time>=" + begin + " AND " +
                "create_time < " + end + ") AND " +
                "member_id=" + member + " AND " +
                "is_deleted=0 ORDER BY create_time ASC";
		Cursor cursor = db.rawQuery(sql, null);
		try
		{				
			if (cursor.moveToFirst())
			{
				do
				{
                    result.add(readRecord(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
        close();
		return result;
	}
	
	/**
	 * Returns the member's rows whose is_synced is 0, deleted ones included, in no set order; the
	 * member id is put into the clause in double quotes.
	 */
	public List<BodyTemp> listUnsynced(long memberId)
	{
        StringBuffer where = new StringBuffer();
        where.append("member_id").append("=\"").append(memberId).append("\" and ");
        where.append("is_synced").append("=0");
        
		List<BodyTemp> result = new ArrayList<BodyTemp>();
		
		Cursor cursor = db.query(tableName, BodyTempContract.COLUMNS, where.toString(),
				null, null, null, null);
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					result.add(readRecord(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
}
