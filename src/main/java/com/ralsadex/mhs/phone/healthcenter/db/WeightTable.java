/*
 * Defines the weight table as DbSchema's shared columns plus the member id, weight, notes and
 * device model. It supplies the names, positions and CREATE TABLE statement used by WeightDao.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

public class WeightTable extends DbSchema {

    public static final String TABLE_NAME       = "weight";

    public static final String COLUMN_WEIGHT    = "weight";
    
    /**
     * These indexes start after the six shared columns at positions 0 to 5, and must match their
     * entries in COLUMNS; for example, COLUMNS[7] is COLUMN_WEIGHT.
     */
    public static final int    INDEX_MEMBER_ID  = 6;
    public static final int    INDEX_WEIGHT     = 7;
    public static final int    INDEX_NOTES      = 8;
    public static final int    INDEX_DEVICE_MODEL = 9;

    /**
     * Projection order that readWeight relies on. Moving an entry shifts the INDEX_* values after
     * it.
     */
    public static final String[] COLUMNS = {
            COL_ID,
            COL_SERVER_ID,
            COL_IS_DELETED,
            COL_IS_SYNCED,
            COL_CREATE_TIME,
            COL_UPDATE_TIME,
            COL_MEMBER_ID,
            COLUMN_WEIGHT,
            COL_NOTES,
            COL_DEVICE_MODEL
    };
    
    /**
     * Appended to the createTableSql prefix and closed with a parenthesis, so the last definition
     * has no trailing comma.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME) +
            COL_MEMBER_ID + " INT NOT NULL," +
            COLUMN_WEIGHT + " FLOAT," +
            COL_NOTES + " VARCHAR(500)," +
            COL_DEVICE_MODEL + " VARCHAR(255)" +
            ")";

}
