/*
 * Any touch on the message list hides the keyboard and collapses moreLayout; returning false
 * leaves the event unconsumed, so the list still handles it.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.MotionEvent;
import android.view.View;

class HideMoreLayoutTouchListener implements View.OnTouchListener {

    final DoctorChatFragment chatFragment;


    HideMoreLayoutTouchListener(DoctorChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        chatFragment.hideKeyboard();
        chatFragment.moreLayout.setVisibility(View.GONE);
        return false;
    }
}
