/*
 * Click handler that finishes the activity holding the finished-consultation list, so the
 * title-bar back closes that screen.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Title-bar back of the finished-consultation list.
 */
class FinishBackClickListener implements View.OnClickListener {
    final ConversationFinishFragment fragment;

    FinishBackClickListener(ConversationFinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
