/*
 * Stores body temperature readings as BodyTemp rows for HlthCtrApplication.currentMember, and
 * reads them back in the same windows and groupings used for body-composition data. Each save
 * stamps its row with the member id, a text createTime and a millisecond updateTime, and writes it
 * through the DAO cached by getTableDao. Every query filters on member_id, sorts newest first by
 * create_time and anchors its window on the record from getLatest. listByRange either returns that
 * latest reading alone or collapses the month or year window into one averaged reading per day or
 * month. currentMember must be set before any method runs.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TemperatureDao extends DatabaseHelper
{

    /**
     * Shared instance, built lazily by getInstance; objects made with the public constructor are
     * separate and are not stored here.
     */
    private static TemperatureDao instance;

    public static TemperatureDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TemperatureDao(context);
        }
        return instance;
    }

    private TemperatureDao(Context context)
    {
        // Instances from getInstance always use hlth_ctr.db.
        super(context, "hlth_ctr.db");
    }

    public TemperatureDao(Context context, String databaseName)
    {
        super(context, databaseName);
    }

    /**
     * Filled on the first getTableDao call and reused afterwards.
     */
    private Dao<BodyTemp, Integer> dao;
    
    public Dao<BodyTemp, Integer> getTableDao() throws SQLException, java.sql.SQLException
    {
        if (dao == null)
        {
            dao = getDao(BodyTemp.class);
        }
        return dao;
    }
    
    /**
     * Records a reading stamped with the current time; a SQL exception ends the method with
     * nothing written and nothing rethrown.
     */
    public  void saveTemperatureNow(float  tempValue) {
    	final BodyTemp temp = new BodyTemp();
    	temp.tempValue = tempValue;
    	temp.memberId = HlthCtrApplication.currentMember._id;
    	temp.createTime = DateFormats.dateTimeFormat.format(new Date());
        temp.updateTime = new Date().getTime();
    	
    	try
        {
            getTableDao().createOrUpdate(temp);
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
    }
    
    /**
     * Records a reading with timestamps the caller supplies. created must match the layout of
     * dateTimeFormat, because the window queries cut fixed-length prefixes from it and compare it
     * as text.
     */
    public  void saveTemperature(float  tempValue, String created, long updated) {
    	final BodyTemp temp = new BodyTemp();
    	temp.tempValue = tempValue;
    	temp.memberId = HlthCtrApplication.currentMember._id;
    	temp.createTime = created;
        temp.updateTime = updated;
    	
    	try
        {
            getTableDao().createOrUpdate(temp);
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
    }
    
    /**
     * Returns all of the member's readings, newest first, or null if the query throws.
     */
    public  List<BodyTemp> listAll() {
    	List<BodyTemp> list = null;
        try
        {
            QueryBuilder<BodyTemp, Integer> queryBuilder = getTableDao().queryBuilder();
            queryBuilder.orderBy("create_time", false);
            list = queryBuilder.where().eq("member_id", HlthCtrApplication.currentMember._id).query();
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
        return list;
    }
    
    // range 0: last 30 days averaged per day, 1: this year averaged per month, 2: latest record only
    public List<BodyTemp> listByRange(int range){
        // Ranges other than 0, 1 and 2 return null without averaging; range 2 returns a
        // one-element list, or null when there is no reading.
        List<BodyTemp> list = null;
        if(range == 0){
            list = listLastMonth();
        } 
        // Group key length: the first 10 characters of createTime group by day, and the first 7
        // (range 1) group by month.
        int subIndex = 10;
        if(range == 1){
            list = listThisYear();
            subIndex = 7;
        }
        if(range == 2){
            BodyTemp latest = getLatest();
            if(latest != null){
                list = new ArrayList<BodyTemp>();
                list.add(latest);
            }
        } else {
            if(list != null){
                List<BodyTemp> averageList = new ArrayList<BodyTemp>();
                // Insertion-ordered map, so the groups and the readings within them keep the
                // newest-first order of the query.
                LinkedHashMap<String, List<BodyTemp>> datas = new LinkedHashMap<String, List<BodyTemp>>();
                for(int i = 0; i < list.size(); i++){
                    BodyTemp temp = list.get(i);
                    if(datas.containsKey(temp.createTime.substring(0, subIndex))){
                        datas.get(temp.createTime.substring(0, subIndex)).add(temp);
                    } else {
                        List<BodyTemp> newList = new ArrayList<BodyTemp>();
                        newList.add(temp);
                        datas.put(temp.createTime.substring(0, subIndex), newList);
                    }
                }
                LinkedHashMap<String, BodyTemp> averageTemps = new LinkedHashMap<String, BodyTemp>();
                Iterator<String> iterator = datas.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    List<BodyTemp> value = datas.get(key);
                    float sumTemp = 0;
                    for(int i = 0; i < value.size(); i++){
                        sumTemp += value.get(i).tempValue;
                    }
                    // Example: readings of 36.5 and 37.1 in one day sum to 73.6 and average to
                    // 36.8 before AgeUtil.round.
                    float temp = sumTemp / value.size();
                    // The average is written in place into the group's first (newest) reading,
                    // which then stands for the group with its own createTime and id.
                    value.get(0).tempValue = AgeUtil.round(temp);
                    averageTemps.put(key, value.get(0));
                }
                averageList.addAll(averageTemps.values());
                list = averageList;
            }
        }
        return list;
    }
    
    /**
     * A 30-day window ending at the latest reading and starting at 00:00:00 of the day 29 days
     * earlier, with both ends inclusive.
     */
    public List<BodyTemp> listLastMonth(){
        // Stays null when the member has no readings or the query throws.
        List<BodyTemp> list = null;
        BodyTemp latest = getLatest();
        if (latest != null) {
            String endTimeStr = latest.createTime;
            Date date = null;
            try
            {
                date = DateFormats.dateTimeFormat.parse(endTimeStr);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -29);
            // The first 11 characters are the shifted date plus its separator; appending midnight
            // makes the whole first day fall inside the window.
            String startDate = DateFormats.dateTimeFormat.format(calendar.getTime()).substring(0, 11) + "00:00:00";
            try
            {
                QueryBuilder<BodyTemp, Integer> queryBuilder = getTableDao().queryBuilder();
                queryBuilder.orderBy("create_time", false);
                list = queryBuilder.where()
                        .eq("member_id", HlthCtrApplication.currentMember._id).and()
                        .between("create_time", startDate, latest.createTime).query();
                
            } catch (SQLException e)
            {
            } catch (java.sql.SQLException e) {
            }
        }
        return list;
    }
    
    /**
     * Selects the calendar year of the latest reading, not the year on the device clock: from
     * N-01-01 00:00:00 inclusive to (N+1)-01-01 00:00:00 exclusive.
     */
    public List<BodyTemp> listThisYear(){
        List<BodyTemp> list = null;
        BodyTemp latest = getLatest();
        if (latest != null) {
            String endDate = latest.createTime;
            Date date = null;
            try
            {
                date = DateFormats.dateTimeFormat.parse(endDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, 1);
            // Only the year of this shifted date is used, to build the exclusive upper bound.
            String nextYear = DateFormats.dateTimeFormat.format(calendar.getTime());
            try
            {
                QueryBuilder<BodyTemp, Integer> queryBuilder = getTableDao().queryBuilder();
                queryBuilder.orderBy("create_time", false);
                list = queryBuilder.where()
                        .eq("member_id", HlthCtrApplication.currentMember._id).and()
                        .ge("create_time", endDate.substring(0, 4) + "-01-01 00:00:00").and()
                        .lt("create_time", nextYear.substring(0, 4) + "-01-01 00:00:00").query();
            }
            catch (SQLException e) 
            {
            }
            catch (java.sql.SQLException e) {
            }
        }
        return list;
    }
    
    /**
     * Returns readings from the latest reading's calendar day, 00:00:00 through 23:59:59
     * inclusive, newest first; returns null when the member has none.
     */
    public List<BodyTemp> listToday(){
        List<BodyTemp> list = null;
        BodyTemp latest = getLatest();
        if(latest != null){
            String createTime = latest.createTime;
            try
            {
                QueryBuilder<BodyTemp, Integer> queryBuilder = getTableDao().queryBuilder();
                queryBuilder.orderBy("create_time", false);
                list = queryBuilder.where()
                        .eq("member_id", HlthCtrApplication.currentMember._id).and()
                        .ge("create_time", createTime.substring(0,11) + "00:00:00").and()
                        .le("create_time", createTime.substring(0,11) + "23:59:59").query();
            }
            catch (SQLException e)
            {
            }
            catch (java.sql.SQLException e) {
            }
        }
        return list;
    }
    
    /**
     * Returns the newest reading by descending text order of create_time, or null when there is
     * none or the query throws; every window method begins here.
     */
    public BodyTemp getLatest(){
        BodyTemp latest = null;
        try
        {
        QueryBuilder<BodyTemp, Integer> queryBuilder = getTableDao().queryBuilder();
        queryBuilder.orderBy("create_time", false);
        latest = queryBuilder.where()
                .eq("member_id", HlthCtrApplication.currentMember._id).queryForFirst();
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
        return latest;
    }
    
}
