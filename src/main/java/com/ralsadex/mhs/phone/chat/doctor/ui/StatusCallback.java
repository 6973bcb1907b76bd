/*
 * Resets one chat message's status to 0 whenever its status changes and refreshes the fragment
 * with onRefresh(false). The new state string is not read, so every change has the same effect.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.im.ChatMessage;
import com.jalroza.consultantionsdk.core.listener.StatusListener;

class StatusCallback implements StatusListener {
    final ChatMessage message;
    final BaseChatFragment fragment;

    StatusCallback(BaseChatFragment baseChatFragment, ChatMessage chatMessage) {
        this.fragment = baseChatFragment;
        this.message = chatMessage;
    }

    @Override
    public void onStatusChanged(String newState) {
        this.message.status = 0;
        this.fragment.onRefresh(false);
    }
}
