/*
 * Click handler that ends the activity hosting the tabbed chat fragment, so a tap on the title
 * bar's back leaves the screen.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

/**
 * The title bar's back closes the screen.
 */
class TitleBackClickListener implements View.OnClickListener {
    final TabbedChatFragment fragment;

    TitleBackClickListener(TabbedChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
