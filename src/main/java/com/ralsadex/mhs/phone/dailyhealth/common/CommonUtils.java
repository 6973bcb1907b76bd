/*
 * Static helpers for the daily-health feature. Most of the code works on a day's step record: a
 * comma-separated string of 10-minute slots, six per hour, so hour h starts at slot index h * 6.
 * sliceTimeRange cuts hour windows out of that string, and the idle-count, alarm-time,
 * sleep-window and per-hour value methods all work on its slices. Other methods start and stop
 * background receivers and alarms, derive step targets and reminder intervals from a WalkConfig,
 * and read values from the health_tools_config preferences. The rest handle fragments, bitmap
 * files, JSON and birthday strings. Every member is static, and the only shared object is the
 * connectivity receiver field.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.Connectivities;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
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

public class CommonUtils
{
   private static final String           TAG                  = "CommonUtils";

   /**
    * Held statically so startBackgroundTasks and stopBackgroundTasks pass the same instance to
    * Connectivities.register and Connectivities.unregister.
    */
   private static final Connectivities.ConnectivityChangeReceiver connectivityReceiver = new EmptyConnectivityReceiver();

   /**
    * Returns 1 when Build.MODEL is in the supported model array and 0 when it is in the
    * unsupported one. The arrays are checked in that order, so a model listed in both counts as
    * supported. Otherwise the method returns the stored key_sensor_supported value, which is -1
    * when nothing was stored. Callers such as isLongRestRemindTime treat only 1 as supported.
    */
   public static final int isSensorSupported(Context context)
   {
      int support = 0;
      String[] supportedPhones = context.getResources().getStringArray(R.array.support_sensor_phone_model);
      for (String model : supportedPhones)
      {
         if (model.equals(Build.MODEL))
         {
            return 1;
         }
      }

      String[] unSupportedPhones = context.getResources().getStringArray(R.array.unsupport_sensor_phone_model);
      for (String model : unSupportedPhones)
      {
         if (model.equals(Build.MODEL))
         {
            return 0;
         }
      }

      support = context.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).getInt("key_sensor_supported", -1);

      Logger.debug(TAG, "isSensorSupported support=" + support);

      return support;
   }

   /**
    * Returns false while no incremental build string is stored, because the default is empty, so a
    * first run never reports a change. Otherwise it returns true whenever
    * Build.VERSION.INCREMENTAL differs from the stored value. This method only reads the key.
    */
   public static final boolean hasVersionChanged(Context context)
   {
      String lastVersion = PreferenceStore.getInstance(context, "health_tools_config").getString("key_system_version_incremental", "");

      if (!TextUtils.isEmpty(lastVersion))
      {
         return !Build.VERSION.INCREMENTAL.equals(lastVersion);
      }

      return false;
   }


   /**
    * WalkDao is initialised first, because scheduleLongRestAlarm at the end reads today's walk
    * from it to attach to the alarm.
    */
   public static final void startBackgroundTasks(Context context)
   {
      WalkDao.getInstance(context).init();
      Reminder.getInstance(context).registerDismissReceiver();
      Connectivities.register(context, connectivityReceiver);
      DateChangedReceiver.register(context);
      WalkService.startIfEnabled(context);
      scheduleLongRestAlarm(context);
   }

   /**
    * Undoes the three receiver registrations made by startBackgroundTasks; the walk service and
    * the long-rest alarm are left as they are.
    */
   public static final void stopBackgroundTasks(Context context)
   {
      Reminder.getInstance(context).unregisterDismissReceiver();
      Connectivities.unregister(context, connectivityReceiver);
      DateChangedReceiver.unregister(context);
   }

   public static final void scheduleLongRestAlarm(Context context)
   {
      // The first broadcast fires 2 minutes from now (120,000 ms) and then repeats every 10
      // minutes (600,000 ms). Each broadcast carries today's Walk as extra_data.
      setRepeatingAlarm(context, "com.ralsadex.mhs.phone.healthapps.ACTION_LONG_REST_REMIND", System.currentTimeMillis() + (1000 * 60 * 2), (1000 * 60 * 10), WalkDao.getInstance(context).getTodayWalk());
   }

   public static final boolean needsHealthDataUpload(Context context)
   {
      // True only when the device is connected and at least 24 hours (86,400,000 ms) have passed
      // since the stored upload time. A missing key reads as -1, which makes this true on any
      // connection.
      return Connectivities.isConnected(context)
            && PreferenceStore.getInstance(context, "health_tools_config").getLong("key_upload_health_data_time", -1L) + (1000 * 60 * 60 * 24) <= System.currentTimeMillis();
   }

   public static final int getDefaultValue()
   {
      return 0;
   }

   public static final float getRatioHigh()
   {
      return 0.7f;
   }

   public static final float getRatioLow()
   {
      return 0.03f;
   }

   /**
    * Request code 0 with FLAG_UPDATE_CURRENT means a later call with the same action reuses this
    * PendingIntent and replaces its extra_data. AlarmManager then replaces the earlier alarm
    * instead of adding a second one. Times are wall-clock milliseconds, and RTC_WAKEUP wakes the
    * device.
    */
   public static final void setRepeatingAlarm(Context context, String action, long time, long interval, Parcelable parcelable)
   {
      Logger.debug("CommonUtils", "setRepeatAlarm() parcel=" + parcelable + ", currenttime=" + TimeUtils.formatTime(System.currentTimeMillis()) + ", time=" + TimeUtils.formatTime(time));

      Intent in = new Intent(action);
      in.putExtra("extra_data", parcelable);
      PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      am.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, pi);
   }

   /**
    * Follows the same PendingIntent rules as setRepeatingAlarm but sets a one-shot alarm, so it
    * also replaces a repeating alarm that uses the same action.
    */
   public static final void setAlarm(Context context, String action, long time, Parcelable parcelable)
   {
      Logger.debug("CommonUtils", "setAlarm() parcel=" + parcelable + ", currenttime=" + TimeUtils.formatTime(System.currentTimeMillis()) + ", time=" + TimeUtils.formatTime(time));

      Intent in = new Intent(action);
      in.putExtra("extra_data", parcelable);
      PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      am.set(AlarmManager.RTC_WAKEUP, time, pi);
   }

   /**
    * AlarmManager removes the alarm only when this PendingIntent matches the scheduled one,
    * meaning the same action and request code 0.
    */
   public static final void cancelAlarm(Context context, PendingIntent pi)
   {
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      am.cancel(pi);
   }

   /**
    * Only kind 1 is handled, returning every stored Walk; any other kind returns null.
    */
   public static final List<?> getWalkList(Context context, int kind)
   {
      List<Walk> items = null;
      switch (kind)
      {
         case 1:
         {
            items = WalkDao.getInstance(context).getAllWalks();
            break;
         }
         default:
            break;
      }
      return items;
   }

   /**
    * Zero and negative entries, such as the -1 used for slots without data, add nothing, so [3,
    * -1, 0, 5] gives 8.
    */
   public static final int sumPositiveValues(List<Integer> list)
   {
      int value = 0;
      for (Integer it : list)
      {
         value += (it > 0 ? it : 0);
      }
      return value;
   }

   /**
    * 获取上班时间字符串
    *
    * @param timeStr 10min记录字符串
    */
   public static final List<String> getWorkTimeSlots(long nowTime, String timeStr)
   {
      List<String> workTimeList = new ArrayList<String>();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(nowTime);
      // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting one gives Monday 1 through
      // Friday 5, so on weekends the list is returned empty. On weekdays the 9:00-12:00 slice
      // comes first, and both slices are null when timeStr is empty.
      int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
      if (weekDay >= 1 && weekDay <= 5)
      {
         // 上午上班时间
         workTimeList.add(sliceTimeRange(timeStr, 9, 12));
         // 下午上班时间
         workTimeList.add(sliceTimeRange(timeStr, 14, 18));
      }
      return workTimeList;
   }

   /**
    * 截取以10分钟为记录单位的字符串区间段。
    *
    * @param fromhour
    *           从多少时开始截取
    * @param tohour
    *           截取到多少时
    * @param timeStr
    *           原字符串
    * @return 截取后的字符串
    */
   public static final String sliceTimeRange(String timeStr, int fromhour, int tohour)
   {

      // Returns null for an empty timeStr, and an empty string when fewer than fromhour * 6 slots
      // exist. Otherwise it returns slots from fromhour * 6 up to tohour * 6 or to the end of the
      // data, each followed by a comma. With 60 slots, 9 to 12 gives indices 54-59, while 20 to 24
      // gives an empty string.
      StringBuilder sb = new StringBuilder();
      if (TextUtils.isEmpty(timeStr))
      {
         return null;
      }
      else
      {
         String[] timeArray = timeStr.split(",");
         if (timeArray.length >= fromhour * 6)
         {
            if (timeArray.length < tohour * 6 && timeArray.length >= fromhour * 6 || timeArray.length >= tohour * 6)
            {
               // Clamping to the data means a partly recorded window yields fewer than (tohour -
               // fromhour) * 6 slots.
               int maxLength = timeArray.length < tohour * 6 ? timeArray.length : tohour * 6;
               for (int i = fromhour * 6; i < maxLength; i++)
               {
                  // split(",") drops trailing empty strings, so the trailing comma does no harm to
                  // later parsing, and refineRange can join two slices directly.
                  sb.append(timeArray[i]).append(",");
               }
            }
            else
            {
               Logger.debug("0901", "cutTime() error");
            }
         }
      }
      return sb.toString();
   }

   /**
    * With nighttime set, the method counts idle slots between 20:00 and 24:00; otherwise between
    * 0:00 and 10:00. It adds every positive run from parseActivityRuns, so the result is the total
    * number of "0" or "-1" slots in the window: "0,0,5,0" gives 3.
    */
   private static int countIdleSlots(String timeStr, boolean nighttime)
   {
      int slotCount = 0;
      if (!TextUtils.isEmpty(timeStr))
      {
         String slice = nighttime ? sliceTimeRange(timeStr, 20, 24) : sliceTimeRange(timeStr, 0, 10);
         List<Integer> activityRuns = CommonUtils.parseActivityRuns(slice);
         for (Integer run : activityRuns)
         {
            if (run > 0)
            {
               slotCount += run; // 单位为10分钟
            }
            else if (run > 3)
            {
               break;
            }
         }
      }
      return slotCount;
   }

   public static final long getDurationMillis(String timeStr, boolean nighttime)
   {
      int slotCount = countIdleSlots(timeStr, nighttime);
      // Each slot is 10 minutes (600,000 ms), so 3 idle slots give 1,800,000 ms.
      return (1000 * 60 * 10 * slotCount);
   }

   /**
    * Both strings are measured over their 20:00-24:00 slots. If today's record has idle slots, the
    * result is standardTime moved earlier by that much; otherwise it is moved later by tomorrow's
    * idle slots. For example, 4 idle slots today give standardTime - 2,400,000 ms.
    */
   public static final long computeAlarmTime(String timeStr, String tmrTimeStr, long standardTime)
   {
      int slotCount = countIdleSlots(timeStr, true);
      int tomorrowSlotCount = countIdleSlots(tmrTimeStr, true);

      return slotCount > 0 ? standardTime - (1000 * 60 * 10 * slotCount) : standardTime + (1000 * 60 * 10 * tomorrowSlotCount);
   }


   /**
    * Returns the percentage of the reference interval [ref1, ref2] covered by [p1, p2], truncated
    * to an int from 0 to 100, or -1 if either interval is reversed. With ref 0-100 and p 50-150,
    * the covered part is 100 - 50, giving 50; a p that spans all of ref gives 100.
    */
   public static final int overlapPercent(long ref1, long ref2, long p1, long p2)
   {
      if (ref2 < ref1 || p2 < p1)
      {
         return -1;
      }

      double refSpan = ref2 - ref1;
      double percent = 0;
      if (p1 < ref1)
      {
         if (p2 < ref1)
         {
            percent = 0;
         }
         else if (p2 <= ref2)
         {
            percent = (double) (p2 - ref1) / refSpan;
         }
         else
         {
            percent = 1;
         }
      }
      else if (p1 <= ref2)
      {
         if (p2 < ref1)
         {
            percent = 0;
         }
         else if (p2 <= ref2)
         {
            percent = (p2 - p1) / refSpan;
         }
         else
         {
            percent = (ref2 - p1) / refSpan;
         }
      }
      else
      {
         percent = 0;
      }

      if (percent < 0)
         percent = 0;
      if (percent > 1)
         percent = 1;

      return (int) (percent * 100);
   }

   /**
    * The returned Span holds slot indices into a night sequence: 20:00-24:00 slots followed by
    * 0:00-10:00 slots, so indices 0-23 then 24-83 when the evening part is complete.
    * findLongestRun takes the 20-24 part from tmrH08 and the 0-10 part from h08. refineRange takes
    * the 20-24 part from tmrH20 and the 0-10 part from h20.
    */
   public static final Span findSleepWindow(String h08, String h20, String tmrH08, String tmrH20)
   {
      // 1. 先从疑似睡眠 当天20时-次日10时 找出连续睡眠时间段
      Span range = findLongestRun(h08, tmrH08);
      // 2. 在该范围内修正
      range = refineRange(h20, tmrH20, range);
      return range;
   }

   /**
    *
    * 使用原始数据找出睡眠块较长的一段时间
    */
   private static final Span findLongestRun(String tmrh00_08, String h20_24)
   {
      int index = -1;
      List<Integer> values = new ArrayList<Integer>();
      // Values are the second argument's 20:00-24:00 slots followed by the first argument's
      // 0:00-10:00 slots. Integer.parseInt throws on any non-numeric slot.
      String slicedTimeStr1 = sliceTimeRange(h20_24, 20, 24);
      if (!TextUtils.isEmpty(slicedTimeStr1))
      {
         for (String t : slicedTimeStr1.split(","))
         {
            values.add(Integer.parseInt(t));
         }

      }

      String slicedTimeStr2 = sliceTimeRange(tmrh00_08, 0, 10);
      if (!TextUtils.isEmpty(slicedTimeStr2))
      {
         for (String t : slicedTimeStr2.split(","))
         {
            values.add(Integer.parseInt(t));
         }
      }

      // 1. 分段。无走步、有走步的不同段落
      List<Span> ranges = new ArrayList<Span>();

      // Each non-idle value closes the idle run since the previous non-idle one as a half-open
      // Span, and back-to-back non-idle values produce zero-length spans. At the last index the
      // span ends at spanEnd + 1, so the final slot is included. For [5,0,0,0,7,0,0] the spans are
      // [0,0), [1,4) and [5,7).
      int spanStart = -1;
      int spanEnd = -1;
      for (int i = 0; i < values.size(); i++)
      {
         spanEnd++;
         int current = values.get(i);
         if ((current == 0 || current == -1) && i != values.size() - 1)
         {
            continue;
         }

         if (spanEnd - spanStart > 0)
         {
            ranges.add(new Span(++spanStart, i == values.size() - 1 ? spanEnd + 1 : spanEnd));
         }

         spanStart = i;
         spanEnd = i;
      }

      // 2. 找出main
      int maxLength = 0;
      // The strict < keeps the first of equally long spans. With no spans, index stays -1 and
      // Span(0,0) is returned.
      Span main = new Span(0, 0);
      for (int i = 0; i < ranges.size(); i++)
      {
         Span span = ranges.get(i);
         if (maxLength < span.length())
         {
            maxLength = span.length();
            index = i;
         }
      }

      if (index >= 0 && index < ranges.size())
      {
         Span main1 = ranges.get(index);
         Span prev = index - 1 >= 0 && index - 1 < ranges.size() ? ranges.get(index - 1) : null;
         Span next = index + 1 >= 0 && index + 1 < ranges.size() ? ranges.get(index + 1) : null;

         // 3. 若与前后段只隔一个运动量不足的记录，则合并
         int startIndex = main1.start;
         int endIndex = main1.end;
         // A neighbouring span is absorbed when exactly one slot separates it from main and that
         // slot's value is below getSlotThreshold(). For example, with prev [2,5), main [6,12),
         // values[5] = 8 and a threshold of 10, the result starts at 2.
         if (prev != null && prev.length() > 0 && main1.start - prev.end == 1 && values.get(prev.end) < getSlotThreshold())
         {
            startIndex = prev.start;
         }

         if (next != null && next.length() > 0 && next.start - main1.end == 1 && values.get(main1.end) < getSlotThreshold())
         {
            endIndex = next.end;
         }

         main = new Span(startIndex, endIndex);
      }

      return main;
   }

   /**
    * 找出疑似睡眠时间内最长的一段
    */
   private static final Span refineRange(String tmrh00_08, String h20_24, Span ref)
   {
      // Returns ref unchanged when ref is null, when both slices are empty, or when no spans are
      // found. values holds only slots ref.start to ref.end - 1, and stays empty when ref runs
      // past the data.
      Span main = ref;
      if (ref == null)
      {
         return main;
      }
      // 1. 收集当天晚20时至次日早10时的步行数据
      List<Integer> values = new ArrayList<Integer>();
      String slicedTimeStr1 = sliceTimeRange(h20_24, 20, 24);
      String slicedTimeStr2 = sliceTimeRange(tmrh00_08, 0, 10);
      // Each slice ends with a comma, so appending them directly still gives one comma-separated
      // list.
      StringBuilder builder = new StringBuilder();
      if (!TextUtils.isEmpty(slicedTimeStr1))
      {
         builder.append(slicedTimeStr1);
      }
      if (!TextUtils.isEmpty(slicedTimeStr2))
      {
         builder.append(slicedTimeStr2);
      }

      if (!TextUtils.isEmpty(builder.toString()))
      {
         String[] datas = builder.toString().split(",");
         if (ref.start >= 0 && ref.end <= datas.length)
         {
            for (int i = ref.start; i < ref.end; i++)
            {
               values.add(Integer.parseInt(datas[i]));
            }
         }
         // 2. 分段。无走步、有走步的不同段落
         List<Span> ranges = new ArrayList<Span>();

         // This is the same segmentation as in findLongestRun, but the indices are relative to
         // ref.start.
         int spanStart = -1;
         int spanEnd = -1;
         for (int i = 0; i < values.size(); i++)
         {
            spanEnd++;
            int current = values.get(i);
            if ((current == 0 || current == -1) && i != values.size() - 1)
            {
               continue;
            }

            int length = spanEnd - spanStart;
            if (length > 0)
            {
               ranges.add(new Span(++spanStart, i == values.size() - 1 ? spanEnd + 1 : spanEnd));
            }

            spanStart = i;
            spanEnd = i;
         }

         if (ranges == null || ranges.size() == 0)
         {
            return ref;
         }

         // Consecutive non-empty spans are merged with expandTo, and a zero-length span, which
         // marks two or more active slots in a row, ends the group. So [0,0,5,0,0] becomes one
         // span [0,5), while [0,0,5,6,0,0] stays as [0,2) and [4,6).
         List<Span> merged = new ArrayList<Span>();
         Span previous = new Span(0, 0); // 正在合并的段
         for (int i = 0; i < ranges.size(); i++)
         {
            Span current = ranges.get(i);

            if (current.length() == 0)
            {
               if (previous.length() > 0)
               {
                  merged.add(previous);
               }

               previous = current;
            }

            else
            {
               if (previous.length() == 0)
               {
                  previous = current;
               }
               else
               {
                  previous.expandTo(current);
               }
            }

         }

         if (previous.length() > 0)
         {
            merged.add(previous);
         }

         // 3. 寻找最长一段修正范围
         int maxLength = 0;
         int index = -1;
         for (int i = 0; i < merged.size(); i++)
         {
            Span span = merged.get(i);
            if (maxLength < span.length())
            {
               maxLength = span.length();
               index = i;
            }
         }

         if (index >= 0 && index < merged.size())
         {
            // Converts back to absolute indices: with ref [10,40) and a longest merged span of
            // [3,20), the result is [13,30).
            int start = ref.start + merged.get(index).start;
            int end = ref.start + merged.get(index).end;
            main = new Span(start, end);
         }

      }

      return main;
   }

   /**
    * Uses the current clock, not the date of the data being analysed. The threshold is 10 on
    * weekdays from 7:00, and 50 on weekdays before 7:00 and all day on weekends.
    */
   private static final int getSlotThreshold()
   {
      Calendar c = Calendar.getInstance();
      int slothreshold = 50;
      int hour = c.get(Calendar.HOUR_OF_DAY);
      if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
      {
         slothreshold = hour >= 7 ? 10 : 50;
      }

      return slothreshold;
   }

   /**
    * 把逗号分隔的10分钟记录转换为连续段的长度：无走步的段（0或-1）为正数，有走步的段为负数
    *
    * @param content
    * 用逗号分隔的记录字符串
    */
   public static final List<Integer> parseActivityRuns(String content)
   {
      // An idle run is added when the next active slot ends it, an active run when the next idle
      // slot ends it, and the final run is added after the loop. For example, "0,0,5,7,0" gives
      // [2, -2, 1], and empty input gives an empty list.
      List<Integer> returnArr = new ArrayList<Integer>();
      if (!TextUtils.isEmpty(content))
      {
         String[] array = content.split(",");
         int lastindex = 0;
         int index = 0;

         for (String data : array)
         {
            if ("0".equals(data) || "-1".equals(data))
            {
               index++;
               if (lastindex != 0)
               {
                  returnArr.add(-lastindex);
                  lastindex = 0;
               }
            }
            else
            {
               lastindex++;
               if (index != 0)
               {
                  returnArr.add(index);
                  index = 0;
               }
            }
         }

         returnArr.add(index == 0 ? -lastindex : index);
      }
      return returnArr;
   }

   /**
    * Same encoding as parseActivityRuns, except that only "0" counts as idle. "-1" is treated like
    * an active slot, so "0,-1,0" gives [1, -1, 1].
    */
   public static final List<Integer> parseSleepRuns(String content)
   {
      List<Integer> returnArr = new ArrayList<Integer>();
      if (!TextUtils.isEmpty(content))
      {
         String[] array = content.split(",");
         int lastindex = 0;
         int index = 0;

         for (String data : array)
         {
            if ("0".equals(data))
            {
               index++;
               if (lastindex != 0)
               {
                  returnArr.add(-lastindex);
                  lastindex = 0;
               }
            }
            else
            {
               lastindex++;
               if (index != 0)
               {
                  returnArr.add(index);
                  index = 0;
               }
            }
         }

         returnArr.add(index == 0 ? -lastindex : index);
      }
      return returnArr;
   }

   /**
    * 获取开始点数到结束点数之间每10分钟的数据，无数据时以-1填充。
    *
    * @param timeStr
    * 传入的点数据字符串
    * @param fromhour
    * 开始点数
    * @param tohour
    * 结束点数
    */
   public static final List<Integer> getHourlyValues(String timeStr, int fromhour, int tohour)
   {
      List<Integer> returnArr = new ArrayList<Integer>();

      String cutTimeStr = CommonUtils.sliceTimeRange(timeStr, fromhour, tohour);
      // The -1 fill happens only when the slice is entirely empty. A partly recorded window
      // returns just its recorded slots, fewer than (tohour - fromhour) * 6. With no data, 9 to 12
      // gives 18 entries of -1.
      if (TextUtils.isEmpty(cutTimeStr))
      {
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < (tohour - fromhour) * 6; i++)
         {
            sb.append("-1").append(",");
         }
         cutTimeStr = sb.toString();
      }
      Logger.debug("0902", "beginHour=" + fromhour + "endHour=" + tohour + "cutTimeStr=" + cutTimeStr);

      String[] strs = cutTimeStr.split(",");
      for (String str : strs)
      {
         // Empty tokens become 0. When tohour <= fromhour nothing is filled, and splitting the
         // empty string yields one empty token, so the list is [0].
         int value = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
         returnArr.add(value);
      }

      return returnArr;
   }

   public static int getTargetStepCount(Context context, UserInfo user)
   {
      WalkConfig config = WalkConfig.load(context, user);
      return getTargetStepCountFromConfig(config);
   }

   public static final int getTargetStepCountFromConfig(WalkConfig config)
   {
      // weight is in tenths of a kilogram, so it is divided by 10 first. When sick is 1 the
      // target is 3,500 over age 65 and 5,000 otherwise. Else the default of 5,000 (over 65) or
      // 7,000 is scaled by weightKg / standardWeight, standardWeight being 0.9 * (height - 100),
      // when weightKg exceeds it; the height > 100 check keeps that divisor positive. With age up
      // to 65, height 170 and weightKg 126, the result is 7,000 * 2 = 14,000, capped to 12,000.
      Log.i("0304", "getTargetStepCountFromConfig() config=" + config);
      // 性别
      boolean male = config.male;

      // 年龄
      float age = config.age;

      // 身高
      float height = config.height;

      // 体重(kg)
      float weightKg = config.weight / 10;

      int sick = config.sick;

      // 默认设置的步数
      float defaultStepNum = age > 65 ? 5 * 1000 : 7 * 1000;

      float maxSteps = 5 * 1000;

      if (sick == 1)
      {
         if (age > 65)
         {
            maxSteps = 5 * 1000 * 0.7f;
         }
      }
      else
      {
         if (height > 100)
         {
            float standardWeight = 0.9f * (height - 100);
            // 如果体重高于standardWeight，则按比例放大
            if (weightKg > standardWeight)
            {
               maxSteps = defaultStepNum * ((weightKg - standardWeight) / standardWeight + 1);
            }
            else
            {
               maxSteps = defaultStepNum;
            }
         }
         else
         {
            maxSteps = defaultStepNum;
         }
      }

      if (maxSteps > (age > 65 ? 10000 : 12000))
      {
         // 最大只允许10000/12000步;
         maxSteps = (age > 65 ? 10000 : 12000);
      }

      if (maxSteps < 0)
      {
         return 2001;
      }

      return Math.round(maxSteps);
   }

   public static final long getRemindIntervalFromConfig(WalkConfig config)
   {
      Log.i("0304", "getTargetStepCountFromConfig() config=" + config);
      // 性别
      boolean male = config.male;

      // 年龄
      float age = config.age;

      // 3.6 * 10E5 is 3,600,000 ms, one hour, so ages map to 9, 8, 7 (7.5 for women) or 6
      // hours.
      long intervalMilis = 0;

      // The age boundaries are strict, so age 13 already gets 8 hours and age 61 gets 6. Women
      // aged 31 up to 61 get 7.5 * 3,600,000 = 27,000,000 ms.
      if (age < 13)
      {
         intervalMilis = Math.round(9 * 3.6 * 10E5);
      }
      else if (age < 31)
      {
         intervalMilis = Math.round(8 * 3.6 * 10E5);
      }
      else if (age < 61)
      {
         intervalMilis = Math.round((male ? 7 : 7.5) * 3.6 * 10E5);
      }
      else
      {
         intervalMilis = Math.round(6 * 3.6 * 10E5);
      }

      if (intervalMilis <= 0)
      {
         intervalMilis = Math.round(8 * 3.6 * 10E5);
      }

      return intervalMilis;
   }

   /**
    * Every check must pass, in this order: sensor support of exactly 1, the current user's
    * sedentaryReminder flag, and a clock time in 8:50-11:59 or 14:50-17:59. Then at least
    * 3,000,000 ms (50 minutes) must have passed since key_long_rest_last_timestamp, and the last
    * five slots of today's record must all be "0". This method reads that timestamp but never
    * writes it.
    */
   public static boolean isLongRestRemindTime(Context context)
   {
      if (1 != isSensorSupported(context))
      {
         return false;
      }

      final boolean enabled = UserMgr.getCurrentUser(context).sedentaryReminder;

      if (!enabled)
      {
         return false;
      }

      Calendar calendar = Calendar.getInstance();
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);

      // The empty branch means the time is inside the window. && binds tighter than ||, so 8 ==
      // hour && min >= 50 forms one alternative.
      if (8 == hour && min >= 50 || 9 == hour || 10 == hour || 11 == hour || 14 == hour && min >= 50 || 15 == hour || 16 == hour || 17 == hour)
      {
      }
      else
      {
         return false;
      }

      long lastRemindTime = PreferenceStore.getInstance(context, "health_tools_config").getLong("key_long_rest_last_timestamp", 0L);

      long diff = System.currentTimeMillis() - lastRemindTime;

      Logger.debug(TAG, "getLongRestRemindState() diff=" + diff);

      if (diff < 3000000)
      {
         return false;
      }

      String slotString = WalkDao.getInstance(context).getTodayWalk().getTimeStr();

      if (TextUtils.isEmpty(slotString))
      {
         return false;
      }

      String[] times = slotString.split(",");

      if (times == null || times.length < 5)
      {
         return false;
      }

      int sum = 0;
      // Checks the last five entries, from length - 1 down to length - 5. Unlike in
      // parseActivityRuns, "-1" does not count here, so sum reaches 5 only when all five are "0".
      for (int i = 1; i < 6; i++)
      {
         if ("0".equals(times[times.length - i]))
         {
            sum += 1;
         }
      }

      if (sum >= 5)
      {
         return true;
      }

      return false;
   }

   /**
    * Needs an activity registered for this custom action; otherwise startActivity throws
    * ActivityNotFoundException.
    */
   public static final void openSystemSettings(Context context)
   {
      Intent settings = new Intent("com.ralsadex.mhs.phone.action.SYSTEM_SETTINGS");
      context.startActivity(settings);
   }

   public static final void addFragment(Activity activity, Fragment fragment)
   {
      addFragmentWithAnimation(activity, fragment, true);
   }

   /**
    * Does nothing if the fragment is already added, so repeated calls never add it twice. The
    * fragment goes into R.id.container and onto the back stack, so back or popFragment removes it.
    * One pair of animators serves both the enter/exit and pop transitions. Any exception, such as
    * IllegalStateException from committing after the activity saved its state, is printed and
    * swallowed.
    */
   public static final void addFragmentWithAnimation(Activity activity, Fragment fragment, boolean animation)
   {
      try
      {
         if (!fragment.isAdded())
         {
            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (animation)
            {
               transaction.setCustomAnimations(R.animator.fragment_slide_enter, R.animator.fragment_slide_exit, R.animator.fragment_slide_enter, R.animator.fragment_slide_exit);
            }

            transaction.add(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Pops the top back-stack entry, whichever transaction pushed it; popBackStack runs
    * asynchronously.
    */
   public static final void popFragment(Activity activity, Fragment fragment)
   {
      activity.getFragmentManager().popBackStack();
   }

   /**
    * The file is named after the current time in milliseconds, so two calls in the same
    * millisecond return the same path.
    */
   public static String createImagePath()
   {
      return "/sdcard/" + System.currentTimeMillis() + ".png";
   }

   public static final Bitmap loadBitmap(String filePath)
   {
      Logger.debug(TAG, "getBitmap() filePath=" + filePath);
      if (TextUtils.isEmpty(filePath))
      {
         return null;
      }
      // decodeFile returns null when the file is missing or cannot be decoded.
      Bitmap bitmap = BitmapFactory.decodeFile(filePath);
      Logger.debug(TAG, "bitmap=" + bitmap);
      return bitmap;
   }

   /**
    * Returns the written path, or null when opening or writing the file throws. A file already at
    * that path is deleted and then recreated by FileOutputStream. PNG is lossless, so the quality
    * value 100 is ignored, and the stream closes even if compress throws.
    */
   public static final String saveBitmap(Bitmap bitmap)
   {
      String filePath = createImagePath();
      Logger.debug(TAG, "saveBitmap() filePath=" + filePath);
      try
      {
         createDirectory("/sdcard");
         File file = new File(filePath);
         if (file.exists())
         {
            file.delete();
         }
         else
         {
            file.createNewFile();
         }
         FileOutputStream stream = new FileOutputStream(file);
         try
         {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
         }
         finally
         {
            stream.close();
         }
      }
      catch (FileNotFoundException e)
      {
         filePath = null;

         e.printStackTrace();
      }
      catch (IOException e)
      {
         filePath = null;

         e.printStackTrace();
      }

      return filePath;
   }

   public static final String getFileExtension(String fileName)
   {
      // The extension keeps its dot, so "a.png" gives ".png". A non-empty name without a dot makes
      // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
      return TextUtils.isEmpty(fileName) ? "" : fileName.substring(fileName.lastIndexOf("."));
   }

   /**
    * Failures are swallowed and the result of mkdirs is ignored, so saveBitmap reports any problem
    * only through its own file exceptions.
    */
   private static final void createDirectory(String folder)
   {
      try
      {
         File file = new File(folder);
         if (!file.exists())
         {
            file.mkdirs();
         }
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Gson serialises each object, and each is followed by ";", including the last. So two objects
    * give "{...};{...};", and an empty list gives "".
    */
   public static final String toJsonLines(List<Object> objs)
   {
      StringBuilder sb = new StringBuilder();
      Gson gson = new Gson();
      for (Object o : objs)
      {
         sb.append(gson.toJson(o)).append(";");
      }
      return sb.toString();
   }

   /**
    * A stored key_season overrides the computed season; -1, the default for a missing key, means
    * nothing is stored.
    */
   public static final int getSeason(Context context)
   {
      int season = PreferenceStore.getInstance(context, "health_tools_config").getInt("key_season", -1);

      if (-1 == season)
      {
         season = TimeUtils.getCurrentSeason();
      }
      return season;
   }

   public static final int getSickState(Context context)
   {
      return PreferenceStore.getInstance(context, "health_tools_config").getInt("key_sick", 0);
   }

   /**
    * Takes the text before the first "-" as the birth year and counts the current year as well. So
    * a birth year 30 years before the current one gives 31. Results outside 1-120 become 0, as
    * does a string without "-", and a non-numeric year throws NumberFormatException.
    */
   public static final int getAge(String birthday)
   {
      int age = 0;
      Logger.debug(TAG, "getAge() birthday=" + birthday);

      if (!TextUtils.isEmpty(birthday) && birthday.contains("-"))
      {
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         int myYear = Integer.parseInt(birthday.substring(0, birthday.indexOf("-")));
         age = (currentYear - myYear) + 1;

         if (age > 120 || age < 1)
         {
            age = 0;
         }
      }

      return age;
   }

   /**
    * Works as the inverse of getAge: the year is the current year - age + 1, and everything after
    * the first "-" of birthday is kept. getAge on the result therefore returns age for ages 1 to
    * 120. Returns null when birthday is empty or has no "-".
    */
   public static final String getBirthdayForAge(String birthday, int age)
   {
      if (!TextUtils.isEmpty(birthday) && birthday.contains("-"))
      {
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         return (currentYear - age + 1) + "-" + birthday.substring(birthday.indexOf("-") + 1);
      }
      return null;
   }

   /**
    * Returns the start indices of matches, not the numbers themselves. A match is an optional
    * minus, then digits, then optional dots and digits, so "a-12.5b3" gives [1, 7].
    */
   public static final List<Integer> findNumberPositions(String str)
   {
      List<Integer> numbers = new ArrayList<Integer>();
      Pattern p = Pattern.compile("[-]?[\\d]+[\\.]*[\\d]*");
      Matcher m = p.matcher(str);
      while (m.find())
      {
         numbers.add(m.start());
      }
      return numbers;
   }
}
