/*
 * Hides loading first. A 200 reply with a body becomes the screen's record, which is then shown
 * and bound to the fields; otherwise the code is reported and the retry view is shown.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;

/**
 * 在处理HTTP请求返回的结果。
 */
class RecordDetailResponseHandler implements ServiceCallback {

    final EMRRecordDetailAct owner;
    RecordDetailResponseHandler(EMRRecordDetailAct activity) {
        owner = activity;
    }

    @Override
    public void onResult(int code, ServiceResponse result) {
        owner.hideLoading();
        if (code == 200 && result != null) {
            // The record is stored on the screen before the two calls below, which take no
            // arguments.
            owner.record = (EmrRecord) result;
            owner.showRecord();
            owner.bindFields();
        } else {
            ErrorHandler.handleError(owner, code);
            owner.showRetry();
        }
    }

}
