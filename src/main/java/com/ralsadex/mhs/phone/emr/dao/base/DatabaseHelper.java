/*
 * Creates and migrates the app's SQLite schema at version 3. onCreate builds the id_mg table and
 * each record table from the schema classes' SQL, and onUpgrade adds the columns that later
 * versions need. Android calls onCreate only for a new database file and calls onUpgrade when the
 * stored version is lower. A new column therefore has to appear in the table's create SQL and also
 * in a new upgrade step, with DATABASE_VERSION raised.
 */
package com.ralsadex.mhs.phone.emr.dao.base;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.db.AllergyColumns;
import com.ralsadex.mhs.phone.emr.db.AttachmentTable;
import com.ralsadex.mhs.phone.emr.db.BmiTable;
import com.ralsadex.mhs.phone.emr.db.BpTable;
import com.ralsadex.mhs.phone.emr.db.CheckupTable;
import com.ralsadex.mhs.phone.emr.db.DiagnoseTable;
import com.ralsadex.mhs.phone.emr.db.DiseaseTable;
import com.ralsadex.mhs.phone.emr.db.GlucoseSchema;
import com.ralsadex.mhs.phone.emr.db.HabitTable;
import com.ralsadex.mhs.phone.emr.db.MedicineSchema;
import com.ralsadex.mhs.phone.emr.db.MemberTable;
import com.ralsadex.mhs.phone.emr.db.SymptomTable;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugColumns;
import com.ralsadex.mhs.phone.emr.db.TreatmentTable;
import com.ralsadex.mhs.phone.emr.db.VaccineColumns;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
	 */
	private final static int DATABASE_VERSION = 3;
	public DatabaseHelper(final Context c, final String name) {
		super(c, name, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id_mg holds a max_id per table_name; its column names match EmrContract's TABLE_NAME and
		// MAX_ID.
		db.execSQL("CREATE TABLE id_mg (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"table_name VARCHAR(255),max_id INT DEFAULT 0)"); 	
		db.execSQL(MemberTable.CREATE_TABLE_SQL);
		db.execSQL(BmiTable.CREATE_TABLE);
		db.execSQL(BpTable.CREATE_TABLE);
		db.execSQL(GlucoseSchema.CREATE_TABLE_SQL);
		db.execSQL(HabitTable.CREATE_TABLE);
		db.execSQL(MedicineSchema.CREATE_TABLE_SQL);
		db.execSQL(AllergyColumns.CREATE_TABLE_SQL);
		db.execSQL(VaccineColumns.CREATE_TABLE_SQL);
		db.execSQL(DiseaseTable.CREATE_TABLE);
		db.execSQL(SymptomTable.CREATE_TABLE_SQL);
		db.execSQL(DiagnoseTable.CREATE_TABLE);
		db.execSQL(TreatmentTable.createTableStatement);
		db.execSQL(TreatmentDrugColumns.CREATE_TABLE_SQL); 
		db.execSQL(AttachmentTable.CREATE_TABLE_SQL); 
		db.execSQL(CheckupTable.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d("DatabaseHelper", "update database: " + getDatabaseName());
		// Only emr.db is migrated; a database opened under another name keeps its old columns.
		if (EmrContract.DATABASE_NAME.equals(getDatabaseName())) {
			//升级数据库
			if(oldVersion<2){
				// Each ALTER has its own try, so one failure, such as a column that already
				// exists, does not stop the remaining steps.
				try{
					db.execSQL("ALTER TABLE member ADD COLUMN create_date DATETIME");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE member ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE member ADD COLUMN emr_update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE allergy ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE checkup ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE diagnose ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE disease ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE habit ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE health_bmi ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE health_bp ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE health_glu ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE medicine ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE symptom ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE treatment ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				
				try{
					db.execSQL("ALTER TABLE treatment_drug ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
				
				try{
					db.execSQL("ALTER TABLE vaccine ADD COLUMN update_time LONG");
				}catch(SQLException e){					
				}
			}
			if(oldVersion<3){
				try{
					db.execSQL("ALTER TABLE member ADD COLUMN is_portrait_synced TINYINT");
				}catch(SQLException e){					
				}
			}
		}
	}

}
