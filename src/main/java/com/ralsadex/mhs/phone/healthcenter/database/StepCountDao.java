/*
 * Stores pedometer readings for the current member and reads them back newest first: all of them,
 * or only the latest record's day, the 30 days up to it, or its calendar year. listByPeriod groups
 * a month or year of records by day or by month. It then reduces each group to one record holding
 * the group's average for the chosen measure. Every method reads HlthCtrApplication.currentMember,
 * so that must be set first. A SQL error makes the read methods return null instead of throwing.
 */
package com.ralsadex.mhs.phone.healthcenter.database;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @description：计步数据库dao
 */
public class StepCountDao extends DatabaseHelper {
	private Dao<StepCount, Integer> dao;
	private static StepCountDao instance = null;

	/**
	 * Lazily builds one shared instance on the default file; later calls ignore their Context.
	 */
	public static StepCountDao getInstance(Context context) {
		if (instance == null) {
			instance = new StepCountDao(context);
		}
		return instance;
	}

	private StepCountDao(Context context) {
		super(context, "hlth_ctr.db");
	}

	public StepCountDao(Context context, String dbName) {
		super(context, dbName);
	}

	public Dao<StepCount, Integer> getStepCountDao() throws SQLException,
			java.sql.SQLException {
		if (dao == null) {
			dao = getDao(StepCount.class);
		}

		return dao;
	}

	public void saveRecord(int step, int calories, float miles) {
		StepCount model = new StepCount();
		model.steps = step;
		model.calories = calories;
		model.miles = miles;
		model.memberId = HlthCtrApplication.currentMember._id;
		// createTime is a formatted string, and the range queries below compare these strings
		// against bounds built in the same format; updateTime holds epoch milliseconds.
		model.createTime = DateFormats.DATE_TIME_FORMAT.format(new Date());
		model.updateTime = new Date().getTime();
		// An android SQLException is rethrown as is, and the checked java.sql one is wrapped in a
		// RuntimeException, so a failed save reaches callers as an unchecked exception.
		try {
			getStepCountDao().createOrUpdate(model);
		} catch (SQLException e) {
			throw e;
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<StepCount> listAll() {
		List<StepCount> result = null;
		try {

			QueryBuilder<StepCount, Integer> queryBuilder = getStepCountDao().queryBuilder();
			queryBuilder.orderBy("create_time", false);

			Where<StepCount, Integer> where = queryBuilder.where().eq("member_id",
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
	 * @param sportType
	 *            0:steps 1:restcount 2:sleepingtime
	 */
	public List<StepCount> listByPeriod(final int flag,int sportType) {
		List<StepCount> result = null, newResultList = null;
		// len is the prefix of createTime used as the group key. For the 30-day view it is 10
		// characters, a day given the year-first layout the query bounds use; for the year view it
		// is 7, a month.
		int len = 10;

		if (flag == 0) {
			result = listLast30Days();
		}
		if (flag == 1) {
			result = listLastYear();
			len = 7;
		}
		// Flag 2 skips grouping and returns just the latest record, or null when there is none.
		// Any flag other than 0, 1 or 2 leaves result null, and null is returned below.
		if (flag == 2) {
			StepCount latest = getLatest();
			if (latest != null) {
				newResultList = new ArrayList<StepCount>();
				newResultList.add(latest);
			}
		} else {
			if(result == null)
				return null;
			newResultList = new ArrayList<StepCount>();
			int daysLen = result.size();
			// LinkedHashMap keeps keys in first-seen order, and the query sorts newest first, so
			// the groups come out newest day or month first.
			LinkedHashMap<String, List<StepCount>> resultMap = new LinkedHashMap<String, List<StepCount>>();
			for (int i = 0; i < daysLen; i++) {
				StepCount record = result.get(i);
				if (resultMap.containsKey(record.createTime.substring(0, len))) {
					resultMap.get(record.createTime.substring(0, len)).add(record);
				} else {
					List<StepCount> group = new ArrayList<StepCount>();
					group.add(record);
					resultMap.put(record.createTime.substring(0, len), group);
				}
			}

			LinkedHashMap<String, StepCount> newResultMap = new LinkedHashMap<String, StepCount>();
			java.util.Iterator<String> calendarItr = resultMap.keySet()
					.iterator();
			while (calendarItr.hasNext()) {
				long totalSum = 0;
				String key = calendarItr.next();
				List<StepCount> group = resultMap.get(key);
				int size = group.size();
				for (int i = 0; i < size; i++) {
					if(sportType==0)
						totalSum += group.get(i).steps;
					if(sportType==1)
						totalSum += group.get(i).restcount;
					if(sportType==2)
					{
						totalSum +=  group.get(i).sleepingtime;
						Log.d("debug",  group.get(i).sleepingtime+":PPP");
					}								
				}
				// Integer division truncates: step counts 100 and 101 on one day give 201 / 2 =
				// 100. Every group has at least one record, so size is never zero.
				long value = totalSum / size;

				// The average replaces the measure on the group's first, newest record, changing
				// that object from the query list. For a sportType outside 0 to 2 the sum stays 0
				// and the record is returned unchanged.
				if(sportType==0)
					group.get(0).steps=(int)value;
				if(sportType==1)
					group.get(0).restcount=(int)value;
				if(sportType==2)
					group.get(0).sleepingtime=value;
				newResultMap.put(key, group.get(0));
			}

			newResultList.addAll(newResultMap.values());
		}
		return newResultList;
	}

	public List<StepCount> listLast30Days() {
		StepCount latest = getLatest();
		List<StepCount> result = null;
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
			// Going back 29 days and using an inclusive between covers 30 calendar days, counting
			// the latest record's day. The lower bound is 00:00:00 of the first day.
			calendar.add(Calendar.DAY_OF_MONTH, -29);
			String newDate = DateFormats.DATE_TIME_FORMAT.format(calendar.getTime()).substring(0, 11) + "00:00:00";
			try {

				QueryBuilder<StepCount, Integer> queryBuilder = getStepCountDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				// The upper bound is the latest record's own createTime, the newest row for this
				// member.
				result = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.between("create_time", newDate,
								latest.createTime).query();
			} catch (SQLException e) {

			} catch (java.sql.SQLException e) {

			}
		}
		return result;
	}

	public List<StepCount> listLastYear() {
		StepCount latest = getLatest();
		List<StepCount> result = null;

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
			// Only the year of this shifted date is used. The range runs from January 1 of the
			// latest record's year, inclusive, to January 1 of the next year, exclusive. That
			// covers one calendar year, not the twelve months before the latest record.
			calendar.add(Calendar.YEAR, 1);
			String newDate = DateFormats.DATE_TIME_FORMAT.format(calendar.getTime());

			try {

				QueryBuilder<StepCount, Integer> queryBuilder = getStepCountDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				result = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.ge("create_time",
								date.substring(0, 4) + "-01-01 00:00:00")
						.and()
						.lt("create_time",
								newDate.substring(0, 4) + "-01-01 00:00:00")
						.query();

			} catch (SQLException e) {

			} catch (java.sql.SQLException e) {

			}
		}

		return result;
	}

	public List<StepCount> listToday() {
		StepCount latest = getLatest();
		List<StepCount> result = null;

		if (latest != null) {
			// The day comes from the latest record, not the clock, so this lists the member's last
			// day with readings, from 00:00:00 to 23:59:59.
			String date = latest.createTime;
			try {
				QueryBuilder<StepCount, Integer> queryBuilder = getStepCountDao()
						.queryBuilder();
				queryBuilder.orderBy("create_time", false);

				result = queryBuilder
						.where()
						.eq("member_id",
								HlthCtrApplication.currentMember._id)
						.and()
						.ge("create_time",
								date.substring(0, 11) + "00:00:00")
						.and()
						.le("create_time",
								date.substring(0, 11) + "23:59:59").query();
			} catch (SQLException e) {

			} catch (java.sql.SQLException e) {

			}
		}

		return result;
	}

	public StepCount getLatest() {
		StepCount result = null;
		try {
			QueryBuilder<StepCount, Integer> queryBuilder = getStepCountDao()
					.queryBuilder();
			queryBuilder.orderBy("create_time", false);

			Where<StepCount, Integer> where = queryBuilder.where().eq("member_id",
					HlthCtrApplication.currentMember._id);

			// Returns the first row of the newest-first order, or null when the member has no
			// rows; the range methods treat that null as no data.
			result = where.queryForFirst();
		} catch (SQLException e) {

		} catch (java.sql.SQLException e) {

		}
		return result;
	}
}
