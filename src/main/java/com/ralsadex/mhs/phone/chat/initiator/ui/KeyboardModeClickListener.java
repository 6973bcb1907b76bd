/*
 * Forwards a click on the keyboard-mode button to its InitiatorChatFragment, which does the
 * switching; the listener keeps no state of its own.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Switches from voice to text input.
 */
class KeyboardModeClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    KeyboardModeClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInputMode();
    }
}
