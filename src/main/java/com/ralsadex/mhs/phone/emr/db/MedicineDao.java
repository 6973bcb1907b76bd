/*
 * Stores and reads medicine rows as EMR.Allergy objects, using the database and tableName from
 * BaseDao. insert writes a full row with REPLACE and the current time as update_time. update
 * changes only the timestamp and the deleted and synced flags of one row, found by _id. Each
 * finder queries with MedicineSchema.COLUMNS, converts rows through fromCursor and closes the
 * cursor in finally. fromCursor reads by position, so it depends on that column order.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class MedicineDao extends BaseDao {

	/**
	 * Always null and used only for static constants, which Java resolves by type without
	 * dereferencing it.
	 */
	public static final MedicineSchema schema = null;
	public MedicineDao(Context context) {
		super(context);
		tableName = MedicineSchema.TABLE_NAME;
	}
	
	public long insert(EMR.Allergy p) {
		ContentValues values = new ContentValues();
		// Fields are stored as follows: flags as member_id, type as drug_id, level as effect,
		// detail as notes, stage as is_deleted and sync as is_synced. fromCursor reverses the
		// mapping.
		values.put("member_id", p.flags);
		values.put("server_id", p.serverId);
		values.put(schema.COLUMN_DRUG_ID, p.type);
		values.put(schema.COLUMN_EFFECT, p.level);
		values.put(schema.COLUMN_NOTES, p.detail);
		values.put("create_date", p.createDate);
		values.put("update_time", System.currentTimeMillis());
		values.put("is_deleted", p.stage);
		values.put("is_synced", p.sync);
		return this.database.replace(tableName, null, values);
	}
	
	/**
	 * Writes p.updateTime as given rather than the clock. Returns the number of rows changed,
	 * which is 0 when no _id matches.
	 */
	public long update(EMR.Allergy p){  
		ContentValues values = new ContentValues();
		values.put("update_time", p.updateTime);
		values.put("is_deleted", p.stage);
		values.put("is_synced", p.sync);
		return this.database.update(tableName, values,"_id=\""+p.id+"\"", null); 
	}
			@Override
			public Cursor getCursor() {
		    	return database.query(tableName, schema.COLUMNS,
		                null, null, null, null,
		                null);
			}
			
		/**
		 * Positions 1, 2 and 3 are server_id, is_deleted and is_synced; the other fields come from
		 * MedicineSchema indices 4 to 9.
		 */
		private EMR.Allergy fromCursor(Cursor c){
			EMR.Allergy p = c == null ? null : new EMR.Allergy();
	    	if (p != null) {
	    		p.id = c.getInt(0);
	    		p.flags = c.getInt(schema.INDEX_MEMBER_ID);
	    		p.serverId = c.getInt(1);
	    		p.type = c.getInt(schema.INDEX_DRUG_ID);
	    		p.level = c.getInt(schema.INDEX_EFFECT);
	    		p.detail = c.getString(schema.INDEX_NOTES);
	    		p.createDate = c.getString(schema.INDEX_CREATE_DATE);
	    		p.updateTime = c.getLong(schema.INDEX_UPDATE_TIME);
	    	    p.stage = c.getInt(2);
	    	    p.sync = c.getInt(3);
	    	}
	    	return p;
	    }
			
		/**
		 * With no ORDER BY, SQLite decides which row comes first when a member has several.
		 * Returns null when nothing matches or reading throws.
		 */
		public EMR.Allergy findByMemberId(int memberId) {
			EMR.Allergy result = null;
			Cursor c = database.query(tableName, schema.COLUMNS,
	                "member_id=\"" + memberId + "\"", null, null, null,
	                null);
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
		 * The filter is built the same way as in findByMemberId, for example server_id="12".
		 */
		public EMR.Allergy findByServerId(int serverId) {
			EMR.Allergy result = null;
			Cursor c = database.query(tableName, schema.COLUMNS,
	                "server_id=\"" + serverId + "\"", null, null, null,
	                null);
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
		 * For memberId 3 and false the filter is member_id="3" and (is_deleted=0 or is_deleted is
		 * null), so a NULL flag counts as not deleted. Results come newest _id first.
		 */
		public List<EMR.Allergy> findByMemberIdAndDeleted(int memberId, boolean isDeleted){
			StringBuffer whereClause = new StringBuffer("member_id");
			whereClause.append("=\"");
			whereClause.append(memberId);
			whereClause.append("\"");
			// Deleted rows only, or rows not marked as deleted
			if(isDeleted){
				whereClause.append(" and ").append("is_deleted").append("=1");
			}else{
				whereClause.append(" and (").append("is_deleted").append("=0 or ").append("is_deleted").append(" is null)");
			}
			List<EMR.Allergy> result = new ArrayList<EMR.Allergy>();
			Cursor c = database.query(tableName, schema.COLUMNS,
	                whereClause.toString(), null, null, null,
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
		 * Matches only rows whose is_synced is exactly 0, so NULL does not match, and there is no
		 * ORDER BY.
		 */
		public List<EMR.Allergy> findUnsynced() {
			List<EMR.Allergy> result = new ArrayList<EMR.Allergy>();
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
		public List<EMR.Allergy> findUnsyncedByMemberId(int memberId) {
			StringBuffer whereClause = new StringBuffer("is_synced=0 and ");
			whereClause.append("member_id=" + memberId);
			List<EMR.Allergy> result = new ArrayList<EMR.Allergy>();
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
