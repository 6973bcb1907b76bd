/*
 * Applies a server reply listing saved allergy records: each item's server id is written to the
 * local row named by its clientId, and the newest update time among them becomes the member's EMR
 * update time. The allergy rows and the member row are written under separate DAO sessions, status
 * is not read, and MSG_UPLOAD_ALLERGY_DONE is posted to the manager's uiHandler in every case.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.AllergyDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

import java.util.List;

class ExamSyncCallback extends ResponseCallback<List<Record>> {

    final EmrSyncManager manager;
    final AllergyDao dao;
    final Integer memberId;
    
    ExamSyncCallback(EmrSyncManager owner, AllergyDao dao, Integer memberId) {
    	this.manager = owner;
        this.dao = dao;
        this.memberId = memberId;
    }
    
    @Override
    public void onResult(Integer status, List<Record> list) {
        if (list != null) {
            // Starts at Long.MIN_VALUE. An empty list leaves it there, and then no update time
            // is stored for the member.
            long latestUpdate = Long.MIN_VALUE;
            dao.open();
            try {
                for (Record item : list) {
                    dao.updateServerId(item.clientId, item.id);
                    // Update times 100, 300 and 200 leave 300. An exception mid-loop skips the
                    // remaining items, but the maximum of those already handled is still saved.
                    latestUpdate = Math.max(latestUpdate, item.updateTime);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dao.close();
            }
            manager.memberDao.open();
            try {
                if (latestUpdate != Long.MIN_VALUE) {
                    manager.memberDao.updateEmrUpdateTime(memberId, latestUpdate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                manager.memberDao.close();
            }
        }

        // Posted even for a null list, so the manager learns the step ended either way.
        manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_ALLERGY_DONE).sendToTarget();
    }

}
