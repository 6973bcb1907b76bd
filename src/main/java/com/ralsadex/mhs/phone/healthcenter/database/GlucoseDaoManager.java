/*
 * Gives one shared helper on the app database and hands out an ORMLite DAO for Member rows, built
 * once and then reused.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;

/**
 * @description：血糖 数据库dao
 */
public class GlucoseDaoManager extends DatabaseHelper{
	private  Dao<Member, Integer> dao;
	private static GlucoseDaoManager instance=null; 
	
	/**
	 * Builds the helper on the first call and keeps it, so the Context of later calls is ignored.
	 */
	public static GlucoseDaoManager getInstance(Context context){
		if(instance==null)
		{
			instance=new GlucoseDaoManager(context);
		}
		return instance;
	}
	private  GlucoseDaoManager(Context context) {
		super(context, "hlth_ctr.db");
	}
	
	
	public GlucoseDaoManager(Context context,String dbName) {
		super(context,dbName);
	}
	
	public  Dao<Member, Integer> getMemberDao() throws SQLException, java.sql.SQLException {
		if(dao==null){
			dao=getDao(Member.class);
		}
		
		return dao;
	}
}
