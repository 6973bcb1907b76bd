package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching outside the input bar hides the keyboard and the more panel.
 */
class RootTouchListener implements View.OnTouchListener {
    final DoctorChatFragment fragment;

    RootTouchListener(DoctorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideKeyboard();
            fragment.moreLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
