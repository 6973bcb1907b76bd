/*
 * Column names, positional indexes and SQL for the treatment_drug table, which holds a drug with
 * frequency, dosage and notes under a treatment id.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class TreatmentDrugColumns extends CommonColumns {
	/** 表名 */
	public static final String TABLE_NAME = "treatment_drug";
	
	public static final String TREATMENT_ID = "treatment_id";
	public static final String DRUG_ID = "drug_id";
	public static final String FREQUENCY = "frequency";
	public static final String DOSAGE = "dosage";
	public static final String NOTES = "notes";
	
	/**
	 * Each index is the column's position in PROJECTION below, after the shared columns at 0 to 3.
	 * Adding or reordering a column means shifting these and the projection together.
	 */
	public static final int TREATMENT_ID_INDEX = 4;
	public static final int DRUG_ID_INDEX = 5;
	public static final int FREQUENCY_INDEX = 6;
	public static final int DOSAGE_INDEX = 7;
	public static final int NOTES_INDEX = 8;
	public static final int CREATE_DATE_INDEX = 9;
	public static final int UPDATE_TIME_INDEX = 10;
	
	/**
	 * 添加update_time的语句
	 */
	public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
			+ UPDATE_TIME + " LONG";
	
	/** 创建SQL */
	public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
			+ TREATMENT_ID + " INT NOT NULL,"
			+ DRUG_ID + " INT NOT NULL,"
			+ FREQUENCY + " VARCHAR(255),"
			+ DOSAGE + " VARCHAR(255),"
			+ NOTES + " TEXT,"
			+ CREATE_DATE + " DATETIME,"
			+ UPDATE_TIME + " LONG)";
	
	/**
	 * The order of this array defines the index constants above, and TreatmentDrugDao passes it to
	 * every query. In SQLite, the VARCHAR(255) columns in the create SQL get text affinity but no
	 * length cap.
	 */
	public static final String[] PROJECTION = new String[] {
			ID,
			SERVER_ID,
			IS_DELETED,
			IS_SYNCED,
			TREATMENT_ID,
			DRUG_ID,
			FREQUENCY,
			DOSAGE,
			NOTES,
			CREATE_DATE,
			UPDATE_TIME
	};
}
