/*
 * Handles the reply to saving a record from the editing screen. Loading is hidden first; a 200
 * closes the screen with RESULT_OK, and other codes go to the shared error handler.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;

class SaveRecordCallback implements ServiceCallback {

    final EMRModifyRecordAct owner;
    SaveRecordCallback(EMRModifyRecordAct activity) {
        owner = activity;
    }

    @Override
    public void onResult(int code, ServiceResponse result) {
        owner.hideLoading();

        if (code == 200) {
            // An id below 1 marks a record that had no id before saving, so the created toast
            // appears only for new records.
            if (owner.record.id < 1) {
                ToastUtils.showToast(owner, "新建成功");
            }
            owner.setResult(-1);
            owner.finish();
        } else {
            ErrorHandler.handleError(owner, code);
        }
    }

}
