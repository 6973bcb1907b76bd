/*
 * Applies a server upload reply to local storage: for each returned SyncInfo it links the client
 * id to the server id in ExerciseDao, then stores that entry's update time for the patient through
 * the uploader's member DAO. The status is ignored, and the null list that the upload tasks
 * deliver on failure makes the call do nothing.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.db.ExerciseDao;

import java.util.List;

class GlucoseSyncCallback extends ResultCallback<List<SyncInfo>> {

    final HealthUploader dataManager;

    final ExerciseDao dbHelper;

    final Long patientId;

    GlucoseSyncCallback(HealthUploader dataManager, ExerciseDao dbHelper, Long patientId) {
        this.dataManager = dataManager;
        this.dbHelper = dbHelper;
        this.patientId = patientId;
    }

    @Override
    public void onResult(Integer status, List<SyncInfo> result) {
        if (result != null) {
            for (SyncInfo info : result) {
                // Open and close wrap every single call, and an exception is only printed, so one
                // failing entry does not stop the loop.
                dbHelper.open();
                try {
                    dbHelper.markSynced(info.clientId, info.serverId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                }

                dataManager.memberDao.open();
                try {
                    dataManager.memberDao.updateInfoTime(patientId, info.updateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dataManager.memberDao.close();
                }
            }
        }
    }
}
