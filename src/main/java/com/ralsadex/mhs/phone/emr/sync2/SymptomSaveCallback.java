/*
 * Applies the server reply for one BMI record: the server id goes to the local BmiDao row named by
 * clientId, then the reply's update time becomes the member's EMR update time. The two writes run
 * in separate try blocks, so the second still runs when the first fails; a null reply changes
 * nothing and no message is posted.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.BmiDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

class SymptomSaveCallback extends ResponseCallback<Record> {

    final EmrSyncManager manager;
    final BmiDao dao;
    final Integer memberId;
    
    SymptomSaveCallback(EmrSyncManager owner, BmiDao dao, Integer memberId) {
    	this.manager = owner;
        this.dao = dao;
        this.memberId = memberId;
    }
    
    @Override
    public void onResult(Integer status, Record obj) {
        if (obj != null) {
            dao.open();
            try {
                dao.updateServerId(obj.clientId, obj.id);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dao.close();
            }
            manager.memberDao.open();
            try {
                manager.memberDao.updateEmrUpdateTime(memberId, obj.updateTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                manager.memberDao.close();
            }
        }
    }

}
