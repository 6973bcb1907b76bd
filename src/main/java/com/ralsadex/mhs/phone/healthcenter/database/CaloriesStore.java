/*
 * Keeps exercise rows for the member in HlthCtrApplication.currentMember, and of their fields it
 * writes and aggregates only calories. Writes stamp the current member's id and the current time
 * as createTime text. Queries filter on that member, sort create_time descending and anchor their
 * windows on the newest row's createTime. loadAveragedByPeriod and loadTotalByPeriod both group
 * the loaded rows by a createTime prefix. The first reports each group's integer mean and the
 * second its sum, writing the figure into the group's newest row.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaloriesStore extends DatabaseHelper {
	/**
	 * Created lazily by getCaloriesDao and cached for reuse.
	 */
	private Dao<Exercise, Integer> dao;

	private static CaloriesStore instance;

	/**
	 * Builds the shared store on hlth_ctr.db on the first call and returns the same object on
	 * every later call, whatever context is passed.
	 */
	public static CaloriesStore getInstance(Context context) {
		if (null == instance) {
			instance = new CaloriesStore(context);
		}
		return instance;
	}

	private CaloriesStore(Context context) {
		super(context, "hlth_ctr.db");
	}

	/**
	 * Lets a caller open the store on another database name.
	 */
	public CaloriesStore(Context context, String string) {
		super(context, string);
	}

	public Dao<Exercise, Integer> getCaloriesDao() throws SQLException, java.sql.SQLException {
		if (null == dao) {
			dao = getDao(Exercise.class);
		}
		return dao;
	}

	/**
	 * Sets memberId to the current member before createOrUpdate, which updates the row with the
	 * bean's id if one exists and inserts otherwise. Database errors are caught and the call
	 * returns normally.
	 */
	public void save(Exercise calories) {
		calories.memberId = HlthCtrApplication.currentMember._id;

		try {
			getCaloriesDao().createOrUpdate(calories);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * Of the three arguments only calories is stored, with createTime and updateTime both taken
	 * from the current clock.
	 */
	public void saveReading(int hour, int calories, float meters) {
		Exercise exercise = new Exercise();
		exercise.calories = calories;
		exercise.memberId = HlthCtrApplication.currentMember._id;
		exercise.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		exercise.updateTime = new Date().getTime();
		try {
			getCaloriesDao().createOrUpdate(exercise);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * Returns the current member's row with the latest create_time, or null if there is none or
	 * the query throws.
	 */
	public Exercise getLatest() {
		Exercise step = null;
		try {
			QueryBuilder<Exercise, Integer> builder = getCaloriesDao().queryBuilder();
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
	public List<Exercise> loadAveragedByPeriod(int type) {//0日统计,1年统计,2最新数据
		// Types other than 0, 1 and 2 leave the list null, and it is returned as null. Groups come
		// out newest first because the LinkedHashMap keeps the descending query order.
		List<Exercise> exerciseList = null;
		if (type == 0) {
			exerciseList = loadLast30Days();
		}
		// Prefix length 10 keys a group by date and 7 by year and month, so type 1 yields one row
		// per month.
		int num = 10;
		if (type == 1) {
			exerciseList = loadThisYear();
			num = 7;
		}
		
		// Type 2 skips grouping and wraps the newest row alone, or leaves null when there is none.
		if (type == 2) {
			Exercise exercise = getLatest();
			if (null != exercise) {
				exerciseList = new ArrayList<Exercise>();
				exerciseList.add(exercise);
			}
		} else {
			if (exerciseList != null) {
				List<Exercise> resultlist = new ArrayList<Exercise>();
				Map<String, List<Exercise>> map = new LinkedHashMap<String, List<Exercise>>();
				for (int i = 0; i < exerciseList.size(); i++) {
					Exercise exercise = exerciseList.get(i);
					// The newest row of each group lands first in its list, since rows arrive
					// newest first.
					if (map.containsKey(exercise.createTime.substring(0, num))) {
						map.get(exercise.createTime.substring(0, num)).add(exercise);
					} else {
						List<Exercise> list = new ArrayList<Exercise>();
						list.add(exercise);
						map.put(exercise.createTime.substring(0, num), list);
					}
				}
				
				Map<String, Exercise> calorisMap = new LinkedHashMap<String, Exercise>();
				for (String key : map.keySet()) {
					List<Exercise> list = map.get(key);
					int totalCalories = 0;
					//计算每组的平均calories的数值
					//将各个日期下的各种类型与其具体的值放到hashMap中
					for (int i = 0; i < list.size(); i++) {
						totalCalories += list.get(i).calories;
					}
					// Integer division, so 300, 250 and 251 calories average 801 / 3 = 267. Lists
					// are never empty, so the divisor is never zero.
					int avgCal = totalCalories / list.size();
					// The mean replaces calories on the group's newest row itself, so that row's
					// id and createTime travel with the aggregate.
					list.get(0).calories = avgCal;
					calorisMap.put(key, list.get(0));
				}
				resultlist.addAll(calorisMap.values());
				return resultlist;
			}
		}
		return exerciseList;
	}
	
	
	/**
	 * Period 0 sums per day over the last 30 days, 1 sums per month over the newest row's year,
	 * and 2 sums the newest row's whole day into a single row. Other values return null.
	 */
	public List<Exercise> loadTotalByPeriod(int peroid) {
		List<Exercise> exerciseList = null;
		int substringNum = 10;
		if (peroid == 0) {
			exerciseList = loadLast30Days();
		}
		if (peroid == 1){
			exerciseList = loadThisYear();
			substringNum = 7;
		}
		if (peroid == 2){
			exerciseList = loadLatestDay();
			// An 11-character prefix is the full date plus its separator. Every row from
			// loadLatestDay shares it, so the day collapses into one group.
			substringNum = 11;
		}
		if (exerciseList != null) {
			List<Exercise> resultList = new ArrayList<Exercise>();
			Map<String, List<Exercise>> map = new LinkedHashMap<String, List<Exercise>>();
			for (int i = 0; i < exerciseList.size(); i++) {
				Exercise exercise = exerciseList.get(i);
				if (map.containsKey(exercise.createTime.substring(0, substringNum))) {
					map.get(exercise.createTime.substring(0, substringNum)).add(exercise);
				} else {
					List<Exercise> list = new ArrayList<Exercise>();
					list.add(exercise);
					map.put(exercise.createTime.substring(0, substringNum), list);
				}
			}
			
			Map<String, Exercise> calorisMap = new LinkedHashMap<String, Exercise>();
			for (String key : map.keySet()) {
				List<Exercise> list = map.get(key);
				int totalCalories = 0;
				for (int i = 0; i < list.size(); i++) {
					totalCalories += list.get(i).calories;
				}
				// Stores the sum rather than a mean: rows of 200 and 150 calories on the same key
				// give one row with 350, again written onto the group's newest row.
				list.get(0).calories = totalCalories;
				calorisMap.put(key, list.get(0));
			}
			resultList.addAll(calorisMap.values());
			return resultList;
		}
		return exerciseList;
	}
	

	/**
	 * Same write path as save: the memberId is replaced, then the row is created or updated, with
	 * errors caught silently.
	 */
	public void saveExercise(Exercise exercise) {
		exercise.memberId = HlthCtrApplication.currentMember._id;
		try {
			getCaloriesDao().createOrUpdate(exercise);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}
	
	/**
	 * Writes calories only, timestamped now, exactly as saveReading does.
	 */
	public void saveReadingNow(int hour, int calories, float meters) {
		Exercise exercise = new Exercise();
		exercise.calories = calories;
		exercise.memberId = HlthCtrApplication.currentMember._id;
		exercise.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		exercise.updateTime = new Date().getTime();
		try {
			getCaloriesDao().createOrUpdate(exercise);
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
	}

	/**
	 * Returns null instead of a list when the query throws.
	 */
	public List<Exercise> getAll() {
		List<Exercise> exerciseList = null;
		try {
			QueryBuilder<Exercise, Integer> builder = getCaloriesDao().queryBuilder();
			builder.orderBy("create_time", false);
			exerciseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).query();
		} catch (SQLException e) {
		} catch (java.sql.SQLException e) {
		}
		return exerciseList;
	}
	
	/**
	 * Fetches every row on the newest row's date between 00:00:00 and 23:59:59 inclusive, built
	 * from the first 11 createTime characters.
	 */
	public List<Exercise> loadLatestDay() {
		Exercise latest = getLatest();
    	List<Exercise> exerciseList = null;
    	if (latest != null) {
    		String latestTime = latest.createTime;
			try {
				QueryBuilder<Exercise, Integer> builder = getCaloriesDao().queryBuilder();
	    		builder.orderBy("create_time", false);
				exerciseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
											.ge("create_time", latestTime.substring(0, 11) + "00:00:00").and()
											.le("create_time", latestTime.substring(0, 11) + "23:59:59").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
    	}
		return exerciseList;
    }
	
	/**
	 * The lower bound is January 1 of the newest row's year (inclusive). The upper bound is
	 * January 1 of the year after (exclusive), derived by adding one year to the parsed date.
	 */
	public List<Exercise> loadThisYear() {
    	Exercise newestExercise = getLatest();
    	List<Exercise> exerciseList = null;
		if (newestExercise != null) {
	    	String loadThisYear = newestExercise.createTime;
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
				QueryBuilder<Exercise, Integer> builder = getCaloriesDao().queryBuilder();
				builder.orderBy("create_time", false);
				exerciseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
										.ge("create_time", loadThisYear.substring(0, 4) + "-01-01 00:00:00").and()
										.lt("create_time", nextYear.substring(0, 4) + "-01-01 00:00:00").query();
			} catch (SQLException e) {
			} catch (java.sql.SQLException e) {
			}
		}
		return exerciseList;
	}

	/**
	 * Spans 30 calendar days: midnight 29 days before the newest row's date through that row's
	 * exact createTime, both ends included by between.
	 */
	public List<Exercise> loadLast30Days() {
		Exercise newestExercise = getLatest();
		 List<Exercise> exerciseList = null;
		 if (newestExercise != null) {
		     String latestTime = newestExercise.createTime;
		     Date date = null;
		     try {
				 date = DateFormats.DATE_TIME_FORMAT.parse(latestTime);
			 } catch (ParseException e) {
				 e.printStackTrace();
			 }
		     Calendar cal = Calendar.getInstance();
		     cal.setTime(date);
		     cal.add(Calendar.DATE, -29);
		     // Truncating to 11 characters and appending 00:00:00 moves the lower bound to the
		     // start of that day.
		     String before30days = DateFormats.DATE_TIME_FORMAT.format(cal.getTime()).substring(0, 11) + "00:00:00";
			 try {
				 QueryBuilder<Exercise, Integer> builder = getCaloriesDao().queryBuilder();
				 builder.orderBy("create_time", false);
		    	 exerciseList = builder.where().eq("member_id", HlthCtrApplication.currentMember._id).and()
		    										.between("create_time", before30days, newestExercise.createTime).query();
		     } catch (SQLException e) {
		     } catch (java.sql.SQLException e) {
		     }
		 }
	     return exerciseList;
	}
}
