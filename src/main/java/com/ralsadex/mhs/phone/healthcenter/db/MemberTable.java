/*
 * Declares the member table's name, column names, cursor positions and CREATE TABLE statement as
 * constants; the statement appends these columns to the prefix from the inherited createTableSql
 * helper. MemberDao queries with allColumns and reads each field back through the index constants,
 * so the column list, the index constants and the statement must stay in step.
 */
package com.ralsadex.mhs.phone.healthcenter.db;

import com.ralsadex.mhs.phone.healthcenter.database2.DbSchema;

/**
 * Member table.
 */
public class MemberTable extends DbSchema
{
    public static final String tableName = "member";

    /**
     * SQLite does not enforce VARCHAR lengths, so an encrypted name longer than the 20 characters
     * declared for this column is still stored whole.
     */
    public static final String nameColumn = "name";
    public static final String idNumberColumn = "id_number";
    public static final String genderColumn = "gender";
    public static final String birthdayColumn = "birthday";
    public static final String relationColumn = "relation";
    public static final String activityColumn = "activity";
    public static final String phoneColumn = "phone";
    public static final String addressColumn = "address";

    public static final String bloodTypeColumn = "blood_type";
    public static final String heightColumn = "height";
    public static final String weightColumn = "weight";
    public static final String portraitColumn = "portrait";
    public static final String isRegUserColumn = "is_reg_user";
    public static final String infoUpdateTimeColumn = "info_update_time";

    // columns index
    public static final int userIdIndex = 6;
    /**
     * Positions count from zero in allColumns: the six bookkeeping entries take 0 to 5 and user_id
     * takes 6, so name is 7.
     */
    public static final int nameIndex = 7;
    public static final int idNumberIndex = 8;
    public static final int genderIndex = 9;
    public static final int birthdayIndex = 10;
    public static final int relationIndex = 11;
    public static final int activityIndex = 12;
    public static final int heightIndex = 13;
    /**
     * MemberDao reads weight with getFloat and height at 13 with getInt, matching their FLOAT and
     * INT declarations.
     */
    public static final int weightIndex = 14;
    public static final int phoneIndex = 15;
    public static final int addressIndex = 16;
    public static final int bloodTypeIndex = 17;
    public static final int portraitIndex = 18;
    public static final int isRegUserIndex = 19;
    public static final int infoUpdateTimeIndex = 20;

    /**
     * This order defines the positions above; for example, is_reg_user is the twentieth entry, so
     * its index is 19. Adding a column anywhere but the end shifts every later index.
     */
    public static final String[] allColumns = {
            "_id",
            "server_id",
            "is_deleted",
            "is_synced",
            "create_time",
            "update_time",
            "user_id",
            nameColumn,
            idNumberColumn,
            genderColumn,
            birthdayColumn,
            relationColumn,
            activityColumn,
            heightColumn,
            weightColumn,
            phoneColumn,
            addressColumn,
            bloodTypeColumn,
            portraitColumn,
            isRegUserColumn,
            infoUpdateTimeColumn
            };

    // create table
    public static final String createTableSql = createTableSql(tableName)
            + "user_id LONG NOT NULL,"
            + nameColumn + " VARCHAR(20) NOT NULL,"
            + idNumberColumn + " VARCHAR(255),"
            + genderColumn + " TINYINT,"
            + birthdayColumn + " VARCHAR(255),"
            + relationColumn + " TINYINT,"
            + activityColumn + " TINYINT,"
            + heightColumn + " INT,"
            + weightColumn + " FLOAT,"
            + phoneColumn + " VARCHAR(255),"
            + addressColumn + " VARCHAR(255),"
            + bloodTypeColumn + " VARCHAR(5),"
            + portraitColumn + " TEXT,"
            + isRegUserColumn + " TINYINT,"
            + infoUpdateTimeColumn + " LONG"
            + ")";
}
