/*
 * Applies the server reply to a portrait sync: the portrait of the member named by clientId is
 * marked synced and the reply's update time is stored for memberId. A null reply changes nothing,
 * status is not read, and no message is posted.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;

class RecordDeleteCallback extends ResponseCallback<EmrSyncResponse.Detail> {

    final EmrSyncManager manager;
    final MemberDao dao;
    final Integer memberId;
    
    RecordDeleteCallback(EmrSyncManager owner, MemberDao dao, Integer memberId) {
    	this.manager = owner;
        this.dao = dao;
        this.memberId = memberId;
    }
    
    @Override
    public void onResult(Integer status, EmrSyncResponse.Detail detail) {
        if (detail != null) {
            dao.open();
            try {
                // The portrait is marked by detail.clientId, while the update time is stored under
                // memberId.
                dao.markPortraitSynced(detail.clientId);
                // Shares one try with markPortraitSynced, so a failure there also skips this
                // write.
                dao.updateEmrUpdateTime(memberId, detail.updateTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dao.close();
            }
        }
    }

}
