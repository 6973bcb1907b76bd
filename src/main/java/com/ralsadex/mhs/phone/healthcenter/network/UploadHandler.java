/*
 * Runs the uploader's steps on this handler's looper, one message per step. Each of the six upload
 * codes calls its upload method with the uploader's context, uploadApi and memberId. Each method
 * posts the next code, so a single glucose message drives the whole chain. The completed code
 * calls the listener when one is set; any other code is ignored.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.mhs.android.tools.Logger;

class UploadHandler extends Handler {

    final HealthUploader owner;

    UploadHandler(HealthUploader owner){
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HealthUploader.MSG_UPLOAD_GLU:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_GLU");
                // memberId is read from the uploader afresh at every step and boxed to Long. If it
                // changed between steps, the later steps would use the new value.
                owner.uploadGlucose(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_BP:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_BP");
                owner.uploadBloodPressure(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_TEMP:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_TEMP");
                owner.uploadTemperature(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_FAT:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_FAT");
                owner.uploadFat(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_WEIGHT:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_WEIGHT");
                owner.uploadWeight(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_SPORT:
                Logger.d(owner.tag, "MSG_SYNC_UPLOAD_HEALTH_SPORT");
                owner.uploadSport(owner.context, owner.uploadApi, owner.memberId);
                break;

            case HealthUploader.MSG_UPLOAD_COMPLETED:
                // With no listener set, the chain simply ends here.
                if (owner.listener != null) {
                    owner.listener.onResult();
                }
                break;

            default:
                break;
        }
    }
}
