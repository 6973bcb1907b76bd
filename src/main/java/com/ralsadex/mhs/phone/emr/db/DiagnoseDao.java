/*
 * Stores and reads diagnosis rows in the diagnose table. insert turns an EMR.Diagnose into
 * ContentValues, and each finder runs a query, maps rows through fromCursor and closes the cursor
 * in a finally block. The cursor positions used come from DiagnoseTable.COLUMNS. insert copies
 * is_synced from the object, and the findUnsynced queries filter on it.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.util.EmrStringLookup;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseDao extends com.ralsadex.mhs.phone.emr.dao.base.BaseDao
{
	/**
	 * Only static constants are reached through schema, and Java resolves those by the declared
	 * type, so the null value is never dereferenced.
	 */
	public static final DiagnoseTable schema = null;

	public DiagnoseDao(Context context)
	{
		super(context);
		tableName = schema.TABLE_NAME;
	}
	
	public long insert(EMR.Diagnose diagnose)
	{
		ContentValues values = new ContentValues();
		// The object's index is stored as the course id, and update_time is always the current
		// clock rather than a value from the object.
		values.put(schema.COLUMN_COURSE_ID, diagnose.index);
		values.put("server_id", diagnose.serverId);
		values.put(schema.COLUMN_DIAGNOSE, EmrStringLookup.getPrimaryText(context, diagnose.caption));
		values.put("create_date", diagnose.createDate);
		values.put("update_time", System.currentTimeMillis());
		values.put("is_synced", diagnose.sync);

		return database.replace(tableName, null, values);
	}


	@Override
	public Cursor getCursor() {
		return database.query(tableName, schema.COLUMNS, null, null, null, null, null);
	}

	/**
	 * Positions 0, 1 and 3 are _id, server_id and is_synced in DiagnoseTable.COLUMNS, while
	 * is_deleted and update_time are not read back.
	 */
	private EMR.Diagnose fromCursor(Cursor cursor) {
		EMR.Diagnose info = null;
		if (cursor != null) {
			info = new EMR.Diagnose();
			info.id = cursor.getInt(0);
			info.index = cursor.getInt(schema.INDEX_COURSE_ID);
			info.serverId = cursor.getInt(1);
			info.caption = EmrStringLookup.getSecondaryText(context, cursor.getString(schema.INDEX_DIAGNOSE));
			info.createDate = cursor.getString(schema.INDEX_CREATE_DATE);
			info.sync = cursor.getInt(3);
		}
		return info;
	}

	public EMR.Diagnose findByMemberId(int memberId){
		EMR.Diagnose ret = null;
		Cursor cursor = null;
		try {
			// Any exception, including one from the query, is printed and swallowed, so a failure
			// returns null just as no match does.
			cursor = database.query(tableName, schema.COLUMNS, "member_id=\"" + memberId + "\"", null, null, null, null);
			if (cursor.moveToFirst()) {
				ret = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	public List<EMR.Diagnose> findByCourseId(int courseId){
		List<EMR.Diagnose> array = new ArrayList<EMR.Diagnose>();
		// courseId 12 gives the clause course_id="12". This query runs before the try, so its
		// exceptions reach the caller.
		Cursor cursor = database.query(tableName, schema.COLUMNS, schema.COLUMN_COURSE_ID + "=\"" + courseId + "\"", null, null, null,
				"_id" + " ASC");
		EMR.Diagnose consultInfo = null;
		try {
			// A row that fails to map ends the loop, but the rows already added are still
			// returned. No match gives an empty list, not null.
			if (cursor.moveToFirst()) {
				do {
					consultInfo = fromCursor(cursor);
					array.add(consultInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
	
	public List<EMR.Diagnose> findAll() {
		List<EMR.Diagnose> array = new ArrayList<EMR.Diagnose>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, null, null, null, null,
				"_id" + " ASC");
		EMR.Diagnose consultInfo = null;
		try {
			if (cursor.moveToFirst()) {
				do {
					consultInfo = fromCursor(cursor);
					array.add(consultInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return array;
	}

	public List<EMR.Diagnose> findUnsynced() {
		List<EMR.Diagnose> array = new ArrayList<EMR.Diagnose>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, "is_synced" + "=0", null, null, null,
				null);
		EMR.Diagnose consultInfo = null;
		try {
			if (cursor.moveToFirst()) {
				do {
					consultInfo = fromCursor(cursor);
					array.add(consultInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
	
	public List<EMR.Diagnose> findUnsyncedByCourse(int courseId) {
		// For courseId 7 the clause reads is_synced=0 and course_id=7, with the id unquoted here,
		// and rows come back in no set order.
		StringBuffer where = new StringBuffer("is_synced").append("=0 and ").append(schema.COLUMN_COURSE_ID)
				.append("=").append(courseId);
		List<EMR.Diagnose> array = new ArrayList<EMR.Diagnose>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, where.toString(), null, null, null,
				null);
		EMR.Diagnose consultInfo = null;
		try {
			if (cursor.moveToFirst()) {
				do {
					consultInfo = fromCursor(cursor);
					array.add(consultInfo);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
}
