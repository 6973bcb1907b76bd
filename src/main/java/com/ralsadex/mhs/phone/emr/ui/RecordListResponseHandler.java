/*
 * Applies a record list reply to the record list screen. Progress is dismissed first; a 200 reply
 * with a body replaces the screen's records and rebinds the adapter, and anything else goes to the
 * shared error handler.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecordsListResponse;

class RecordListResponseHandler implements ServiceCallback {

    final EMRRecordListAct owner;
    RecordListResponseHandler(EMRRecordListAct activity) {
        owner = activity;
    }

    @Override
    public void onResult(int code, ServiceResponse result) {
        owner.dismissProgress();
        // 接收响应
        if (code == 200 && result != null) {
            EmrRecordsListResponse response = (EmrRecordsListResponse) result;
            // The response object itself becomes the records list, so later deletes remove from
            // this same object.
            owner.records = response;
            owner.adapter.setItems(owner.records);
            owner.adapter.notifyDataSetChanged();
        } else {
            ErrorHandler.handleError(owner, code);
        }
    }

}
