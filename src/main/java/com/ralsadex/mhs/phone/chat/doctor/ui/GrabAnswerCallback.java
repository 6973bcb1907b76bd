/*
 * Finishes the grab-answer flow started by the answer button: after a successful claim it reloads
 * the consult by id, copies both sub-account names into the fragment and sends a type 1 greeting;
 * a failed claim only shows a toast.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

class GrabAnswerCallback implements DoctorChatFragment.AnswerResultCallback {
    final ChatClickListener clickListener;

    GrabAnswerCallback(ChatClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            clickListener.chatFragment.consult = clickListener.chatFragment.loadConsult(clickListener.chatFragment.consultId);
            clickListener.chatFragment.doctorSubAccount = clickListener.chatFragment.consult.doctorSubAccountName;
            clickListener.chatFragment.patientSubAccount = clickListener.chatFragment.consult.patientSubAccountName;
            clickListener.chatFragment.sendMessage(1, "您好");
        } else {
            clickListener.chatFragment.showToast("抢答失败");
        }
    }
}
