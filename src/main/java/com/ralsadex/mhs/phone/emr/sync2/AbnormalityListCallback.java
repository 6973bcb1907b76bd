/*
 * Handles the server's reply to a list upload. Each returned record's server id is written onto
 * its local row through the store, and the newest update time among them is saved as the member's
 * EMR sync time. Then MSG_UPLOAD_MEDICINE_DONE is posted to the manager's handler, which starts
 * the next upload step. The message is posted even when the list is null, so a failed reply still
 * moves the chain on.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.MedicineDao;
import com.ralsadex.mhs.phone.emr.sync.EmrJsonParser;
import java.util.List;

/**
 * 列表上传结果回调，完成后继续上传检查异常
 */
class AbnormalityListCallback extends ResponseCallback<List<EmrJsonParser.Record>> {

  /**
   * Supplies the shared memberDao and the uiHandler that receives the next-step message.
   */
  final EmrSyncManager manager;
  final Integer memberId;
  final MedicineDao store;

  AbnormalityListCallback(final EmrSyncManager manager, final MedicineDao store, final Integer memberId) {
    this.manager = manager;
    this.store = store;
    this.memberId = memberId;
  }

  @Override
  public void onResult(final Integer code, final List<EmrJsonParser.Record> records) {
    if (records != null) {
      // With times 100 and 250 this stores 250. An empty list leaves Long.MIN_VALUE, and then
      // no sync time is saved.
      long maxUpdateTime = Long.MIN_VALUE;
      // Opened once for the whole batch and closed in finally, even if an update throws.
      store.open();
      try {
        // A throw ends the loop early. Later records keep no server id, but the times already
        // folded into maxUpdateTime are still saved below.
        for (final EmrJsonParser.Record record : records) {
          store.updateServerId(record.clientId, record.id);
          maxUpdateTime = Math.max(maxUpdateTime, record.updateTime);
        }
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        store.close();
      } // finally

      manager.memberDao.open();
      try {
        if (maxUpdateTime != Long.MIN_VALUE) {
          manager.memberDao.updateEmrUpdateTime(memberId, maxUpdateTime);
        } // if
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        manager.memberDao.close();
      } // finally
    } // if

    // 上传检查异常
    manager.uiHandler.obtainMessage(EmrSyncManager.MSG_UPLOAD_MEDICINE_DONE).sendToTarget();
  }

}
