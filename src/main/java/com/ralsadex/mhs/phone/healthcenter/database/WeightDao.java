/*
 * Stores body-weight readings for the current member and reads them back newest first: all of
 * them, or only the latest record's day, the 30 days up to it, or its calendar year. listByPeriod
 * turns the month or year lists into one averaged reading per day or per month. getPrevious picks
 * the second-newest reading from listAll. Every method reads HlthCtrApplication.currentMember,
 * which must be set first. SQL errors are logged, and the read methods then return null.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @description：体重数据库dao<br>
 */
public class WeightDao extends DatabaseHelper {
	private Dao<Weight, Integer> dao;
	private static WeightDao instance = null;

	/**
	 * Lazily creates the one shared instance on the default file, keeping the Context of the first
	 * call.
	 */
	public static WeightDao getInstance(Context context) {
		if (instance == null) {
			instance = new WeightDao(context);
		}
		return instance;
	}

	private WeightDao(Context context) {
		super(context, "hlth_ctr.db");
	}

	public WeightDao(Context context, String dbName) {
		super(context, dbName);
	}

	public Dao<Weight, Integer> getWeightDao() throws SQLException,
			java.sql.SQLException {
		if (dao == null) {
			dao = getDao(Weight.class);
		}

		return dao;
	}

	/**
	 * 保存数据
	 */
	public void saveWeightRecord(final float weight,	final String createTime,final long updateTime){
		Weight model = new Weight();
		model.weight = weight;
		model.memberId = HlthCtrApplication.currentMember._id;
		model.createTime = createTime;
		model.updateTime = updateTime;
		try {
			getWeightDao().createOrUpdate(model);
		} catch (SQLException e) {
			Logger.log("debug",e.getMessage() );
		} catch (java.sql.SQLException e) {
			Logger.log("debug",e.getMessage() );

		}
	}
	
	/**
	 * 存储体重数据
	 */
	public void saveWeight(final float weight_value) {
		Weight model = new Weight();
		model.weight = weight_value;
		model.memberId = HlthCtrApplication.currentMember._id;
		// Stamps the reading with the current time in the same string format the range queries
		// compare against.
		model.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		model.updateTime = new Date().getTime();
		try {
			getWeightDao().createOrUpdate(model);
		} catch (SQLException e) {
			Logger.log("debug",e.getMessage() );
		} catch (java.sql.SQLException e) {
			Logger.log("debug",e.getMessage() );

		}
	}

	/**
	 * 列出所有体重数据
	 */
	public List<Weight> listAll() {
		List<Weight> result = null;

		try {

			QueryBuilder<Weight, Integer> queryBuilder = getWeightDao()
					.queryBuilder();
			// Newest first, which getPrevious relies on when it takes index 1.
			queryBuilder.orderBy("create_time", false);

			Where<Weight, Integer> where = queryBuilder.where().eq("member_id",
					HlthCtrApplication.currentMember._id);

			result = where.query();
		} catch (SQLException e) {

		} catch (java.sql.SQLException e) {

		}

		return result;
	}

	/**
	 * 根据时间段来选择数据
	 * 
	 * @param flag
	 *            0:月 1:年 2:日
	 */
	public List<Weight> listByPeriod(final int flag) {
		List<Weight> result = null, newResultList = null;
		// Group keys are the first 10 characters of createTime for the 30-day view and the first 7
		// for the year view. With the year-first layout the queries assume, that means per day and
		// per month.
		int len = 10;
		if (flag == 0) {
			result = listLast30Days();
		}
		if (flag == 1) {
			result = listLastYear();
			len = 7;
		}
		// Flag 2 returns only the newest reading in a one-item list, or null if there is none. Any
		// flag other than 0, 1 or 2 ends up returning null.
		if (flag == 2) {
			Weight weight = getLatest();
			if (weight != null) {
				newResultList = new ArrayList<Weight>();
				newResultList.add(weight);
			}
		} else {
			if(result == null)
				return null;
			newResultList = new ArrayList<Weight>();
			int daysLen = result.size();
			LinkedHashMap<String, List<Weight>> resultMap = new LinkedHashMap<String, List<Weight>>();
			for (int i = 0; i < daysLen; i++) {
				Weight record = result.get(i);
				if (resultMap.containsKey(record.createTime.substring(0, len))) {
					resultMap.get(record.createTime.substring(0, len)).add(record);
				} else {
					List<Weight> group = new ArrayList<Weight>();
					group.add(record);
					resultMap.put(record.createTime.substring(0, len), group);
				}
			}

			LinkedHashMap<String, Weight> newResultMap = new LinkedHashMap<String, Weight>();
			java.util.Iterator<String> calendarItr = resultMap.keySet()
					.iterator();
			while (calendarItr.hasNext()) {
				float totalSum = 0;
				String key = calendarItr.next();
				List<Weight> calendarWeightList = resultMap.get(key);
				int size = calendarWeightList.size();
				for (int i = 0; i < size; i++) {
					totalSum += calendarWeightList.get(i).weight;
				}
				// Takes the float average of the group: 70.0 and 71.0 on one day give 70.5. That
				// value passes through AgeUtil.round and then replaces the weight on the group's
				// first, newest record, changing that object from the query list in place.
				float value = totalSum / size;
				calendarWeightList.get(0).weight = AgeUtil.round(value);
				newResultMap.put(key, calendarWeightList.get(0));
			}

			// Values come out in insertion order, newest day or month first, one reading each.
			newResultList.addAll(newResultMap.values());
		}
		return newResultList;
	}

	/**
	 * 列出最近30天的数据
	 */
	public List<Weight> listLast30Days() {
		Weight latest = getLatest();
		List<Weight> result = null;
		if (latest != null) {

			String date = latest.createTime;
			Date oDate = null;

			try {
				oDate = DateFormats.DATE_TIME_FORMAT.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(oDate);
			// Covers 30 calendar days, including the latest record's day. between includes both
			// ends, and the lower bound is 00:00:00 of the first day.
			calendar.add(Calendar.DAY_OF_MONTH, -29);
			String newDate = DateFormats.DATE_TIME_FORMAT.format(calendar.getTime()).substring(0, 11) + "00:00:00";
			try {

				QueryBuilder<Weight, Integer> queryBuilder = getWeightDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				// The range ends at the latest record's own createTime rather than at the end of
				// its day, since that is the newest row anyway.
				Where<Weight, Integer> where = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.between("create_time", newDate,
								latest.createTime);
				result = where.query();
			} catch (SQLException e) {
				Logger.log("debug",e.getMessage() );

			} catch (java.sql.SQLException e) {
				Logger.log("debug",e.getMessage() );

			}
		}

		return result;
	}

	/**
	 * 列出最近一年的数据
	 */
	public List<Weight> listLastYear() {
		Weight latest = getLatest();
		List<Weight> result = null;
		if (latest != null) {

			String date = latest.createTime;
			Date oDate = null;

			try {
				oDate = DateFormats.DATE_TIME_FORMAT.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(oDate);
			// Only the year of the shifted date is used. The range runs from January 1 of the
			// latest record's year, inclusive, to January 1 of the next year, exclusive: the whole
			// calendar year, not the last twelve months.
			calendar.add(Calendar.YEAR, 1);
			String newDate = DateFormats.DATE_TIME_FORMAT.format(calendar.getTime());
			try {

				QueryBuilder<Weight, Integer> queryBuilder = getWeightDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				Where<Weight, Integer> where = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.ge("create_time",
								date.substring(0, 4) + "-01-01 00:00:00")
						.and()
						.lt("create_time",
								newDate.substring(0, 4) + "-01-01 00:00:00");

				result = where.query();

			} catch (SQLException e) {
				Logger.log("debug",e.getMessage() );

			} catch (java.sql.SQLException e) {
				Logger.log("debug",e.getMessage() );

			}
		}

		return result;
	}

	/**
	 * 列出当天的数据
	 */
	public List<Weight> listToday() {
		Weight latest = getLatest();
		List<Weight> result = null;

		if (latest != null) {
			// The day is taken from the latest reading, not the clock, so with nothing recorded
			// today this lists the last day that has readings.
			String date = latest.createTime;
			try {
				QueryBuilder<Weight, Integer> queryBuilder = getWeightDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				Where<Weight, Integer> where = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.ge("create_time",
								date.substring(0, 11) + "00:00:00")
						.and()
						.le("create_time",
								date.substring(0, 11) + "23:59:59");
				result = where.query();
			} catch (SQLException e) {
				Logger.log("debug",e.getMessage() );

			} catch (java.sql.SQLException e) {
				Logger.log("debug",e.getMessage() );

			}
		}

		return result;
	}

	/**
	 * 上次体重记录
	 */
	public Weight getPrevious() {
		Weight result = null;

		List<Weight> weights = listAll();
		// Needs at least two rows; with one reading, none, or a SQL error in listAll it returns
		// null.
		if (weights != null && weights.size() > 1) {
			result = weights.get(1);
		}

		return result;
	}

	/**
	 * 最后一次体重记录
	 */
	public Weight getLatest() {
		Weight result = null;

		try {

			QueryBuilder<Weight, Integer> queryBuilder = getWeightDao()
					.queryBuilder();
			queryBuilder.orderBy("create_time", false);

			Where<Weight, Integer> where = queryBuilder.where().eq("member_id",
					HlthCtrApplication.currentMember._id);
			// Null when the member has no readings; listLast30Days, listLastYear, listToday and
			// listByPeriod all start from this record.
			result = where.queryForFirst();
		} catch (SQLException e) {
			Logger.log("debug",e.getMessage() );

		} catch (java.sql.SQLException e) {
			Logger.log("debug",e.getMessage() );

		}

		return result;
	}
}
