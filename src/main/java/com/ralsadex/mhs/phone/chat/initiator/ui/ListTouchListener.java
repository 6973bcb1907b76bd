package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching outside the input bar hides the keyboard and the more panel.
 */
class ListTouchListener implements View.OnTouchListener {
    final InitiatorChatFragment fragment;

    ListTouchListener(InitiatorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideKeyboard2();
            fragment.resetInputButtons();
        }
        return false;
    }
}
