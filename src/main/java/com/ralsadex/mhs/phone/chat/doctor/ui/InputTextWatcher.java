/*
 * Swaps the more button and the send button as the input text changes: any text shows send and
 * hides more, and empty text does the reverse.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {

    final DoctorChatFragment chatFragment;

    InputTextWatcher(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Checked on every change, so clearing the field after a text message is added, as
        // onMessageAdded does, brings the more button back.
        if (!TextUtils.isEmpty(s)) {
            chatFragment.moreButton.setVisibility(View.GONE);
            chatFragment.sendButton.setVisibility(View.VISIBLE);
        } else{
            chatFragment.moreButton.setVisibility(View.VISIBLE);
            chatFragment.sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
