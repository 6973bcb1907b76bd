/*
 * Defines the glucose table's name, column names, cursor positions and CREATE TABLE statement as
 * constants. The statement is built by appending this table's own columns to the prefix returned
 * by the inherited createTableSql helper. The index constants are positions in allColumns, so a
 * cursor queried with allColumns can be read by index.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

public class GlucoseTable extends DbSchema
{
    public static final String glucoseTable = "glucose";

    public static final String glucoseColumn = "glucose";
    
    public static final String testTimingColumn = "test_timing";
    
    public static final String pmConditionColumn = "pm_condition";
    
    public static final String dataSourcesColumn = "data_sources";
    
    public static final String limosisColumn = "limosis";
    
    public static final String diabetesColumn = "diabetes";

    // columns index in allColumns
    public static final int memberIdIndex = 6;
    /**
     * Counting from zero, entries 0 to 5 of allColumns are the shared bookkeeping columns and
     * member_id is 6, so glucose lands at 7; inserting a column before any of these shifts every
     * later index.
     */
    public static final int glucoseIndex = 7;
    public static final int testTimingIndex = 8;
    public static final int pmConditionIndex = 9;
    public static final int dataSourcesIndex = 10;
    public static final int notesIndex = 11;
    public static final int deviceModelIndex = 12;
    /**
     * When an insert omits them, limosis defaults to 1 and diabetes to 0.
     */
    public static final int limosisIndex = 13;
    public static final int diabetesIndex = 14;

    /**
     * The order here defines the index constants above: limosis is the fourteenth entry, so its
     * position is 13.
     */
    public static final String[] allColumns = {
            "_id",
            "server_id",
            "is_deleted",
            "is_synced",
            "create_time",
            "update_time",
            "member_id",
            glucoseColumn,
            testTimingColumn,
            pmConditionColumn,
            dataSourcesColumn,
            "notes",
            "device_model",
            limosisColumn,
            diabetesColumn
            };

    // create table sql
    public static final String createTableSql = createTableSql(glucoseTable)
            + "member_id INT NOT NULL,"
            + glucoseColumn + " FLOAT NOT NULL,"
            + testTimingColumn + " INT NOT NULL,"
            + pmConditionColumn + " VARCHAR(50),"
            + dataSourcesColumn + " INT DEFAULT 0,"
            + "notes VARCHAR(500),"
            + "device_model VARCHAR(255),"
            + limosisColumn + " INT DEFAULT 1,"
            + diabetesColumn + " INT DEFAULT 0"
            + ")";
}
