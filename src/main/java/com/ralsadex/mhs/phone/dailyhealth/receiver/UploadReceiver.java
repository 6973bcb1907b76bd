/*
 * Reacts to the upload-to-server and upload-data-changed broadcasts when
 * CommonUtils.needsHealthDataUpload allows it. It then sends every stored walk whose upload flag
 * is zero or below to the server. The upload runs asynchronously through HealthToolsService, and
 * UploadSuccessCallback handles the result.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class UploadReceiver extends BroadcastReceiver {

    private static final String TAG = "UploadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER".equals(action)
                || "com.ralsadex.mhs.phone.ACTION_UPLOAD_DATA_CHANGED".equals(action)) {
            if (CommonUtils.needsHealthDataUpload(context)) {
                Logger.debug(TAG, "UploadReceiver onReceive() start upload");
                uploadWalks(context);
                PreferenceStore store = PreferenceStore.getInstance(context,
                        "health_tools_config");
                // The time is recorded as soon as the upload is handed off, before any result
                // arrives, so it is written even if the upload later fails.
                store.putLong("key_upload_health_data_time", System.currentTimeMillis());
            }

        }

    }

    private void uploadWalks(Context context) {
        WalkDao dao = WalkDao.getInstance(context);
        List<Walk> walks = dao.queryAll();
        List<Walk> filterList = new ArrayList<>();
        for (Walk walk : walks) {
            // Walks with a positive flag are left out. If none remain, the empty list still goes
            // to the worker, which then reports CODE_CREATED without sending.
            if (walk.getUploadFlag() <= 0) {
                filterList.add(walk);
            }
        }
        HealthToolsService healthService = new HealthToolsService();
        // getCurrentUser must return a user here because its accessToken is read directly. An
        // empty token makes the worker skip the request.
        healthService.uploadEveryDayHealth(UserMgr.getCurrentUser(context).accessToken, filterList,
                new UploadSuccessCallback(this, context));
    }

}
