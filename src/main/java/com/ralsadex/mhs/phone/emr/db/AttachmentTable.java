/*
 * Names the attachment table and its columns and fixes the column order that AttachmentDao reads
 * by position.
 */
package com.ralsadex.mhs.phone.emr.db;

import com.ralsadex.mhs.phone.emr.dao.base.CommonColumns;

public class AttachmentTable extends CommonColumns
{
    public static final String  TABLE_NAME       = "attachment";
    
    public static final String  OWNER_ID         = "owner_id";
    
    public static final String  OWNER_TYPE       = "owner_type";
    
    public static final String  FILE_TYPE        = "file_type";
    
    public static final String  FILE_NAME        = "file_name";
    
    /**
     * Indexes 4 to 7 are positions in PROJECTION, where _id, server_id, is_deleted and is_synced
     * fill 0 to 3; reordering PROJECTION means changing these.
     */
    public static final int     OWNER_ID_INDEX   = 4;
    
    public static final int     OWNER_TYPE_INDEX = 5;
    
    public static final int     FILE_TYPE_INDEX  = 6;
    
    public static final int     FILE_NAME_INDEX  = 7;
    
    public static final String[] PROJECTION = new String[] { "_id", "server_id",
            "is_deleted", "is_synced", OWNER_ID, OWNER_TYPE, FILE_TYPE, FILE_NAME };
    
    /**
     * The owner and file column definitions appended here end with the statement's closing
     * parenthesis.
     */
    public static final String  CREATE_TABLE_SQL = createTableSql( TABLE_NAME )
                                                         + "owner_id INT NOT NULL, owner_type TINYINT, file_type TINYINT DEFAULT 1, file_name VARCHAR(255))";
}
