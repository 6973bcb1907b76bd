/*
 * Handles the result of the consultation query started by
 * BusinessFinishFragment.startConsultation. It hides the loading dialog, opens a group chat for
 * the current user, and then finishes the fragment's activity. Both the chat target and the
 * fallback id come from the fragment that created it.
 */
package com.ralsadex.mhs.phone.chat.business;

import com.jalroza.consultantionsdk.api.listener.ConversationListener;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;

/**
 * 查询咨询list的回调类
 */
class ConsultationQueryCallback implements ConversationListener {
    final BusinessFinishFragment fragment;
    final LoadingDialog loadingDialog;

    ConsultationQueryCallback(BusinessFinishFragment fragment, LoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onConversationsLoaded(int status, ArrayList<ConsultMessage> consultation) {
        loadingDialog.hideLoading();
        UserInfo user  = UserMgr.getCurrentUser(fragment.context);
        // The first record is used only when status is 1 and the list is non-empty. Otherwise, for
        // example status 0 or an empty list, the chat opens by fragment.consultationId instead.
        if (status == 1 && consultation != null && consultation.size() > 0) {
            ChatLauncher.startGroupChat(fragment.context, user.userId, consultation.get(0), false, 0, null);
        } else {
            ChatLauncher.startGroupChatById(fragment.context, user.userId, fragment.consultationId, false, 0,
                    null);
        }
        // Runs on both branches, so the purchase screen closes whatever the query returned.
        fragment.getActivity().finish();
    }
}
