/*
 * Finishes the activity hosting the search fragment when the title-bar back button is clicked.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

    final SearchFragment owner;

    BackClickListener2(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
