/*
 * Any touch on the chat list hides the keyboard and the extra-actions panel. Returning false
 * leaves the touch to the list itself.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final GroupChatFragment owner;

    ChatTouchListener(GroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hideKeyboard();
        owner.moreLayout.setVisibility(View.GONE);
        return false;
    }
}
