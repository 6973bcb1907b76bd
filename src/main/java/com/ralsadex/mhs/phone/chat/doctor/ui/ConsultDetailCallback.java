/*
 * Turns a loaded consultation detail into chat messages for a BaseChatFragment and passes them to
 * an optional ConsultLoadCallback, or passes null when loading failed.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import java.util.ArrayList;

import com.jalroza.im.ChatMessage;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.jalroza.consultantionsdk.core.bean.ConsultDetail;
import com.jalroza.consultantionsdk.core.listener.ConsultDetailListener;

class ConsultDetailCallback implements ConsultDetailListener {
    final BaseChatFragment.ConsultLoadCallback callback;
    final BaseChatFragment fragment;

    ConsultDetailCallback(BaseChatFragment baseChatFragment, BaseChatFragment.ConsultLoadCallback consultLoadCallback) {
        this.fragment = baseChatFragment;
        this.callback = consultLoadCallback;
    }

    @Override
    public void onResult(int errCode, ConsultDetail detail) {
        if (errCode == 200 && detail != null) {
            ArrayList<ImMessage> messages = detail.getMessages();
            // Runs before the null check, so a null message list is handed to cacheMessages as
            // well.
            this.fragment.cacheMessages(messages);
            if (messages != null) {
                ArrayList<ChatMessage> destMsgs = new ArrayList<>();
                // convertMessages fills destMsgs in place, using the fragment's chatSession.
                this.fragment.convertMessages(this.fragment.chatSession, destMsgs, messages);
                if (this.callback != null) {
                    this.callback.onLoaded(destMsgs);
                }
                return;
            }
        }
        // Reached on any code other than 200, a null detail or a null message list; the callback
        // then gets null rather than an empty list.
        if (this.callback != null) {
            this.callback.onLoaded(null);
        }
    }
}
