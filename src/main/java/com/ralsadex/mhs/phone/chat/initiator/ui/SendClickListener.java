package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Sends the field's text. sendTextInput ignores empty text and truncates to 500 characters.
 */
class SendClickListener implements View.OnClickListener {
    final InitiatorChatFragment activity;

    SendClickListener(InitiatorChatFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.messageInput.getText().toString();
        activity.sendTextInput(content);
    }
}
