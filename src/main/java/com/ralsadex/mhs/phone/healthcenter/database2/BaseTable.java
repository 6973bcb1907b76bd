/*
 * Base for table access objects. It wraps one SQLiteDatabase taken from a DbHelper, and open() and
 * close() keep a count so nested users share one connection. Subclasses set tableName and columns,
 * and the query, delete and mark methods build their SQL from these. beginTransaction() and
 * endTransaction() put an open() and a close() around an SQLite transaction, so they must be
 * called in pairs. db is set only by open() or setDatabase(), so a query method needs one of them
 * first.
 */
package com.ralsadex.mhs.phone.healthcenter.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * base of the table classes,
 * open() and close() are reference counted.
 */
public abstract class BaseTable implements RecordStore{

    protected Context context;
    /**
     * Fetches the connection on the first open(). Its file name comes from the constructor, and is
     * DbSchema.DB_NAME by default.
     */
    private DbHelper helper;

    protected SQLiteDatabase db;

    /** used for query and mark methods */
    protected String tableName = null;
    protected String columns[] = null;
    /**
     * Counts the open() calls not yet matched by close(). The database is fetched only when this
     * goes from 0 to 1.
     */
    private int openCount = 0;

    public BaseTable(Context context, String dbName) {
        this.context = context;
        helper = new DbHelper(context, dbName);
    }

    public BaseTable(Context context) {
        this(context, DbSchema.DB_NAME);
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * queries all rows of the table,
     * null when tableName or columns is not set
     */
    public Cursor queryAll() {
        // No selection is passed, so every row comes back with the listed columns, including rows
        // flagged as deleted.
        return tableName != null && columns != null ?
                db.query(tableName, columns, null, null, null, null, null) : null;
    }

    public boolean deleteById(long id) {
        // The id is joined into the where clause. Returns true when at least one row was removed.
        return db.delete(tableName, DbSchema.COL_ID + "=" + id, null) > 0;
    }

    public void markSynced(long id, long serverId) {
        // Sets server_id to serverId and is_synced to 1 for one row. For id 5 and serverId 42 this
        // gives: update <table> set server_id="42", is_synced=1 where _id="5". Does nothing while
        // no table name is set.
        if(tableName != null) {
            StringBuffer sql = new StringBuffer("update ");
            sql.append(tableName).append(" set ").append(DbSchema.COL_SERVER_ID);
            sql.append("=\"").append(serverId).append("\", ");
            sql.append(DbSchema.COL_IS_SYNCED).append("=").append(DbSchema.STATUS_ONE);
            sql.append(" where ").append(DbSchema.COL_ID).append("=\"").append(id).append("\"");
            db.execSQL(sql.toString());
        }
    }

    public void markDeleted(long id) {
        if(tableName != null) {
            StringBuffer sql = new StringBuffer("update ");
            sql.append(tableName);
            // Soft delete: the row stays, update_time becomes the current time in milliseconds,
            // is_deleted becomes 1 and is_synced is reset to 0.
            sql.append(" set ").append(DbSchema.COL_UPDATE_TIME).append("=").append(System.currentTimeMillis()).append(", ");
            sql.append(DbSchema.COL_IS_DELETED).append("=").append(DbSchema.STATUS_ONE).append(", ");
            sql.append(DbSchema.COL_IS_SYNCED).append("=").append(DbSchema.STATUS_ZERO).append(" where ");
            sql.append(DbSchema.COL_ID).append("=\"").append(id).append("\"");
            db.execSQL(sql.toString());
        }
    }

    /**
     * looks the table up in sqlite_master
     *
     * @param tblName table name
     * @return true if the table exists
     */
    public boolean tableExists(String tblName){
        boolean result = false;
        if(tblName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts the sqlite_master entries of type table with the trimmed name. Any exception
            // leaves the result false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = db.rawQuery(sql, new String[]{tblName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if( count > 0 ){
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * query sql : select count(*) from table_name where col=xxx, and return true if count>0
     *
     * @param col
     * @param value
     * @return
     */
    public boolean hasRecord(String col, String value){
        Cursor cursor = null;
        boolean found = false;
        StringBuffer sql = new StringBuffer("select count(*) from ");
        // col is joined into the SQL and only the value is bound. String.valueOf turns a null
        // value into the text "null", which is then compared.
        sql.append(tableName).append(" where ").append(col).append("=?");
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(value)});
            if(cursor.moveToFirst()){
                int temp = cursor.getInt(0);
                if( temp > 0 ){
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return found;
    }

    public SQLiteDatabase beginTransaction(){
        // Raises the open count before starting the transaction. Callers must call
        // setTransactionSuccessful() on the returned db, or endTransaction() rolls the changes
        // back.
        open();
        db.beginTransaction();
        return db;
    }

    public void setDatabase(SQLiteDatabase db){
        // Replaces db without changing openCount, so a later close() closes whichever db is set at
        // that time.
        this.db = db;
    }

    public void endTransaction(){
        db.endTransaction();
        close();
    }

    /**
     * public, wrapped open db instance operation
     *
     * @return this table
     * @throws SQLException
     */
    public RecordStore open() throws SQLException {
        // Only the first open fetches the database. If no writable database can be opened, it
        // falls back to a readable one.
        if(openCount == 0){
            try {
                db = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                db = helper.getReadableDatabase();
            }
        }
        openCount++;
        return this;
    }

    /**
     * public, wrapped close db instance operation
     */
    public void close() {
        // The database closes when the count reaches zero, and a count below zero is reset to 0.
        // For example, open, open, close leaves it open with a count of 1.
        openCount--;
        if(openCount <= 0){
            db.close();
            openCount = 0;
        }
    }
}
