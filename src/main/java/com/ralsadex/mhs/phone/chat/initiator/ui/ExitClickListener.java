/*
 * Title-bar back handler: each click goes to the fragment's finishWithResult, which sets the
 * activity result and finishes.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    ExitClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishWithResult();
    }
}
