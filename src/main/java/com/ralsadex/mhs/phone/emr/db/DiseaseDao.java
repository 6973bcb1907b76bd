/*
 * Keeps disease records in the disease table. insert writes a whole EMR.Disease, the update
 * methods change status or doctor fields for every row with a given course id, and the finders map
 * cursor rows back through fromCursor. insert copies is_synced from the object and the two
 * ContentValues updates reset it to 0, which is what findUnsynced and findUnsyncedByMember select
 * on. Column positions come from DiseaseTable, so its COLUMNS order and INDEX_ constants must
 * agree with the getInt and getString calls here.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.util.EmrStringLookup;

import java.util.ArrayList;
import java.util.List;

public class DiseaseDao extends com.ralsadex.mhs.phone.emr.dao.base.BaseDao
{
	/**
	 * Only static constants are reached through schema, which Java resolves by the declared type,
	 * so the null value is never dereferenced.
	 */
	public static final DiseaseTable schema = null;

	public DiseaseDao(Context context)
	{
		super(context);
		tableName = schema.TABLE_NAME;
	}
	
	public long insert(EMR.Disease item)
	{
		ContentValues values = new ContentValues();
		// The object's fields are stored under other column names: status as member_id, priority
		// as creator_id, category as course_id, grade as status, rank as doctor_id, summary as
		// disease and title as doctor_name. fromCursor reverses the same mapping.
		values.put("member_id", item.status);
		values.put(schema.COLUMN_CREATOR_ID, item.priority);
		values.put(schema.COLUMN_COURSE_ID, item.category);
		
		values.put("server_id", item.serverId);
		values.put(schema.COLUMN_DISEASE, EmrStringLookup.getPrimaryText(context, item.summary));
		values.put(schema.COLUMN_STATUS, item.grade);
		values.put(schema.COLUMN_DOCTOR_ID, item.rank);
		values.put(schema.COLUMN_DOCTOR_NAME, EmrStringLookup.getPrimaryText(context, item.title));
		
		values.put("create_date", item.createDate);
		values.put("update_time", System.currentTimeMillis());
		values.put("is_synced", item.sync);

		return database.replace(tableName, null, values);
	}
	
	public void updateStatusAndDoctor(EMR.Disease item){
		ContentValues values = new ContentValues();
		values.put(schema.COLUMN_STATUS, item.grade);
		values.put(schema.COLUMN_DOCTOR_ID, item.rank);
		values.put(schema.COLUMN_DOCTOR_NAME, EmrStringLookup.getPrimaryText(context, item.title));

		// update_time takes the caller's item.updateTime here, whereas updateDoctor stamps the
		// current clock.
		values.put("update_time", item.updateTime);
		// Setting is_synced to 0 makes the changed rows show up in findUnsynced again.
		values.put("is_synced", 0);
		// Every row whose course_id matches item.category is updated, not just one.
		database.update(tableName, values, schema.COLUMN_COURSE_ID + "=\"" + item.category + "\"", null);
	}
	
	public void updateDoctor(EMR.Disease item){
		ContentValues values = new ContentValues();
		values.put(schema.COLUMN_DOCTOR_ID, item.rank);
		values.put(schema.COLUMN_DOCTOR_NAME, EmrStringLookup.getPrimaryText(context, item.title));

		values.put("update_time", System.currentTimeMillis());
		values.put("is_synced", 0);
		database.update(tableName, values, schema.COLUMN_COURSE_ID + "=\"" + item.category + "\"", null);
	}

	@Override
	public Cursor getCursor() {
		return database.query(tableName, schema.COLUMNS, null, null, null, null, null);
	}

	/**
	 * Reads by DiseaseTable positions, with 0 as _id and 1 as server_id. is_synced and update_time
	 * are not read back.
	 */
	private EMR.Disease fromCursor(Cursor cursor) {
		EMR.Disease info = null;
		if (cursor != null) {
			info = new EMR.Disease();
			info.id = cursor.getInt(0);
			info.serverId = cursor.getInt(1);
			info.status = cursor.getInt(schema.INDEX_MEMBER_ID);
			info.priority = cursor.getInt(schema.INDEX_CREATOR_ID);
			info.category = cursor.getInt(schema.INDEX_COURSE_ID);
			info.summary = EmrStringLookup.getSecondaryText(context, cursor.getString(schema.INDEX_DISEASE));
			info.grade = cursor.getInt(schema.INDEX_STATUS);
			info.rank = cursor.getInt(schema.INDEX_DOCTOR_ID);
			info.title = EmrStringLookup.getSecondaryText(context, cursor.getString(schema.INDEX_DOCTOR_NAME));
			info.createDate = cursor.getString(schema.INDEX_CREATE_DATE);
		}
		return info;
	}
	
	public EMR.Disease findByCourseId(int courseId){
		EMR.Disease ret = null;
		// Only the first row for the course is mapped. A null result means no row or a failure
		// while reading it, while an exception from the query itself reaches the caller.
		Cursor cursor = database.query(tableName, schema.COLUMNS, schema.COLUMN_COURSE_ID + "=\"" + courseId + "\"", null, null, null, null);
		try {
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
	
	public EMR.Disease findByServerId(int serverId){
		EMR.Disease ret = null;
		// server_id is compared with the id in quotes, so serverId 40 gives server_id="40".
		Cursor cursor = database.query(tableName, schema.COLUMNS, "server_id" + "=\"" + serverId + "\"", null, null, null, null);
		try {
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

	public List<EMR.Disease> findAll() {
		List<EMR.Disease> array = new ArrayList<EMR.Disease>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, null, null, null, null,
				"_id" + " DESC");
		EMR.Disease consultInfo = null;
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

	public List<EMR.Disease> findByMemberId(int memberId){
		List<EMR.Disease> array = new ArrayList<EMR.Disease>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, "member_id" + "=\"" + memberId + "\"", null, null, null,
				"_id" + " DESC");
		EMR.Disease consultInfo = null;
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
	
	public void updateStatusByCourse(int courseId, int status){
		if (tableName != null) {
			// For courseId 3 and status 2 this builds: update disease set update_time=<current
			// millis>, status=2 where course_id="3". is_synced is not changed here, unlike in
			// updateStatusAndDoctor, and nothing runs when tableName is null.
			StringBuffer sql = new StringBuffer("update ").append(tableName).append(" set ")
					.append("update_time").append("=").append(System.currentTimeMillis()).append(", ")
					.append(schema.COLUMN_STATUS).append("=").append(status).append(" where ")
					.append(schema.COLUMN_COURSE_ID).append("=\"").append(courseId).append("\"");
			database.execSQL(sql.toString());
		}
	}
	
	public List<EMR.Disease> findUnsynced() {
		List<EMR.Disease> array = new ArrayList<EMR.Disease>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, "is_synced" + "=0", null, null, null,
				null);
		EMR.Disease consultInfo = null;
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
	
	public List<EMR.Disease> findUnsyncedByMember(int memberId) {
		// For memberId 5 the clause is is_synced=0 and member_id=5. Rows come back in no set
		// order, and the list is empty rather than null when none match.
		StringBuffer where = new StringBuffer("is_synced").append("=0 and ").append("member_id")
				.append("=").append(memberId);
		List<EMR.Disease> array = new ArrayList<EMR.Disease>();
		Cursor cursor = database.query(tableName, schema.COLUMNS, where.toString(), null, null, null,
				null);
		EMR.Disease consultInfo = null;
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
