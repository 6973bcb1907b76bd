/*
 * Stores and queries BodyFat rows in the body_fat table through the db handle inherited from
 * BaseTable. Each query maps cursor rows with readRow, which reads by column position, and closes
 * its cursor in finally. The member queries skip rows with is_deleted set, except
 * findUnsyncedByMember. Some methods call open() and close() themselves, while others use db as
 * they find it.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.database2.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂数据结果DAO，用于处理Body_Fat表相关的操作
 *
 */
public class BodyFatDao extends BaseTable {
	
	/**
	 * The constants read through this field are static, so they resolve by type even though the
	 * field holds null.
	 */
	public final static BodyFatColumns schema = null;

    public BodyFatDao(Context context) {
        super(context);
        // tableName must be set here because every method passes it to db.
        tableName = schema.TABLE_NAME;
    }

	public long insert(BodyFat entity) {
		ContentValues values = new ContentValues();
		// Values are put by column name, so their order here does not matter.
		values.put("server_id", entity.serverId);
		values.put("is_synced", entity.isSynced);
		values.put("create_time", entity.createTime);
		values.put("update_time", entity.updateTime);
		values.put("member_id", entity.memberId);
		values.put(schema.WATER_CONTENT, entity.waterContent);
		values.put(schema.BONE_DENSITY, entity.boneDensity);
		values.put(schema.BONE_WEIGHT, entity.boneWeight);
		values.put(schema.MUSCLE_MASS, entity.muscleMass);
		values.put(schema.VISCERAL_FAT, entity.visceralFat);
		values.put(schema.METABOLISM, entity.metabolism);
		values.put(schema.FAT_RATIO, entity.fatRatio);
		values.put(schema.BMI, entity.bmi);

		return db.replace(tableName, null, values);
	}

	/**
	 * Reads by position using the BodyFatColumns indexes, so the cursor's columns must follow the
	 * order of COLUMNS. A null cursor gives null.
	 */
	private BodyFat readRow(Cursor cursor) {
		BodyFat item = null;
		if (cursor != null) {
			item = new BodyFat();
			item._id = cursor.getLong(BodyFatColumns.INDEX_ID);
			item.serverId = cursor.getInt(BodyFatColumns.INDEX_SERVER_ID);
			item.createTime = cursor.getString(BodyFatColumns.INDEX_CREATE_TIME);
			item.updateTime = cursor.getLong(BodyFatColumns.INDEX_UPDATE_TIME);
			item.memberId = cursor.getLong(BodyFatColumns.MEMBER_ID_INDEX);
			item.waterContent = cursor
					.getFloat(BodyFatColumns.WATER_CONTENT_INDEX);
			item.boneDensity = cursor
					.getFloat(BodyFatColumns.BONE_DENSITY_INDEX);
			item.boneWeight = cursor.getFloat(BodyFatColumns.BONE_WEIGHT_INDEX);
			item.muscleMass = cursor
					.getFloat(BodyFatColumns.MUSCLE_MASS_INDEX);
			item.visceralFat = cursor
					.getInt(BodyFatColumns.VISCERAL_FAT_INDEX);
			item.metabolism = cursor.getInt(BodyFatColumns.METABOLISM_INDEX);
			item.fatRatio = cursor.getFloat(BodyFatColumns.FAT_RATIO_INDEX);
			item.bmi = cursor.getInt(BodyFatColumns.BMI_INDEX);
		}

		return item;
	}

	public BodyFat findById(int id) {
		BodyFat item = null;
		// Rows are ordered by _id descending and only the first is read. No match returns null.
		Cursor cursor = db.query(tableName, schema.COLUMNS, "_id" + '=' + '"' + id
				+ '"', null, null, null, "_id" + " DESC");

		try {
			if (cursor.moveToFirst()) {
				item = this.readRow(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return item;
	}

	public List<BodyFat> findByMember(int memberId) {
		List<BodyFat> list = new ArrayList<BodyFat>();

		StringBuilder sb = new StringBuilder();
		// For memberId 7 this builds "member_id=7 AND is_deleted=0". This method calls no open(),
		// so db must already be usable when it runs.
		sb.append("member_id").append('=').append((memberId)).append(" AND ");
		sb.append("is_deleted").append('=').append(0);

		Cursor cursor = db.query(tableName, BodyFatColumns.COLUMNS, sb.toString(),
				null, null, null, "_id" + " DESC");

		try {
			if (cursor.moveToFirst()) {
				do {
					list.add(this.readRow(cursor));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

	public List<BodyFat> findByMemberSortedByCreateTime(int memberId) {
		List<BodyFat> list = new ArrayList<BodyFat>();

		// Opens before the query and closes after it. Results come newest create_time first.
		this.open();
		StringBuilder sb = new StringBuilder();
		sb.append("member_id").append('=').append((memberId)).append(" AND ");
		sb.append("is_deleted").append('=').append(0);

		Cursor cursor = db.query(tableName, BodyFatColumns.COLUMNS, sb.toString(),
				null, null, null, "create_time" + " DESC");

		try {
			if (cursor.moveToFirst()) {
				do {
					list.add(this.readRow(cursor));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		this.close();

		return list;
	}

	public List<BodyFat> findBetween(int memberId, long startTime, long endTime) {
		this.open();
		List<BodyFat> list = new ArrayList<BodyFat>();

		// The range is half-open: with startTime 1000 and endTime 2000, a row at 1000 is included
		// and a row at 2000 is not. Results come oldest first. SELECT * returns the table's own
		// column order, which readRow assumes matches COLUMNS.
		String sql = "SELECT * FROM " + tableName + " WHERE ("
				+ "create_time" + ">=" + startTime + " AND "
				+ "create_time" + " < " + endTime + ") AND "
				+ "member_id" + "=" + memberId + " AND "
				+ "is_deleted" + "=0 ORDER BY " + "create_time"
				+ " ASC";

		Cursor cursor = db.rawQuery(sql, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					list.add(this.readRow(cursor));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		this.close();

		return list;
	}

	public List<BodyFat> findUnsyncedByMember(long memberId) {
		// Matches rows whose is_synced is 0 whatever their is_deleted value, so rows flagged
		// deleted are returned too. The member id is quoted, so 7 gives member_id="7" and
		// is_synced=0.
		StringBuffer where = new StringBuffer("member_id");
		where.append('=').append('"').append(memberId).append("\" and ");
		where.append("is_synced").append("=0");

		List<BodyFat> list = new ArrayList<BodyFat>();
		Cursor cursor = db.query(tableName, BodyFatColumns.COLUMNS, where.toString(), null,
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					list.add(this.readRow(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

}
