/*
 * Handles the upload result for the save-record button: loading is dismissed, a 200 response with
 * a result opens that case file, and anything else opens the case editor for the formatted consult
 * with request code 20.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.ralsadex.mhs.phone.chat.adapter.ConsultFormatter;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.UploadResult;

class SaveRecordCallback implements CaseFileApi.Callback {

    final ChatClickListener clickListener;

    SaveRecordCallback(ChatClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onUploaded(Integer code, UploadResult result) {
        clickListener.chatFragment.dismissLoading();
        if (code == 200 && result != null) {
            ChatNavigator.openCaseFile(clickListener.chatFragment.context, result);
        } else {
            ChatNavigator.openCaseEditor(clickListener.chatFragment,ConsultFormatter.format(clickListener.chatFragment.consult),20);
        }
    }
}
