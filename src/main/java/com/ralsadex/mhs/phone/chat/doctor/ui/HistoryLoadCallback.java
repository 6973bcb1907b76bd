/*
 * Appends the loaded history to GroupChatFragment's messages and refreshes its list scrolled to
 * the end. A null result leaves both untouched.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.im.ChatMessage;

import java.util.List;

class HistoryLoadCallback implements BaseChatFragment.ConsultLoadCallback {
    final GroupChatFragment owner;

    HistoryLoadCallback(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(List<ChatMessage> messages) {
        if (messages != null) {
            owner.messages.addAll(messages);
            GroupChatFragment.refreshListOf(owner, true);
        }
    }
}
