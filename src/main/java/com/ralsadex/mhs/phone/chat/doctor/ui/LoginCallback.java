package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.widget.EditText;

/**
 * A quick reply tapped in the panel goes into the chat's input, and the panel closes.
 */
class LoginCallback implements LoginChecker.ReplyListener {
    final EditText input;

    LoginCallback(ChatClickListener listener) {
        this.input = listener.chatFragment.inputEdit;
    }

    LoginCallback(ChatClickListener2 listener) {
        this.input = listener.fragment.inputEdit;
    }

    @Override
    public void onReply(String reply) {
        input.setText(reply);
        input.setSelection(reply.length());
        LoginChecker.dismiss(null);
    }
}
