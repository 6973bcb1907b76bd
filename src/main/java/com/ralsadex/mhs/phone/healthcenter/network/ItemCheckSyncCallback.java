/*
 * Writes an upload reply back to local storage: every SyncInfo in the list has its client id
 * linked to its server id in WeightDao, after which its update time is saved for the patient
 * through the uploader's member DAO. The status is never read, and the null list that the upload
 * tasks pass on failure leaves everything untouched.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.db.WeightDao;

import java.util.List;

class ItemCheckSyncCallback extends ResultCallback<List<SyncInfo>> {

    final HealthUploader dataManager;

    final WeightDao dbHelper;

    final Long patientId;

    ItemCheckSyncCallback(HealthUploader dataManager, WeightDao dbHelper, Long patientId) {
        this.dataManager = dataManager;
        this.dbHelper = dbHelper;
        this.patientId = patientId;
    }

    @Override
    public void onResult(Integer status, List<SyncInfo> result) {
        if (result != null) {
            for (SyncInfo info : result) {
                // Each call gets its own open and close, and failures are only printed, so the
                // remaining entries are still processed.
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
