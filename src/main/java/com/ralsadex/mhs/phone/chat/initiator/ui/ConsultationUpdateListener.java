package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;

import java.util.ArrayList;

/**
 * Base of the listeners that bring a fresh copy of the chat's consultation: hands the copy with
 * the chat's id to onConsultation.
 */
abstract class ConsultationUpdateListener implements ConversationListener {
    final InitiatorChatFragment fragment;

    ConsultationUpdateListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConversationsLoaded(int resultCode, ArrayList<ConsultMessage> conversations) {
        if (resultCode != 1 || conversations == null || fragment.consultation == null || !fragment.isAdded()) {
            return;
        }
        for (ConsultMessage c : conversations) {
            if (c.id == fragment.consultation.id || c.getRemoteId() == fragment.consultation.getRemoteId()) {
                onConsultation(c);
                return;
            }
        }
    }

    abstract void onConsultation(ConsultMessage consultation);
}
