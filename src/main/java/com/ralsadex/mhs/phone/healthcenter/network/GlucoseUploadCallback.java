/*
 * Writes a glucose upload's results back to the phone. For each result the server returns, it
 * marks the local glucose row with that client id as synced under the server id. It then sets the
 * member's info time to that result's update time. Each DAO is opened and closed around every
 * single call, so a failure on one result is printed and the loop goes on.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser;
import com.ralsadex.mhs.phone.healthcenter.db.GlucoseDao;

import java.util.List;

/**
 * 血糖记录上传结果需要写入手机本地。
 *
 */
class GlucoseUploadCallback extends ResultCallback<List<SyncInfoParser.SyncInfo>> {

    final HealthUploader owner;

    final GlucoseDao glucoseDao;

    final Long memberId;

    GlucoseUploadCallback(HealthUploader owner, GlucoseDao glucoseDao, Long memberId){
        this.owner = owner;
        this.glucoseDao = glucoseDao;
        this.memberId = memberId;
    }

    @Override
    public void onResult(Integer taskId, List<SyncInfoParser.SyncInfo> result) {

        if (result != null) {
            for (SyncInfoParser.SyncInfo syncInfo : result) {

                // The DAO arrives closed from HealthUploader.uploadGlucose, which is why it is
                // reopened here for each result.
                glucoseDao.open();
                try {
                    glucoseDao.markSynced(syncInfo.clientId.longValue(), syncInfo.serverId.longValue());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    glucoseDao.close();
                }
                // Each pass overwrites the info time, so with several results the member ends with
                // the last result's update time.
                owner.memberDao.open();
                try {
                    owner.memberDao.updateInfoTime(memberId.longValue(), syncInfo.updateTime.longValue());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    owner.memberDao.close();
                }
            }
        }
    }

}
