/*
 * Column names and positions shared by every synced table, plus the SQL prefix that creates those
 * shared columns.
 */
package com.ralsadex.mhs.phone.emr.dao.base;

import android.provider.BaseColumns;

public class CommonColumns {
	/**
	 * ID_COLUMN and ID are the same Android _id column.
	 */
	public final static String ID_COLUMN = BaseColumns._ID;
	public final static String ID = BaseColumns._ID;
	public final static String IS_SYNCED = "is_synced";
	public final static String IS_DELETED = "is_deleted";
	public final static String SERVER_ID = "server_id";
	public final static String USER_ID = "user_id";
	public final static String MEMBER_ID = "member_id";
	public final static String CREATE_DATE = EmrContract.TableNames.ColumnNames.CREATE_DATE;
	public final static String UPDATE_TIME=EmrContract.TableNames.ColumnNames.UPDATE_TIME;
	
	/** Positions of the common columns, which every table's projection lists first. */
	public final static int ID_INDEX = 0;
	public final static int SERVER_ID_INDEX = 1;
	public final static int IS_DELETED_INDEX = 2;
	public final static int IS_SYNCED_INDEX = 3;

	/** 未同步、正常 **/
	public final static int STATE_0 = 0;
	/** 已同步、未删除 **/
	public final static int STATE_1 = 1;
	/** 需同步、已编辑 **/
	public final static int STATE_2 = 2;
	/** 需同步、已删除 **/
	public final static int STATE_3 = 3;
	
	/**
	 * 生成表格初始化语句<br>
	 *  包含表名、主键、
	 * @see CommonColumns
	 */
	public static String createTableSql(String tablename){
		// Returns an unfinished statement ending in a comma; the caller appends its own columns
		// and the closing parenthesis. Columns come in the order of the *_INDEX constants: _id,
		// server_id, is_deleted, is_synced.
		StringBuffer tableSql = new StringBuffer();
		tableSql.append("CREATE TABLE ").append(tablename).append(" (");
		tableSql.append(CommonColumns.ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// server_id stays -1 until BaseDao.updateServerId stores the server's value.
		tableSql.append(CommonColumns.SERVER_ID).append(" INT DEFAULT -1,");
		tableSql.append(CommonColumns.IS_DELETED).append(" TINYINT DEFAULT 0,");
		tableSql.append(CommonColumns.IS_SYNCED).append(" TINYINT DEFAULT 0,");
		return tableSql.toString();
	}
	
}
