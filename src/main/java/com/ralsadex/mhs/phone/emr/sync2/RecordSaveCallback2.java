/*
 * Writes the server id from a save reply onto the matching local row through the AttachmentDao,
 * opening and closing the store around that single update. It saves no update time and posts no
 * handler message, so it does not move the sync chain on. A null summary does nothing.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.sync.EmrSyncResponse;

class RecordSaveCallback2 extends ResponseCallback<EmrSyncResponse.Summary> {

  final EmrSyncManager manager;
  final AttachmentDao store;

  RecordSaveCallback2(final EmrSyncManager manager, final AttachmentDao store) {
    this.manager = manager;
    this.store = store;
  }

  @Override
  public void onResult(final Integer code, final EmrSyncResponse.Summary summary) {
    if (summary != null) {
      store.open();
      try {
        store.updateServerId(summary.clientId, summary.id);
      } // try
      catch (final Exception e) {
        e.printStackTrace();
      } // catch
      finally {
        store.close();
      } // finally
    }
  }
}
