package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.im.ChatMessage;

import java.util.List;

/**
 * Appends the consultation's messages from the server after the rows of its question.
 */
class LoadHistoryCallback implements BaseChatFragment.ConsultLoadCallback {
    final DoctorChatFragment fragment;

    LoadHistoryCallback(DoctorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<ChatMessage> messages) {
        if (messages != null) {
            fragment.messages.addAll(messages);
            fragment.refreshMessages(true);
        }
    }
}
