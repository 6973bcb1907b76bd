/*
 * Stores what the server returned after an upload: each SyncInfo's client id is linked to its
 * server id in BodyTempDao, and then its update time is written for the patient through the
 * uploader's member DAO. The status argument is ignored, and the null list the upload tasks pass
 * on failure turns the call into a no-op.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;
import com.ralsadex.mhs.phone.healthcenter.db.BodyTempDao;

import java.util.List;

class ItemRecordSyncCallback extends ResultCallback<List<SyncInfo>> {

    final HealthUploader dataManager;

    final BodyTempDao dbHelper;

    final Long patientId;

    ItemRecordSyncCallback(HealthUploader dataManager, BodyTempDao dbHelper, Long patientId) {
        this.dataManager = dataManager;
        this.dbHelper = dbHelper;
        this.patientId = patientId;
    }

    @Override
    public void onResult(Integer status, List<SyncInfo> result) {
        if (result != null) {
            for (SyncInfo info : result) {
                dbHelper.open();
                try {
                    dbHelper.markSynced(info.clientId, info.serverId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                }

                // The member update time is written once per entry, in list order, with its own
                // open and close, and an exception is only printed.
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
