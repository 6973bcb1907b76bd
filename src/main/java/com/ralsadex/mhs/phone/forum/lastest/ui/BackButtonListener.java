/*
 * Click listener for a TopicDetailFragment that ends the fragment's host activity when the bound
 * view is clicked.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    BackButtonListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
