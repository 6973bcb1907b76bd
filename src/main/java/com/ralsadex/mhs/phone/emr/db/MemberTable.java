/*
 * Declares the member table's name, columns, creation SQL and later ALTER statements. MemberDao
 * relies on the order of COLUMNS matching the *_INDEX constants to read rows by position.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class MemberTable extends CommonColumns
{
    public static final String TABLE_NAME = "member";

    public static final String NAME_COLUMN = "name";
    public static final String GENDER_COLUMN = "gender";
    public static final String BIRTHDAY_COLUMN = "birthday";
    public static final String MARRIAGE_COLUMN = "marriage";
    public static final String RELATIONSHIP_COLUMN = "relationship";
    public static final String PHONE_COLUMN = "phone";
    public static final String ADDRESS_COLUMN = "address";
    public static final String BLOOD_TYPE_COLUMN = "blood_type";
    public static final String PORTRAIT_COLUMN = "portrait";
    public static final String EMR_UPDATE_TIME_COLUMN = "emr_update_time";
    public static final String IS_PORTRAIT_SYNCED_COLUMN = "is_portrait_synced";

    /**
     * The indices count positions in COLUMNS, where 0 to 3 are _id, server_id, is_deleted and
     * is_synced. For example, PORTRAIT_INDEX 11 is the twelfth entry, "portrait". Reordering
     * COLUMNS without renumbering these makes readRow put values into the wrong fields.
     */
    public static final int USER_ID_INDEX = 4;
    public static final int MEMBER_ID_INDEX = 5;
    public static final int NAME_INDEX = 6;
    public static final int GENDER_INDEX = 7;
    public static final int BIRTHDAY_INDEX = 8;
    public static final int MARRIAGE_INDEX = 9;
    public static final int RELATIONSHIP_INDEX = 10;
    public static final int PORTRAIT_INDEX = 11;
    public static final int PHONE_INDEX = 12;
    public static final int ADDRESS_INDEX = 13;
    public static final int BLOOD_TYPE_INDEX = 14;
    public static final int CREATE_DATE_INDEX = 15;
    public static final int UPDATE_TIME_INDEX = 16;
    public static final int EMR_UPDATE_TIME_INDEX = 17;
    public static final int IS_PORTRAIT_SYNCED_INDEX = 18;

    /**
     * Used as the projection in every MemberDao query, so it, and not the order in
     * CREATE_TABLE_SQL, fixes the cursor positions.
     */
    public static final String[] COLUMNS = new String[]{
            "_id",
            "server_id",
            "is_deleted",
            "is_synced",
            "user_id",
            "member_id",
            NAME_COLUMN,
            GENDER_COLUMN,
            BIRTHDAY_COLUMN,
            MARRIAGE_COLUMN,
            RELATIONSHIP_COLUMN,
            PORTRAIT_COLUMN,
            PHONE_COLUMN,
            ADDRESS_COLUMN,
            BLOOD_TYPE_COLUMN,
            "create_date",
            "update_time",
            EMR_UPDATE_TIME_COLUMN,
            IS_PORTRAIT_SYNCED_COLUMN,
    };

    /**
     * The member-specific column definitions are appended to the text from createTableSql, and the
     * final ")" closes the column list.
     */
    public static final String CREATE_TABLE_SQL = createTableSql(TABLE_NAME) + "user_id INT NOT NULL,"
            + "member_id INT NOT NULL,"
            + NAME_COLUMN + " VARCHAR(20) NOT NULL,"
            + GENDER_COLUMN + " TINYINT,"
            + BIRTHDAY_COLUMN + " VARCHAR(255),"
            + MARRIAGE_COLUMN + " TINYINT,"
            + RELATIONSHIP_COLUMN + " TINYINT,"
            + PORTRAIT_COLUMN + " TEXT,"
            + PHONE_COLUMN + " VARCHAR(255),"
            + ADDRESS_COLUMN + " VARCHAR(255),"
            + BLOOD_TYPE_COLUMN + " VARCHAR(5),"
            + "create_date DATETIME,"
            + "update_time LONG,"
            + EMR_UPDATE_TIME_COLUMN + " LONG,"
            + IS_PORTRAIT_SYNCED_COLUMN + " TINYINT)";

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so each statement may only run
     * against a table that lacks it. Existing rows get NULL in the new column.
     */
    public static final String ADD_CREATE_DATE_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN create_date DATETIME";
    public static final String ADD_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN update_time LONG";
    public static final String ADD_EMR_UPDATE_TIME_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + EMR_UPDATE_TIME_COLUMN + " LONG";
    public static final String ADD_IS_PORTRAIT_SYNCED_SQL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_PORTRAIT_SYNCED_COLUMN + " TINYINT";
}
