/*
 * Base data-access object for one SQLite table named by tableName, which subclasses set. open and
 * close keep a reference count, so nested users share one connection from DatabaseHelper: the
 * first open fetches it and the last close closes it. The row helpers use that connection and
 * write the sync flags from CommonColumns, so a row can be soft-deleted and later matched to a
 * server id. beginTransaction and endTransaction wrap open and close and must be called in pairs.
 */
package com.ralsadex.mhs.phone.emr.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class BaseDao implements DaoAccess {
	protected SQLiteDatabase database;
	protected Context context;
	protected String tableName = null;
	private DatabaseHelper dbHelper;
	/**
	 * Number of open calls not yet matched by close; all of them share the one connection.
	 */
	private int openCount = 0;
	
	public BaseDao(Context context,String databaseName) {
		super();
		this.context = context;
		this.dbHelper = new DatabaseHelper(context, databaseName);
	}
	public BaseDao(Context context) {
		this(context,EmrContract.DATABASE_NAME);
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public DaoAccess open() throws SQLException {
		// Only the first open fetches a connection; nested opens reuse it and just raise the
		// count.
		if (openCount == 0) {
			try {
				database = dbHelper.getWritableDatabase();
			}catch (SQLiteException e) {
				// 如果数据库只有读取权限然后报错
				database = dbHelper.getReadableDatabase();
			}
		}
		openCount++;
		return this;
	}

	@Override
	public void close() {
		openCount--;
		// The connection closes only when the last open is matched, and the count is clamped back
		// to zero.
		if (openCount <= 0) {
			database.close();
			openCount=0;
		}
		return;
	}
	@Override
	public boolean deleteById(int id) {
		// Hard delete by _id; true only if at least one row was removed.
		return database.delete(tableName, CommonColumns.ID_COLUMN+"="+ id, null)>0;
	}
	
	/**
	 * Stores the server's id for a local row and marks it synced; does nothing while tableName is
	 * unset.
	 */
	public void updateServerId(int localId, int serverId) {
		if (tableName != null) {
			StringBuffer sql = new StringBuffer("update ").append(tableName)
					.append(" set ").append(CommonColumns.SERVER_ID)
					.append("=\"").append(serverId).append("\", ")
					.append(CommonColumns.IS_SYNCED)
					.append("=1 where ").append(CommonColumns.ID_COLUMN)
					.append("=\"").append(localId).append("\"");
			database.execSQL(sql.toString());
		}
	}
	
	/**
	 * Soft delete: the row stays but is flagged deleted and unsynced with a fresh update_time, so
	 * it counts as needing sync again.
	 */
	public void markDeleted(int id) {
		if (tableName != null) {
			StringBuffer sql = new StringBuffer("update ");
			
			sql.append(tableName).append(" set ")
					.append(CommonColumns.UPDATE_TIME)
					.append("=")
					.append(System.currentTimeMillis())
					.append(", ");
					
			sql.append(CommonColumns.IS_DELETED)
					.append("=1, ")
					.append(CommonColumns.IS_SYNCED)
					.append("=0 where ")
					.append(CommonColumns.ID_COLUMN)
					.append("=\"").append(id).append("\"");
			database.execSQL(sql.toString());
		}
	}
	
	public boolean tableExists(String tablename) {
		boolean result = false;
		if (tablename== null) return false;
		// The name is trimmed and bound as a parameter; any failure leaves the result false.
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			Cursor cursor = database.rawQuery(sql, new String[] { tablename.trim() });
			try {
				if(cursor.moveToNext()){
					int count = cursor.getInt(0);
					if(count>0){
						result = true;
					}
				}
			} finally {
				cursor.close();
			}
		}catch (Exception e) {
		}
		
		return result;
	}
	
	@Override
	public boolean existsWhere(String column, String value) {
		int count = 0;
		boolean exist = false;
		Cursor cursor = null;
		StringBuffer sql = new StringBuffer("select count(*) from ")
				.append(tableName).append(" where ").append(column).append("=?");
		try {
			// Only the value is bound; String.valueOf turns a null value into the text "null". Any
			// error is printed and the method returns false.
			cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(value) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				exist = count > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return exist;
	}
	
	/**
	 * Counts as an open, so it must be paired with endTransaction; under Android's rules, changes
	 * commit only if setTransactionSuccessful is called on the returned database before
	 * endTransaction.
	 */
	public SQLiteDatabase beginTransaction() {
		open();
		database.beginTransaction();
		return database;
	}
	/**
	 * Replaces the handle without touching the open count.
	 */
	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
	public void endTransaction() {
		database.endTransaction();
		close();
	}
}
