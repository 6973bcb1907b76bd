/*
 * Stores blood pressure and heart rate readings for the member held in
 * HlthCtrApplication.currentMember, and reads them back as raw rows or as per-day or per-month
 * averages. Each write stamps the current member's id. Each query filters on member_id and sorts
 * create_time descending, so the newest rows come first. The period loaders anchor their window on
 * the newest reading's createTime rather than the device clock. They compare create_time as text,
 * which orders correctly only while every stored timestamp has the same fixed-width layout.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BpHeartStore extends DatabaseHelper {
	/**
	 * Filled by getBpHeartDao on first use and reused afterwards.
	 */
	private Dao<BpHeart, Integer> dao;
	
	private static BpHeartStore instance;
	
	/**
	 * Creates one shared store on hlth_ctr.db the first time it is called. Later calls return that
	 * store and ignore the context passed in.
	 */
	public static BpHeartStore getInstance(Context context) {
		if(null == instance) {
			instance = new BpHeartStore(context);
		}
		return instance;
	}
	
	private BpHeartStore(Context context) {
		super(context, "hlth_ctr.db");
	}
	
	/**
	 * Opens a store on a database name chosen by the caller instead of the shared one.
	 */
	public BpHeartStore(Context context, String string) {
		super(context, string);
	}

	public Dao<BpHeart, Integer> getBpHeartDao() throws SQLException, java.sql.SQLException {
		if (null == dao) {
			dao = getDao(BpHeart.class);
		}
		return dao;
	}

    /**
     * Overwrites any memberId already on the bean with the current member's id. createOrUpdate
     * inserts the bean when no row has its id and updates that row otherwise. Database errors are
     * caught here and the method returns normally.
     */
    public void save(BpHeart bp) {
        bp.memberId = HlthCtrApplication.currentMember._id;

        try {
            getBpHeartDao().createOrUpdate(bp);
        } catch (SQLException e) {
        } catch (java.sql.SQLException e) {
        }
    }
    
	/**
	 * createTime is the formatted text that every query compares and groups on; updateTime is
	 * epoch milliseconds.
	 */
	public void saveReading(int sbp, int dbp, int hp){
		BpHeart bp = new BpHeart();
		bp.sbp = sbp;
		bp.dbp = dbp;
		bp.heartRate = hp;
		bp.memberId = HlthCtrApplication.currentMember._id;
		bp.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		bp.updateTime = new Date().getTime();
		try {
			getBpHeartDao().createOrUpdate(bp);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * Returns null instead of a list if the query throws.
	 */
	public List<BpHeart> getAll() {
		List<BpHeart> bpHeartList = null;
		try {
			QueryBuilder<BpHeart, Integer> builder = getBpHeartDao().queryBuilder();
			builder.orderBy("create_time", false);
			bpHeartList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).query();
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
		return bpHeartList;
	}

	/**
	 * Returns null when the member has no readings or the query fails. The period loaders use this
	 * row to anchor their windows.
	 */
	public BpHeart getLatest() {
		BpHeart bpHeart = null;
		try {
			QueryBuilder<BpHeart, Integer> builder = getBpHeartDao().queryBuilder();
			builder.orderBy("create_time", false);
			bpHeart = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).queryForFirst();
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
		return bpHeart;
	}

	/**
	 * 根据传入的数据按照type的不同进行不同的计算
	 */
	public List<BpHeart> loadAveragedByPeriod(int type) {//0日统计,1年统计,2最新数据
		// Any type other than 0, 1 or 2 loads nothing and returns null. The result keeps
		// newest-first order because groups enter a LinkedHashMap in query order.
		List<BpHeart> bpHeartList = null;
		if (type == 0) {
			bpHeartList = loadLast30Days();
		}
		// num is the length of the createTime prefix used as the group key: 10 characters keep the
		// full date, so rows group by day, and 7 keep year and month, so they group by month.
		int num = 10;
		if (type == 1) {
			bpHeartList = loadThisYear();
			num = 7;
		}
		
		// For type 2 the list stays null when the member has no readings.
		if (type == 2) {
			BpHeart bp = getLatest();
			if (null != bp) {
				bpHeartList = new ArrayList<BpHeart>();
				bpHeartList.add(bp);
			}
		} else {
			// A null list means the loader found nothing or failed, and it is returned unchanged.
			if (bpHeartList != null) {
				List<BpHeart> resultlist = new ArrayList<BpHeart>();
				Map<String, List<BpHeart>> map = new LinkedHashMap<String, List<BpHeart>>();
				for (int i = 0; i < bpHeartList.size(); i++) {
					BpHeart bp = bpHeartList.get(i);
					// Because the input is newest first, the first element of each group's list is
					// that group's newest reading.
					if (map.containsKey(bp.createTime.substring(0, num))) {
						map.get(bp.createTime.substring(0, num)).add(bp);
					} else {
						List<BpHeart> list = new ArrayList<BpHeart>();
						list.add(bp);
						map.put(bp.createTime.substring(0, num), list);
					}
				}
				
				Map<String, BpHeart> bpMap = new LinkedHashMap<String, BpHeart>();
				for (String key : map.keySet()) {
					List<BpHeart> list = map.get(key);
					int totalSbp = 0;
					int totalDbp = 0;
					int totalHeartRate = 0;
					//计算每组的平均sbp、dbp、heartRate的数值
					//将各个日期下的各种类型与其具体的值放到hashMap中
					for (int i = 0; i < list.size(); i++) {
						totalSbp += list.get(i).sbp;
						totalDbp += list.get(i).dbp;
						totalHeartRate += list.get(i).heartRate;
					}
					// Integer division truncates. Systolic 120, 130 and 125 sum to 375 and average
					// 125, while heart rates 70 and 71 average 70. Every group holds at least one
					// row, so the divisor is never zero.
					int avgSbp = totalSbp / list.size();
					int avgDbp = totalDbp / list.size();
					int avgHeartRate = totalHeartRate / list.size();
					// The averages overwrite the group's newest bean in place, so the returned
					// object keeps that reading's id and createTime but carries the averaged
					// values.
					list.get(0).sbp = avgSbp;
					list.get(0).dbp = avgDbp;
					list.get(0).heartRate = avgHeartRate;
					bpMap.put(key, list.get(0));
				}
				resultlist.addAll(bpMap.values());
				return resultlist;
			} 
		}
		return bpHeartList;
	}
    
    /**
     * The window starts at midnight 29 days before the newest reading's day and ends at that
     * reading's createTime. It therefore spans 30 calendar days counting the newest one, and
     * between includes both ends.
     */
    public List<BpHeart> loadLast30Days() {
    	BpHeart bpHeart = getLatest();
    	List<BpHeart> bpHeartList = null;
    	if (bpHeart == null) {
    		Log.d("debug", "bpHeart == null");
		} else {
	    	String latestTime = bpHeart.createTime;
	    	Date date = null;
	        try {
				date = DateFormats.DATE_TIME_FORMAT.parse(latestTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        cal.add(Calendar.DATE, -29);
	        // The first 11 characters keep the date plus the separator after it, so appending
	        // 00:00:00 gives the start of that day.
	        String before30days = DateFormats.DATE_TIME_FORMAT.format(cal.getTime()).substring(0, 11) + "00:00:00";
			try {
				QueryBuilder<BpHeart, Integer> builder = getBpHeartDao().queryBuilder();
				builder.orderBy("create_time", false);
				bpHeartList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
										.between("create_time", before30days, bpHeart.createTime).query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
		}
		return bpHeartList;
    }
    
    /**
     * Covers the newest reading's calendar year, from January 1 of that year inclusive to January
     * 1 of the next year exclusive. The next year is read from the date moved forward by one year.
     */
    public List<BpHeart> loadThisYear() {
    	BpHeart newestBpHeart = getLatest();
		List<BpHeart> bpHeartlist = null;
		if (newestBpHeart != null) {
	    	String loadThisYear = newestBpHeart.createTime;
	    	Date date = null;
	        try {
				date = DateFormats.DATE_TIME_FORMAT.parse(loadThisYear);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        cal.add(Calendar.YEAR, 1);
	        String nextYear = DateFormats.DATE_TIME_FORMAT.format(cal.getTime());
			try {
				QueryBuilder<BpHeart, Integer> qb = getBpHeartDao().queryBuilder();
				qb.orderBy("create_time", false);
				bpHeartlist = qb.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
										.ge("create_time", loadThisYear.substring(0, 4) + "-01-01 00:00:00").and()
										.lt("create_time", nextYear.substring(0, 4) + "-01-01 00:00:00").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
		}
		return bpHeartlist;
	}
    
    /**
     * Returns all readings on the newest reading's date, bounded by 00:00:00 and 23:59:59
     * inclusive.
     */
    public List<BpHeart> loadLatestDay() {
    	BpHeart latestBpHeart = getLatest();
    	List<BpHeart> bpHeartList = null;
    	if (latestBpHeart != null) {
    		String latestTime = latestBpHeart.createTime;
			try {
				QueryBuilder<BpHeart, Integer> builder = getBpHeartDao().queryBuilder();
	    		builder.orderBy("create_time", false);
				bpHeartList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
											.ge("create_time", latestTime.substring(0, 11) + "00:00:00").and()
											.le("create_time", latestTime.substring(0, 11) + "23:59:59").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
    	}
		return bpHeartList;
    }
}
