/*
 * Handles one reply from a batch of disease uploads. It maps the client id to the server id in
 * manager.diseaseIdMap, writes the server id through the DiseaseDao and stamps the record's update
 * time on the member. Each reply, null or not, increments the shared manager.pendingCount. When
 * that count reaches expectedCount, it posts MSG_UPLOAD_DISEASE_DONE with the item's category as
 * arg1, and SyncHandler2 hands that category to uploadSymptoms.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.db.DiseaseDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;

/**
 * 疾病上传结果回调，全部返回后继续上传症状
 */
class SymptomCallback extends ResponseCallback<EmrJsonParser.Record> {

  final EmrSyncManager manager;
  final Integer memberId;
  final DiseaseDao store;
  /**
   * Only its category is read, as arg1 of the completion message.
   */
  final EMR.Disease item;
  final int expectedCount;

  SymptomCallback(final EmrSyncManager manager, final DiseaseDao store, final Integer memberId, final int expectedCount, final EMR.Disease item) {
    this.manager = manager;
    this.store = store;
    this.memberId = memberId;
    this.item = item;
    this.expectedCount = expectedCount;
  }

  @Override
  public void onResult(final Integer code, final EmrJsonParser.Record record) {
    if (record != null) {
      manager.diseaseIdMap.put(record.clientId, record.id);

      store.open();
      try {
        store.updateServerId(record.clientId, record.id);
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        store.close();
      } // finally

      manager.memberDao.open();
      try {
        // The last reply to arrive sets the member's time, since no maximum is taken.
        manager.memberDao.updateEmrUpdateTime(memberId, record.updateTime);
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        manager.memberDao.close();
      } // finally
    }
    // Failed replies count too, so the next step starts once expectedCount replies have come back,
    // whatever their outcome.
    ++manager.pendingCount;
    if (manager.pendingCount >= this.expectedCount) {
      // 如果所有的请求均已返回则发送下一个消息
      manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_DISEASE_DONE, item.category, 0).sendToTarget();
    }
  }
}
