/*
 * Names the checkup table and its columns, fixes the column order that CheckupDao reads by
 * position, and holds the SQL to create the table or add its update_time column.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

/**
 * 检测指标
 */
public class CheckupTable extends CommonColumns
{
    public static final String TABLE_NAME      = "checkup";
    
    public static final String CHECKUP_ID      = "checkup_id";
    
    public static final String CHECKUP_NAME    = "checkup_name";
    
    public static final String RESULT_VALUE    = "result_value";
    
    public static final String RESULT_STATUS   = "result_status";
    
    /** 所属成员ID */
    public static final int    MEMBER_ID_INDEX     = 4;
    
    /** 检测ID */
    public static final int    CHECKUP_ID_INDEX    = 5;
    
    /** 检测名称 */
    public static final int    CHECKUP_NAME_INDEX  = 6;
    
    /** 检测结果 */
    public static final int    RESULT_VALUE_INDEX  = 7;
    
    /** 检测结果状态 */
    public static final int    RESULT_STATUS_INDEX = 8;
    
    /** 检测日期 */
    public static final int    CREATE_DATE_INDEX   = 9;
    
    /** 插入或更新最新记录的时间（long类型） */
    public static final int    UPDATE_TIME_INDEX   = 10;

    /**
     * Adds update_time to an existing checkup table that lacks it. SQLite rejects it with a
     * duplicate column error on a table created from CREATE_TABLE_SQL, which already has that
     * column.
     */
    public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_time LONG";
    
    /**
     * Positions here match the index constants, from 4 for member_id through 10 for update_time,
     * with _id, server_id, is_deleted and is_synced at 0 to 3.
     */
    public static final String[] PROJECTION    = new String[] { "_id", "server_id",
            "is_deleted", "is_synced", "member_id", CHECKUP_ID, CHECKUP_NAME,
            RESULT_VALUE, RESULT_STATUS, "create_date", "update_time" };
    
    /**
     * The appended column definitions close the statement with its final parenthesis.
     */
    public static final String CREATE_TABLE_SQL        = createTableSql( TABLE_NAME )
                                                             + "member_id INT NOT NULL,"
                                                             + "checkup_id INT NOT NULL,"
                                                             + "checkup_name TEXT,"
                                                             + "result_value TEXT,"
                                                             + "result_status TINYINT,"
                                                             + "create_date DATETIME,"
                                                             + "update_time LONG)";
}
