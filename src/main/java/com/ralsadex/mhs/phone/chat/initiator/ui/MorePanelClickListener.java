/*
 * More button handler: each click asks the fragment to show or hide the More panel.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

class MorePanelClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    MorePanelClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleMorePanel();
    }
}
