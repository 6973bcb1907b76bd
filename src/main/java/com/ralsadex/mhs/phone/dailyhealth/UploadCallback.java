/*
 * Bridges the upload result back to the caller. On CODE_OK it starts a new thread running
 * UploadTask, which clears the reminder store before forwarding the result. On any other code it
 * forwards the result at once on the calling thread. The wrapped callback may be null, and then
 * nothing is forwarded.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import android.content.Context;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.dailyhealth.receiver.HealthToolsService;
import com.ralsadex.mhs.phone.http.HealthApi;

/**
 * 
 * 定时上传每日健康数据 net回调 Callback
 */
final class UploadCallback implements HealthApi.ResultCallback {
        
    final Context context;
    final HealthApi.ResultCallback callback;

    UploadCallback(Context ctx, final HealthApi.ResultCallback cb){
        this.context = ctx;
        this.callback = cb;
    }
    
    @Override
    public void onResult(Integer code, String message) {
        if (HealthToolsService.ResultCode.CODE_OK == code) {
            Logger.info("AlarmUploadDailyhealthImpl", "startUploadDailyhealthAlarm EveryDayHealth success");
            // 上传成功后在后台线程中继续处理
            new Thread(new UploadTask(this, code, message)).start();
        } else {
            Logger.info("AlarmUploadDailyhealthImpl", "startUploadDailyhealthAlarm  EveryDayHealth fail");
            if (null != callback) {
                callback.onResult(code, message);
            }
        }
    }
}
