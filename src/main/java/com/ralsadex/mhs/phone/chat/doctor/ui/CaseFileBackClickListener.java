package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

/**
 * The back button of the case file list closes the screen.
 */
class CaseFileBackClickListener implements View.OnClickListener {
    final CaseFileListFragment fragment;

    CaseFileBackClickListener(CaseFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
