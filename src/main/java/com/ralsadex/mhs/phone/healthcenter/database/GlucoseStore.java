/*
 * Persists blood glucose values for the member in HlthCtrApplication.currentMember and serves them
 * as raw lists or as per-day or per-month float averages. Writes attach the current member's id to
 * the reading. Queries select by member_id and order create_time newest first. The 30-day, year
 * and day loaders all derive their windows from the newest reading's createTime. They compare
 * timestamps as strings, so any createTime passed to saveWithTime must match DATE_TIME_FORMAT's
 * layout to be windowed and grouped correctly.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlucoseStore extends DatabaseHelper {
	/**
	 * Cached by getGlucoseDao after the first lookup.
	 */
	private Dao<Glucose, Integer> dao;

	private static GlucoseStore instance;

	/**
	 * Returns the shared store on hlth_ctr.db, creating it on the first call only; later context
	 * arguments are not used.
	 */
	public static GlucoseStore getInstance(Context context) {
		if (null == instance) {
			instance = new GlucoseStore(context);
		}
		return instance;
	}

	private GlucoseStore(Context context) {
		super(context, "hlth_ctr.db");
	}

	/**
	 * Opens a separate store on the given database name.
	 */
	public GlucoseStore(Context context, String string) {
		super(context, string);
	}

	public Dao<Glucose, Integer> getGlucoseDao() throws SQLException, java.sql.SQLException {
		if (null == dao) {
			dao = getDao(Glucose.class);
		}
		return dao;
	}

	/**
	 * The current member's id replaces the bean's memberId before createOrUpdate inserts or
	 * updates by id. Database errors are logged under the tag debug and not rethrown.
	 */
	public void save(Glucose glucose) {
		if(null != glucose) {
			glucose.memberId = HlthCtrApplication.currentMember._id;
		}
        try {
        	getGlucoseDao().createOrUpdate(glucose);
        } catch (SQLException e) {
        	Logger.log("debug", e.getMessage());
        } catch (java.sql.SQLException e) {
        	Logger.log("debug", e.getMessage());
        }
    }

	/**
	 * Creates a new reading stamped with the current time, as text in createTime and as
	 * milliseconds in updateTime.
	 */
	public void saveReading(float value) {
		Glucose gl = new Glucose();
		gl.glucose = value;
		gl.memberId = HlthCtrApplication.currentMember._id;
		gl.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		gl.updateTime = new Date().getTime();
		
		try {
			getGlucoseDao().createOrUpdate(gl);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}
	
	/**
	 * Keeps the caller's createTime and updateTime unchanged. The queries compare createTime as
	 * text and group on its prefix, so it must use the same layout DATE_TIME_FORMAT produces.
	 */
	public void saveWithTime(float value, String createTime, long updateTime) {
		Glucose gl = new Glucose();
		gl.glucose = value;
		gl.memberId = HlthCtrApplication.currentMember._id;
		gl.createTime = createTime;
		gl.updateTime = updateTime;
		
		try {
			getGlucoseDao().createOrUpdate(gl);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * Returns the newest reading of the current member, or null when there are none or the query
	 * throws.
	 */
	public Glucose getLatest() {
		Glucose step = null;
		try {
			QueryBuilder<Glucose, Integer> builder = getGlucoseDao().queryBuilder();
			builder.orderBy("create_time", false);

			step = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).queryForFirst();
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
		return step;
	}

	/**
	 * 根据传入的数据按照type的不同进行不同的计算
	 */
	public List<Glucose> loadAveragedByPeriod(int type) {//0日统计,1年统计,2最新数据
		// Any type other than 0, 1 or 2 returns null.
		List<Glucose> glucoseList = null;
		if (type == 0) {
			glucoseList = loadLast30Days();
		}
		// A 10-character prefix groups by date and a 7-character prefix by year and month.
		int num = 10;
		if (type == 1) {
			glucoseList = loadThisYear();
			num = 7;
		}
		// Type 2 returns a one-element list holding the newest reading, or null when none exists.
		if(type == 2) {
			Glucose glucose = getLatest();
			if (glucose != null) {
				glucoseList = new ArrayList<Glucose>();
				glucoseList.add(glucose);
			}
		} else {
			if (glucoseList != null) {
				List<Glucose> resultlist = new ArrayList<Glucose>();
				Map<String, List<Glucose>> map = new LinkedHashMap<String, List<Glucose>>();
				for (int i = 0; i < glucoseList.size(); i++) {
					Glucose glucose = glucoseList.get(i);
					// Rows arrive newest first, so the first element of each group is its newest
					// reading and groups keep that order.
					if (map.containsKey(glucose.createTime.substring(0, num))) {
						map.get(glucose.createTime.substring(0, num)).add(glucose);
					} else {
						List<Glucose> list = new ArrayList<Glucose>();
						list.add(glucose);
						map.put(glucose.createTime.substring(0, num), list);
					}
				}
				
				Map<String, Glucose> glucoseMap = new LinkedHashMap<String, Glucose>();
				for (String key : map.keySet()) {
					List<Glucose> list = map.get(key);
					float totalGlucose = 0;
					for (int i = 0; i < list.size(); i++) {
						totalGlucose += list.get(i).glucose;
					}
					// Float division keeps fractions: 5.0, 6.0 and 6.5 sum to 17.5 and average
					// about 5.83 before AgeUtil.round. Each group has at least one reading, so the
					// size is never zero.
					float avgGlucose = totalGlucose / list.size();
					// The rounded mean overwrites the glucose of the group's newest bean, which is
					// then returned with its own id and createTime.
					list.get(0).glucose = AgeUtil.round(avgGlucose);
					glucoseMap.put(key, list.get(0));
				}
				resultlist.addAll(glucoseMap.values());
				return resultlist;
			}
		}
		return glucoseList;
	}

	/**
	 * Returns null if the query throws.
	 */
	public List<Glucose> getAll() {
		List<Glucose> glucoseList = null;
		try {
			QueryBuilder<Glucose, Integer> builder = getGlucoseDao().queryBuilder();
			builder.orderBy("create_time", false);
			glucoseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).query();
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
		return glucoseList;
	}
	
    /**
     * Covers the 30 calendar days ending on the newest reading's date. It starts at midnight 29
     * days earlier and runs up to that reading's createTime, inclusive at both ends.
     */
    public List<Glucose> loadLast30Days() {
    	Glucose newestGlucose = getLatest();
    	List<Glucose> glucoseList = null;
    	if (newestGlucose != null) {
        	String latestTime = newestGlucose.createTime;
        	Date date = null;
            try {
    			date = DateFormats.DATE_TIME_FORMAT.parse(latestTime);
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -29);
            // Keeping 11 characters retains the date and its separator, so 00:00:00 can be
            // appended to give that day's midnight.
            String before30days = DateFormats.DATE_TIME_FORMAT.format(cal.getTime()).substring(0, 11) + "00:00:00";
            try {
    			QueryBuilder<Glucose, Integer> builder = getGlucoseDao().queryBuilder();
    			builder.orderBy("create_time", false);
    			glucoseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
    										.between("create_time", before30days, newestGlucose.createTime).query();
    		} catch (SQLException e) {
    		} catch (java.sql.SQLException e) {
    		}
    	}
		return glucoseList;
    }
    
	/**
	 * Selects the newest reading's calendar year, January 1 inclusive to the next January 1
	 * exclusive. The next year comes from adding one year to the parsed date.
	 */
	public List<Glucose> loadThisYear() {
    	Glucose newestGlucose = getLatest();
		List<Glucose> glucoseList = null;
		if (newestGlucose != null) {
	    	String loadThisYear = newestGlucose.createTime;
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
				QueryBuilder<Glucose, Integer> builder = getGlucoseDao().queryBuilder();
				builder.orderBy("create_time", false);
				glucoseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
										.ge("create_time", loadThisYear.substring(0, 4) + "-01-01 00:00:00").and()
										.lt("create_time", nextYear.substring(0, 4) + "-01-01 00:00:00").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
		}
		return glucoseList;
	}
	
	/**
	 * Selects every reading on the newest reading's date, from 00:00:00 through 23:59:59.
	 */
	public List<Glucose> loadLatestDay() {
    	Glucose newestGlucose = getLatest();
    	List<Glucose> glucoseList = null;
    	if (newestGlucose != null) {
    		String latestTime = newestGlucose.createTime;
			try {
				QueryBuilder<Glucose, Integer> builder = getGlucoseDao().queryBuilder();
	    		builder.orderBy("create_time", false);
				glucoseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
											.ge("create_time", latestTime.substring(0, 11) + "00:00:00").and()
											.le("create_time", latestTime.substring(0, 11) + "23:59:59").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
    	}
		return glucoseList;
    }
}
