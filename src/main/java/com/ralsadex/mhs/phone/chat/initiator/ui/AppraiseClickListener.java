package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;

/**
 * The appraise button of the more panel: opens the appraisal of the consultation's doctor
 * (request 21, answered by sending an inquiry message).
 */
class AppraiseClickListener implements View.OnClickListener {
    final InitiatorChatFragment fragment;

    AppraiseClickListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetInputButtons();
        if (fragment.consultation != null) {
            ChatLauncher.startAppraise(fragment.context, fragment.consultation.id,
                    fragment.consultation.getServiceDoctorId(), fragment, BaseChatFragment.REQUEST_APPRAISE);
        }
    }
}
