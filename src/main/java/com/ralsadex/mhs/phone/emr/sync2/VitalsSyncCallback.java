/*
 * Applies a server reply listing saved habit records: each item's server id is written to the
 * local row named by its clientId, and the largest update time among them is stored as the
 * member's EMR update time. Habit rows and the member row use separate DAO sessions, status is not
 * read, and MSG_UPLOAD_HABITS_DONE is posted to the manager's uiHandler whatever the reply.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.HabitDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser.Record;

import java.util.List;

class VitalsSyncCallback extends ResponseCallback<List<Record>> {

    final EmrSyncManager manager;
    final HabitDao dao;
    final Integer memberId;
    
    VitalsSyncCallback(EmrSyncManager owner, HabitDao dao, Integer memberId) {
    	this.manager = owner;
        this.dao = dao;
        this.memberId = memberId;
    }
    
    @Override
    public void onResult(Integer status, List<Record> list) {
        if (list != null) {
            // Starts at Long.MIN_VALUE. An empty list leaves it there, and then no update time
            // is written for the member.
            long latestUpdate = Long.MIN_VALUE;
            dao.open();
            try {
                for (Record item : list) {
                    dao.updateServerId(item.clientId, item.id);
                    // Times 50, 20 and 80 leave 80. If a write throws, later items are skipped,
                    // yet the largest time seen so far is still written.
                    latestUpdate = Math.max(latestUpdate, item.updateTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dao.close();
            }
            manager.memberDao.open();
            try {
                if (latestUpdate != Long.MIN_VALUE) {
                    manager.memberDao.updateEmrUpdateTime(memberId, latestUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                manager.memberDao.close();
            }
        }
        
    	// Posted for a null list too, so the manager is told the step is over.
    	manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_HABITS_DONE).sendToTarget();
    }

}
