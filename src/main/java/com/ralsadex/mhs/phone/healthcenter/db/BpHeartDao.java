/*
 * Stores and reads blood pressure and heart rate readings in the bp_heart table through the db
 * handle inherited from BaseTable. Inserts and updates map a BpHeart bean to column values, and
 * every query maps rows back through readRecord using BpHeartContract's fixed positions. The
 * sorted and range lists open and close the connection around their query. findById, listByMember,
 * listUnsynced and the writes use db as it stands, so the caller must open it first.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class BpHeartDao extends BaseTable
{
	public static final BpHeartContract contract = null;
    /**
     * Log tag for listSortedByMember's SQL and cursor output.
     */
    private static final String tag = BpHeartDao.class.getSimpleName();

	public BpHeartDao(Context context)
	{
		super(context);
		tableName = BpHeartContract.TABLE_NAME;
	}

	/**
	 * Inserts a new row and returns its id, or -1 on error. data_sources is not written, so it
	 * takes the column default 0, and device_model is left unset.
	 */
	public long saveBpHeart(BpHeart data)
	{
		ContentValues cv = new ContentValues();
		cv.put("server_id", data.serverId);
		cv.put("create_time", data.createTime);
		cv.put("update_time", data.updateTime);
		cv.put("is_synced", data.isSynced);
		cv.put("member_id", data.memberId);
        cv.put(BpHeartContract.SBP_COLUMN, data.sbp);
		cv.put(BpHeartContract.DBP_COLUMN, data.dbp);
		cv.put(BpHeartContract.HEART_RATE_COLUMN, data.heartRate);
        cv.put("notes", data.notes);

		return db.insert(tableName, null, cv);
	}
	
	/**
	 * Rewrites the row whose _id matches the bean's and returns the number of rows changed. With
	 * an _id of 0 or below, nothing is run and 0 is returned, so this method cannot insert a new
	 * bean.
	 */
	public long updateBpHeart(BpHeart data)
	{
		long id = 0;
		
		ContentValues cv = new ContentValues();
		cv.put("server_id", data.serverId);
		cv.put("create_time", data.createTime);
		cv.put("update_time", data.updateTime);
		cv.put("is_synced", data.isSynced);
		cv.put("member_id", data.memberId);
        cv.put(BpHeartContract.SBP_COLUMN, data.sbp);
        cv.put(BpHeartContract.DBP_COLUMN, data.dbp);
        cv.put(BpHeartContract.HEART_RATE_COLUMN, data.heartRate);
        cv.put("notes", data.notes);
        // Without a positive id there is no row to target, so the update is skipped.
        if (data._id > 0)
        {
        	id = db.update(tableName, cv, "_id" + "=" + data._id, null);
        }
		
		return id;
	}
	
	/**
	 * Builds a bean from the cursor's current row; returns null only for a null cursor. server_id,
	 * is_deleted, is_synced and device_model are not read, so those bean fields are not filled in.
	 */
	private BpHeart readRecord(Cursor cursor)
	{
		BpHeart data = null;
		if (cursor != null)
		{
			data = new BpHeart();
			data._id = cursor.getLong(BpHeartContract.INDEX_ID);
			data.setDataSources(cursor.getInt(BpHeartContract.DATA_SOURCES_INDEX));
			data.createTime = cursor.getString(BpHeartContract.INDEX_CREATE_TIME);
			data.updateTime = cursor.getLong(BpHeartContract.INDEX_UPDATE_TIME);
			data.memberId = cursor.getLong(BpHeartContract.MEMBER_ID_INDEX);
            data.sbp = cursor.getInt(BpHeartContract.SBP_INDEX);
			data.dbp = cursor.getInt(BpHeartContract.DBP_INDEX);
            data.heartRate = cursor.getInt(BpHeartContract.HEART_RATE_INDEX);
            data.setNotes(cursor.getString(BpHeartContract.NOTES_INDEX));
		}
		return data;
	}
	
	/**
	 * Returns the first matching row, or null when none matches or reading throws; deleted rows
	 * are not excluded, and the cursor is closed in finally.
	 */
	public BpHeart findById(int id)
	{
		BpHeart result = null;
		
		Cursor cursor = db.query(tableName, BpHeartContract.COLUMNS, "_id=\"" + id + "\"", null, null, null,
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
	 * Returns the member's non-deleted rows by descending _id: empty when none match, and only the
	 * rows read so far if reading throws.
	 */
	public List<BpHeart> listByMember(int member)
	{
		List<BpHeart> result = new ArrayList<BpHeart>();
		
		Cursor cursor = db.query(tableName, BpHeartContract.COLUMNS, "member_id=" + member
                + " AND is_deleted=0",
                null, null, null, "_id" + " DESC");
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
	 * Orders newest create_time first; rows with equal create_time come in ascending update_time
	 * order.
	 */
	public List<BpHeart> listSortedByMember(int member)
	{
		List<BpHeart> result = new ArrayList<BpHeart>();
		
		this.open();

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append("member_id");
        sql.append("=");
        sql.append(member);
        sql.append(" AND ");
        sql.append("is_deleted");
        sql.append("=0");
        sql.append(" ORDER BY ");
        sql.append("create_time");
        sql.append(" DESC, ");
        sql.append("update_time");
        sql.append(" ASC");

        Logger.log(tag, "sql=" + sql.toString());

		Cursor cursor = db.rawQuery(sql.toString(), null);
        Logger.log(tag, "cursor=" + cursor);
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
		
		this.close();
		
		return result;
    }
    
	/**
	 * Selects the member's non-deleted rows with begin <= create_time < end, oldest first; for
	 * begin 100 and end 200, a row at 200 falls into the next range. The ordered query is wrapped
	 * in an outer SELECT * that adds no filter.
	 */
	public List<BpHeart> listByMemberInRange(int member, long begin, long end)
	{
        open();
		List<BpHeart> result = new ArrayList<BpHeart>();
		
        StringBuffer where = new StringBuffer();
        where.append("create_time");
        where.append(">=");
        where.append(begin);
        where.append(" AND ");
        where.append("create_time");
        where.append("<");
        where.append(end);
        where.append(" AND ");

        where.append("member_id");
        where.append("=");
        where.append(member);
        where.append(" AND ");
        where.append("is_deleted");
        where.append("=0");
        
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT * FROM ");
        sqlBuffer.append(tableName);
        sqlBuffer.append(" WHERE ");
        sqlBuffer.append(where.toString());
        sqlBuffer.append(" ORDER BY ");
        sqlBuffer.append("create_time");
        sqlBuffer.append(" ASC");

        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM (");
        query.append(sqlBuffer);
        query.append(") ");

        Logger.log("what", "getMonthBpHrList() sql=" + query.toString());
		
		Cursor cursor = db.rawQuery(query.toString(), null);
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
     * Builds the same half-open, oldest-first query as listByMemberInRange and logs the requested
     * range first.
     */
    public List<BpHeart> listByMemberInRangeFiltered(int member, long begin, long end, boolean plainQuery)
    {
        Logger.log("what", "getBpHrList() beginTime=" + begin + ", endTime=" + end);

        open();
        List<BpHeart> result = new ArrayList<BpHeart>();

        StringBuffer where = new StringBuffer();
        where.append("create_time");
        where.append(">=");
        where.append(begin);
        where.append(" AND ");
        where.append("create_time");
        where.append("<");
        where.append(end);
        where.append(" AND ");

        where.append("member_id");
        where.append("=");
        where.append(member);
        where.append(" AND ");
        where.append("is_deleted");
        where.append("=0");

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT * FROM ");
        sqlBuffer.append(tableName);
        sqlBuffer.append(" WHERE ");
        sqlBuffer.append(where.toString());
        sqlBuffer.append(" ORDER BY ");
        sqlBuffer.append("create_time");
        sqlBuffer.append(" ASC");

        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM (");
        query.append(sqlBuffer);
        query.append(") ");

        // the flag only chooses between the plain query and the same query wrapped in a subselect
        String sql = null;
        if (plainQuery)
            sql = sqlBuffer.toString();
        else
            sql = query.toString();
        // Either way the cursor is closed in finally and the connection is closed afterwards, even
        // when reading throws.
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
     * Returns the member's rows with is_synced 0, deleted ones included, in no set order; the
     * member id is put into the clause in double quotes.
     */
    public List<BpHeart> listUnsynced(long memberId)
	{
        StringBuffer where = new StringBuffer();
        where.append("member_id").append("=\"").append(memberId).append("\" and ");
        where.append("is_synced").append("=0");
        
		List<BpHeart> result = new ArrayList<BpHeart>();
		
		Cursor cursor = db.query(tableName, BpHeartContract.COLUMNS, where.toString(),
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
