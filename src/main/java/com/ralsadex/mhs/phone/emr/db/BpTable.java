/*
 * Defines the health_bp schema: the table and column names, the COLUMNS projection BpDao queries
 * with, each column's position in it, and the SQL to create the table or add update_time.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class BpTable extends CommonColumns {
	public static final String TABLE_NAME = "health_bp"; 
	
	public static final String COLUMN_SBP="sbp";
	public static final String COLUMN_DBP="dbp";
	
	/**
	 * These are positions within COLUMNS, from member_id at COLUMNS[4] to update_time at
	 * COLUMNS[8], and they must move if COLUMNS is reordered.
	 */
	public static final int INDEX_MEMBER_ID = 4;	
	public static final int INDEX_SBP = 5;
	public static final int INDEX_DBP = 6;
	public static final int INDEX_CREATE_DATE = 7;
	public static final int INDEX_UPDATE_TIME = 8;
	
	/**
	 * CREATE_TABLE already has update_time, so this applies only to a table built without it.
	 * Elsewhere SQLite rejects it because the column exists.
	 */
	public static final String ALTER_ADD_UPDATE_TIME = "ALTER TABLE " +TABLE_NAME+" ADD COLUMN "+
			"update_time"+" LONG";
	
	public static final String[] COLUMNS = new String[]{
		"_id",
		"server_id",
		"is_deleted",
		"is_synced",
		"member_id",
		COLUMN_SBP,
		COLUMN_DBP,
		"create_date",
		"update_time"
	};
	
	/**
	 * Appended to the createTableSql prefix, and the trailing parenthesis closes the column list.
	 */
	public static final String CREATE_TABLE = createTableSql( TABLE_NAME )
			+ "member_id"+" INT NOT NULL,"
			+ COLUMN_SBP+" TINYINT ,"
			+ COLUMN_DBP+" TINYINT,"
			+ "create_date"+" DATETIME,"
			+ "update_time"+" LONG)";
}
