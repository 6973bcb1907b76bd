/*
 * Opens the app's SQLite database through ORMLite and creates every health table from SQL strings
 * kept in the table and contract classes. On a version bump it drops and recreates the glucose and
 * step-count tables. The DAO classes extend it, so each one holds its own helper on the database
 * file.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.ralsadex.mhs.phone.healthcenter.db.BodyFatColumns;
import com.ralsadex.mhs.phone.healthcenter.db.BodyTempContract;
import com.ralsadex.mhs.phone.healthcenter.db.BpHeartContract;
import com.ralsadex.mhs.phone.healthcenter.db.ExerciseTable;
import com.ralsadex.mhs.phone.healthcenter.db.GlucoseTable;
import com.ralsadex.mhs.phone.healthcenter.db.MemberTable;
import com.ralsadex.mhs.phone.healthcenter.db.StepCountTable;
import com.ralsadex.mhs.phone.healthcenter.db.WeightTable;

/**
 * @description：数据库助手<br>
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/** 数据库名称 **/
	private static final String DB_NAME = "hlth_ctr.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int version = 3;

	public DatabaseHelper(Context context) {
		// Opens the default file at the current version; raising version is what makes onUpgrade
		// run on existing installs.
		super(context, DB_NAME, null,  version);
	}
	
	public DatabaseHelper(Context context,String dbName) {
		super(context, dbName, null,  version);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Runs only when the file has no database yet, so existing installs get a table added here
		// only through an onUpgrade step.
		db.execSQL(MemberTable.createTableSql);
		db.execSQL(GlucoseTable.createTableSql);
		db.execSQL(BpHeartContract.CREATE_TABLE_SQL);
		db.execSQL(WeightTable.CREATE_TABLE_SQL);
		db.execSQL(BodyTempContract.CREATE_TABLE_SQL);
		db.execSQL(BodyFatColumns.CREATE_SQL);
		db.execSQL(StepCountTable.CREATE_TABLE_SQL);
		db.execSQL(ExerciseTable.createTableSql);
	}
	
	public void dropTable(SQLiteDatabase db,String table){
		// The name is concatenated into the SQL as is; if exists keeps a missing table from
		// raising an error.
		db.execSQL("drop table if exists "+table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Steps run in sequence from the stored version. From 1, glucose is rebuilt, newVer
		// becomes 2, and then step_count is rebuilt; from 2, only step_count is rebuilt. Each drop
		// discards that table's rows.
		int newVer = oldVersion;
		if(newVer == 1){
	        db.beginTransaction();
	        dropTable(db, "glucose");
	        db.execSQL(GlucoseTable.createTableSql);
			db.setTransactionSuccessful();
			db.endTransaction();
			newVer = 2;
		}
		if(newVer == 2){
	        db.beginTransaction();
	        dropTable(db, "step_count");
	        db.execSQL(StepCountTable.CREATE_TABLE_SQL);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
