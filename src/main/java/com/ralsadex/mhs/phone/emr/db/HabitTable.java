/*
 * Describes the habit table: its name, the habit_id column, the COLUMNS projection HabitDao reads
 * with, each column's position in it, and the SQL to create the table or add update_time.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class HabitTable extends CommonColumns {
	public static final String TABLE_NAME = "habit";
	
	public static final String COLUMN_HABIT_ID = "habit_id";
	
	/**
	 * These index into COLUMNS: member_id at 4, habit_id at 5, create_date at 6 and update_time at
	 * 7. HabitDao also reads 1 to 3 by literal number.
	 */
	public static final int INDEX_MEMBER_ID = 4;	
	public static final int INDEX_HABIT_ID = 5;
	public static final int INDEX_CREATE_DATE = 6;
	public static final int INDEX_UPDATE_TIME = 7;
	
	/**
	 * CREATE_TABLE already includes update_time, so this suits only a table created without that
	 * column.
	 */
	public static final String ALTER_ADD_UPDATE_TIME = "ALTER TABLE " +TABLE_NAME+" ADD COLUMN "+
			"update_time"+" LONG";
	
	public static final String[] COLUMNS = new String[]{
		"_id",
		"server_id",
		"is_deleted",
		"is_synced",
		"member_id",
		COLUMN_HABIT_ID,
		"create_date",
		"update_time"
	};
			
	/**
	 * Follows the createTableSql prefix and closes the column list with the final parenthesis.
	 */
	public static final String CREATE_TABLE = createTableSql( TABLE_NAME )
			+ "member_id"+" INT NOT NULL,"
			+ COLUMN_HABIT_ID+" TINYINT,"
			+ "create_date"+" DATETIME,"
			+ "update_time"+" LONG)";
}
