/*
 * Finishes a record delete request for the record list screen. The progress indicator is dismissed
 * first in every case; a 200 reply removes the record from the shown list and refreshes the
 * adapter, and any other code goes to the shared error handler.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;

class DeleteRecordResponseHandler implements ServiceCallback {
    final EMRRecordListAct owner;
    final EmrRecord record;

    DeleteRecordResponseHandler(EMRRecordListAct recordListAct, EmrRecord record) {
        owner = recordListAct;
        this.record = record;
    }

    @Override
    public void onResult(int code, ServiceResponse result) {
        owner.dismissProgress();
        if (code == 200) {
            // List.remove matches by equals, so the record must still be held in owner.records for
            // its row to disappear.
            owner.records.remove(record);
            owner.adapter.notifyDataSetChanged();
        } else {
            ErrorHandler.handleError(owner, code);
        }
    }

}
