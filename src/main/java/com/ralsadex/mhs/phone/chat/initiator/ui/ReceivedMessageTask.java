/*
 * Runnable that shows one incoming IM message: it appends the message to the chat first, then lets
 * the fragment react to it.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.im.model.ImMessage;

/**
 * Shows a message that came in for the open chat.
 */
class ReceivedMessageTask implements Runnable {
    final BaseChatFragment.NewsReceiver receiver;
    final ImMessage message;

    ReceivedMessageTask(BaseChatFragment.NewsReceiver receiver, ImMessage message) {
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void run() {
        // The fragment is fetched from the receiver when the task runs, not when it is made.
        BaseChatFragment fragment = receiver.getFragment();
        fragment.appendMessage(message, true);
        fragment.onMessageReceived(message);
    }
}
