/*
 * Stores and reads health_glu rows as EMR.Height objects through the database and tableName set up
 * by BaseDao. insert writes a row with REPLACE and stamps update_time with the current time. Each
 * finder queries with GlucoseSchema.COLUMNS, maps rows with fromCursor and closes the cursor in
 * finally. fromCursor reads by fixed positions, so it depends on the order of COLUMNS.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class GlucoseDao extends BaseDao {

	/**
	 * Always null, but only used to reach static constants, which Java resolves by type, so
	 * schema.COLUMNS and the like never throw a NullPointerException.
	 */
	public static final GlucoseSchema schema = null;

	public GlucoseDao(Context context) {
		super(context);
		tableName = GlucoseSchema.TABLE_NAME;
	}
	
	public long insert(EMR.Height p) {
		ContentValues values = new ContentValues();
		// p.systolic is stored as member_id and p.weight as glucose; fromCursor maps them back to
		// the same fields.
		values.put("member_id", p.systolic);
		values.put("server_id", p.serverId);
		values.put(schema.COLUMN_GLUCOSE, p.weight);
		values.put("create_date", p.createDate);
		values.put("update_time", System.currentTimeMillis());
		values.put("is_synced", p.sync);
		return this.database.replace(tableName, null, values);
	}
	
	@Override
	public Cursor getCursor() {
    	return database.query(tableName, schema.COLUMNS,
                null, null, null, null,
                null);
	}
	
	  /**
	   * Positions 0 and 3 are _id and is_synced in GlucoseSchema.COLUMNS; member_id, glucose and
	   * create_date come from the schema indices 4, 5 and 6. Returns null only for a null cursor.
	   */
	  private EMR.Height fromCursor(Cursor c){
	    	EMR.Height p = c == null ? null : new EMR.Height();
	    	if (p != null) {
	    		p.id = c.getInt(0);
	    		p.systolic = c.getInt(schema.INDEX_MEMBER_ID);
	    		p.weight = c.getFloat(schema.INDEX_GLUCOSE);
	    		p.createDate = c.getString(schema.INDEX_CREATE_DATE);
	    		p.sync = c.getInt(3);
	    	}
	    	return p;
	    }
	  
		/**
		 * Sorting by _id descending and keeping the first row gives the most recently inserted row
		 * for the member. It returns null when nothing matches or reading the row throws. memberId
		 * 5 builds the filter member_id="5".
		 */
		public EMR.Height findByMemberId(int memberId) {
			EMR.Height result = null;
			Cursor c = database.query(tableName, schema.COLUMNS,
	                "member_id=\"" + memberId + "\"", null, null, null,
	                "_id DESC");
			try {
				if (c.moveToFirst()) {
					result = fromCursor(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
			return result;
		}
	  
		/**
		 * Returns every row with the newest _id first. The list is empty when the table is empty,
		 * and holds only the rows read so far if reading throws.
		 */
		public List<EMR.Height> findAll(){
			List<EMR.Height> result = new ArrayList<EMR.Height>();
			Cursor c = database.query(tableName, schema.COLUMNS,
	                null, null, null, null,
	                "_id DESC");
			try {
				if (c.moveToFirst()){
					do {
						result.add(fromCursor(c));
		    		} while (c.moveToNext()); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}	
			return result;
		}
		
		/**
		 * A NULL is_synced does not match is_synced=0, and there is no ORDER BY.
		 */
		public List<EMR.Height> findUnsynced() {
			List<EMR.Height> result = new ArrayList<EMR.Height>();
			Cursor c = database.query(tableName, schema.COLUMNS,
					"is_synced=0",
		                null, null, null, null);
				try {
					if (c.moveToFirst()){
						do {
							result.add(fromCursor(c));
			    		} while (c.moveToNext()); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
				}	
				return result;
		}
		
		/**
		 * For memberId 7 the filter is is_synced=0 and member_id=7.
		 */
		public List<EMR.Height> findUnsyncedByMemberId(int memberId) {
			StringBuffer whereClause = new StringBuffer("is_synced=0 and ");
			whereClause.append("member_id=" + memberId);
			List<EMR.Height> result = new ArrayList<EMR.Height>();
			Cursor c = database.query(tableName, schema.COLUMNS,
					whereClause.toString(),
		                null, null, null, null);
				try {
					if (c.moveToFirst()){
						do {
							result.add(fromCursor(c));
			    		} while (c.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
				}	
				return result;
		}
}
