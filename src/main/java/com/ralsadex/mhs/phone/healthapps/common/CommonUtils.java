/*
 * Static helpers for the health tools. startReminders and stopReminders set up and tear down the
 * dismiss, connectivity and date-change receivers, sharing one connectivity receiver instance, and
 * the alarm helpers post broadcasts through AlarmManager. A day of activity is a comma-separated
 * string with one value per 10-minute slot, 144 per day. cutTimeSegment slices that string by
 * hour, parseRunLengths turns it into still and moving runs, and countZeroSlots, computeRemindTime
 * and parseTimeSlots build on those. Drink history strings of "millis:volume" entries feed
 * sumHistory and getDrinkRemindTime, while computeDailyTarget and computeTargetAmount give intake
 * targets.
 */
package com.ralsadex.mhs.phone.healthapps.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.Connectivities;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.bean.DrinkConfig;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.healthapps.receiver.DateChangedReceiver;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 健康工具通用方法
 *
 */
public class CommonUtils
{

	private static final String TAG = "CommonUtils";

	/**
	 * Held in one static field so that startReminders and stopReminders pass the same object to
	 * Connectivities.
	 */
	private static Connectivities.ConnectivityChangeReceiver connectivityReceiver = new NoopConnectivityReceiver();

	/**
	 * Initializes the data store, registers the reminder, connectivity and
	 * date change receivers, and schedules the drinking alarm.
	 *
	 */
	public static void startReminders(Context context)
	{
		// Runs first so the DAO is set up before scheduleDrinkingAlarm, at the end, reads today's
		// drink from it.
		WalkDao.getInstance(context).init();
		Reminder.getInstance(context).registerDismissReceiver();
		Connectivities.registerReceiver(context, connectivityReceiver);
		DateChangedReceiver.register(context);
		scheduleDrinkingAlarm(context);
	}

	/**
	 * Undoes the three registrations of startReminders in the same order; the repeating drinking
	 * alarm is not cancelled here and stays with AlarmManager.
	 */
	public static void stopReminders(Context context)
	{
		Reminder.getInstance(context).unregisterDismissReceiver();
		Connectivities.unregisterReceiver(context, connectivityReceiver);
		DateChangedReceiver.unregister(context);
	}

	public static void scheduleDrinkingAlarm(Context context)
	{
		// The alarm first fires 15 minutes (900,000 ms) from now, then every 2 hours (7,200,000
		// ms), carrying today's Drink as "extra_data"; calling this again replaces the earlier
		// alarm because setRepeatAlarm reuses the same PendingIntent.
		setRepeatAlarm(context, "com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_REMIND", System.currentTimeMillis() + 15 * 60 * 1000,
		        1000 * 60 * 60 * 2, WalkDao.getInstance(context).getTodayDrink());
	}

	public static boolean isHealthDataUploadDue(Context context)
	{
		// Without a network the upload is never due, whatever the stored time says.
		if (!Connectivities.isNetworkAvailable(context))
		{
			return false;
		}

		PreferenceStore store = PreferenceStore.getInstance(context, "health_tools_config");
		// An unset time reads as -1, and -1 + 86400000 is far in the past, so the upload is due at
		// once.
		// Its own key: the walk upload (dailyhealth UploadReceiver) keeps key_upload_health_data_time.
		long lastUpload = store.getLong("key_upload_health_apps_data_time", -1L);

		// 86,400,000 ms is 24 hours, so a last upload at T is due again from T + 86,400,000
		// onward, that boundary included.
		return lastUpload + 86400000L <= System.currentTimeMillis();
	}

	public static List<?> getDataByType(Context context, int type)
	{

		List<?> data = null;

		// Maps a type code to a WalkDao list: 1 drinking, 2 sports, 3 sleep; any other code
		// returns null, so callers must check for it.
		switch (type)
		{
			case 1:
			{
				data = WalkDao.getInstance(context).getDrinkingList();
				break;
			}
			case 2:
			{
				data = WalkDao.getInstance(context).getSportsList();
				break;
			}
			case 3:
			{
				data = WalkDao.getInstance(context).getSleepList();
				break;
			}
			default:
			{
				break;
			}
		}

		return data;
	}

	/**
	 * 统计列表中正数的总和，负数按0计
	 */
	public static int sumVolumes(List<Integer> tvList)
	{
		// Example: [300, -1, 200] gives 500. A null element throws NullPointerException when it is
		// unboxed in the comparison.
		int result = 0;
		for (Integer tv : tvList)
		{
			if (tv <= 0)
				tv = 0;
			result += tv;
		}
		return result;
	}

	/**
	 * 工作日返回上班时段 (9-12点, 14-18点) 的数据，其他日子返回空列表
	 *
	 * @param time      传入时间
	 * @param onedayStr 一天每10分钟一个值，以逗号分隔
	 */
	public static List<String> getWorkingHourRanges(long time, String onedayStr)
	{
		List<String> workings = new ArrayList<String>();
		Calendar cale = Calendar.getInstance();
		cale.setTimeInMillis(time);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so after subtracting 1, Monday to
		// Friday are 1 to 5 and weekends fall outside.
		int week = cale.get(Calendar.DAY_OF_WEEK) - 1;
		if (week >= 1 && week <= 5)
		{
			// Each entry is a comma-joined slice; cutTimeSegment returns null for null or empty
			// input, so the list can then hold nulls.
			workings.add(cutTimeSegment(onedayStr, 9, 12));
			workings.add(cutTimeSegment(onedayStr, 14, 18));
		}

		return workings;
	}

	/**
	 * Returns the values for hours [beginHour, endHour) as a string with a trailing comma, reading
	 * slot indices from beginHour*6 up to the smaller of endHour*6 and the value count. Null or
	 * empty input gives null, and input with fewer than beginHour*6 values gives an empty string.
	 */
	private static String cutTimeSegment(String todaytv, int beginHour, int endHour)
	{
		StringBuilder sb = new StringBuilder();
		String timevalCutPart = null;

		if (TextUtils.isEmpty(todaytv))
		{
			return timevalCutPart;
		}

		// 每小时6个值 (每10分钟一个)
		String[] timevalPart = todaytv.split(",");
		if (timevalPart.length >= beginHour * 6)
		{
			int start = 0;
			int j = 0;
			if (timevalPart.length < endHour * 6 && timevalPart.length >= beginHour * 6
			    || timevalPart.length >= endHour * 6)
			{
				// Example: a full day of 144 values cut for 9 to 12 copies indices 54 to 71, which
				// is 18 values; with only 60 values it copies indices 54 to 59.
				j = timevalPart.length < endHour * 6 ? timevalPart.length : endHour * 6;
				start = beginHour * 6;
			} else
			{
				Logger.debug("0901", "cutTime() error");
			}

			for (int i = start; i < j; i++)
			{
				sb.append(timevalPart[i]).append(",");
			}
		}
		timevalCutPart = sb.toString();

		return timevalCutPart;
	}

	/**
	 * @return the counted 10-minute slots in ms
	 */
	public static long getDurationMillis(String drinkStrs, boolean isByDay)
	{
		// 600,000 ms is one 10-minute slot, so 3 counted slots give 1,800,000 ms, half an hour.
		int duration = countZeroSlots(drinkStrs, isByDay);
		return duration * 600000;
	}

	/**
	 * count the zero slots in the given part of the day
	 *
	 * @param todayTVListStr 一天每10分钟的step数e.g.,0,1,...
	 *                       ,1001,1011,1010,1988,189,0,0,0,0,...,1552
	 * @param isByDay        true: 20点到24点, false: 0点到10点
	 */
	private static int countZeroSlots(String todayTVListStr, boolean isByDay)
	{
		int count = 0;
		if (!TextUtils.isEmpty(todayTVListStr))
		{
			// Cuts the 20-24 or the 0-10 window, then sums every positive run length. That is the
			// total number of "0" slots in the window, whether or not they are adjacent; for
			// example "0,0,5,0" gives runs 2, -1, 1 and a count of 3.
			todayTVListStr = isByDay ? cutTimeSegment(todayTVListStr, 20, 24) : cutTimeSegment(todayTVListStr, 0, 10);
			List<Integer> zeroList = parseRunLengths(todayTVListStr);

			for (int time : zeroList)
			{
				if (time > 0)
				{
					count += time; // 静止段，正的
				} else if (time > 3)
				{
					break;
				}
			}
		}

		return count;
	}

	/**
	 * 连续的0记为正的个数，连续的非0记为负的个数
	 *
	 * @param parseStr e.g. 1,1,0,0,1 return -2,2,-1
	 */
	private static List<Integer> parseRunLengths(String parseStr)
	{
		// Only the exact token "0" counts as still; any other token, "-1" included, counts as
		// motion. Example: "0,0" yields [2].
		List<Integer> result = new ArrayList<Integer>();
		if (TextUtils.isEmpty(parseStr))
		{
			return result;
		}

		// split drops the trailing empty token that cutTimeSegment leaves after its final comma.
		String[] tvStrs = parseStr.split(",");
		int runMotion = 0;
		int runStill = 0;
		for (String tv : tvStrs)
		{
			if ("0".equals(tv))
			{
				runStill++;
				if (runMotion != 0)
				{
					result.add(-runMotion);// 运动结束
					runMotion = 0;
				}
			} else
			{
				runMotion++;
				if (runStill != 0)
				{
					result.add(runStill); // 静止结束
					runStill = 0;
				}
			}
		}

		// Closes the final run: a still run adds its positive length, otherwise the motion run
		// adds its negated length, so non-empty input always yields at least one entry.
		result.add(runStill == 0 ? -runMotion : runStill);

		return result;
	}

	/**
	 * 取出指定时段的值，没有数据时每10分钟填-1
	 *
	 * @param parseStr 逗号分隔的值
	 */
	public static List<Integer> parseTimeSlots(String parseStr, int beginHour, int endHour)
	{
		List<Integer> intervals = new ArrayList<Integer>();

		// When the cut yields null or an empty string, a placeholder of -1 per slot is built
		// instead; for example 9 to 12 gives 18 values of -1.
		String timeSegStr = cutTimeSegment(parseStr, beginHour, endHour);
		if (TextUtils.isEmpty(timeSegStr))
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < (endHour - beginHour) * 6; i++)
			{
				sb.append("-1").append(",");
			}
			timeSegStr = sb.toString();
		}

		Logger.debug("0902", "beginHour=" + beginHour + "endHour=" + endHour + "cutTimeStr=" + timeSegStr);
		String tvString[] = timeSegStr.split(",");
		for (String tv : tvString)
		{
			// Empty tokens become 0; any non-numeric token makes Integer.parseInt throw
			// NumberFormatException.
			int tvNum = !TextUtils.isEmpty(tv) ? Integer.parseInt(tv) : 0;
			intervals.add(tvNum);
		}

		return intervals;
	}

	public static long computeRemindTime(String todayTVListStr, String yestodayTVListStr, long startTime)
	{
		// Both counts use the 20-24 window. When today has still slots, the time moves earlier by
		// 10 minutes per slot, otherwise later by yesterday's count: todayCount 3 gives startTime
		// - 1,800,000, while todayCount 0 and yesterday 2 give startTime + 1,200,000.
		int todayCount = countZeroSlots(todayTVListStr, true);
		int yestodayCount = countZeroSlots(yestodayTVListStr, true);
		long remindTime;
		if (todayCount > 0)
		{
			remindTime = startTime - todayCount * 600000;
		} else
		{
			remindTime = startTime + yestodayCount * 600000;
		}

		return remindTime;
	}

	/**
	 * 重叠
	 *
	 * @return 重叠的百分比，参数不合法时返回-1
	 */
	public static int computeOverlapPercent(long ref1, long ref2, long p1, long p2)
	{
		// Gives how much of [ref1, ref2] is covered by [p1, p2], truncated to a whole percent.
		// Example: ref 0..100 and p 50..150 give (100 - 50) / 100 = 0.5, so 50; a p range wholly
		// before ref1 or after ref2 stays 0.
		int percent = -1;
		if (ref2 < ref1 || p2 < p1)
			return percent;

		long refSpan = ref2 - ref1; // 原时间段
		float overlappercent = 0F;
		if (p1 < ref1)
		{
			if (p2 >= ref1)
			{
				if (p2 >= ref1 && p2 <= ref2) // 如果大于起点，小于终点
				{
					overlappercent = (float) (p2 - ref1) / refSpan;
				} else if (p2 > ref2) // 如果大于终点
				{
					overlappercent = (float) (ref2 - ref1) / refSpan;
				}
			}

		} else if (p1 >= ref1 && p1 <= ref2) // 起点在原时间段内
		{

			if (p2 >= ref1 && p2 <= ref2)
			{
				overlappercent = (float) (p2 - p1) / refSpan;
			} else if (p2 > ref2)
			{

				overlappercent = (float) (ref2 - p1) / refSpan;
			}
		}

		percent = (int) (overlappercent * 100);

		return percent;
	}

	public static int getZeroVolume()
	{
		return 0;
	}

	public static float getDefaultRatio()
	{
		return 0.7F;
	}

	public static float getMinRatio()
	{
		return 0.03F;
	}

	public static void setRepeatAlarm(Context context, String action, long time, long alarmInterval, Parcelable parcel)
	{
		Logger.debug(TAG, "setRepeatAlarm() parcel=" + parcel + ", currenttime=" + TimeUtils.formatDateTime(System.currentTimeMillis())
		        + ", time=" + TimeUtils.formatDateTime(time));
		// Request code 0 and FLAG_UPDATE_CURRENT make every call with the same action reuse one
		// PendingIntent, since extras take no part in the match. The new extra replaces the old
		// one, and AlarmManager replaces the earlier alarm for that action.
		Intent intent = new Intent(action);
		intent.putExtra("extra_data", parcel);
		PendingIntent broadIntent = PendingIntent
		        .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, time, alarmInterval, broadIntent);
	}

	public static void setAlarm(Context context, String action, long time, Parcelable parcel)
	{
		Logger.debug(TAG, "setAlarm() parcel=" + parcel + ", currenttime="
		        + TimeUtils.formatDateTime(System.currentTimeMillis()) + ", time=" + TimeUtils.formatDateTime(time));
		// Same PendingIntent rules as setRepeatAlarm, but it fires once; an alarm set through
		// either method for the same action replaces the other.
		Intent intent = new Intent(action);
		intent.putExtra("extra_data", parcel);
		PendingIntent broadIntent = PendingIntent
		        .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC_WAKEUP, time, broadIntent);
	}

	public static void cancelAlarm(Context context, PendingIntent intent)
	{
		// Cancels only the alarm whose PendingIntent matches the one given, so callers must
		// rebuild it with the same action and request code 0 used by setAlarm or setRepeatAlarm.
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(intent);
	}

	public static int sumHistory(String history)
	{
		// Expects "time:amount" entries separated by ";" and adds up the amounts; for example two
		// entries with amounts 200 and 300 give 500. An entry without ":", or with a non-numeric
		// amount, throws.
		int total = 0;
		Logger.debug(TAG, "history=" + history);
		if (!TextUtils.isEmpty(history))
		{
			String[] elements = history.split(";");
			for (String elem : elements)
			{
				String[] item = elem.split(":");
				total += Integer.parseInt(item[1]);
			}
		}

		return total;
	}

	public static int computeTargetAmount(UserInfo info)
	{
		int targetAmount = 5000;

		// height and weight are unboxed here, so a null value throws NullPointerException.
		// height is in cm; weight is in 0.1 kg, so 700 is 70 kg.
		float height = info.height.longValue();
		float weight = info.weight.longValue() / 10.0F;
		// Example: height 170 and weight 700 give waterTarget 63 and a weight of 70 kg. The ratio
		// is 7 / 63 ≈ 0.111, so the target is round(5000 * 1.111) = 5556. A height of 100 or less,
		// or a weight further from the target than the target itself, keeps 5000.
		float waterTarget = (height - 100.0F) * 0.9F;
		if (waterTarget > 0)
		{
			float absValue = Math.abs(weight - waterTarget);
			float abs = absValue / waterTarget;
			if (abs >= 0 && abs <= 1.0F)
			{
				targetAmount = Math.round(5000.0F * (abs + 1.0F));
			}
		}

		return targetAmount;
	}

	/**
	 * 计算每日饮水量 公式：lValue = 2000 * (1.0 + k1 + k2 + k3 + k4)
	 */
	public static int computeDailyTarget(DrinkConfig config)
	{
		// With male, age 0, weight 0 and season 0: (1 + 0.05 + 0 + 0 + 0.3) * 2000 =
		// 2700. The final cast truncates.
		float k1 = config.male ? 0.05f : 0.07f;

		float k2 = 0;
		if (config.age > 0 && config.age <= 15)
		{
			k2 = 0.02f;
		} else if (config.age > 15 && config.age <= 40)
		{
			k2 = 0.04f;
		} else if (config.age > 40 && config.age <= 70)
		{
			k2 = 0.03f;
		} else if (config.age > 70)
		{
			k2 = 0.01f;
		}

		// Not capped: a weight of 250 adds 0.5, i.e. 1000 to the result.
		float k3 = 0.5f * (config.weight / 250f);

		// A season outside 0 to 3 matches no branch and adds nothing.
		float k4 = 0;
		if (config.season == 0)
		{
			k4 = 0.3f;
		} else if (config.season == 1)
		{
			k4 = 0.4f;
		} else if (config.season == 2)
		{
			k4 = 0.2f;
		} else if (config.season == 3)
		{
			k4 = 0.1f;
		}

		// Example: female, age 30, weight 60, season 1 give 0.07 + 0.04 + 0.12 + 0.4 = 0.63, so
		// about 3260 before the cast truncates.
		return (int) ((k1 + 1.0f + k2 + k3 + k4) * 2000f);
	}

	/**
	 * 是否需要显示提醒
	 *
	 * @return 是否需要显示提醒
	 */
	public static boolean shouldShowMedicineRemind(Context context, MedicineRemind medicineRemind)
	{
		boolean shouldShow = false;
		if (medicineRemind.getRemindState() == 0)
		{ // 没有打开
			return shouldShow;
		}

		Calendar calendar = Calendar.getInstance();
		// 获取当前的时间
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		Logger.debug(TAG, "getDrinkingRemindState() hour=" + hour);

		// 0-7点及23点以后不提醒
		if ((hour < 0 || hour >= 7) && (hour < 23 || hour > 24))
		{

			// HOUR_OF_DAY runs from 0 to 23, so the guard above lets only hours 7 to 22 through.
			// Frequency 0 shows during hour 7; 1 during 7 and 17; 2 during 7, 12 and 17; any other
			// value never shows. A non-numeric frequency throws NumberFormatException.
			int medicineRemindFrequency = Integer.parseInt(medicineRemind.getFrequency());
			if (medicineRemindFrequency == 0)
			{
				if (hour == 7)
				{
					shouldShow = true;
				}
			} else if (medicineRemindFrequency == 1)
			{
				if (hour == 7 || hour == 17)
				{
					shouldShow = true;
				}
			} else if (medicineRemindFrequency == 2)
			{
				if (hour == 7 || hour == 12 || hour == 17)
				{
					shouldShow = true;
				}
			}
		}
		return shouldShow;
	}

	/**
	 * 是否需要显示提醒
	 *
	 * @return 是否需要显示提醒
	 */
	public static boolean shouldShowDrinkRemind(Context context, Drink todayDrink)
	{
		boolean shouldShow = false;
		// Reminders are shown only for a current user with waterReminder set.
		boolean isCurrentUser = UserMgr.getCurrentUser(context).waterReminder;
		if (!isCurrentUser)
		{
			return shouldShow;
		}

		Calendar calendar = Calendar.getInstance();
		// 获取当前的时间
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		Logger.debug(TAG, "getDrinkingRemindState() hour=" + hour);

		// 0-7点及23点以后不提醒
		if ((hour < 0 || hour >= 7) && (hour < 23 || hour > 24))
		{

			// Reached only from 7 to 22 o'clock. The reminder stays on while today's summed
			// history is below the computed target, so for example 1500 drunk against a 2700
			// target shows it.
			DrinkConfig config = DrinkConfig.load(context, UserMgr.getCurrentUser(context));
			int targetVol = computeDailyTarget(config);
			int drinkingVol = CommonUtils.sumHistory(todayDrink.getHistory());

			Logger.debug(TAG, "getDrinkingRemindState() targetVol=" + targetVol + ", drinkingVol=" + drinkingVol);

			if (drinkingVol < targetVol)
			{
				shouldShow = true;
			}
		}

		return shouldShow;
	}

	/**
	 * 获取下次提醒时间
	 *
	 * @return 下次提醒时间，不提醒时返回-1
	 */
	public static long getDrinkRemindTime(Context context)
	{
		// 0-7点及23点以后不提醒
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		Logger.debug(TAG, "getDrinkingRemindTime() hour=" + hour);

		if ((hour < 0 || hour > 7) && (hour < 23 || hour > 24))
		{

			// The guard above uses hour > 7, so this branch runs only from 8 to 22 o'clock.
			long nextRemindTime = 0;
			Drink todayDrink = WalkDao.getInstance(context).getTodayDrink();
			if (todayDrink != null && !TextUtils.isEmpty(todayDrink.getHistory()))
			{
				String[] histories = todayDrink.getHistory().split(";");
				// The last ";" entry is taken as the latest drink, and the part before its ":" as
				// epoch millis. Example: last drink at 10:00 and now 11:00 give 12:00; if now is
				// 13:00 the result is now, so an overdue reminder fires at once.
				String[] latestDrink = histories[histories.length - 1].split(":");
				long latestDrinkTime = Long.parseLong(latestDrink[0]);
				nextRemindTime = latestDrinkTime + 7200000L;
				long currentTime = System.currentTimeMillis();
				if (nextRemindTime <= currentTime)
				{
					nextRemindTime = currentTime;
				}
			} else
			{
				// With no drink recorded today, the first reminder comes 30 minutes (1,800,000 ms)
				// from now.
				nextRemindTime = System.currentTimeMillis() + 30 * 60 * 1000;
			}
			Logger.debug(TAG, "getDrinkingRemindTime() next remind time=" + TimeUtils.formatDateTime(nextRemindTime));

			return nextRemindTime;

		} else
		{
			// 不提醒
			return -1;
		}
	}

	public static void showNextRemindToast(Context context, MedicineRemind info)
	{
		long nextRemindTime = getMedicineRemindTime(Integer.parseInt(info.getFrequency()));
		String strtime = TimeUtils.formatRemindTime(context, nextRemindTime);
		// The next_notify_time string takes the formatted time as its one format argument, and the
		// medicine name is put in front of it.
		String str = context.getResources().getString(R.string.next_notify_time);
		str = String.format(str, strtime);
		Toast.makeText(context, info.getName() + str, Toast.LENGTH_SHORT).show();
	}

	public static long getMedicineRemindTime(int frequency)
	{
		long zeroTime = TimeUtils.getTodayStartMillis();
		long currentTime = System.currentTimeMillis();
		long result = 0;
		// Offsets from today's midnight: 25,200,000 ms is 7:00, 43,200,000 ms is 12:00 and
		// 61,200,000 ms is 17:00. A next-day time adds 86,400,000 ms to today's 7:00.
		long morningRemindTime = zeroTime + 25200000L;
		long afternoonRemindTime = zeroTime + 43200000L;
		long nightRemindTime = zeroTime + 61200000L;
		// Frequency 0 compares strictly, so exactly 7:00 already rolls to tomorrow, while 1 and 2
		// still return today's 7:00. Any other frequency matches no case and returns 0.
		switch (frequency)
		{
			case 0:
			{ //每天
				// 早7点前，提醒时间是早7点
				if (currentTime < morningRemindTime)
				{
					result = morningRemindTime;
				} else
				{ // 否则明天早7点
					result = morningRemindTime + 86400000L;
				}
				break;
			}
			case 1:
			{ //一天两次
				// 早7点前，提醒时间是早7点
				if (currentTime <= morningRemindTime)
				{
					result = morningRemindTime;
				}
				// 下午5点前，提醒时间是下午5点
				else if (currentTime <= nightRemindTime)
				{
					result = nightRemindTime;
				} else
				{
					result = morningRemindTime + 86400000L;
				}
				break;
			}
			case 2:
			{ //一天三次
				// 早7点前，提醒时间是早7点
				if (currentTime <= morningRemindTime)
				{
					result = morningRemindTime;
				}
				// 中午12点以后
				else if (currentTime > afternoonRemindTime)
				{
					if (currentTime <= nightRemindTime)
					{ // 下午5点前，提醒时间是下午5点
						result = nightRemindTime;
					} else
					{// 下午5点以后,提醒时间在明天的早7点
						result = morningRemindTime + 86400000L;
					}
				} else
				{ // 早7点到中午12点之间，提醒时间是中午12点
					result = afternoonRemindTime;
				}
				break;
			}
		}

		Logger.debug(TAG, "getMedicineRemindTime() next remind time=" + TimeUtils.formatDateTime(result));

		return result;
	}

	public static void startHealthApp(Context context, int index)
	{
		// Passes a null parcelable, so "extra_data" is put with a null value.
		startHealthAppWithData(context, index, null);
	}

	public static void startHealthAppWithData(Context context, int index, Parcelable parcelable)
	{
		Intent intent = buildHealthAppIntent(context, index, parcelable);
		context.startActivity(intent);
	}

	public static void startHealthAppWithList(Context context, int index, ArrayList<Parcelable> list)
	{
		Intent intent = buildHealthAppListIntent(context, index, list);
		context.startActivity(intent);
	}

	public static void startHealthAppWithDataList(Context context, int index, Parcelable parcelable,
	                                              ArrayList<Parcelable> list)
	{
		Intent intent = buildHealthAppDataListIntent(context, index, parcelable, list);
		context.startActivity(intent);
	}

	public static Intent buildHealthAppIntent(Context context, int index, Parcelable parcelable)
	{
		// All three builders target HealthAppActivity and put the fragment index under
		// "extra_which_fragment". Single data goes under "extra_data" and lists under
		// "extra_data_list"; buildHealthAppDataListIntent sets both.
		Intent intent = new Intent(context, HealthAppActivity.class);
		intent.putExtra("extra_which_fragment", index);
		intent.putExtra("extra_data", parcelable);
		return intent;
	}

	public static Intent buildHealthAppListIntent(Context context, int index, ArrayList<Parcelable> list)
	{
		Intent intent = new Intent(context, HealthAppActivity.class);
		intent.putExtra("extra_which_fragment", index);
		intent.putParcelableArrayListExtra("extra_data_list", list);
		return intent;
	}

	public static Intent buildHealthAppDataListIntent(Context context, int index, Parcelable parcelable,
	                                                  ArrayList<Parcelable> list)
	{
		Intent intent = new Intent(context, HealthAppActivity.class);
		intent.putExtra("extra_which_fragment", index);
		intent.putExtra("extra_data", parcelable);
		intent.putParcelableArrayListExtra("extra_data_list", list);
		return intent;
	}

	public static void openSystemSettings(Context context)
	{
		// An implicit intent with a custom action; startActivity throws ActivityNotFoundException
		// if no activity handles it.
		Intent intent = new Intent("com.ralsadex.mhs.phone.action.SYSTEM_SETTINGS");
		context.startActivity(intent);
	}

	public static void addFragment(Activity activity, Fragment fragment)
	{
		try
		{
			// 防止多次压入已经存在的同一个子类的fragment
			if (!fragment.isAdded())
			{
				FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
				// The same slide animations are given for pop, so they also play when the back
				// stack removes this fragment.
				transaction.setCustomAnimations(R.animator.fragment_slide_enter, R.animator.fragment_slide_exit,
				        R.animator.fragment_slide_enter, R.animator.fragment_slide_exit);
				transaction.add(R.id.container, fragment);
				// Put on the back stack so that popFragment or the back key removes it.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		} catch (Exception e)
		{
			// Any failure, such as a commit after the activity saved its state, is printed and
			// dropped, and the fragment is left unadded.
			e.printStackTrace();
		}
	}

	public static void popFragment(Activity activity, Fragment fragment)
	{
		// Pops the most recent back-stack entry, whatever fragment it holds.
		activity.getFragmentManager().popBackStack();
	}

	/**
	 * return image file path
	 */
	public static String createImagePath()
	{
		// Names the file by current epoch millis, so two calls in the same millisecond give the
		// same path.
		return "/sdcard/" + System.currentTimeMillis() + ".png";
	}

	public static Bitmap loadBitmap(String imageFilePath)
	{
		Logger.debug(TAG, "getBitmap() filePath=" + imageFilePath);

		Bitmap bitmap = null;
		// A null or empty path returns null without touching the file system; decodeFile also
		// returns null when the file cannot be decoded.
		if (TextUtils.isEmpty(imageFilePath))
		{
			return bitmap;
		}

		bitmap = BitmapFactory.decodeFile(imageFilePath);

		Logger.debug(TAG, "bitmap=" + bitmap);

		return bitmap;
	}

	/**
	 * @return the saved file path, or null on failure
	 */
	public static String saveBitmap(Bitmap bitmap)
	{
		String imageFilePath = createImagePath();
		Logger.debug(TAG, "saveBitmap() filePath=" + imageFilePath);
		try
		{
			CommonUtils.ensureDirectory("/sdcard");
			File file = new File(imageFilePath);
			// An existing file at that path is deleted, and the FileOutputStream below creates it
			// again.
			if (file.exists())
			{
				file.delete();
			} else
			{
				file.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(file);
			try
			{
				// PNG is lossless, so the encoder ignores the quality value 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally
			{
				// Closes the stream even when compress or flush throws; that IOException is then
				// caught below and null is returned.
				out.close();
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			imageFilePath = null;
		} catch (IOException e)
		{
			e.printStackTrace();
			imageFilePath = null;
		}

		return imageFilePath;
	}

	public static String getFileExtension(String imagePath)
	{
		if (TextUtils.isEmpty(imagePath))
		{
			return "";
		}

		// Returns everything from the last "." on, dot included, so "a/b.png" gives ".png". A path
		// without "." makes lastIndexOf return -1, and substring then throws.
		return imagePath.substring(imagePath.lastIndexOf("."));
	}

	private static void ensureDirectory(String dirPath)
	{
		try
		{
			File directory = new File(dirPath);
			if (!directory.exists())
			{
				// The mkdirs result and any exception are ignored, so a failure only shows up
				// later, when the file is opened.
				directory.mkdirs();
			}
		} catch (Exception ignore)
		{
		}
	}

	/**
	 * @return the JSON of each element, each followed by ";"
	 */
	public static String toJsonList(List<Object> ll)
	{
		// Example: two objects give "{...};{...};" with a trailing ";"; an empty list gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		Gson gson = new Gson();
		for (Object o : ll)
		{
			String json = gson.toJson(o);
			sb.append(json).append(";");
		}

		return sb.toString();
	}

	public static int getSeason(Context context)
	{
		PreferenceStore store = PreferenceStore.getInstance(context, "health_tools_config");
		// -1 marks an unset "key_season". A stored value acts as an override; otherwise TimeUtils
		// supplies the current season.
		int season = store.getInt("key_season", -1);
		if (season == -1)
		{
			season = TimeUtils.getCurrentSeason();
		}

		return season;
	}

	public static int getAge(String birthday)
	{
		Logger.debug(TAG, "getAge() birthday=" + birthday);

		// Counts the birth year itself as age 1: age = current year - birth year + 1, so someone
		// born last year is 2. Results outside 1 to 120 become 0, and a non-numeric year throws
		// NumberFormatException.
		int age = 0;
		if (TextUtils.isEmpty(birthday) || !birthday.contains("-"))
		{
			return age;
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		String tempString = birthday.substring(0, birthday.indexOf("-"));
		age = year - Integer.parseInt(tempString) + 1;
		if (age > 120 || age < 1)
		{
			age = 0;
		}

		return age;
	}

	public static String birthdayForAge(String birthday, int age)
	{
		String yearBirthday = null;
		if (TextUtils.isEmpty(birthday) || !birthday.contains("-"))
		{
			return yearBirthday;
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// The inverse of getAge: for any age from 1 to 120, getAge on the result gives that age
		// back. The part after the first "-" is kept unchanged.
		year = year - age + 1;
		int index = birthday.indexOf("-");
		yearBirthday = String.valueOf(year) + "-" + birthday.substring(index+1);

		return yearBirthday;
	}

	public static List<Integer> findNumberPositions(String testStr)
	{
		List<Integer> idxs = new ArrayList<Integer>();

		// Matches an optional "-", then digits, then optional dots and digits, and records where
		// each match starts; for example "a12 -3.5" gives [1, 4]. A null input throws from
		// matcher.
		Pattern p = Pattern.compile("[-]?[\\d]+[\\.]*[\\d]*");
		Matcher m = p.matcher(testStr);
		while (m.find())
		{
			idxs.add(m.start());
		}

		return idxs;
	}
}
