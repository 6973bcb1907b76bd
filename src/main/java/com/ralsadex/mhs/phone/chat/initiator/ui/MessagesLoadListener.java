package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.listener.MessageListener;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.ralsadex.mhs.phone.chat.R;

import java.util.List;

/**
 * Shows the consultation's messages after its question rows.
 */
class MessagesLoadListener implements MessageListener {
    final InitiatorChatFragment fragment;

    MessagesLoadListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessagesLoaded(int resultCode, List<ImMessage> messages) {
        if (fragment.loadingDialog2 != null) {
            fragment.loadingDialog2.dismiss();
        }
        if (!fragment.isAdded()) {
            return;
        }
        fragment.buildMessages();
        fragment.showMessages(messages);
        if (resultCode != 1) {
            fragment.showToastResId(R.string.chat_detail_load_failed);
        }
    }
}
