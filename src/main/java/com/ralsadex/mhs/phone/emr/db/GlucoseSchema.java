/*
 * Defines the health_glu table: its column names, the CREATE and upgrade SQL, and the cursor
 * positions that GlucoseDao reads by.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class GlucoseSchema extends CommonColumns {

	public static final String TABLE_NAME = "health_glu";
	
	public static final String COLUMN_GLUCOSE = "glucose";
	/**
	 * Positions in COLUMNS: member_id 4, glucose 5, create_date 6, update_time 7. Reordering
	 * COLUMNS means changing these.
	 */
	public static final int INDEX_MEMBER_ID = 4;
	public static final int INDEX_GLUCOSE = INDEX_MEMBER_ID + 1;
	public static final int INDEX_CREATE_DATE = INDEX_GLUCOSE + 1;
	
	 public static final int INDEX_UPDATE_TIME = 7;
	 /**
	  * For a table built without update_time; on one made by CREATE_TABLE_SQL it fails because the
	  * column already exists.
	  */
	 public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE health_glu ADD COLUMN update_time LONG";
	
    public static final String[] COLUMNS = {
    	"_id",
    	"server_id",
    	"is_deleted",
    	"is_synced",
    	"member_id",
    	COLUMN_GLUCOSE,
    	"create_date",
    	"update_time",
	};
    
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
            + "member_id INT NOT NULL,"
            + COLUMN_GLUCOSE     + " INT,"
            + "create_date DATETIME,"
            + "update_time LONG)";
}
