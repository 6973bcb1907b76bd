/*
 * Handles a sync reply. With a non-empty list, it stores each record's server id against its
 * client id in the store, then saves the largest updateTime for the member through
 * manager.memberDao; each DAO is opened and closed in turn. In every case it ends by posting
 * MSG_UPLOAD_VACCINE_DONE to manager.uiHandler.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.VaccineDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;

import java.util.List;

/** 
 * 同步结果回调：回写本地记录的服务器ID及会员的更新时间
 */
class CourseSyncCallback extends ResponseCallback<List<EmrJsonParser.Record>> {
    final EmrSyncManager manager;
    
    final VaccineDao store;
    final Integer memberId;
    
    CourseSyncCallback(EmrSyncManager syncManager, VaccineDao db, Integer memberId) {
        super();
        this.manager = syncManager;
        store = db;
        this.memberId = memberId;
    }

    @Override
    public void onResult(Integer what, List<EmrJsonParser.Record> result) {
        if (result != null && !result.isEmpty()) {
            // Starts below any real time so that Math.max keeps the largest; for example, 5, 9, 7
            // give 9. If the first update throws, this starting value is what gets saved.
            long updateTime = Long.MIN_VALUE;
            
            store.open();
            
            try {
                for (EmrJsonParser.Record item : result) {
                    store.updateServerId(item.clientId, item.id);
                    
                    updateTime = Math.max(updateTime, item.updateTime);
                }
            } catch (Exception e) {
                // An exception stops the loop, but the member time is still written with the
                // maximum reached so far.
                e.printStackTrace();
            } finally {
                store.close();
            }
            
            manager.memberDao.open();
            try {
                manager.memberDao.updateEmrUpdateTime(memberId, updateTime);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                manager.memberDao.close();
            }
        }
                
        // Sent even for a null or empty result, so the UI side is told the step finished either
        // way.
        manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_VACCINE_DONE).sendToTarget();
    }
}
