/*
 * Click listener for a HealthForumTopicFragment, set as its title bar back action, that finishes
 * the fragment's host activity.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final HealthForumTopicFragment fragment;

    CloseButtonListener(HealthForumTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
