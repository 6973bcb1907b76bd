/*
 * Column names, positional indexes and SQL for the allergy table, which links a member to an
 * allergen on top of the shared columns inherited from CommonColumns.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class AllergyColumns extends CommonColumns {
	/** 表名 */
	public static final String TABLE_NAME = "allergy";
	
	public static final String ALLERGEN_ID = "allergen_id";
	
	/**
	 * These are positions within PROJECTION, where the four shared columns take slots 0 to 3. They
	 * only line up when a cursor is built from PROJECTION.
	 */
	public static final int MEMBER_ID_INDEX = 4;
	public static final int ALLERGEN_ID_INDEX = 5;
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
			+ ALLERGEN_ID + " TINYINT NOT NULL,"
			+ CREATE_DATE + " DATETIME,"
			+ UPDATE_TIME + " LONG)";
	
	public static final String[] PROJECTION = new String[] {
			ID,
			SERVER_ID,
			IS_DELETED,
			IS_SYNCED,
			MEMBER_ID,
			ALLERGEN_ID,
			CREATE_DATE,
			UPDATE_TIME
	};
}
