/*
 * Stores downloaded blood-pressure records in the local database. Each record's member id is
 * looked up in the downloader's memberIdMap. Records with a match are rewritten to the mapped id
 * and kept; the rest are dropped. The kept records are saved one at a time through a BpHeartDao,
 * which is opened first and closed in a finally block.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.sync.VitalsSync;
import com.ralsadex.mhs.phone.healthcenter.db.BpHeartDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压信息下载完成后处理
 */
class BpSaveCallback extends ResultCallback<VitalsSync.RecordParser> {

    final HealthSyncDownloader owner;

    BpSaveCallback(HealthSyncDownloader owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Integer taskId, VitalsSync.RecordParser result) {

        if (result != null) {
            BpHeart[] bloodPressures = result.bloodPressures;
            if (bloodPressures != null) {
                List<BpHeart> list = new ArrayList<BpHeart>();
                for (BpHeart bpHeart : bloodPressures) {
                    // The map holds server member id to local _id, as filled by
                    // HealthSyncDownloader.runTask. A record for server member 12, mapped to local
                    // 3, is saved under 3.
                    if ( owner.memberIdMap.containsKey(bpHeart.memberId)) {
                        bpHeart.memberId = owner.memberIdMap.get(bpHeart.memberId);
                        list.add(bpHeart);
                    }
                }
                bloodPressures = list.toArray(new BpHeart[0]);
            }

            BpHeartDao bpHeartDao = new BpHeartDao( owner.context );
            bpHeartDao.open();
            try {
                // An exception stops the remaining saves and is only printed; the DAO is still
                // closed.
                for( int i=0; i<bloodPressures.length; i++) {
                    BpHeart bpHeart = bloodPressures[i];
                    bpHeartDao.saveBpHeart(bpHeart);
                }
            }
            catch( Exception e) {
                e.printStackTrace();
            }
            finally {
                bpHeartDao.close();
            }
        }
    }
}
