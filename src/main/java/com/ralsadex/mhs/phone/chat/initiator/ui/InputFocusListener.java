package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * When the text field gets the focus, the more panel closes.
 */
class InputFocusListener implements View.OnFocusChangeListener {
    final InitiatorChatFragment fragment;

    InputFocusListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.resetInputButtons();
        }
    }
}
