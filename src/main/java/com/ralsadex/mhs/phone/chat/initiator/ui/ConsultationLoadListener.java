/*
 * Handles the result of loading a consultation by id: the loading dialog is closed in every case,
 * and nothing more happens once the fragment is detached. A non-null result is stored as the
 * fragment's consultation first, then the news receiver, setup, UI and refresh steps run in that
 * order; null shows a confirm dialog.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;

/**
 * The consultation named only by id was loaded: shows it, or the missing-consultation dialog.
 */
class ConsultationLoadListener implements ChatInitiator.ConsultationCallback {
    final InitiatorChatFragment fragment;

    ConsultationLoadListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChatHandled(ConsultMessage result) {
        if (fragment.loadingDialog2 != null) {
            fragment.loadingDialog2.dismiss();
        }
        if (!fragment.isAdded()) {
            return;
        }
        if (result != null) {
            fragment.consultation = result;
            fragment.registerNewsReceiver();
            fragment.setupConsultation();
            fragment.refreshUi();
            fragment.onRefresh();
        } else {
            fragment.showConfirm("没有此咨询内容", new MissingConsultationListener(fragment));
        }
    }
}
