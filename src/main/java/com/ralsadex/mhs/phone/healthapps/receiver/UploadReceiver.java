/*
 * Sends unsynced drinks and medicine reminds to the server when an upload action arrives and
 * CommonUtils.isHealthDataUploadDue passes. Each list is read from WalkDao, filtered to entries
 * with sync status 0 or below, and passed to HealthApi with a callback. On success that callback's
 * cleanup thread marks the records synced in ReminderStore.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.http.HealthApi;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class UploadReceiver extends BroadcastReceiver
{
  private static final String TAG = "UploadReceiver";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String act = intent.getAction();
    // Both actions lead to the same upload, and only when isHealthDataUploadDue allows it.
    if ("com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER".equals(act)|| "com.ralsadex.mhs.phone.ACTION_UPLOAD_DATA_CHANGED".equals(act))
      if (CommonUtils.isHealthDataUploadDue(context))
      {
        Logger.log("UploadReceiver", "UploadReceiver onReceive() start upload");
        uploadDrinks(context);
        uploadMedicineReminds(context);
        // The upload time is saved once both calls have been made, whatever result the callbacks
        // report.
        PreferenceStore.getInstance(context, "health_tools_config").putLong("key_upload_health_apps_data_time", System.currentTimeMillis());
      }
  }

  private void uploadDrinks(Context context)
  {
    List<Drink> drinks = WalkDao.getInstance(context).getDrinks();
    List<Drink> unsyncedDrinks = new ArrayList<>();
    for (Drink drink : drinks) {
      // A positive sync status means the entry was already sent, while 0 (as RemindReceiver sets
      // it) or a negative value means it is pending. Example: statuses 1, 0, -1 keep the last two.
      if (drink.getSyncStatus() > 0) {
        continue;
      }

      unsyncedDrinks.add(drink);
    }

    // The list is sent even when it is empty, and the user id is read from the current user at
    // call time.
    new HealthApi().uploadDrinks(UserMgr.getCurrentUser(context).userId, unsyncedDrinks, new DrinkUploadCallback(this, context));
  }

  private void uploadMedicineReminds(Context context)
  {
    List<MedicineRemind> reminds = WalkDao.getInstance(context).getMedicineReminds();
    List<MedicineRemind> unsyncedReminds = new ArrayList<>();
    for (MedicineRemind r : reminds) {
      if (r.getSyncStatus() > 0) {
        continue;
      }
      unsyncedReminds.add(r);
    }

    new HealthApi().uploadMedicineReminds(UserMgr.getCurrentUser(context).userId, unsyncedReminds, new MedicineUploadCallback(this, context));
  }
}
