/*
 * Finishes the activity hosting SearchCureFragment; the fragment binds it as the title bar's back
 * listener.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

class SearchCureCloseListener
implements View.OnClickListener {
    final SearchCureFragment fragment;

    SearchCureCloseListener(SearchCureFragment searchCureFragment) {
        this.fragment = searchCureFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
