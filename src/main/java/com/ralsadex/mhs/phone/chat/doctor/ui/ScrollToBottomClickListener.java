/*
 * Tapping the input field scrolls the list to its last message and collapses moreLayout if it is
 * visible.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

class ScrollToBottomClickListener implements View.OnClickListener {

    final DoctorChatFragment chatFragment;

    ScrollToBottomClickListener(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        chatFragment.listView.setSelection(chatFragment.listView.getCount() - 1);
        if (chatFragment.moreLayout.getVisibility() == View.VISIBLE)
            chatFragment.moreLayout.setVisibility(View.GONE);
    }
}
