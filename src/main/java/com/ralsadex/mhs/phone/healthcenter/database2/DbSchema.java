/*
 * Holds the database name, the column names shared by the tables, their cursor positions, status
 * values 0 to 5, and the start of a CREATE TABLE statement shared by every table built with
 * createTableSql().
 */
package com.ralsadex.mhs.phone.healthcenter.database2;

public class DbSchema {
	
	public static final String DB_NAME = "hlth_ctr.db";

	public static final String COL_ID      = "_id";

	/**
	 * BaseTable's updates write only STATUS_ZERO or STATUS_ONE into these two columns.
	 */
	public static final String COL_IS_SYNCED     = "is_synced";
	public static final String COL_IS_DELETED    = "is_deleted";
	
	public static final String COL_SERVER_ID     = "server_id";
	public static final String COL_USER_ID      = "user_id";
	public static final String COL_MEMBER_ID     = "member_id";
	public static final String COL_CREATE_TIME   = "create_time";
	public static final String COL_UPDATE_TIME   = "update_time";
	
	/** Cursor positions of the common columns, in the order createTableSql() declares them. */
	public static final int INDEX_ID          = 0;
	public static final int INDEX_SERVER_ID   = 1;
	public static final int INDEX_IS_DELETED  = 2;
	public static final int INDEX_IS_SYNCED   = 3;
	public static final int INDEX_CREATE_TIME = 4;
	public static final int INDEX_UPDATE_TIME = 5;

	public static final String COL_NOTES         = "notes";
	public static final String COL_DEVICE_MODEL  = "device_model";

	public static final int STATUS_ZERO = 0;
	public static final int STATUS_ONE = 1;
	public static final int STATUS_TWO = 2;
	public static final int STATUS_THREE = 3;
	public static final int STATUS_FOUR = 4;
	public static final int STATUS_FIVE = 5;
	
	
	/** start of a CREATE TABLE statement with the common columns; callers append the rest */
	public static String createTableSql(String tableName){
		// The result ends with a comma and leaves the parenthesis open. createTableSql("t") gives
		// "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INT DEFAULT -1, ...
		// update_time LONG,", so the caller must add at least one column and ")". server_id stays
		// -1 until BaseTable.markSynced sets it.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(tableName).append(" (");
		sql.append(COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(COL_SERVER_ID).append(" INT DEFAULT -1,");
		sql.append(COL_IS_DELETED).append(" TINYINT DEFAULT 0,");
		sql.append(COL_IS_SYNCED).append(" TINYINT DEFAULT 0,");
		sql.append(COL_CREATE_TIME).append(" DATETIME,");
		sql.append(COL_UPDATE_TIME).append(" LONG,");
		return sql.toString();
	}
	
}
