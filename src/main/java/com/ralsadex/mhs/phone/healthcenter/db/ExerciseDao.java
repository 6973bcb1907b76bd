/*
 * Stores and reads exercise records in the exercise table through the db handle inherited from
 * BaseTable. insert writes one Exercise. Each query walks its cursor and converts every row with
 * readRecord, which reads fixed ExerciseTable positions. Only listByMemberIdDesc and
 * listByMemberAndTimeRange call open() before querying and close() after; the other methods use db
 * as it is, so the caller must have opened it. Exceptions while reading a cursor are printed and
 * swallowed.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class ExerciseDao extends BaseTable {
	public static final ExerciseTable table = null;
	public ExerciseDao(Context context) {
		super(context);
		// Every insert and query below targets tableName, so it has to be set here to
		// ExerciseTable's name.
		tableName = ExerciseTable.tableName;
	}

	/**
	 * replace inserts or replaces, so a row that collides on a unique constraint is replaced
	 * rather than failing. _id is not supplied, so SQLite assigns it. The result is the row ID, or
	 * -1 on error.
	 */
	public long insert(Exercise data) {
		ContentValues values = new ContentValues();
		values.put("server_id", data.serverId);
		values.put("create_time", data.createTime);
		values.put("update_time", data.updateTime);
		values.put("is_synced", data.isSynced);
		values.put("member_id", data.memberId);
		values.put(table.exerciseTypeColumn, data.exerciseType);
		values.put(table.durationColumn, data.duration);
		values.put(table.caloriesColumn, data.calories);
		
		return db.replace(tableName, null, values);
	}

	/**
	 * Returns an open cursor over every row, using ExerciseTable's columns; the caller must close
	 * it.
	 */
	@Override
	public Cursor queryAll() {
		return db.query(tableName, table.columns, null, null, null, null, null);
	}

	/**
	 * Reads the current row by position, so the query's projection must follow
	 * ExerciseTable.columns order (member_id at 6, calories at 9). A null cursor yields null.
	 */
	private Exercise readRecord(Cursor cursor) {
		Exercise instance = null;
		if (cursor != null) {
			instance = new Exercise();
			instance._id = cursor.getLong(table.INDEX_ID);
			instance.serverId = cursor.getInt(table.INDEX_SERVER_ID);
			instance.createTime = cursor.getString(table.INDEX_CREATE_TIME);
			instance.updateTime = cursor.getLong(table.INDEX_UPDATE_TIME);
			instance.exerciseId = cursor.getLong(table.INDEX_ID);
			instance.memberId = cursor.getLong(table.memberIdIndex);
			instance.exerciseType = cursor.getInt(table.exerciseTypeIndex);
			instance.duration = cursor.getInt(table.durationIndex);
			instance.calories = cursor.getInt(table.caloriesIndex);
		}
		return instance;
	}

	/**
	 * Returns null when no row has this _id or when reading fails.
	 */
	public Exercise findById(int id) {
		Cursor cursor = db.query(tableName, table.columns, "_id=\"" + id + "\"", null, null, null, "_id" + " DESC");
		Exercise data = null;
		try {
			if (cursor.moveToFirst()) {
				data = readRecord(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * _id DESC puts the latest inserts first; an unknown member gives an empty list.
	 */
	public List<Exercise> listByMemberId(int memberId) {
		ArrayList<Exercise> list = new ArrayList<Exercise>();
		
		Cursor cursor = db.query(tableName, table.columns, "member_id=\"" + memberId + "\"", null, null, null, "_id" + " DESC");
		try {
			if (cursor.moveToFirst()) {
				do {
					Exercise data = readRecord(cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	public List<Exercise> listByMemberIdDesc(int memberId) {
		ArrayList<Exercise> list = new ArrayList<Exercise>();
		
		open();
		Cursor cursor = db.query(tableName, table.columns, "member_id=" + memberId, null, null, null, "create_time" + " DESC");
		try {
			if (cursor.moveToFirst()) {
				do {
					Exercise data = readRecord(cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		close();
		
		return list;
	}
	/**
	 * 查询成员在 [beginTime, endTime) 内的记录，按创建时间升序
	 */
	public List<Exercise> listByMemberAndTimeRange(int memberId, long beginTime, long endTime) {
		open();
		ArrayList<Exercise> list = new ArrayList<Exercise>();
		
		// For memberId 4, beginTime 100 and endTime 200 the WHERE clause is (create_time>=100 AND
		// create_time < 200) AND member_id=4, so a row at 200 is left out. SELECT * ties
		// readRecord's indices to the table's physical column order.
		String sql = "SELECT * FROM "
				+ tableName
				+ " WHERE ("
				+ "create_time"
				+ ">="
				+ beginTime
				+ " AND "
				+ "create_time"
				+ " < "
				+ endTime
				+ ") AND "
				+ "member_id"
				+ "="
				+ memberId
				+ " ORDER BY "
				+ "create_time"
				+ " ASC";
		
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Exercise data = readRecord(cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		close();
		
		return list;
	}

	/**
	 * 根据memberId获取未同步的数据
	 */
	public List<Exercise> listUnsynced(int memberId) {
		// For memberId 7 this builds member_id="7" and is_synced=0, so only rows flagged 0 come
		// back, in no specified order.
		StringBuffer where = new StringBuffer();
		where.append("member_id").append("=\"").append(memberId).append("\" and ")
			.append("is_synced").append("=0");//注意0后没有空格
		
		ArrayList<Exercise> list = new ArrayList<Exercise>();
		Cursor cursor = db.query(tableName, table.columns, where.toString(), null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Exercise data = readRecord(cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
