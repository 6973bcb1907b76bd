/*
 * Names the treatment table and its columns, and holds the SQL that creates the table and the SQL
 * that adds the update_time column. The index constants give each column's position in the columns
 * array. TreatmentDao passes that array as its projection and reads rows back by those positions,
 * so the array and the indexes must change together.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class TreatmentTable extends CommonColumns {

    // Unique table name
    public static final String tableName = "treatment";
    public static final String courseIdColumn = "course_id";
    public static final String treatmentIdColumn = "treatment_id";
    public static final String treatmentColumn = "treatment";

    /**
     * These are positions in columns: course_id at 4, treatment_id at 5 and treatment at 6, after
     * _id, server_id, is_deleted and is_synced at 0 to 3.
     */
    public static final int courseIdIndex = 4;
    public static final int treatmentIdIndex = 5;
    public static final int treatmentIndex = 6;


    public static final int createDateIndex = 7;
    public static final int updateTimeIndex = 8;

    /**
     * Adds update_time to a treatment table created without it. The column name must match the one
     * used in columns and createTableStatement.
     */
    public static final String addUpdateTimeSql = "ALTER TABLE " + tableName + " ADD COLUMN update_time LONG";

    public static final String[] columns = { "_id",
            "server_id",
            "is_deleted",
            "is_synced",
            courseIdColumn,
            treatmentIdColumn,
            treatmentColumn,
            "create_date",
            "update_time"
    };

    // Database creation SQL statement
    public static final String createTableStatement = createTableSql(tableName)
            + courseIdColumn + " INT NOT NULL,"
            + treatmentIdColumn + " INT NOT NULL,"
            + treatmentColumn + " TEXT,"
            + "create_date DATETIME,"
            + "update_time LONG)";

}
