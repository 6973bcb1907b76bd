/*
 * Keeps EMR.Counter objects in the habit table and reads them back by member, by member and
 * habit_id, by server_id or by is_synced. insert adds one row per call. update rewrites
 * update_time, is_deleted and is_synced for the row whose _id equals po.id, a value that
 * readRecord fills but insert neither uses nor sets. The query methods use HabitTable.COLUMNS so
 * readRecord can read by position, close their cursors in finally, and print exceptions instead of
 * throwing them.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class HabitDao extends BaseDao {
	// only used to reach the table's constants
	public static final HabitTable table = null;

	public HabitDao(Context context) {
		super(context);
		tableName = HabitTable.TABLE_NAME;
	}

	/**
	 * min goes into member_id, max into habit_id and average into is_deleted. update_time is the
	 * clock at call time.
	 */
	public long insert( EMR.Counter po )	{
		ContentValues cv = new ContentValues();
		cv.put("member_id", po.min);
		cv.put("server_id", po.serverId);
		cv.put(table.COLUMN_HABIT_ID, po.max);
		cv.put( "create_date", po.createDate );
		cv.put( "update_time", System.currentTimeMillis() );   //插入表时 更新时间以创建时间为准
		cv.put( "is_deleted", po.average  );
		cv.put( "is_synced", po.sync  );
		
		return database.replace( tableName, null,cv );
	}

	/**
	 * Only update_time, is_deleted and is_synced change, while member_id, habit_id and create_date
	 * keep their stored values. Here update_time comes from po.updateTime, not from the clock.
	 */
	public long update( EMR.Counter po )	{
		ContentValues cv = new ContentValues();
		cv.put( "update_time", po.updateTime  );
		cv.put( "is_deleted",	po.average );
		cv.put( "is_synced",	po.sync  );
		
		// The id is quoted, e.g. _id="5" for id 5. An id that matches no row changes nothing.
		return database.update( tableName, cv, "_id"+"=\""+po.id+"\"", null );
	}

	@Override
	public Cursor getCursor(){
		return database.query( tableName, HabitTable.COLUMNS, null, null, null, null, null );
	}
	
	/**
	 * Reads all eight columns by position in HabitTable.COLUMNS: _id 0, server_id 1, is_deleted 2
	 * into average, is_synced 3, member_id 4 into min, habit_id 5 into max, create_date 6 and
	 * update_time 7.
	 */
	private EMR.Counter readRecord( Cursor c ){
		EMR.Counter po = null;
		
		if( c != null ){
			po = new EMR.Counter();
			po.id = c.getInt( 0 );
			po.min = c.getInt( table.INDEX_MEMBER_ID );
			po.serverId = c.getInt( 1 );
			po.max = c.getInt( table.INDEX_HABIT_ID);
			po.createDate = c.getString( table.INDEX_CREATE_DATE );
			po.updateTime = c.getLong( table.INDEX_UPDATE_TIME );
			po.average = c.getInt( 2 );
			po.sync = c.getInt( 3 );
		}
		
		return po;
	}

	public com.ralsadex.mhs.phone.emr.EMR.Counter findByMemberAndHabit( int memberId, int habitId ) {
		EMR.Counter po = null;
		
		StringBuffer selection = new StringBuffer();

		// For member 3 and habit 9 the clause becomes member_id="3" and habit_id="9".
		selection.append( "member_id" ).append("=\"").append(memberId).append("\" and ");
		selection.append( table.COLUMN_HABIT_ID ).append("=\"").append( habitId ).append("\"");
		
		String[] selectionArgs = null;

		Cursor c = database.query( tableName, HabitTable.COLUMNS, selection.toString(), selectionArgs, null, null, null );
		
		try{
			// There is no ORDER BY, so which of several matching rows comes first is not fixed. No
			// match returns null.
			if( c.moveToFirst() ){
				po = readRecord( c );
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
		
		return po;
	}
	
	public EMR.Counter findByServerId(int serverId) {
		EMR.Counter po = null;
		
		String selection = "server_id"+"=\""+serverId+"\"";
		String[] selectionArgs = null;

		Cursor c = database.query( tableName, HabitTable.COLUMNS, selection, selectionArgs, null, null, null );
		
		try{
			if( c.moveToFirst() ){
				// Only the first row whose server_id equals the argument is read. With no such row
				// the result is null.
				po = readRecord( c );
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
		
		return po;
	}	
	
	public List<EMR.Counter> listByMember(int memberId) {
		List<EMR.Counter> list = new ArrayList<EMR.Counter>();
		
		String selection = "member_id"+"=\""+memberId+"\"";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// Rows come newest _id first, and the list is empty when the member has no rows.
		String orderBy = "_id" + " DESC";
		Cursor cursor = database.query(tableName, HabitTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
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
	
	public List<EMR.Counter> listUnsynced() {
		List<EMR.Counter> list = new ArrayList<EMR.Counter>();

		// Picks rows with is_synced 0 across all members, in no requested order.
		String selection = new StringBuilder().append( "is_synced" ).append("=0").toString();
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query( tableName, HabitTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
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
	
	public List<EMR.Counter> listUnsyncedByMember(int memberId) {
		StringBuffer selection = new StringBuffer();

		selection.append( "is_synced" ).append("=0 and ");
		// For memberId 3 the clause is is_synced=0 and member_id=3.
		selection.append( "member_id" ).append("=").append( memberId );
		
		List<EMR.Counter> list = new ArrayList<EMR.Counter>();
		String[] selectionArgs = null;

		Cursor c = database.query( tableName, HabitTable.COLUMNS, selection.toString(), selectionArgs, null, null, null );
		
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
