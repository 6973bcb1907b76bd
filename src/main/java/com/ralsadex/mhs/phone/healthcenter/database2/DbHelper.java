/*
 * Creates and upgrades the app's SQLite database at version 3. onCreate runs the create statements
 * of eight tables, and onUpgrade rebuilds single tables by dropping and recreating them. Upgrades
 * change only the database named DbSchema.DB_NAME; a helper built for any other name keeps its
 * tables when the version changes.
 */
package com.ralsadex.mhs.phone.healthcenter.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsadex.mhs.phone.healthcenter.db.BodyFatColumns;
import com.ralsadex.mhs.phone.healthcenter.db.BodyTempContract;
import com.ralsadex.mhs.phone.healthcenter.db.BpHeartContract;
import com.ralsadex.mhs.phone.healthcenter.db.ExerciseTable;
import com.ralsadex.mhs.phone.healthcenter.db.GlucoseTable;
import com.ralsadex.mhs.phone.healthcenter.db.MemberTable;
import com.ralsadex.mhs.phone.healthcenter.db.StepCountTable;
import com.ralsadex.mhs.phone.healthcenter.db.WeightTable;

public class DbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 3;
	
	Context context;
	/**
	 * Opens DbSchema.DB_NAME and can only be called from inside this class.
	 */
	private DbHelper(Context context){
		super(context, DbSchema.DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	public DbHelper(Context context, String name){
		super(context, name, null, DB_VERSION);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MemberTable.createTableSql);
		db.execSQL(GlucoseTable.createTableSql);
		db.execSQL(BpHeartContract.CREATE_TABLE_SQL);
		db.execSQL(WeightTable.CREATE_TABLE_SQL);
		db.execSQL(BodyTempContract.CREATE_TABLE_SQL);
		db.execSQL(BodyFatColumns.CREATE_SQL);
		db.execSQL(StepCountTable.CREATE_TABLE_SQL);
		db.execSQL(ExerciseTable.createTableSql);
	}
	
	public void dropTable(SQLiteDatabase db, String tblName){
		StringBuffer sql = new StringBuffer();
		// "if exists" stops the drop from failing when the table is absent.
		sql.append("drop table if exists ").append(tblName);
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("debug", getDatabaseName()+"数据库名");

		if(DbSchema.DB_NAME.equals(getDatabaseName())){
			// The steps run one after another. The version 1 step raises oldVersion so the version
			// 2 step also runs: an upgrade from 1 to 3 rebuilds glucose and step_count, and one
			// from 2 to 3 rebuilds only step_count. Dropping a table loses the rows stored in it.
			if(oldVersion == 1){
				db.beginTransaction();
				dropTable(db, "glucose");
				db.execSQL(GlucoseTable.createTableSql);
				db.setTransactionSuccessful();
				db.endTransaction();
				oldVersion++;
			}
			if(oldVersion == 2){
				db.beginTransaction();
				dropTable(db, "step_count");
				db.execSQL(StepCountTable.CREATE_TABLE_SQL);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}
	

}
