/*
 * Defines the body_fat table: its column names, their positions in COLUMNS and its CREATE
 * statement. The index constants must match the order of COLUMNS, because rows are read back by
 * position.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

/**
 * 体脂数据表Schema
 *
 */
public class BodyFatColumns extends DbSchema {

	public static final String TABLE_NAME = "body_fat";

	// 数据库字段
	public static final String WATER_CONTENT = "water_content";

	public static final String BONE_DENSITY = "bone_density";

	public static final String BONE_WEIGHT = "bone_weight";

	public static final String MUSCLE_MASS = "muscle_mass";

	public static final String FAT_RATIO = "fat_ratio";

	public static final String VISCERAL_FAT = "visceral_fat";

	public static final String METABOLISM = "metabolism";

	public static final String BMI = "bmi";

	public static final String WEIGHT = "weight";

	/**
	 * Positions 0 to 5 are the shared columns listed first in COLUMNS. member_id starts the
	 * table's own columns at 6, and each later index follows COLUMNS order up to device_model at
	 * 17. Adding a column to COLUMNS means shifting every index after it.
	 */
	public static final int MEMBER_ID_INDEX = 6;

	public static final int WATER_CONTENT_INDEX = 7;

	public static final int BONE_DENSITY_INDEX = 8;

	public static final int BONE_WEIGHT_INDEX = 9;

	public static final int MUSCLE_MASS_INDEX = 10;

	public static final int FAT_RATIO_INDEX = 11;

	public static final int VISCERAL_FAT_INDEX = 12;

	public static final int METABOLISM_INDEX = 13;

	public static final int BMI_INDEX = 14;

	public static final int WEIGHT_INDEX = 15;

	public static final int NOTES_INDEX = 16;

	public static final int DEVICE_MODEL_INDEX = 17;

	public final static String[] COLUMNS = new String[] { "_id", "server_id",
			"is_deleted", "is_synced", "create_time", "update_time", "member_id",
			WATER_CONTENT, BONE_DENSITY, BONE_WEIGHT, MUSCLE_MASS, FAT_RATIO,
			VISCERAL_FAT, METABOLISM, BMI, WEIGHT, "notes", "device_model" };

	/**
	 * Appends member_id and the measurement columns to the prefix from createTableSql and closes
	 * the parenthesis. Visceral fat, metabolism and BMI are INT, and the other measurements are
	 * FLOAT.
	 */
	public static final String CREATE_SQL = createTableSql(TABLE_NAME)
			+ "member_id" + " INT NOT NULL," + WATER_CONTENT + " FLOAT,"
			+ BONE_DENSITY + " FLOAT," + BONE_WEIGHT + " FLOAT,"
			+ MUSCLE_MASS + " FLOAT," + FAT_RATIO + " FLOAT," + VISCERAL_FAT
			+ " INT," + METABOLISM + " INT," + BMI + " INT," + WEIGHT
			+ " FLOAT," + "notes" + " VARCHAR(500)," + "device_model"
            + " VARCHAR(255))";

}
