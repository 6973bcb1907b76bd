package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.core.bean.ErrorResponse;
import com.jalroza.consultantionsdk.core.bean.ReplyAuthInfo;
import com.jalroza.consultantionsdk.core.listener.ReplyAuthListener;
import com.jalroza.consultantionsdk.db.ConsultationDb;

/**
 * The answer to the doctor's claim of the consultation: granted, the consultation the device keeps
 * is his (with the IM account he answers from) and the chat reloads with the input shown.
 */
class ClaimCallback implements ReplyAuthListener {
    final DoctorChatFragment fragment;
    final DoctorChatFragment.AnswerResultCallback callback;

    ClaimCallback(DoctorChatFragment fragment, DoctorChatFragment.AnswerResultCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onConsultantionReplyAuth(int errCode, ReplyAuthInfo info, ErrorResponse errorResponse) {
        fragment.dismissLoading();
        boolean ok = errCode == 200 && info != null;
        if (ok && fragment.getActivity() != null) {
            ConsultMessage kept = ConsultationDb.getInstance().get(fragment.consultId);
            if (kept != null) {
                kept.doctorId = fragment.currentDoctorId;
                kept.doctorSubAccountName = info.subAccountName;
                ConsultationDb.getInstance().save(kept);
                fragment.consult = fragment.loadConsult(fragment.consultId);
            }
            fragment.doctorSubAccount = info.subAccountName;
            fragment.loadHistory();
        }
        if (callback != null) {
            callback.onResult(ok);
        }
    }
}
