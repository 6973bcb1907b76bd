package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

/**
 * When the text field gets the focus, the more panel closes.
 */
class InputFocusListener implements View.OnFocusChangeListener {
    final DoctorChatFragment fragment;

    InputFocusListener(DoctorChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.moreLayout.setVisibility(View.GONE);
        }
    }
}
