/*
 * Describes the exercise table: its name, column names, cursor positions and CREATE TABLE text.
 * The CREATE TABLE text appends the exercise-specific columns to DbSchema.createTableSql's output
 * and closes the column list.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

/**
 * <h1>ExerciseTable</h1>
 * <p>
 * 代谢行为记录
 * <p>
 */
public class ExerciseTable extends DbSchema {
	// 表名
	public static final String tableName = "exercise";

	// 字段名
	public static final String exerciseTypeColumn = "exercise_type";
	public static final String durationColumn = "duration";
	public static final String caloriesColumn = "calories";

	// 字段索引
	public static final int memberIdIndex = 6;
	/**
	 * Each index is the column's position in columns (exerciseTypeIndex 7 is columns[7]), so
	 * reordering the array means updating these.
	 */
	public static final int exerciseTypeIndex = 7;
	public static final int durationIndex = 8;
	public static final int caloriesIndex = 9;
	public static final int deviceModelIndex = 10;

	public static final String[] columns = new String[] {
		"_id",
		"server_id",
		"is_deleted",
		"is_synced",
		"create_time",
		"update_time",
		"member_id",
		exerciseTypeColumn,
		durationColumn,
		caloriesColumn,
		"device_model"
	};

	// SQL
	public static final String createTableSql = createTableSql(tableName) 
		+ "member_id" + " INT NOT NULL,"
		+ exerciseTypeColumn + " INT NOT NULL,"
		+ durationColumn + " INT NOT NULL,"
		+ caloriesColumn + " INT,"
		+ "device_model" + " VARCHAR(255))";

}
