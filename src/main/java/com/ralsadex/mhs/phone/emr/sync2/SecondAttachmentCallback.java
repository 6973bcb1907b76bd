/*
 * Handles one reply from a batch of single-record uploads. It keeps the client-to-server id pair
 * in manager.diagnoseIdMap, writes it through the DiagnoseDao and stamps the record's update time
 * on the member. Every reply, null or not, increments the shared manager.pendingCount. Once that
 * count reaches expectedCount, it posts MSG_UPLOAD_COURSE_RECORDS_DONE with itemId and subtype 2,
 * which SyncHandler2 passes to uploadAttachmentsByType.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.DiagnoseDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;

/**
 * 指定第二种附件类型的回调
 */
class SecondAttachmentCallback extends ResponseCallback<EmrJsonParser.Record> {

  final EmrSyncManager manager;
  final Integer memberId;
  final DiagnoseDao store;
  final Integer itemId;
  /**
   * How many replies the batch awaits, checked against manager.pendingCount.
   */
  final int expectedCount;

  SecondAttachmentCallback(final EmrSyncManager manager, final DiagnoseDao store, final Integer memberId, final int expectedCount, final Integer itemId) {
    this.manager = manager;
    this.store = store;
    this.memberId = memberId;
    this.itemId = itemId;
    this.expectedCount = expectedCount;
  }

  @Override
  public void onResult(final Integer code, final EmrJsonParser.Record record) {
    if (record != null) {
      manager.diagnoseIdMap.put(record.clientId, record.id);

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
        // This uses the record's own time rather than a maximum, so whichever reply arrives last
        // decides the stored time.
        manager.memberDao.updateEmrUpdateTime(memberId, record.updateTime);
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        manager.memberDao.close();
      } // finally
    }

    // A null record is still counted. For example, with expectedCount 2 and one failure, the
    // second reply still triggers the next step.
    ++manager.pendingCount;
    if (manager.pendingCount >= this.expectedCount) {
      // 如果已经上传完成，则发送下一条消息指示下一个附件的类型
      manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_COURSE_RECORDS_DONE, itemId, 2).sendToTarget();
    }
  }

}
