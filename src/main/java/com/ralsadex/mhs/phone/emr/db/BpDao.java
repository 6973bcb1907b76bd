/*
 * Stores EMR.Pressure objects in the health_bp table and rebuilds them from it, using BpTable for
 * names and positions. Each query method follows the same steps: it builds a selection string,
 * queries with BpTable.COLUMNS so readRecord can read by BpTable's INDEX_ positions, and closes
 * the cursor in finally. Exceptions are printed, not rethrown, which leaves a null or shorter
 * result. getCursor is the one query that leaves closing to its caller.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BpDao extends BaseDao {
	// only used to reach the table's constants
	public static final BpTable table = null;

	public BpDao(Context context) {
		super(context);
		// Every replace and query below depends on tableName being set here.
		tableName = BpTable.TABLE_NAME;
	}

	/**
	 * Fields map as they stand: first into member_id, second into sbp and third into dbp.
	 * update_time gets the clock in milliseconds at call time.
	 */
	public long insert( EMR.Pressure po )	{
		ContentValues cv = new ContentValues();
		cv.put("member_id", po.first);
		cv.put("server_id", po.serverId);
		cv.put(table.COLUMN_SBP, po.second);
		cv.put( table.COLUMN_DBP, po.third );
		cv.put( "create_date", po.createDate  );
		cv.put( "update_time", System.currentTimeMillis() );   //插入表时 更新时间以创建时间为准
		cv.put( "is_synced", po.sync  );
		
		return database.replace( tableName, null,cv );
	}

	@Override
	public Cursor getCursor(){
		// Returns an open cursor over all rows in no set order, and closing it is the caller's
		// job.
		return database.query( tableName, BpTable.COLUMNS, null, null, null, null, null );
	}
	
	/**
	 * Reads by position, so the projection must be BpTable.COLUMNS: _id at 0, is_synced at 3,
	 * member_id at 4 into first, sbp at 5 into second, dbp at 6 into third, and create_date at 7.
	 * server_id and update_time are not read.
	 */
	private EMR.Pressure readRecord( Cursor c ){
		EMR.Pressure po = null;
		
		if( c != null ){
			po = new EMR.Pressure();
			po.id = c.getInt( 0 );
			po.first = c.getInt( table.INDEX_MEMBER_ID );
			po.second = c.getInt( table.INDEX_SBP );
			po.third = c.getInt( table.INDEX_DBP);
			po.createDate = c.getString(table.INDEX_CREATE_DATE);
			po.sync = c.getInt( 3 );
		}
		
		return po;
	}

	public EMR.Pressure findLatestByMember(int memberId) {
		EMR.Pressure po = null;
		
		// memberId 12 gives member_id="12".
		String selection = "member_id"+"=\""+memberId+"\"";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// With _id descending, the first row is the member's row with the largest _id.
		String orderBy = "_id" + " DESC";
		Cursor cursor = database.query(tableName, BpTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
		try{
			// When nothing matches, moveToFirst is false and po stays null.
			if( cursor.moveToFirst() ){
				po = readRecord(cursor);
			}
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		
		return po;
	}
	
	public List<EMR.Pressure> listAll() {
		List<EMR.Pressure> list = new ArrayList<EMR.Pressure>();
		
		String[] selectionArgs = null;
		String selection = null;
		String groupBy = null;
		String having = null;
		String orderBy = "_id" + " DESC";
		Cursor cursor = database.query(tableName, BpTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
		try{
			// For an empty table moveToFirst is false and the empty list is returned.
			if( cursor.moveToFirst() ){
				do{
					list.add(readRecord(cursor));
				}while( cursor.moveToNext() );
			}
		}
		catch( Exception ex ){
			// Rows added before a failure stay in the returned list.
			ex.printStackTrace();
		}
		finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		
		return list;
	}
	
	public List<EMR.Pressure> listUnsynced() {
		List<EMR.Pressure> list = new ArrayList<EMR.Pressure>();

		// Only rows whose is_synced equals 0 are returned, in no requested order.
		String selection = new StringBuilder().append( "is_synced" ).append("=0").toString();
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query( tableName, BpTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
		try{
			if( cursor.moveToFirst() ){
				do{
					list.add(readRecord(cursor));
				}while( cursor.moveToNext() );
			}
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		
		return list;
	}
	
	public List<EMR.Pressure> listUnsyncedByMember(int memberId) {
		StringBuffer selection = new StringBuffer();

		selection.append( "is_synced" ).append("=0 and ");
		// memberId 12 yields is_synced=0 and member_id=12.
		selection.append( "member_id" ).append("=").append( memberId );
		
		List<EMR.Pressure> list = new ArrayList<EMR.Pressure>();
		String[] selectionArgs = null;

		Cursor c = database.query( tableName, BpTable.COLUMNS, selection.toString(), selectionArgs, null, null, null );
		
		try{
			if( c.moveToFirst() ){
				do{
					list.add( readRecord( c ) );
				}while( c.moveToNext() );
			}
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		finally{
			if( c != null ){
				c.close();
			}
		}
		
		return list;
	}
}
