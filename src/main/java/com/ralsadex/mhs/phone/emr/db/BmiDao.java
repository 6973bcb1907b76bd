/*
 * Writes and reads rows of the health_bmi table, translating between EMR.BodyMetric objects and
 * the layout fixed in BmiTable. Every query here uses BmiTable.COLUMNS as its projection, so the
 * private readRecord can take values by BmiTable's INDEX_ positions. The finder and list methods
 * close their cursor in a finally block and print exceptions instead of rethrowing them, so a
 * failure shows up as null or a shorter list. getCursor instead returns its cursor still open.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BmiDao extends BaseDao {
	// only used to reach the table's constants
	public static final BmiTable table = null;

	public BmiDao(Context context) {
		super(context);
		// Every replace and query below passes tableName, so it must be set here before any of
		// them runs.
		tableName = BmiTable.TABLE_NAME;
	}

	/**
	 * Columns are filled from the fields as they stand: height into member_id, width into height,
	 * ratio into weight and score into bmi.
	 */
	public long insert( EMR.BodyMetric po )	{
		ContentValues cv = new ContentValues();
		cv.put("member_id", po.height);
		cv.put("server_id", po.serverId);
		cv.put(table.COLUMN_HEIGHT, po.width);
		cv.put( table.COLUMN_WEIGHT, po.ratio );
		cv.put( table.COLUMN_BMI, po.score );
		cv.put( "create_date", po.createDate  );
		cv.put( "update_time", System.currentTimeMillis() );   //插入表时 更新时间以创建时间为准
		cv.put( "is_synced", po.sync  );
		
		return database.replace( tableName, null,cv );
	}

	@Override
	public Cursor getCursor(){
		// The cursor comes back open over all rows in no set order, and the caller must close it.
		return database.query( tableName, BmiTable.COLUMNS, null, null, null, null, null );
	}
	
	/**
	 * Takes values by position, so the cursor must use the COLUMNS projection: _id at 0, is_synced
	 * at 3, member_id at 4 into height, height at 5 into width, weight at 6 into ratio, bmi at 7
	 * into score, and create_date at 8. A null cursor gives null.
	 */
	private EMR.BodyMetric readRecord( Cursor c ){
		EMR.BodyMetric po = null;
		
		if( c != null ){
			po = new EMR.BodyMetric();
			po.id = c.getInt( 0 );
			po.height = c.getInt( table.INDEX_MEMBER_ID );
			po.width = c.getInt( table.INDEX_HEIGHT );
			po.ratio = c.getFloat( table.INDEX_WEIGHT);
			po.score = c.getFloat(table.INDEX_BMI);
			po.createDate = c.getString(table.INDEX_CREATE_DATE);
			po.sync = c.getInt( 3 );
		}
		
		return po;
	}

	public EMR.BodyMetric findLatestByMember(int memberId) {
		EMR.BodyMetric po = null;
		
		// For memberId 7 the clause reads member_id="7".
		String selection = "member_id"+"=\""+memberId+"\"";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// Sorting by _id descending puts the member's row with the largest _id first, and that is
		// the row read.
		String orderBy = "_id" + " DESC";
		Cursor cursor = database.query(tableName, BmiTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
		try{
			// No match leaves po null. A null cursor throws here, is caught below and also yields
			// null.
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
	
	public List<EMR.BodyMetric> listAll() {
		List<EMR.BodyMetric> list = new ArrayList<EMR.BodyMetric>();
		
		String[] selectionArgs = null;
		String selection = null;
		String groupBy = null;
		String having = null;
		String orderBy = "_id" + " DESC";
		Cursor cursor = database.query(tableName, BmiTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
		try{
			// Checking moveToFirst before the do-while skips the loop when there are no rows,
			// giving an empty list, and otherwise adds each row once.
			if( cursor.moveToFirst() ){
				do{
					list.add(readRecord(cursor));
				}while( cursor.moveToNext() );
			}
		}
		catch( Exception ex ){
			// Rows gathered before an exception are still returned.
			ex.printStackTrace();
		}
		finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		
		return list;
	}
	
	public List<EMR.BodyMetric> listUnsynced() {
		List<EMR.BodyMetric> list = new ArrayList<EMR.BodyMetric>();

		// Selects rows whose is_synced is 0, with no order requested.
		String selection = new StringBuilder().append( "is_synced" ).append("=0").toString();
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query( tableName, BmiTable.COLUMNS, selection, selectionArgs, groupBy, having, orderBy);
		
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
	
	public List<EMR.BodyMetric> listUnsyncedByMember(int memberId) {
		StringBuffer selection = new StringBuffer();

		selection.append( "is_synced" ).append("=0 and ");
		// For memberId 7 this gives is_synced=0 and member_id=7, with the id left unquoted.
		selection.append( "member_id" ).append("=").append( memberId );
		
		List<EMR.BodyMetric> list = new ArrayList<EMR.BodyMetric>();
		String[] selectionArgs = null;

		Cursor c = database.query( tableName, BmiTable.COLUMNS, selection.toString(), selectionArgs, null, null, null );
		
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
