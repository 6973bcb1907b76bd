package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the send button while there is text, the more button while there is none.
 */
class InputTextWatcher implements TextWatcher {
    final InitiatorChatFragment fragment;

    InputTextWatcher(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.resetInputButtons();
    }
}
