/*
 * Applies the server reply for one glucose record: the server id is written to the local row named
 * by the reply's clientId, then the reply's update time becomes the member's EMR update time. The
 * two writes use separate try blocks, so a failure in the first still lets the second run. A null
 * reply changes nothing, status is not read, and no message is posted.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.GlucoseDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

class DiagnosisSaveCallback extends ResponseCallback<Record> {

    final EmrSyncManager manager;
    final GlucoseDao dao;
    final Integer memberId;
    
    DiagnosisSaveCallback(EmrSyncManager owner, GlucoseDao dao, Integer memberId) {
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
