/*
 * Applies the server reply for one uploaded member: the clientId-to-server-id pair goes into the
 * manager's memberIdMap and the database, together with the member's EMR update time, and
 * MSG_UPLOAD_MEMBER_DONE is always posted afterwards.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

/**
 * <p>根据clientId更新serverId字段</p>
 */
class MemberIdCallback extends ResponseCallback<Record> {

    final EmrSyncManager manager;
    final MemberDao dao;
    final Integer memberId;
    
    MemberIdCallback(EmrSyncManager owner, MemberDao dao, Integer memberId) {
    	this.manager = owner;
        this.dao = dao;
        this.memberId = memberId;
    }
    
    @Override
    public void onResult(Integer status, Record record) {
        if (record != null) {
        	// The map is updated before the database, so it holds the pair even if the writes
        	// below fail.
        	manager.memberIdMap.put(record.clientId, record.id);
            dao.open();
            try {
                dao.updateServerId(record.clientId, record.id);
                // Shares one try with updateServerId, so if that throws the update time is not
                // written.
                dao.updateEmrUpdateTime(memberId, record.updateTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dao.close();
            }
        }
        
        // Posted even for a null reply.
        manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_MEMBER_DONE).sendToTarget();
    }
    
}
