package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.im.ChatMessage;

import java.util.List;

/**
 * The messages of a finished consultation (read only): shown after its question, the loading
 * dialog closed.
 */
class LoadDiscussionCallback implements BaseChatFragment.ConsultLoadCallback {
    final DoctorChatFragment fragment;

    LoadDiscussionCallback(DoctorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<ChatMessage> messages) {
        fragment.dismissLoading();
        if (messages != null) {
            fragment.messages.addAll(messages);
        }
        fragment.refreshMessages(true);
    }
}
