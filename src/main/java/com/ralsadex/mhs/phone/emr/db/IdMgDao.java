/*
 * Keeps named counters in the id_mg table, where a row holds a table_name and the last max_id
 * handed out for it. nextMemberId reads the member row, adds one in Java and writes it back.
 * bumpMaxId instead increments with a single SQL UPDATE, or inserts a row at 1, then reads the
 * value back with getMaxIdByTableName. Rows come back as EMR.ItemOption, with sortOrder, label and
 * pageSize holding _id, table_name and max_id.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

/**
 * Auto generate ID.
 * 
 */
public class IdMgDao extends BaseDao{

	public static final IdMgSchema schema = null;

	public IdMgDao(Context context) {
		super(context);
		tableName = IdMgSchema.TABLE_NAME;
	}
    
    @Override
	public Cursor getCursor() {
    	return database.query(tableName, IdMgSchema.COLUMNS,
                null, null, null, null,
                null);
	}
	
	/**
	 * The parameter shadows the field: this.tableName is id_mg, while tableName is the value
	 * matched in the table_name column. String.valueOf turns a null argument into the text "null".
	 * Returns null when nothing matches.
	 */
	public EMR.ItemOption findByTableName(String tableName) {
		EMR.ItemOption result = null;
		Cursor c = database.query(this.tableName, IdMgSchema.COLUMNS,
				IdMgSchema.COLUMN_TABLE_NAME + "=?", new String[] { String.valueOf(tableName) }, null, null,
                null);
		try {
			if (c.moveToFirst()) {
				result = fromCursor(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return result;
	}
	
	
	
	/**
	 * Synchronized per instance, so concurrent calls on one DAO cannot read the same value.
	 * Adds one to the member row's max_id, the last id that bumpMaxId also counts on, and returns
	 * the new value; 1 when no row exists yet. If the query fails before the read, 1 is returned too.
	 */
	public synchronized int nextMemberId(){
		int u = 1;
		Cursor c = database.query(this.tableName, IdMgSchema.COLUMNS,
				IdMgSchema.COLUMN_TABLE_NAME + "=\"" + IdMgSchema.TABLE_MEMBER + "\"", null, null, null,
                null);
		try {
			EMR.ItemOption result = null;
			boolean isInsertNewRow = false;
			// Start a new counter row at 1 when none exists yet
			if (c.moveToFirst()) {
				result = fromCursor(c);
			} else {
				result = new EMR.ItemOption();
				// With no row the counter starts at 0, so the first id is 1; an existing max_id of
				// 41 yields 42.
				result.pageSize = 0;
				isInsertNewRow = true;
			}
			result.pageSize += 1;
			u = result.pageSize;
			
			ContentValues cv = new ContentValues();
			cv.put(IdMgSchema.COLUMN_TABLE_NAME, IdMgSchema.TABLE_MEMBER);
			cv.put(IdMgSchema.COLUMN_MAX_ID, result.pageSize);
			// u is already set, so the new value is returned even if this write throws.
			if (isInsertNewRow) {
				database.insert(tableName, null, cv);
			}
			else {
				database.update(tableName, cv, IdMgSchema.COLUMN_TABLE_NAME+"=\""+IdMgSchema.TABLE_MEMBER+"\"", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return u;
	}
	
	private EMR.ItemOption fromCursor(Cursor c){
		EMR.ItemOption i = c == null ? null : new EMR.ItemOption();
    	if (i != null) {
    		i.sortOrder = c.getInt(0);
    		i.label = c.getString(IdMgSchema.COLUMN_TABLE_NAME_INDEX);
    		i.pageSize = c.getInt(IdMgSchema.COLUMN_MAX_ID_INDEX);
    	}
    	
    	return i;
    }
	
	/**
	 * existsWhere chooses between the SQL increment and a fresh row at 1, so a stored 3 becomes 4
	 * and a missing name gives 1. Returns -1 if the re-read finds no row.
	 */
	public int bumpMaxId(String table_name) {
		if(existsWhere(IdMgSchema.COLUMN_TABLE_NAME, table_name)){
			incrementMaxId(table_name);
		}else{
			insertRow(table_name, 1);
		}
		return getMaxIdByTableName(table_name);
	}

	private long insertRow(String table_name, int max_id) {
		ContentValues values = new ContentValues();
		values.put(IdMgSchema.COLUMN_TABLE_NAME, table_name);
		values.put(IdMgSchema.COLUMN_MAX_ID, max_id);
		return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Adds one inside SQLite with table_name bound as a parameter, so no value is read first.
	 * Every row with that table_name is incremented.
	 */
	private void incrementMaxId(String table_name) {
		StringBuffer sql = new StringBuffer("update ").append(tableName)
				.append(" set ").append(IdMgSchema.COLUMN_MAX_ID).append("=")
				.append(IdMgSchema.COLUMN_MAX_ID).append("+1").append(" where ")
				.append(IdMgSchema.COLUMN_TABLE_NAME).append("=?");
		database.execSQL(sql.toString(), new Object[] { String.valueOf(table_name) });
	}

	/**
	 * Reads max_id from the first matching row. Returns -1 when no row matches or reading throws.
	 */
	public int getMaxIdByTableName(String table_name) {
		Cursor cursor = database.query(tableName, IdMgSchema.COLUMNS, IdMgSchema.COLUMN_TABLE_NAME + "=?",
				new String[] { String.valueOf(table_name) }, null, null, null);
		int maxId = -1;
		try {
			if(cursor.moveToFirst()){
				maxId = cursor.getInt(IdMgSchema.COLUMN_MAX_ID_INDEX);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return maxId;
	}
	
}
