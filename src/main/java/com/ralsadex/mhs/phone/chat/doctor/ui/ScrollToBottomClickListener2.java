/*
 * Tapping the input box jumps the chat list to its last row and closes the extra-actions panel if
 * it is open.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

class ScrollToBottomClickListener2 implements View.OnClickListener {
    final GroupChatFragment owner;

    ScrollToBottomClickListener2(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GroupChatFragment.listView.setSelection(GroupChatFragment.listView.getCount() - 1);
        if (owner.moreLayout.getVisibility() == View.VISIBLE) {
            owner.moreLayout.setVisibility(View.GONE);
        }
    }
}
