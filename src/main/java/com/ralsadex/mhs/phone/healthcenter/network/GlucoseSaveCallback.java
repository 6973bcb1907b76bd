/*
 * Saves downloaded glucose records on the phone. Records whose member id is a key of the
 * downloader's memberIdMap get the mapped local id and are kept; the others are dropped. Each kept
 * record is then inserted through a GlucoseDao, which is opened before the loop and closed in a
 * finally block.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.sync.VitalsSync;
import com.ralsadex.mhs.phone.healthcenter.db.GlucoseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖数据下载完成后保存到手机本地。
 */
class GlucoseSaveCallback extends ResultCallback<VitalsSync.RecordParser> {
    final HealthSyncDownloader owner;

    GlucoseSaveCallback(HealthSyncDownloader owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Integer taskId, VitalsSync.RecordParser result) {
        if (result != null) {
            Glucose[] glucoses = result.glucoses;
            if (glucoses != null) {
                List<Glucose> list = new ArrayList<Glucose>();
                for (Glucose glu : glucoses) {

                    // Keys are server member ids and values are local _ids. An entry of 12 to 3
                    // turns a record for member 12 into one stored for member 3.
                    if (owner.memberIdMap.containsKey(glu.memberId)) {
                        glu.memberId = owner.memberIdMap.get(glu.memberId);
                        list.add(glu);
                    }
                }
                glucoses = list.toArray(new Glucose[0]);
            }
            GlucoseDao glucoseDao = new GlucoseDao(owner.context);
            glucoseDao.open();
            try {

                // Records are inserted, not saved as BpSaveCallback does. An exception stops the
                // remaining inserts and is only printed, and the DAO still closes.
                for (int i = 0; i < glucoses.length; i++) {
                    Glucose glucose = glucoses[i];
                    glucoseDao.insert(glucose);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                glucoseDao.close();
            }
        }
    }
}
