/*
 * Receives the result of the daily-health upload. On CODE_OK it logs and starts a new thread that
 * runs ClearDbTask to clear the ReminderStore. Any other code is only logged.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;

class UploadSuccessCallback implements HealthToolsService.EveryDayHealthCallback {
    final UploadReceiver receiver;
    final Context context;

    UploadSuccessCallback(UploadReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onResult(Integer code, String feedback) {
        // The int constant is compared with the Integer code by unboxing, so a null code would
        // throw here.
        if (HealthToolsService.ResultCode.CODE_OK == code) {
            Logger.debug("UploadReceiver", "UploadReceiver onReceive() EveryDayHealth success");
            new Thread(new ClearDbTask(this)).start();
        } else {
            Logger.debug("UploadReceiver", "UploadReceiver onReceive() EveryDayHealth fail");
        }
    }
}
