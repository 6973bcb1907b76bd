/*
 * Defines the step_count table on top of DbSchema's shared columns. It holds the column names,
 * positional indexes into the projection, the projection array itself, and the CREATE TABLE
 * statement. StepCountDao reads these constants as ContentValues keys, query projections and
 * cursor positions.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

public class StepCountTable extends DbSchema {

    public static final String TABLE_NAME       = "step_count";

    public static final String COLUMN_STEPS     = "steps";
    public static final String COLUMN_MILES = "miles";
    public static final String COLUMN_CALORIES = "calories";
    public static final String COLUMN_RESTCOUNT = "restcount";
    public static final String COLUMN_SLEEPINGTIME = "sleepingtime";

    /**
     * These indexes continue from the shared columns that fill positions 0 to 5 of COLUMNS. Each
     * must equal its column's position in that array; for example, COLUMNS[7] is COLUMN_STEPS.
     */
    public static final int    INDEX_MEMBER_ID  = 6;
    public static final int    INDEX_STEPS      = 7;
    public static final int    INDEX_MILES      = 8;
    public static final int    INDEX_CALORIES   = 9;
    public static final int    INDEX_NOTES      = 10;
    public static final int    INDEX_DEVICE_MODEL = 11;
    public static final int    INDEX_RESTCOUNT = 12;
    public static final int    INDEX_SLEEPINGTIME = 13;

    /**
     * Projection used by the DAO's queries. Reordering it, or inserting an entry, shifts every
     * INDEX_* value after that point.
     */
    public static final String[] COLUMNS = {
            COL_ID,
            COL_SERVER_ID,
            COL_IS_DELETED,
            COL_IS_SYNCED,
            COL_CREATE_TIME,
            COL_UPDATE_TIME,
            COL_MEMBER_ID,
            COLUMN_STEPS,
            COLUMN_MILES,
            COLUMN_CALORIES,
            COL_NOTES,
            COL_DEVICE_MODEL,
            COLUMN_RESTCOUNT,
            COLUMN_SLEEPINGTIME
    };
    
    /**
     * The prefix from createTableSql(TABLE_NAME) is followed directly by these definitions and the
     * closing parenthesis. For that reason every definition except the last ends with a comma.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME) +
            COL_MEMBER_ID + " INT NOT NULL," +
            COLUMN_STEPS + " INT," +
            COLUMN_MILES + " FLOAT," +
            COLUMN_CALORIES + " INT," +
            COL_NOTES + " VARCHAR(500)," +
            COL_DEVICE_MODEL + " VARCHAR(255)," +
            COLUMN_RESTCOUNT  + " INT," +
            COLUMN_SLEEPINGTIME + " INT" +
            ")";
}
