package com.ralsadex.mhs.phone.chat.initiator.ui;

/**
 * Touching outside the input bar hides the keyboard and the more panel, as on the message list.
 */
class RootTouchListener extends ListTouchListener {

    RootTouchListener(InitiatorChatFragment fragment) {
        super(fragment);
    }
}
