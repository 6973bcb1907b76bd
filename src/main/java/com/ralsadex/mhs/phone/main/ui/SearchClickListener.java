/*
 * Runs submitSearch, which searches the input text, whenever the search button view is clicked.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final SearchFragment owner;

    SearchClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitSearch();
    }
}
