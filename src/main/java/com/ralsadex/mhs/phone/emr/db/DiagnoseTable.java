/*
 * Defines the diagnose table's name, its column list, and the SQL that creates the table or adds
 * its update_time column. The INDEX_ constants are positions in COLUMNS that the DAO reads by.
 */
package com.ralsadex.mhs.phone.emr.db;

public class DiagnoseTable extends com.ralsadex.mhs.phone.emr.dao.base.CommonColumns 
{
	public static final String TABLE_NAME = "diagnose";

	public static final String COLUMN_COURSE_ID = "course_id";	// 病程ID
	public static final String COLUMN_DIAGNOSE = "diagnose";	// 诊断名称
	public static final int INDEX_COURSE_ID = 4;	// 病程ID
	public static final int INDEX_DIAGNOSE = 5;	// 诊断名称
	public static final int INDEX_CREATE_DATE = 6;	// 创建时间
	public static final int INDEX_UPDATE_TIME = 7;	// 修改时间
	
	public static final String ALTER_ADD_UPDATE_TIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
				+ "update_time" + " LONG";
	
	/**
	 * The order here fixes the cursor positions, so INDEX_COURSE_ID 4 and INDEX_DIAGNOSE 5 must
	 * move with any change to this array.
	 */
	public static final String[] COLUMNS = new String[] { "_id", "server_id", "is_deleted", "is_synced", COLUMN_COURSE_ID, COLUMN_DIAGNOSE, "create_date", "update_time" };

	public static final String CREATE_TABLE = createTableSql(TABLE_NAME)
			+ COLUMN_COURSE_ID + " INT NOT NULL,"
			+ COLUMN_DIAGNOSE + " TEXT,"
			+ "create_date" + " DATETIME,"
			+ "update_time" + " LONG)";
	
}
