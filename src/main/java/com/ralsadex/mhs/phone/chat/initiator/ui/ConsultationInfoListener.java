/*
 * Copies the doctor fields from the server's matching consultation into the chat's own, clears the
 * fragment's doctorInfoMissing flag, then has the fragment rebuild the doctor contact from the
 * updated fields.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

/**
 * A finished consultation lacked the doctor's name or portrait: takes them from the server's copy.
 */
class ConsultationInfoListener extends ConsultationUpdateListener {

    ConsultationInfoListener(InitiatorChatFragment fragment) {
        super(fragment);
    }

    @Override
    void onConsultation(ConsultMessage consultation) {
        fragment.consultation.doctorName = consultation.doctorName;
        fragment.consultation.doctorHeadPortrait = consultation.doctorHeadPortrait;
        fragment.consultation.doctorId = consultation.doctorId;
        fragment.consultation.doctorSubAccountName = consultation.doctorSubAccountName;
        fragment.doctorInfoMissing = false;
        fragment.resetDoctorContact();
    }
}
