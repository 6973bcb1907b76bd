/*
 * Handles the upload result for the add-case-file button: a 200 response with a result opens the
 * returned case file, and anything else opens the case editor for the formatted consult with
 * request code 2.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.ralsadex.mhs.phone.chat.adapter.ConsultFormatter;
import com.ralsadex.mhs.phone.http.CaseFileApi;
import com.ralsadex.mhs.phone.http.bean.casefile.UploadResult;

class AddCaseFileCallback implements CaseFileApi.Callback {

    final ChatClickListener clickListener;

    AddCaseFileCallback(ChatClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onUploaded(Integer code, UploadResult result) {
        // Loading is dismissed first so it closes on both outcomes.
        clickListener.chatFragment.dismissLoading();
        if (code == 200 && result != null) {
            ChatNavigator.openCaseFile(clickListener.chatFragment.context, result);
        } else {
            ChatNavigator.openCaseEditor(clickListener.chatFragment,ConsultFormatter.format(clickListener.chatFragment.consult),2);
        }
    }
}
