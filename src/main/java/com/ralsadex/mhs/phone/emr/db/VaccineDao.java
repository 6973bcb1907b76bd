/*
 * Stores, updates and reads vaccination rows as EMR.VaccineRecord objects through the database and
 * table name held by BaseDao. insert writes a full row stamped with the current time. update
 * changes only the update time, deletion flag and sync flag of a row found by local id. The
 * finders query with PROJECTION and convert rows through cursorToRecord, and the list query
 * separates deleted from live rows by the flag rather than by removal.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 疫苗接种记录的操作类
 */
public class VaccineDao extends BaseDao {
	public static final VaccineColumns columns = null;
	
	public VaccineDao(Context context) {
		super(context);
		tableName = VaccineColumns.TABLE_NAME;
	}
	
	/**
	 * Writes every column but the local id, with the update time set to now instead of taken from
	 * the record. replace returns the row id, or -1 on failure.
	 */
	public long insert(EMR.VaccineRecord record) {
		ContentValues cv = new ContentValues();
		cv.put(VaccineColumns.MEMBER_ID, record.memberId);
		cv.put(VaccineColumns.SERVER_ID, record.serverId);
		cv.put(VaccineColumns.VACCINE_ID, record.vaccineId);
		cv.put(VaccineColumns.CREATE_DATE, record.createDate);
		cv.put(VaccineColumns.UPDATE_TIME, System.currentTimeMillis());
		cv.put(VaccineColumns.IS_DELETED, record.isDeleted);
		cv.put(VaccineColumns.IS_SYNCED, record.sync);

		return database.replace(tableName, null, cv);
	}
	
	/**
	 * Unlike insert, this keeps the caller's updateTime and leaves the member, server id, vaccine
	 * and create date untouched. It returns how many rows matched the local id, or 0 if none did.
	 */
	public long update(EMR.VaccineRecord record) {
		ContentValues cv = new ContentValues();
		cv.put(VaccineColumns.UPDATE_TIME, record.updateTime);
		cv.put(VaccineColumns.IS_DELETED, record.isDeleted);
		cv.put(VaccineColumns.IS_SYNCED, record.sync);

		return database.update(tableName, cv, VaccineColumns.ID + "=\"" + record.id + "\"", null);
	}
	
	@Override
	public Cursor getCursor() {
		return database.query(tableName, VaccineColumns.PROJECTION, null, null, null, null, null);
	}
	
	/**
	 * Reads every column of a PROJECTION row by position, so the cursor must come from such a
	 * query and sit on a row.
	 */
	private EMR.VaccineRecord cursorToRecord(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		EMR.VaccineRecord record = new EMR.VaccineRecord();
		record.id = cursor.getInt(VaccineColumns.ID_INDEX);
		record.memberId = cursor.getInt(VaccineColumns.MEMBER_ID_INDEX);
		record.serverId = cursor.getInt(VaccineColumns.SERVER_ID_INDEX);
		record.vaccineId = cursor.getInt(VaccineColumns.VACCINE_ID_INDEX);
		record.createDate = cursor.getString(VaccineColumns.CREATE_DATE_INDEX);
		record.updateTime = cursor.getLong(VaccineColumns.UPDATE_TIME_INDEX);
		record.isDeleted = cursor.getInt(VaccineColumns.IS_DELETED_INDEX);
		record.sync = cursor.getInt(VaccineColumns.IS_SYNCED_INDEX);
		
		return record;
	}
	
	/**
	 * 根据成员ID查找对象
	 */
	public EMR.VaccineRecord findByMemberId(int memberId) {
		// Returns only the first matching row, and with no sort order that row is not fixed when a
		// member has several. Gives null when nothing matches or reading fails.
		Cursor cursor = database.query(tableName, VaccineColumns.PROJECTION, VaccineColumns.MEMBER_ID + "=\"" + memberId + "\"", null, null, null, null);
		try {
			EMR.VaccineRecord result = null;
			if (cursor.moveToFirst()) {
				result = cursorToRecord(cursor);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return null;
	}
	
	/**
	 * 根据服务器ID查找对象
	 */
	public EMR.VaccineRecord findByServerId(int serverId) {
		// Same pattern as findByMemberId but keyed on the server id column. The query runs outside
		// the try, so its exceptions reach the caller.
		Cursor cursor = database.query(tableName, VaccineColumns.PROJECTION, VaccineColumns.SERVER_ID + "=\"" + serverId + "\"", null, null, null, null);
		try {
			EMR.VaccineRecord result = null;
			if (cursor.moveToFirst()) {
				result = cursorToRecord(cursor);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return null;
	}
	
	/**
	 * 获取成员的疫苗接种记录
	 */
	public List<EMR.VaccineRecord> listByMemberId(int memberId, boolean isDeleted) {
		StringBuffer where = new StringBuffer(VaccineColumns.MEMBER_ID).append("=\"").append(memberId).append("\"");
		
		// A live listing also accepts a null flag, so rows stored without it count as not deleted.
		// For member 7 and isDeleted false, the filter is the member column ="7" and (flag=0 or
		// flag is null).
		if (isDeleted) {
			where.append(" and ").append(VaccineColumns.IS_DELETED).append("=1");
		} else {
			where.append(" and (").append(VaccineColumns.IS_DELETED).append("=0 or ").append(VaccineColumns.IS_DELETED).append(" is null)");
		}
		
		List<EMR.VaccineRecord> result = new ArrayList<EMR.VaccineRecord>();
		// Rows come back newest first by descending local id. An exception while reading returns
		// the rows read so far.
		Cursor cursor = database.query(tableName, VaccineColumns.PROJECTION, where.toString(), null, null, null, 
				VaccineColumns.ID + " DESC");
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.VaccineRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 查找所有未同步的对象
	 */
	public List<EMR.VaccineRecord> findUnsynced() {
		List<EMR.VaccineRecord> result = new ArrayList<EMR.VaccineRecord>();
		// Matches only a stored 0, so rows with a null sync flag are left out.
		Cursor cursor = database.query(tableName, VaccineColumns.PROJECTION, VaccineColumns.IS_SYNCED + "=0", null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.VaccineRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 查找未同步的对象
	 */
	public List<EMR.VaccineRecord> findUnsyncedByMemberId(int memberId) {
		// For member 7 this builds the sync column =0 and the member column =7, unquoted unlike
		// the filter in listByMemberId.
		StringBuffer where = new StringBuffer(VaccineColumns.IS_SYNCED).append("=0 and ")
				.append(VaccineColumns.MEMBER_ID).append("=").append(memberId);

		List<EMR.VaccineRecord> result = new ArrayList<EMR.VaccineRecord>();
		Cursor cursor = database.query(tableName, VaccineColumns.PROJECTION, where.toString(), null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.VaccineRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
}
