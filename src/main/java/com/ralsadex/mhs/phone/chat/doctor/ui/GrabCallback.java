/*
 * Reports whether the server let the doctor answer a consultation he has already claimed. Only
 * errCode 200 counts as success, and the result goes to the AnswerResultCallback when one was
 * given. Unlike the claim answer, it stores nothing and reloads no messages.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.core.bean.ErrorResponse;
import com.jalroza.consultantionsdk.core.bean.ReplyAuthInfo;
import com.jalroza.consultantionsdk.core.listener.ReplyAuthListener;

/**
 * The answer to the doctor's answering a consultation he has claimed.
 */
class GrabCallback implements ReplyAuthListener {
    final DoctorChatFragment fragment;
    final DoctorChatFragment.AnswerResultCallback callback;

    GrabCallback(DoctorChatFragment fragment, DoctorChatFragment.AnswerResultCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onConsultantionReplyAuth(int errCode, ReplyAuthInfo info, ErrorResponse errorResponse) {
        if (callback != null) {
            // Success rests on the code alone, so errCode 200 with a null info still reports true.
            callback.onResult(errCode == 200);
        }
    }
}
