/*
 * Defines the medicine table: its column names, cursor positions, the CREATE statement and an
 * upgrade statement that adds update_time. MedicineDao reads and writes through these.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

/**
 * 用药记录
 */
public class MedicineSchema extends CommonColumns {
	public static final String TABLE_NAME = "medicine";
	
    public static final String COLUMN_DRUG_ID = "drug_id";
    
    public static final String COLUMN_EFFECT = "effect";

    public static final String COLUMN_NOTES = "notes";
    
	/**
	 * Positions in COLUMNS: member_id 4, drug_id 5, effect 6, notes 7, create_date 8, update_time
	 * 9. Inserting a column before these shifts every index.
	 */
	public static final int INDEX_MEMBER_ID = 4;
	
    public static final int INDEX_DRUG_ID = INDEX_MEMBER_ID + 1;
    
    public static final int INDEX_EFFECT = INDEX_DRUG_ID + 1;
    
    public static final int INDEX_NOTES = INDEX_EFFECT + 1;
    
    public static final int INDEX_CREATE_DATE = INDEX_NOTES + 1;
    
     public static final int INDEX_UPDATE_TIME = 9;
     
     /**
      * For a table created without update_time; on a table from CREATE_TABLE_SQL it fails because
      * the column already exists.
      */
     public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE medicine ADD COLUMN update_time LONG";
     
    public static final String[] COLUMNS = {
    	"_id",
    	"server_id",
    	"is_deleted",
    	"is_synced",
    	"member_id",
    	COLUMN_DRUG_ID,
    	COLUMN_EFFECT,
    	COLUMN_NOTES,
    	"create_date",
    	"update_time",
	};
    
    /**
     * Appends the table's own columns to the prefix from createTableSql and closes the list.
     * drug_id is NOT NULL, so a row without it is rejected.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
            + "member_id INT NOT NULL,"
            + COLUMN_DRUG_ID     + " INT NOT NULL,"
            + COLUMN_EFFECT     + " TINYINT,"
            + COLUMN_NOTES      + " TEXT,"
            + "create_date DATETIME,"
            + "update_time LONG)";
    
}
