/*
 * Declares the symptom table's name, columns, creation SQL and the ALTER that adds update_time.
 * SymptomDao reads rows by the *_INDEX positions, which must follow the order of COLUMNS.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class SymptomTable extends CommonColumns
{
    public static final String TABLE_NAME = "symptom";

    public static final String COURSE_ID_COLUMN = "course_id";
    public static final String SYMPTOM_COLUMN = "symptom";
    public static final String SEVERITY_COLUMN = "severity";

    /**
     * Positions follow COLUMNS, where 0 to 3 are the shared _id, server_id, is_deleted and
     * is_synced. Severity is at 5 and symptom text at 6, in the same order as in CREATE_TABLE_SQL.
     */
    public static final int COURSE_ID_INDEX = 4;
    public static final int SEVERITY_INDEX = 5;
    public static final int SYMPTOM_INDEX = 6;
    public static final int CREATE_DATE_INDEX = 7;
    public static final int UPDATE_TIME_INDEX = 8;

    public static final String[] COLUMNS = new String[]{
            "_id",
            "server_id",
            "is_deleted",
            "is_synced",
            COURSE_ID_COLUMN,
            SEVERITY_COLUMN,
            SYMPTOM_COLUMN,
            "create_date",
            "update_time"
    };

    /**
     * The column definitions are appended to the text from createTableSql, and the final ")"
     * closes the list.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME) + COURSE_ID_COLUMN + " INT NOT NULL,"
            + SEVERITY_COLUMN + " TINYINT,"
            + SYMPTOM_COLUMN + " TEXT,"
            + "create_date DATETIME,"
            + "update_time LONG)";

    /**
     * Fails on a table that already has update_time; rows present before it runs hold NULL there.
     */
    public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_time LONG";
}
