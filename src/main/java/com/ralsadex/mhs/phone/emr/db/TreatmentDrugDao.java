/*
 * Stores and reads treatment drug rows as EMR.DiseaseRecord objects, using the database and table
 * name held by BaseDao. insert writes a record stamped with the current time. The finders query
 * with PROJECTION and turn rows into records through cursorToRecord, which reads by column
 * position. The notes text passes through EmrStringLookup both ways: getPrimaryText on write and
 * getSecondaryText on read.
 */
package com.ralsadex.mhs.phone.emr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.dao.base.BaseDao;
import com.ralsadex.mhs.phone.emr.util.EmrStringLookup;

import java.util.ArrayList;
import java.util.List;

public class TreatmentDrugDao extends BaseDao {
	public static final TreatmentDrugColumns columns = null;
	
	public TreatmentDrugDao(Context context) {
		super(context);
		// Sets the inherited table name that every query and write here uses.
		tableName = TreatmentDrugColumns.TABLE_NAME;
	}
	
	/**
	 * Maps record fields onto columns: typeCode to treatment_id, status to drug_id, extra to
	 * frequency and notes to dosage. No id, server id or deletion flag is written. replace returns
	 * the new row id, or -1 on failure.
	 */
	public long insert(EMR.DiseaseRecord record) {
		ContentValues cv = new ContentValues();
		cv.put(TreatmentDrugColumns.TREATMENT_ID, record.typeCode);
		cv.put(TreatmentDrugColumns.DRUG_ID, record.status);
		cv.put(TreatmentDrugColumns.FREQUENCY, record.extra);
		cv.put(TreatmentDrugColumns.DOSAGE, record.notes);
		cv.put(TreatmentDrugColumns.NOTES, EmrStringLookup.getPrimaryText(context, record.summary));
		cv.put(TreatmentDrugColumns.CREATE_DATE, record.createDate);
		cv.put(TreatmentDrugColumns.UPDATE_TIME, System.currentTimeMillis());
		cv.put(TreatmentDrugColumns.IS_SYNCED, record.sync);
		
		return database.replace(tableName, null, cv);
	}
	
	@Override
	public Cursor getCursor() {
		return database.query(tableName, TreatmentDrugColumns.PROJECTION, null, null, null, null, null);
	}
	
	/**
	 * Reads by fixed position, so the cursor must sit on a row of a PROJECTION query. The id, sync
	 * flag and update time are not copied into the record.
	 */
	private EMR.DiseaseRecord cursorToRecord(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		EMR.DiseaseRecord list = new EMR.DiseaseRecord();
		list.typeCode = cursor.getInt(TreatmentDrugColumns.TREATMENT_ID_INDEX);
		list.status = cursor.getInt(TreatmentDrugColumns.DRUG_ID_INDEX);
		list.extra = cursor.getString(TreatmentDrugColumns.FREQUENCY_INDEX);
		list.notes = cursor.getString(TreatmentDrugColumns.DOSAGE_INDEX);
		list.summary = EmrStringLookup.getSecondaryText(context, cursor.getString(TreatmentDrugColumns.NOTES_INDEX));
		list.createDate = cursor.getString(TreatmentDrugColumns.CREATE_DATE_INDEX);
		
		return list;
	}
	
	public EMR.DiseaseRecord findById(int id) {
		// The query runs outside the try, so its exceptions reach the caller. Errors while reading
		// are printed and yield null. For id 5 the filter compares the id column with "5".
		Cursor cursor = database.query(tableName, TreatmentDrugColumns.PROJECTION, TreatmentDrugColumns.ID + "=\"" + id + "\"", null, null, null, null);
		try {
			EMR.DiseaseRecord result = null;
			if (cursor.moveToFirst()) {
				result = cursorToRecord(cursor);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return null;
	}
	
	public List<EMR.DiseaseRecord> findByTreatmentId(int treatmentId) {
		List<EMR.DiseaseRecord> result = new ArrayList<EMR.DiseaseRecord>();
		// Rows come back newest first by descending id. No match gives an empty list, and an
		// exception mid-read returns the rows gathered so far.
		Cursor cursor = database.query(tableName, TreatmentDrugColumns.PROJECTION, TreatmentDrugColumns.TREATMENT_ID + "=\"" + treatmentId + "\"", null, null, null, 
				TreatmentDrugColumns.ID + " DESC");
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.DiseaseRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 查找所有未同步的对象
	 */
	public List<EMR.DiseaseRecord> findUnsynced() {
		List<EMR.DiseaseRecord> result = new ArrayList<EMR.DiseaseRecord>();
		// A null sync value does not match =0, so only rows explicitly marked 0 are returned.
		Cursor cursor = database.query(tableName, TreatmentDrugColumns.PROJECTION, TreatmentDrugColumns.IS_SYNCED + "=0", null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.DiseaseRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 查找未同步的对象
	 */
	public List<EMR.DiseaseRecord> findUnsyncedByTreatmentId(int treatmentId) {
		// For treatment 12 this builds the sync column =0 and treatment_id=12, with the id
		// unquoted.
		StringBuffer where = new StringBuffer(TreatmentDrugColumns.IS_SYNCED).append("=0 and ")
				.append(TreatmentDrugColumns.TREATMENT_ID).append("=").append(treatmentId);

		List<EMR.DiseaseRecord> result = new ArrayList<EMR.DiseaseRecord>();
		Cursor cursor = database.query(tableName, TreatmentDrugColumns.PROJECTION, where.toString(), null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					EMR.DiseaseRecord record = cursorToRecord(cursor);
					result.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
}
