package com.ralsadex.mhs.phone.chat.initiator.ui;

/**
 * Shows the consultation's messages kept on the phone after its question rows, as HistoryLoadListener does the server's.
 */
class MessagesLoadListener extends HistoryLoadListener {

    MessagesLoadListener(InitiatorChatFragment fragment) {
        super(fragment);
    }
}
