package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * The panel under a closed chat: appraise (role 1) or buy the doctor's service (role 2).
 */
class SpecialPanelClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    SpecialPanelClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.handlePanelAction();
    }
}
