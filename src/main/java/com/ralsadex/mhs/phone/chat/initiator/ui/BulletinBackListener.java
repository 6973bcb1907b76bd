/*
 * Click handler that finishes the activity holding the bulletin list fragment, so the title-bar
 * back leaves the screen.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.view.View;

/**
 * Title-bar back of the bulletin list.
 */
class BulletinBackListener implements View.OnClickListener {
    final BulletinListFragment fragment;

    BulletinBackListener(BulletinListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
