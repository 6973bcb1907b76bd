/*
 * Describes the disease table: its name, its column names, the positions of those columns in
 * COLUMNS, and the SQL that creates the table or adds update_time to one that lacks it. DiseaseDao
 * reads cursors by the INDEX_ constants, so they count from the same array.
 */
package com.ralsadex.mhs.phone.emr.db;

public class DiseaseTable extends com.ralsadex.mhs.phone.emr.dao.base.CommonColumns 
{
	public static final String TABLE_NAME = "disease";

	public static final String COLUMN_CREATOR_ID = "creator_id";	// 创建者ID
	public static final String COLUMN_COURSE_ID = "course_id";	// 病程ID
	public static final String COLUMN_DISEASE = "disease";	// 疾病名称
	public static final String COLUMN_STATUS = "status";	// 状态
	public static final String COLUMN_DOCTOR_ID = "doctor_id";	// 医生ID
	public static final String COLUMN_DOCTOR_NAME = "doctor_name";	// 医生名字
	/**
	 * Positions 0 to 3 in COLUMNS are _id, server_id, is_deleted and is_synced, so the table's own
	 * columns start at 4 with member_id.
	 */
	public static final int INDEX_MEMBER_ID = 4;	// 用户ID
	public static final int INDEX_CREATOR_ID = 5;	// 创建者ID
	public static final int INDEX_COURSE_ID = 6;	// 病程ID
	public static final int INDEX_DISEASE = 7;	// 疾病名称
	public static final int INDEX_STATUS = 8;	// 状态
	public static final int INDEX_DOCTOR_ID = 9;	// 医生ID
	public static final int INDEX_DOCTOR_NAME = 10;	// 医生名字
	public static final int INDEX_CREATE_DATE = 11;	// 创建时间
	public static final int INDEX_UPDATE_TIME = 12; // 修改时间
	
	public static final String ALTER_ADD_UPDATE_TIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
		+ "update_time" + " LONG";
	
	public static final String[] COLUMNS = new String[] { "_id", "server_id", "is_deleted", "is_synced", 
		"member_id", COLUMN_CREATOR_ID, COLUMN_COURSE_ID, COLUMN_DISEASE, COLUMN_STATUS, COLUMN_DOCTOR_ID, COLUMN_DOCTOR_NAME, "create_date", "update_time" };

	/**
	 * These columns are appended to whatever createTableSql returns for the table name, and the
	 * last one closes the statement with its parenthesis. member_id, creator_id and course_id are
	 * NOT NULL, so each insert must supply them.
	 */
	public static final String CREATE_TABLE = createTableSql(TABLE_NAME)
			+ "member_id" + " INT NOT NULL,"
			+ COLUMN_CREATOR_ID + " INT NOT NULL,"
			+ COLUMN_COURSE_ID + " INT NOT NULL,"
			+ COLUMN_DISEASE + " VARCHAR(255),"
			+ COLUMN_STATUS + " TINYINT,"
			+ COLUMN_DOCTOR_ID + " INT DEFAULT -1,"
			+ COLUMN_DOCTOR_NAME + " VARCHAR(50),"
			+ "create_date" + " DATETIME,"
			+ "update_time" + " LONG)";
	
}
