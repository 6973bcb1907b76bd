/*
 * Applies the server reply for one blood pressure record: the server id goes to the local row
 * named by clientId, then the reply's update time is stored for the member. Each write has its own
 * try block, so a failure in one does not stop the other; a null reply changes nothing and no
 * message is posted.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.BpDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

class OrderSaveCallback extends ResponseCallback<Record> {

    final EmrSyncManager manager;
    final BpDao dao;
    final Integer memberId;
    
    OrderSaveCallback(EmrSyncManager owner, BpDao dao, Integer memberId) {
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
