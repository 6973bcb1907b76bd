/*
 * Defines the blood pressure and heart rate table: its name, the projection list, the CREATE TABLE
 * statement that appends member, pressure, heart rate, source, notes and device columns to the
 * statement begun by createTableSql, and fixed cursor positions for those columns.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

public class BpHeartContract extends DbSchema
{
    /**
     * 血压心律记录表
     */
    public static final String TABLE_NAME = "bp_heart";
    /**
     * 收缩压
     */
    public static final String SBP_COLUMN = "sbp";
    /**
     * 舒张压
     */
    public static final String DBP_COLUMN = "dbp";
    /**
     * 心率
     */
    public static final String HEART_RATE_COLUMN = "heart_rate";
    /**
     * 数据来源
     */
    public static final String DATA_SOURCES_COLUMN = "data_sources";



    public static final String[] COLUMNS = new String[]
            {
                    "_id",
                    "server_id",
                    "is_deleted",
                    "is_synced",
                    "create_time",
                    "update_time",
                    "member_id",
                    SBP_COLUMN,
                    DBP_COLUMN,
                    HEART_RATE_COLUMN,
                    DATA_SOURCES_COLUMN,
                    "notes",
                    "device_model"
            };

    /**
     * data_sources defaults to 0, so rows inserted without that value read back as 0.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME)
            + "member_id INT NOT NULL,"
            + SBP_COLUMN + " INT,"
            + DBP_COLUMN + " INT,"
            + HEART_RATE_COLUMN + " INT,"
            + DATA_SOURCES_COLUMN + " INT DEFAULT 0,"
            + "notes VARCHAR(500),"
            + "device_model VARCHAR(255))";

    /**
     * Positions follow COLUMNS order: six leading columns, then member_id at 6 through
     * device_model at 12, so adding a column in between means shifting every later index.
     */
    public static final int MEMBER_ID_INDEX = 6;
    public static final int SBP_INDEX = 7;
    public static final int DBP_INDEX = 8;
    public static final int HEART_RATE_INDEX = 9;
    public static final int DATA_SOURCES_INDEX = 10;
    public static final int NOTES_INDEX = 11;
    public static final int DEVICE_MODEL_INDEX = 12;
}
