/*
 * Receives the server result of UploadReceiver's drink upload; on CODE_OK it starts a
 * DrinkCleanupTask thread to mark drinks synced, otherwise it only logs.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService;
import com.ralsadex.mhs.phone.http.HealthApi;

class DrinkUploadCallback
  implements HealthApi.ApiStatusCallback
{
  final UploadReceiver uploadReceiver;
  final Context context;

  DrinkUploadCallback(UploadReceiver receiver, Context context)
  {
    this.uploadReceiver = receiver;
    this.context = context;
  }

  @Override
  public void onResult(Integer code, String result) {
    if (HealthToolsService.ResultCode.CODE_OK == code.intValue())
    {
      Logger.log("UploadReceiver", "UploadReceiver onReceive() Drink success");

      // The store update runs on a new thread, not on the thread that delivered the result.
      new Thread(new DrinkCleanupTask(this)).start();
    } else {
      // On failure the drinks keep their sync status, so UploadReceiver's filter sends them again
      // on the next upload.
      Logger.log("UploadReceiver", "UploadReceiver onReceive() Drink fail");
    }
  }
}
