/*
 * Bridges a claim result to a pending action: ensureClaimed hands it to claimConsultation, and a
 * true result runs the stored AnswerAction while false only shows a toast.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

class AnswerCheckCallback implements DoctorChatFragment.AnswerResultCallback {

    final DoctorChatFragment chatFragment;
    final DoctorChatFragment.AnswerAction confirmAction;

    AnswerCheckCallback(DoctorChatFragment fragment, DoctorChatFragment.AnswerAction action) {
        chatFragment = fragment;
        confirmAction = action;
    }


    @Override
    public void onResult(boolean result) {
        if (result) {
            confirmAction.onConfirmed();
        } else {
            chatFragment.showToast("回答失败");
        }
    }
}
