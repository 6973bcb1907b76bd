/*
 * Access to one table of the local database, implemented by BaseTable. open() returns the store so
 * calls can be chained, and each open() is matched by a close().
 */
package com.ralsadex.mhs.phone.healthcenter.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * access to one table of the local database.
 */

public interface RecordStore {

	public void setContext(Context context);
	
	public RecordStore open() throws SQLException;

	public void close();
	
	public boolean deleteById(long id);

	public Cursor queryAll(); 
	
	public boolean hasRecord(String columnName, String value);
	
}
