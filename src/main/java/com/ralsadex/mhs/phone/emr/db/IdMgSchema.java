/*
 * Defines the id_mg counter table: the table_name key values, column names, cursor positions and
 * CREATE statement.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

/**
 *	Auto generate id. 
 */
public class IdMgSchema extends CommonColumns {

	public static final String TABLE_NAME = "id_mg";

	public static final String TABLE_MEMBER = "member";
	
	public static final String TABLE_DISEASE = "disease";
	
	public static final String TABLE_TREATMENT = "treatment";
	
	public static final String COLUMN_TABLE_NAME = "table_name";

	public static final String COLUMN_MAX_ID = "max_id";

	/**
	 * max_id defaults to 0. table_name has no UNIQUE constraint, so lookups by name take the first
	 * matching row.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME 
			+ " (" 
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_TABLE_NAME + " VARCHAR(255)," 
			+ COLUMN_MAX_ID	+ " INT DEFAULT 0" + ")";
	
	/**
	 * Positions 1 and 2 in COLUMNS; these boxed Integers are unboxed when passed to getInt.
	 */
	public static final Integer COLUMN_TABLE_NAME_INDEX = 1;

	public static final Integer COLUMN_MAX_ID_INDEX = 2;

	public static final String[] COLUMNS = { "_id", COLUMN_TABLE_NAME,
			COLUMN_MAX_ID };
}
