/*
 * Holds the health_bmi schema: the table and column names, the COLUMNS projection that every
 * BmiDao query uses, each column's position within that projection, and the SQL to create the
 * table or to add update_time to it.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class BmiTable extends CommonColumns {
	public static final String TABLE_NAME = "health_bmi"; 
	
	public static final String COLUMN_HEIGHT="height";
	public static final String COLUMN_WEIGHT="weight";
	public static final String COLUMN_BMI = "bmi";
	
	/**
	 * These are positions within COLUMNS, from member_id at COLUMNS[4] to update_time at
	 * COLUMNS[9], so reordering COLUMNS means changing them too.
	 */
	public static final int INDEX_MEMBER_ID = 4;	
	public static final int INDEX_HEIGHT = 5;
	public static final int INDEX_WEIGHT = 6;
	public static final int INDEX_BMI = 7;
	public static final int INDEX_CREATE_DATE = 8;
	public static final int INDEX_UPDATE_TIME = 9;
	
	/**
	 * CREATE_TABLE already defines update_time, so this only fits a table built without it. On any
	 * other table SQLite rejects it as a duplicate column.
	 */
	public static final String ALTER_ADD_UPDATE_TIME = "ALTER TABLE " +TABLE_NAME+" ADD COLUMN "+
			"update_time"+" LONG";
	
	/**
	 * BmiDao reads positions 0 and 3 (_id and is_synced) by literal index, so they must stay in
	 * place.
	 */
	public static final String[] COLUMNS = new String[]{
		"_id",
		"server_id",
		"is_deleted",
		"is_synced",
		"member_id",
		COLUMN_HEIGHT,
		COLUMN_WEIGHT,
		COLUMN_BMI,
		"create_date",
		"update_time"
	};
	
	/**
	 * These definitions are appended to the createTableSql prefix, and the last parenthesis closes
	 * the column list. SQLite does not enforce sizes such as FLOAT(3,1).
	 */
	public static final String CREATE_TABLE = createTableSql( TABLE_NAME )
			+ "member_id"+" INT NOT NULL,"
			+ COLUMN_HEIGHT+" TINYINT,"
			+ COLUMN_WEIGHT+" FLOAT(3,1),"
			+ COLUMN_BMI+ " FLOAT(2,1)," 
			+ "create_date"+" DATETIME,"
			+ "update_time"+" LONG)";
}
