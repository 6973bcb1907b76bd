/*
 * Stores and reads members' blood glucose readings in the glucose table through the db handle
 * inherited from BaseTable. insert and update write one Glucose. Each query walks its cursor and
 * converts every row with readRecord, which reads fixed GlucoseTable positions.
 * listByMemberAndTiming and the three time-range queries call open() first and close() at the end.
 * The other methods use db as it is, so the caller must have opened it. Exceptions while reading a
 * cursor are printed and swallowed.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖数据
 */
public class GlucoseDao extends BaseTable {
	public static final GlucoseTable table = null;
	private static final String tag = GlucoseDao.class.getSimpleName();

	public GlucoseDao(Context context) {
		super(context);
		tableName = "glucose";
	}

	/**
	 * Unlike ExerciseDao.insert this is a plain insert, so a unique-constraint conflict is not
	 * replaced. The result is the new row ID, or -1 on error.
	 */
	public long insert(Glucose data) {
		ContentValues values = new ContentValues();
		values.put("server_id", data.serverId);
		values.put("create_time", data.createTime);
		values.put("update_time", data.updateTime);
		values.put("is_synced", data.isSynced);
		values.put("member_id", data.memberId);
		values.put("glucose", data.glucose);
		values.put("test_timing", data.testTiming);
		values.put("pm_condition", data.pmCondition);
		values.put("notes", data.notes);
		
		return db.insert(tableName, null, values);
	}

	/**
	 * Overwrites every stored field of the row with glucose._id, is_synced included, and returns
	 * the number of rows changed. For an _id of 0 or below the database is not touched and 0 is
	 * returned.
	 */
	public long update(Glucose glucose) {

		long ret = 0;
		ContentValues values = new ContentValues();
		values.put("server_id", glucose.serverId);
		values.put("create_time", glucose.createTime);
		values.put("update_time", glucose.updateTime);
		values.put("is_synced", glucose.isSynced);
		values.put("member_id", glucose.memberId);
		values.put("glucose", glucose.glucose);
		values.put("test_timing", glucose.testTiming);
		values.put("pm_condition", glucose.pmCondition);
		values.put("notes", glucose.notes);

		if (glucose._id > 0) {
			ret = db.update(tableName, values, "_id" + "="
					+ glucose._id, null);
		}

		return ret;
	}

	/**
	 * Reads the current row by position, so the projection must follow GlucoseTable's column
	 * order. serverId is read as a long and the reading as a float. A null cursor yields null.
	 */
	private Glucose readRecord(Cursor cursor) {
		Glucose data = null;
		if (cursor != null) {
			data = new Glucose();
			data._id = cursor.getLong(GlucoseTable.INDEX_ID);
			data.serverId = cursor.getLong(GlucoseTable.INDEX_SERVER_ID);
			data.createTime = cursor.getString(GlucoseTable.INDEX_CREATE_TIME);
			data.updateTime = cursor.getLong(GlucoseTable.INDEX_UPDATE_TIME);
			data.memberId = cursor.getLong(GlucoseTable.memberIdIndex);
			data.glucose = cursor.getFloat(GlucoseTable.glucoseIndex);
			data.setTestTiming(cursor.getInt(GlucoseTable.testTimingIndex));
			data.setPmCondition(cursor.getString(GlucoseTable.pmConditionIndex));
			data.setNotes(cursor.getString(GlucoseTable.notesIndex));
		}
		return data;
	}

	/**
	 * Returns null when no row has this _id or when reading fails.
	 */
	public Glucose findById(int id) {
		Cursor cursor = db.query(tableName, table.allColumns, "_id=\"" + id + "\"", null, null, null, "_id" + " DESC");
		Glucose data = null;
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
	public List<Glucose> listByMemberId(int memberId) {
		ArrayList<Glucose> list = new ArrayList<Glucose>();

		Cursor cursor = db.query(tableName, table.allColumns, "member_id=\"" + memberId + "\"", null, null, null, "_id" + " DESC");
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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

	/**
	 * 查询成员检测时段在1到8之间的全部记录，按创建时间降序、检测时段和更新时间升序排列
	 */
	public List<Glucose> listByMemberAndTiming(int memberId) {
		ArrayList<Glucose> list = new ArrayList<Glucose>();
		open();

		StringBuffer sql = new StringBuffer();
		// For memberId 3 this gives: SELECT * FROM glucose WHERE test_timing>=1 AND test_timing<=8
		// AND member_id=3 ORDER BY create_time DESC, test_timing ASC, update_time ASC.
		sql.append("SELECT * FROM ").append(this.tableName)
				.append(" WHERE ").append("test_timing").append(">=").append(1).append(" AND ")
				.append("test_timing").append("<=").append(8).append(" AND ")
				.append("member_id").append("=").append(memberId)
				.append(" ORDER BY ")
				.append("create_time").append(" DESC, ")
				.append("test_timing").append(" ASC, ")
				.append("update_time").append(" ASC");
		Logger.debug(tag, "sql="+sql.toString());
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		Logger.debug(tag, "cursor="+cursor);
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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
	 * 查询成员在 [beginTime, endTime) 内检测时段在1到8之间的记录，按创建时间和检测时段分组
	 */
	public List<Glucose> listByMemberAndTimeRange(int memberId, long beginTime, long endTime) {

		Logger.debug("what", "getMonthGlucoseList() " + "beginTime=" + beginTime
				+ ", endTime=" + endTime + "patientId=" + memberId);
		
		open();
		ArrayList<Glucose> list = new ArrayList<Glucose>();

		StringBuffer filter = new StringBuffer(); // 过滤条件
		// The range is half-open: with beginTime 100 and endTime 200, a reading at 100 is kept and
		// one at 200 is dropped.
		filter.append("create_time").append(">=").append(beginTime).append(" AND ")
				.append("create_time").append("<").append(endTime).append(" AND ")
				.append("test_timing").append("<=").append(8).append(" AND ")
				.append("test_timing").append(">=").append(1).append(" AND ")
				.append("member_id").append("=").append(memberId);

		StringBuffer group = new StringBuffer();
		group.append(" GROUP BY ")
			.append("create_time").append(", ")
			.append("test_timing");
		
		StringBuffer innerSelectSql = new StringBuffer();
		innerSelectSql.append("SELECT * FROM ")
			.append(this.tableName).append(" WHERE ")
			.append(filter.toString()).append(" ORDER BY ")
			.append("create_time").append(" ASC, ")
			.append("test_timing").append(" ASC");
		
		// The outer GROUP BY keeps one row per distinct (create_time, test_timing) pair. SELECT *
		// has no aggregate, so SQLite fills the other columns from some row of each group. Two
		// readings both at create_time 500 with timing 2 come back as one Glucose. The outer query
		// sets no order of its own.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM (").append(innerSelectSql).append(") ")
								.append(group);

		Logger.debug("what", "getMonthGlucoseList() " + "sql=" + sql.toString());

		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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
	 * 查询成员在 [beginTime, endTime) 内检测时段在1到8之间的记录，按检测时段分组
	 */
	public List<Glucose> listByMemberAndTimeGrouped(int memberId, long beginTime, long endTime, boolean returnAll) {

		Logger.debug("what", "getGlucoseList() " + "beginTime=" + beginTime
				+ ", endTime=" + endTime);
		
		open();
		ArrayList<Glucose> list = new ArrayList<Glucose>();

		StringBuffer filter = new StringBuffer(); // 过滤条件
		// These bounds limit test_timing to 1..8, so the grouped form returns at most eight rows,
		// one per timing.
		int min = 1;
		int max = 8;
		filter.append("create_time").append(">=").append(beginTime)
			.append(" AND ")
			.append("create_time").append("<").append(endTime)
			.append(" AND ")
			.append("test_timing").append("<=").append(max)
			.append(" AND ")
			.append("test_timing").append(">=").append(min)
			.append(" AND ")
			.append("member_id").append("=").append(memberId);

		String condition = " GROUP BY " + "test_timing";
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ");
		sql.append(this.tableName);
		sql.append(" WHERE ");
		sql.append(filter.toString());
		sql.append(" ORDER BY ");
		sql.append("test_timing").append(" ASC, ");
		sql.append("create_time").append(" ASC");
		String subQuery = sql.toString();

		sql = new StringBuffer();
		sql.append("SELECT * FROM (").append(subQuery).append(") ");
		sql.append(condition);
		
		// 是否返回所有符合条件的记录
		if (returnAll) {
			// With returnAll the grouped query above is dropped and the inner query runs alone. It
			// returns every matching reading, ordered by timing, then create_time.
			sql = new StringBuffer(subQuery);
		}

		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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
	 * 查询成员在 [beginTime, endTime) 内指定检测时段的记录，按创建时间降序
	 */
	public List<Glucose> listByMemberTimeAndType(int memberId, long beginTime,
			long endTime, int testTiming) {
		Logger.debug("what", "getGlucoseList() " + "beginTime=" + beginTime
				+ ", endTime=" + endTime);
		
		open();
		ArrayList<Glucose> list = new ArrayList<Glucose>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ");
		sql.append(this.tableName);
		sql.append(" WHERE ");
		// Here test_timing must equal testTiming exactly and is not held to 1..8. Results run
		// newest create_time first.
		sql.append("create_time").append(">=").append(beginTime)
			.append(" AND ")
			.append("create_time").append("<").append(endTime)
			.append(" AND ")
			.append("test_timing").append("=").append(testTiming)
			.append(" AND ")
			.append("member_id").append("=").append(memberId)
			.append(" ORDER BY ")
			.append("create_time").append(" DESC");

		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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
	public List<Glucose> listUnsynced(long memberId) {
		StringBuffer where = new StringBuffer();
		where.append("member_id").append("=\"").append(memberId).append("\" and ")
				.append("is_synced").append("=0");// 注意0后没有空格

		ArrayList<Glucose> list = new ArrayList<Glucose>();
		Cursor cursor = db.query(tableName, table.allColumns, where.toString(), null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					Glucose data = readRecord(cursor);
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
	
	
	/**
	 * 返回成员最新记录的创建时间，没有记录时返回空字符串
	 */
	public String findLatestCreateTime(int memberId) {
		Cursor cursor = db.query(tableName, table.allColumns, "member_id=\"" + memberId + "\"", null, null, null, "create_time" + " DESC");
		
		String create_time = "";
		try {
			if (cursor.moveToFirst()) {
				Glucose data = readRecord(cursor);
				create_time = data.createTime;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return create_time;
	}
}
