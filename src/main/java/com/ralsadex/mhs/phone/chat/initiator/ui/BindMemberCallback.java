/*
 * Completes the bind-member service call: it closes the loading dialog first, then on code 200
 * asks the fragment to send the EMR card built from the member id, name and sex given at
 * construction, and on any other code passes the code to the shared error handler.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

/**
 * After the member was bound to the consultation, sends the member's EMR card.
 */
class BindMemberCallback implements ServiceCallback {
    final InitiatorChatFragment fragment;
    final LoadingDialog loadingDialog;
    final long memberId;
    final String memberName;
    final int sex;

    BindMemberCallback(InitiatorChatFragment fragment, LoadingDialog loadingDialog, long memberId, String memberName,
            int sex) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.memberId = memberId;
        this.memberName = memberName;
        this.sex = sex;
    }

    @Override
    public void onResult(int code, ServiceResponse response) {
        loadingDialog.dismiss();
        if (code == 200) {
            fragment.sendEmrMessage(memberId, memberName, sex);
        } else {
            ErrorHandler.handle(fragment.context, code);
        }
    }
}
