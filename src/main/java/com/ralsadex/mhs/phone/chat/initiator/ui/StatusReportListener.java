package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;

/**
 * Takes the fresh consultation into the chat (its status, and the doctor once one has taken it).
 */
class StatusReportListener extends ConsultationUpdateListener {

    StatusReportListener(InitiatorChatFragment fragment) {
        super(fragment);
    }

    @Override
    void onConsultation(ConsultMessage consultation) {
        fragment.updateConversation(consultation);
    }
}
