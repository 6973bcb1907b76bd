/*
 * Runs the downloader's steps as messages on this handler's looper. The glucose code calls
 * downloadGlucose, and the blood-pressure code calls downloadBloodPressure. The completed code
 * calls the downloader's listener if one is set. Every other code, including the MSG_CODE_6 posted
 * after the blood-pressure step, falls to the default branch and does nothing.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.android.tools.Logger;

class DownloadHandler extends Handler {
    final HealthSyncDownloader owner;

    DownloadHandler(HealthSyncDownloader owner){
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HealthSyncDownloader.MSG_DOWNLOAD_GLU:
                Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_GLU");
                owner.downloadGlucose();
                break;

            case  HealthSyncDownloader.MSG_DOWNLOAD_BP:
                Logger.d(owner.tag, "MSG_SYNC_DNLOAD_HEALTH_BP");
                owner.downloadBloodPressure();
                break;

            case HealthSyncDownloader.MSG_DOWNLOAD_COMPLETED:
                Logger.d(owner.tag, "MSG_SYNC_DNLOAD_COMPLETED");
                if (owner.listener != null) {
                    owner.listener.onResult();
                }
                break;
            default:
                break;
        }
    }
}
