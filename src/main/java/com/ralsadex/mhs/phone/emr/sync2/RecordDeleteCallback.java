package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;

class RecordDeleteCallback extends ResponseCallback<EmrSyncResponse.Detail> {

    final EmrSyncManager manager;
    final MemberDao dao;
    final Integer recordId;
    
    RecordDeleteCallback(EmrSyncManager owner, MemberDao dao, Integer recordId) {
    	this.manager = owner;
        this.dao = dao;
        this.recordId = recordId;
    }
    
    @Override
    public void onResult(Integer status, EmrSyncResponse.Detail detail) {
        // A null detail writes nothing. This callback posts no UI message in either case.
        if (detail != null) {
            dao.open();
            try {
                // The portrait is marked by detail.clientId, while the update time is stored under
                // recordId.
                dao.markPortraitSynced(detail.clientId);
                dao.updateEmrUpdateTime(recordId, detail.updateTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dao.close();
            }
        }
    }

}
