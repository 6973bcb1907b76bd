/*
 * Handles title-bar clicks for the message list, where the back button finishes the hosting
 * activity.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

class MessageListClickListener implements View.OnClickListener {

    final MessageListFragment fragment;

    MessageListClickListener(MessageListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, so one listener can serve every view it is set on.
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            fragment.getActivity().finish();
        } else if (id == R.id.vPassword) {

        } else if (id == R.id.vPhone) {

        }
    }
}
