/*
 * Send button handler: passes the current draft to the fragment, which ignores empty text, cuts it
 * to 500 characters and sends it.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    SendClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendTextInput(fragment.messageInput.getText().toString());
    }
}
