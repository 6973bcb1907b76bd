/*
 * Copies the server's acknowledgement of an upload into local storage: for each SyncInfo it
 * records the server id against the client id in BpHeartDao, then saves that entry's update time
 * for the patient through the uploader's member DAO. Status plays no part; a null list, which the
 * upload tasks send on every failure, means nothing is written.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.db.BpHeartDao;

import java.util.List;

class ItemDbSyncCallback extends ResultCallback<List<SyncInfo>> {

    final HealthUploader dataManager;

    final BpHeartDao dbHelper;

    final Long patientId;

    ItemDbSyncCallback(HealthUploader dataManager, BpHeartDao dbHelper, Long patientId) {
        this.dataManager = dataManager;
        this.dbHelper = dbHelper;
        this.patientId = patientId;
    }

    @Override
    public void onResult(Integer status, List<SyncInfo> result) {
        if (result != null) {
            for (SyncInfo info : result) {
                // The DAO is opened and closed around each single call, and an exception is only
                // printed, so later entries still run.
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
