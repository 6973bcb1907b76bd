/*
 * Swaps the more button for the send button while the input holds any text, and swaps back when it
 * is empty. This way send is only offered when there is something to send. Only onTextChanged does
 * any work.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher2 implements TextWatcher {
    final GroupChatFragment owner;

    InputTextWatcher2(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            owner.moreBtn.setVisibility(View.GONE);
            owner.sendBtn.setVisibility(View.VISIBLE);
        } else {
            owner.moreBtn.setVisibility(View.VISIBLE);
            owner.sendBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
