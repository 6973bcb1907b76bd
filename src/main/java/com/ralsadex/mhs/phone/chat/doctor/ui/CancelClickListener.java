package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

/**
 * The cancel button of the consult search closes the screen.
 */
class CancelClickListener implements View.OnClickListener {
    final SearchConsultFragment fragment;

    CancelClickListener(SearchConsultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
