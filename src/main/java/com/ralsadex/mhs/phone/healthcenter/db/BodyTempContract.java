/*
 * Defines the body temperature table: its name, the column list used as a query projection, the
 * CREATE TABLE statement that adds member, temperature, notes and device columns to the statement
 * begun by createTableSql, and fixed cursor positions.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

public class BodyTempContract extends DbSchema
{
	/**
	 * 体温记录测量表
	 */
	public static final String TABLE_NAME = "body_temp";
	/**
	 * 体温值
	 */
	public static final String TEMPERATURE_COLUMN = "temperature";
	
	
	
	public static final String[] COLUMNS = new String[]
			{
		"_id",
		"server_id",
		"is_deleted",
		"is_synced",
		"create_time",
		"update_time",
		"member_id",
		TEMPERATURE_COLUMN,
		"notes",
		"device_model"
			};
	
	public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
			+ "member_id INT NOT NULL,"
			+ TEMPERATURE_COLUMN + " FLOAT,"
            + "notes VARCHAR(500),"
			+ "device_model VARCHAR(255))";

	/**
	 * Each index is its column's position in COLUMNS, so it holds only for cursors whose columns
	 * come in that order.
	 */
	public static final int MEMBER_ID_INDEX = 6;
	public static final int TEMPERATURE_INDEX = 7;
    public static final int NOTES_INDEX = 8;
	public static final int DEVICE_MODEL_INDEX = 9;

}
