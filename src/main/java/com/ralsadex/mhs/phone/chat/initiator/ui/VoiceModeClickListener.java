package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Switches from text to voice input (press to speak).
 */
class VoiceModeClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    VoiceModeClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputMode();
    }
}
