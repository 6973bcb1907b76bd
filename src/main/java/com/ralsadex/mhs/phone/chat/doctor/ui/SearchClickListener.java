/*
 * Starts a search from the search button using the current text of the query field. The text is
 * always copied into fragment.query, but search runs only when it is not empty.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.StringUtils;

class SearchClickListener implements View.OnClickListener {
    final SearchConsultFragment fragment;

    SearchClickListener(SearchConsultFragment searchConsultFragment) {
        this.fragment = searchConsultFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.query = this.fragment.queryEditText.getText().toString();
        if (StringUtils.isNotEmpty(this.fragment.query)) {
            this.fragment.search();
        }
    }
}
