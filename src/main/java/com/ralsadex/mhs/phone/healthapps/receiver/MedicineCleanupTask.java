/*
 * Runnable started after a successful medicine-reminder upload; it marks medicine reminders as
 * synced in ReminderStore, taking the context from its MedicineUploadCallback.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import com.ralsadex.mhs.phone.db.dao.ReminderStore;

class MedicineCleanupTask
  implements Runnable
{
  final MedicineUploadCallback medicineCallback;

  MedicineCleanupTask(MedicineUploadCallback callback)
  {
    this.medicineCallback = callback;
  }

  @Override
  public void run() {
    ReminderStore.getInstance(this.medicineCallback.context).markMedicineRemindsSynced();
  }
}
