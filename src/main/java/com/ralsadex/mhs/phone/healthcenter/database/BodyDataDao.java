/*
 * Stores body-composition readings as BodyFat rows for the member held in
 * HlthCtrApplication.currentMember, and reads them back as lists for display. Each save method
 * builds a new BodyFat, stamps it with that member's id, a text createTime and an
 * epoch-millisecond updateTime, and writes it through the DAO cached by getTableDao. Every query
 * filters on member_id and sorts newest first by create_time. The time windows start from
 * getLatest's record, not from the clock. listByRange picks one of these windows, and for the day
 * and month ranges it folds the rows into one averaged record per group. currentMember must be set
 * before any call, since every method reads its _id.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BodyDataDao extends DatabaseHelper
{

    /**
     * Shared instance, built lazily by getInstance; objects made with the public two-argument
     * constructor are separate and are not stored here.
     */
    private static BodyDataDao instance;
    
    public static BodyDataDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BodyDataDao(context);
        }
        return instance;
    }
    
    private BodyDataDao(Context context)
    {
        // Instances from getInstance always open hlth_ctr.db.
        super(context, "hlth_ctr.db");
    }
    
    public BodyDataDao(Context context, String databaseName)
    {
        super(context, databaseName);
    }
    
    /**
     * DAO for the BodyFat table, filled on the first getTableDao call and reused afterwards.
     */
    private Dao<BodyFat, Integer> dao;
    
    /**
     * Asks DatabaseHelper.getDao only while the field is still null; every save and query below
     * goes through this method.
     */
    public Dao<BodyFat, Integer> getTableDao() throws SQLException, java.sql.SQLException
    {
        if (dao == null)
        {
            dao = getDao(BodyFat.class);
        }
        return dao;
    }
    
    /**
     * Saves a reading that carries bone density instead of bone weight; weight, bmi, boneWeight
     * and metabolism are not set here and keep whatever a new BodyFat holds.
     */
    public void saveBodyMetricsDensity(float waterContent, float density, float muscleMas, float fatRatio, int visceralFat ){
    	BodyFat bodyFat = new BodyFat();
    	bodyFat.waterContent = waterContent;
    	bodyFat.boneDensity = density;
    	bodyFat.muscleMass = muscleMas;
    	bodyFat.fatRatio = fatRatio;
    	bodyFat.visceralFat = visceralFat;
    	
    	bodyFat.memberId = HlthCtrApplication.currentMember._id;
        // createTime is kept as text, and the range queries cut fixed-length prefixes from it and
        // compare it as a string, so it has to stay in the layout dateTimeFormat produces.
        bodyFat.createTime = DateFormats.dateTimeFormat.format(new Date());
        bodyFat.updateTime = new Date().getTime();
    	try
        {
            // On either SQL exception type the method returns without rethrowing, so nothing is
            // written and the caller is not told.
            getTableDao().createOrUpdate(bodyFat);
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
    }
    
    /**
     * Saves a full scale reading, including weight, bone weight, metabolism and bmi; boneDensity
     * is not set here.
     */
    public void saveBodyMetrics(float weight, float waterContent, float boneWeight, float muscle,
            float body_fat, int vifat, int metabolism, float bmi
           )
    {
        final BodyFat bodyFat = new BodyFat();
        bodyFat.waterContent = waterContent;
        bodyFat.boneWeight = boneWeight;
        bodyFat.muscleMass = muscle;
        bodyFat.fatRatio = body_fat;
        bodyFat.visceralFat = vifat;
        bodyFat.metabolism = metabolism;
        bodyFat.bmi = bmi;

        bodyFat.weight = weight;
        bodyFat.memberId = HlthCtrApplication.currentMember._id;
        bodyFat.createTime = DateFormats.dateTimeFormat.format(new Date());
        bodyFat.updateTime = new Date().getTime();
        
        try
        {
            getTableDao().createOrUpdate(bodyFat);
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
    }
    
    
    /**
     * Returns every row of the current member, newest first, or null if the query throws.
     */
    public List<BodyFat> listAll()
    {
        List<BodyFat> list = null;
        try
        {
            QueryBuilder<BodyFat, Integer> queryBuilder = getTableDao().queryBuilder();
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
    public List<BodyFat> listByRange(int range)
    {
        // Any range other than 0, 1 or 2 leaves list null, skips the averaging and returns null;
        // range 2 also returns null when the member has no rows.
        List<BodyFat> list = null;
        if(range == 0){
            list = listLastMonth();
        } 
        // Length of the createTime prefix used as the group key: 10 characters group by day, and
        // range 1 changes it to 7 to group by month.
        int subIndex = 10;
        if(range == 1){
            list = listThisYear();
            subIndex = 7;
        }
        if(range == 2){
            BodyFat bodyFat = getLatest();
            if(bodyFat != null){
                list = new ArrayList<BodyFat>();
                list.add(bodyFat);
            }
        } else {
            if(list != null){
                List<BodyFat> averageList = new ArrayList<BodyFat>();                
                // LinkedHashMap keeps groups in first-seen order, and the rows arrive newest
                // first, so both the groups and the rows inside each group stay newest first.
                LinkedHashMap<String, List<BodyFat>> datas = new LinkedHashMap<String, List<BodyFat>>();
                for(int i = 0; i < list.size(); i++){
                    BodyFat temp = list.get(i);
                    if(datas.containsKey(temp.createTime.substring(0, subIndex))){
                        datas.get(temp.createTime.substring(0, subIndex)).add(temp);
                    } else {
                        List<BodyFat> newList = new ArrayList<BodyFat>();
                        newList.add(temp);
                        datas.put(temp.createTime.substring(0, subIndex), newList);
                    }
                }
                LinkedHashMap<String, BodyFat> averageBodyFat = new LinkedHashMap<String, BodyFat>();
                Iterator<String> iterator = datas.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    List<BodyFat> value = datas.get(key);
                    // Worked example: three rows in one day with weights 70, 71 and 72 sum to 213,
                    // and 213 / 3 gives an average of 71.
                    float sumBMI = 0, sumBoneDensity = 0, sumBoneWeight = 0, sumFatRatio = 0,
                            sumMuscleMass = 0, sumWaterContent = 0, sumWeight = 0;
                    // These two int sums go through integer division below, so metabolism values
                    // 1500 and 1501 average to 3001 / 2 = 1500, with the fraction dropped.
                    int sumMetabolism = 0, sumVisceralFat = 0;
                    for(int i = 0; i < value.size(); i++){
                        sumBMI += value.get(i).bmi;
                        sumBoneDensity += value.get(i).boneDensity;
                        sumBoneWeight += value.get(i).boneWeight;
                        sumFatRatio += value.get(i).fatRatio;
                        sumMuscleMass += value.get(i).muscleMass;
                        sumWaterContent += value.get(i).waterContent;
                        sumWeight += value.get(i).weight;
                        sumMetabolism += value.get(i).metabolism;
                        sumVisceralFat += value.get(i).visceralFat;
                    }
                    float bmi = sumBMI / value.size();
                    float boneDensity = sumBoneDensity / value.size();
                    float boneWeight = sumBoneWeight / value.size();
                    float fatRatio = sumFatRatio / value.size();
                    float muscleMass = sumMuscleMass / value.size();
                    float waterContent = sumWaterContent / value.size();
                    float weight = sumWeight / value.size();
                    int metabolism = sumMetabolism / value.size();
                    int visceraLfat = sumVisceralFat / value.size();
                    // The averages overwrite the fields of the group's first (newest) row in
                    // place, so that object keeps its own id and createTime and stands for the
                    // whole group; the float results pass through AgeUtil.round, but the int ones
                    // do not.
                    value.get(0).bmi = AgeUtil.round(bmi);
                    value.get(0).boneDensity = AgeUtil.round(boneDensity);
                    value.get(0).boneWeight = AgeUtil.round(boneWeight);
                    value.get(0).fatRatio = AgeUtil.round(fatRatio);
                    value.get(0).muscleMass = AgeUtil.round(muscleMass);
                    value.get(0).waterContent = AgeUtil.round(waterContent);
                    value.get(0).weight = AgeUtil.round(weight);
                    value.get(0).metabolism = metabolism;
                    value.get(0).visceralFat = visceraLfat;
                    averageBodyFat.put(key, value.get(0));
                }
                // The returned list holds one BodyFat per day or month, newest group first.
                averageList.addAll(averageBodyFat.values());
                list = averageList;
            }
        }
        return list;
    }
    
    /**
     * The window ends at the latest record, not at the current time. It starts at 00:00:00 of the
     * day 29 days before that, so the whole first day is inside, and between includes both ends.
     */
    public List<BodyFat> listLastMonth(){
        // Stays null when the member has no rows or the query throws.
        List<BodyFat> list = null;
        BodyFat bodyFat = getLatest();
        if (bodyFat != null) {
            String endTimeStr = bodyFat.createTime;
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
            // Keeps the first 11 characters of the shifted timestamp, which are the date and its
            // separator, and appends midnight so the window starts at the very beginning of its
            // first day.
            String startDate = DateFormats.dateTimeFormat.format(calendar.getTime()).substring(0, 11) + "00:00:00";
            try
            {
                QueryBuilder<BodyFat, Integer> queryBuilder = getTableDao().queryBuilder();
                queryBuilder.orderBy("create_time", false);
                list = queryBuilder.where()
                        .eq("member_id", HlthCtrApplication.currentMember._id).and()
                        .between("create_time", startDate, bodyFat.createTime).query();
                
            } catch (SQLException e)
            {
            } catch (java.sql.SQLException e) {
            }
        }
        return list;
    }
    
    /**
     * Covers the calendar year of the latest record, which may not be the current year: with the
     * latest row in year N, it selects create_time from N-01-01 00:00:00 inclusive up to
     * (N+1)-01-01 00:00:00 exclusive.
     */
    public List<BodyFat> listThisYear(){
        List<BodyFat> list = null;
        BodyFat bodyFat = getLatest();
        if (bodyFat != null) {
            String endDate = bodyFat.createTime;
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
            // Only the year of the shifted date is used, so a record on a leap day still yields
            // N+1 even though the day moves.
            calendar.add(Calendar.YEAR, 1);
            String nextYear = DateFormats.dateTimeFormat.format(calendar.getTime());
            try
            {
                QueryBuilder<BodyFat, Integer> queryBuilder = getTableDao().queryBuilder();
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
     * Returns the rows from the calendar day of the latest record, from 00:00:00 through 23:59:59
     * with both ends included, newest first; returns null when the member has no rows.
     */
    public List<BodyFat> listToday(){
        List<BodyFat> list = null;
        BodyFat bodyFat = getLatest();
        if(bodyFat != null){
            String createTime = bodyFat.createTime;
            try
            {
                QueryBuilder<BodyFat, Integer> queryBuilder = getTableDao().queryBuilder();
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
     * Sorts the member's rows by create_time descending and takes the first, so "latest" means
     * last in the text order of createTime. Returns null when the member has none or the query
     * throws. Every window method starts from this record.
     */
    public BodyFat getLatest(){
        BodyFat bodyFat = null;
        try
        {
        QueryBuilder<BodyFat, Integer> queryBuilder = getTableDao().queryBuilder();
        queryBuilder.orderBy("create_time", false);
        bodyFat = queryBuilder.where()
                .eq("member_id", HlthCtrApplication.currentMember._id).queryForFirst();
        }
        catch (SQLException e)
        {
        }
        catch (java.sql.SQLException e)
        {
        }
        return bodyFat;
    }
    
}
