/*
 * Contract for table DAOs: reference-counted open and close, a cursor, delete by id and an
 * existence check.
 */
package com.ralsadex.mhs.phone.emr.dao.base;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public interface DaoAccess {
	public void setContext(Context context);
	public DaoAccess open() throws SQLException;
	public void close();
	public Cursor getCursor();
	public boolean deleteById(int id) ;
	/***
	 * 校验数据是否已存在，如果存在则返回true
	 */
	public boolean existsWhere(String column, String value);
	
}
