/*
 * Background Runnable that, after a successful drink upload, marks drinks as synced in
 * ReminderStore, using the context held by its DrinkUploadCallback.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import com.ralsadex.mhs.phone.db.dao.ReminderStore;

class DrinkCleanupTask
  implements Runnable
{
  final DrinkUploadCallback drinkCallback;

  DrinkCleanupTask(DrinkUploadCallback callback)
  {
    this.drinkCallback = callback;
  }

  @Override
  public void run() {
    ReminderStore.getInstance(this.drinkCallback.context).markDrinksSynced();
  }
}
