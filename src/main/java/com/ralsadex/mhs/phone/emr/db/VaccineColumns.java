/*
 * Column names, positional indexes and SQL for the vaccine table, linking a member to a vaccine id
 * on top of the shared CommonColumns fields.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class VaccineColumns extends CommonColumns {
	/** 表名 */
	public static final String TABLE_NAME = "vaccine";
	
	public static final String VACCINE_ID = "vaccine_id";
	
	/**
	 * These are positions within PROJECTION, after the shared columns at 0 to 3, so readers must
	 * query with PROJECTION. Unlike the allergy table, vaccine_id is declared without NOT NULL.
	 */
	public static final int MEMBER_ID_INDEX = 4;
	public static final int VACCINE_ID_INDEX = 5;
	public static final int CREATE_DATE_INDEX = 6;
	public static final int UPDATE_TIME_INDEX = 7;
	
	/**
	 * 添加update_time的语句
	 */
	public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
			+ UPDATE_TIME + " LONG";
	
	/** 创建SQL */
	public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
			+ MEMBER_ID + " INT NOT NULL,"
			+ VACCINE_ID + " TINYINT,"
			+ CREATE_DATE + " DATETIME,"
			+ UPDATE_TIME + " LONG)";
	
	public static final String[] PROJECTION = new String[] {
			ID,
			SERVER_ID,
			IS_DELETED,
			IS_SYNCED,
			MEMBER_ID,
			VACCINE_ID,
			CREATE_DATE,
			UPDATE_TIME
	};
}
