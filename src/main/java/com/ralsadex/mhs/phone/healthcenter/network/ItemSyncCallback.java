/*
 * Applies an upload reply to the device: for every SyncInfo it links the client id to the server
 * id in BodyFatDao, then saves that entry's update time for the patient through the uploader's
 * member DAO. No decision depends on the status, and the null list that upload tasks report on
 * failure skips all work.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.db.BodyFatDao;

import java.util.List;

class ItemSyncCallback extends ResultCallback<List<SyncInfo>> {

    final HealthUploader dataManager;

    final BodyFatDao dbHelper;

    final Long patientId;

    ItemSyncCallback(HealthUploader dataManager, BodyFatDao dbHelper, Long patientId) {
        this.dataManager = dataManager;
        this.dbHelper = dbHelper;
        this.patientId = patientId;
    }

    @Override
    public void onResult(Integer status, List<SyncInfo> result) {
        if (result != null) {
            for (SyncInfo info : result) {
                // Open and close surround each single call, and exceptions are only printed, so
                // one bad entry does not stop the others.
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
