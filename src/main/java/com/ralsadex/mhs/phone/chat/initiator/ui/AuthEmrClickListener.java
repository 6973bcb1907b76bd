package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.view.View;

/**
 * The EMR button of the more panel: picks the member whose EMR the doctor may read (request 20,
 * answered by binding the member and sending the EMR card).
 */
class AuthEmrClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    AuthEmrClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputButtons();
        Intent intent = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT_V2");
        if (fragment.consultation != null) {
            intent.putExtra("id", fragment.consultation.memberId);
        }
        fragment.startActivityForResult(intent, BaseChatFragment.REQUEST_SELECT_MEMBER);
    }
}
