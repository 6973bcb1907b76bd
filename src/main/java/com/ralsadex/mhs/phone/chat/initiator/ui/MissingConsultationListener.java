/*
 * Dialog handler that closes the chat by finishing its activity; which button was pressed is never
 * read.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.DialogInterface;

/**
 * There is no consultation to show: closes the chat.
 */
class MissingConsultationListener implements DialogInterface.OnClickListener {
    final InitiatorChatFragment fragment;

    MissingConsultationListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity() is null once the fragment is detached, and the dialog then closes without
        // finishing anything.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
