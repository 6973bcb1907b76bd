package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * A tap into the text field closes the more panel.
 */
class InputClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    InputClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputButtons();
    }
}
