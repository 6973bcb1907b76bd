/*
 * Follows the drink callback's flow for medicine reminders, through HealthApi.ApiListCallback:
 * CODE_OK starts a MedicineCleanupTask thread, and any other code only logs.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService;
import com.ralsadex.mhs.phone.http.HealthApi;

class MedicineUploadCallback
  implements HealthApi.ApiListCallback
{
  final UploadReceiver uploadReceiver;
  final Context context;

  MedicineUploadCallback(UploadReceiver receiver, Context context)
  {
    this.uploadReceiver = receiver;
    this.context = context;
  }

  @Override
  public void onResult(Integer code, String result)
  {
    if (HealthToolsService.ResultCode.CODE_OK == code.intValue())
    {
      Logger.log("UploadReceiver", "UploadReceiver onReceive() MedicineRemind success");

      new Thread(new MedicineCleanupTask(this)).start();
    } else {
      // Failed reminders keep their sync status, so UploadReceiver's filter picks them up again on
      // the next upload.
      Logger.log("UploadReceiver", "UploadReceiver onReceive() MedicineRemind fail");
    }
  }
}
