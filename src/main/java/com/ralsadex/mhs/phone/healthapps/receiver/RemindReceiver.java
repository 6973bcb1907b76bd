/*
 * Handles reminder alarms. For the drinking action it loads the current drink from WalkDao and
 * shows it only if CommonUtils allows. For the medicine action it checks the reminder carried in
 * the intent, stamps and saves it, and sets the next alarm before showing it. Any other action
 * shows whatever "extra_data" held, if anything.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.db.dao.ReminderStore;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.healthapps.common.Reminder;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;

public class RemindReceiver extends BroadcastReceiver
{
  private static final String TAG = "RemindReceiver";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Parcelable reminder = intent.getParcelableExtra("extra_data");

    if ("com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_REMIND".equals(action))
    {
      try
      {
        // The stored drink replaces the intent's extra; a load failure ends the broadcast with no
        // reminder shown.
        reminder = WalkDao.getInstance(context).getDrink();
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

      if (!CommonUtils.shouldShowDrinkRemind(context, (Drink)reminder))
        return;
    }
    else if ("com.ralsadex.mhs.phone.healthapps.ACTION_MEDICINE_REMIND".equals(action))
    {
      MedicineRemind rmdr = (MedicineRemind)reminder;
      if ((rmdr == null) || (!CommonUtils.shouldShowMedicineRemind(context, rmdr)))
        return;
      rmdr.setLastRemindTime(System.currentTimeMillis());
      // Sync status 0 marks the reminder as unsynced, so UploadReceiver includes it in the next
      // medicine upload.
      rmdr.setSyncStatus(0);
      ReminderStore.getInstance(context).update(rmdr);
      // The next of the day's reminder hours (7, 12, 17) for this medicine.
      CommonUtils.setAlarm(context, action, CommonUtils.getMedicineRemindTime(Integer.parseInt(rmdr.getFrequency())), rmdr);
    }

    if (reminder != null)
      Reminder.getInstance(context).showReminder(reminder);
  }
}
